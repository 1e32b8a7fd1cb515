package com.calderen.flashnotification2;

import android.graphics.drawable.GradientDrawable;

/**
 * 화면 테두리 : FlashScreen 이 setColor 와 setStroke 로 그린다.
 */
public class ExpandDrawable extends GradientDrawable {
}
