/*
 * An EditText subclass that adds no behaviour of its own, only the two-argument constructor that
 * layout inflation calls.
 */
package com.calderen.flashnotification2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 앱 목록 검색 입력창 (header_app_list)
 */
public class ExpandEditText extends EditText {
	public ExpandEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
