/*
 * Opens each settings screen on values stored beforehand and checks what its spinners, toggles,
 * dialogs and enabled states show. It then makes a change and reloads the settings to see what was
 * saved. Spinner changes go through choose, because a selection without a preceding touch is not
 * saved, and some choices also start a demo flash. Stored values and spinner positions differ per
 * control, so the tests pin each mapping with numbers on both sides.
 */
package com.calderen.flashnotification2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The call, SMS, app and other settings screens: each opens on the stored values and saves a change. */
public class SettingsScreenTest extends TestBase {

    /** A spinner choice as the user makes it: a touch, then the selection. */
    private void choose(Activity activity, int spinnerId, int position) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        // A one-pointer ACTION_DOWN at (1, 1) marks the spinner as touched by the user before the
        // selection changes.
        long now = SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.setSelection(position);
        // Idling delivers the selection callback, which runs through the looper.
        ShadowLooper.idleMainLooper();
    }

    private int selected(Activity activity, int spinnerId) {
        return ((Spinner) activity.findViewById(spinnerId)).getSelectedItemPosition();
    }

    private boolean checked(Activity activity, int id) {
        return ((ToggleButton) activity.findViewById(id)).isChecked();
    }

    private int textColor(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void callScreenOpensOnStoredValuesAndSavesASpinnerOnlyAfterATouch() {
        setting.setInfo("B02", 4);
        setting.setInfo("B12", true);
        ActivitySettingsCall call = Robolectric.buildActivity(ActivitySettingsCall.class).setup().get();
        // B02 of 4 shows at position 3, one below the stored number; choosing position 6 below
        // saves 7.
        assertEquals(3, selected(call, R.id.call_int_flash_speed_time));
        assertTrue(checked(call, R.id.call_bool_shake));
        assertTrue(call.findViewById(R.id.call_bool_shake_vib).isEnabled());
        // The label shows 2500 while no sensitivity key is set here.
        assertEquals("2500", ((TextView) call.findViewById(R.id.call_text_shake_sensor_value)).getText().toString());

        ((Spinner) call.findViewById(R.id.call_int_flash_start_time)).setSelection(3);
        // A selection made without a touch is not saved, so the start time stays 0.
        ShadowLooper.idleMainLooper();
        choose(call, R.id.call_int_flash_speed_time, 6);
        setting.refreshInfo();
        assertEquals(0, setting.getCall_int_flash_start_time());
        assertEquals(7, setting.getCall_int_flash_speed_time());
        assertTrue(flash().isActive); // the demo flash
    }

    @Test
    public void callColourPickerSavesTheColourAndEnablesTheBorderControls() {
        setting.setInfo("B03", 0);
        ActivitySettingsCall call = Robolectric.buildActivity(ActivitySettingsCall.class).setup().get();
        // With B03 at 0, the border thickness control starts disabled.
        assertFalse(call.findViewById(R.id.call_int_screen_thick).isEnabled());

        call.findViewById(R.id.call_int_screen_color).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button saves the picker's current colour, which the test expects as
        // argb(230, 255, 0, 0).
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        setting.refreshInfo();
        assertEquals(Color.argb(230, 255, 0, 0), setting.getCall_int_screen_color());
        assertTrue(call.findViewById(R.id.call_int_screen_thick).isEnabled());
        // Once a colour is set, the screen-only label switches to the normal text colour.
        assertEquals(call.getResources().getColor(R.color.text_normal), textColor(call, R.id.call_text_screen_only));
    }

    @Test
    public void callShakeMeasurementSavesTheSensitivity() throws Exception {
        setting.setInfo("B12", true);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // Registering an accelerometer lets the screen find one and attach its listener.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        ActivityController<ActivitySettingsCall> leaving = Robolectric.buildActivity(ActivitySettingsCall.class).setup();
        leaving.get().findViewById(R.id.call_image_shake_ani).performClick();
        leaving.pause().stop().destroy(); // leaving the screen mid-measurement ends it
        // The measuring listener is ShakeSensorSimulate's single instance, and it must be gone
        // after destroy.
        assertFalse(sensors.hasListener(ShakeSensorSimulate.getInstance(app)));

        ActivitySettingsCall call = Robolectric.buildActivity(ActivitySettingsCall.class).setup().get();

        // The first click starts a measurement, and the second below ends and saves it.
        call.findViewById(R.id.call_image_shake_ani).performClick();
        for (float v : new float[] { 0, 30, 0 }) {
            // Each event sets all three axes to v, so the 0, 30, 0 series gives one sharp jolt.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { v, v, v }).build());
            // The sleep puts real time between events.
            Thread.sleep(150);
        }
        call.findViewById(R.id.call_image_shake_ani).performClick();

        setting.refreshInfo();
        int measured = setting.getCall_int_shake_sensor();
        // The saved value must differ from the 2500 shown before and exceed 400, and the label
        // must show it.
        assertTrue(measured > 400);
        assertNotEquals(2500, measured);
        assertEquals(String.valueOf(measured), ((TextView) call.findViewById(R.id.call_text_shake_sensor_value)).getText().toString());
        assertFalse(sensors.hasListener(ShakeSensorSimulate.getInstance(app)));
    }

    @Test
    public void smsScreenOpensOnStoredRepeatAndSavesTheStartTime() {
        setting.setInfo("C10", true);
        setting.setInfo("C06", 300);
        ActivitySettingsSMS sms = Robolectric.buildActivity(ActivitySettingsSMS.class).setup().get();
        assertTrue(checked(sms, R.id.sms_bool_missed_repeat));
        assertTrue(sms.findViewById(R.id.sms_int_missed_repeat_time).isEnabled());
        // C06 of 300 shows at position 3.
        assertEquals(3, selected(sms, R.id.sms_int_missed_repeat_time));

        // Position 2 is saved as a start time of 3.0.
        choose(sms, R.id.sms_float_flash_start_time, 2);
        setting.refreshInfo();
        assertEquals(3.0f, setting.getSms_float_flash_start_time(), 0);
        // The duration also reads 3.0 after the change.
        assertEquals(3.0f, setting.getSms_float_flash_duration(), 0);

        sms.findViewById(R.id.sms_bool_missed_repeat).performClick();
        setting.refreshInfo();
        assertFalse(setting.getSms_bool_missed_repeat());
        // Turning repeat off disables the max-time control as well.
        assertFalse(sms.findViewById(R.id.sms_int_missed_max_time).isEnabled());
    }

    @Test
    public void etcScreenTimePickersSaveTheWorkTime() {
        setting.setInfo("E04", "06:30");
        ActivitySettingsEtc etc = Robolectric.buildActivity(ActivitySettingsEtc.class).setup().get();
        Button start = (Button) etc.findViewById(R.id.etc_work_time_start);
        assertEquals("06:30", start.getText().toString());
        // The end button shows 23:59 while no end key is set here.
        assertEquals("23:59", ((Button) etc.findViewById(R.id.etc_work_time_end)).getText().toString());

        start.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets 7 and 5, and the button and the key then show them zero-padded as 07:05.
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("07:05", start.getText().toString());
        setting.refreshInfo();
        assertEquals("07:05", setting.getEtc_work_time_start());
    }

    @Test
    public void etcScreenFlashTypeStopButtonAndCoverLinks() {
        ActivitySettingsEtc etc = Robolectric.buildActivity(ActivitySettingsEtc.class).setup().get();
        assertEquals(0, selected(etc, R.id.etc_int_flash_type));
        // Position 3 is saved as flash type 4.
        choose(etc, R.id.etc_int_flash_type, 3);
        setting.refreshInfo();
        assertEquals(4, setting.getEtc_int_flash_type());

        // The test button starts a flash with the chosen type.
        etc.findViewById(R.id.etc_test_flash_type).performClick();
        assertTrue(flash().isActive);

        etc.findViewById(R.id.etc_cursor_force_stop).performClick();
        assertEquals(ActivityCursorMove.class.getName(), shadowOf(etc).getNextStartedActivity().getComponent().getClassName());
        // The cover toggle both opens ActivityCoverMove and stores the cover switch as on.
        etc.findViewById(R.id.etc_bool_cover).performClick();
        assertEquals(ActivityCoverMove.class.getName(), shadowOf(etc).getNextStartedActivity().getComponent().getClassName());
        setting.refreshInfo();
        assertTrue(setting.getEtc_bool_cover());
        etc.findViewById(R.id.etc_link_flash_alarm).performClick();
        assertEquals("market://details?id=com.calderen.alarmflash", shadowOf(etc).getNextStartedActivity().getDataString());
    }

    @Test
    public void etcBatterySaverSavesItsLevel() {
        ActivitySettingsEtc etc = Robolectric.buildActivity(ActivitySettingsEtc.class).setup().get();
        assertEquals(3, selected(etc, R.id.etc_int_battery_saver)); // 30 %
        // Position 0 is saved as level 0.
        choose(etc, R.id.etc_int_battery_saver, 0);
        setting.refreshInfo();
        assertEquals(0, setting.getEtc_int_battery_saver());
    }

    @Test
    public void appScreenOpensOnStoredValues() {
        setting.setInfo("D10", false);
        setting.setInfo("D09", false);
        setting.setInfo("D02", 3);
        ActivitySettingsApp settingsApp = Robolectric.buildActivity(ActivitySettingsApp.class).setup().get();
        // D02 of 3 shows at position 2, and the duration spinner shows position 3.
        assertEquals(2, selected(settingsApp, R.id.app_int_flash_speed_time));
        assertEquals(3, selected(settingsApp, R.id.app_float_flash_duration)); // 3.0 s
        // With D10 and D09 off, the colour toggle is off and the thickness and repeat controls all
        // start disabled or greyed.
        assertFalse(checked(settingsApp, R.id.app_bool_screen_color));
        assertFalse(settingsApp.findViewById(R.id.app_int_screen_thick).isEnabled());
        int disabled = settingsApp.getResources().getColor(R.color.text_disable);
        assertEquals(disabled, textColor(settingsApp, R.id.app_text_screen_thick));
        assertFalse(settingsApp.findViewById(R.id.app_int_missed_repeat_time).isEnabled());
        assertFalse(settingsApp.findViewById(R.id.app_bool_missed_vibration).isEnabled());
        assertEquals(disabled, textColor(settingsApp, R.id.app_text_missed_max_time));
    }

    @Test
    public void appScreenChangeIsUsedByTheNextAppFlash() throws Exception {
        installApp("com.example.chat", "Chat");
        ActivitySettingsApp settingsApp = Robolectric.buildActivity(ActivitySettingsApp.class).setup().get();
        // Position 8 is saved as speed 9, which the next app flash uses because its app entry
        // leaves speed unset.
        choose(settingsApp, R.id.app_int_flash_speed_time, 8);
        assertTrue(flash().isActive); // the demo flash
        flash().flashStop();
        // The colour toggle switches the app-wide colour off, so the next flash gets colour 0
        // despite the app's blue.
        settingsApp.findViewById(R.id.app_bool_screen_color).performClick();

        AppInfoVO appInfo = new AppInfoVO();
        appInfo.setPackageName("com.example.chat");
        appInfo.setColor(Color.BLUE);
        // With speed left unset, the flash takes the app-wide speed.
        appInfo.setOnlyScreen(9);
        flash().flashApp(appInfo, 11);
        assertEquals(9, FlashInfoVO.getInstance(app).get_V_SPEED());
        assertEquals(0, FlashInfoVO.getInstance(app).get_V_SCREEN_COLOR());
    }

    @Test
    public void appScreenRepeatSwitchEnablesItsControls() {
        ActivitySettingsApp settingsApp = Robolectric.buildActivity(ActivitySettingsApp.class).setup().get();
        // The repeat switch starts off here; the click turns it on and enables its controls.
        settingsApp.findViewById(R.id.app_bool_missed_repeat).performClick();
        assertTrue(settingsApp.findViewById(R.id.app_int_missed_max_time).isEnabled());
        // Position 0 is saved as a repeat time of 30.
        choose(settingsApp, R.id.app_int_missed_repeat_time, 0);
        setting.refreshInfo();
        assertTrue(setting.getApp_bool_missed_repeat());
        assertEquals(30, setting.getApp_int_missed_repeat_time());

        // A second click turns repeat off and disables all three dependent controls.
        settingsApp.findViewById(R.id.app_bool_missed_repeat).performClick();
        assertFalse(settingsApp.findViewById(R.id.app_int_missed_repeat_time).isEnabled());
        assertFalse(settingsApp.findViewById(R.id.app_int_missed_max_time).isEnabled());
        assertFalse(settingsApp.findViewById(R.id.app_bool_missed_vibration).isEnabled());
    }
}
