/*
 * Notification listener that triggers flashes for notifications from accepted apps, held in a
 * static map keyed by package name. Binding or rebinding reloads settings and rebuilds the map;
 * addApp and removeApp edit it once it exists. A posted notification from an accepted package
 * stores the app in Constant.APP_INFO_VO and inserts the "alarm.flash.noti" alarm with a REBOOT
 * flag, plus repeat and max alarms when repeats are on; removing such a notification cancels those
 * two alarms. boolActive is set by binding or by any posted notification, and cleared on unbind or
 * destroy.
 */
package com.calderen.flashnotification2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.Calendar;
import java.util.HashMap;

@SuppressLint("NewApi")
public class ServiceNotification extends NotificationListenerService {

	/**
	 * Null until the first bind; until then addApp and removeApp do nothing and getAppSize returns
	 * 0.
	 */
	private static HashMap<String, AppInfoVO> _ACCEPT_APP;
	/**
	 * Set only by doReboot and never cleared in this class, so once set, every later flash carries
	 * REBOOT true.
	 */
	private static boolean boolReboot = false;
	private static boolean boolActive = false;
	
	private SettingInfo setting;
	/**
	 * With boolReboot false, notifications with old counts 0 to 60 send REBOOT false and the 62nd
	 * sends true; with boolReboot true the || short-circuits and count stops increasing.
	 */
	int count = 0;
	AppInfoVO appInfo;
	
	public static void addApp(AppInfoVO appInfo){
		if (_ACCEPT_APP != null)
			_ACCEPT_APP.put(appInfo.getPackageName(), appInfo);
	}

	public static void removeApp(String packageName){
		if (_ACCEPT_APP != null)
			_ACCEPT_APP.remove(packageName);
	}
	
	public static boolean isActive() {
		return boolActive;
	}
	
	public static void doReboot() {
		boolReboot = true;
	}
	
	public static int getAppSize() {
		return (_ACCEPT_APP == null) ? 0 : _ACCEPT_APP.size();
	}
	
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {										
		    
		boolActive = true;			
		
		String pkgNM = "";				
		appInfo = null;
		
		try {
			pkgNM = sbn.getPackageName();
			// Before the first bind the map is null; the exception is logged, appInfo stays null,
			// and the check below returns.
			appInfo = _ACCEPT_APP.get(pkgNM);	
		} catch(Exception e) {
			MyException.showLog("err " + e.toString());
		}		
		
		// Also rejects an entry whose stored package name differs from the key it was found under.
		if (appInfo == null || !pkgNM.equals(appInfo.getPackageName())) return;
		
		try {
			
			// setting is assigned only in onBind and onRebind, which therefore must run before
			// notifications are handled.
			setting.refreshInfo();
			Constant.APP_INFO_VO = appInfo;
			
			Bundle bundle = new Bundle();			
			bundle.putBoolean("REBOOT", (boolReboot || count++ > 60));					
			// Request code 1; ReceiverAlarm's "alarm.flash.noti" branch reads the REBOOT extra
			// from this bundle.
			AlarmUtil.insertAlarmOnce(getApplicationContext(), "alarm.flash.noti", 1, 0, bundle);
			
			if (setting.getApp_bool_missed_repeat()) repeatNoti();		
			
		} catch(Exception e) {
			e.printStackTrace();
		} 
	}
	
	private void repeatNoti() {
		try {
			int int_flash_missed_call_repeat = setting.getApp_int_missed_repeat_time();
			int int_flash_max_repeat_time = setting.getApp_int_missed_max_time();
			
			// Shared with ReceiverAlarm's repeat branch; a later accepted notification from
			// another app replaces it, so repeats flash the latest one.
			Constant.REPEAT_APP_INFO_VO = appInfo;
			
			Calendar cal = Calendar.getInstance();											
									
			cal.add(Calendar.SECOND, int_flash_missed_call_repeat);
			// Same timing as the SMS repeats in ReceiverIncoming, using codes 13 for the repeat
			// and 23 for the max alarm.
			AlarmUtil.insertAlarmRepeat(getApplicationContext(), "alarm.repeat.noti", 13, cal.getTimeInMillis(), int_flash_missed_call_repeat * 1000);

			cal.add(Calendar.MINUTE, int_flash_max_repeat_time);
			AlarmUtil.insertAlarmOnce(getApplicationContext(), "alarm.repeat.max.noti", 23, cal.getTimeInMillis(), null);

		} catch (Exception e) {
			MyException.showErrorMsg(getApplicationContext(), e, false);
		}
	}
	
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn){
		
		String pkgNM = "";		
		appInfo = null;
		
		try {
			pkgNM = sbn.getPackageName();
			appInfo = _ACCEPT_APP.get(pkgNM);
		} catch(Exception e) {
			MyException.showLog("err " + e.toString());
		}		
		
		if (appInfo == null || !pkgNM.equals(appInfo.getPackageName())) return;		
		
		try {
			// Alarms are cancelled only while the repeat option is on, because only then were they
			// inserted.
			if (setting.getApp_bool_missed_repeat()) {
				AlarmUtil.deleteAlarm(getApplicationContext(), "alarm.repeat.noti", 13);
				AlarmUtil.deleteAlarm(getApplicationContext(), "alarm.repeat.max.noti", 23);
			}			
		} catch(Exception e) {
			e.printStackTrace();
		}	
	}	
	
	@Override
	public IBinder onBind(Intent intent) {
		boolActive = true;		
		setting = SettingInfo.getInstance(this);
		setting.refreshInfo();										
		makeAppList();								
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();			
	}

	@Override
	public void onRebind(Intent intent) {
		boolActive = true;		
		setting = SettingInfo.getInstance(this);
		setting.refreshInfo();												
		makeAppList();				
		super.onRebind(intent);
	}
	
	/**
	 * The old map is emptied and dropped, and the settings' list becomes the new accepted set.
	 */
	private void makeAppList() {
		if (_ACCEPT_APP != null){
			_ACCEPT_APP.clear();
			_ACCEPT_APP = null;
		}
		_ACCEPT_APP = setting.getAppList();		
	}
	
	@Override
	public void onDestroy() {
		boolActive = false;		
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		boolActive = false;		
		return super.onUnbind(intent);
	}	
}
