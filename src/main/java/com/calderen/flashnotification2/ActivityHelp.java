/*
 * Lists every app saved in settings with its label and icon. Each row is marked Enable or Disable
 * depending on whether the notification listener service is running. Tapping any row opens the
 * system notification listener settings.
 */
package com.calderen.flashnotification2;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 도움말 : 알림 접근 서비스가 켜져 있으면 선택한 앱마다 Enable(speed 1), 아니면 Disable 로 보여준다.
 */
public class ActivityHelp extends BaseActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			SettingInfo setting = SettingInfo.getInstance(getApplicationContext());
			setting.refreshInfo();
			setContentView(R.layout.activity_help);

			View header = LayoutInflater.from(this).inflate(R.layout.header_common, (RelativeLayout) findViewById(R.id.layout_header));
			((TextView) header.findViewById(R.id.header_title)).setText(R.string.help_title_main);
			header.findViewById(R.id.top_title).setBackgroundResource(Constant.getTopBackgroundImg(setting.getTop_bg_img()));

			// Every row gets the same speed: 1 when the listener service is active and 0
			// otherwise. The adapter shows this value as Enable or Disable.
			int speed = ServiceNotification.isActive() ? 1 : 0;
			PackageManager packageManager = getPackageManager();
			ArrayList<AppInfoVO> listVo = new ArrayList<AppInfoVO>();
			for (String pkgName : setting.getAppList().keySet()) {
				// An app that is no longer installed makes this call throw, which stops the loop
				// and is reported by the catch, so no list is shown.
				ApplicationInfo ai = packageManager.getApplicationInfo(pkgName, PackageManager.GET_RECEIVERS);
				listVo.add(new AppInfoVO(pkgName, packageManager.getApplicationLabel(ai), packageManager.getApplicationIcon(ai), speed, 0f, 0));
			}

			ListView listView = (ListView) findViewById(R.id.list_app);
			listView.setAdapter(new AdapterHelpList(getApplicationContext(), R.layout.row_help, listVo));
			listView.setOnItemClickListener(this);
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The row position is ignored, so every row leads to the same system screen.
			startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}
}
