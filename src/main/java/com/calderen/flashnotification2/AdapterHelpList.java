/*
 * Lists apps with their icon and name plus a toggle-styled label whose text, background and text
 * colour are chosen from the entry's getSpeed() value. The constructor copies the entries into the
 * adapter's own list. getView reuses or inflates a row, looks up its three views and binds them,
 * reporting any exception through MyException.showErrorMsg.
 */
package com.calderen.flashnotification2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterHelpList extends BaseAdapter {
    private int layout; // 주의! resource
    private Context mcontext;
    private LayoutInflater inflater;
    private ArrayList<AppInfoVO> listVo;
    private ImageView img_app_icon;
    private TextView txt_app_name;
    private TextView goto_setting;

    public AdapterHelpList(Context context, int layout, ArrayList<AppInfoVO> myListVo) {
        this.mcontext = context;
        this.layout = layout;
        this.listVo = new ArrayList<AppInfoVO>();
        this.listVo.addAll(myListVo);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if(convertView == null) {
                convertView = inflater.inflate(layout, null);
            }

            img_app_icon = (ImageView) convertView.findViewById(R.id.img_app_icon);
            txt_app_name = (TextView) convertView.findViewById(R.id.txt_app_name);
            goto_setting = (TextView) convertView.findViewById(R.id.goto_setting);

            AppInfoVO vo = listVo.get(position);

            img_app_icon.setImageDrawable(vo.getIcon());
            txt_app_name.setText(vo.getAppName());
            txt_app_name.setTextColor(Color.BLACK);

            // Only a value of exactly 1 gives the "Enable" look; 0, 2 or any other value falls
            // through to "Disable". Both branches set all three properties, so a recycled row
            // never keeps what it showed before.
            if(vo.getSpeed() == 1) {
                goto_setting.setText("Enable");
                goto_setting.setBackgroundResource(R.drawable.toggle_on);
                goto_setting.setTextColor(Color.WHITE);
            } else {
                goto_setting.setText("Disable");
                goto_setting.setBackgroundResource(R.drawable.toggle_off);
                goto_setting.setTextColor(Constant.TEXT_COLOR_GRAY);
            }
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
