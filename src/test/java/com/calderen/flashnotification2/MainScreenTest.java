/*
 * Drives the start screen as a user would: each test stores switch values through setting, builds
 * ActivityMain and clicks views. It then checks the stored keys, the activities the screen
 * started, the alarms it scheduled or cancelled, and the flash state. The all-off tests follow one
 * sequence. The master click saves a history of the switches and opens a timer dialog, and a
 * dialog item schedules the timer alarm. Firing that alarm, or clicking the master again, restores
 * the saved states.
 */
package com.calderen.flashnotification2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;


/** The start screen: its switches, links, grid and the all-off timer. */
public class MainScreenTest extends TestBase {

    /**
     * Builds the activity through create, start and resume, then idles the main looper so work
     * posted at startup has run before any check.
     */
    private ActivityMain startMain() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private boolean checked(Activity activity, int id) {
        return ((ToggleButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void showsTheSwitchesAsStored() {
        // Keys are stored before the activity is built because the screen reads them when it
        // starts.
        setting.setInfo("A01", false);
        setting.setInfo("A02", true);

        ActivityMain main = startMain();
        assertTrue(checked(main, R.id.power_all_flash));
        assertFalse(checked(main, R.id.power_call_flash));
        assertTrue(checked(main, R.id.power_sms_flash));
        assertFalse(checked(main, R.id.power_app_flash)); // no notification access yet
    }

    @Test
    public void switchesWriteTheirKeysAndTheFlashesObey() {
        ActivityMain main = startMain();
        main.findViewById(R.id.power_call_flash).performClick();
        main.findViewById(R.id.power_sms_flash).performClick();
        // Both clicks flip stored switches off; the SMS one is checked below through the missing
        // alarm instead of its key.
        assertFalse(setting.getPower_flash_call());

        // A ringing call state with the phone-state broadcast, then an SMS broadcast, reach the
        // app's receivers; with both switches off, neither may start a flash or schedule the SMS
        // flash alarm.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        ShadowLooper.idleMainLooper();
        assertFalse(flash().isActive);
        assertNull(alarm("alarm.flash.sms"));
    }

    @Test
    public void appSwitchOpensNotificationAccess() {
        ActivityMain main = startMain();
        main.findViewById(R.id.power_app_flash).performClick();
        // The app switch only sends the user to the notification listener settings and stays
        // unchecked while access is missing.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(checked(main, R.id.power_app_flash));
    }

    @Test
    public void linksOpenTheSettingsScreens() {
        ActivityMain main = startMain();
        // Parallel arrays: clicking the view in links[i] must start the class in screens[i], and
        // each started intent is taken off the queue before the next click.
        int[][] links = { { R.id.frame_power_call_flash }, { R.id.frame_power_sms_flash }, { R.id.btn_settings_app }, { R.id.btn_settings_etc } };
        Class<?>[] screens = { ActivitySettingsCall.class, ActivitySettingsSMS.class, ActivityAppDetail.class, ActivitySettingsEtc.class };
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i][0]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void allOffWithATimerAndTheAlarmBringsEveryKeyBack() throws Exception {
        setting.setInfo("A02", false);
        setting.setInfo("C10", true);
        ActivityMain main = startMain();

        main.findViewById(R.id.power_all_flash).performClick();
        setting.refreshInfo();
        // The master click saves five '#'-joined flags that the timer alarm later writes back,
        // then turns the switches off.
        assertEquals("true#false#true#true#false", setting.getPower_all_flash_his());
        assertFalse(setting.getPower_all_flash());
        assertFalse(setting.getPower_flash_call());
        assertFalse(setting.getCall_bool_missed_repeat());
        assertFalse(setting.getSms_bool_missed_repeat());

        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 30 minutes
        // Integer division by 60000 gives whole minutes: 30 minutes scheduled, less the few
        // milliseconds spent since, gives 29, so both 29 and 30 pass.
        long inMinutes = (alarm("alarm.timer.all").triggerAtTime - System.currentTimeMillis()) / 60000;
        assertTrue(inMinutes >= 29 && inMinutes <= 30);

        fireAlarm("alarm.timer.all");
        setting.refreshInfo();
        assertTrue(setting.getPower_all_flash());
        assertTrue(setting.getPower_flash_call());
        assertFalse(setting.getPower_flash_sms());
        assertTrue(setting.getCall_bool_missed_repeat());
        assertTrue(setting.getSms_bool_missed_repeat());
        // Restoring leaves exactly one notification and runs a flash whose colour and only-screen
        // flag are then read from FlashInfoVO.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
        assertTrue(flash().isActive);
        assertEquals(Color.argb(230, 230, 230, 10), FlashInfoVO.getInstance(app).get_V_SCREEN_COLOR());
        assertTrue(FlashInfoVO.getInstance(app).get_V_ONLY_SCREEN());
    }

    @Test
    public void masterOnAgainRestoresAndCancelsTheTimer() {
        ActivityMain main = startMain();
        main.findViewById(R.id.power_all_flash).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertNotNull(alarm("alarm.timer.all"));

        // Clicking the master with the timer pending restores at once: the timer alarm goes, the
        // three switches read on and no notification stays.
        main.findViewById(R.id.power_all_flash).performClick();
        assertNull(alarm("alarm.timer.all"));
        assertTrue(checked(main, R.id.power_all_flash));
        assertTrue(checked(main, R.id.power_call_flash));
        assertTrue(checked(main, R.id.power_sms_flash));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void gridTapOpensTheSameAppInAppDetail() throws Exception {
        installApp("com.example.beta", "Beta");
        installApp("com.example.alpha", "Alpha");
        // Beta is chosen before Alpha, and the tap on position 1 must open Beta, so the grid and
        // the detail screen have to agree on one order for LINK_INDEX.
        chooseApps(Color.GREEN, "com.example.beta", "com.example.alpha");
        ActivityMain main = startMain();

        GridView grid = (GridView) main.findViewById(R.id.grid_notification_applist);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(1, detail.getIntExtra("LINK_INDEX", -1));

        // Building the detail screen from the captured intent replays exactly what the grid sent.
        ActivityAppDetail appDetail = Robolectric.buildActivity(ActivityAppDetail.class, detail).setup().get();
        assertEquals("Beta", ((TextView) appDetail.findViewById(R.id.pop_txt_app_name)).getText().toString());
        assertEquals(View.VISIBLE, appDetail.findViewById(R.id.pop_app_detail_setting).getVisibility());
    }
}
