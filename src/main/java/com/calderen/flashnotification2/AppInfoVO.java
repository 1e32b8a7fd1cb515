/*
 * Holds one app's identity and flash settings as plain fields with getters and setters. The
 * six-argument constructor fills the identity, speed, duration and colour, while thick and the
 * screen-only fields are set separately.
 */
package com.calderen.flashnotification2;

import android.graphics.drawable.Drawable;

/**
 * 앱 하나의 플래시 설정. speed, duration, thick 0 과 onlyScreen 9 는 앱 전체 설정을 따른다.
 */
public class AppInfoVO {
	private String packageName;
	private CharSequence appName;
	private Drawable icon;
	private int speed;
	private float duration;
	private int color;
	private int thick;
	private int onlyScreen;
	private boolean onlyScreenDefault;

	/**
	 * Leaves every field at its default, so callers fill it through the setters.
	 */
	public AppInfoVO() {
	}

	/**
	 * Fields this constructor does not set keep the Java defaults: thick 0, onlyScreen 0 and
	 * onlyScreenDefault false.
	 */
	public AppInfoVO(String packageName, CharSequence appName, Drawable icon, int speed, float duration, int color) {
		this.packageName = packageName;
		this.appName = appName;
		this.icon = icon;
		this.speed = speed;
		this.duration = duration;
		this.color = color;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public CharSequence getAppName() {
		return appName;
	}

	public void setAppName(CharSequence appName) {
		this.appName = appName;
	}

	/**
	 * Icon has no setter, so it can only be given through the six-argument constructor.
	 */
	public Drawable getIcon() {
		return icon;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getThick() {
		return thick;
	}

	public void setThick(int thick) {
		this.thick = thick;
	}

	public int getOnlyScreen() {
		return onlyScreen;
	}

	public void setOnlyScreen(int onlyScreen) {
		this.onlyScreen = onlyScreen;
	}

	public boolean getOnlyScreenDefault() {
		return onlyScreenDefault;
	}

	public void setOnlyScreenDefault(boolean onlyScreenDefault) {
		this.onlyScreenDefault = onlyScreenDefault;
	}
}
