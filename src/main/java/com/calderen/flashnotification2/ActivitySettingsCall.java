/*
 * An Android screen for editing the call flash settings: flash start time and speed spinners, a
 * ringer-mode toggle, a screen color with line thickness and a screen-only toggle, shake options,
 * and a shake sensitivity measurement. onCreate finds every view and wires listeners, then
 * initSetValue loads stored values and sets which controls are enabled. Saved changes go to the
 * shared SettingInfo through setInfo with a key, and most also go through the matching setter.
 * onChangeScreenColor and onChangeShake re-run after the color or shake state changes. A
 * measurement runs from shakeSensitive through ShakeTimerTask, which posts shakeImage to the UI
 * thread until a second shakeSensitive call reads and stores the result.
 */
package com.calderen.flashnotification2;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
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

import java.util.Timer;
import java.util.TimerTask;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * @class ActivitySettingsCall
 * @comment 전화 설정 클래스
 */
public class ActivitySettingsCall extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Label colors read from resources in onCreate; onChangeScreenColor and onChangeShake switch
	 * labels between them to show disabled or normal state.
	 */
	private int _COLOR_TEXT_DISABLE, _COLOR_TEXT_NORMAL;

	private Resources resource;

	/**
	 * Shared settings singleton, refreshed in onCreate before any view reads from it.
	 */
	private SettingInfo setting;

	// 상단 변수
	private Spinner sp_call_int_flash_start_time, sp_call_int_flash_speed_time;
	private ToggleButton tb_call_bool_ringer_mode;

	// 중앙 변수
	private TextView tv_call_int_screen_color;
	/**
	 * Thickness range, with the max replaced by the screen width in onCreate; seekbar progress is
	 * offset by the min, so progress 20 means thickness 30.
	 */
	private int _thick_min_value = 10, _thick_max_value = 500, _thick_current_value = 30;
	private SeekBar sb_call_int_screen_thick;
	private FlashScreen flashScreen;
	private ToggleButton tb_call_bool_screen_only;
	private TextView tv_call_text_screen_thick, tv_call_text_screen_only;
	/**
	 * Rounded swatch background for the chosen screen color; its paint color is replaced on each
	 * pick.
	 */
	private ShapeDrawable shapeDrawable;

	// 하단 변수
	private ToggleButton tb_call_bool_shake, tb_call_bool_shake_vib, tb_call_bool_shake_speaker;
	private TextView tv_call_text_shake_sensor, tv_call_text_shake_vib;
	private TextView tv_call_text_shake_speaker, tv_call_text_shake_sensor_value;
	private SeekBar sb_call_int_shake_sensor;
	/**
	 * Shake range; the seekbar max is 7000 - 400 = 6600, and progress 2100 means a stored value of
	 * 2500.
	 */
	private int _shake_min_value = 400, _shake_max_value = 7000, _shake_current_value = 2500;

	private View vw_call_image_shake_ani;

	/**
	 * Set by onTouch and consumed by onItemSelected, so only a spinner change that follows a touch
	 * gets saved.
	 */
	private boolean isTouch = false;

	// 화면색 선택
	private AmbilWarnaDialog.OnAmbilWarnaListener onAmbilWarnaListener = new AmbilWarnaDialog.OnAmbilWarnaListener() {
		@Override
		public void onOk(AmbilWarnaDialog dialog, int color) {
			int r = Color.red(color);
			int b = Color.blue(color);
			int g = Color.green(color);
			int alpha_color = Color.argb(230, r, g, b);

			// Setting 치환한후 화면색 변경적용
			setting.setInfo("B03", alpha_color);
			setting.setCall_int_screen_color(alpha_color);
			tv_call_int_screen_color.setText("");
			shapeDrawable.getPaint().setColor(alpha_color);
			tv_call_int_screen_color.setBackgroundDrawable(shapeDrawable);

			try {
				onChangeScreenColor();

				// 미리보기
				showDemoFlash();
			} catch (Exception e) {
				MyException.showErrorMsg(getApplicationContext(), e, false);
			}
		}

		@Override
		public void onCancel(AmbilWarnaDialog dialog) {}
	};

	// 쉐이크 감도측정하기
	private Timer shakeTimer;
	/**
	 * Measurement state: isON_shake tells shakeSensitive whether to start or stop; the sensor
	 * object exists only while a run is active; sensitive holds the last reading; shake_on picks
	 * the next image; shake_cnt counts timer ticks.
	 */
	private boolean isON_shake = false;
	private ShakeSensorSimulate shakeSensorSimulate;
	private int sensitive=0;
	private boolean shake_on=false;
	private int shake_cnt=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			// refreshInfo runs before setContentView so every getter used below reads freshly
			// loaded values.
			setting = SettingInfo.getInstance(getApplicationContext());

			setting.refreshInfo();

			setContentView(R.layout.activity_settings_call);

			// The common header is inflated into layout_header, and its background image comes
			// from the stored top background setting.
			View commonHeader = LayoutInflater.from(this).inflate(R.layout.header_common, (RelativeLayout) findViewById(R.id.layout_header));
			((TextView) commonHeader.findViewById(R.id.header_title)).setText(R.string.call_title_main);
			commonHeader.findViewById(R.id.top_title)
					.setBackgroundResource(Constant.getTopBackgroundImg(setting.getTop_bg_img()));

			resource = getResources();
			_COLOR_TEXT_DISABLE = resource.getColor(R.color.text_disable);
			_COLOR_TEXT_NORMAL = resource.getColor(R.color.text_normal);

			flashScreen = FlashScreen.getInstance(getApplicationContext());

			// 플래쉬 시작 시간
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
					resource.getStringArray(R.array.arr_flash_start_time));
			arrayAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
			sp_call_int_flash_start_time = (Spinner) findViewById(R.id.call_int_flash_start_time);
			sp_call_int_flash_start_time.setAdapter(arrayAdapter);
			sp_call_int_flash_start_time.setOnItemSelectedListener(this);
			sp_call_int_flash_start_time.setOnTouchListener(this);

			// 플래쉬 간격
			arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
					resource.getStringArray(R.array.arr_flash_speed_time));
			arrayAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
			sp_call_int_flash_speed_time = (Spinner) findViewById(R.id.call_int_flash_speed_time);
			sp_call_int_flash_speed_time.setAdapter(arrayAdapter);
			sp_call_int_flash_speed_time.setOnItemSelectedListener(this);
			sp_call_int_flash_speed_time.setOnTouchListener(this);

			// 벨소리 모드일때 동작
			tb_call_bool_ringer_mode = (ToggleButton) findViewById(R.id.call_bool_ringer_mode);
			tb_call_bool_ringer_mode.setOnClickListener(this);

			// 화면색상 적용
			tv_call_int_screen_color = (TextView) findViewById(R.id.call_int_screen_color);
			tv_call_int_screen_color.setOnClickListener(this);
			// Corner radius of 15dp converted to pixels for the swatch shape.
			int pixel = Common.convertDPtoPixel(this, 15);
			float[] outerRadii = new float[] { pixel, pixel, pixel, pixel, pixel, pixel, pixel, pixel, pixel };
			RoundRectShape rr = new RoundRectShape(outerRadii, null, null);
			shapeDrawable = new ShapeDrawable(rr);

			// A stored color of 0 means no screen color, so the swatch shows the off look and text
			// instead of a color.
			if (setting.getCall_int_screen_color() == 0) {
				tv_call_int_screen_color.setTextColor(Constant.TEXT_COLOR_GRAY);
				tv_call_int_screen_color.setBackgroundResource(R.drawable.toggle_off);
				tv_call_int_screen_color.setText(R.string.btn_off);
			} else {
				shapeDrawable.getPaint().setColor(setting.getCall_int_screen_color());
				tv_call_int_screen_color.setBackgroundDrawable(shapeDrawable);
				tv_call_int_screen_color.setText("");
			}

			findViewById(R.id.call_clear_screen_color).setOnClickListener(this);

			// 화면글씨 두께 (SeekBar 최대값은 화면 너비)
			DisplayMetrics metrics = new DisplayMetrics();
			// The thickness max becomes the screen width in pixels; for a width of 1080 the
			// seekbar max is 1080 - 10 = 1070.
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			_thick_max_value = metrics.widthPixels;
			sb_call_int_screen_thick = (SeekBar) findViewById(R.id.call_int_screen_thick);
			sb_call_int_screen_thick.setMax(_thick_max_value - _thick_min_value);
			sb_call_int_screen_thick.setOnSeekBarChangeListener(this);

			// 부재중 전화 화면에만 표시
			tb_call_bool_screen_only = (ToggleButton) findViewById(R.id.call_bool_screen_only);
			tb_call_bool_screen_only.setOnClickListener(this);

			tv_call_text_screen_thick = (TextView) findViewById(R.id.call_text_screen_thick);
			tv_call_text_screen_only = (TextView) findViewById(R.id.call_text_screen_only);

			// 쉐이크 모션
			tv_call_text_shake_sensor = (TextView) findViewById(R.id.call_text_shake_sensor);
			tv_call_text_shake_vib = (TextView) findViewById(R.id.call_text_shake_vib);
			tv_call_text_shake_speaker = (TextView) findViewById(R.id.call_text_shake_speaker);
			tv_call_text_shake_sensor_value = (TextView) findViewById(R.id.call_text_shake_sensor_value);

			tb_call_bool_shake = (ToggleButton) findViewById(R.id.call_bool_shake);
			tb_call_bool_shake.setOnClickListener(this);
			tb_call_bool_shake_vib = (ToggleButton) findViewById(R.id.call_bool_shake_vib);
			tb_call_bool_shake_vib.setOnClickListener(this);
			tb_call_bool_shake_speaker = (ToggleButton) findViewById(R.id.call_bool_shake_speaker);
			tb_call_bool_shake_speaker.setOnClickListener(this);

			sb_call_int_shake_sensor = (SeekBar) findViewById(R.id.call_int_shake_sensor);
			sb_call_int_shake_sensor.setMax(_shake_max_value - _shake_min_value);
			sb_call_int_shake_sensor.setOnSeekBarChangeListener(this);

			vw_call_image_shake_ani  = findViewById(R.id.call_image_shake_ani);
			vw_call_image_shake_ani.setOnClickListener(this);

			// Runs only after every view above is found, because it sets values and enabled states
			// on all of them.
			initSetValue(true);

			showAds();

		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}

	/**
	 * Func : 초기설정값 셋팅하기
	 * @param isInit
	 * @throws Exception
	 */
	private void initSetValue(boolean isInit) throws Exception {
		// 벨소리 모드일때
		setToggleView(tb_call_bool_ringer_mode, setting.getCall_bool_ringer_mode());

		// 쉐이크 모션
		setToggleView(tb_call_bool_shake, setting.getCall_bool_shake());
		setToggleView(tb_call_bool_shake_vib, setting.getCall_bool_shake_vib());
		setToggleView(tb_call_bool_shake_speaker, setting.getCall_bool_shake_speaker());

		// 플래쉬 시작 시간
		setSpinnerView(sp_call_int_flash_start_time, setting.getCall_int_flash_start_time());

		// 플래쉬 간격
		setSpinnerView(sp_call_int_flash_speed_time, setting.getCall_int_flash_speed_time());

		// 글씨 두께
		_thick_current_value = setting.getCall_int_screen_thick();
		// A stored thickness of 30 gives progress 20; setProgress also calls onProgressChanged,
		// which updates _thick_current_value and the flash line width when a color is set.
		sb_call_int_screen_thick.setProgress(_thick_current_value - _thick_min_value);

		// 쉐이크 감도(민감도)
		_shake_current_value = setting.getCall_int_shake_sensor();
		// A stored 2500 gives progress 2100; the label is also set directly here.
		sb_call_int_shake_sensor.setProgress(_shake_current_value - _shake_min_value);
		tv_call_text_shake_sensor_value.setText(String.valueOf(_shake_current_value));

		// 화면색을 선택했을경우에 처리
		onChangeScreenColor();

		// 부재중 전화 처리
		onChangeMissedCall();

		// 쉐이크모션처리
		onChangeShake();
	}

	/**
	 * Func : 화면색을 선택했을경우에 항목 활성/비활성화
	 * @throws Exception
	 */
	private void onChangeScreenColor() throws Exception {
		// 비활성화처리
		if (setting.getCall_int_screen_color() == 0) {
			// With no color, the screen-only toggle is shown off and disabled and the thickness
			// seekbar is disabled; the stored screen-only value itself is left unchanged.
			setToggleView(tb_call_bool_screen_only, false); // 부재중 전화 표시
			sb_call_int_screen_thick.setEnabled(false); // 글씨 두께
			tb_call_bool_screen_only.setEnabled(false); // 부재중 전화 화면에만 표시

			tv_call_text_screen_thick.setTextColor(_COLOR_TEXT_DISABLE);
			tv_call_text_screen_only.setTextColor(_COLOR_TEXT_DISABLE);
		} else {
			// 활성화처리
			setToggleView(tb_call_bool_screen_only, setting.getCall_bool_screen_only());
			// With a color, the screen-only toggle shows its stored value and both controls accept
			// input again.
			sb_call_int_screen_thick.setEnabled(true);
			tb_call_bool_screen_only.setEnabled(true);

			tv_call_text_screen_thick.setTextColor(_COLOR_TEXT_NORMAL);
			tv_call_text_screen_only.setTextColor(_COLOR_TEXT_NORMAL);
		}
	}

	/**
	 * Func : 부재중 전화 표시할경우에
	 * @throws Exception
	 */
	private void onChangeMissedCall() throws Exception {
		setting.getCall_bool_missed_repeat();
	}

	/**
	 * Func : 쉐이크모션 처리
	 * @throws Exception
	 */
	private void onChangeShake() throws Exception {
		// 쉐이크 모션
		if (setting.getCall_bool_shake()) {
			// Shake vibration, speaker, sensitivity and the measurement image are usable only
			// while shake motion is on.
			tb_call_bool_shake_vib.setEnabled(true);
			tb_call_bool_shake_speaker.setEnabled(true);
			sb_call_int_shake_sensor.setEnabled(true);
			vw_call_image_shake_ani.setEnabled(true);

			tv_call_text_shake_sensor.setTextColor(_COLOR_TEXT_NORMAL);
			tv_call_text_shake_vib.setTextColor(_COLOR_TEXT_NORMAL);
			tv_call_text_shake_speaker.setTextColor(_COLOR_TEXT_NORMAL);
			tv_call_text_shake_sensor_value.setTextColor(_COLOR_TEXT_NORMAL);
		} else {
			tb_call_bool_shake_vib.setEnabled(false);
			tb_call_bool_shake_speaker.setEnabled(false);
			sb_call_int_shake_sensor.setEnabled(false);
			vw_call_image_shake_ani.setEnabled(false);

			tv_call_text_shake_sensor.setTextColor(_COLOR_TEXT_DISABLE);
			tv_call_text_shake_vib.setTextColor(_COLOR_TEXT_DISABLE);
			tv_call_text_shake_speaker.setTextColor(_COLOR_TEXT_DISABLE);
			tv_call_text_shake_sensor_value.setTextColor(_COLOR_TEXT_DISABLE);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		try {
			// Called for user drags and for setProgress calls made in code alike; each id goes to
			// its own handler.
			switch (seekBar.getId()) {
			case R.id.call_int_screen_thick: // 글자 두께
				setProgreeThick(progress);
				break;
			case R.id.call_int_shake_sensor: // 쉐이크 모션
				setProgreeShake(progress);
				break;
			}

		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}

	}

	/**
	 * Func : 글자 두께
	 * @param progress
	 * @throws Exception
	 */
	private void setProgreeThick(int progress) throws Exception {
		// Ignored while no color is set; otherwise the clamped width is pushed to flashScreen at
		// once so the preview shown by onStartTrackingTouch follows the drag, and it is saved only
		// in onStopTrackingTouch.
		if (setting.getCall_int_screen_color() != 0) {
			int newVal = progress + _thick_min_value;

			if (newVal > _thick_max_value) {
				newVal = _thick_max_value;
			} else if (newVal < _thick_min_value) {
				newVal = _thick_min_value;
			}
			_thick_current_value = newVal;

			flashScreen.setViewLineParam(_thick_current_value);
		}
	}

	/**
	 * Func : 쉐이크 모션
	 * @param progress
	 * @throws Exception
	 */
	private void setProgreeShake(int progress) throws Exception {
		// Clamps to 400..7000, so progress 6600 gives 7000; only the label changes here, and
		// saving waits for onStopTrackingTouch.
		int newVal = progress + _shake_min_value;

		if (newVal > _shake_max_value) {
			newVal = _shake_max_value;
		} else if (newVal < _shake_min_value) {
			newVal = _shake_min_value;
		}
		_shake_current_value = newVal;

		tv_call_text_shake_sensor_value.setText(String.valueOf(_shake_current_value));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Touching the thickness bar without a color shows an alert; with one, it opens the blink
		// preview using the stored color and thickness, which setProgreeThick then adjusts live.
		if (seekBar.getId() == R.id.call_int_screen_thick) {
			if (setting.getCall_int_screen_color() == 0) {
				MyException.showAlertMsg(this, R.string.alert_select_color);
			} else {
				try {
					// 글자 두께를 변화시킬 경우에
					flashScreen.showBlinkScreen(setting.getCall_int_screen_color(), setting.getCall_int_screen_thick());
				} catch (Exception e) {
					MyException.showErrorMsg(this, e);
				}
			}
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// On release the thickness preview is hidden and the width saved under its key only, while
		// the shake value is saved under its key and through its setter.
		int id = seekBar.getId();
		if (id == R.id.call_int_screen_thick) { // 글자 두께
			try {
				// 글자 두께를 변화시킬 경우에
				flashScreen.hideBlinkScreen();

				setting.setInfo("B04", _thick_current_value);
			} catch (Exception e) {
				MyException.showErrorMsg(this, e);
			}

		} else if (id == R.id.call_int_shake_sensor) { // 쉐이크 모션
			setting.setInfo("B15", _shake_current_value);
			setting.setCall_int_shake_sensor(_shake_current_value);
		}
	}

	@Override
	public void onDestroy() {
		// A sensitivity measurement still running ends with the screen: its timer and sensor stop.
		try {
			if (shakeTimer != null) shakeTimer.cancel();
			if (shakeSensorSimulate != null) shakeSensorSimulate.sensorStop();
		} catch (Exception e) {
			MyException.showErrorMsg(getApplicationContext(), e, false);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		try {
			// The color swatch, clear button and measurement image are handled first; any other
			// clicked view is cast to CompoundButton.
			int id = v.getId();
			switch (id) {
			case R.id.call_int_screen_color: // 화면색 클릭
				popColorPicker();
				break;
			case R.id.call_clear_screen_color: // 화면색 지우기 클릭
				clearScreenColor();
				break;
			case R.id.call_image_shake_ani: // 쉐이크 감도 측정하기
				shakeSensitive(v);
				break;

			default:
				// 버튼 클릭시
				CompoundButton cb = (CompoundButton) v;
				// Each toggle's new checked state is saved through setToggleValue under its key
				// and mirrored to its setter; the shake toggle also refreshes the controls that
				// depend on it.
				boolean bCheck = cb.isChecked();

				switch (id) {
				case R.id.call_bool_ringer_mode: // 벨소리 모드일때
					setToggleValue(cb, bCheck, "B08");
					setting.setCall_bool_ringer_mode(bCheck);
					break;
				case R.id.call_bool_screen_only: // 부재중 전화 화면에만 표시
					setToggleValue(cb, bCheck, "B09");
					setting.setCall_bool_screen_only(bCheck);
					break;
				case R.id.call_bool_shake: // 전화올때 쉐이크 모션
					setToggleValue(cb, bCheck, "B12");
					setting.setCall_bool_shake(bCheck);
					onChangeShake();
					break;
				case R.id.call_bool_shake_vib: // 모션감지시 진동
					setToggleValue(cb, bCheck, "B13");
					setting.setCall_bool_shake_vib(bCheck);
					break;
				case R.id.call_bool_shake_speaker: // 모션감지시 음성활성화
					setToggleValue(cb, bCheck, "B14");
					setting.setCall_bool_shake_speaker(bCheck);
					break;
				}
				break;
			}
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}

	/**
	 * 클릭처리 - 화면색 지우기
	 * @throws Exception
	 */
	private void clearScreenColor() throws Exception {
		// Color 0 is stored as the no-color value, the swatch returns to the off look, and
		// onChangeScreenColor disables the dependent controls.
		setting.setInfo("B03", 0);
		setting.setCall_int_screen_color(0);

		tv_call_int_screen_color.setTextColor(Constant.TEXT_COLOR_GRAY);
		tv_call_int_screen_color.setBackgroundResource(R.drawable.toggle_off);
		tv_call_int_screen_color.setText(R.string.btn_off);

		// 화면색에 변화가 있을경우
		onChangeScreenColor();
	}

	/**
	 * 클릭처리 - 화면색지정 클릭시
	 */
	private void popColorPicker() {
		// The picker opens on the stored color, or on red when no color is set.
		int color = setting.getCall_int_screen_color();
		if (color == 0)
			color = Color.RED;

		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, onAmbilWarnaListener);
		dialog.show();
	}

	/**
	 * 플래쉬 미리보기
	 * @throws Exception
	 */
	private void showDemoFlash() throws Exception {
		// Runs the Flash singleton's demo as a preview after a color pick or a speed change.
		Flash.getInstance(getApplicationContext()).flashDemo(3);
	}

	/**
	 * 스피너 값을 setting
	 * 
	 * @param spinner
	 * @param value
	 * @throws Exception
	 */
	public void setSpinnerView(AdapterView<?> spinner, float value) throws Exception {
		switch (spinner.getId()) {
		default:
			break;
		}
	}

	/**
	 * 스피너 값을 setting
	 * 
	 * @param spinner
	 * @param value
	 * @throws Exception
	 */
	public void setSpinnerView(AdapterView<?> spinner, int value) throws Exception {
		// A start time value is used directly as the spinner position, while a speed value is
		// shifted down by one, so a stored speed of 3 selects position 2.
		switch (spinner.getId()) {
		case R.id.call_int_flash_start_time:
			// 켜고 끄는 시간
			spinner.setSelection(value);
			break;
		case R.id.call_int_flash_speed_time:
			// 플래쉬 출력 시간
			spinner.setSelection(value - 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 값이변화된 버튼을 SettingInfo에 업데이트시킨다.
	 * 
	 * @param buttonView
	 * @param isChecked
	 * @param flag
	 * @throws Exception
	 */
	public synchronized void setToggleValue(CompoundButton buttonView, boolean isChecked, String flag) throws Exception {
		// Updates the toggle's look, then writes the value under the given key; synchronized on
		// the activity.
		setToggleView(buttonView, isChecked);
		setting.setInfo(flag, isChecked);
	}

	/**
	 * 터치시 발생하는 이벤트
	 * 
	 * @param view
	 * @param arg1
	 * @return
	 */
	public boolean onTouch(View view, MotionEvent arg1) {
		// Returning false lets the spinner still handle the touch and open its list.
		isTouch = true;
		return false;
	}

	/**
	 * 아이템 선택시 발생하는 이벤트
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Selections with no touch before them, such as those from setSpinnerView during init,
		// return here; the flag is cleared so one touch allows one save.
		if (!isTouch)
			return;
		isTouch = false;

		try {
			int vId = parent.getId();
			Object obj = parent.getItemAtPosition(position);
			// The item text is parsed as an int and stored, rather than the position; a
			// non-numeric entry throws and is reported by showErrorMsg.
			int value = Integer.valueOf(obj.toString());

			switch (vId) {
			case R.id.call_int_flash_start_time: // 플래쉬 켜고 끄는 시간
				setting.setInfo("B01", value);
				setting.setCall_int_flash_start_time(value);
				break;
			case R.id.call_int_flash_speed_time: // 플래쉬 출력 시간
				setting.setInfo("B02", value);
				setting.setCall_int_flash_speed_time(value);
				// 플래쉬 간격시간 변경후에 미리보기기능으로 실행
				showDemoFlash();
				break;
			default:
				MyException.showToastMsg(this, "Nothing Choice");
				break;
			}
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}

	/**
	 * 아무선택안했을시 발생하는 이벤트
	 * 
	 * @param parent
	 */
	public void onNothingSelected(AdapterView<?> parent) {
		// Clears the touch flag so a later selection made in code is not saved.
		isTouch = false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-to-right transition for leaving this screen.
		overridePendingTransition(R.anim.anim_enter_to_right, R.anim.anim_exit_to_right);
	}

	public void shakeSensitive(View view) throws Exception {
		// Toggles the measurement: the first call starts it and the next call, from a click or
		// from shakeImage, stops it and stores the result.
		if (!isON_shake) {
			isON_shake = true;

			if (shakeSensorSimulate == null) {
				// A sensor is created and started only when none is held, so repeated starts do
				// not stack sensors.
				shakeSensorSimulate = ShakeSensorSimulate.getInstance(getApplicationContext());
				shakeSensorSimulate.sensorStart();
			}
			tv_call_text_shake_sensor_value.setTextColor(Color.WHITE);
			tv_call_text_shake_sensor_value.setBackgroundResource(R.drawable.toggle_on);
			
			vw_call_image_shake_ani.setBackgroundResource(R.drawable.shake_on);
			MyException.showToastMsg(getApplicationContext(), R.string.call_alert_shake);

			shake_cnt=0;
			shakeTimer = new Timer();
			ShakeTimerTask taskReady = new ShakeTimerTask();
			// The first tick runs after 200 ms, then one runs every 200 ms.
			shakeTimer.schedule(taskReady, 200, 200);
		} else {
			isON_shake = false;

			// Stopping cancels the timer and drops it, so a later start builds a new one.
			if (shakeTimer != null) {
				shakeTimer.cancel();
				shakeTimer.purge();
				shakeTimer = null;
			}

			if (shakeSensorSimulate != null) {
				// The reading is taken before sensorStop, while the sensor is still held.
				sensitive = shakeSensorSimulate.getSensitive();
				shakeSensorSimulate.sensorStop();
				shakeSensorSimulate = null;
			}

			// setProgress calls setProgreeShake through the listener, and the label is then set
			// directly to the raw reading.
			sb_call_int_shake_sensor.setProgress(sensitive - _shake_min_value);
			_shake_current_value = sensitive;

			tv_call_text_shake_sensor_value.setText(String.valueOf(sensitive));
			setting.setInfo("B15", sensitive);
			setting.setCall_int_shake_sensor(sensitive);
			tv_call_text_shake_sensor_value.setTextColor(Color.BLACK);
			tv_call_text_shake_sensor_value.setBackgroundResource(R.drawable.toggle_off);
			vw_call_image_shake_ani.setBackgroundResource(R.drawable.shake_off);
		}
	}

	/**
	 * Runs on the UI thread through post; it alternates the shake image on each tick.
	 */
	Runnable shakeImage = new Runnable() {
		@Override
		public void run() {
			try {
				if (shake_on)
				{
					vw_call_image_shake_ani.setBackgroundResource(R.drawable.shake_on);
					shake_on=false;
				}
				else
				{
					vw_call_image_shake_ani.setBackgroundResource(R.drawable.shake_off);
					shake_on=true;
				}

				shake_cnt += 1;

				// On the 13th tick, about 2.6 s after start, the timer is stopped and
				// shakeSensitive takes its stop path, because isON_shake is still true.
				if (shake_cnt>12) {
					if (shakeTimer != null) {
						shakeTimer.cancel();
						shakeTimer.purge();
						shakeTimer = null;
					}
					
					shakeSensitive(vw_call_image_shake_ani);
				}
			} catch (Exception e) {
				MyException.showErrorMsg(getApplicationContext(), e);
			}
		}
	};

	/**
	 * Runs on the Timer's background thread, so it only posts shakeImage to the label view and
	 * never changes views itself.
	 */
	class ShakeTimerTask extends TimerTask {
		@Override
		public void run() {
			try {
				tv_call_text_shake_sensor_value.post(shakeImage);
			} catch (Exception e) {
				MyException.showErrorMsg(getApplicationContext(), e);
			}
		}
	}
}
