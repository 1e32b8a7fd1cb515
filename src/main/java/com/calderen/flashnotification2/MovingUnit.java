/*
 * Holds one bitmap and the rectangle it sits in, starting from a saved
 * "left#top#width#height#alpha" setting: the cover position when moveId is 17, the stop-button
 * position otherwise. Touch moves shift the rectangle, and setSize clamps width and height to the
 * bounds given by setMinMax.
 */
package com.calderen.flashnotification2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * MoveObject 가 그리고 움직이는 이미지와 그 사각형. 편집기에 저장된 위치(E03, 커버는 E11)에서 시작한다.
 */
public class MovingUnit {
	private Bitmap image;
	private Rect rect;
	private int minWidth = 1, minHeight = 1, maxWidth = Integer.MAX_VALUE, maxHeight = Integer.MAX_VALUE;
	private float lastX, lastY;

	public MovingUnit(Context context, Bitmap image, int moveId) {
		this.image = image;

		SettingInfo setting = SettingInfo.getInstance(context);
		// left#top#width#height#alpha
		String[] pos = (moveId == 17 ? setting.getEtc_cover_position() : setting.getEtc_force_stop_position()).split("#");
		int left = Integer.valueOf(pos[0]);
		int top = Integer.valueOf(pos[1]);
		// Only the first four fields are read, and width and height become right and bottom, so
		// "230#240#150#200#90" gives the rectangle from 230,240 to 380,440.
		rect = new Rect(left, top, left + Integer.valueOf(pos[2]), top + Integer.valueOf(pos[3]));
	}

	public Bitmap getImage() {
		return image;
	}

	public Rect getRect() {
		return rect;
	}

	/**
	 * Takes height before width; left and top stay put and only right and bottom move.
	 */
	public void setSize(float height, float width) {
		rect.right = rect.left + Math.max(minWidth, Math.min(maxWidth, (int) width));
		rect.bottom = rect.top + Math.max(minHeight, Math.min(maxHeight, (int) height));
	}

	public void setMinMax(int minWidth, int minHeight, int maxWidth, int maxHeight) {
		this.minWidth = minWidth;
		this.minHeight = minHeight;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		setSize(rect.height(), rect.width());
	}

	// 손가락이 움직인 만큼 사각형을 옮긴다
	public void TouchProcess(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Each move shifts by the distance since the previous event, not since the down, so
			// the offsets add up to the whole drag.
			rect.offset((int) (event.getX() - lastX), (int) (event.getY() - lastY));
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
	}
}
