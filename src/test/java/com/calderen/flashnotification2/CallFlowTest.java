/*
 * Robolectric tests that drive the app's call handling through phone-state broadcasts and fired
 * alarms, then check the flash, overlay windows, sent broadcasts, alarms, toasts and the vibrator.
 * Each test writes its options with setting.setInfo before the first callState, since the state
 * change is what starts the work. A missed call is ringing followed straight by idle; an answered
 * one passes through offhook.
 */
package com.calderen.flashnotification2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.calderen.flashnotification2.flash.FlashDefault;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;

/** Incoming calls, delivered as Android delivers them: PHONE_STATE broadcasts and alarms. */
public class CallFlowTest extends TestBase {

    /**
     * Sets the state on the telephony shadow before broadcasting, so anything that reads it during
     * the broadcast sees the new value, then idles the main looper so the receivers have acted
     * before the caller asserts.
     */
    private void callState(int state) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ringingBlinksTorchAndBorderWithStopButton_answerStopsIt() throws Exception {
        callState(TelephonyManager.CALL_STATE_RINGING);

        assertTrue(flash().isActive);
        // The torch mode is polled with waitFor before the plain assertion, since the test does
        // not expect it to be set by the time callState returns.
        waitFor(() -> "torch".equals(flashMode(FlashDefault.getInstance(app))));
        assertEquals("torch", flashMode(FlashDefault.getInstance(app)));
        assertNotNull(FlashScreen.getInstance(app).mView);
        // Two windows while ringing: the border and the stop button.
        assertEquals(2, windowViews().size());

        // Going offhook must stop the flash and remove both windows.
        callState(TelephonyManager.CALL_STATE_OFFHOOK);

        assertFalse(flash().isActive);
        assertNull(FlashScreen.getInstance(app).mView);
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void startDelayHoldsTheFlash() throws Exception {
        // With B01 at 1 the flash is not active right after ringing and only turns on later.
        setting.setInfo("B01", 1);

        callState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(flash().isActive);
        waitFor(() -> flash().isActive);
        assertTrue(flash().isActive);
    }

    @Test
    public void audibleRingerBlocksTheFlashInRingerMode() {
        setting.setInfo("B08", true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A normal ringer mode with ring volume 5 is the audible case that B08 turns into a block.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);

        callState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(flash().isActive);
    }

    @Test
    public void shakeWhileRingingAnswersWithSpeaker() throws Exception {
        setting.setInfo("B12", true);
        setting.setInfo("B14", true);
        setting.setInfo("B15", 1000);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);

        callState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(3, windowViews().size()); // border, stop button, shake icon

        // Three readings, 0, 30 and 0 on every axis, 150 ms apart in real time: one sharp swing
        // that the shake handling is expected to take as a shake.
        for (float v : new float[] { 0, 30, 0 }) {
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { v, v, v }).build());
            Thread.sleep(150);
        }

        // A shake answers by sending a media-button headset-hook key broadcast, so the newest sent
        // broadcast is the one checked.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_BUTTON, last.getAction());
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, ((KeyEvent) last.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode());
        assertTrue(Constant.SHAKE_ANSWER_OK);

        // Once offhook after a shake answer, the speakerphone is on, SHAKE_ANSWER_OK is cleared
        // and every overlay is gone.
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        assertFalse(Constant.SHAKE_ANSWER_OK);
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void missedCallRepeatsUntilItsMaxAlarm() {
        // Two unread call-log entries make the missed-call count; B05 of 30 comes out as a repeat
        // interval of 30000, a factor of 1000.
        unread(CallLog.AUTHORITY, 2);
        setting.setInfo("B05", 30);

        callState(TelephonyManager.CALL_STATE_RINGING);
        // Ringing then idle with no offhook is a missed call, which arms the repeat and max alarms
        // without flashing yet.
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(30000, alarm("alarm.repeat.call").interval);
        assertNotNull(alarm("alarm.repeat.max.call"));
        assertFalse(flash().isActive);

        // Each repeat alarm flashes, shows the unread count in a toast and vibrates.
        fireAlarm("alarm.repeat.call");
        assertTrue(flash().isActive);
        assertEquals("2 missed call(s)", latestToast());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // The max alarm ends the repetition by cancelling the repeat alarm.
        fireAlarm("alarm.repeat.max.call");
        assertNull(alarm("alarm.repeat.call"));
    }

    @Test
    public void answeredCallIsNoMissedCall() {
        callState(TelephonyManager.CALL_STATE_RINGING);
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Passing through offhook marks the call as answered, so neither alarm is set.
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(alarm("alarm.repeat.call"));
        assertNull(alarm("alarm.repeat.max.call"));
    }

    @Test
    public void noMissedCallLeftEndsTheRepeat() {
        unread(CallLog.AUTHORITY, 0);

        callState(TelephonyManager.CALL_STATE_RINGING);
        callState(TelephonyManager.CALL_STATE_IDLE);
        // With no unread calls left, the repeat alarm finds nothing, does not flash and cancels
        // both alarms.
        fireAlarm("alarm.repeat.call");

        assertFalse(flash().isActive);
        assertNull(alarm("alarm.repeat.call"));
        assertNull(alarm("alarm.repeat.max.call"));
    }
}
