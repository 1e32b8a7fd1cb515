/*
 * Shows the menu buttons and closes as soon as one is tapped, returning the tapped view's id as
 * the result code for the caller to act on.
 */
package com.calderen.flashnotification2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 메뉴 : 누른 버튼의 id 를 결과 코드로 돌려주고 닫는다. BaseActivity.onActivityResult 가 처리한다.
 */
public class ActivityMenu extends Activity implements View.OnClickListener {
	private static final int[] MENU_BUTTONS = { R.id.btn_menu_language, R.id.btn_menu_faq, R.id.btn_menu_privacy,
			R.id.btn_menu_paid, R.id.btn_menu_like, R.id.btn_menu_update, R.id.btn_menu_share };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		for (int id : MENU_BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		setResult(v.getId());
		finish();
		overridePendingTransition(R.anim.menu_in, R.anim.menu_out);
	}

	@Override
	public void onBackPressed() {
		// Back finishes with no result set, so the caller gets RESULT_CANCELED instead of a button
		// id.
		super.onBackPressed();
		overridePendingTransition(R.anim.menu_in, R.anim.menu_out);
	}
}
