/*
 * The shared camera-flash lifecycle for the back ends. initCam opens the default camera, caches
 * its parameters, runs the subclass afterCamOpen hook and marks the object active. camRelease
 * turns the flash off, runs beforeCamRelease, releases the camera and resets the state. flashOn,
 * flashOff and flashOnOff change the flash mode on the cached parameters and push them to the
 * camera. They do nothing until initCam has set cam and params.
 */
package com.calderen.flashnotification2.flash;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.calderen.flashnotification2.MyException;
import com.calderen.flashnotification2.R;

public abstract class FlashBase {
	protected Context mContext;

	protected Camera cam;
	protected SurfaceView surfaceView;
	protected Camera.Parameters params;

	/**
	 * Set only after afterCamOpen returns, so a second initCam while the camera is open is
	 * refused.
	 */
	private boolean active;

	protected FlashBase() {
	}

	protected FlashBase(Context context) {
		mContext = context;
	}

	public boolean initCam() {
		boolean success = true;
		
		if (active) {
			success = false;
		} else {
			try {
				// Each one is created only if it is null, so anything left from an earlier call is
				// reused.
				if (cam == null) {
					cam = Camera.open();
				}

				if (params == null) {
					params = cam.getParameters();
				}

				afterCamOpen();

				active = true;
			} catch (Exception e) {
				// An exception here, including one thrown by afterCamOpen, releases the camera so
				// the next initCam can reopen it.
				if (cam != null) {
					cam.release();
					cam = null;
				}
				
				success = false;

				MyException.showErrorMsg(mContext, e, false);
				MyException.showToastMsg(mContext, R.string.alert_try_reboot);
			}
		}
		
		return success;
	}

	/**
	 * The finally block clears the state even if release fails, so initCam can run again
	 * afterwards.
	 */
	public void camRelease() {
		try {
			flashOff();

			beforeCamRelease();

			if (cam != null) {
				cam.release();
			}
		} catch (Exception e) {
			MyException.showToastMsg(mContext, "Fail of flash release");
		} finally {
			active = false;
			params = null;
			cam = null;
		}
	}

	public void flashOn() {
		if (cam != null && params != null) {
			try {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				cam.setParameters(params);
			} catch (Exception e) {
				MyException.showErrorMsg(mContext, e, false);
			}
		}
	}

	public void flashOff() {
		if (cam != null && params != null) {
			try {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				cam.setParameters(params);
			} catch (Exception e) {
				MyException.showErrorMsg(mContext, e, false);
			}
		}
	}

	/**
	 * Returns true only when it turned the flash on. The state comes from the cached parameters,
	 * so a mode other than OFF or TORCH, or a missing camera, gives false with no change.
	 */
	protected boolean flashOnOff() {
		boolean result = false;

		if (cam != null && params != null) {
			try {
				String fm = params.getFlashMode();
				if (Camera.Parameters.FLASH_MODE_OFF.equals(fm)) {
					flashOn();
					result = true;
				} else if (Camera.Parameters.FLASH_MODE_TORCH.equals(fm)) {
					flashOff();
					result = false;
				}
			} catch (Exception e) {
				MyException.showErrorMsg(mContext, e, false);
			}
		}

		return result;
	}

	public boolean isValidate() {
		return (cam != null && params != null);
	}

	protected boolean isActive() {
		return active;
	}

	public void setSurfaceView(SurfaceView sv) {
		surfaceView = sv;
	}

	protected abstract void afterCamOpen();

	protected abstract void beforeCamRelease();
}
