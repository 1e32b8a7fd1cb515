/*
 * Fills each list row with an app's icon, name, flash summary and color swatch, taken from a
 * private copy of the AppInfoVO list made in the constructor. Rows are drawn in red when they
 * differ from the defaults set through setDefaultSpeed and setDefaultDuration, and in gray when
 * they match. Those setters should be called before the list is drawn, because until then the
 * defaults are 0 and 0.0f.
 */
package com.calderen.flashnotification2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterAppDetailList extends BaseAdapter {
	private ArrayList<AppInfoVO> listVo;

	private Context mcontext;

	/**
	 * Row views are reassigned on every getView call; they hold no state between rows.
	 */
	private TextView txt_app_name, txt_app_flash_speed_time, txt_app_color;

	private LayoutInflater inf;
	private int layout, r;
	private ImageView img_app_icon;
	private ShapeDrawable sd;
	private int defaultSpeed;
	private float defaultDuration;
	
	public AdapterAppDetailList(Context context, int layout, ArrayList<AppInfoVO> myListVo) {
		mcontext = context;
		this.layout = layout;
		// Copies the list itself so later changes to the caller's list do not change the row
		// count. The AppInfoVO objects are still shared.
		this.listVo = new ArrayList<AppInfoVO>();

		this.r = Common.convertDPtoPixel(mcontext, 5);
		this.listVo.addAll(myListVo);
		inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.listVo.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listVo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			if (convertView == null) {
				// Rows are inflated without a parent when no recycled view is supplied; recycled
				// rows are reused as they are.
				convertView = inf.inflate(layout, null);
			}

			img_app_icon = (ImageView) convertView.findViewById(R.id.img_app_icon);
			txt_app_name = (TextView) convertView.findViewById(R.id.txt_app_name);
			txt_app_flash_speed_time = (TextView) convertView.findViewById(R.id.txt_app_flash_speed_time);
			txt_app_color = (TextView) convertView.findViewById(R.id.txt_app_color);

			AppInfoVO vo = listVo.get(position);
			img_app_icon.setImageDrawable(vo.getIcon());
			txt_app_name.setText(vo.getAppName());

			String screen;
			// txt_app_flash_speed_time
			if (getDefaultSpeed() == vo.getSpeed() && getDefaultDuration() == vo.getDuration() && vo.getOnlyScreen() == 9) {
				txt_app_flash_speed_time.setTextColor(Color.GRAY);
			} else {
				txt_app_flash_speed_time.setTextColor(Color.RED);
			}
			
			if (vo.getOnlyScreen() == 9) {
				screen = vo.getOnlyScreenDefault() ? "ON" : "OFF" ;
			} else {
				screen = vo.getOnlyScreen() == 1 ? "ON" : "OFF" ;
			}
			
			// Durations of at least 1 are truncated. Example: speed 3, duration 2.5 and screen on
			// give "3|2|ON", while duration 0.5 gives "3|0.5|ON".
			txt_app_flash_speed_time.setText(new StringBuilder()
				.append(Integer.toString(vo.getSpeed()))
				.append("|")
				.append(vo.getDuration() >= 1.0f ? Integer.toString((int)vo.getDuration()) : Float.toString(vo.getDuration()))
				.append("|")
				.append(screen)
				.toString());

			// Each row gets its own drawable so one row's color never repaints another. Color 0 is
			// drawn as transparent.
			sd = new ShapeDrawable(new RoundRectShape(new float[] { r, r, r, r, r, r, r, r, r }, null, null));
			if (vo.getColor() == 0) {
				sd.getPaint().setColor(Color.TRANSPARENT);
				txt_app_color.setBackgroundDrawable(sd);
			} else {
				sd.getPaint().setColor(vo.getColor());
				txt_app_color.setBackgroundDrawable(sd);
			}

		} catch (Exception e) {

			MyException.showErrorMsg(mcontext, e);
		}
		return convertView;
	}

	public int getDefaultSpeed() {
		return defaultSpeed;
	}

	public void setDefaultSpeed(int defaultSpeed) {
		this.defaultSpeed = defaultSpeed;
	}

	public float getDefaultDuration() {
		return defaultDuration;
	}

	public void setDefaultDuration(float defaultDuration) {
		this.defaultDuration = defaultDuration;
	}

	
	
}
