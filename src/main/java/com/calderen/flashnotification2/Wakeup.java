/*
 * An activity that turns the screen on over the lock screen and shows what raised the
 * notification. This is the icon and label of the sending package, or a fixed icon and text chosen
 * by an ACTION code. When the cover setting is on or the COVER_TEST extra is true, a cover layout
 * is placed using a stored position. Otherwise a plain layout is used. The static frame_cover and
 * activity fields let other code reach the current screen. changeColor recolors the cover only
 * while a cover layout has set it.
 */
package com.calderen.flashnotification2;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 화면을 켜고 알림을 보낸 앱의 아이콘과 이름을 표시한다.
 * 
 * 커버를 사용하지 않으면 아이콘만 표시하고
 * 커버를 사용하거나 테스트일때는 커버를 표시한다.
 */

public class Wakeup extends Activity {
	private static RelativeLayout frame_cover;

	private RelativeLayout.LayoutParams params;

	public static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 요기서 화면을 켜진다!!
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		SettingInfo setting = SettingInfo.getInstance(this);

		// cover를 사용하거나 테스트일때
		if (setting.getEtc_bool_cover() || getIntent().getBooleanExtra("COVER_TEST", false)) {
			setContentView(R.layout.wakeup_cover);

			// The position is stored as left#top#width#height in pixels. For example,
			// "10#20#300#400" gives a 300x400 box at margins 10 and 20. Fewer than four parts, or
			// a part that is not a number, throws.
			String[] pos = setting.getEtc_cover_position().split("#");
			int left = Integer.valueOf(pos[0]);
			int top = Integer.valueOf(pos[1]);
			int width = Integer.valueOf(pos[2]);
			int height = Integer.valueOf(pos[3]);

			frame_cover = (RelativeLayout) findViewById(R.id.frame_cover);

			params = new RelativeLayout.LayoutParams(width, height);
			params.leftMargin = left;
			params.topMargin = top;

			frame_cover.setLayoutParams(params);
		}
		// 커버를 사용하지 않고 테스트가 아닐때
		else {
			setContentView(R.layout.wakeup);

			// Cleared so that changeColor does nothing on the plain layout.
			frame_cover = null;
		}

		activity = this;

		String pkgName = getIntent().getStringExtra("PKG_NAME");
		int ACTION = getIntent().getIntExtra("ACTION", 0);

		ImageView emp_img_app_icon = (ImageView) findViewById(R.id.emp_img_app_icon);
		TextView emp_txt_app_name = (TextView) findViewById(R.id.emp_txt_app_name);

		// Only an empty string selects the ACTION branch. A missing extra is null and takes the
		// lookup path.
		if (!"".equals(pkgName)) {
			PackageManager packageManager = getPackageManager();
			ApplicationInfo ai = null;

			try {
				// Any lookup failure leaves ai null, and the label then shows "(unknown)".
				ai = packageManager.getApplicationInfo(pkgName, PackageManager.GET_RECEIVERS);
			} catch (Exception e) {
			}

			if (ai != null) {
				emp_img_app_icon.setImageDrawable(packageManager.getApplicationIcon(ai));
				emp_txt_app_name.setText(packageManager.getApplicationLabel(ai));
			} else {
				emp_txt_app_name.setText("(unknown)");
			}
		}
		// 패키지명이 없을때는 ACTION에 따라 표시
		else {
			// ACTION 2 shows repeat call, 4 shows SMS and 5 shows repeat SMS. Any other code,
			// including the default 0, closes the activity.
			if (ACTION == 2) {
				emp_img_app_icon.setBackgroundResource(R.drawable.icon_repeat_call);
				emp_txt_app_name.setText(R.string.wakeup_repeat_call);
			} else if (ACTION == 4) {
				emp_img_app_icon.setBackgroundResource(R.drawable.icon_repeat_sms);
				emp_txt_app_name.setText(R.string.wakeup_sms);
			} else if (ACTION == 5) {
				emp_img_app_icon.setBackgroundResource(R.drawable.icon_repeat_sms);
				emp_txt_app_name.setText(R.string.wakeup_repeat_sms);
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Static so callers can recolor the cover without holding the activity.
	 */
	public static void changeColor(int color) {
		if (frame_cover != null) {
			frame_cover.setBackgroundColor(color);
		}
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	}
}
