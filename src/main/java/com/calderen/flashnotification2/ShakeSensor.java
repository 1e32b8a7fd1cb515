/*
 * Accelerometer listener that detects a shake and then answers the ringing call by broadcasting a
 * headset-hook key press. sensorStart registers at game rate when the device has an accelerometer.
 * onSensorChanged samples only when more than 100 ms have passed, measures how fast the sum x+y+z
 * changes, and on the second sample over the threshold stops the sensor and calls answerCall, once
 * per instance. answerCall optionally vibrates, sets Constant.SHAKE_ANSWER_OK and sends a key-down
 * then a key-up broadcast.
 */
package com.calderen.flashnotification2;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.KeyEvent;

public class ShakeSensor implements SensorEventListener {

	private static final int DATA_X = SensorManager.DATA_X;
	private static final int DATA_Y = SensorManager.DATA_Y;
	private static final int DATA_Z = SensorManager.DATA_Z;

	/**
	 * Default 800; setShakeThreshold replaces it for later samples.
	 */
	private int SHAKE_THRESHOLD = 800;
			
	private SensorManager sensorManager;	
	private Sensor accelerormeterSensor;
	private Context mContext;
	/**
	 * Starts at 0, so the first gap spans the whole epoch-millisecond clock, the first speed is
	 * near zero and is never counted.
	 */
	private long lastTime;
	private float speed;
	private float lastX;
	private float lastY;
	private float lastZ;
	private float x;
	private float y;
	private float z;
	
	private boolean isAnswer = false;
	/**
	 * Never reset, so the two samples over the threshold need not be consecutive.
	 */
	private int shakeCount = 0;
	
	public ShakeSensor(Context context) throws Exception {
		this.mContext = context;		
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);		
		accelerormeterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}
	
	public void sensorStart() throws Exception {
		if (accelerormeterSensor != null)
			sensorManager.registerListener(this, accelerormeterSensor, SensorManager.SENSOR_DELAY_GAME);		
	}
	
	public void sensorStop() throws Exception {
		if (sensorManager != null)
		    sensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		try {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

				long currentTime = System.currentTimeMillis();
				long gabOfTime = (currentTime - lastTime);

				if (gabOfTime > 100) {

					lastTime = currentTime;

					x = event.values[DATA_X];
					y = event.values[DATA_Y];
					z = event.values[DATA_Z];

					// Float math: a change of 12 in the sum over 150 ms gives 12/150*10000 = 800,
					// which is not above 800, while a change of 13 gives about 867 and counts.
					speed = Math.abs(x + y + z - lastX - lastY - lastZ)
							/ gabOfTime * 10000;

					if (speed > SHAKE_THRESHOLD) {
						shakeCount++;
						// isAnswer is never cleared, so each instance answers at most once.
						if (shakeCount >= 2 && !isAnswer) {
							isAnswer = true;
							sensorStop();
							answerCall();
						}
					}

					// The baseline moves on every sampled event, so speed always compares against
					// the previous sample.
					lastX = event.values[DATA_X];
					lastY = event.values[DATA_Y];
					lastZ = event.values[DATA_Z];
				}
			}
		} catch(Exception e){
			MyException.showErrorMsg(mContext, e);
		}				
	}

	public void setShakeThreshold(int val) {
		SHAKE_THRESHOLD = val;
	}
	
	private void answerCall() {	
		
		SettingInfo setting = SettingInfo.getInstance(mContext);
		setting.refreshInfo();
		if (setting.getCall_bool_shake_vib()) {
			try {
				Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
				// Off 50 ms, buzz 200, off 50, buzz 200, off 50, played once.
				long[] patten = { 50, 200, 50, 200, 50 };
				vibrator.vibrate(patten, -1);
			} catch (Exception e) {
				MyException.showErrorMsg(mContext, e);
			}
		}
		
		// Set before the key broadcasts go out.
		Constant.SHAKE_ANSWER_OK = true;

		try {
			// Down then up together make one full headset-button press; each is sent ordered and
			// with no receiver permission.
			Intent new_intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			new_intent.putExtra(Intent.EXTRA_KEY_EVENT,	new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
			mContext.sendOrderedBroadcast(new_intent, null);
		} catch (Exception e) {
			MyException.showErrorMsg(mContext, e);
		}

		try {
			Intent answer = new Intent(Intent.ACTION_MEDIA_BUTTON);
			answer.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
			mContext.sendOrderedBroadcast(answer, null);
		} catch (Exception e) {
			MyException.showErrorMsg(mContext, e);
		}
	}
}
