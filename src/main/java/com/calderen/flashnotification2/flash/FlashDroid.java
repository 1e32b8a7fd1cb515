/*
 * Drives the flashlight without the Camera API, using the platform hardware service reached
 * through reflection. initCam resolves the service and its get and set flashlight methods. flashOn
 * and flashOff call the setter while the service is held, and camRelease drops the service. None
 * of this touches FlashBase's cam or params, so isValidate always returns true.
 */
package com.calderen.flashnotification2.flash;

import android.content.Context;
import android.os.IBinder;

import com.calderen.flashnotification2.MyException;
import com.calderen.flashnotification2.R;

import java.lang.reflect.Method;

public class FlashDroid extends FlashBase {
    private static FlashDroid flashDroid;
    
    private Object svc = null;
    private Method getFlashlightEnabled = null;
    private Method setFlashlightEnabled = null;
    /**
     * A separate field from FlashBase's private active flag. initCam, camRelease and isActive are
     * overridden to use this one.
     */
    private boolean active;
    
    public static FlashDroid getInstance(Context context) {
        if (flashDroid == null) {
            flashDroid = new FlashDroid(context);
        }

        return flashDroid;
    }

    private FlashDroid(Context context) {
        super(context);
    }
    
    @Override
    public void afterCamOpen() {
    }

    @Override
    public void beforeCamRelease() {
    }
    
    /**
     * Returns true only when the getter returns Boolean true. Any exception, such as calling it
     * before initCam when the method is still null, gives false.
     */
    public boolean isEnabled() {
        boolean result = false;
        
        try {
            Object object = getFlashlightEnabled.invoke(svc);
            result = object.equals(true);
        } catch (Exception e) {
        }
        
        return result;
    }
    
	@Override
    public boolean initCam() {
        boolean success = true;

        if (active) {
            success = false;
        } else {
            try {
                // 하드웨어 서비스의 플래시 메서드를 리플렉션으로 가져온다
                Class<?> sm = Class.forName("android.os.ServiceManager");
                Method getService = sm.getMethod("getService", String.class);
                Object hwBinder = getService.invoke(null, "hardware");

                Class<?> hwsstub = Class.forName("android.os.IHardwareService$Stub");
                Method asInterface = hwsstub.getMethod("asInterface", IBinder.class);
                // The same steps the platform uses to turn a service binder into its interface:
                // the stub's static asInterface wraps the binder.
                svc = asInterface.invoke(null, hwBinder);

                Class proxy = svc.getClass();
                getFlashlightEnabled = proxy.getMethod("getFlashlightEnabled");
                setFlashlightEnabled = proxy.getMethod("setFlashlightEnabled", boolean.class);
                
                afterCamOpen();

                active = true;
            } catch (Exception e) {
                // Only the service is cleared. Methods already resolved stay, but flashOn and
                // flashOff check svc first.
                if (svc != null) {
                    svc = null;
                }

                success = false;
                
                MyException.showErrorMsg(mContext, e, false);
                MyException.showToastMsg(mContext, R.string.alert_try_reboot);
            }
        }

        return success;
    }

    @Override
    public void camRelease() {
        try {
            flashOff();

            beforeCamRelease();

            // Releasing only drops the service reference. The next initCam resolves everything
            // again.
            if (svc != null) {
                svc = null;
            }
        } catch (Exception e) {
            MyException.showToastMsg(mContext, "Fail of flash release");
        } finally {
            active = false;
        }
    }

    @Override
    public void flashOn() {
        try {
            // Before initCam, or after a release, svc is null and the call does nothing.
            if(svc != null) {
                setFlashlightEnabled.invoke(svc, true);
            }
        } catch (Exception e) {
            MyException.showErrorMsg(mContext, e, false);
        }
    }

    @Override
    public void flashOff() {
        try {
            if(svc != null) {
                setFlashlightEnabled.invoke(svc, false);
            }
        } catch (Exception e) {
            MyException.showErrorMsg(mContext, e, false);
        }
    }

    @Override
    public boolean isValidate() {
        return (true);
    }
    
    @Override
    public boolean isActive() {
        return active;
    }
}
