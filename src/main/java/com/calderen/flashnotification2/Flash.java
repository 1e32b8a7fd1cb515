/*
 * Runs one flash notification session: a caller-specific guard checks whether flashing is allowed,
 * then a camera flash backend is picked, a screen overlay and wake lock are set up, and a
 * repeating timer toggles light and screen colour until a blink count is reached. A second timer
 * ends any session after a fixed delay. The timer threads change light state under the object's
 * monitor, and they post every overlay or colour change to a Handler, which runs it on that
 * Handler's looper. A session ends only through flashStop, which releases the camera, timers,
 * overlays and wake lock, and may end the whole process.
 */
package com.calderen.flashnotification2;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.calderen.flashnotification2.flash.FlashAutoFocus;
import com.calderen.flashnotification2.flash.FlashBase;
import com.calderen.flashnotification2.flash.FlashDefault;
import com.calderen.flashnotification2.flash.FlashDroid;
import com.calderen.flashnotification2.flash.FlashSurfaceTexture;
import com.calderen.flashnotification2.flash.FlashSurfaceView;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Flash {
	/**
	 * Single shared instance; every caller after the first gets the object built with the first
	 * caller's Context.
	 */
	private static Flash instance = null;
	
	private PowerManager pm;
	private PowerManager.WakeLock wakeLock;
	private Context mContext = null;

	// 1: 켜짐, 2: 꺼짐, 8: 정지됨, 9: 에러
	private int _lightState = 0;
	private Timer lightTimer;
	private LightTimerTask lightTimerTask;
	private boolean _isStop = false;
	/**
	 * _flashCount counts off-to-on transitions in the current session; the session stops on the
	 * transition that pushes it past _endCount.
	 */
	private int _flashCount = 0;
	private int _endCount = 0;

	private SettingInfo setting ;
	private FlashInfoVO flashInfo ;
	private FlashScreen flashScreen ;
	private ForceStop forceStop ;
	private SurfaceView sSurfaceView = null;

	public boolean isActive = false;
	private Timer stopTimer;
	private boolean isExit = false;
	private boolean isCall = false;

	private FlashBase flashBase;

	/**
	 * The messages that MyInnerHandler.handleMessage dispatches.
	 */
	static final public int CHANGE_COLOR_ON = 1;
	static final public int CHANGE_COLOR_OFF = 2;
	static final public int FORCE_STOP_HIDE = 3;
	static final public int FORCE_STOP_SHOW = 4;
	static final public int BLINK_SCREEN_HIDE = 5;
	static final public int BLINK_SCREEN_SHOW = 6;
	
	/**
	 * Created while the constructor runs, so it uses the looper of the thread that first calls
	 * getInstance; timer threads post here so overlay and colour work runs on that looper.
	 */
	private MyInnerHandler stopHandler = new MyInnerHandler(this);
    static class MyInnerHandler extends Handler {
        WeakReference<Flash> mFlash;

        MyInnerHandler(Flash f) { 
        	mFlash = new WeakReference<Flash>(f); 
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the Flash object be collected even while messages are still
            // queued; those messages are then dropped.
            Flash flash = mFlash.get();
            if (flash == null) {return;}
            try{
	            switch(msg.what) {
	            case CHANGE_COLOR_ON: flash.changeColor(true); break;
	            case CHANGE_COLOR_OFF: flash.changeColor(false); break;
	            case FORCE_STOP_HIDE: flash.hideForceStop(); break;
	            case FORCE_STOP_SHOW: flash.showForceStop(); break;
	            case BLINK_SCREEN_HIDE: flash.hideBlinkScreen(); break;
	            case BLINK_SCREEN_SHOW: flash.showBlinkScreen(); break;
	            }
            } catch (Exception e){
				// Any failure in an overlay or colour step ends the whole session instead of
				// leaving the overlay half shown.
				MyException.showErrorMsg(flash.mContext, e, false);
				flash.flashStop();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Touching the force-stop view only marks the state as stopped (8); the next light tick sees
     * that state and calls flashStop. Returning false leaves the touch event unconsumed.
     */
    private View.OnTouchListener mViewTouchListener = new View.OnTouchListener() {
    	@Override
    	public boolean onTouch(View v, MotionEvent event) {
    		_lightState = 8;
			return false;
    	}
    };
    
    private Flash(Context context){
	    mContext = context;
		setting = SettingInfo.getInstance(context);
		flashScreen = FlashScreen.getInstance(context);
		flashInfo = FlashInfoVO.getInstance(context);
		forceStop = ForceStop.getInstance(context);
    }

    /**
     * Not synchronized; the first call fixes the Context used for system services and
     * startActivity for the life of the process.
     */
    public static Flash getInstance(Context context){
    	if(instance==null){
    		instance = new Flash(context);
    	}
    	return instance;
    }
 
    /**
     * Adds a 1x1, non-touchable overlay SurfaceView only when none exists, for backends that need
     * a live surface to drive the flash.
     */
    private void addSurfaceView(){
		if(sSurfaceView==null){
			sSurfaceView = new SurfaceView(mContext);
	        // Set the width/height to 1 pixel
	        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
	            1, 1, 
	            0, 0, 
	            WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
	            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, 
	            PixelFormat.TRANSLUCENT);

	        params.gravity = 8;

	        // Get a reference to the WindowManager's service
	        WindowManager wm = (WindowManager) mContext
	            .getSystemService(Context.WINDOW_SERVICE);

	        try{
		        // Add the SurfaceView holder to the window manager.
		        wm.addView(sSurfaceView, params);
			} catch (Exception e){
				MyException.showErrorMsg(mContext, e, false);
			}
		}
	}
	
	private void removeSurfaceView(){
		if (sSurfaceView != null){
			try{
				WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				wm.removeView(sSurfaceView);
	            // The field is cleared only after removeView succeeds, so a failed removal keeps
	            // the reference.
	            sSurfaceView = null;
			} catch (Exception e) {
				MyException.showErrorMsg(mContext, e, false);
			}   
		}
	}
	/**
	 * Chooses the flash backend from the flash-type setting, with unknown values falling back to
	 * FlashDefault, and returns whatever initCam reports. Type 2 needs Honeycomb or later and
	 * otherwise returns false with no backend set.
	 */
	public boolean initLight(){
		boolean isOk = false;
		try{
			int flashType = setting.getEtc_int_flash_type();
			switch(flashType){
				case 1: flashBase = FlashDefault.getInstance(mContext); break;
				case 2: if(Constant.ANDROID_VERSION >= Build.VERSION_CODES.HONEYCOMB){ flashBase = FlashSurfaceTexture.getInstance(mContext); }else{ return false; } break;
				// The overlay surface must exist before the backend receives it, so addSurfaceView
				// runs first.
				case 3: addSurfaceView(); flashBase = FlashSurfaceView.getInstance(mContext); flashBase.setSurfaceView(sSurfaceView); break;
				case 4: flashBase = FlashAutoFocus.getInstance(mContext); break;
				case 5: flashBase = FlashDroid.getInstance(mContext); break;
				default: flashBase = FlashDefault.getInstance(mContext); break;
			}   
			isOk = flashBase.initCam();
		} catch (Exception e) {
			MyException.showErrorMsg(mContext, e, false);
			isOk = false;
		}
		return isOk;
	}
	
	/**
	 * One tick of camera blinking, called from the light timer: state 2 (off) turns the light on
	 * and counts a blink, state 1 turns it off, and any other state ends the session. With speed 2
	 * and duration 3.0, _endCount is 6, so the seventh off-to-on tick calls flashStop instead of
	 * lighting.
	 */
	synchronized public void lightOnOff() throws Exception{
		if(!_isStop){// 강제운영된 경우는 다음 옵션에서 실행하지 않음.
			if(flashBase!=null && flashBase.isValidate()){
				if(_lightState == 2){
					_lightState = 1;
					_flashCount++;
					// 제한 횟수를 넘어가면 플래시 그리고 점멸 스크린 종료
					if(_flashCount > _endCount){
						flashStop();
					}else{
						flashBase.flashOn();
						if(flashInfo.get_V_SCREEN_COLOR()!=0){
							stopHandler.sendEmptyMessage(CHANGE_COLOR_ON);
						}
					}
				} else if(_lightState == 1){
					_lightState = 2;
					flashBase.flashOff();
					if(flashInfo.get_V_SCREEN_COLOR()!=0){ 
						stopHandler.sendEmptyMessage(CHANGE_COLOR_OFF);
					}
				} else{
					flashStop();
				}
			} else{
				// An unusable backend sets the error state; the next tick then calls flashStop,
				// which may kill the process.
				_lightState = 9;
			}
		}
	}

	/**
	 * Same toggle and counting as lightOnOff but only for the screen colour, used when the session
	 * is screen-only and no camera was opened.
	 */
	synchronized public void screenOnOff() throws Exception{
		if(!_isStop){// 강제운영된 경우는 다음 옵션에서 실행하지 않음.
			if(_lightState == 2){
				_lightState = 1;
				_flashCount++;

				if(_flashCount > _endCount){
					flashStop();
				}else{
					if(flashInfo.get_V_SCREEN_COLOR()!=0){
						stopHandler.sendEmptyMessage(CHANGE_COLOR_ON);
					}
				}
			} else if(_lightState == 1){
				_lightState = 2;
				if(flashInfo.get_V_SCREEN_COLOR()!=0){
					stopHandler.sendEmptyMessage(CHANGE_COLOR_OFF);
				}
			} else{
				flashStop();
			}
		}
	}	
	
	/**
	 * 전화수신 1회만 체크함 전용
	 * @throws Exception
	 */
	public void flashCall() throws Exception {
		// The incoming-call path skips the screen-on check used by other events and adds the
		// ringer-mode check.
		if(checkRestrictCall()){
			flashInfo.setFlashInfo(1, false);
			flashStart();
		}
	}
	
	/**
	 * 부재중 전화, 일정 간격주기로 체크함 전용
	 * @throws Exception
	 */
	public void flashCallRepeat() throws Exception {
		if(checkRestrict()){
			flashInfo.setFlashInfo(2, false);
			flashStart();
		}
	}

	/**
	 * SMS 발전용 Receiver
	 * @param action
	 * @throws Exception
	 */
	public void flashSMS(int action) throws Exception {
		if (checkRestrict() ){
			flashInfo.setFlashInfo(action, false);
			flashStart();
		}
	}
	
	/**
	 * Notification 발전용 Receiver
	 * @param appInfo
	 * @param action
	 * @throws Exception 
	 */
	public void flashApp(AppInfoVO appInfo, int action) throws Exception{
		if (checkRestrict() ){
			flashInfo.setFlashInfo(appInfo, action);
			flashStart();
		}
	}
	
	/**
	 * 전화, 문자, 어플 데모 and 즉시 버튼 기능(푸쉬 관련 no class)
	 * @param gubun
	 * @throws Exception 
	 */
	public void flashDemo(int gubun) throws Exception {
		// Demo and instant runs skip the time, battery and call checks and need only an idle
		// object: no active session, no timer and no backend.
		if(!isActive && lightTimer==null && flashBase==null){
			flashInfo.setFlashInfo(gubun, true);
			doActionStart();
		}
	}
	
	public void flashDemo(int gubun, AppInfoVO appInfo) throws Exception {
		if(!isActive && lightTimer==null && flashBase==null){
			flashInfo.setFlashInfo(appInfo, gubun);
			doActionStart();
		}
	}

	/**
	 * start
	 * @throws Exception 
	 */
	private void flashStart() throws Exception {
		// When the event is not action 1 and a screen colour is set, the Wakeup activity is
		// started if the screen is off or the keyguard is showing, carrying the package name and
		// action as extras.
		if (flashInfo.get_V_ACTION()!=1 && flashInfo.get_V_SCREEN_COLOR() != 0){
			if(pm==null) { pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);	}
			if (!pm.isScreenOn()){ // 1. 화면이 꺼져있을때
				Intent intent = new Intent(mContext, Wakeup.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("PKG_NAME", flashInfo.get_V_PKG_NAME());
				intent.putExtra("ACTION", flashInfo.get_V_ACTION());
				mContext.startActivity(intent);
			} else { // 2. 화면이 켜져있을떄
				try{
			        KeyguardManager keyguardManager =(KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
					if(keyguardManager.inKeyguardRestrictedInputMode()){// 2.1 잠금화면 상태일때
						Intent intent = new Intent(mContext, Wakeup.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("PKG_NAME", flashInfo.get_V_PKG_NAME());
						intent.putExtra("ACTION", flashInfo.get_V_ACTION());
						mContext.startActivity(intent);
					}
				} catch (Exception e) {
					MyException.showErrorMsg(mContext, e);
				}
			}
		}
		// Flashing starts whether or not Wakeup was launched; the ad check runs after it.
		doActionStart();
		showFullAD();
	}

	public void doActionStart() throws Exception{
		//3. 실제 플래시 작동 시작 1.화면 처리가 끝났거나 2. 잠금화면이아닐때 or 3.화면이 꺼졌을때
		if(!flashInfo.get_V_ONLY_SCREEN()){
			// Screen-only sessions never open the camera; otherwise a backend that fails to
			// initialise ends the session at once.
			if(!initLight()){
				flashStop();//카메라가 접근안될때 or 버전 안될때 에러처리
				return;
			}
		}
		try{
			if(pm==null) { pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);}
			if (!pm.isScreenOn()){ // 화면이 꺼져있을때
				// A partial wake lock is taken only while the screen is off, so the CPU keeps
				// running the timers; flashStop releases it.
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fls");
				wakeLock.acquire();
			}
		} catch(Exception e) {
			MyException.showErrorMsg(mContext, e, false);
		}

		isActive = true;

		// 60초 후 자동 종료
		stopTimer = new Timer();
		StopTimerTask stop = new StopTimerTask();
		// Upper bound of 60 seconds on any session, whatever count the speed and duration give.
		stopTimer.schedule(stop, 60000L);

		//SET STATE OF LIGHT
		if(flashInfo.get_V_SCREEN_COLOR()!=0){
			stopHandler.sendEmptyMessage(BLINK_SCREEN_SHOW);
		}
		if(setting.getEtc_bool_force_stop()){stopHandler.sendEmptyMessage(FORCE_STOP_SHOW);}
		_isStop = false;
		// Starting in state 2 makes the first tick an off-to-on transition, so the first blink
		// happens one period after scheduling.
		_lightState = 2;
		_flashCount = 0;
		// Total blinks equal speed times duration, rounded up: speed 3 and duration 1.5 give
		// ceil(4.5) = 5.
		_endCount = (int) Math.ceil(flashInfo.get_V_SPEED() * flashInfo.get_V_DURATION());
		// 일종의 타이머돌면서. 작동(시작)
		lightTimer = new Timer();
		lightTimerTask = new LightTimerTask();
		// Tick period in milliseconds uses integer division: speed 2 gives 250 ms, speed 3 gives
		// 166 ms. A zero speed throws ArithmeticException here, after isActive and the stop timer
		// have been set.
		int ratio = 500 / flashInfo.get_V_SPEED();
		if(flashInfo.get_V_DURATION()<1.0F){
			// Durations below one second shorten the period as well: speed 2 and duration 0.5 give
			// 250 * 0.5 = 125 ms, with _endCount ceil(1.0) = 1.
			ratio = (int) ((500 / flashInfo.get_V_SPEED()) * flashInfo.get_V_DURATION());
		}
		lightTimer.schedule(lightTimerTask, ratio, ratio);
	}
	
	/**
	 * Every check must pass. isRingerMode is true only when the ringer option is on and the ringer
	 * is audible, so calls flash only in silent or vibrate mode, at ring volume 0, or when the
	 * option is off.
	 */
	private boolean checkRestrictCall(){
		return
		!isActive 
		&& lightTimer==null 
		&& flashBase==null 
		&& checkTime()
		&& !isCalling()
		&& checkBattery()
		&& !isRingerMode();
	}
	
	/**
	 * Used for repeated, SMS and app events; unlike the call guard it refuses while the screen is
	 * on, when the screen-off option is set.
	 */
	private boolean checkRestrict(){
		return
		!isActive 
		&& lightTimer==null 
		&& flashBase==null 
		&& checkTime() 
		&& !isScreenOn()
		&& !isCalling()
		&& checkBattery();
	}
	
	private boolean isRingerMode(){
		boolean bool = false;
		try{
			if(setting.getCall_bool_ringer_mode()){
				AudioManager audio = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
				int ringVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
				int ringMode = audio.getRingerMode();
				// A ring volume of 0 counts as silent even in normal ringer mode.
				if(ringVolume==0 || ringMode==AudioManager.RINGER_MODE_SILENT || ringMode==AudioManager.RINGER_MODE_VIBRATE){
					bool = false;
				}else{
					bool = true;
				}
			} 
		}catch (Exception e) {
			MyException.showErrorMsg(mContext, e, false);				
		}
		return bool;
	}
	
	/**
	 * Returns true only when the screen-off option is set and the screen is on; with the option
	 * off it is always false.
	 */
	private boolean isScreenOn(){
		boolean isForceRun = false;
		try{
			if(setting.getEtc_bool_screen_off()){
				if(pm==null) { pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);	}
				if(pm.isScreenOn()){
					isForceRun = true;
				} else{
					isForceRun = false;
				}
			}    			
		} catch (Exception e) {
			MyException.showErrorMsg(mContext, e, false);				
		}
		return isForceRun;
	}
	
	public boolean checkTime() {
		boolean bool = true;
		try {
			String timeStart = setting.getEtc_work_time_start().replaceAll(":", "");
			String timeEnd = setting.getEtc_work_time_end().replaceAll(":", "");

			DateFormat dateTime = new SimpleDateFormat("HHmm");
			Calendar cal = Calendar.getInstance();

			String hhmm = dateTime.format(cal.getTime());

			int intTimeStart = Integer.valueOf(timeStart);
			int intTimeEnd = Integer.valueOf(timeEnd);
			int intHhmm = Integer.valueOf(hhmm);

			// Times are compared as HHmm integers, and a window with start below end is inclusive
			// at both ends: 0900 to 1800 allows 0900 and 1800.
			if(intTimeStart<intTimeEnd){
				if(intTimeStart<=intHhmm && intHhmm<=intTimeEnd){
					bool =  true;
				}else{
					bool =  false;
				}
			}else{
				// Otherwise the window wraps midnight: 2200 to 0700 allows 0300 and 2300 but
				// blocks 1200, and equal start and end allow every time.
				if(intTimeEnd<intHhmm && intHhmm<intTimeStart){
					bool = false;
				}else{
					bool = true;
				}
			}
						
		} catch (Exception e) {
			// A parse or format failure allows flashing but still calls flashStop.
			bool =  true;
			flashStop();
		}
		
		//방해금지 알림은 하루에 한번씩.
		try{
			DateFormat dateTime = new SimpleDateFormat("yyyyMMdd");
			Calendar cal = Calendar.getInstance();
			String yyyyMMdd = dateTime.format(cal.getTime());
			// The toast is shown only when flashing is blocked and the stored notice date is not
			// today; today's date is then written under E06.
			if(!bool && !yyyyMMdd.equals(setting.getEtc_work_time_notice())){//방해금지 시간대 이면서 오늘 토스트 메세지를 안띄웠으면...				
				setting.setInfo("E06", yyyyMMdd);
				MyException.showToastMsg(mContext, R.string.alert_not_working);
			}	    	
			
		}catch (Exception e) {
			MyException.showErrorMsg(mContext, e, false);
			flashStop();
		}
		
		return bool;
	}
	
	public boolean checkBattery() {
		boolean isServiceOk = true;
		try {
			// A saver value of 0 turns the battery check off; any other value is a percentage
			// threshold.
			if(setting.getEtc_int_battery_saver() == 0){
				isServiceOk =  true;
			}else{
				Intent intent = mContext.getApplicationContext().
				registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				int batLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				// A level at or below the threshold refuses; a missing level reads as -1 and also
				// refuses. The toast appears only while the battery-message setting is true, after
				// which E12 is written false, and a later healthy reading writes E12 true again.
				if(setting.getEtc_int_battery_saver()>=batLevel){// 1. 배터리가 일정 이하일때 서비스 중지(0)
					isServiceOk =  false;
					if(setting.getEtc_bool_battery_msg()){
						MyException.showToastMsg(mContext, R.string.alert_not_work_battery);
						setting.setInfo("E12", false);
					}
				}else{// 2. 배터리 정상일때 서비스 시작
					if(!setting.getEtc_bool_battery_msg()){
						setting.setInfo("E12", true);
					}
				}
			}  	
		} catch (Exception e) {
			isServiceOk = true;
			MyException.showErrorMsg(mContext, e, false);	
		}
		return isServiceOk;
	}
	
	/**
	 * stop
	 * 캠, SurfaceView, 기타 변수 등 클리어링
	 */
	synchronized public void flashStop() {
		// _isStop set first makes any tick already running skip its toggle. Each release step has
		// its own try, so one failure does not skip the rest; failures mark state 9.
		_isStop = true;
		try{
			// The task is cancelled before its timer, and the timer is purged so no cancelled task
			// stays queued.
			if (lightTimer != null) {
				lightTimerTask.cancel();
				lightTimerTask = null;
				lightTimer.cancel();
				lightTimer.purge();
				lightTimer = null;
			} 
			if (stopTimer != null) {
				stopTimer.cancel();
				stopTimer.purge();
				stopTimer = null;
			}
		} catch(Exception e){
			_lightState = 9;
			MyException.showErrorMsg(mContext, e, false);
		}
		
		try{
			if(flashInfo.get_V_SCREEN_COLOR() !=0 ) {
				stopHandler.sendEmptyMessage(BLINK_SCREEN_HIDE);
			}
		} catch(Exception e){
			_lightState = 9;
			MyException.showErrorMsg(mContext, e, false);
		}
		
		try{
			stopHandler.sendEmptyMessage(FORCE_STOP_HIDE);
		} catch(Exception e){ 
			_lightState = 9;			
			MyException.showErrorMsg(mContext, e, false);	
		}

		try{
			// A failed camera release still removes the overlay surface, clears the backend and
			// marks the object inactive, so the idle guards can pass again.
			if(flashBase!=null)flashBase.camRelease();
		}catch(Exception e){
			_lightState = 9;
			MyException.showToastMsg(mContext, "Fail of flash release");
		}finally{
			removeSurfaceView();
			flashBase=null;
			isActive = false;	 
		}

		try{
			if(Wakeup.activity != null){
				Wakeup.activity.finish();
				Wakeup.activity=null;
			}
		}catch(Exception e){
			MyException.showErrorMsg(mContext, e, false);
		}
		
		try{
			if(wakeLock != null){
				wakeLock.release();
				wakeLock = null;
			}
		} catch(Exception e){
			MyException.showErrorMsg(mContext, e, false);
		}

		// While a call is flagged, the state is left unchanged. Otherwise an exit request or an
		// error state ends the process, and any other stop leaves state 8 so a further tick cannot
		// restart blinking.
		if(!getIsCalling()){
			if(getIsExit() || _lightState == 9){
				android.os.Process.killProcess(android.os.Process.myPid());
			}else{
				// 강제 종료됨 or 카메라 에러가 발생됨...
				_lightState = 8;//이걸 두어야 2번이상 앱등 눌러도 안됨
			}
		}
	}

	public void setIsExit(boolean exit) {
		this.isExit = exit;
	}

	private boolean getIsExit() {
		return isExit;
	}

	/**
	 * Call blocking applies only when the calling-off option is set; the call flag itself comes
	 * from setIsCalling.
	 */
	private boolean isCalling(){
		boolean isForceRun = false;
		if(setting.getEtc_bool_calling_off()){
			if(getIsCalling()) isForceRun = true;
		}
		return isForceRun;
	}

	public void setIsCalling(boolean call) {
		this.isCall = call;
	}

	public boolean getIsCalling() {
		return isCall;
	}

	/**
	 * Runs on the Timer's own thread. lightOnOff, screenOnOff and flashStop share the object's
	 * monitor, so a tick and a stop never interleave.
	 */
	class LightTimerTask extends TimerTask {
		@Override
		public void run(){
			try {
				// An active call ends the session at the next tick only while the calling_off
				// option (E08) is on.
				if(isCalling()){//전화 통화중이면 플래시 종료
					flashStop();
				} else if(_lightState == 1 || _lightState == 2){
					if(flashInfo.get_V_ONLY_SCREEN()){
						screenOnOff();
					} else {
						lightOnOff();
					}
				} else {
					flashStop();
				}
			} catch (Exception e) {
				_lightState = 9;
				flashStop();
			}
		}
	}
	
	/**
	 * Marks the session stopped so the next light tick calls flashStop; nothing is released here.
	 */
	public void setForceStop(boolean cancel){
		_lightState = 8;
	}


	/**
	 * Called through FORCE_STOP_SHOW on the handler's looper; the touch listener attached here is
	 * what stops the session.
	 */
	public void showForceStop() throws Exception {
		forceStop.showForceStop(mViewTouchListener, setting.getEtc_force_stop_position());
	}

	private void hideForceStop() throws Exception {
		forceStop.hideForceStop();
	}

	public void showBlinkScreen() throws Exception {
		flashScreen.showBlinkScreen(flashInfo.get_V_SCREEN_COLOR(), flashInfo.get_V_SCREEN_THICK());
	}

	private void hideBlinkScreen() throws Exception {
		flashScreen.hideBlinkScreen();		
	}

	public void changeColor(boolean isOn) {
		flashScreen.changeColor(isOn);
	}

	private void showFullAD(){
		try{
			// Only action 11 (app) and action 4 (SMS) events can open the ad, and only in about 10
			// percent of runs, for users without the plus setting.
			if(flashInfo.get_V_ACTION()==11 || flashInfo.get_V_ACTION()==4){//sms, App
				Random rnd = new Random();
				int bingo = rnd.nextInt(100);
				int bingoNum = 10;
		        if(bingo<bingoNum && !setting.isPlus()){
		            DateFormat dateTime = new SimpleDateFormat("yyyyMMdd");
					Calendar cal = Calendar.getInstance();
					String yyyyMMdd = dateTime.format(cal.getTime());
					long currentTime = cal.getTimeInMillis();	
					
					// 도배 방지
	        		try{
	        			long adOpenedTime = setting.getAd_on_opend(); 
	        			// A stored opened time later than now skips the ad for this event.
	        			if(currentTime<adOpenedTime){return;}
	        		}catch (Exception e){
	        			MyException.showErrorMsg(mContext, e, false);
	        		}
	        		
					if(flashInfo.get_V_ACTION()==11){
				        String[] items = setting.getAd_app_count_per_day().split("_");
						String lastDay = items[0];
						int appCount = Integer.valueOf(items[1]);
						
						if(yyyyMMdd.equals(lastDay)){
							int listSize = setting.getApp_list_size();
							if(listSize==0){return;}
							// App ads are capped per day at half the app list size, rounded up: 5
							// apps allow 3. The count is stored as "yyyyMMdd_n" and restarts at 1
							// on a new day.
							int length = (int) Math.ceil((float)listSize/2);//어플갯수/2(올림) 이하에서만 보여준다
							if(appCount>=length){return;}
							setting.setInfo("F01",yyyyMMdd+"_"+(appCount+1));
						}else{
							setting.setInfo("F01",yyyyMMdd+"_1");
						}
					}else if(flashInfo.get_V_ACTION()==4){
				        String[] items = setting.getAd_sms_count_per_day().split("_");
						String lastDay = items[0];
						int smsCount = Integer.valueOf(items[1]);
						if(yyyyMMdd.equals(lastDay)){
							// SMS ads are limited to one per day using the same date-and-count
							// string.
							if(smsCount>=1){return;}
							setting.setInfo("F02",yyyyMMdd+"_"+(smsCount+1));
						}else{
							setting.setInfo("F02",yyyyMMdd+"_1");
						}
					}
					
					Intent intent = new Intent(mContext, ActivityAds.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}	
			}
		} catch (Exception e) {
			MyException.showErrorMsg(mContext, e, false);	
		}
	}

	/**
	 * Scheduled once by doActionStart so a session always ends through flashStop after the delay.
	 */
	class StopTimerTask extends TimerTask {
		@Override
		public void run(){
			flashStop();
		}
	}


	private void testAD(){
		try{
			Intent intent = new Intent(mContext, ActivityAds.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}catch (Exception e){
			MyException.showErrorMsg(mContext, e, false);
		}
	}
}
