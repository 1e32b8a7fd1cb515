/*
 * Settings screen that controls how the app flashes for incoming SMS: start delay, blink speed,
 * blink duration, an optional screen-edge color with its thickness, screen-only mode, and repeat
 * and vibration for unread messages. onCreate wires each spinner, toggle and the seek bar to this
 * activity and fills the spinners from string-array resources. initSetValue then copies the stored
 * values from the shared SettingInfo into the widgets. Each user change is written twice: through
 * setInfo under a short key, and usually also through the matching SettingInfo setter. The enable
 * and gray-out rules are derived from that in-memory state by onChangeScreenColor and
 * onChangeMissedSms.
 */
package com.calderen.flashnotification2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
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

import yuku.ambilwarna.AmbilWarnaDialog;

public class ActivitySettingsSMS extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		View.OnTouchListener,  SeekBar.OnSeekBarChangeListener {

	/**
	 * Label colors from resources, used to show whether a dependent row is enabled.
	 */
	private int _COLOR_TEXT_DISABLE;
	private int _COLOR_TEXT_NORMAL;

	private ToggleButton tb_sms_bool_screen_only;
	private ToggleButton tb_sms_bool_missed_repeat;
	private ToggleButton tb_sms_bool_missed_vibration;

	private Spinner sp_sms_int_missed_repeat_time;
	private Spinner sp_sms_int_missed_max_time;
	private Spinner sp_sms_float_flash_start_time;
	private Spinner sp_sms_float_flash_duration;
	private Spinner sp_sms_int_flash_speed_time;

	private TextView tv_sms_int_screen_color;

	
	private SeekBar sb_sms_int_screen_thick;
	/**
	 * The seek bar runs from 0 to max minus min, so the thickness is always progress plus this
	 * minimum.
	 */
	private int _thick_min_value = 10;
	/**
	 * Replaced in onCreate with the display width in pixels, so the initial 500 is only a
	 * placeholder until then.
	 */
	private int _thick_max_value = 500;
	/**
	 * Last clamped thickness, written to storage under C05 when a drag ends.
	 */
	private int _thick_current_value = 30;

	private TextView tv_sms_text_screen_thick;
	private TextView tv_sms_text_screen_only;
	private TextView tv_sms_text_missed_repeat_time;
	private TextView tv_sms_text_missed_max_time;
	private TextView tv_sms_text_missed_vibration;

	
	private FlashScreen flashScreen;
	private SettingInfo setting;
	private ShapeDrawable shapeDrawable;
	
	private Resources	resource;
	
	/**
	 * Set by any touch on a spinner, so onItemSelected can tell a user pick from the selections
	 * the code makes itself.
	 */
	private boolean isTouch = false;
	
	/**
	 * Value arrays that run parallel to each spinner's display-text array: position i in the
	 * spinner stands for element i here.
	 */
	private String[]	arrStartTimeValue;
	private String[] arrRepeatTimeValue;
	private String[] arrMaxRepeatTimeValue;
	private String[] arrDurationTimeValue;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// 0. 환경설정
			Context context = getApplicationContext();
			setting = SettingInfo.getInstance(context);
			// Reloads the stored values so the widgets show current data rather than a stale copy
			// held by the singleton.
			setting.refreshInfo();
			setContentView(R.layout.activity_settings_sms);
			
			// top
			LayoutInflater inflater = LayoutInflater.from(this);
			// Inflates the shared header into the layout_header container, then sets its title and
			// the user's chosen top background.
			View view = inflater.inflate(R.layout.header_common, (RelativeLayout) findViewById(R.id.layout_header));
			TextView tv = (TextView) view.findViewById(R.id.header_title);
			tv.setText(R.string.sms_title_main);

			view = view.findViewById(R.id.top_title);
			view.setBackgroundResource(Constant.getTopBackgroundImg(setting.getTop_bg_img()));

			resource = getResources();
			_COLOR_TEXT_DISABLE	= resource.getColor(R.color.text_disable);
			_COLOR_TEXT_NORMAL	= resource.getColor(R.color.text_normal);
			
			// Singleton overlay used to preview the screen-edge flash while the thickness bar is
			// being dragged.
			flashScreen = FlashScreen.getInstance(context);

			// 4. 시작시간
			ArrayAdapter<String> adpater = new ArrayAdapter<String>(this, R.layout.spinner_item, resource.getStringArray(R.array.arr_sms_flash_start_time_text));
			adpater.setDropDownViewResource(R.layout.spinner_item_dropdown);
			sp_sms_float_flash_start_time = (Spinner) findViewById(R.id.sms_float_flash_start_time);
			sp_sms_float_flash_start_time.setAdapter(adpater);
			sp_sms_float_flash_start_time.setOnItemSelectedListener(this);
			// The touch listener only raises isTouch and returns false, so the spinner still opens
			// normally.
			sp_sms_float_flash_start_time.setOnTouchListener(this);
			arrStartTimeValue = resource.getStringArray(R.array.arr_sms_flash_start_time_value);
			
			// 5. 깜빡이 속도
			adpater = new ArrayAdapter<String>(this, R.layout.spinner_item, resource.getStringArray(R.array.arr_flash_speed_time));
			adpater.setDropDownViewResource(R.layout.spinner_item_dropdown);
			sp_sms_int_flash_speed_time = (Spinner) findViewById(R.id.sms_int_flash_speed_time);
			sp_sms_int_flash_speed_time.setAdapter(adpater);
			sp_sms_int_flash_speed_time.setOnItemSelectedListener(this);
			sp_sms_int_flash_speed_time.setOnTouchListener(this);

			// 6. 깜빡이 지속시간
			adpater = new ArrayAdapter<String>(this, R.layout.spinner_item, resource.getStringArray(R.array.arr_flash_duration_time_text));
			adpater.setDropDownViewResource(R.layout.spinner_item_dropdown);
			sp_sms_float_flash_duration = (Spinner) findViewById(R.id.sms_float_flash_duration);
			sp_sms_float_flash_duration.setAdapter(adpater);
			sp_sms_float_flash_duration.setOnItemSelectedListener(this);
			sp_sms_float_flash_duration.setOnTouchListener(this);
			arrDurationTimeValue = resource.getStringArray(R.array.arr_flash_duration_time_value);
			

			// Screen 색상을 설정한다.
			tv_sms_int_screen_color = (TextView) findViewById(R.id.sms_int_screen_color);
			tv_sms_int_screen_color.setOnClickListener(this);

			// 9. 스크린색상
			int r = Common.convertDPtoPixel(this, 15);
			shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[] { r, r, r, r, r, r, r, r, r }, null, null));
			
			// A color of 0 means "no screen flash": the swatch shows the off style and text
			// instead of a color.
			if (setting.getSms_int_screen_color() == 0) {
				tv_sms_int_screen_color.setTextColor(Constant.TEXT_COLOR_GRAY);
				tv_sms_int_screen_color.setBackgroundResource(R.drawable.toggle_off);
				tv_sms_int_screen_color.setText(R.string.btn_off);
			} else {
				shapeDrawable.getPaint().setColor(setting.getSms_int_screen_color());
				tv_sms_int_screen_color.setBackgroundDrawable(shapeDrawable);
				tv_sms_int_screen_color.setText("");
			}

			findViewById(R.id.sms_clear_screen_color).setOnClickListener(this);
			
			
			// 10. 스크린두께
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			_thick_max_value = dm.widthPixels;
									
			sb_sms_int_screen_thick = (SeekBar) findViewById(R.id.sms_int_screen_thick);
			// Example: with a display 1080 pixels wide the maximum becomes 1070, and progress 1070
			// maps back to 1080 pixels.
			sb_sms_int_screen_thick.setMax(_thick_max_value - _thick_min_value);
			sb_sms_int_screen_thick.setOnSeekBarChangeListener(this);

			// 11. 스크린 만 Flash
			tb_sms_bool_screen_only = (ToggleButton) findViewById(R.id.sms_bool_screen_only);
			tb_sms_bool_screen_only.setOnClickListener(this);

			// 12. 미확인 문자 반복처리 반복시간
			tb_sms_bool_missed_repeat = (ToggleButton) findViewById(R.id.sms_bool_missed_repeat);
			tb_sms_bool_missed_repeat.setOnClickListener(this);

			adpater = new ArrayAdapter<String>(this, R.layout.spinner_item, resource.getStringArray(R.array.arr_flash_repeat_time_text));
			adpater.setDropDownViewResource(R.layout.spinner_item_dropdown);
			sp_sms_int_missed_repeat_time = (Spinner) findViewById(R.id.sms_int_missed_repeat_time);
			sp_sms_int_missed_repeat_time.setAdapter(adpater);
			sp_sms_int_missed_repeat_time.setOnItemSelectedListener(this);
			sp_sms_int_missed_repeat_time.setOnTouchListener(this);
			arrRepeatTimeValue = resource.getStringArray(R.array.arr_flash_repeat_time_value);

			// 13. 미확인 문자 최대 반복시간
			adpater = new ArrayAdapter<String>(this, R.layout.spinner_item, resource.getStringArray(R.array.arr_flash_max_repeat_time));
			adpater.setDropDownViewResource(R.layout.spinner_item_dropdown);
			sp_sms_int_missed_max_time = (Spinner) findViewById(R.id.sms_int_missed_max_time);
			sp_sms_int_missed_max_time.setAdapter(adpater);
			sp_sms_int_missed_max_time.setOnItemSelectedListener(this);
			sp_sms_int_missed_max_time.setOnTouchListener(this);
			// This spinner's values are its display texts, so onItemSelected parses the chosen
			// item's text directly instead of indexing a value array.
			arrMaxRepeatTimeValue = resource.getStringArray(R.array.arr_flash_max_repeat_time);

			
			// 14. 미확인 문자 진동처리
			tv_sms_text_screen_thick 		= (TextView) findViewById(R.id.sms_text_screen_thick);
			tv_sms_text_screen_only 		= (TextView) findViewById(R.id.sms_text_screen_only);
			tv_sms_text_missed_repeat_time 	= (TextView) findViewById(R.id.sms_text_missed_repeat_time);
			tv_sms_text_missed_max_time 	= (TextView) findViewById(R.id.sms_text_missed_max_time);
			tv_sms_text_missed_vibration 	= (TextView) findViewById(R.id.sms_text_missed_vibration);

			
			tb_sms_bool_missed_vibration = (ToggleButton) findViewById(R.id.sms_bool_missed_vibration);
			tb_sms_bool_missed_vibration.setOnClickListener(this);

			findViewById(R.id.sms_link_unread_sms).setOnClickListener(this);
			
			// Must run after every view above has been found, because the dependent-state methods
			// touch the label TextViews found last.
			initSetValue(true);
			
			showAds();
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}

	
	/**
	 * Moves the stored settings into the widgets and then applies the dependency rules; isInit is
	 * not read. The setSelection calls here fire onItemSelected, but isTouch is still false, so
	 * nothing is written back.
	 */
	private void initSetValue(boolean isInit) throws Exception {

		// 12. 미확인 문자 반복처리 반복시간
		setToggleView(tb_sms_bool_missed_repeat, setting.getSms_bool_missed_repeat());
		setToggleView(tb_sms_bool_missed_vibration, setting.getSms_bool_missed_vibration());

		setSpinnerView(sp_sms_float_flash_start_time, 	setting.getSms_float_flash_start_time());
		setSpinnerView(sp_sms_int_flash_speed_time, 	setting.getSms_int_flash_speed_time());
		setSpinnerView(sp_sms_float_flash_duration, 	setting.getSms_float_flash_duration());
		setSpinnerView(sp_sms_int_missed_repeat_time, 	setting.getSms_int_missed_repeat_time());
		setSpinnerView(sp_sms_int_missed_max_time, 		setting.getSms_int_missed_max_time());
		
		_thick_current_value = setting.getSms_int_screen_thick();
		// Example: a stored thickness of 30 gives progress 20. setProgress also triggers
		// onProgressChanged, which recomputes the same value.
		sb_sms_int_screen_thick.setProgress(_thick_current_value - _thick_min_value);
		
		onChangeScreenColor();
		onChangeMissedSms();
	}
	

	// 스크린 색상 설정
	private void onChangeScreenColor() throws Exception {

		// Without a color, thickness and screen-only have no effect. Both are disabled, and the
		// screen-only toggle is shown off without changing its stored value.
		if (setting.getSms_int_screen_color() == 0) {
			setToggleView(tb_sms_bool_screen_only, false);
			sb_sms_int_screen_thick.setEnabled(false);
			tb_sms_bool_screen_only.setEnabled(false);

			tv_sms_text_screen_thick.setTextColor(_COLOR_TEXT_DISABLE);
			tv_sms_text_screen_only.setTextColor(_COLOR_TEXT_DISABLE);
		} else {
			setToggleView(tb_sms_bool_screen_only, setting.getSms_bool_screen_only());
			sb_sms_int_screen_thick.setEnabled(true);
			tb_sms_bool_screen_only.setEnabled(true);

			tv_sms_text_screen_thick.setTextColor(_COLOR_TEXT_NORMAL);
			tv_sms_text_screen_only.setTextColor(_COLOR_TEXT_NORMAL);
		}
	}
	
	/**
	 * Reads the in-memory flag, so callers must update SettingInfo before calling this. The
	 * repeat-time, max-time and vibration rows are enabled only when repeat is on.
	 */
	private void onChangeMissedSms() throws Exception {
		if(setting.getSms_bool_missed_repeat()){
			sp_sms_int_missed_repeat_time.setEnabled(true);
			sp_sms_int_missed_max_time.setEnabled(true);
			tb_sms_bool_missed_vibration.setEnabled(true);
		
			tv_sms_text_missed_repeat_time.setTextColor(_COLOR_TEXT_NORMAL);
			tv_sms_text_missed_max_time.setTextColor(_COLOR_TEXT_NORMAL);
			tv_sms_text_missed_vibration.setTextColor(_COLOR_TEXT_NORMAL);
		}else{
			sp_sms_int_missed_repeat_time.setEnabled(false);
			sp_sms_int_missed_max_time.setEnabled(false);
			tb_sms_bool_missed_vibration.setEnabled(false);
		
			tv_sms_text_missed_repeat_time.setTextColor(_COLOR_TEXT_DISABLE);
			tv_sms_text_missed_max_time.setTextColor(_COLOR_TEXT_DISABLE);
			tv_sms_text_missed_vibration.setTextColor(_COLOR_TEXT_DISABLE);
		}		
	}
	
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		try {
			setProgreeThick(progress);
		}catch(Exception e){
			MyException.showErrorMsg(this, e);
		}
	}

	
	/**
	 * Turns progress back into pixels and clamps it to the min–max range. With no color set it
	 * does nothing, so _thick_current_value keeps the last value.
	 */
	private void setProgreeThick(int progress) throws Exception {
		if (setting.getSms_int_screen_color() != 0) {
			progress = progress + _thick_min_value;
			if (progress > _thick_max_value)
				progress = _thick_max_value;
			else if (progress < _thick_min_value)
				progress = _thick_min_value;
			
			_thick_current_value = progress;
			// Resizes the preview line live while the overlay is shown.
			flashScreen.setViewLineParam(_thick_current_value);
		}
	}
	

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Shows the preview overlay using the stored thickness. onProgressChanged then resizes it
		// as the bar moves.
		if (setting.getSms_int_screen_color() == 0) {
			MyException.showAlertMsg(this, R.string.alert_select_color);
		} else {
			try {
				flashScreen.showBlinkScreen(	setting.getSms_int_screen_color(), 
														setting.getSms_int_screen_thick());
			} catch (Exception e) {
				MyException.showErrorMsg(this, e, false);
			}
		}
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		try {
			flashScreen.hideBlinkScreen();
			// Writes the current thickness even when no color is set. In that case it is the value
			// loaded in initSetValue.
			setting.setInfo("C05", _thick_current_value);
		}catch(Exception e){
			MyException.showErrorMsg(this, e);
		}
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_enter_to_right, R.anim.anim_exit_to_right);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 클릭 제어
	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();
			
			switch (id) {
			// 9. 스크린색상
				case R.id.sms_int_screen_color:
					popColorPicker();
					break;
				case R.id.sms_clear_screen_color:
					clearScreenColor();
					break;
				case R.id.sms_link_unread_sms:
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calderen.unreadsms")));
					break;
				// The default label sits before the toggle cases, so any other clicked view falls
				// into the toggle branch and is cast to CompoundButton. The inner switch acts only
				// on the three toggle ids.
				default: 
				case R.id.sms_bool_missed_vibration:
				case R.id.sms_bool_screen_only:
				case R.id.sms_bool_missed_repeat:
					CompoundButton tb = (CompoundButton)v;
					boolean	value = tb.isChecked();
					
					switch(id){
						case R.id.sms_bool_screen_only:
							setToggleValue(tb, value, "C09");	setting.setSms_bool_screen_only(value);	break;
							// 12. 미확인 4반복처리
						case R.id.sms_bool_missed_repeat:
							// The setter must run before onChangeMissedSms, because that method
							// reads the flag back from SettingInfo.
							setToggleValue(tb, value, "C10");	setting.setSms_bool_missed_repeat(value); 	onChangeMissedSms();	break;
							// 14. 미확인 문자 진동처리
						case R.id.sms_bool_missed_vibration:
							setToggleValue(tb, value, "C11");	setting.setSms_bool_missed_vibration(value); break;
					}
			}
			
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}


	// 스크린 색 지우기
	private void clearScreenColor() throws Exception {
		setting.setInfo("C04", 0);  // 색상값
		setting.setSms_int_screen_color(0);
		
		tv_sms_int_screen_color.setTextColor(Constant.TEXT_COLOR_GRAY);
		tv_sms_int_screen_color.setBackgroundResource(R.drawable.toggle_off);
		tv_sms_int_screen_color.setText(R.string.btn_off);
		onChangeScreenColor();
	}


	// 색상 선택기
	private void popColorPicker() {

		int initialColor = setting.getSms_int_screen_color();
		// Stored 0 means "off", so the picker opens on red instead of a black or transparent
		// start.
		if( initialColor == 0)
			initialColor = Color.RED;

		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, initialColor, onAmbilWarnaListener);
		dialog.show();
	}

    private AmbilWarnaDialog.OnAmbilWarnaListener  onAmbilWarnaListener = new  AmbilWarnaDialog.OnAmbilWarnaListener() {
        @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {
        	int red = Color.red(color);
        	int blue = Color.blue(color);
        	int green = Color.green(color);
        	
        	// The chosen RGB is rebuilt with alpha 230 of 255, replacing the picker's alpha.
        	// Example: pure blue 0xFF0000FF becomes 0xE60000FF. With this alpha the result is
        	// never 0, so even black counts as a color.
        	int newColor = Color.argb(230, red, green, blue);
            
        	setting.setInfo("C04", newColor);  // 색상값
			setting.setSms_int_screen_color(newColor);
			
			// set text value
			tv_sms_int_screen_color.setText("");
			shapeDrawable.getPaint().setColor(newColor);
			tv_sms_int_screen_color.setBackgroundDrawable(shapeDrawable);

			try {
				// Runs after the setter so the dependent rows read the new nonzero color and
				// become enabled.
				onChangeScreenColor();
				showDemoFlash();
			} catch (Exception e) {
				MyException.showErrorMsg(getApplicationContext(), e, false);
			}
        }
			
        @Override
        public void onCancel(AmbilWarnaDialog dialog) {
            // cancel was selected by the user
        }
    };
    	
	private void showDemoFlash() throws Exception {
		Flash flash = Flash.getInstance(getApplicationContext());
		flash.flashDemo(6);
	}
		
	// 셋스피너값
	public void setSpinnerView(AdapterView<?> spinner, float value) throws Exception {
		int id =  spinner.getId();
		switch (id) {
			case R.id.sms_float_flash_start_time: 		spinner.setSelection(getSpinnerPosition(arrStartTimeValue, String.valueOf(value)));break;
			case R.id.sms_float_flash_duration:   		spinner.setSelection(getSpinnerPosition(arrDurationTimeValue, String.valueOf(value)));break;
		}
    }

	
	// 셋스피너값
	public void setSpinnerView(AdapterView<?> spinner, int value) throws Exception {
		int id =  spinner.getId();
		
		switch (id) {
			// Speed is placed by index, so speed n goes to position n-1. Example: speed 3 selects
			// the third item.
			case R.id.sms_int_flash_speed_time: 		spinner.setSelection(value-1);break;
			case R.id.sms_int_missed_repeat_time:   	spinner.setSelection(getSpinnerPosition(arrRepeatTimeValue, String.valueOf(value)));break;
			case R.id.sms_int_missed_max_time: 		spinner.setSelection(getSpinnerPosition(arrMaxRepeatTimeValue, String.valueOf(value)));break;
		}
    }

	
	// setToggleValue
	synchronized public void setToggleValue(CompoundButton buttonView, boolean value, String key)
			throws Exception {
		// Updates the button's look and then persists the boolean under the given key.
		setToggleView(buttonView, value);
		setting.setInfo(key, value);
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		isTouch = true;
		return false;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// 사용자가 직접 터치해서 선택한 경우에만 저장한다.
		if(isTouch){
			isTouch = false;
			try {			
				int vId 	=	parent.getId();
				Object item	=	parent.getItemAtPosition(position);
				
				if(vId ==  R.id.sms_int_missed_repeat_time){
					// 10. 미확인 문자 반복처리 반복시간
					setting.setInfo("C06", Integer.valueOf(arrRepeatTimeValue[position]));							
				} else if(vId == R.id.sms_float_flash_duration ){
					// 4. 깜빡이 지속시간
					Float fValue = Float.valueOf(arrDurationTimeValue[position]);
					setting.setInfo("C01", fValue);
					showDemoFlash();	
				} else if(vId == R.id.sms_float_flash_start_time ){
					// 4. 시작시간
					Float fValue = Float.valueOf(arrStartTimeValue[position]);
					setting.setInfo("C02", fValue);
					setting.setSms_float_flash_start_time(fValue);
				} else {
					// Speed and max-time items are numeric text, so the shown label is the stored
					// value. Example: item "5" stores 5.
					int value = Integer.valueOf(item.toString());
					switch(vId){
						// 5. 깜빡이 속도
						case R.id.sms_int_flash_speed_time:
							setting.setInfo("C03", value);
							setting.setSms_int_flash_speed_time(value);
							showDemoFlash();
							break;
						// 11. 미확인 문자 최대 반복시간
						case R.id.sms_int_missed_max_time: 
							setting.setInfo("C07", value);
							setting.setSms_int_missed_max_time(value);
							break;
						default : MyException.showToastMsg(this, "Nothing Choice");break;
					 }
				}
			} catch (Exception e) {
				MyException.showErrorMsg(this, e);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		isTouch = false;
	}
}
