/*
 * A singleton flash back end that starts the camera preview and requests auto focus once the
 * camera opens. It lights the flash with FLASH_MODE_ON instead of the torch mode FlashBase uses.
 */
package com.calderen.flashnotification2.flash;

import android.content.Context;
import android.hardware.Camera;

import com.calderen.flashnotification2.MyException;

public class FlashAutoFocus extends FlashBase {

	private static FlashAutoFocus flashAutoFocus;

	public static FlashAutoFocus getInstance(Context context) {
		if (flashAutoFocus == null) {
			flashAutoFocus = new FlashAutoFocus(context);
		}

		return flashAutoFocus;
	}

	private FlashAutoFocus(Context context) {
		super(context);
	}

	@Override
	public void afterCamOpen() {
		try {
			cam.startPreview();
			// The focus result is ignored. The request is only made after the preview starts.
			cam.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
				}
			});
		} catch (Exception e) {
			// Handed to initCam, which releases the camera and reports the failure.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void beforeCamRelease() {
		try {
			if (cam != null) {
				cam.stopPreview();
			}
		} catch (Exception e) {
			MyException.showErrorMsg(mContext, e, false);
		}
	}

	/**
	 * This sets ON rather than TORCH. FlashBase.flashOnOff checks only OFF and TORCH, so with ON
	 * set it leaves the flash as it is and returns false.
	 */
	@Override
	public void flashOn() {
		if (cam != null && params != null) {
			try {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				cam.setParameters(params);
			} catch (Exception e) {
				MyException.showErrorMsg(mContext, e, false);
			}
		}
	}
}
