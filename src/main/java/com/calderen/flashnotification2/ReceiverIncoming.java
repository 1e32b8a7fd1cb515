/*
 * Handles incoming SMS, data SMS and WAP push broadcasts, and phone-state changes. For messages it
 * schedules the one-shot flash alarm and, when repeats are enabled, a repeating reminder plus a
 * max alarm that ReceiverAlarm uses to stop it. For phone state it re-registers the shared
 * ListenerPhoneState while ringing and unregisters it on idle, delivering an idle callback itself
 * if the listener had not yet seen one.
 */
package com.calderen.flashnotification2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Calendar;

public class ReceiverIncoming extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if ("android.provider.Telephony.SMS_RECEIVED".equals(action) ||
				"android.intent.action.DATA_SMS_RECEIVED".equals(action) ||
				"android.provider.Telephony.WAP_PUSH_RECEIVED".equals(action)										
				){										
			
				SettingInfo setting = SettingInfo.getInstance(context);
				setting.refreshInfo();

				boolean power_flash_sms = setting.getPower_flash_sms();
				boolean power_unread_sms = setting.getSms_bool_missed_repeat();				

				if (power_flash_sms) {
					// Request code 2, C02 seconds after the message arrives, so the flash is handed
					// to ReceiverAlarm as "alarm.flash.sms".
					AlarmUtil.insertAlarmOnce(context, "alarm.flash.sms", 2, Calendar.getInstance().getTimeInMillis() + (long) (setting.getSms_float_flash_start_time() * 1000), null);	
				}

				// Repeats are scheduled only when both the SMS flash and its repeat option are
				// enabled.
				if (power_flash_sms && power_unread_sms) {						
					int int_flash_missed_call_repeat = setting.getSms_int_missed_repeat_time();
					int int_flash_max_repeat_time = setting.getSms_int_missed_max_time();
					
					Calendar cal = Calendar.getInstance();											
											
					// With a repeat of 30 s and a max of 10 min, the first repeat fires 30 s from
					// now and then every 30000 ms.
					cal.add(Calendar.SECOND, int_flash_missed_call_repeat);
					AlarmUtil.insertAlarmRepeat(context, "alarm.repeat.sms", 12, cal.getTimeInMillis(), int_flash_missed_call_repeat * 1000);

					// Added to the already-advanced calendar, so in that example the max alarm
					// fires 10 min 30 s from now and cancels the repeats.
					cal.add(Calendar.MINUTE, int_flash_max_repeat_time);
					AlarmUtil.insertAlarmOnce(context, "alarm.repeat.max.sms", 22, cal.getTimeInMillis(), null);
				}				
			} else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
			    
				TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);		
				ListenerPhoneState customPhoneListener = ListenerPhoneState.getInstance(context);
											
				if (telephony.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
				    
					// Clearing first means the listener ends up subscribed to call state exactly
					// once, whatever its earlier registration was.
					telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_NONE);
					telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
									
				} else if (telephony.getCallState() == TelephonyManager.CALL_STATE_IDLE) {										    
				    
					telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_NONE);
										
					// After LISTEN_NONE the listener receives no further callbacks, so if its last
					// recorded state is not idle it is given an idle callback here with an empty
					// number.
					if (customPhoneListener.CURRENT_STATE != TelephonyManager.CALL_STATE_IDLE) {											    					
						customPhoneListener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
					}					
									
				} else if (telephony.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
					// nothing to do while off-hook
				}
			}		
		} catch(Exception e) {
			MyException.showErrorMsg(context, e);
		}
	}
}
