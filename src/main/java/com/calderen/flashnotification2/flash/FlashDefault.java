/*
 * A singleton back end that only starts the preview after the camera opens and stops it before
 * release. Flash control is FlashBase's torch mode.
 */
package com.calderen.flashnotification2.flash;

import android.content.Context;

import com.calderen.flashnotification2.MyException;
import com.calderen.flashnotification2.R;

public class FlashDefault extends FlashBase {

	private static FlashDefault flashDefault;

	public static FlashDefault getInstance(Context context) {
		if (flashDefault == null) {
			flashDefault = new FlashDefault(context);
		}

		return flashDefault;
	}

	private FlashDefault(Context context) {
		super(context);
	}

	@Override
	public void afterCamOpen() {
		try {
			cam.startPreview();
		} catch (Exception e) {
			// The failure is only shown as a reboot hint. initCam still marks the camera active
			// and reports success.
			MyException.showToastMsg(mContext, R.string.alert_try_reboot);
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
	
}
