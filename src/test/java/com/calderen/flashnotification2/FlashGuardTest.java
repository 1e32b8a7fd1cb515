/*
 * Robolectric tests of the checks that hold a flash back, namely working hours, battery, screen
 * state and an ongoing call, and of the stop button, the Wakeup screen and cover, and each
 * selectable flash type. Most tests start a flash with smsFlash, which sends the SMS broadcast and
 * then fires the alarm it arms, and read the outcome through flash().isActive, toasts, windows and
 * camera shadows. Settings are written before the flash so the alarm's run sees them.
 */
package com.calderen.flashnotification2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.IHardwareService;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calderen.flashnotification2.flash.FlashAutoFocus;
import com.calderen.flashnotification2.flash.FlashDefault;
import com.calderen.flashnotification2.flash.FlashSurfaceTexture;
import com.calderen.flashnotification2.flash.FlashSurfaceView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The guards that keep a flash back, the stop button, the wake-up screen and the flash types. */
public class FlashGuardTest extends TestBase {

    /**
     * Idling lets the receiver run and arm alarm.flash.sms before it is fired.
     */
    private void smsFlash() {
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        ShadowLooper.idleMainLooper();
        fireAlarm("alarm.flash.sms");
    }

    private void screenOn(boolean on) {
        // Sets whether PowerManager reports the screen as interactive.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
    }

    @Test
    public void outsideWorkTimeBlocksWithOneToastADay() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The window starts an hour ahead, so now is outside it; at hour 23, for example, E04 is
        // "00:00" and E05 "01:00".
        setting.setInfo("E04", String.format("%02d:00", (hour + 1) % 24));
        setting.setInfo("E05", String.format("%02d:00", (hour + 2) % 24));

        smsFlash();
        assertFalse(flash().isActive);
        assertEquals("Outside the working hours: no flash.", latestToast());
        setting.refreshInfo();
        // The notice setting holds today's date as yyyyMMdd, which is how the second blocked flash
        // knows not to toast again.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), setting.getEtc_work_time_notice());

        int toasts = ShadowToast.shownToastCount();
        smsFlash();
        assertFalse(flash().isActive);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void workTimeAcrossMidnightLetsTheFlashThrough() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        setting.setInfo("E04", String.format("%02d:00", hour));
        // E04 is now and E05 an hour before it, so the window wraps past midnight; at hour 10 it
        // runs "10:00" to "09:00" and still lets the flash through.
        setting.setInfo("E05", String.format("%02d:00", (hour + 23) % 24));

        smsFlash();
        assertTrue(flash().isActive);
    }

    @Test
    public void lowBatteryBlocksUntilItRises() {
        // At level 20 the flash is blocked with a toast and the battery message flag is cleared;
        // at 80 it flashes and the flag is set again.
        batteryLevel(20);
        smsFlash();
        assertFalse(flash().isActive);
        assertEquals("Battery low: no flash.", latestToast());
        setting.refreshInfo();
        assertFalse(setting.getEtc_bool_battery_msg());

        batteryLevel(80);
        smsFlash();
        assertTrue(flash().isActive);
        setting.refreshInfo();
        assertTrue(setting.getEtc_bool_battery_msg());
    }

    @Test
    public void screenOffOnlyBlocksWhileTheScreenIsOn() {
        setting.setInfo("E07", true);
        // E07 with the screen left interactive blocks the flash.
        smsFlash();
        assertFalse(flash().isActive);
    }

    @Test
    public void screenOffOpensTheWakeupScreen() {
        setting.setInfo("E07", true);
        screenOn(false);

        // With the screen off the flash goes ahead and opens Wakeup with ACTION 4, which shows
        // "New message".
        smsFlash();
        assertTrue(flash().isActive);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Wakeup.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("ACTION", 0));

        Wakeup wakeup = Robolectric.buildActivity(Wakeup.class, started).setup().get();
        assertEquals("New message", ((TextView) wakeup.findViewById(R.id.emp_txt_app_name)).getText().toString());
    }

    @Test
    public void coverWindowTakesTheBlinkColour() throws Exception {
        setting.setInfo("E10", true);
        // The cover is switched on and placed at 40,50 with size 400 by 300 and alpha 255.
        setting.setInfo("E11", "40#50#400#300#255");
        setting.refreshInfo();
        screenOn(false);

        smsFlash();
        Wakeup wakeup = Robolectric.buildActivity(Wakeup.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RelativeLayout cover = (RelativeLayout) wakeup.findViewById(R.id.frame_cover);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cover.getLayoutParams();
        assertEquals(40, params.leftMargin);
        assertEquals(400, params.width);

        // the cover alternates: the SMS colour on a light tick, the off colour on the next
        int smsColor = setting.getSms_int_screen_color();
        int offColor = Color.argb(20, 0, 0, 0);
        // Each colour is awaited in turn, so the test sees the cover go SMS colour, off colour,
        // then SMS colour again.
        for (int color : new int[] { smsColor, offColor, smsColor }) {
            waitFor(() -> cover.getBackground() instanceof ColorDrawable && ((ColorDrawable) cover.getBackground()).getColor() == color);
            assertEquals(color, ((ColorDrawable) cover.getBackground()).getColor());
        }
    }

    @Test
    public void callingOffBlocksDuringACall_offLetsTheTorchBlink() throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
        // Only the ringing change is broadcast; offhook is set on the shadow without one, so later
        // reads of the call state see a call in progress.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        ShadowLooper.idleMainLooper();

        smsFlash();
        // With E08 at its default, the SMS flash is held back during the call.
        assertFalse(flash().isActive);

        // Turning E08 off lets the same flash light the torch even mid-call.
        setting.setInfo("E08", false);
        smsFlash();
        waitFor(() -> "torch".equals(flashMode(FlashDefault.getInstance(app))));
        assertEquals("torch", flashMode(FlashDefault.getInstance(app)));
        assertTrue(flash().isActive);
    }

    @Test
    public void stopButtonStopsTheFlash() throws Exception {
        setting.setInfo("E03", "10#20#120#90#200");
        setting.setInfo("C01", 10f); // a flash that would run for about 10 s
        smsFlash();
        // Window 0 is the border and window 1 the stop button, sized by E03's width 120.
        View stop = windowViews().get(1);
        assertEquals(120, stop.getLayoutParams().width);

        // a touch may meet a light tick that is switching the state, so it is repeated until taken
        waitFor(() -> {
            long now = SystemClock.uptimeMillis();
            stop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            return !flash().isActive;
        });
        assertFalse(flash().isActive);
        // After the stop, the windows are removed once the main looper runs.
        ShadowLooper.idleMainLooper();
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void unreadableAppIconEndsTheFlashWithoutLooping() {
        smsFlash();
        flash().flashStop();
        ShadowLooper.idleMainLooper();

        // A package that is not installed, so its icon cannot be read.
        AppInfoVO gone = new AppInfoVO();
        gone.setPackageName("com.example.gone");
        gone.setColor(Color.BLUE);
        gone.setOnlyScreen(9);
        try {
            flash().flashApp(gone, 11);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        // Up to 100 single tasks are run; a flash that kept posting work for itself would leave
        // the looper busy and fail the idle check.
        for (int i = 0; i < 100 && !mainLooper.isIdle(); i++) mainLooper.runOneTask();
        assertTrue(mainLooper.isIdle());
        assertFalse(flash().isActive);
    }

    @Test
    public void noStopButtonWhenSwitchedOff() {
        setting.setInfo("E02", false);
        smsFlash();
        assertTrue(flash().isActive);
        // With E02 off only the border window opens.
        assertEquals(1, windowViews().size());
    }

    @Test
    public void stopButtonShowsAnAdaptiveAppIcon() throws Exception {
        installApp("com.example.chat", "Chat");
        Drawable layer = app.getResources().getDrawable(R.drawable.ic_launcher);
        // The installed app gets an adaptive icon built from the launcher drawable, and the stop
        // button must still open with it.
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.chat", new AdaptiveIconDrawable(layer, layer));
        AppInfoVO chat = new AppInfoVO();
        chat.setPackageName("com.example.chat");
        chat.setColor(Color.BLUE);
        chat.setOnlyScreen(9);

        flash().flashApp(chat, 11);
        ShadowLooper.idleMainLooper();
        assertTrue(flash().isActive);
        assertEquals(2, windowViews().size()); // border and stop button
    }

    private void flashType(int type) throws Exception {
        setting.setInfo("E01", type);
        // E01 is set before flashDemo so the demo uses that type.
        flash().flashDemo(13);
    }

    @Test
    public void eachFlashTypeLightsTheCamera() throws Exception {
        // Each row pairs an E01 value with the flash class it should use and the camera flash mode
        // expected; type 4 expects "on", the others "torch".
        Object[][] types = { { 1, FlashDefault.getInstance(app), "torch" }, { 2, FlashSurfaceTexture.getInstance(app), "torch" },
                { 3, FlashSurfaceView.getInstance(app), "torch" }, { 4, FlashAutoFocus.getInstance(app), "on" } };
        for (Object[] t : types) {
            flashType((Integer) t[0]);
            assertTrue(flash().isActive);
            waitFor(() -> t[2].equals(flashMode((com.calderen.flashnotification2.flash.FlashBase) t[1])));
            assertEquals("type " + t[0], t[2], flashMode((com.calderen.flashnotification2.flash.FlashBase) t[1]));
            // Each type's flash is stopped and the looper idled before the next type starts.
            flash().flashStop();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void surfaceViewTypeRestartsThePreviewWhenItsSurfaceComesBack() throws Exception {
        flashType(3);
        Camera cam = camera(FlashSurfaceView.getInstance(app));
        SurfaceView view = null;
        for (View v : windowViews()) if (v instanceof SurfaceView) view = (SurfaceView) v;
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Every callback sees the surface destroyed and created again; the camera must then
        // preview on that same holder.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
            callback.surfaceCreated(holder);
        }
        assertSame(holder, shadowOf(cam).getPreviewDisplay());
        assertTrue(shadowOf(cam).isPreviewing());
    }

    @Test
    public void hardwareServiceTypeBlinksTheTorchFromTheTestButton() throws Exception {
        setting.setInfo("E01", 5);
        ActivitySettingsEtc etc = Robolectric.buildActivity(ActivitySettingsEtc.class).setup().get();
        etc.findViewById(R.id.etc_test_flash_type).performClick();
        assertTrue(flash().isActive);

        IHardwareService torch = IHardwareService.Stub.asInterface(null);
        for (boolean on : new boolean[] { true, false, true }) {
            // With E01 at 5 the torch state is read through IHardwareService; it must go on, off,
            // on, be off after the stop, and the camera-error toast must not be the latest.
            waitFor(() -> torch.getFlashlightEnabled() == on);
            assertEquals(on, torch.getFlashlightEnabled());
        }
        flash().flashStop();
        assertFalse(torch.getFlashlightEnabled());
        assertNotEquals("The camera light can't be used now. Try again after a restart.", latestToast());
    }
}
