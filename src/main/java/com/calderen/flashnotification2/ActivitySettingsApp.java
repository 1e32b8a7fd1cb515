/*
 * Binds each control to SettingInfo. onCreate builds the spinners, toggles and thickness bar,
 * initSetValue loads the stored values, and the listeners save changes under their keys and update
 * the cached fields. Spinner choices are saved only after a touch, so selections made by
 * initSetValue are not written back. The colour toggle enables the thickness bar and the
 * screen-only toggle, and the repeat toggle enables the repeat spinners and vibration. Moving the
 * thickness bar previews a border through FlashScreen and saves the value when the drag ends.
 */
package com.calderen.flashnotification2;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Settings screen for app notification flashes, shared by every chosen app. Each control is loaded
 * from SettingInfo and saved back under its key ("D01" to "D11"). Each app keeps its own colour;
 * D10 only switches the border colour on or off.
 */
public class ActivitySettingsApp extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Text colours for the labels of enabled and disabled controls, loaded once in onCreate.
	 */
	private int _COLOR_TEXT_DISABLE;
	private int _COLOR_TEXT_NORMAL;

	private ToggleButton tb_app_bool_screen_color;
	private ToggleButton tb_app_bool_screen_only;
	private ToggleButton tb_app_bool_missed_repeat;
	private ToggleButton tb_app_bool_missed_vibration;

	private Spinner sp_app_float_flash_duration;
	private Spinner sp_app_int_flash_speed_time;
	private Spinner sp_app_int_missed_repeat_time;
	private Spinner sp_app_int_missed_max_time;

	private SeekBar sb_app_int_screen_thick;
	/**
	 * Thickness in pixels is the bar's progress plus this minimum.
	 */
	private int _thick_min_value = 10;
	/**
	 * Replaced by the screen width in onCreate, so 500 applies only until then.
	 */
	private int _thick_max_value = 500;
	/**
	 * Last thickness taken from the bar, saved as D04 when a drag ends.
	 */
	private int _thick_current_value = 30;

	private TextView tv_app_text_screen_thick;
	private TextView tv_app_text_screen_only;
	private TextView tv_app_text_missed_repeat_time;
	private TextView tv_app_text_missed_max_time;
	private TextView tv_app_text_missed_vibration;

	private FlashScreen flashScreen;
	private SettingInfo setting;

	/**
	 * Set by onTouch, so only selections that follow a touch are saved.
	 */
	private boolean isTouch = false;

	/**
	 * Parallel to the text arrays given to initSpinner, so a spinner position indexes the stored
	 * value.
	 */
	private String[] arrDurationTimeValue;
	private String[] arrRepeatTimeValue;
	private String[] arrMaxRepeatTimeValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Context context = getApplicationContext();
			setting = SettingInfo.getInstance(context);
			setting.refreshInfo();
			setContentView(R.layout.activity_settings_app);

			View view = LayoutInflater.from(this).inflate(R.layout.header_common, (RelativeLayout) findViewById(R.id.layout_header));
			((TextView) view.findViewById(R.id.header_title)).setText(R.string.app_title_main);
			view.findViewById(R.id.top_title).setBackgroundResource(Constant.getTopBackgroundImg(setting.getTop_bg_img()));

			Resources resource = getResources();
			_COLOR_TEXT_DISABLE = resource.getColor(R.color.text_disable);
			_COLOR_TEXT_NORMAL = resource.getColor(R.color.text_normal);

			flashScreen = FlashScreen.getInstance(context);

			// 1. 깜빡이 지속시간, 2. 깜빡이 속도
			sp_app_float_flash_duration = initSpinner(R.id.app_float_flash_duration, R.array.arr_flash_duration_time_text);
			arrDurationTimeValue = resource.getStringArray(R.array.arr_flash_duration_time_value);
			// The speed spinner's items are themselves the values, so onItemSelected parses the
			// selected item's text instead of using a value array.
			sp_app_int_flash_speed_time = initSpinner(R.id.app_int_flash_speed_time, R.array.arr_flash_speed_time);

			// 3. 스크린 색상 사용, 4. 두께, 5. 스크린만
			tb_app_bool_screen_color = (ToggleButton) findViewById(R.id.app_bool_screen_color);
			tb_app_bool_screen_color.setOnClickListener(this);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			_thick_max_value = dm.widthPixels;
			sb_app_int_screen_thick = (SeekBar) findViewById(R.id.app_int_screen_thick);
			// On a screen 1080 pixels wide, the bar runs from 0 to 1070, for thicknesses 10 to
			// 1080.
			sb_app_int_screen_thick.setMax(_thick_max_value - _thick_min_value);
			sb_app_int_screen_thick.setOnSeekBarChangeListener(this);

			tb_app_bool_screen_only = (ToggleButton) findViewById(R.id.app_bool_screen_only);
			tb_app_bool_screen_only.setOnClickListener(this);

			// 6. 미확인 알림 반복, 반복시간, 최대 반복시간, 진동
			tb_app_bool_missed_repeat = (ToggleButton) findViewById(R.id.app_bool_missed_repeat);
			tb_app_bool_missed_repeat.setOnClickListener(this);
			sp_app_int_missed_repeat_time = initSpinner(R.id.app_int_missed_repeat_time, R.array.arr_flash_repeat_time_text);
			arrRepeatTimeValue = resource.getStringArray(R.array.arr_flash_repeat_time_value);
			sp_app_int_missed_max_time = initSpinner(R.id.app_int_missed_max_time, R.array.arr_flash_max_repeat_time);
			// The max repeat spinner uses one array for both text and values.
			arrMaxRepeatTimeValue = resource.getStringArray(R.array.arr_flash_max_repeat_time);
			tb_app_bool_missed_vibration = (ToggleButton) findViewById(R.id.app_bool_missed_vibration);
			tb_app_bool_missed_vibration.setOnClickListener(this);

			tv_app_text_screen_thick = (TextView) findViewById(R.id.app_text_screen_thick);
			tv_app_text_screen_only = (TextView) findViewById(R.id.app_text_screen_only);
			tv_app_text_missed_repeat_time = (TextView) findViewById(R.id.app_text_missed_repeat_time);
			tv_app_text_missed_max_time = (TextView) findViewById(R.id.app_text_missed_max_time);
			tv_app_text_missed_vibration = (TextView) findViewById(R.id.app_text_missed_vibration);

			initSetValue();

			showAds();
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}

	/**
	 * Every spinner gets both listeners: onTouch marks the touch, and onItemSelected then saves
	 * the selection.
	 */
	private Spinner initSpinner(int id, int arrayId) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, getResources().getStringArray(arrayId));
		adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
		Spinner spinner = (Spinner) findViewById(id);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		spinner.setOnTouchListener(this);
		return spinner;
	}

	private void initSetValue() throws Exception {
		setToggleView(tb_app_bool_screen_color, setting.getApp_bool_screen_color());
		setToggleView(tb_app_bool_missed_repeat, setting.getApp_bool_missed_repeat());
		setToggleView(tb_app_bool_missed_vibration, setting.getApp_bool_missed_vibration());

		// Speed v is shown at position v-1.
		sp_app_int_flash_speed_time.setSelection(setting.getApp_int_flash_speed_time() - 1);
		sp_app_float_flash_duration.setSelection(getSpinnerPosition(arrDurationTimeValue, String.valueOf(setting.getApp_float_flash_duration())));
		sp_app_int_missed_repeat_time.setSelection(getSpinnerPosition(arrRepeatTimeValue, String.valueOf(setting.getApp_int_missed_repeat_time())));
		sp_app_int_missed_max_time.setSelection(getSpinnerPosition(arrMaxRepeatTimeValue, String.valueOf(setting.getApp_int_missed_max_time())));

		_thick_current_value = setting.getApp_int_screen_thick();
		// The listener is already attached, so this call runs onProgressChanged, which sets
		// _thick_current_value and passes it to FlashScreen while the colour switch is on.
		sb_app_int_screen_thick.setProgress(_thick_current_value - _thick_min_value);

		// Refreshes which dependent controls are enabled, based on the stored switches.
		onChangeScreenColor();
		onChangeMissedApp();
	}

	// 스크린 색상 사용 여부에 따라 두께, 스크린만 활성화
	private void onChangeScreenColor() throws Exception {
		boolean isColor = setting.getApp_bool_screen_color();

		// Screen-only is shown off while colour is off, but its stored D08 value is left
		// unchanged.
		setToggleView(tb_app_bool_screen_only, isColor && setting.getApp_bool_screen_only());
		sb_app_int_screen_thick.setEnabled(isColor);
		tb_app_bool_screen_only.setEnabled(isColor);

		tv_app_text_screen_thick.setTextColor(isColor ? _COLOR_TEXT_NORMAL : _COLOR_TEXT_DISABLE);
		tv_app_text_screen_only.setTextColor(isColor ? _COLOR_TEXT_NORMAL : _COLOR_TEXT_DISABLE);
	}

	// 반복이 켜져 있을때만 반복시간, 최대시간, 진동 사용
	private void onChangeMissedApp() throws Exception {
		boolean isRepeat = setting.getApp_bool_missed_repeat();

		sp_app_int_missed_repeat_time.setEnabled(isRepeat);
		sp_app_int_missed_max_time.setEnabled(isRepeat);
		tb_app_bool_missed_vibration.setEnabled(isRepeat);

		tv_app_text_missed_repeat_time.setTextColor(isRepeat ? _COLOR_TEXT_NORMAL : _COLOR_TEXT_DISABLE);
		tv_app_text_missed_max_time.setTextColor(isRepeat ? _COLOR_TEXT_NORMAL : _COLOR_TEXT_DISABLE);
		tv_app_text_missed_vibration.setTextColor(isRepeat ? _COLOR_TEXT_NORMAL : _COLOR_TEXT_DISABLE);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress is ignored while the colour switch is off, and the bar is disabled then anyway.
		if (setting.getApp_bool_screen_color()) {
			// Progress 20 gives a thickness of 30, and the clamps keep the result between 10 and
			// the screen width.
			progress = progress + _thick_min_value;
			if (progress > _thick_max_value)
				progress = _thick_max_value;
			else if (progress < _thick_min_value)
				progress = _thick_min_value;

			_thick_current_value = progress;
			flashScreen.setViewLineParam(_thick_current_value);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		try {
			// The preview border uses the app-wide colour, as each app may have its own.
			flashScreen.showBlinkScreen(setting.getApp_int_screen_color(), setting.getApp_int_screen_thick());
		} catch (Exception e) {
			MyException.showErrorMsg(this, e, false);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		try {
			// The preview started in onStartTrackingTouch is removed before saving.
			flashScreen.hideBlinkScreen();
			// Saved only when the drag ends, not on every progress step.
			setting.setInfo("D04", _thick_current_value);
			setting.setApp_int_screen_thick(_thick_current_value);
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Only toggle buttons use this listener, so the cast holds, and isChecked already has
			// the state after the click.
			CompoundButton tb = (CompoundButton) v;
			boolean value = tb.isChecked();

			switch (v.getId()) {
			case R.id.app_bool_screen_color:
				// Dependent controls are refreshed after the cached field changes, because
				// onChangeScreenColor and onChangeMissedApp read the setting rather than the
				// button.
				setToggleValue(tb, value, "D10");	setting.setApp_bool_screen_color(value);	onChangeScreenColor();	break;
			case R.id.app_bool_screen_only:
				setToggleValue(tb, value, "D08");	setting.setApp_bool_screen_only(value);	break;
			case R.id.app_bool_missed_repeat:
				setToggleValue(tb, value, "D09");	setting.setApp_bool_missed_repeat(value);	onChangeMissedApp();	break;
			case R.id.app_bool_missed_vibration:
				setToggleValue(tb, value, "D11");	setting.setApp_bool_missed_vibration(value);	break;
			}
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}

	/**
	 * Redraws the button and then writes the key, holding this object's lock.
	 */
	synchronized public void setToggleValue(CompoundButton buttonView, boolean value, String key) throws Exception {
		setToggleView(buttonView, value);
		setting.setInfo(key, value);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the spinner still handle the touch and open its list.
		isTouch = true;
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// 사용자가 직접 터치해서 선택한 경우에만 저장한다.
		if (isTouch) {
			// Cleared at once so that the next selection not made by touch is not saved.
			isTouch = false;
			try {
				switch (parent.getId()) {
				case R.id.app_float_flash_duration:
					// Reads the value array at the tapped position, not the shown text.
					float duration = Float.valueOf(arrDurationTimeValue[position]);
					setting.setInfo("D01", duration);
					setting.setApp_float_flash_duration(duration);
					showDemoFlash();
					break;
				case R.id.app_int_flash_speed_time:
					// Speed items are numeric text, so parsing the item gives the stored speed.
					// Matching initSetValue, position p shows speed p+1.
					int speed = Integer.valueOf(parent.getItemAtPosition(position).toString());
					setting.setInfo("D02", speed);
					setting.setApp_int_flash_speed_time(speed);
					showDemoFlash();
					break;
				case R.id.app_int_missed_repeat_time:
					int repeat = Integer.valueOf(arrRepeatTimeValue[position]);
					setting.setInfo("D05", repeat);
					setting.setApp_int_missed_repeat_time(repeat);
					break;
				case R.id.app_int_missed_max_time:
					int max = Integer.valueOf(arrMaxRepeatTimeValue[position]);
					setting.setInfo("D06", max);
					setting.setApp_int_missed_max_time(max);
					break;
				}
			} catch (Exception e) {
				MyException.showErrorMsg(this, e);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Clears the flag so that a later programmatic selection is not saved.
		isTouch = false;
	}

	private void showDemoFlash() throws Exception {
		// Plays a demo so the new duration or speed can be seen at once.
		Flash.getInstance(getApplicationContext()).flashDemo(7);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_enter_to_right, R.anim.anim_exit_to_right);
	}
}
