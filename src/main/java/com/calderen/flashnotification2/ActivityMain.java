/*
 * Start screen. onCreate applies the saved language and wires the four power toggles and the links
 * to each settings screen, and onResume rereads settings to refresh the toggles and rebuild the
 * app grid. Toggle clicks write their keys through setting.setInfo and update the cached fields.
 * The all-off toggle snapshots the current switches into A04, turns them off and can schedule a
 * one-shot alarm; all-on cancels that alarm and restores through ReceiverAlarm. Grid taps open
 * ActivityAppDetail at the tapped position.
 */
package com.calderen.flashnotification2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 시작 화면 : 전체/전화/문자/앱 알림 스위치, 각 설정 화면으로의 링크, 선택한 앱 그리드
 */
public class ActivityMain extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private SettingInfo setting;

	private ToggleButton tb_power_all_flash;
	private ToggleButton tb_power_call_flash;
	private ToggleButton tb_power_sms_flash;
	private ToggleButton tb_power_app_flash;

	private GridView gv_notification_applist;
	/**
	 * Rebuilt from settings on every resume and handed to a new adapter each time.
	 */
	private ArrayList<AppInfoVO> listVo = new ArrayList<AppInfoVO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setting = SettingInfo.getInstance(getApplicationContext());
			setting.refreshInfo();

			// 저장된 언어(H01)를 먼저 적용
			Common.setLocale(getApplicationContext(), setting.getLanguage());
			// Applied to both the application context and this activity before setContentView, so
			// the layout inflates with the chosen language.
			Common.setLocale(this, setting.getLanguage());

			setContentView(R.layout.activity_main);

			View header = LayoutInflater.from(this).inflate(R.layout.header_main, (RelativeLayout) findViewById(R.id.layout_header));
			header.findViewById(R.id.top_title).setBackgroundResource(Constant.getTopBackgroundImg(setting.getTop_bg_img()));

			tb_power_all_flash = (ToggleButton) findViewById(R.id.power_all_flash);
			tb_power_all_flash.setOnClickListener(this);
			tb_power_call_flash = (ToggleButton) findViewById(R.id.power_call_flash);
			tb_power_call_flash.setOnClickListener(this);
			tb_power_sms_flash = (ToggleButton) findViewById(R.id.power_sms_flash);
			tb_power_sms_flash.setOnClickListener(this);
			tb_power_app_flash = (ToggleButton) findViewById(R.id.power_app_flash);
			tb_power_app_flash.setOnClickListener(this);

			findViewById(R.id.frame_power_call_flash).setOnClickListener(this);
			findViewById(R.id.frame_power_sms_flash).setOnClickListener(this);
			findViewById(R.id.frame_power_app_flash).setOnClickListener(this);
			findViewById(R.id.frame_power_etc_flash).setOnClickListener(this);
			findViewById(R.id.btn_settings_call).setOnClickListener(this);
			findViewById(R.id.btn_settings_app).setOnClickListener(this);
			findViewById(R.id.btn_settings_etc).setOnClickListener(this);

			gv_notification_applist = (GridView) findViewById(R.id.grid_notification_applist);
			gv_notification_applist.setOnItemClickListener(this);

			showAds();
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// 다른 화면, 알람에서 바뀐 값을 다시 읽는다
			setting.refreshInfo();
			// Runs on every return, including right after onCreate, so the toggles and grid are
			// filled here rather than in onCreate.
			initSetValue();
			makeGridList();
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}

	private void initSetValue() throws Exception {
		setToggleView(tb_power_all_flash, setting.getPower_all_flash());
		setToggleView(tb_power_call_flash, setting.getPower_flash_call());
		setToggleView(tb_power_sms_flash, setting.getPower_flash_sms());
		setToggleView(tb_power_app_flash, setting.getPower_notification());
	}

	/**
	 * ActivityAppDetail 과 같은 순서(앱 이름순)로 선택한 앱을 보여준다. LINK_INDEX 가 같은 앱을 가리키도록.
	 */
	private void makeGridList() throws Exception {
		// Final because the comparator below reads it.
		final PackageManager packageManager = getPackageManager();
		HashMap<String, AppInfoVO> appMap = setting.getAppList();
		ArrayList<ApplicationInfo> appList = new ArrayList<ApplicationInfo>();

		for (String pkgName : appMap.keySet()) {
			try {
				// Uninstalled packages are logged and skipped, so the grid shows only installed
				// apps and the positions count only those apps.
				appList.add(packageManager.getApplicationInfo(pkgName, PackageManager.GET_RECEIVERS));
			} catch (Exception e) {
				MyException.showLog("not installed " + pkgName);
			}
		}

		// Collator compares labels by the current locale, so the order changes with the language
		// setting.
		final Collator collator = Collator.getInstance();
		Collections.sort(appList, new Comparator<ApplicationInfo>() {
			@Override
			public int compare(ApplicationInfo object1, ApplicationInfo object2) {
				return collator.compare(packageManager.getApplicationLabel(object1), packageManager.getApplicationLabel(object2));
			}
		});

		listVo.clear();
		for (ApplicationInfo app : appList) {
			AppInfoVO appInfo = appMap.get(app.packageName);
			// With the screen colour switch off, every tile gets color 0 instead of the app's own
			// colour.
			int color = setting.getApp_bool_screen_color() ? appInfo.getColor() : 0;
			listVo.add(new AppInfoVO(app.packageName, packageManager.getApplicationLabel(app), packageManager.getApplicationIcon(app),
					appInfo.getSpeed(), appInfo.getDuration(), color));
		}

		gv_notification_applist.setAdapter(new AdapterAppGridList(getApplicationContext(), R.layout.row_app_grid, listVo));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ActivityAppDetail.class);
		// The position counts only installed apps in label order, so ActivityAppDetail must build
		// its list the same way for the index to match.
		intent.putExtra("LINK_INDEX", position);
		startScreen(intent);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.frame_power_call_flash:
			case R.id.btn_settings_call:
				startScreen(new Intent(this, ActivitySettingsCall.class));
				break;
			case R.id.frame_power_sms_flash:
				startScreen(new Intent(this, ActivitySettingsSMS.class));
				break;
			case R.id.frame_power_app_flash:
			case R.id.btn_settings_app:
				startScreen(new Intent(this, ActivityAppDetail.class));
				break;
			case R.id.frame_power_etc_flash:
			case R.id.btn_settings_etc:
				startScreen(new Intent(this, ActivitySettingsEtc.class));
				break;
			case R.id.power_app_flash:
				// 알림 접근 권한은 시스템 설정에서만 바꿀 수 있다
				setToggleView(tb_power_app_flash, setting.getPower_notification());
				startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
				break;
			case R.id.power_call_flash:
				// isChecked holds the new state after the click; it is written to A01 and then
				// mirrored into the cached field.
				setToggleValue((CompoundButton) v, "A01");
				setting.setPower_flash_call(tb_power_call_flash.isChecked());
				break;
			case R.id.power_sms_flash:
				setToggleValue((CompoundButton) v, "A02");
				setting.setPower_flash_sms(tb_power_sms_flash.isChecked());
				break;
			case R.id.power_all_flash:
				// Branches on the state after the click, where checked means the user is turning
				// everything back on.
				if (tb_power_all_flash.isChecked()) {
					powerAllOn();
				} else {
					powerAllOff();
				}
				break;
			}
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}

	private void startScreen(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.anim_enter_to_left, R.anim.anim_exit_to_left);
	}

	private void setToggleValue(CompoundButton buttonView, String key) throws Exception {
		// Shared by the call and SMS toggles: it redraws the button and saves its new checked
		// state under the given key.
		setToggleView(buttonView, buttonView.isChecked());
		setting.setInfo(key, buttonView.isChecked());
	}

	/**
	 * 현재 값을 A04 에 A01#A02#B10#C10#D09 순서로 남기고 모두 끈 뒤, 자동으로 다시 켤 시간을 고르게 한다.
	 */
	private void powerAllOff() throws Exception {
		// The snapshot is written before any key is cleared, because otherwise it would record the
		// switched-off values. For example, call on, SMS off and all three repeats on gives
		// true#false#true#true#true.
		setting.setInfo("A04", setting.getPower_flash_call() + "#" + setting.getPower_flash_sms() + "#"
				+ setting.getCall_bool_missed_repeat() + "#" + setting.getSms_bool_missed_repeat() + "#"
				+ setting.getApp_bool_missed_repeat());
		setting.setInfo("A03", false);
		setting.setInfo("A01", false);
		setting.setInfo("A02", false);
		setting.setInfo("B10", false);
		setting.setInfo("C10", false);
		setting.setInfo("D09", false);
		// Reloads so the getters return the cleared values, then redraws the toggles.
		setting.refreshInfo();
		initSetValue();

		final String[] arrOnOffValue = getResources().getStringArray(R.array.arr_on_off_value);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.title_all_off_timer);
		alert.setItems(R.array.arr_on_off_text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row, so the value array must be parallel to arr_on_off_text.
				int minute = Integer.valueOf(arrOnOffValue[which]);
				// 0 : 타이머 없이 끈 상태 유지
				if (minute > 0) {
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.MINUTE, minute);
					// Sets a one-shot alarm with the name alarm.timer.all and id 31; powerAllOn
					// cancels it with the same pair.
					AlarmUtil.insertAlarmOnce(getApplicationContext(), "alarm.timer.all", 31, cal.getTimeInMillis(), null);
					MyException.showToastMsg(ActivityMain.this, R.string.alert_all_off_timer);
				}
			}
		});
		alert.show();
	}

	private void powerAllOn() throws Exception {
		AlarmUtil.deleteAlarm(getApplicationContext(), "alarm.timer.all", 31);
		// When restorePower returns false, only A03 is set back to true. The refresh below picks
		// up whatever either path wrote.
		if (!ReceiverAlarm.restorePower(setting)) {
			setting.setInfo("A03", true);
		}
		setting.refreshInfo();
		initSetValue();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_enter_to_right, R.anim.anim_exit_to_right);
	}
}
