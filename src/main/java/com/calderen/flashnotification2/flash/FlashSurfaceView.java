/*
 * A singleton back end that shows the camera preview on a SurfaceView given through
 * setSurfaceView, and follows that surface's lifecycle through SurfaceHolder callbacks.
 * setSurfaceView has to be called before initCam, or afterCamOpen starts nothing. surfaceDestroyed
 * stops the preview and surfaceCreated attaches and restarts it.
 */
package com.calderen.flashnotification2.flash;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calderen.flashnotification2.MyException;
import com.calderen.flashnotification2.R;

public class FlashSurfaceView extends FlashBase implements SurfaceHolder.Callback {

	private static FlashSurfaceView flashSurfaceView;
	private SurfaceHolder mHolder;

	public static FlashSurfaceView getInstance(Context context) {
		if (flashSurfaceView == null) {
			flashSurfaceView = new FlashSurfaceView(context);
		}

		return flashSurfaceView;
	}

	private FlashSurfaceView(Context context) {
		super(context);
	}

	@Override
	public void afterCamOpen() {
		try {
			if (surfaceView != null) {
				mHolder = surfaceView.getHolder();
				// Registers this object so it receives the surface's create and destroy events.
				mHolder.addCallback(this);

				cam.setPreviewDisplay(mHolder);

				// Takes the first listed supported size, whatever order the driver uses.
				Camera.Size previewSize = params.getSupportedPreviewSizes().get(0);
				params.setPreviewSize(previewSize.width, previewSize.height);
				cam.setParameters(params);
				cam.startPreview();
			}
		} catch (Exception e) {
			// Only shown as a reboot hint, so initCam still reports success.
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

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Reattaches the camera once the surface is ready and restarts the preview that
			// surfaceDestroyed stopped. A null camera throws, and the error is reported.
			cam.setPreviewDisplay(holder);
			cam.startPreview();
		} catch (Exception e) {
			MyException.showErrorMsg(mContext, e, false);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (cam != null) {
			cam.stopPreview();
		}
		// Only the reference is dropped. The callback registered on the holder stays in place.
		mHolder = null;
	}

	@Override
	public void setSurfaceView(SurfaceView sv) {
		super.setSurfaceView(sv);
	}
}
