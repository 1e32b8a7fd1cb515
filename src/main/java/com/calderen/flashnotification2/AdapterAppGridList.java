/*
 * Binds a list of AppInfoVO entries to grid cells, each showing the app's icon, its name and a
 * small rounded swatch filled with the entry's colour. The constructor copies the entries into the
 * adapter's own list and converts a 3 dp corner radius to pixels once. getView then reuses or
 * inflates a cell, looks up its views again and paints a fresh drawable for it. Any exception
 * while binding goes to MyException.showErrorMsg, and the cell view is returned as it stands.
 */
package com.calderen.flashnotification2;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterAppGridList extends BaseAdapter {
    private int layout; // 주의! resource
    private Context mcontext;
    private LayoutInflater inflater;
    private ArrayList<AppInfoVO> listVo;
    /**
     * These view fields only hold the cell currently being bound; every getView call overwrites
     * them, so afterwards they point at no particular row.
     */
    private ImageView img_app_icon;
    private TextView txt_app_name;
    private TextView txt_app_color;

    private int cornerRadius;
    private ShapeDrawable shapeDrawable;

    public AdapterAppGridList(Context context, int layout, ArrayList<AppInfoVO> myListVo) {
        this.mcontext = context;
        this.layout = layout;
        // A separate ArrayList, so adding or removing entries in the caller's list does not change
        // the rows until a new adapter is made.
        this.listVo = new ArrayList<AppInfoVO>();
        this.listVo.addAll(myListVo);
        this.cornerRadius = Common.convertDPtoPixel(this.mcontext, 3);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppInfoVO vo;

        try {
            if(convertView == null) {
                convertView = inflater.inflate(layout, null);
            }

            img_app_icon = (ImageView) convertView.findViewById(R.id.img_app_icon);
            txt_app_color = (TextView) convertView.findViewById(R.id.app_color);
            txt_app_name = (TextView) convertView.findViewById(R.id.txt_app_name);

            vo = listVo.get(position);

            // A new drawable is built for each cell because its paint carries that cell's colour;
            // sharing one instance would paint every visible swatch with the last colour set.
            this.shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, 
                                                                                    cornerRadius, cornerRadius, cornerRadius, cornerRadius, 
                                                                                    cornerRadius }, null, null));

            img_app_icon.setImageDrawable(vo.getIcon());
            txt_app_name.setText(vo.getAppName());
            shapeDrawable.getPaint().setColor(vo.getColor());

            txt_app_color.setBackgroundDrawable(shapeDrawable);

        } catch(Exception e) {
            MyException.showErrorMsg(mcontext, e);
        }
        
        return convertView;
    }

    @Override
    public int getCount() {
        return listVo.size();
    }

    @Override
    public Object getItem(int position) {
        return listVo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
