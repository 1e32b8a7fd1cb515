/*
 * An activity that sets the system screen-off timeout to one second so the display turns off, and
 * writes the earlier value back when it is destroyed. Tapping the body finishes it. Leaving it any
 * other way finishes it in onStop, so the restore in onDestroy still runs.
 */
package com.calderen.flashnotification2;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.view.View;

/**
 * 화면꺼짐 시간을 잠시 1초로 줄여 화면을 끄는 액티비티
 * 종료될 때 이전 화면꺼짐 시간을 복원한다.
 */
public class Sleep extends Activity {
	private boolean isClick = false;
	private int mPrevTimeout = 60000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty);

		findViewById(R.id.body).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isClick = true;

				Sleep.this.finish();
			}
		});

		setScreenTimeoutOff();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Stopping without a tap, such as when the screen goes off, finishes the activity so
		// onDestroy restores the timeout.
		if (!isClick) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		restoreScreenTimeout();

		super.onDestroy();
	}

	private void restoreScreenTimeout() {
		ContentResolver cr = getContentResolver();
		android.provider.Settings.System.putInt(cr, android.provider.Settings.System.SCREEN_OFF_TIMEOUT, mPrevTimeout);
	}

	private void setScreenTimeoutOff() {
		ContentResolver cr = getContentResolver();

		try {
			// If reading the setting fails, 60000 ms is what gets restored later.
			mPrevTimeout = android.provider.Settings.System.getInt(cr, android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Exception e) {
			mPrevTimeout = 60000;
		}

		android.provider.Settings.System.putInt(cr, android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 1000);
	}
}
