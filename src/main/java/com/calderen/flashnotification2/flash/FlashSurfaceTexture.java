/*
 * A singleton back end that, from HONEYCOMB on, gives the camera preview an offscreen
 * SurfaceTexture so it runs with no view on screen. On older versions afterCamOpen does nothing.
 * beforeCamRelease stops the preview and releases the texture.
 */
package com.calderen.flashnotification2.flash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;

import com.calderen.flashnotification2.Constant;
import com.calderen.flashnotification2.MyException;
import com.calderen.flashnotification2.R;

public class FlashSurfaceTexture extends FlashBase {
	
	private static FlashSurfaceTexture flashSurfaceTexture;
	private SurfaceTexture texture;
	
	public static FlashSurfaceTexture getInstance(Context context) {
		if (flashSurfaceTexture == null) {
			flashSurfaceTexture = new FlashSurfaceTexture(context);
		}
		return flashSurfaceTexture;
	}
	
	private FlashSurfaceTexture(Context context) {
		super(context);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void afterCamOpen() {
		try {
			if (Constant.ANDROID_VERSION >= Build.VERSION_CODES.HONEYCOMB) {
				// A texture with name 0 gives the preview an output without a view. The first
				// supported preview size is then applied, and the preview started last.
				texture = new SurfaceTexture(0);
				cam.setPreviewTexture(texture);

				// Uses whatever size the driver lists first.
				Camera.Size previewSize = params.getSupportedPreviewSizes().get(0);
				params.setPreviewSize(previewSize.width, previewSize.height);
				cam.setParameters(params);
				cam.startPreview();
			}
		} catch (Exception e) {
			// Failures are only shown as a reboot hint, so initCam still reports success.
			MyException.showToastMsg(mContext, R.string.alert_try_reboot);
		}
	}

	@Override
	public void beforeCamRelease() {
		try {
			if (cam != null) {
				cam.stopPreview();
				// Detaches the preview output before the texture is released below.
				cam.setPreviewDisplay(null);
			}
			if (texture != null) {
				texture.release();
				texture = null;
			}
		} catch (Exception e) {
			MyException.showErrorMsg(mContext, e, false);
		}
	}
}
