package com.calderen.flashnotification2;

import android.graphics.Color;
import android.os.Build;

/**
 * 앱 전역 상수와 서비스 사이에 넘기는 값
 */
public class Constant {
	public static final int ANDROID_VERSION = Build.VERSION.SDK_INT;

	/**
	 * Set by ShakeSensor when a shake answers the call, cleared by ListenerPhoneState once the
	 * speaker is turned on.
	 */
	public static boolean SHAKE_ANSWER_OK = false;

	/**
	 * Handed from ServiceNotification to ReceiverAlarm for "alarm.flash.noti" and "alarm.repeat.noti".
	 */
	public static AppInfoVO APP_INFO_VO = null;
	public static AppInfoVO REPEAT_APP_INFO_VO = null;

	public static final int TEXT_COLOR_SELECTED = Color.rgb(0, 120, 215);
	public static final int TEXT_COLOR_GRAY = Color.GRAY;

	private static final int[] TOP_BG_IMG = { R.drawable.bg_top_0, R.drawable.bg_top_1, R.drawable.bg_top_2,
			R.drawable.bg_top_3, R.drawable.bg_top_4, R.drawable.bg_top_5, R.drawable.bg_top_6 };

	// 상단 배경 이미지 (H02), 범위 밖이면 첫번째
	public static int getTopBackgroundImg(int index) {
		if (index < 0 || index >= TOP_BG_IMG.length) {
			return TOP_BG_IMG[0];
		}
		return TOP_BG_IMG[index];
	}

	public static String getAdmobIabrectID() {
		return "ca-app-pub-0000000000000000/0000000001";
	}

	public static String getAdmobInterstitialsID() {
		return "ca-app-pub-0000000000000000/0000000002";
	}
}
