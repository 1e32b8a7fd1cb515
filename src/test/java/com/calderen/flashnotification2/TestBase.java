/*
 * A Robolectric base that app tests extend, built around a per-test reset and shared helpers.
 * Before each test it uses reflection to put the app's static singletons back to null or false,
 * clears the fake unread rows and some Constant flags, then builds this test's environment: one
 * camera, a full battery, an app icon, and settings with full-screen ads pushed off. After each
 * test it stops the flash and drains the main looper. The helpers install fake apps, choose them,
 * fake unread call and message rows, find and fire scheduled alarms, list overlay windows, and
 * poll for the flash's timer thread. They also read a flash's camera mode and the latest toast
 * text.
 */
package com.calderen.flashnotification2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.calderen.flashnotification2.flash.FlashAutoFocus;
import com.calderen.flashnotification2.flash.FlashBase;
import com.calderen.flashnotification2.flash.FlashDefault;
import com.calderen.flashnotification2.flash.FlashDroid;
import com.calderen.flashnotification2.flash.FlashSurfaceTexture;
import com.calderen.flashnotification2.flash.FlashSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Shared set-up: the app keeps singletons (settings, flash, overlays) that would otherwise hold
 * the previous test's context, so they are cleared before each test and the flash is stopped after.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    /**
     * Set in resetApp, so each test gets the current Robolectric application.
     */
    protected Application app;
    /**
     * Built after the settingInfo singleton was cleared, so it is bound to this test's app.
     */
    protected SettingInfo setting;

    /** The call log and the SMS and MMS inboxes: as many new or unread rows as a test sets for each. */
    public static class UnreadProvider extends ContentProvider {
        /**
         * Keyed by provider authority, with the row count as the value. It is static because
         * Robolectric creates the provider instances itself, and it is cleared in resetApp so
         * counts don't carry into the next test.
         */
        static final Map<String, Integer> unread = new HashMap<String, Integer>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[] { "_id" });
            // An authority with no count gives an empty cursor, as does a count of zero or less; a
            // count of 3 gives rows with _id 0, 1 and 2.
            Integer rows = unread.get(uri.getAuthority());
            for (int i = 0; rows != null && i < rows; i++) c.addRow(new Object[] { i });
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Registers the provider under the authority and sets its row count; a second call for the
     * same authority replaces the count.
     */
    protected void unread(String authority, int rows) {
        Robolectric.setupContentProvider(UnreadProvider.class, authority);
        UnreadProvider.unread.put(authority, rows);
    }

    @Before
    public void resetApp() throws Exception {
        // Pairs of owning class and static field name; getDeclaredField throws if one is renamed,
        // so every test then fails here.
        Object[][] statics = { { SettingInfo.class, "settingInfo" }, { Flash.class, "instance" },
                { FlashInfoVO.class, "flashInfoVO" }, { FlashScreen.class, "instance" }, { ForceStop.class, "instance" },
                { ShakeAni.class, "instance" }, { ListenerPhoneState.class, "phoneStateChangeListener" },
                { ShakeSensorSimulate.class, "_INSTANCE" }, { Common.class, "packageManager" },
                { FlashDefault.class, "flashDefault" }, { FlashAutoFocus.class, "flashAutoFocus" },
                { FlashDroid.class, "flashDroid" }, { FlashSurfaceTexture.class, "flashSurfaceTexture" },
                { FlashSurfaceView.class, "flashSurfaceView" }, { ServiceNotification.class, "_ACCEPT_APP" },
                { ServiceNotification.class, "boolActive" }, { Wakeup.class, "activity" }, { Wakeup.class, "frame_cover" } };
        for (Object[] s : statics) {
            Field f = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
            f.setAccessible(true);
            // A primitive boolean field cannot take null, so it gets false; a field of any other
            // type gets null.
            f.set(null, f.getType() == boolean.class ? (Object) false : null);
        }
        UnreadProvider.unread.clear();
        Constant.SHAKE_ANSWER_OK = false;
        Constant.APP_INFO_VO = null;
        Constant.REPEAT_APP_INFO_VO = null;

        app = RuntimeEnvironment.getApplication();
        // Registers camera 0 with default info, so the shadowed Camera reports a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Each test starts at a full battery unless it sends a lower level itself.
        batteryLevel(100);
        // the launcher icon, which Robolectric's package manager does not hand out for the app itself
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getResources().getDrawable(R.drawable.ic_launcher));
        setting = SettingInfo.getInstance(app);
        // no full-screen ad in the middle of a test: F04 is the time before which none opens
        setting.setInfo("F04", Long.MAX_VALUE);
        setting.refreshInfo();
    }

    @After
    public void stopFlash() {
        // Stops any flash the test left running; idling the main looper then runs what the stop
        // posted, before the next test's reset.
        Flash.getInstance(app).flashStop();
        ShadowLooper.idleMainLooper();
    }

    protected Flash flash() {
        return Flash.getInstance(app);
    }

    protected void installApp(String pkgName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkgName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkgName;
        info.applicationInfo.nonLocalizedLabel = label;
        // The icon is set after installing, on the package that now exists.
        shadowOf(app.getPackageManager()).installPackage(info);
        // a bitmap icon, as ForceStop and Common.extractColor read it
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        // The whole icon is one colour, Color.BLUE.
        icon.eraseColor(Color.BLUE);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkgName, new BitmapDrawable(app.getResources(), icon));
    }

    /** Stores the given apps as chosen, each with the given colour and following the screen-only setting. */
    protected void chooseApps(int color, String... pkgNames) throws Exception {
        HashMap<String, AppInfoVO> chosen = new HashMap<String, AppInfoVO>();
        for (String pkgName : pkgNames) {
            AppInfoVO appInfo = new AppInfoVO();
            appInfo.setPackageName(pkgName);
            appInfo.setColor(color);
            appInfo.setOnlyScreen(9);
            chosen.put(pkgName, appInfo);
        }
        // Replaces the stored choice with just these apps; a package name given twice ends up as
        // one map entry.
        setting.setAppList(chosen);
    }

    protected void batteryLevel(int level) {
        // A sticky broadcast is kept by the system, so code that reads the battery level later
        // still gets it; each call replaces the last one.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
    }

    protected ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent holds an intent with this action, or
     * null if there is none.
     */
    protected ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) return a;
        }
        return null;
    }

    /** Fires the alarm as AlarmManager would: its PendingIntent reaches ReceiverAlarm. */
    protected void fireAlarm(String action) {
        alarms().fireAlarm(alarm(action));
        // Runs the work the fired alarm posted to the main looper before returning.
        ShadowLooper.idleMainLooper();
    }

    protected List<View> windowViews() {
        // The shadow window manager records the views added to it, so overlays such as the flash
        // screen can be checked.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        return wm.getViews();
    }

    /** Waits for the flash's timer thread, running the main looper meanwhile. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each 20 ms sleep, with at most 150 rounds (about 3 s).
        // It returns quietly if the condition is still false, so callers must assert afterwards.
        for (int i = 0; i < 150 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The camera that the given flash type drives. */
    protected Camera camera(FlashBase flashBase) throws Exception {
        // The field is looked up on FlashBase itself, so this works for any FlashBase subclass
        // passed in.
        Field f = FlashBase.class.getDeclaredField("cam");
        f.setAccessible(true);
        return (Camera) f.get(flashBase);
    }

    /** The torch state of the camera that the given flash type drives. */
    protected String flashMode(FlashBase flashBase) throws Exception {
        Camera cam = camera(flashBase);
        // Gives null while the flash type has no camera open.
        return cam == null ? null : cam.getParameters().getFlashMode();
    }

    protected String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        View view = toast.getView();
        // A toast with a custom view yields the text of its R.id.toast_msg TextView; a plain toast
        // yields the text set on it; null if no toast was shown.
        return view != null ? ((TextView) view.findViewById(R.id.toast_msg)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
