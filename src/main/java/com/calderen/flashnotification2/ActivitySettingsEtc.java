/*
 * Settings screen for miscellaneous options. onCreate loads the shared SettingInfo, attaches this
 * activity's listeners to the toggles, buttons and two spinners, then calls initSetValue to show
 * the stored values in those widgets. Each user change is written back through setting.setInfo
 * under a short key, and toggle changes also go through a typed setter. Spinner callbacks save
 * only after onTouch has set the shared isTouch flag, so calls to setSelection during setup are
 * not saved. The work-time buttons open a TimePickerDialog through showDialog, and _resourceID
 * tells the time-set callback which button opened it.
 */
package com.calderen.flashnotification2;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

public class ActivitySettingsEtc extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

	//color
	private int _COLOR_TEXT_DISABLE, _COLOR_TEXT_NORMAL;
	
	private SettingInfo setting;
	
	private Resources resource;
	private FlashScreen flashScreen;
	private Button bt_etc_test_flash_type;

	private ToggleButton tb_etc_bool_force_stop;
	private Button bt_etc_cursor_force_stop;
	
	private ToggleButton tb_etc_bool_cover;
	private Button bt_etc_work_time_start;
	private Button bt_etc_work_time_end;
	private ToggleButton tb_etc_bool_screen_off;
	private ToggleButton tb_etc_bool_calling_off;
	private Spinner sp_etc_int_flash_type;
	private Spinner sp_etc_int_battery_saver;
	private TextView tv_etc_int_screen_color;
	/**
	 * The spinner position indexes both this value array and the matching text array given to the
	 * adapter, so the two arrays must have the same length and order.
	 */
	private String[] arrFlashTypeValue;
	private String[] arrBatterySaverValue;
	
	//progress bar
	private int _thick_min_value = 10;
	private int _thick_max_value = 500;
	private int _thick_current_value = 30;
	private ShapeDrawable shapeDrawable;
	
	
	/**
	 * The time-set callback does not receive the view id, so popupTimePicker stores it here for
	 * timePickerListener to read.
	 */
	private int _resourceID;//시간설정
	
	//배터리 절약 선택
	private AdapterView.OnItemSelectedListener batteryOnItemSelected = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Only a selection that follows a touch is saved and the flag is then cleared, so
			// selections made by setSelection in initSetValue do not write settings or show
			// toasts.
			if ( isTouch ) {
				isTouch = false;
				try {
					// Position 0 is shown as the off state with gray text. Any other position is
					// shown as on, and a toast puts the selected label in place of the !num!
					// marker in the message.
					if (pos == 0) {
						parent.setBackgroundResource(R.drawable.toggle_off);
						((TextView) parent.getChildAt(0)).setTextColor(Constant.TEXT_COLOR_GRAY);
					} else {
						parent.setBackgroundResource(R.drawable.toggle_on);
						((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
						String msg = getString(R.string.alert_battery_level);
						msg = msg.replaceAll("!num!", parent.getItemAtPosition(pos).toString());
						MyException.showToastMsg(getApplicationContext(), msg);
					}
					// Stores the number at the same position in the value array, not the visible
					// label. A non-integer entry throws NumberFormatException, which the catch
					// below reports.
					setting.setInfo("E09", Integer.valueOf(arrBatterySaverValue[pos]));
				} catch (Exception e) {
					MyException.showErrorMsg(getApplicationContext(), e, false);
				}
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Clears the flag so that a later selection without a touch is not taken as the user's
			// choice.
			isTouch = false;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setting = SettingInfo.getInstance(getApplicationContext());
			// Refreshes the stored values before any getter is read, so the widgets show the
			// current settings.
			setting.refreshInfo();			
			
			setContentView(R.layout.activity_settings_etc);
			View viewHeader = LayoutInflater.from(this).inflate(R.layout.header_common, (RelativeLayout) findViewById(R.id.layout_header));   		
			TextView tvHeaderTitle = ((TextView)viewHeader.findViewById(R.id.header_title));
			tvHeaderTitle.setText(R.string.etc_title_main);
			viewHeader.findViewById(R.id.top_title).setBackgroundResource(Constant.getTopBackgroundImg(setting.getTop_bg_img()));
			resource = getResources();
			_COLOR_TEXT_DISABLE = resource.getColor(R.color.text_disable);
			_COLOR_TEXT_NORMAL = resource.getColor(R.color.text_normal);

			
			flashScreen = FlashScreen.getInstance(getApplicationContext());
			//깜빡 테스트
			bt_etc_test_flash_type = (Button) findViewById(R.id.etc_test_flash_type);
			bt_etc_test_flash_type.setOnClickListener(this);
			
			//깜빡 통합 테스트
			arrFlashTypeValue = resource.getStringArray(R.array.arr_flash_type_value);
			ArrayAdapter<String> startAdpater = new ArrayAdapter<String>(this, R.layout.spinner_item, resource.getStringArray(R.array.arr_flash_type_text));
			startAdpater.setDropDownViewResource(R.layout.spinner_item_dropdown);
			sp_etc_int_flash_type = (Spinner) findViewById(R.id.etc_int_flash_type);
			sp_etc_int_flash_type.setAdapter(startAdpater);
			sp_etc_int_flash_type.setOnItemSelectedListener(this);
			sp_etc_int_flash_type.setOnTouchListener(this);
			
			//커서이동
			tb_etc_bool_force_stop= (ToggleButton) findViewById(R.id.etc_bool_force_stop);
			tb_etc_bool_force_stop.setOnClickListener(this);
			bt_etc_cursor_force_stop = (Button) findViewById(R.id.etc_cursor_force_stop);
			bt_etc_cursor_force_stop.setOnClickListener(this);
				
			//커버위치
			tb_etc_bool_cover= (ToggleButton) findViewById(R.id.etc_bool_cover);
			tb_etc_bool_cover.setOnClickListener(this);
			
			bt_etc_work_time_start = (Button) findViewById(R.id.etc_work_time_start);
			bt_etc_work_time_start.setOnClickListener(this);
			bt_etc_work_time_end = (Button) findViewById(R.id.etc_work_time_end);
			bt_etc_work_time_end.setOnClickListener(this);
			
			tb_etc_bool_screen_off= (ToggleButton) findViewById(R.id.etc_bool_screen_off);
			tb_etc_bool_screen_off.setOnClickListener(this);
			
			//전화끄기
			tb_etc_bool_calling_off= (ToggleButton) findViewById(R.id.etc_bool_calling_off);
			tb_etc_bool_calling_off.setOnClickListener(this);
			
			//배터리 절약
			arrBatterySaverValue = resource.getStringArray(R.array.arr_battery_value);
		    // The item layout is chosen from the stored saver value: gray when it is 0, white
		    // otherwise. This matches the text colors the battery listener sets on later changes.
		    ArrayAdapter<String> batteryAdpater = new ArrayAdapter<String>(
		    		this, 
		    		setting.getEtc_int_battery_saver() ==0? R.layout.spinner_item_gray : R.layout.spinner_item_white, //스피너에 나오는 리소스 아이디
		    		getResources().getStringArray(R.array.arr_battery_text)); 
		    batteryAdpater.setDropDownViewResource(R.layout.spinner_item_dropdown);//드랍다운될때 나오는 리소스 아이디
		    sp_etc_int_battery_saver = ((Spinner)findViewById(R.id.etc_int_battery_saver));
		    sp_etc_int_battery_saver.setAdapter(batteryAdpater);
		    sp_etc_int_battery_saver.setOnItemSelectedListener(batteryOnItemSelected);
		    // Both spinners share this activity's onTouch to set isTouch, but the battery spinner
		    // uses its own selection listener.
		    sp_etc_int_battery_saver.setOnTouchListener(this);
			
			//알람플래시 링크
			findViewById(R.id.etc_link_flash_alarm).setOnClickListener(this);

			
			// Runs after every listener is attached. Its setSelection calls may fire
			// onItemSelected, but isTouch is still false, so nothing is saved.
			initSetValue(true);
			showAds();
			
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}
	
	
	/**
	 * Copies settings into the widgets without writing any back. The work times become button
	 * text, which onCreateDialog later splits on the colon.
	 */
	private void initSetValue(boolean isInit) throws Exception{
		setToggleView(tb_etc_bool_force_stop , setting.getEtc_bool_force_stop());
		setToggleView(tb_etc_bool_cover , setting.getEtc_bool_cover());
		setToggleView(tb_etc_bool_screen_off , setting.getEtc_bool_screen_off());
		setToggleView(tb_etc_bool_calling_off , setting.getEtc_bool_calling_off());
		
		setSpinnerView(sp_etc_int_flash_type , setting.getEtc_int_flash_type());
		setSpinnerView(sp_etc_int_battery_saver , setting.getEtc_int_battery_saver());
		
		bt_etc_work_time_start.setText(setting.getEtc_work_time_start());
		bt_etc_work_time_end.setText(setting.getEtc_work_time_end());
	}
	
	
	
	
	//progress bar event
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		try {
			setProgreeThick(progress);
			
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// A stored screen color of 0 shows an alert asking for a color, and no preview appears.
		// Otherwise the blink screen is shown with the stored color and thickness while dragging.
		if (setting.getSms_int_screen_color() == 0) {
			MyException.showAlertMsg(this,R.string.alert_select_color);
		}else{
			try {
				flashScreen.showBlinkScreen(setting.getSms_int_screen_color(),setting.getSms_int_screen_thick());
			} catch (Exception e) {
				MyException.showErrorMsg(this, e);
			}
		}
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		try {
			flashScreen.hideBlinkScreen();
			// Saves under C05 when the drag ends. If no color was set, setProgreeThick never
			// changed the field, so the previous value is saved, which starts at 30.
			setting.setInfo("C05",_thick_current_value);
			
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}
	private void setProgreeThick(int progress) throws Exception{
		if (setting.getSms_int_screen_color() != 0) {
			// Progress is offset by the minimum and then clamped. For example, progress 20 gives
			// 30, and progress 600 gives 610, which is clamped to 500.
			int newValue = progress  +_thick_min_value;
			if ( newValue > _thick_max_value ) newValue = _thick_max_value;
			else if(newValue < _thick_min_value ) newValue = _thick_min_value;
			
			_thick_current_value = newValue;
			flashScreen.setViewLineParam(_thick_current_value);
		}
	}	 
	
	@Override
	public void onDestroy(){
		super.onDestroy();
        
	}
	


	
	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();
			// Views with their own case are handled first. Every other clicked view falls to the
			// default branch.
			switch(id){
				case R.id.etc_test_flash_type:
					flashTypeTest();
					break;
					
				case R.id.etc_cursor_force_stop:
					Intent i = new Intent(this, ActivityCursorMove.class);
					startActivity(i);
					break;
					
				case R.id.etc_work_time_start:
				case R.id.etc_work_time_end:
					popupTimePicker(id);
					break;
					
				case R.id.etc_link_flash_alarm:
					openAlarmFlash();
					break;
									
				default :
					// The default branch covers the four toggle buttons registered in onCreate.
					// Any other view reaching it would throw ClassCastException, which the outer
					// catch reports.
					CompoundButton tb = ((CompoundButton)v);
					boolean check = tb.isChecked();
					
					switch(id){
						case R.id.etc_bool_force_stop:
							setToggleValue(tb , check, "E02");
							setting.setEtc_bool_force_stop(check);
							// Switching on runs a flash demo at once; switching off does nothing
							// more.
							if (check) flashTypeTest();
							
							break;
						case R.id.etc_bool_cover:
							setToggleValue(tb , check, "E10");
							setting.setEtc_bool_cover(check);
							// Enabling the cover option also opens ActivityCoverMove.
							if (check) {
								Intent i2 = new Intent(this, ActivityCoverMove.class);
								startActivity(i2);
							}
							
							break;
						case R.id.etc_bool_screen_off:
							setToggleValue(tb , check, "E07");
							setting.setEtc_bool_screen_off(check);
							break;
						case R.id.etc_bool_calling_off:
							setToggleValue(tb , check, "E08");
							setting.setEtc_bool_calling_off(check);
							break;
					}
					
			}
			
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}
	

	public void flashTypeTest() {
		try {
			Flash.getInstance(getApplicationContext()).flashDemo(13);
		} catch (Exception e) {
			// Errors are reported here instead of thrown, so the click handlers that call this
			// carry on.
			MyException.showErrorMsg(getApplicationContext(), e , false);
		}
	}
	public void setSpinnerView(AdapterView<?> spinner, int value) throws Exception{
		int id = spinner.getId();
		switch(id){
			case R.id.etc_int_flash_type:
				// The stored int is turned into a string to find its position in the value array.
				spinner.setSelection( getSpinnerPosition( arrFlashTypeValue , String.valueOf(value)) );
				break;
			case R.id.etc_int_battery_saver:
				spinner.setSelection( getSpinnerPosition( arrBatterySaverValue , String.valueOf(value)) );
				// The background follows the same rule as the battery listener: 0 means off.
				spinner.setBackgroundResource(value==0 ? R.drawable.toggle_off : R.drawable.toggle_on);
				break;
		}
	}
	/**
	 * Updates the view first, then saves the value under the given key.
	 */
	public synchronized void setToggleValue(CompoundButton buttonView, boolean isChecked, String key) throws Exception {
				
		setToggleView(buttonView , isChecked);
		setting.setInfo(key, isChecked);
	}
	private boolean isTouch = false; 
	/**
	 * Returns false so the touch is not consumed and the spinner still opens its dropdown.
	 */
	public boolean onTouch(View view, MotionEvent motionEvent) {
		isTouch = true;
		return false;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if ( isTouch ) {	
			isTouch = false;
			try {
				int vId = parent.getId();
				Object item = parent.getItemAtPosition(position);
							
				if ( vId == R.id.etc_int_flash_type ){
					
					// The parsed value is saved under E01 and also passed to the typed setter.
					setting.setInfo("E01",Integer.valueOf(arrFlashTypeValue[position]));
					setting.setEtc_int_flash_type(Integer.valueOf(arrFlashTypeValue[position]));
				}
				else {			
					Integer.valueOf(item.toString());
					MyException.showToastMsg(ActivitySettingsEtc.this, "Nothing Choice");
					
				}
				
				
			} catch (Exception e) {
				MyException.showErrorMsg(ActivitySettingsEtc.this, e);
			}
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		isTouch = false;
	}
	
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling so the exit animation replaces the standard
		// transition.
		overridePendingTransition(R.anim.anim_enter_to_right ,R.anim.anim_exit_to_right);
	}
	
	
	//시간선택
	private void popupTimePicker(int id){
		_resourceID = id;
		// showDialog passes this same id on to onCreateDialog.
		showDialog(id);
	}
	@Override
	public Dialog onCreateDialog(int id){
		String strTime = "";
		if(id == R.id.etc_work_time_start){
			strTime = bt_etc_work_time_start.getText().toString();
		}
		else if(id == R.id.etc_work_time_end){
			strTime = bt_etc_work_time_end.getText().toString();
		}
		
		// The button text is expected as hour:minute. For example, "08:30" gives hour 8 and minute
		// 30, and the picker opens in 24-hour mode.
		String[] arrTime = strTime.split(":");
		int hour = Integer.valueOf(arrTime[0]);
		int minute = Integer.valueOf(arrTime[1]);
		
		return new TimePickerDialog(this, timePickerListener, hour, minute, true);
	}

	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			displayTime(_resourceID, hourOfDay, minute);
		}
	};
	public void displayTime(int id, int hourOfDay, int minute){
		// Single digits are zero-padded, so hour 7 and minute 5 become "07:05". The padded text is
		// what onCreateDialog parses next time.
		String strHour = hourOfDay < 10? "0" + hourOfDay : String.valueOf(hourOfDay);
		String strMin = minute < 10 ? "0" + minute : String.valueOf(minute);
		String strTime = strHour + ":" + strMin; 
		if(id == R.id.etc_work_time_start){
			// The start time is saved under E04 and the end time under E05, and the button text is
			// updated to match.
			setting.setInfo("E04",strTime);
			bt_etc_work_time_start.setText(strTime);
		}
		else if(id == R.id.etc_work_time_end){
			setting.setInfo("E05",strTime);
			bt_etc_work_time_end.setText(strTime);
		}
	}

	public void openAlarmFlash() throws Exception {
		try{
			// If the companion app is installed, its launch intent opens it. Otherwise a VIEW
			// intent opens its store details page, and a failure there is reported by the inner
			// catch.
			Intent intent = this.getPackageManager().getLaunchIntentForPackage("com.calderen.alarmflash");

			if  (intent != null)  {
			    this.startActivity(intent);
			 }
			 else  {
			     try {
			    	 this.startActivity(new Intent("android.intent.action.VIEW",Uri.parse("market://details?id=com.calderen.alarmflash")));
			     }catch (Exception e) {
			    	 MyException.showErrorMsg(this.getApplicationContext(), e);
			     }
			 }
		}catch (Exception e) {
			MyException.showErrorMsg(this.getApplicationContext(), e);
		}

	}
}
