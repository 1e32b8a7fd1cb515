/*
 * Collects accelerometer readings and keeps the shake strengths that pass a threshold, then
 * reports their average on demand. getInstance creates one shared instance. sensorStart registers
 * it for game-rate updates and sensorStop unregisters it. onSensorChanged accepts one reading per
 * interval of more than 100 ms, turns the change in the summed axes into a speed, and stores
 * speeds above 400 in a vector. getSensitive averages that vector and empties it.
 */
package com.calderen.flashnotification2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Vector;

public class ShakeSensorSimulate implements SensorEventListener {

	/**
	 * A speed must be strictly greater than this to be stored, and getSensitive returns it when
	 * nothing was stored.
	 */
	private static final int SHAKE_THRESHOLD = 400;
	private static final int DATA_X = SensorManager.DATA_X;
	private static final int DATA_Y = SensorManager.DATA_Y;
	private static final int DATA_Z = SensorManager.DATA_Z;
	private SensorManager sensorManager;
	private Sensor accelerormeterSensor;
	private Context mContext;

	private static ShakeSensorSimulate _INSTANCE = null;

	private float x;
	private float y;
	private float z;

	private float lastX;
	private float lastY;
	private float lastZ;

	private float speed;

	private long lastTime;

	Vector<Float> vector;

	private ShakeSensorSimulate(Context context) throws Exception {
		mContext = context;
		vector = new Vector<Float>();

		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		accelerormeterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	/**
	 * The context given on the first call is kept, and later calls ignore theirs until
	 * removeInstance clears the shared reference.
	 */
	public static ShakeSensorSimulate getInstance(Context context) throws Exception {
		if (_INSTANCE == null) {
			_INSTANCE = new ShakeSensorSimulate(context);
		}
		return _INSTANCE;
	}

	public static void removeInstance() {
		_INSTANCE = null;
	}

	public void sensorStart() throws Exception {
		// On a device without an accelerometer getDefaultSensor gives null, so starting does
		// nothing.
		if (accelerormeterSensor != null) {
			sensorManager.registerListener(this, accelerormeterSensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void sensorStop() throws Exception {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		try {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				long currentTime = System.currentTimeMillis();
				long gabOfTime = currentTime - lastTime;

				// lastTime starts at 0, so the first event is always accepted. After that,
				// readings 100 ms or less after the last accepted one are dropped.
				if (gabOfTime > 100) {
					lastTime = currentTime;

					x = event.values[DATA_X];
					y = event.values[DATA_Y];
					z = event.values[DATA_Z];

					// Example: the axis sum goes from 9.8 to 15.8 over 125 ms, so 6/125*10000 =
					// 480, which is stored. A change of 5.0 gives 400, which is not. The first
					// reading is compared against zeros.
					speed = (Math.abs(x + y + z - lastX - lastY - lastZ) / gabOfTime) * 10000;

					if (speed > SHAKE_THRESHOLD) {
						addSpeed(speed);
					}

					lastX = event.values[DATA_X];
					lastY = event.values[DATA_Y];
					lastZ = event.values[DATA_Z];
				}
			}
		} catch (Exception e) {
			MyException.showErrorMsg(mContext, e);
		}
	}

	private synchronized void addSpeed(float sensitive) {
		vector.add(sensitive);
	}

	/**
	 * Example: stored speeds of 500 and 700 give 600, and an empty vector gives 400. Each call
	 * starts a new window because the vector is cleared.
	 */
	public int getSensitive() throws Exception {
		int size = vector.size(); // 몇개가 있니?

		float sum = 0;

		for (int i = 0; i < size; i++) {
			sum += vector.get(i); // 다 더하고
		}

		vector.clear();

		int ret;

		if (size != 0) {
			ret = (int) (sum / size); // 평균점수
		} else {
			ret = SHAKE_THRESHOLD;
		}

		return ret;
	}
}
