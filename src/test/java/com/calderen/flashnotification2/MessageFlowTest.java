package com.calderen.flashnotification2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Process;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

/** The SMS and app-notification jobs, from SMS_RECEIVED, the notification listener and alarms. */
public class MessageFlowTest extends TestBase {

    /** The SMS and MMS inboxes that repeatUnreadSMS counts. */
    public static class InboxProvider extends ContentProvider {
        static int unreadSms, unreadMms;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[] { "_id" });
            int rows = "sms".equals(uri.getAuthority()) ? unreadSms : unreadMms;
            for (int i = 0; i < rows; i++) c.addRow(new Object[] { i });
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private void smsReceived() {
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void smsFlashes() {
        smsReceived();
        assertNotNull(alarm("alarm.flash.sms"));
        assertNull(alarm("alarm.repeat.sms"));

        fireAlarm("alarm.flash.sms");
        assertTrue(flash().isActive);
        assertEquals(4, FlashInfoVO.getInstance(app).get_V_ACTION());
    }

    @Test
    public void smsSwitchedOffDoesNotFlash() {
        setting.setInfo("A02", false);
        smsReceived();
        assertNull(alarm("alarm.flash.sms"));
    }

    @Test
    public void unreadSmsRepeatsUntilItsMaxAlarm() {
        Robolectric.setupContentProvider(InboxProvider.class, "sms");
        Robolectric.setupContentProvider(InboxProvider.class, "mms");
        InboxProvider.unreadSms = 2;
        InboxProvider.unreadMms = 1;
        setting.setInfo("C10", true);
        setting.setInfo("C06", 120);

        smsReceived();
        assertEquals(120000, alarm("alarm.repeat.sms").interval);

        fireAlarm("alarm.repeat.sms");
        assertTrue(flash().isActive);
        assertEquals(5, FlashInfoVO.getInstance(app).get_V_ACTION());
        assertEquals("3 unread message(s)", latestToast());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        fireAlarm("alarm.repeat.max.sms");
        assertNull(alarm("alarm.repeat.sms"));
    }

    @Test
    public void allReadEndsTheSmsRepeat() {
        Robolectric.setupContentProvider(InboxProvider.class, "sms");
        Robolectric.setupContentProvider(InboxProvider.class, "mms");
        InboxProvider.unreadSms = 0;
        InboxProvider.unreadMms = 0;
        setting.setInfo("C10", true);

        smsReceived();
        fireAlarm("alarm.repeat.sms");
        assertFalse(flash().isActive);
        assertNull(alarm("alarm.repeat.sms"));
        assertNull(alarm("alarm.repeat.max.sms"));
    }

    private StatusBarNotification notification(String pkgName) {
        return new StatusBarNotification(pkgName, pkgName, 1, null, 0, 0, new Notification(), Process.myUserHandle(), null,
                System.currentTimeMillis());
    }

    @Test
    public void chosenAppNotificationFlashesRepeatsAndRemovalCancels() throws Exception {
        installApp("com.example.chat", "Chat");
        installApp("com.example.other", "Other");
        AppInfoVO chat = new AppInfoVO();
        chat.setPackageName("com.example.chat");
        chat.setColor(0xE60000FF);
        chat.setOnlyScreen(9);
        HashMap<String, AppInfoVO> chosen = new HashMap<String, AppInfoVO>();
        chosen.put(chat.getPackageName(), chat);
        setting.setAppList(chosen);
        setting.setInfo("D09", true);

        ServiceNotification service = Robolectric.buildService(ServiceNotification.class).create().get();
        service.onBind(new Intent());

        service.onNotificationPosted(notification("com.example.other"));
        assertNull(alarm("alarm.flash.noti"));

        service.onNotificationPosted(notification("com.example.chat"));
        assertNotNull(alarm("alarm.repeat.noti"));
        fireAlarm("alarm.flash.noti");
        assertTrue(flash().isActive);
        assertEquals(11, FlashInfoVO.getInstance(app).get_V_ACTION());
        assertEquals("com.example.chat", FlashInfoVO.getInstance(app).get_V_PKG_NAME());
        assertEquals(0xE60000FF, FlashInfoVO.getInstance(app).get_V_SCREEN_COLOR());

        flash().flashStop();
        fireAlarm("alarm.repeat.noti");
        assertTrue(flash().isActive);
        assertEquals(12, FlashInfoVO.getInstance(app).get_V_ACTION());

        service.onNotificationRemoved(notification("com.example.chat"));
        assertNull(alarm("alarm.repeat.noti"));
        assertNull(alarm("alarm.repeat.max.noti"));
    }
}
