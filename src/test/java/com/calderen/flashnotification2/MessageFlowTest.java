/*
 * Checks the message flashes end to end. An SMS broadcast or a posted notification makes the app
 * schedule a flash alarm and, where repeat keys are on, a repeat alarm and a max alarm. fireAlarm
 * then delivers each alarm so the flash state, the toast and the vibrator can be read. Removing a
 * notification, or finding no unread messages, cancels the repeat pair.
 */
package com.calderen.flashnotification2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;


/** SMS and app-notification flashes, from SMS_RECEIVED, the notification listener and alarms. */
public class MessageFlowTest extends TestBase {

    /**
     * Idling after the broadcast lets the receiver's posted work run before the alarms are read.
     */
    private void smsReceived() {
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void smsFlashes() {
        smsReceived();
        // With no start delay the flash alarm is due now or earlier, and no repeat alarm is
        // scheduled with the keys as stored.
        assertTrue(alarm("alarm.flash.sms").triggerAtTime <= System.currentTimeMillis());
        assertNull(alarm("alarm.repeat.sms"));

        fireAlarm("alarm.flash.sms");
        assertTrue(flash().isActive);
        assertEquals(4, FlashInfoVO.getInstance(app).get_V_ACTION());
    }

    @Test
    public void smsFlashWaitsForItsStartDelay() {
        setting.setInfo("C02", 3f);
        long arrival = System.currentTimeMillis();
        smsReceived();
        // C02 of 3 gives a trigger 3000 ms after arrival; measuring arrival before the broadcast
        // keeps the delay at or above 3000, and the upper bound leaves room for run time.
        long delay = alarm("alarm.flash.sms").triggerAtTime - arrival;
        assertTrue("delay " + delay, delay >= 3000 && delay < 4000);
    }

    @Test
    public void smsSwitchedOffDoesNotFlash() {
        setting.setInfo("A02", false);
        smsReceived();
        assertNull(alarm("alarm.flash.sms"));
    }

    @Test
    public void unreadSmsRepeatsUntilItsMaxAlarm() {
        unread("sms", 2);
        unread("mms", 1);
        setting.setInfo("C10", true);
        setting.setInfo("C06", 120);

        smsReceived();
        // C06 of 120 becomes a 120000 ms repeat interval, seconds times 1000.
        assertEquals(120000, alarm("alarm.repeat.sms").interval);

        fireAlarm("alarm.repeat.sms");
        assertTrue(flash().isActive);
        assertEquals(5, FlashInfoVO.getInstance(app).get_V_ACTION());
        // The toast counts both kinds: 2 unread SMS plus 1 unread MMS give 3.
        assertEquals("3 unread message(s)", latestToast());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // Firing the max alarm cancels the repeat alarm.
        fireAlarm("alarm.repeat.max.sms");
        assertNull(alarm("alarm.repeat.sms"));
    }

    @Test
    public void allReadEndsTheSmsRepeat() {
        unread("sms", 0);
        unread("mms", 0);
        setting.setInfo("C10", true);

        smsReceived();
        fireAlarm("alarm.repeat.sms");
        // With nothing unread, the repeat fires without flashing and cancels itself and its max
        // alarm.
        assertFalse(flash().isActive);
        assertNull(alarm("alarm.repeat.sms"));
        assertNull(alarm("alarm.repeat.max.sms"));
    }

    private StatusBarNotification notification(String pkgName) {
        // A status bar entry for the given package, with id 1, no tag, uid and pid 0 and an empty
        // Notification.
        return new StatusBarNotification(pkgName, pkgName, 1, null, 0, 0, new Notification(), Process.myUserHandle(), null,
                System.currentTimeMillis());
    }

    /** The notification listener, bound with the chat app chosen. */
    private ServiceNotification chatChosen() throws Exception {
        installApp("com.example.chat", "Chat");
        chooseApps(0xE60000FF, "com.example.chat");
        ServiceNotification service = Robolectric.buildService(ServiceNotification.class).create().get();
        // The service is bound by hand before any notification is posted.
        service.onBind(new Intent());
        return service;
    }

    @Test
    public void chosenAppNotificationFlashesRepeatsAndRemovalCancels() throws Exception {
        installApp("com.example.other", "Other");
        setting.setInfo("D09", true);
        ServiceNotification service = chatChosen();

        service.onNotificationPosted(notification("com.example.other"));
        // A package that is installed but not chosen gets no flash alarm.
        assertNull(alarm("alarm.flash.noti"));

        service.onNotificationPosted(notification("com.example.chat"));
        assertNotNull(alarm("alarm.repeat.noti"));
        fireAlarm("alarm.flash.noti");
        assertTrue(flash().isActive);
        assertEquals(11, FlashInfoVO.getInstance(app).get_V_ACTION());
        assertEquals("com.example.chat", FlashInfoVO.getInstance(app).get_V_PKG_NAME());
        assertEquals(0xE60000FF, FlashInfoVO.getInstance(app).get_V_SCREEN_COLOR());

        // The first flash is stopped so the repeat alarm's flash can be seen to start again.
        flash().flashStop();
        fireAlarm("alarm.repeat.noti");
        assertTrue(flash().isActive);
        assertEquals(12, FlashInfoVO.getInstance(app).get_V_ACTION());

        service.onNotificationRemoved(notification("com.example.chat"));
        assertNull(alarm("alarm.repeat.noti"));
        assertNull(alarm("alarm.repeat.max.noti"));
    }

    @Test
    public void appNotificationAlarmCarriesTheNewestRebootFlag() throws Exception {
        ServiceNotification service = chatChosen();
        service.onNotificationPosted(notification("com.example.chat"));
        // The default of true means this passes only if the first alarm carries REBOOT explicitly
        // false; the check below uses a default of false, so only an explicit true passes.
        assertFalse(shadowOf(alarm("alarm.flash.noti").operation).getSavedIntent().getBooleanExtra("REBOOT", true));

        for (int i = 0; i < 61; i++) service.onNotificationPosted(notification("com.example.chat"));
        assertTrue(shadowOf(alarm("alarm.flash.noti").operation).getSavedIntent().getBooleanExtra("REBOOT", false));
    }
}
