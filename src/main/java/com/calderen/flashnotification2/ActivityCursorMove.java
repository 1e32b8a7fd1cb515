/*
 * Edits one on-screen object's position, size and alpha. onCreate loads the stored string, sets up
 * MoveObject and three seek bars, and onProgressChanged pushes each change to MoveObject.
 * Subclasses change what is edited only by overriding the getters, savePosition and test, which
 * onCreate and onClick call. The save button joins MoveObject's position with the alpha progress
 * and hands the result to savePosition.
 */
package com.calderen.flashnotification2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 플래시 중지 버튼의 위치, 크기, 투명도 편집기. 저장 형식 left#top#width#height#alpha (E03)
 */
public class ActivityCursorMove extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Shared with subclasses, which read it in getPosition and savePosition.
	 */
	protected SettingInfo setting;
	protected MoveObject moveObject;

	private SeekBar sb_panel_width;
	private SeekBar sb_panel_height;
	private SeekBar sb_panel_alpha;
	private TextView tv_panel_alpha_text;

	/**
	 * Smallest width or height in pixels. The size seek bars store size minus this value, so the
	 * size can never go below it.
	 */
	private int _min_size = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setting = SettingInfo.getInstance(getApplicationContext());
			setting.refreshInfo();
			setContentView(getLayoutId());

			View header = LayoutInflater.from(this).inflate(R.layout.header_common, (RelativeLayout) findViewById(R.id.layout_header));
			((TextView) header.findViewById(R.id.header_title)).setText(getTitleId());
			header.findViewById(R.id.top_title).setBackgroundResource(Constant.getTopBackgroundImg(setting.getTop_bg_img()));

			moveObject = new MoveObject(this);
			moveObject.setSelectedImage(getMoveId(), getImageId());
			((ViewGroup) findViewById(R.id.panel_root)).addView(moveObject);

			sb_panel_width = (SeekBar) findViewById(R.id.panel_width);
			sb_panel_height = (SeekBar) findViewById(R.id.panel_height);
			sb_panel_alpha = (SeekBar) findViewById(R.id.panel_alpha);
			tv_panel_alpha_text = (TextView) findViewById(R.id.panel_alpha_text);

			int[] screen = Common.getScreenPixcel(this);
			// For a screen 1080 pixels wide, the width bar runs from 0 to 1030, which covers sizes
			// 50 to 1080.
			sb_panel_width.setMax(screen[0] - _min_size);
			sb_panel_height.setMax(screen[1] - _min_size);
			sb_panel_alpha.setMax(255);
			moveObject.syncSeekbar(sb_panel_width, _min_size, sb_panel_height, _min_size, screen[0], screen[1]);

			// left#top#width#height#alpha
			String[] pos = getPosition().split("#");
			// A stored width of 300 becomes progress 250. A string with fewer than five fields, or
			// with a field that is not a number, throws and lands in the catch, leaving the editor
			// only partly set up.
			sb_panel_width.setProgress(Integer.valueOf(pos[2]) - _min_size);
			sb_panel_height.setProgress(Integer.valueOf(pos[3]) - _min_size);
			sb_panel_alpha.setProgress(Integer.valueOf(pos[4]));
			// Alpha is applied by hand because the listeners are only added below, so the
			// setProgress calls above do not reach onProgressChanged.
			moveObject.setMyAlpha(sb_panel_alpha.getProgress());
			tv_panel_alpha_text.setText(String.valueOf(sb_panel_alpha.getProgress()));

			sb_panel_width.setOnSeekBarChangeListener(this);
			sb_panel_height.setOnSeekBarChangeListener(this);
			sb_panel_alpha.setOnSeekBarChangeListener(this);

			findViewById(R.id.panel_btn_save).setOnClickListener(this);
			findViewById(R.id.panel_btn_test).setOnClickListener(this);
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}

	protected int getLayoutId() {
		return R.layout.activity_cursor_move;
	}

	protected int getTitleId() {
		return R.string.etc_title_force_stop;
	}

	protected int getMoveId() {
		return 13;
	}

	protected int getImageId() {
		return R.drawable.btn_stop_flash;
	}

	protected String getPosition() {
		return setting.getEtc_force_stop_position();
	}

	protected void savePosition(String position) {
		setting.setInfo("E03", position);
		setting.setEtc_force_stop_position(position);
	}

	protected void test() throws Exception {
		Flash.getInstance(getApplicationContext()).flashDemo(13);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.panel_btn_save:
				// The saved string is MoveObject's position with alpha appended as the last field,
				// which onCreate reads back as pos[4].
				savePosition(moveObject.getPosition() + "#" + sb_panel_alpha.getProgress());
				MyException.showToastMsg(this, R.string.btn_save);
				break;
			case R.id.panel_btn_test:
				test();
				break;
			}
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar.getId() == R.id.panel_alpha) {
			moveObject.setMyAlpha(progress);
			tv_panel_alpha_text.setText(String.valueOf(progress));
		} else {
			// Either size bar rebuilds both dimensions from the two bars and adds _min_size back,
			// so progress 250 gives 300 pixels.
			moveObject.setRect(sb_panel_width.getProgress() + _min_size, sb_panel_height.getProgress() + _min_size);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_enter_to_right, R.anim.anim_exit_to_right);
	}
}
