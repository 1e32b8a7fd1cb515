/*
 * Schedules and cancels wall-clock alarms that broadcast to ReceiverAlarm with a given action.
 * Pending-intent matching ignores extras, so an alarm is identified by its action and request
 * code. deleteAlarm cancels an alarm only when called with the same pair used to schedule it.
 * Failures are reported through MyException.showErrorMsg rather than thrown.
 */
package com.calderen.flashnotification2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Calendar;

public class AlarmUtil {
    public static void insertAlarmOnce(Context context, String action, int requestCode, long milisecond, Bundle bundle) {
        try {
            Intent intent = new Intent(context, ReceiverAlarm.class);
            intent.setAction(action);

            if(bundle != null) {
                intent.putExtras(bundle);
            }

            // An earlier pending intent for the same alarm takes this bundle's extras.
            PendingIntent pIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // A time of 0 means fire now; any other value is an absolute time in epoch
            // milliseconds, and RTC_WAKEUP wakes the device when it passes.
            alarmManager.set(AlarmManager.RTC_WAKEUP, milisecond == 0 ? Calendar.getInstance().getTimeInMillis() : milisecond, pIntent);
        } catch (Exception e) {
            MyException.showErrorMsg(context, e);
        }
    }

    public static void insertAlarmRepeat(Context context, String action, int requestCode, long milisecondStart, long milisecondInterval) {
        try {
            Intent intent = new Intent(context, ReceiverAlarm.class);
            intent.setAction(action);
            // With flags 0, an existing pending intent for the same action and code is reused
            // unchanged, and setRepeating replaces the earlier schedule for it.
            PendingIntent pIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, milisecondStart == 0 ? Calendar.getInstance().getTimeInMillis() : milisecondStart, 
                                                               milisecondInterval, pIntent);
        } catch (Exception e) {
            MyException.showErrorMsg(context, e);
        }
    }

    public static void deleteAlarm(Context context, String action, int requestCode) {
        try {
            Intent intent = new Intent(context, ReceiverAlarm.class);
            intent.setAction(action);
            // Built exactly as in the insert methods so it matches their pending intent; cancel
            // then removes the one-shot or repeating alarm registered with it.
            PendingIntent pIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pIntent);
        } catch (Exception e) {
            MyException.showErrorMsg(context, e);
        }
    }
}
