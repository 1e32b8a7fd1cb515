/*
 * Singleton that shows a small overlay square near the top-left of the screen and blinks it by
 * swapping two drawables every 250 ms. showShakeAni lazily builds the view, layout params and
 * window manager, adds the view and starts a Timer whose task posts a Runnable to the view, so
 * each swap runs on the view's own thread. hideShakeAni cancels the timer, removes the view and
 * clears the view and params so the next show rebuilds them. show and hide are meant to alternate,
 * since each show adds the view to the window again.
 */
package com.calderen.flashnotification2;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

public class ShakeAni {

	private Context mContext;	
	private Timer shakeTimer;
	
	private View mPopupView;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mParams;
	
	private boolean shake_on = false;
	/**
	 * The first caller's context is kept for the life of the process.
	 */
	private static ShakeAni instance;
	
	public static ShakeAni getInstance(Context context) {
		if (instance == null) {
			instance = new ShakeAni(context);
		}
		
		return instance;
	}
	
	private ShakeAni(Context context) {
		this.mContext = context;
	}
	
	public void showShakeAni() throws Exception {
		
		if (mPopupView == null) {
			mPopupView = new View(mContext);
			mPopupView.setBackgroundResource(R.drawable.shake_off);
		}

		if (mParams == null) {					
			int x = 0, y = 0, width = 0, height = 0;					
				
			x = 30; 
			y = 30;				
			// The square is 30 dp on each side, offset 30 pixels from the left and top edges
			// through the LEFT|TOP gravity.
			width = height = Common.convertDPtoPixel(mContext, 30);
			
			// From Android O, TYPE_APPLICATION_OVERLAY replaces TYPE_SYSTEM_ALERT for app
			// overlays.
			int type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			}
			
		    mParams = new WindowManager.LayoutParams(width, height, x, y,
		    		type,
		    		WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
		            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
		            PixelFormat.TRANSLUCENT);
		    mParams.gravity = Gravity.LEFT | Gravity.TOP;
		}

		if (mWindowManager == null) {
			mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		}

		mWindowManager.addView(mPopupView, mParams);					
		
		shakeTimer = new Timer();					
		ShakeTimerTask taskReady = new ShakeTimerTask();			
		// The first swap comes after 250 ms and then every 250 ms, so a full on/off blink takes
		// 500 ms.
		shakeTimer.schedule(taskReady, 250, 250);
	}
	
	public void hideShakeAni() throws Exception {		
		try {
			if (shakeTimer != null) {
				shakeTimer.cancel();
				shakeTimer.purge();
				shakeTimer = null;						
			}	
		} catch(Exception e) {
			MyException.showErrorMsg(mContext, e, false);
		}                       
		
		if (mWindowManager != null && mPopupView != null) { 
			mWindowManager.removeView(mPopupView);
			// Nulling both forces the next showShakeAni to create a fresh view and params.
			mPopupView = null;
			mParams = null;
		}		
	}
	
	class ShakeTimerTask extends TimerTask {
		@Override
		public void run() {		
			try {				
				// Timer runs on its own thread; post moves the drawable change onto the view's
				// thread.
				mPopupView.post(shakeImage);
			} catch(Exception e) {
				MyException.showErrorMsg(mContext, e);
			}			
		}
	}
	
	Runnable shakeImage = new Runnable() {
		public void run() {
			try {
				if (mPopupView != null) {
					// The first tick sets shake_off, which is already showing, so the first
					// visible change comes at 500 ms; hide does not reset the flag.
					if (shake_on) {					
						mPopupView.setBackgroundResource(R.drawable.shake_on);
						shake_on = false;
					} else {
						mPopupView.setBackgroundResource(R.drawable.shake_off);
						shake_on = true;
					}				
				}
			} catch(Exception e) {
				MyException.showErrorMsg(mContext, e);
			}			
		}
	};
}
