/*
 * Dispatches alarm broadcasts by action string: one-shot flashes for app notifications and SMS,
 * repeating reminders for notifications, missed calls and unread messages, "max" alarms that
 * cancel those reminders, and a timer alarm that restores saved flash switches. Each onReceive
 * first stores the context and refreshes the shared SettingInfo, and the private helpers read both
 * fields, so they work only when called from onReceive. Repeat helpers count pending items through
 * content providers and, when none remain, cancel both their repeating alarm and its max alarm.
 * Request codes pair by kind: call 11 and 21, SMS 12 and 22, notification 13 and 23.
 */
package com.calderen.flashnotification2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.CallLog;

public class ReceiverAlarm extends BroadcastReceiver {

	/**
	 * Assigned at the start of every onReceive; repeatMissedCall, repeatUnreadSMS and doVibration
	 * read it later in the same call.
	 */
	private SettingInfo setting;
	private Context mContext;
		
	@Override
	public void onReceive(Context context, Intent intent) {
		try {						
			
			mContext = context;
			String action = intent.getAction();
			setting = SettingInfo.getInstance(context);
			// Refreshed before any branch reads a setting, so every getter below sees the values
			// as of this broadcast.
			setting.refreshInfo();
			Flash flash = Flash.getInstance(context);					
			
			if ("alarm.flash.noti".equals(action)) {
				try {
					if (setting.getPower_notification() && Constant.APP_INFO_VO != null) {		
						boolean isReboot = intent.getExtras().getBoolean("REBOOT");
						flash.setIsExit(isReboot);
						// The one-shot path passes 11 to flashApp; the repeat path passes 12.
						flash.flashApp(Constant.APP_INFO_VO, 11);						
					}
				} catch (Exception e) {
					// False keeps this failure to the log only, with no toast shown to the user.
					MyException.showErrorMsg(context, e, false);
				}
			} else if ("alarm.flash.sms".equals(action)) {
				try {
					flash.setIsExit(false);
					flash.flashSMS(4);
				} catch (Exception e) {
					MyException.showErrorMsg(context, e, false);
				}
			} else if ("alarm.repeat.noti".equals(action)) {
				try {					
					if (Constant.REPEAT_APP_INFO_VO != null) {
						// The repeating alarm carries no extras, so a missing REBOOT reads as false.
						boolean isReboot = intent.getBooleanExtra("REBOOT", false);
						flash.setIsExit(isReboot);
						flash.flashApp(Constant.REPEAT_APP_INFO_VO, 12);						
						if (setting.getApp_bool_missed_vibration()) doVibration();
					}
				} catch (Exception e) {
					MyException.showErrorMsg(context, e, false);
				}		
			} else if ("alarm.repeat.call".equals(action)) {
				repeatMissedCall();
			} else if ("alarm.repeat.max.call".equals(action)) {
				// The max alarm only cancels the repeating call alarm; the code 11 must match the
				// one it was inserted with.
				AlarmUtil.deleteAlarm(mContext, "alarm.repeat.call", 11);
			} else if ("alarm.repeat.sms".equals(action)) {
				repeatUnreadSMS();
			} else if ("alarm.repeat.max.sms".equals(action)) {
				AlarmUtil.deleteAlarm(mContext, "alarm.repeat.sms", 12);
			} else if ("alarm.repeat.max.noti".equals(action)) {
				AlarmUtil.deleteAlarm(mContext, "alarm.repeat.noti", 13);
			} else if ("alarm.timer.all".equals(action)) {
				try {					
					// The notification and demo flash happen only when restorePower found at least
					// five saved values.
					if (restorePower(setting)) {
						Common.showNotification(context, R.string.noti_auto_on_title);
						
						AppInfoVO appInfo = new AppInfoVO();
						appInfo.setPackageName("com.calderen.flashnotification2");
						// Alpha 230 with red 230, green 230, blue 10.
						appInfo.setColor(Color.argb(230, 230, 230, 10));
						appInfo.setOnlyScreen(1);
						
						flash.flashDemo(12, appInfo);
					}
				} catch (Exception e) {
					MyException.showErrorMsg(context, e, false);
				}
			}
		} catch (Exception e) {
			// The outer catch uses the two-argument overload, so unexpected failures do show the
			// error toast.
			MyException.showErrorMsg(context, e);
		}		
	}
	
	/**
	 * The history is '#'-separated booleans, e.g. "true#false#true#true#false". The first five
	 * restore A01, A02, B10, C10 and D09 in that order, and A03 is switched on. parseBoolean turns
	 * anything but "true" into false. Empty or short history is a no-op and returns false.
	 */
	public static boolean restorePower(SettingInfo setting) {
		String history = setting.getPower_all_flash_his();
		if (!"".equals(history)) {						
			String[] arrHis = history.split("#");						
			if (arrHis.length >= 5) {							
				setting.setInfo("A03", true);
				setting.setInfo("A01", Boolean.parseBoolean(arrHis[0]));
				setting.setInfo("A02", Boolean.parseBoolean(arrHis[1]));
				setting.setInfo("B10", Boolean.parseBoolean(arrHis[2]));
				setting.setInfo("C10", Boolean.parseBoolean(arrHis[3]));							
				setting.setInfo("D09", Boolean.parseBoolean(arrHis[4]));
				return true;
			}
		}
		return false;
	}

	private void repeatMissedCall() {
		try {		
			String[] projection = new String[] { CallLog.Calls.CACHED_NAME,
					CallLog.Calls.CACHED_NUMBER_LABEL, CallLog.Calls.TYPE };
			// The selection reads as "type=<MISSED_TYPE> AND new=1", so only missed calls not yet
			// marked as seen are counted.
			String where = CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE + " AND "
					+ CallLog.Calls.NEW + "=1";		
					
			Cursor c = mContext.getContentResolver().query(
					CallLog.Calls.CONTENT_URI, projection, where, null, null);			
			
			c.moveToFirst();			

			int newCount = c.getCount();
			c.close();

			if (newCount > 0) {
				final String msg = mContext
						.getString(R.string.alert_repeat_call).replaceAll("!num!",
								Integer.toString(newCount));
								
				// The Handler binds to the thread that called onReceive, so the toast is shown
				// from that thread's queue after this method returns.
				Handler handler = new Handler();
				handler.post(new Runnable() {
					public void run() {
						MyException.showToastMsg(mContext, msg);
					}
				});						
				
				try {
					Flash flash = Flash.getInstance(mContext);
					flash.setIsExit(false);
					flash.flashCallRepeat();
				} catch (Exception e) {
					MyException.showErrorMsg(mContext, e);
				}
				
				// Vibration is controlled by its own setting, separate from the flash.
				if (setting.getCall_bool_missed_vibration()) doVibration();
				
			} else {
				// Once no new missed calls remain, both the repeat alarm (11) and its max alarm
				// (21) are cancelled, so the reminders stop on their own.
				AlarmUtil.deleteAlarm(mContext, "alarm.repeat.call", 11);
				AlarmUtil.deleteAlarm(mContext, "alarm.repeat.max.call", 21);
			}
				
		} catch (Exception e) {
			MyException.showErrorMsg(mContext, e);
		}
	}
	
	private void repeatUnreadSMS() {
		try {		
			Uri SMS_INBOX = Uri.parse("content://sms/inbox");
			int smsCnt = 0;					
			// Counts rows with read = 0; a null cursor means the provider is unavailable, and the
			// user is told so by toast.
			Cursor c1 = mContext.getContentResolver().query(SMS_INBOX, null, "read = 0",
					null, null);						
			
			if (c1 != null) {				
				smsCnt = c1.getCount();
				c1.close();
			} else {
				Handler handler = new Handler();
				handler.post(new Runnable() {
					public void run() {
						MyException.showToastMsg(mContext, "Not supported device in Unread SMS");
					}
				});				
			}
			
			Uri MMS_INBOX = Uri.parse("content://mms/inbox");
			int mmsCnt = 0;
			// A null MMS cursor is not reported; MMS then simply counts as 0.
			Cursor c2 = mContext.getContentResolver().query(MMS_INBOX, null, "read = 0",
					null, null);
										
			if (c2 != null) {				
				mmsCnt = c2.getCount();
				c2.close();
			}
			
			// For example, 2 unread SMS plus 1 unread MMS gives 3, shown in the "!num!" message.
			int newCount = smsCnt + mmsCnt;

			if (newCount > 0) {
				final String msg = mContext
						.getString(R.string.alert_repeat_sms).replaceAll("!num!",
								Integer.toString(newCount));							
				
				Handler handler = new Handler();
				handler.post(new Runnable() {
					public void run() {
						MyException.showToastMsg(mContext, msg);
					}
				});
								
				try {
					Flash flash = Flash.getInstance(mContext);
					flash.setIsExit(false);
					// Repeats pass 5 to flashSMS, while the first flash on arrival passes 4.
					flash.flashSMS(5);
				} catch (Exception e) {
					MyException.showErrorMsg(mContext, e);
				}
				
				if (setting.getSms_bool_missed_vibration()) doVibration();
				
			} else {
				// These codes, 12 and 22, match those ReceiverIncoming uses when inserting the
				// alarms.
				AlarmUtil.deleteAlarm(mContext, "alarm.repeat.sms", 12);
				AlarmUtil.deleteAlarm(mContext, "alarm.repeat.max.sms", 22);
			}
				
		} catch (Exception e) {
			MyException.showErrorMsg(mContext, e);
		}
	}	

	private void doVibration() {
		try {
			Vibrator vibrator = (Vibrator) mContext
					.getSystemService(Context.VIBRATOR_SERVICE);
			// The timings alternate off and on: wait 50 ms, buzz 300, pause 50, buzz 300, pause
			// 50; -1 plays the pattern once.
			long[] patten = { 50, 300, 50, 300, 50 };
			vibrator.vibrate(patten, -1);
		} catch (Exception e) {
			MyException.showErrorMsg(mContext, e);
		}
	}
}
