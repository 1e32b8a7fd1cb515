/*
 * Lists the apps saved in the shared app map, sorted by label, as a grid or a list, and lets the
 * user edit each app's flash settings in a panel that slides in. getAppList resolves every saved
 * package through the PackageManager, fills stored zero values with the global defaults and builds
 * listVo plus a fresh adapter. Tapping an entry loads it into the panel through popDetailSetting,
 * which also snapshots it into tempAppInfoVO. Panel widgets change selectedAppInfoVO directly and
 * play demos. doSave encodes the values, persists the whole map, rebuilds the list and reloads the
 * entry at _LINK_POSITION. Leaving the screen compares the widgets with the snapshot and asks
 * before discarding changes.
 */
package com.calderen.flashnotification2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The activity is its own listener for clicks, spinner selection, spinner touches and the
 * thickness seek bar, and each callback dispatches on the view id.
 */
public class ActivityAppDetail extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener{
	private SettingInfo setting;

	private Button header_btn_list;
	private Button header_btn_grid;
	private Button header_btn_add;

	private GridView gridView;
	private ListView listView;
	private PackageManager packageManager;
	private ArrayList<AppInfoVO> listVo;

	/**
	 * Maps package name to the saved per-app settings. doSave stores 0 for a speed, duration or
	 * thickness equal to the global default and 9 for screen-only when it follows the global
	 * setting, so later global changes still reach that app.
	 */
	private HashMap<String, AppInfoVO> _CHECKED_APP_PKG;
	private Resources resource;
	private int _COLOR_TEXT_DISABLE;
	private int _COLOR_TEXT_NORMAL;


	/**
	 * Parallel to the duration spinner's text array: the spinner item at position i stands for the
	 * float parsed from arrDurationTimeValue[i].
	 */
	private String[] arrDurationTimeValue;
	private LinearLayout pop_app_detail_setting; 
	private TextView tv_app_detail_int_screen_color;
	private ToggleButton tb_app_detail_bool_screen_only;
	private TextView tv_app_detail_text_screen_only;
	private ShapeDrawable shapeDrawable;

	private Spinner sp_app_detail_int_flash_speed_time;
	private Spinner sp_app_detail_float_flash_duration;
	private ImageView pop_img_app_icon;
	private TextView pop_txt_app_name;

	private SeekBar sb_app_detail_int_screen_thick;
	private FlashScreen flashScreen;

	/**
	 * Snapshot of the entry as it was loaded into the panel, copied field by field in setTempInfo.
	 * checkChangeInfo compares against it, and doSave reads its stored screen-only value when no
	 * color is set.
	 */
	private AppInfoVO tempAppInfoVO = new AppInfoVO();
	/**
	 * Element of listVo being edited; widget callbacks write into it before anything is saved.
	 */
	private AppInfoVO selectedAppInfoVO;

	/**
	 * Index into listVo of the app in the panel, starting from the LINK_INDEX extra (-1 when
	 * absent). After each rebuild the entry is fetched again by this index, which depends on the
	 * sorted order staying the same.
	 */
	private int _LINK_POSITION;
	private float app_float_flash_duration;
	private int app_int_flash_speed_time;
	private int app_int_screen_thick;
	private boolean app_bool_screen_only;

	/**
	 * Seek bar progress is offset by the minimum. The maximum is replaced in onCreate by the
	 * screen width, so a 1080 px wide screen gives setMax(1070), and progress 20 means a thickness
	 * of 30.
	 */
	private int _thick_min_value = 10;
	private int _thick_max_value = 500;
	private int _thick_current_value = 30;
	/**
	 * Set only by touching a spinner, so onItemSelected ignores selections made by setSelection in
	 * popDetailSetting and the spinners' initial selection.
	 */
	private boolean isTouch = false;

	private static final int REQUEST_ADD_APP = 1;
	private static final int REQUEST_APP_SETTINGS = 2;

	/**
	 * IS_LIST chooses the list or the grid on each rebuild. IS_FIRST skips the grid animation on
	 * the first build only.
	 */
	private boolean IS_LIST = false;
	private boolean IS_FIRST = true;
	private InterstitialAd mInterstitialAd;

	/**
	 * Orders apps by visible label with the locale's Collator. It reads the packageManager field,
	 * which getAppList assigns before it sorts.
	 */
	private Comparator<ApplicationInfo> myComparator = new Comparator<ApplicationInfo>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(ApplicationInfo object1, ApplicationInfo object2) {
			return collator.compare(packageManager.getApplicationLabel(object1), packageManager.getApplicationLabel(object2));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setting = SettingInfo.getInstance(getApplicationContext());
		// The cached settings are refreshed before any global value or the app map is read below.
		setting.refreshInfo();

		setContentView(R.layout.activity_app_detail);

		View header = LayoutInflater.from(this).inflate(R.layout.header_app_detail, (RelativeLayout)findViewById(R.id.layout_header));
		TextView headerTitle = (TextView)header.findViewById(R.id.header_title);		
		headerTitle.setText(R.string.app_detail_title_main);

		header.findViewById(R.id.top_title).setBackgroundResource(Constant.getTopBackgroundImg(setting.getTop_bg_img()));

		resource = getResources();
		_COLOR_TEXT_DISABLE = resource.getColor(R.color.text_disable);
		_COLOR_TEXT_NORMAL =  resource.getColor(R.color.text_normal);
		
		flashScreen = FlashScreen.getInstance(getApplicationContext());

		this.header_btn_list = (Button) findViewById(R.id.header_btn_list);
		this.header_btn_list.setOnClickListener(this);
		this.header_btn_grid = (Button) findViewById(R.id.header_btn_grid);
		this.header_btn_grid.setOnClickListener(this);
		this.header_btn_add = (Button) findViewById(R.id.header_btn_add);
		this.header_btn_add.setOnClickListener(this);

		// The grid is the starting layout and the list stays hidden until the list header button
		// is pressed.
		this.gridView = (GridView)findViewById(R.id.app_list);
		this.gridView.setOnItemClickListener(this);
		this.listView = (ListView)findViewById(R.id.app_list2);
		this.listView.setOnItemClickListener(this);
		this.listView.setVisibility(View.GONE);

		pop_app_detail_setting = (LinearLayout)findViewById(R.id.pop_app_detail_setting);
		pop_img_app_icon = (ImageView)findViewById(R.id.pop_img_app_icon);
		pop_txt_app_name = (TextView)findViewById(R.id.pop_txt_app_name);



		// onItemSelected parses the selected item text as an int, and setSpinnerView selects speed
		// n at position n-1, so these two code paths agree only if the items are the speeds in
		// that order.
		ArrayAdapter<String> spinnerAdapter1 = new ArrayAdapter<String>(this, R.layout.spinner_item, resource.getStringArray(R.array.arr_flash_speed_time));
		spinnerAdapter1.setDropDownViewResource(R.layout.spinner_item_dropdown);
		this.sp_app_detail_int_flash_speed_time = (Spinner)findViewById(R.id.app_detail_int_flash_speed_time);
		this.sp_app_detail_int_flash_speed_time.setAdapter(spinnerAdapter1);
		this.sp_app_detail_int_flash_speed_time.setOnItemSelectedListener(this);
		this.sp_app_detail_int_flash_speed_time.setOnTouchListener(this);

		ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(this, R.layout.spinner_item, resource.getStringArray(R.array.arr_flash_duration_time_text));
		spinnerAdapter2.setDropDownViewResource(R.layout.spinner_item_dropdown);
		this.sp_app_detail_float_flash_duration = (Spinner)findViewById(R.id.app_detail_float_flash_duration);
		this.sp_app_detail_float_flash_duration.setAdapter(spinnerAdapter2);		
		this.sp_app_detail_float_flash_duration.setOnItemSelectedListener(this);
		this.sp_app_detail_float_flash_duration.setOnTouchListener(this);
		arrDurationTimeValue = resource.getStringArray(R.array.arr_flash_duration_time_value);

		tv_app_detail_int_screen_color = (TextView)findViewById(R.id.app_detail_int_screen_color);
		tv_app_detail_int_screen_color.setOnClickListener(this);

		float radious = Common.convertDPtoPixel(ActivityAppDetail.this, 15);
		// A single rounded drawable with 15 dp corners is reused as the color swatch background;
		// only its paint color changes per app or per picked color.
		shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[] { radious, radious, radious, radious, radious, radious, radious, radious, radious }, null, null));

		findViewById(R.id.app_detail_clear_screen_color).setOnClickListener(this);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);		
		// The thickness limit is the display width in pixels.
		_thick_max_value = displaymetrics.widthPixels;

		sb_app_detail_int_screen_thick = (SeekBar)findViewById(R.id.app_detail_int_screen_thick);
		// Progress runs from 0 to max-min and is shifted back by the minimum wherever it is read.
		sb_app_detail_int_screen_thick.setMax(_thick_max_value - _thick_min_value);
		sb_app_detail_int_screen_thick.setOnSeekBarChangeListener(this);		


		tb_app_detail_bool_screen_only = (ToggleButton)findViewById(R.id.app_detail_bool_screen_only);
		tb_app_detail_bool_screen_only.setOnClickListener(this);
		tv_app_detail_text_screen_only = (TextView)findViewById(R.id.app_detail_text_screen_only);
		
		findViewById(R.id.pop_btn_save).setOnClickListener(this);
		findViewById(R.id.pop_btn_remove).setOnClickListener(this);
		findViewById(R.id.pop_btn_reset).setOnClickListener(this);
		findViewById(R.id.pop_btn_app).setOnClickListener(this);		

		// The defaults must be loaded before getAppList, which uses them to fill stored zero
		// values.
		setDefaultValue();
		_CHECKED_APP_PKG = setting.getAppList();

		try{
			getAppList();

		}catch(Exception e){
			MyException.showErrorMsg(ActivityAppDetail.this, e);
		}

		_LINK_POSITION = getIntent().getIntExtra("LINK_INDEX", -1);
		// When opened with a link index, the panel for that app slides in after a 350 ms delay. A
		// bad index is reported through the error dialog rather than crashing.
		if(_LINK_POSITION > -1){
			try{
				selectedAppInfoVO = listVo.get(_LINK_POSITION);
				popDetailSetting(selectedAppInfoVO);
				if(pop_app_detail_setting.getVisibility() != View.VISIBLE) showDetailSetting(350);

			}catch(Exception e){
				MyException.showErrorMsg(ActivityAppDetail.this, e);
			}
		}
		
		initAdmob();
	}

	/**
	 * Copies the global per-app defaults from the settings into fields that getAppList and the
	 * adapters use.
	 */
	private void setDefaultValue(){		
		app_int_flash_speed_time = setting.getApp_int_flash_speed_time();
		app_float_flash_duration = setting.getApp_float_flash_duration();		
		app_int_screen_thick = setting.getApp_int_screen_thick();
		app_bool_screen_only = setting.getApp_bool_screen_only();		
	}

	/**
	 * Rebuilds listVo and the adapter from _CHECKED_APP_PKG. Every call creates a new adapter for
	 * the current layout, which also resets the view's contents.
	 */
	private void getAppList()throws Exception{
		this.packageManager = getPackageManager();
		List<ApplicationInfo> appList = new ArrayList<ApplicationInfo>();

		Iterator<String> itr = _CHECKED_APP_PKG.keySet().iterator();

		AppInfoVO appInfo;
		ApplicationInfo applicationInfo;

		boolean err = false;
		while(itr.hasNext()){
			String key = itr.next();
			appInfo = _CHECKED_APP_PKG.get(key);

			try{
				// An exception here, for example for a package that is no longer installed, drops
				// that entry through doRemove, which persists the map. The break is needed because
				// doRemove changes the map that itr iterates over.
				applicationInfo = packageManager.getApplicationInfo(appInfo.getPackageName(), PackageManager.GET_RECEIVERS);
			}catch(Exception e){
				doRemove(appInfo);
				err = true;
				break;
			}

			appList.add(applicationInfo);
		}		

		// A failed lookup repeats the whole build, so one recursion happens per missing package
		// until every remaining key resolves.
		if(!err){
			List<ApplicationInfo> myArrayData = new ArrayList<ApplicationInfo>();
			for(int i=0;  i<appList.size(); i++){
				myArrayData.add(appList.get(i));
			}

			Collections.sort(myArrayData, myComparator);
			appList = myArrayData;

			int size = appList.size();
			ApplicationInfo app;

			listVo = new ArrayList<AppInfoVO>();
			for(int i=0; i<size; i++){
				app = appList.get(i);

				// Keys are package names, as written by doSave, so the saved entry is found again
				// from the resolved package.
				appInfo = _CHECKED_APP_PKG.get(app.packageName);
				int speed = appInfo.getSpeed();
				float duration = appInfo.getDuration();
				int color = appInfo.getColor();
				int thick = appInfo.getThick();
				int onlyScreen = appInfo.getOnlyScreen();

				// A stored 0 means use the global default; with a stored speed of 0 and a global
				// speed of 3 the entry shows 3.
				if(speed == 0) speed = app_int_flash_speed_time;
				if(duration == 0.0f) duration = app_float_flash_duration;
				if(thick == 0) thick = app_int_screen_thick;				

				// With the global screen color switched off every entry shows no color, which
				// later disables the thickness and screen-only controls in the panel.
				if(setting.getApp_bool_screen_color() == false) color = 0;				

				AppInfoVO newAppInfo = new AppInfoVO(app.packageName, packageManager.getApplicationLabel(app), packageManager.getApplicationIcon(app), speed, duration, color);
				newAppInfo.setThick(thick);
				newAppInfo.setOnlyScreen(onlyScreen);
				// The global screen-only flag travels with each entry so onChangeScreenColor can
				// resolve the stored code 9.
				newAppInfo.setOnlyScreenDefault(app_bool_screen_only);
				listVo.add(newAppInfo);
			}

			if(IS_LIST){
				this.gridView.setVisibility(View.GONE);
				this.listView.setVisibility(View.VISIBLE);
				AdapterAppDetailList adapter = new AdapterAppDetailList(getApplicationContext(), R.layout.row_app_detail, listVo);
				adapter.setDefaultSpeed(app_int_flash_speed_time);
				adapter.setDefaultDuration(app_float_flash_duration);
				this.listView.setAdapter(adapter);
				this.listViewAnimation();
			}else{
				this.gridView.setVisibility(View.VISIBLE);
				this.listView.setVisibility(View.GONE);
				AdapterAppDetailList adapter = new AdapterAppDetailList(getApplicationContext(), R.layout.row_app_detail_grid, listVo);	
				adapter.setDefaultSpeed(app_int_flash_speed_time);
				adapter.setDefaultDuration(app_float_flash_duration);
				this.gridView.setAdapter(adapter);
				// The first grid build appears without animation; later rebuilds animate.
				if(IS_FIRST){
					IS_FIRST = false;
				}else{
					this.gridViewAnimation();
				}
			}
		}else{
			// an uninstalled package was removed from the saved list, so build the list again
			getAppList();
		}
	}	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap records the position, loads the entry, and slides the panel in without delay only
		// if it is hidden; when it is already visible its contents are simply replaced.
		try{
			_LINK_POSITION = position;
			selectedAppInfoVO = listVo.get(position);
			popDetailSetting(selectedAppInfoVO);
			if(pop_app_detail_setting.getVisibility() != View.VISIBLE) showDetailSetting(0);
		}catch(Exception e){
			MyException.showErrorMsg(ActivityAppDetail.this, e);
		}
	}

	/**
	 * The snapshot is taken first, so checkChangeInfo later compares against the values as loaded.
	 * A color of 0 shows the OFF swatch. Setting the seek bar to thick-min (thick 30 gives
	 * progress 20) also fires onProgressChanged.
	 */
	private void popDetailSetting(AppInfoVO appInfoVO)throws Exception{
		this.setTempInfo(appInfoVO);

		pop_img_app_icon.setImageDrawable(appInfoVO.getIcon());
		pop_txt_app_name.setText(appInfoVO.getAppName());

		if(appInfoVO.getColor() == 0){
			tv_app_detail_int_screen_color.setTextColor(Constant.TEXT_COLOR_GRAY);
			tv_app_detail_int_screen_color.setBackgroundResource(R.drawable.toggle_off);
			tv_app_detail_int_screen_color.setText(R.string.btn_off);
		}else{
			shapeDrawable.getPaint().setColor(appInfoVO.getColor());
			tv_app_detail_int_screen_color.setBackgroundDrawable(shapeDrawable);
			tv_app_detail_int_screen_color.setText("");
		}

		setSpinnerView(sp_app_detail_int_flash_speed_time, appInfoVO.getSpeed());
		setSpinnerView(sp_app_detail_float_flash_duration, appInfoVO.getDuration());

		_thick_current_value = appInfoVO.getThick();
		sb_app_detail_int_screen_thick.setProgress(_thick_current_value - _thick_min_value);

		this.onChangeScreenColor();
	}

	/**
	 * With no color, screen-only is shown off and thickness and screen-only are disabled.
	 * Otherwise code 9 shows the global default, 1 shows on and any other value shows off.
	 */
	private void onChangeScreenColor()throws Exception{
		if(selectedAppInfoVO.getColor() == 0){
			setToggleView(tb_app_detail_bool_screen_only, false);

			sb_app_detail_int_screen_thick.setEnabled(false);
			tb_app_detail_bool_screen_only.setEnabled(false);
			tv_app_detail_text_screen_only.setTextColor(_COLOR_TEXT_DISABLE);
		}else{
			if(selectedAppInfoVO.getOnlyScreen() == 9) setToggleView(tb_app_detail_bool_screen_only, selectedAppInfoVO.getOnlyScreenDefault());
			else setToggleView(tb_app_detail_bool_screen_only, selectedAppInfoVO.getOnlyScreen() == 1 ? true : false);

			sb_app_detail_int_screen_thick.setEnabled(true);
			tb_app_detail_bool_screen_only.setEnabled(true);
			tv_app_detail_text_screen_only.setTextColor(_COLOR_TEXT_NORMAL);
		}
	}

	/**
	 * The duration is turned into text with Java's float formatting, so 2 becomes "2.0".
	 * getSpinnerPosition then looks that text up in arrDurationTimeValue.
	 */
	public void  setSpinnerView(AdapterView<?> spinner, float value)throws Exception{
		int id = spinner.getId();
		switch(id){
		case R.id.app_detail_float_flash_duration :
			spinner.setSelection(getSpinnerPosition(arrDurationTimeValue, "" + value));
			break;
		}
	}

	/**
	 * Speed n selects position n-1, so speed 3 selects the third item. Durations are handled by
	 * the float overload, so their case here does nothing.
	 */
	public void  setSpinnerView(AdapterView<?> spinner, int value) throws Exception{
		int id = spinner.getId();
		switch(id){
		case R.id.app_detail_int_flash_speed_time :
			spinner.setSelection(value -1);
			break;

		case R.id.app_detail_float_flash_duration:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		isTouch = true;
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The flag is cleared before handling, so each touch lets one selection through.
		if(isTouch){
			isTouch = false;

			try{
				int viewId = parent.getId();
				switch(viewId){
				case R.id.app_detail_int_flash_speed_time:
					int speed = Integer.valueOf(sp_app_detail_int_flash_speed_time.getSelectedItem().toString());
					selectedAppInfoVO.setSpeed(speed);
					showFlashDemo();
					break;
	
				case R.id.app_detail_float_flash_duration:
					float duration = Float.valueOf(arrDurationTimeValue[position]);
					selectedAppInfoVO.setDuration(duration);
					showFlashDemo();
					break;
				}
			}catch(Exception e){
				MyException.showErrorMsg(ActivityAppDetail.this, e);
			}
		}
	}

	/**
	 * All panel widgets are copied into the selected entry first, so the demo reflects every
	 * current value and not just the one that changed.
	 */
	private void showFlashDemo()throws Exception{
		renewSelectedAppInfoVO();
		Flash flash = Flash.getInstance(getApplicationContext());
		flash.flashDemo(10, selectedAppInfoVO);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		isTouch = false;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		try{
			int id = v.getId();

			switch(id){
			case R.id.pop_btn_reset:
				doReset();
				break;

			case R.id.pop_btn_remove:
				doRemove();
				break;

			case R.id.app_detail_bool_screen_only: 
				// By the time onClick runs the toggle has already flipped, so isChecked is the new
				// state, stored as 1 or 0.
				CompoundButton buttonView = (CompoundButton) v;
				boolean isChecked = buttonView.isChecked();
				selectedAppInfoVO.setOnlyScreen(isChecked == true ? 1 : 0);
				showFlashDemo();
				break;

			case R.id.app_detail_clear_screen_color: 
				clearScreenColor();
				break;

			case R.id.app_detail_int_screen_color:
				popColorPicker();
				break;

			case R.id.pop_btn_save: 
				doSave(false);
				break;

			case R.id.header_btn_list:
				// Switching layout hides the panel and rebuilds listVo and the adapter for the
				// chosen view.
				IS_LIST = true;
				pop_app_detail_setting.setVisibility(View.GONE);
				getAppList();
				break;
				
			case R.id.header_btn_grid: 
				IS_LIST = false;
				pop_app_detail_setting.setVisibility(View.GONE);
				getAppList();
				break;
				
			case R.id.header_btn_add:
				// The result is handled in onActivityResult by request code alone.
				Intent addIntent = new Intent(this, ActivityAppList.class);
				startActivityForResult(addIntent, REQUEST_ADD_APP);
				overridePendingTransition(R.anim.anim_enter_to_left, R.anim.anim_exit_to_left);
				break;
	
			case R.id.pop_btn_app: 
				Intent settingsIntent = new Intent(this, ActivitySettingsApp.class);
				startActivityForResult(settingsIntent, REQUEST_APP_SETTINGS);
				overridePendingTransition(R.anim.anim_enter_to_left, R.anim.anim_exit_to_left);
				break;
			}
		}catch(Exception e){
			MyException.showErrorMsg(ActivityAppDetail.this, e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		try{
			if(requestCode == REQUEST_ADD_APP){
				_CHECKED_APP_PKG = setting.getAppList();
				this.pop_app_detail_setting.setVisibility(View.GONE);
				getAppList();
			}else if(requestCode == REQUEST_APP_SETTINGS){
				this.setDefaultValue();
				_CHECKED_APP_PKG = setting.getAppList();
				getAppList();
				selectedAppInfoVO = listVo.get(_LINK_POSITION);
				popDetailSetting(selectedAppInfoVO);
				showDetailSetting(350);
			}
		}catch(Exception e){
			MyException.showErrorMsg(ActivityAppDetail.this, e);
		}
	}

	/**
	 * Saving with isInit true leaves speed, duration and thickness at 0 and screen-only at 9, so
	 * the app falls back to every global default. The color is taken from the app when the global
	 * screen color is on, and is 0 otherwise.
	 */
	public void doReset(){ 
		try{
			doSave(true);
		}catch(Exception e){
			MyException.showErrorMsg(ActivityAppDetail.this, e);
		}
	}
	
	/**
	 * Called from getAppList while it rebuilds. It removes and persists but does not rebuild; the
	 * caller's retry does that.
	 */
	public void doRemove(AppInfoVO appInfo){
		try{
			_CHECKED_APP_PKG.remove(appInfo.getPackageName());

			// On API 18 and up the running notification service is kept in step with the saved
			// map.
			if(Constant.ANDROID_VERSION>=Build.VERSION_CODES.JELLY_BEAN_MR2 && ServiceNotification.isActive()){
				ServiceNotification.removeApp(appInfo.getPackageName());
			}

			reMakeAppList();
		}catch(Exception e){
			MyException.showErrorMsg(ActivityAppDetail.this, e);
		}
	}

	/**
	 * Removes the app in the panel, persists the map, rebuilds the view and hides the panel.
	 */
	public void doRemove(){
		try{
			_CHECKED_APP_PKG.remove(selectedAppInfoVO.getPackageName());

			if(Constant.ANDROID_VERSION>=Build.VERSION_CODES.JELLY_BEAN_MR2 && ServiceNotification.isActive()){
				ServiceNotification.removeApp(selectedAppInfoVO.getPackageName());
			}

			reMakeAppList();
			getAppList();
			pop_app_detail_setting.setVisibility(View.GONE);
		}catch(Exception e){
			MyException.showErrorMsg(ActivityAppDetail.this, e);
		}
	}

	/**
	 * Writes the selected app to the map. A spinner or seek bar value equal to its global default
	 * is stored as 0; with a global speed of 3 and the spinner on 3, speed 0 is saved. A new
	 * AppInfoVO holding only the stored fields replaces the map entry.
	 */
	public void doSave(boolean isInit){
		try{
			AppInfoVO appInfo = new AppInfoVO();
			int speed = 0;
			float duration = 0.0f;
			int color = 0;
			int thick = 0;
			// 9 means the app follows the global "screen only" setting
			int onlyScreen = 9;			
				
			if(isInit){
				if(setting.getApp_bool_screen_color()){
					color = Common.extractColor(getApplicationContext(), selectedAppInfoVO.getPackageName());
				}
				selectedAppInfoVO.setColor(color);

			}else{
				speed = Integer.valueOf(sp_app_detail_int_flash_speed_time.getSelectedItem().toString());
				duration = Float.valueOf(arrDurationTimeValue[sp_app_detail_float_flash_duration.getSelectedItemPosition()]);
				thick = sb_app_detail_int_screen_thick.getProgress() + _thick_min_value;

				if(speed == setting.getApp_int_flash_speed_time()) speed = 0;      
				if(duration == setting.getApp_float_flash_duration()) duration = 0.0f;
				if(thick == setting.getApp_int_screen_thick()) thick = 0;
				// Without a color the toggle is only shown off, so the stored screen-only value
				// is kept.
				if(selectedAppInfoVO.getColor() == 0) onlyScreen = tempAppInfoVO.getOnlyScreen();
				else if(tb_app_detail_bool_screen_only.isChecked() == setting.getApp_bool_screen_only())	onlyScreen = 9; 
				else if(tb_app_detail_bool_screen_only.isChecked()) onlyScreen = 1;
				else onlyScreen = 0;
				// With the global screen color off the entry shows no color, and the app's stored
				// color is kept.
				if(setting.getApp_bool_screen_color() == false) selectedAppInfoVO.setColor(_CHECKED_APP_PKG.get(selectedAppInfoVO.getPackageName()).getColor());
			}

			selectedAppInfoVO.setSpeed(speed);
			selectedAppInfoVO.setDuration(duration);
			selectedAppInfoVO.setThick(thick);
			selectedAppInfoVO.setOnlyScreen(onlyScreen);
			
			appInfo.setPackageName(selectedAppInfoVO.getPackageName());
			appInfo.setSpeed(selectedAppInfoVO.getSpeed());
			appInfo.setDuration(selectedAppInfoVO.getDuration());
			appInfo.setColor(selectedAppInfoVO.getColor());
			appInfo.setThick(selectedAppInfoVO.getThick());
			appInfo.setOnlyScreen(selectedAppInfoVO.getOnlyScreen());

			_CHECKED_APP_PKG.put(selectedAppInfoVO.getPackageName(), appInfo);
			
			if(Constant.ANDROID_VERSION>=Build.VERSION_CODES.JELLY_BEAN_MR2 && ServiceNotification.isActive()){
				ServiceNotification.addApp(appInfo);
			}
						
			// Persisting, rebuilding and reloading the panel also refreshes the snapshot, so
			// backing out right after a save finds no change.
			reMakeAppList();
			getAppList();
			selectedAppInfoVO = listVo.get(_LINK_POSITION);
			popDetailSetting(selectedAppInfoVO);

		}catch(Exception e){
			MyException.showErrorMsg(ActivityAppDetail.this, e);
		}
	}

	/**
	 * Reads the panel into the selected entry for a demo. Screen-only becomes a plain 1 or 0 here,
	 * and doSave encodes it again later.
	 */
	private void renewSelectedAppInfoVO(){
		int speed = Integer.valueOf(sp_app_detail_int_flash_speed_time.getSelectedItem().toString());
		float duration = Float.valueOf(arrDurationTimeValue[sp_app_detail_float_flash_duration.getSelectedItemPosition()]);
		int thick = sb_app_detail_int_screen_thick.getProgress() + _thick_min_value;		
		int onlyScreen = tb_app_detail_bool_screen_only.isChecked() == true ? 1 : 0;


		selectedAppInfoVO.setSpeed(speed);
		selectedAppInfoVO.setDuration(duration);
		selectedAppInfoVO.setThick(thick);
		selectedAppInfoVO.setOnlyScreen(onlyScreen);
	}

	/**
	 * The whole map is written back to the settings each time.
	 */
	private void reMakeAppList()throws Exception{
		setting.setAppList(_CHECKED_APP_PKG);
	}
	
	private void listViewAnimation(){
		// Each row fades in over 50 ms while sliding down from one row height above over 200 ms,
		// and rows start 0.2 of the animation apart.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(200);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(set, 0.2f);
		listView.setLayoutAnimation(controller);
	}
	
	private void gridViewAnimation(){
		// Each cell fades in while scaling from half size to 110% around its centre.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		animation = new ScaleAnimation(0.5f, 1.1f, 0.5f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(set, 0.2f);
		gridView.setLayoutAnimation(controller);
	}
	
		

	/**
	 * The panel fades in over 100 ms and slides up from one panel height below over 200 ms, both
	 * delayed by startTime milliseconds.
	 */
	private void showDetailSetting(long startTime){
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(200);
		set.setStartOffset(startTime);
		set.addAnimation(animation);

		pop_app_detail_setting.setAnimation(set);
		pop_app_detail_setting.setVisibility(View.VISIBLE);
	}
	

	/**
	 * The color is cleared only on the in-memory entry; it reaches the map only through doSave.
	 */
	private void clearScreenColor()throws Exception{
		selectedAppInfoVO.setColor(0);
		tv_app_detail_int_screen_color.setTextColor(Constant.TEXT_COLOR_GRAY);
		tv_app_detail_int_screen_color.setBackgroundResource(R.drawable.toggle_off);
		tv_app_detail_int_screen_color.setText(R.string.btn_off);

		onChangeScreenColor();
	}

	/**
	 * Picking a color is refused while the global screen color is off. When the app has no color
	 * the picker starts at red.
	 */
	private void popColorPicker(){
		if(setting.getApp_bool_screen_color() == false){
			MyException.showAlertMsg(ActivityAppDetail.this, R.string.alert_screen_off);
		}else{
			int initialColor = selectedAppInfoVO.getColor();
			if(initialColor == 0) initialColor = Color.RED;

			AmbilWarnaDialog dialog = new AmbilWarnaDialog(ActivityAppDetail.this, initialColor, onAmbilWarnaListener);

			dialog.show();
		}
	}

	/**
	 * The picked color keeps its RGB but always gets alpha 230, so even black becomes non-zero and
	 * counts as a set color. Exceptions from the demo are dropped silently.
	 */
	AmbilWarnaDialog.OnAmbilWarnaListener onAmbilWarnaListener = new AmbilWarnaDialog.OnAmbilWarnaListener() {
		@Override
		public void onOk(AmbilWarnaDialog dialog, int color) {

			int r = Color.red(color);
			int g = Color.green(color);
			int b = Color.blue(color);
			int c = Color.argb(230, r, g, b);

			selectedAppInfoVO.setColor(c);
			tv_app_detail_int_screen_color.setText("");
			shapeDrawable.getPaint().setColor(c);
			tv_app_detail_int_screen_color.setBackgroundDrawable(shapeDrawable);

			try {
				onChangeScreenColor();
				showFlashDemo();
			} catch (Exception e) {
				return;
			}
		}

		@Override
		public void onCancel(AmbilWarnaDialog dialog) {
			return;
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		try{
			setProgreeThick(progress);
		}catch(Exception e){
			MyException.showErrorMsg(ActivityAppDetail.this, e);
		}
	}

	/**
	 * Only acts when a color is set. Progress is shifted and clamped to the limits, so progress 20
	 * gives thickness 30, which is also sent to the live preview line.
	 */
	private void setProgreeThick(int progress)throws Exception{
		if(selectedAppInfoVO.getColor() != 0){
			progress = progress + _thick_min_value;
			if(progress > _thick_max_value){
				progress = _thick_max_value;
			}else if(progress < _thick_min_value ){
				progress = _thick_min_value;
			}
			_thick_current_value = progress;
			selectedAppInfoVO.setThick(progress);
			flashScreen.setViewLineParam(_thick_current_value);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if(selectedAppInfoVO.getColor() == 0){
			MyException.showAlertMsg(ActivityAppDetail.this, R.string.alert_select_color);
		}else{
			try{
				flashScreen.showBlinkScreen(selectedAppInfoVO.getColor(), selectedAppInfoVO.getThick());
			}catch(Exception e){
				MyException.showErrorMsg(ActivityAppDetail.this, e);
			}
		}		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		try{
			flashScreen.hideBlinkScreen();
			selectedAppInfoVO.setThick(_thick_current_value);
		}catch(Exception e){
			MyException.showErrorMsg(ActivityAppDetail.this, e);
		}
	}

	/**
	 * Both the header back button and the system back key go through the unsaved-change check.
	 */
	@Override
	public void onHeaderBackClick(View v){
		checkChangeInfo();
	}

	@Override
	public void onBackPressed(){
		checkChangeInfo();
	}

	/**
	 * Fields are copied instead of keeping the reference, so later edits to the selected entry do
	 * not change the snapshot.
	 */
	private void setTempInfo(AppInfoVO appInfoVO){
		tempAppInfoVO.setPackageName(appInfoVO.getPackageName());
		tempAppInfoVO.setSpeed(appInfoVO.getSpeed());
		tempAppInfoVO.setDuration(appInfoVO.getDuration());
		tempAppInfoVO.setThick(appInfoVO.getThick());
		tempAppInfoVO.setColor(appInfoVO.getColor());
		tempAppInfoVO.setOnlyScreen(appInfoVO.getOnlyScreen());
	}

	/**
	 * The snapshot's speed, duration and thickness were already resolved to real values by
	 * getAppList, so they compare directly with the widget values. Screen-only stays in stored
	 * form and is encoded below. If nothing is selected, selectedAppInfoVO is null; the exception
	 * is reported and the activity still closes.
	 */
	private void checkChangeInfo(){
		try{
			int speed = Integer.valueOf(sp_app_detail_int_flash_speed_time.getSelectedItem().toString());		
			float duration = Float.valueOf(arrDurationTimeValue[sp_app_detail_float_flash_duration.getSelectedItemPosition()]);
			int thick = sb_app_detail_int_screen_thick.getProgress() + _thick_min_value;

			int onlyScreen;
			// This uses the same encoding as doSave, so a toggle left equal to the global, or one
			// shown off for want of a color, compares as unchanged.
			if(selectedAppInfoVO.getColor() == 0) onlyScreen = tempAppInfoVO.getOnlyScreen();
			else if(tb_app_detail_bool_screen_only.isChecked() == setting.getApp_bool_screen_only()) onlyScreen = 9;
			else if(tb_app_detail_bool_screen_only.isChecked()) onlyScreen = 1;
			else onlyScreen = 0;

			AppInfoVO lastAppInfo = new AppInfoVO();
			lastAppInfo.setSpeed(speed);
			lastAppInfo.setDuration(duration);
			lastAppInfo.setThick(thick);
			lastAppInfo.setOnlyScreen(onlyScreen);
			lastAppInfo.setColor(selectedAppInfoVO.getColor());
			lastAppInfo.setPackageName(selectedAppInfoVO.getPackageName());

			// If nothing changed, the activity closes with the slide-right transition. Otherwise a
			// dialog offers to save before closing or to close without saving.
			if(this.compareAppInfoVO(tempAppInfoVO, lastAppInfo)){
				finish();
				overridePendingTransition(R.anim.anim_enter_to_right, R.anim.anim_exit_to_right);

			}else{

				AlertDialog.Builder alert = new AlertDialog.Builder(ActivityAppDetail.this);
				alert.setTitle(R.string.alert_title);
				alert.setMessage(R.string.alert_app_change_content);

				alert.setPositiveButton(R.string.btn_save, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doSave(false);
						finish();
						overridePendingTransition(R.anim.anim_enter_to_right, R.anim.anim_exit_to_right);
					}
				});

				alert.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						overridePendingTransition(R.anim.anim_enter_to_right, R.anim.anim_exit_to_right);
					}
				});
				alert.show();
			}	

		}catch(Exception e){
			MyException.showErrorMsg(ActivityAppDetail.this, e, false);
			finish();
			overridePendingTransition(R.anim.anim_enter_to_right, R.anim.anim_exit_to_right);
		}
	}

	/**
	 * Only the stored settings and the package name are compared, not the app name or icon.
	 * Durations are compared by their bit patterns, and obj1's package name must not be null.
	 */
	public boolean compareAppInfoVO(AppInfoVO obj1, AppInfoVO obj2){

		return 	  obj1.getPackageName().equals(obj2.getPackageName())
				&&obj1.getSpeed() == obj2.getSpeed()
				&&Float.floatToIntBits(obj1.getDuration()) == Float.floatToIntBits(obj2.getDuration())
				&&obj1.getThick() == obj2.getThick()
				&&obj1.getColor() == obj2.getColor()
				&&obj1.getOnlyScreen() == obj2.getOnlyScreen();
	}

	/**
	 * Plus users get no ad. For others an interstitial is requested and shown as soon as it loads,
	 * and any failure while setting it up closes the activity.
	 */
	private void initAdmob(){
		try{
			if(!setting.isPlus()){
				mInterstitialAd = new InterstitialAd(this);
				mInterstitialAd.setAdUnitId(Constant.getAdmobInterstitialsID());

				AdRequest adRequest = new AdRequest.Builder().build(); 
				mInterstitialAd.loadAd(adRequest);

				mInterstitialAd.setAdListener(new AdListener(){
					@Override
					public void onAdLoaded() {
						mInterstitialAd.show();
					}
					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
					}
					@Override
					public void onAdClosed() {
						super.onAdClosed();
					}
				} );
			}
		}catch(Exception e){
			MyException.showLog(e.toString());
			finish();
		}
	}
}
