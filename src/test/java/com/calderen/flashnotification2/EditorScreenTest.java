/*
 * Robolectric tests of the screens that edit saved positions and per-app choices: the stop-button
 * and cover editors, the app chooser, the per-app detail screen, the service declarations and the
 * sleep screen. Editor tests drag the MoveObject, move seek bars and save, then press the test
 * button and compare where the editor drew its image with where the live stop-button window or
 * Wakeup cover lands. App tests install fake packages, run the list-loading task inline and read
 * results back through setting.
 */
package com.calderen.flashnotification2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;

/** The stop-button and cover editors, the app chooser, the per-app settings and the sleep screen. */
public class EditorScreenTest extends TestBase {

    /**
     * A down at 10,10, one move by dx,dy and an up; the editor shifts the image by the move's
     * delta, so its saved left and top grow by dx and dy.
     */
    private void drag(View view, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
    }

    /** Where the editor draws its image, in window coordinates, after checking that it shows there. */
    private int[] drawnInWindow(ActivityCursorMove editor) {
        // Idling first lets layout finish, so the view's window location and size are real before
        // they are read.
        ShadowLooper.idleMainLooper();
        MoveObject moveObject = (MoveObject) ((ViewGroup) editor.findViewById(R.id.panel_root)).getChildAt(0);
        int[] at = new int[2];
        moveObject.getLocationInWindow(at);
        // getPosition gives left, top, width and height relative to the view as '#'-joined text;
        // adding the view's window location turns them into window coordinates.
        String[] pos = moveObject.getPosition().split("#");
        int left = at[0] + Integer.valueOf(pos[0]), top = at[1] + Integer.valueOf(pos[1]);
        Rect image = new Rect(left, top, left + Integer.valueOf(pos[2]), top + Integer.valueOf(pos[3]));
        Rect shown = new Rect(at[0], at[1], at[0] + moveObject.getWidth(), at[1] + moveObject.getHeight());
        // intersect is false when the image lies wholly outside the view, which would mean it is
        // not visible there.
        assertTrue("image " + image + " outside the panel " + shown, shown.intersect(image));
        return new int[] { left, top };
    }

    @Test
    public void stopButtonEditorSavesItsPlaceAndTheNextStopButtonShowsThere() {
        ActivityCursorMove editor = Robolectric.buildActivity(ActivityCursorMove.class).setup().get();
        assertArrayEquals(new int[] { 200, 200 }, drawnInWindow(editor)); // the default E03
        View moveObject = ((ViewGroup) editor.findViewById(R.id.panel_root)).getChildAt(0);
        // Dragging by 30,40 moves the image from 200,200 to 230,240.
        drag(moveObject, 30, 40);
        ((SeekBar) editor.findViewById(R.id.panel_width)).setProgress(100); // 150 px with its 50 px minimum
        ((SeekBar) editor.findViewById(R.id.panel_alpha)).setProgress(90);
        editor.findViewById(R.id.panel_btn_save).performClick();

        setting.refreshInfo();
        // Each saved field traced: 200+30, 200+40, width 150, height 200 unchanged, alpha 90
        // straight from its bar.
        assertEquals("230#240#150#200#90", setting.getEtc_force_stop_position());

        // The test button starts a real flash whose stop-button window must open at the saved
        // place.
        editor.findViewById(R.id.panel_btn_test).performClick();
        assertTrue(flash().isActive);
        ShadowLooper.idleMainLooper();
        // the last window is the stop button; the editor's own window comes first
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) windowViews().get(windowViews().size() - 1).getLayoutParams();
        // The stop button's window x and y must equal the image's window point, and its width the
        // saved 150.
        assertArrayEquals(new int[] { params.x, params.y }, drawnInWindow(editor));
        assertEquals(230, params.x);
        assertEquals(240, params.y);
        assertEquals(150, params.width);
    }

    @Test
    public void coverEditorSavesAndItsTestShowsTheCoverThere() {
        ActivityCoverMove editor = Robolectric.buildActivity(ActivityCoverMove.class).setup().get();
        assertArrayEquals(new int[] { 40, 50 }, drawnInWindow(editor)); // the default E11, 320 px wide here
        // Dragging by 10,20 moves the cover from 40,50 to 50,70.
        drag(((ViewGroup) editor.findViewById(R.id.panel_root)).getChildAt(0), 10, 20);
        ((SeekBar) editor.findViewById(R.id.panel_height)).setProgress(150);
        editor.findViewById(R.id.panel_btn_save).performClick();
        setting.refreshInfo();
        // Height progress 150 is saved as 200, 50 above the bar like the width bar; width stays
        // 320 and alpha is 255.
        assertEquals("50#70#320#200#255", setting.getEtc_cover_position());

        editor.findViewById(R.id.panel_btn_test).performClick();
        assertTrue(flash().isActive);
        // The cover test flashes the screen only and starts Wakeup with COVER_TEST set.
        assertTrue(FlashInfoVO.getInstance(app).get_V_ONLY_SCREEN());
        Intent test = shadowOf(editor).getNextStartedActivity();
        assertTrue(test.getBooleanExtra("COVER_TEST", false));

        // Wakeup is built from that very intent, so the cover's margins and size come from the
        // saved E11.
        Wakeup wakeup = Robolectric.buildActivity(Wakeup.class, test).setup().get();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wakeup.findViewById(R.id.frame_cover).getLayoutParams();
        assertEquals(50, params.leftMargin);
        assertEquals(70, params.topMargin);
        assertEquals(320, params.width);
        assertEquals(200, params.height);
        ShadowLooper.idleMainLooper();
        int[] cover = new int[2];
        wakeup.findViewById(R.id.frame_cover).getLocationInWindow(cover);
        // The cover must land on the same window point where the editor drew its image.
        assertArrayEquals(drawnInWindow(editor), cover);
    }

    private ActivityAppList startAppList() {
        // Running the task inline fills the list during setup, and idling delivers anything it
        // posted back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the list task, run in place
        ActivityAppList appList = Robolectric.buildActivity(ActivityAppList.class).setup().get();
        ShadowLooper.idleMainLooper();
        return appList;
    }

    @Test
    public void appChooserSavesAChosenAppAndPromptsForNotificationAccess() {
        installApp("com.example.chat", "Chat");
        installApp("com.example.mail", "Mail");
        ActivityAppList appList = startAppList();
        // The chooser opens with a prompt to turn on notification access.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Turn on Notification access", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ((TabHost) appList.findViewById(R.id.tab_host)).setCurrentTab(2);
        // After the switch to tab 2 the next activity started is the notification-listener
        // settings screen.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(appList).getNextStartedActivity().getAction());

        ListView list = (ListView) appList.findViewById(R.id.list_app);
        int chat = -1;
        // The row is found by package name, so the test does not depend on list order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("com.example.chat".equals(((AppInfoVO) list.getAdapter().getItem(i)).getPackageName())) chat = i;
        }
        View row = list.getAdapter().getView(chat, null, list);
        // A click on the row saves the app with onlyScreen 9 and raises the saved count to 1.
        list.performItemClick(row, chat, chat);

        assertTrue(setting.getAppList().containsKey("com.example.chat"));
        assertEquals(9, setting.getAppList().get("com.example.chat").getOnlyScreen());
        assertEquals(1, setting.getApp_list_size());
    }

    @Test
    public void appChooserStopsAtTwentyApps() throws Exception {
        HashMap<String, AppInfoVO> chosen = new HashMap<String, AppInfoVO>();
        // Twenty apps are saved as chosen before the chooser opens, then a 21st is installed.
        for (int i = 0; i < 20; i++) {
            installApp("com.example.app" + i, "App " + i);
            AppInfoVO appInfo = new AppInfoVO();
            appInfo.setPackageName("com.example.app" + i);
            chosen.put(appInfo.getPackageName(), appInfo);
        }
        setting.setAppList(chosen);
        installApp("com.example.zzz", "Zzz");
        ActivityAppList appList = startAppList();

        ListView list = (ListView) appList.findViewById(R.id.list_app);
        int last = list.getAdapter().getCount() - 1;
        assertEquals("com.example.zzz", ((AppInfoVO) list.getAdapter().getItem(last)).getPackageName());
        // Clicking the 21st app leaves it out of the saved list, so twenty is the cap.
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        assertFalse(setting.getAppList().containsKey("com.example.zzz"));
    }

    @Test
    public void appChooserSearchFiltersTheList() {
        installApp("com.example.chat", "Chat");
        installApp("com.example.mail", "Mail");
        ActivityAppList appList = startAppList();
        appList.findViewById(R.id.header_btn_serach).performClick();
        ((EditText) appList.findViewById(R.id.header_ipt_search)).setText("mai");
        // The query "mai" matches Mail but not Chat; idling lets the filter publish its result.
        ShadowLooper.idleMainLooper();

        ListView list = (ListView) appList.findViewById(R.id.list_app);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Mail", ((AppInfoVO) list.getAdapter().getItem(0)).getAppName().toString());
    }

    private ActivityAppDetail openAppDetail() throws Exception {
        installApp("com.example.chat", "Chat");
        installApp("com.example.mail", "Mail");
        // Both apps are chosen in blue; LINK_INDEX 0 opens the detail screen on the chat app, the
        // one these tests edit.
        chooseApps(Color.BLUE, "com.example.chat", "com.example.mail");
        Intent intent = new Intent(app, ActivityAppDetail.class).putExtra("LINK_INDEX", 0);
        return Robolectric.buildActivity(ActivityAppDetail.class, intent).setup().get();
    }

    @Test
    public void appDetailEditSaveAndReset() throws Exception {
        ActivityAppDetail detail = openAppDetail();
        Spinner speed = (Spinner) detail.findViewById(R.id.app_detail_int_flash_speed_time);
        assertEquals(4, speed.getSelectedItemPosition()); // the app-wide speed 5

        long now = SystemClock.uptimeMillis();
        // The test sends a touch down before setSelection and then expects the change to start the
        // demo flash.
        speed.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        speed.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertTrue(flash().isActive); // the demo flash
        // Selection positions map to speed plus one: position 1 is speed 2, as position 4 was
        // speed 5.
        assertEquals(2, FlashInfoVO.getInstance(app).get_V_SPEED());

        detail.findViewById(R.id.pop_btn_save).performClick();
        assertEquals(2, setting.getAppList().get("com.example.chat").getSpeed());
        // Saving stores speed 2 for chat while its duration stays 0.
        assertEquals(0.0f, setting.getAppList().get("com.example.chat").getDuration(), 0);

        // Reset puts the speed back to 0 and onlyScreen to 9.
        detail.findViewById(R.id.pop_btn_reset).performClick();
        assertEquals(0, setting.getAppList().get("com.example.chat").getSpeed());
        assertEquals(9, setting.getAppList().get("com.example.chat").getOnlyScreen());
    }

    @Test
    public void appDetailSaveWithScreenColourOffKeepsTheAppsColourAndScreenOnly() throws Exception {
        setting.setInfo("D10", false); // no screen colour for apps: each shows none
        setting.setInfo("D08", true);
        ActivityAppDetail detail = openAppDetail();
        Spinner speed = (Spinner) detail.findViewById(R.id.app_detail_int_flash_speed_time);
        long now = SystemClock.uptimeMillis();
        speed.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        speed.setSelection(1);
        detail.findViewById(R.id.pop_btn_save).performClick();
        // With D10 off and D08 on, saving a speed change keeps chat's blue and its onlyScreen 9.
        assertEquals(Color.BLUE, setting.getAppList().get("com.example.chat").getColor());
        assertEquals(9, setting.getAppList().get("com.example.chat").getOnlyScreen());

        // After a save, back finishes the screen at once.
        detail.onBackPressed();
        assertTrue(detail.isFinishing()); // nothing left unsaved, so no prompt
    }

    @Test
    public void appDetailRemoveAddAndAppSettingsLinks() throws Exception {
        ActivityAppDetail detail = openAppDetail();
        // Removing chat drops it from the saved list and hides the settings pane.
        detail.findViewById(R.id.pop_btn_remove).performClick();
        assertFalse(setting.getAppList().containsKey("com.example.chat"));
        assertEquals(View.GONE, detail.findViewById(R.id.pop_app_detail_setting).getVisibility());

        // The add and app buttons open the chooser and the app settings screen.
        detail.findViewById(R.id.header_btn_add).performClick();
        assertEquals(ActivityAppList.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.pop_btn_app).performClick();
        assertEquals(ActivitySettingsApp.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // The list button shows app_list2, which holds only mail now that chat is gone.
        detail.findViewById(R.id.header_btn_list).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.app_list2).getVisibility());
        assertEquals(1, ((ListView) detail.findViewById(R.id.app_list2)).getAdapter().getCount());
    }

    @Test
    public void hostFindsTheRegisteredServices() {
        String[][] services = { { "android.accessibilityservice.AccessibilityService", ServiceAccess.class.getName() },
                { "android.service.notification.NotificationListenerService", ServiceNotification.class.getName() } };
        // Each service action, limited to this package, must resolve to the expected class.
        for (String[] service : services) {
            Intent intent = new Intent(service[0]).setPackage(app.getPackageName());
            assertEquals(service[1], app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        }
        ServiceAccess access = Robolectric.buildService(ServiceAccess.class).create().get();
        // onInterrupt is called on a created ServiceAccess only to check it returns without
        // throwing.
        access.onInterrupt();
    }

    @Test
    public void sleepShortensTheScreenTimeoutAndRestoresIt() throws Exception {
        // Opening Sleep cuts SCREEN_OFF_TIMEOUT from 30000 to 1000; a tap on the body finishes it,
        // and destroying it puts 30000 back.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        org.robolectric.android.controller.ActivityController<Sleep> sleep = Robolectric.buildActivity(Sleep.class).setup();
        assertEquals(1000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));

        sleep.get().findViewById(R.id.body).performClick();
        assertTrue(sleep.get().isFinishing());
        sleep.pause().stop().destroy();
        assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
    }
}
