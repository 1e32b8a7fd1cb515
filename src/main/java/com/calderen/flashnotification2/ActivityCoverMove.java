/*
 * Reuses the ActivityCursorMove editor for the cover window. The parent's onCreate and onClick
 * call these overrides for the layout, title, image, stored position, save key and test, so only
 * the values differ.
 */
package com.calderen.flashnotification2;

import android.content.Intent;

/**
 * 커버 창의 위치, 크기, 투명도 편집기 (E11). 테스트는 Wakeup 에 커버를 띄우고 스크린 데모(15)를 켠다.
 */
public class ActivityCoverMove extends ActivityCursorMove {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cover_move;
	}

	@Override
	protected int getTitleId() {
		return R.string.etc_title_cover;
	}

	@Override
	protected int getMoveId() {
		return 17;
	}

	@Override
	protected int getImageId() {
		return R.drawable.frame_all;
	}

	@Override
	protected String getPosition() {
		return setting.getEtc_cover_position();
	}

	@Override
	protected void savePosition(String position) {
		setting.setInfo("E11", position);
		setting.setEtc_cover_position(position);
	}

	@Override
	protected void test() throws Exception {
		// The test opens Wakeup with the cover flag and this package name, then starts a demo
		// flash alongside it.
		Intent intent = new Intent(this, Wakeup.class);
		intent.putExtra("COVER_TEST", true);
		intent.putExtra("PKG_NAME", getPackageName());
		startActivity(intent);
		Flash.getInstance(getApplicationContext()).flashDemo(15);
	}
}
