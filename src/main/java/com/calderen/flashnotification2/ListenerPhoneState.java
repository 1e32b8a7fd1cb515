/*
 * Reacts to telephony call states by starting and stopping the call flash, the shake sensor and
 * its animation, and by scheduling missed-call alarms. RINGING runs startAction, which flashes now
 * or after a Timer delay. OFFHOOK marks a call in progress and stops everything. IDLE stops
 * everything and, unless an off-hook came first, registers repeat and stop alarms through
 * AlarmUtil. Each handler reloads settings into fields first, and IS_CALLING carries the off-hook
 * fact to the next IDLE.
 */
package com.calderen.flashnotification2;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ListenerPhoneState extends PhoneStateListener {
    private Context mContext;
    private Flash flash;
    private static ListenerPhoneState phoneStateChangeListener;
    private Timer flashTimer;
    private FlashTimerTask flashTimerTask;
    private SettingInfo setting;
    private ShakeSensor shakeSensor;
    private boolean IS_CALLING = false;
    private ShakeAni shakeAni;
    /**
     * Holds the last state the system passed; it is -1 before the first callback.
     */
    public int CURRENT_STATE = -1;


    private int int_flash_max_repeat_time;

    private int int_flash_missed_call_repeat;
    private int int_flash_speed_time;
    private boolean power_missed_call;
    private boolean power_shake;
    private boolean power_flash;

    private int int_flash_start_time;
    private int call_int_shake_sensor;
    private boolean power_calling;

    private ListenerPhoneState(Context context) {
        this.mContext = context;

        if (flash == null) {
            flash = Flash.getInstance(context);
        }

        if (setting == null) {
            setting = SettingInfo.getInstance(context);
        }
    }

    public static ListenerPhoneState getInstance(Context context) {
        if (phoneStateChangeListener == null) {
            phoneStateChangeListener = new ListenerPhoneState(context);
        }
        return phoneStateChangeListener;
    }

    int beforeCallState = -1;

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        CURRENT_STATE = state;

        doCallStateChanged(state);
    }

    /**
     * Synchronized, so state changes are handled one at a time on the shared instance.
     */
    private synchronized void doCallStateChanged(int state) {

        try {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                { // 통화중 플래시 끄기 설정이고 통화중이면 작동하지 않음
                    // Returns before the calling flag is touched, so a ring during a call leaves
                    // it true and starts nothing.
                    if (setting.getEtc_bool_calling_off() && flash.getIsCalling()) return;
                }

                flash.setIsCalling(false);
                startAction();

                break;
                case TelephonyManager.CALL_STATE_IDLE:
                flash.setIsCalling(false);
                stopActionIdle();

                break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                flash.setIsCalling(true);
                stopActionOffHook();

            }
        } catch (Exception e) {
            // Errors are reported, not rethrown, so the listener keeps receiving states.
            MyException.showErrorMsg(mContext, e);
        }
    }

    /**
     * Reread on every event, so a setting changed between calls applies to the next one.
     */
    private void initSettingValue() {
        setting.refreshInfo();

        power_flash = setting.getPower_flash_call();

        power_missed_call = setting.getCall_bool_missed_repeat();
        power_calling = setting.getEtc_bool_calling_off();
        power_shake = setting.getCall_bool_shake();

        call_int_shake_sensor = setting.getCall_int_shake_sensor();

        int_flash_start_time = setting.getCall_int_flash_start_time();
        int_flash_speed_time = setting.getCall_int_flash_speed_time();
        int_flash_missed_call_repeat = setting.getCall_int_missed_repeat_time();
        int_flash_max_repeat_time = setting.getCall_int_missed_max_time();
    }


    public void startAction() throws Exception {
        initSettingValue();

        if (power_flash) {
            if (int_flash_start_time == 0) {
                this.lightBellStart();
            } else {
                // The start time is in seconds, so 3 gives 3000 ms. FlashTimerTask then runs
                // lightBellStart on the Timer's own thread.
                int delay = int_flash_start_time * 1000;
                // A second RINGING for the same call replaces the pending start.
                if (this.flashTimer != null) this.flashTimer.cancel();
                this.flashTimer = new Timer();
                this.flashTimerTask = new FlashTimerTask();

                this.flashTimer.schedule(this.flashTimerTask, delay);
            }

        }

        // The sensor starts whether or not the flash is on.
        if (power_shake) {
            this.sensorStart();
        }
    }


    /**
     * Each stop runs only when its flag, as just reloaded, is on. Both stops are tried even if the
     * first throws. Only the last exception is reported, and nothing is rethrown.
     */
    public void stopAction() throws Exception {
        Exception e = null;

        if (power_flash) {
            try {
                this.flashStop();
            } catch (Exception ee) {
                e = ee;
            }
        }

        if (power_shake) {
            try {
                this.sensorStop();
            } catch (Exception see) {
                e = see;
            }
        }

        if (e != null) {
            MyException.showErrorMsg(mContext, e, false);
        }
    }

    public void stopActionOffHook() throws Exception {
        initSettingValue();

        IS_CALLING = true;

        this.stopAction();

        try {
            if (Constant.SHAKE_ANSWER_OK && setting.getCall_bool_shake_speaker()) {
                // The flag is consumed here, so the speaker is turned on once per shake-answered
                // call.
                Constant.SHAKE_ANSWER_OK = false;
                AudioManager manager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                manager.setSpeakerphoneOn(true); // 스피커 On
            }
        } catch (Exception ee) {
            MyException.showErrorMsg(mContext, ee, false);
        }
    }


    public void stopActionIdle() throws Exception {
        initSettingValue();

        // A call that went off-hook was answered (or made), so it is no missed call.
        boolean missed = !IS_CALLING;
        IS_CALLING = false;
        this.stopAction();

        if (missed && this.power_flash && this.power_missed_call) {
            // Example: repeat 60 and max 10 give a first alarm at now+60 s repeating every 60000
            // ms. The stop alarm lands at now+60 s+10 min, because cal was already advanced.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.SECOND, int_flash_missed_call_repeat);
            long startAt_interval = cal.getTimeInMillis();

            // 부재중 반복 알람 등록
            AlarmUtil.insertAlarmRepeat(mContext, "alarm.repeat.call", 11, startAt_interval, int_flash_missed_call_repeat * 1000);
            // 마지막 몇분뒤 OFF
            cal.add(Calendar.MINUTE, int_flash_max_repeat_time);
            long endAt_interval = cal.getTimeInMillis();
            AlarmUtil.insertAlarmOnce(mContext, "alarm.repeat.max.call", 21, endAt_interval, null);
        } else if (!this.setting.getPower_notification()) {// 알림 설정이 꺼진 상태일때만 종료
            // Kills this app's process, which also ends this singleton and any Timer.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public void lightBellStart() throws Exception {
        flash.setIsExit(false);
        flash.flashCall();
    }

    public void flashStop() throws Exception {
        // Cancels a pending delayed start first, so a call answered within the delay never
        // flashes.
        if (this.flashTimer != null) {
            this.flashTimerTask.cancel();
            this.flashTimerTask = null;
            this.flashTimer.cancel();
            this.flashTimer.purge();
            this.flashTimer = null;
        }

        flash.setIsExit(false);
        flash.flashStop();
    }

    private void sensorStart() throws Exception {
        // A new sensor is made on every start, and sensorStop drops it. One left from an earlier
        // RINGING of the same call is stopped first.
        if (this.shakeSensor != null) this.shakeSensor.sensorStop();
        this.shakeSensor = new ShakeSensor(mContext);
        this.shakeSensor.setShakeThreshold(this.call_int_shake_sensor);
        this.shakeSensor.sensorStart();

        if (this.shakeAni == null) {
            this.shakeAni = ShakeAni.getInstance(mContext);
        }
        this.shakeAni.showShakeAni();
    }

    private void sensorStop() throws Exception {
        if (this.shakeSensor != null) {
            this.shakeSensor.sensorStop();
            this.shakeSensor = null;
        }

        // Hides the animation even when no sensor was running.
        if (this.shakeAni == null) {
            this.shakeAni = ShakeAni.getInstance(mContext);
        }
        this.shakeAni.hideShakeAni();
    }

    // Timer task 함수구현
    class FlashTimerTask extends TimerTask {

        /**
         * Runs on the Timer thread; exceptions are reported there.
         */
        @Override
        public void run() {
            try {
                lightBellStart();
            } catch (Exception e) {
                MyException.showErrorMsg(mContext, e);
            }
        }
    }
}
