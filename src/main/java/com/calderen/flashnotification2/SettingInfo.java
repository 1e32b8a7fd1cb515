/*
 * Holds the app's settings as one shared in-memory object backed by Android SharedPreferences.
 * getInstance hands out a single instance that keeps the first Context it was given. Its fields
 * stay at Java defaults until refreshInfo loads every key from the default preferences, filling in
 * fixed defaults for keys never written. Writes go through the typed setInfo overloads, which
 * commit one key at a time, while the plain setters only change the cached field, so a caller that
 * wants both must do both or refresh afterwards. The per-app list lives apart in a private
 * preferences file named FN1 as one delimited string that setAppList builds and getAppList parses
 * back into AppInfoVO objects.
 */
package com.calderen.flashnotification2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;

import com.calderen.flashnotification2.iab.Base64;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 설정정보 <br>
 */
public class SettingInfo {

	/**
	 * Single shared instance, created on the first getInstance call and never replaced, so every
	 * caller sees the same cached values.
	 */
	private static SettingInfo settingInfo;

	/**
	 * Context used for preference access, resource strings and error toasts; it is the one passed
	 * on the first getInstance call and is kept for the life of the instance.
	 */
	private Context mContext = null;

	/**
	 * Default SharedPreferences, fetched lazily by the first setInfo or refreshInfo call and then
	 * reused.
	 */
	private SharedPreferences preferences;

	//Call
	private int call_int_flash_start_time = 0;
	private int call_int_flash_speed_time = 0;
	/**
	 * Packed ARGB colour int as produced by Color.argb; the default loaded in refreshInfo has
	 * alpha 230.
	 */
	private int call_int_screen_color = 0;
	private int call_int_screen_thick = 0;
	private int call_int_missed_repeat_time = 0;
	private int call_int_missed_max_time = 0;
	/**
	 * Only float among the call settings; it is read with getFloat from B07, so it must be written
	 * with the float setInfo overload.
	 */
	private float call_float_missed_duration = 0;
	private boolean call_bool_ringer_mode = false;
	private boolean call_bool_screen_only = false;
	private boolean call_bool_missed_repeat = false;
	private boolean call_bool_missed_vibration = false;
	private boolean call_bool_shake = false;
	private boolean call_bool_shake_vib= false;
	private boolean call_bool_shake_speaker=false;
	private int call_int_shake_sensor = 0;

	// SMS
	private float sms_float_flash_duration = 0;
	/**
	 * Stored under C02 as a float, unlike the int start time of the call group, so the float
	 * setInfo overload must be used for it.
	 */
	private float sms_float_flash_start_time = 0;
	private int sms_int_flash_speed_time = 0;
	private int sms_int_screen_color = 0;
	private int sms_int_screen_thick = 0;
	private int sms_int_missed_repeat_time = 0;	
	private int sms_int_missed_max_time = 0;
	private boolean sms_bool_ringer_mode = false;
	private boolean sms_bool_screen_only = false;
	private boolean sms_bool_missed_repeat = false;
	private boolean sms_bool_missed_vibration = false;

	// APP
	private float app_float_flash_duration = 0;
	private int app_int_flash_speed_time = 0;
	private int app_int_screen_color = 0;
	private int app_int_screen_thick = 0;
	private int app_int_missed_repeat_time = 0;
	private int app_int_missed_max_time = 0;
	private boolean app_bool_ringer_mode = false;
	private boolean app_bool_screen_only = false;
	private boolean app_bool_missed_repeat = false;
	/**
	 * Read from D10, out of key order with the other app flags, and defaults to true.
	 */
	private boolean app_bool_screen_color = false;
	private boolean app_bool_missed_vibration = false;
	
	// ETC
	private int etc_int_flash_type = 0;
	private boolean etc_bool_force_stop = false;
	private boolean etc_bool_cover = false;
	/**
	 * Work-time bounds are kept as text; the defaults "00:00" and "23:59" come from refreshInfo
	 * and nothing in this class parses them.
	 */
	private String etc_work_time_start = "";
	private String etc_work_time_end = "";
	private String etc_work_time_notice = "";
	private boolean etc_bool_screen_off = false;
	private boolean etc_bool_calling_off = false;
	private int etc_int_battery_saver = 0;
	private boolean etc_bool_battery_msg = false;
	
	//ad
	private String ad_app_count_per_day = "";
	private String ad_sms_count_per_day = "";
	private String ad_on_opend_day = "";
	/**
	 * The one long-valued setting, stored under F04 and read with getLong, so it must be written
	 * through the long setInfo overload.
	 */
	private long ad_on_opend = 0;
	
	// POWER
	private boolean power_flash_call = false;
	private boolean power_flash_sms = false;
	private boolean power_all_flash = false;
	/**
	 * Stored under A04 with an empty-string default; its setter names the value count, but it is
	 * held and returned as a plain string.
	 */
	private String power_all_flash_his = "";
	
	/**
	 * Both position settings are single '#'-separated strings of five parts in their defaults;
	 * this class stores and returns them without splitting.
	 */
	private String etc_force_stop_position = "";
	private String etc_cover_position = "";
	
	/**
	 * Read from H01; an empty string is what refreshInfo yields when nothing was saved.
	 */
	private String language = "";
	
	private int top_bg_img = 0;
	
	/**
	 * Number of entries last written by setAppList; persisted under G03 in the default preferences
	 * even though the list itself lives in FN1.
	 */
	private int app_list_size = 0;
	
	//PAID
	private String paid_code = "";
	/**
	 * Together with paid_code this decides isPlus; both default to empty strings, which makes
	 * isPlus return false.
	 */
	private String paid_time = "";
	
	/**
	 * 생성자
	 * 
	 * @param c
	 *            Context
	 */

	private SettingInfo(Context c, boolean flg) {
		// This two-argument form loads the stored values at once when flg is true; getInstance
		// uses the one-argument form instead.
		mContext = c;
		if (flg == true)
			refreshInfo();
	}

	/**
	 * 생성자
	 * 
	 * @param c
	 *            Context
	 */

	private SettingInfo(Context c) {
		// Leaves every field at its Java default (0, false or the empty string) until refreshInfo
		// is called.
		mContext = c;
	}	
	
	public static SettingInfo getInstance(Context c) {
		// Only the first call creates the instance, so the Context argument of any later call is
		// ignored.
		if (settingInfo == null) {
			settingInfo = new SettingInfo(c);
		}
		return settingInfo;
	}	
	
	/**
	 * Writes one boolean to the default preferences and commits synchronously; the cached field is
	 * not touched, so getters return the old value until the matching setter or refreshInfo runs.
	 */
	public void setInfo(String key, boolean value) {
		if (null == preferences) {
			preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		}
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putBoolean(key, value);
		// commit blocks until the write is stored and returns false on failure, which is reported
		// only as a toast; the method never throws or returns the result.
		boolean result = prefEditor.commit();
		if (!result) {
			MyException.showToastMsg(mContext, mContext.getText(R.string.alert_commit_error));
		}
	}

	/**
	 * Same pattern as the boolean overload; SharedPreferences throws ClassCastException when a key
	 * is read with a getter of another type, so int keys such as B02 must be written through this
	 * overload, e.g. setInfo("B02", 4) and not setInfo("B02", 4f).
	 */
	public void setInfo(String key, int value) {
		if (null == preferences) {
			preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		}
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putInt(key, value);
		boolean result = prefEditor.commit();
		if (!result) {
			MyException.showToastMsg(mContext, mContext.getText(R.string.alert_commit_error));
		}
	}

	/**
	 * Used for the float-typed keys B07, C01, C02 and D01; writing them as int would break the
	 * getFloat reads in refreshInfo.
	 */
	public void setInfo(String key, float value) {
		if (null == preferences) {
			preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		}
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putFloat(key, value);
		boolean result = prefEditor.commit();
		if (!result) {
			MyException.showToastMsg(mContext, mContext.getText(R.string.alert_commit_error));
		}
	}
	
	/**
	 * The only key read with getLong in this class is F04.
	 */
	public void setInfo(String key, long value) {
		if (null == preferences) {
			preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		}
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putLong(key, value);
		boolean result = prefEditor.commit();
		if (!result) {
			MyException.showToastMsg(mContext, mContext.getText(R.string.alert_commit_error));
		}
	}	
	
	/**
	 * String keys include the work times E04 to E06, the positions E03 and E11, F01 to F03, A04,
	 * H01 and the paid keys I01 and I02.
	 */
	public void setInfo(String key, String value) {
		if (null == preferences) {
			preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		}
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putString(key, value);
		boolean result = prefEditor.commit();
		if (!result) {
			MyException.showToastMsg(mContext, mContext.getText(R.string.alert_commit_error));
		}
	}

	/**
	 * Reloads every cached field from the default preferences in one pass; a key never written
	 * yields the default given here, so a fresh install sees call flash speed 2, SMS speed 8 and
	 * app speed 5.
	 */
	public void refreshInfo() {

		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		}

		// CALL
		call_int_flash_start_time = preferences.getInt("B01", 0);
		call_int_flash_speed_time = preferences.getInt("B02", 2);		
		// Default colours differ only in their RGB channels: call uses (255,125,125), SMS
		// (125,125,255) and app (125,255,125), all with alpha 230.
		call_int_screen_color = preferences.getInt("B03", Color.argb(230, 255, 125, 125));
		call_int_screen_thick = preferences.getInt("B04", 50);
		call_int_missed_repeat_time = preferences.getInt("B05", 60);
		call_int_missed_max_time = preferences.getInt("B06", 30);	
		call_float_missed_duration = preferences.getFloat("B07", 3f);
		call_bool_ringer_mode = preferences.getBoolean("B08", false);
		call_bool_screen_only = preferences.getBoolean("B09", false);
		// Missed-repeat defaults to true for calls but false for SMS (C10) and apps (D09).
		call_bool_missed_repeat = preferences.getBoolean("B10", true);
		call_bool_missed_vibration = preferences.getBoolean("B11", true);
		call_bool_shake = preferences.getBoolean("B12", false);
		call_bool_shake_vib = preferences.getBoolean("B13", false);
		call_bool_shake_speaker = preferences.getBoolean("B14", false);
		// Largest numeric default in the call group, stored as an int under B15.
		call_int_shake_sensor = preferences.getInt("B15", 2500);	
		
		// SMS
		sms_float_flash_duration = preferences.getFloat("C01", 3f);
		sms_float_flash_start_time = preferences.getFloat("C02", 0f);
		sms_int_flash_speed_time = preferences.getInt("C03", 8);			
		
		sms_int_screen_color = preferences.getInt("C04", Color.argb(230, 125, 125, 255));
		sms_int_screen_thick = preferences.getInt("C05", 50);
		
		sms_int_missed_repeat_time = preferences.getInt("C06", 60);
		sms_int_missed_max_time = preferences.getInt("C07", 30);		
		sms_bool_ringer_mode = preferences.getBoolean("C08", false);
		sms_bool_screen_only = preferences.getBoolean("C09", false);
		sms_bool_missed_repeat = preferences.getBoolean("C10", false);
		sms_bool_missed_vibration = preferences.getBoolean("C11", true);

		// APP
		app_float_flash_duration = preferences.getFloat("D01", 3f);
		app_int_flash_speed_time = preferences.getInt("D02", 5);
		app_int_screen_color = preferences.getInt("D03", Color.argb(230, 125, 255, 125));
		app_int_screen_thick = preferences.getInt("D04", 50);		
		app_int_missed_repeat_time = preferences.getInt("D05", 60);
		app_int_missed_max_time = preferences.getInt("D06", 30);		
		// D10 is read before D07 to D09; the order is irrelevant because each line is an
		// independent lookup.
		app_bool_screen_color = preferences.getBoolean("D10", true);
		app_bool_ringer_mode = preferences.getBoolean("D07", false);
		app_bool_screen_only = preferences.getBoolean("D08", false);
		app_bool_missed_repeat = preferences.getBoolean("D09", false);
		app_bool_missed_vibration = preferences.getBoolean("D11", true);

		// ETC
		etc_int_flash_type = preferences.getInt("E01", 1);		
		etc_bool_force_stop = preferences.getBoolean("E02", true);
		etc_bool_cover = preferences.getBoolean("E10", false);
		
		etc_work_time_start = preferences.getString("E04", "00:00");
		etc_work_time_end = preferences.getString("E05", "23:59");
		etc_work_time_notice = preferences.getString("E06", "99991231");
		
		etc_bool_screen_off = preferences.getBoolean("E07", false);
		etc_bool_calling_off = preferences.getBoolean("E08", true);
		etc_int_battery_saver = preferences.getInt("E09", 30);
		etc_bool_battery_msg = preferences.getBoolean("E12", true);
		
		// E03 is loaded next to E11 rather than in key order; both are kept as raw strings.
		etc_force_stop_position = preferences.getString("E03", "200#200#200#200#128");
		etc_cover_position = preferences.getString("E11", "40#50#400#300#255");
		
		// F01 and F02 defaults share the form text, underscore, number; the parts are not split
		// here.
		ad_app_count_per_day = preferences.getString("F01", "99991231_1");
		ad_sms_count_per_day = preferences.getString("F02", "99991231_1");
		ad_on_opend_day = preferences.getString("F03", "20010101010101");
		ad_on_opend = preferences.getLong("F04", 1445008025373L);
		
		// POWER
		power_flash_call = preferences.getBoolean("A01", true);
		power_flash_sms  = preferences.getBoolean("A02", true);
		power_all_flash  = preferences.getBoolean("A03", true);
		power_all_flash_his  = preferences.getString("A04","");
		
		// An empty H01 and a zero H02 are the unset values for language and top background.
		language  = preferences.getString("H01", "");
		top_bg_img  = preferences.getInt("H02", 0);
		
		// G03 is read from the default preferences, not FN1, and is the count setAppList last
		// saved.
		app_list_size = preferences.getInt("G03", 0);
		
		//paid
		paid_code  = preferences.getString("I01", "");
		paid_time  = preferences.getString("I02", "");
		
	}

	/**
	 * Returns true only when paid_time is non-empty and equals the Base64-decoded paid_code; it
	 * reads the cached fields, so refreshInfo or the setters must have filled them first.
	 */
	public boolean isPlus() {
		boolean bReturn = false;
		try {
			// An empty paid_time short-circuits to false without any decoding.
			if(!"".equals(this.getPaid_time())){
				// paid_code는 paid_time을 Base64로 인코딩한 값이어야 한다
				if(this.getPaid_time().equals(new String(Base64.decode(this.getPaid_code().getBytes())))){
					bReturn = true;
				}
			}
		} catch (Exception e) {
			// Any exception raised while decoding or comparing is shown as an error message and
			// the method falls through to return false.
			MyException.showErrorMsg(mContext, e);
		} 
		return bReturn;
	}
	
	/**
	 * True only when power_all_flash is on and, with Constant.ANDROID_VERSION at JELLY_BEAN_MR2
	 * (Android 4.3) or later, ServiceNotification.isActive() reports true; below that version the
	 * result is always false.
	 */
	public boolean getPower_notification(){
		boolean power_notification = false;
        if (Constant.ANDROID_VERSION >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        	power_notification = ServiceNotification.isActive();        			
        }
		return (power_notification && power_all_flash);
	}	
	
	/**
	 * Raw app list string from the private FN1 file, key G01; empty when no list has been saved.
	 */
	private String getAppListString() {
		SharedPreferences sp = mContext.getSharedPreferences("FN1", Context.MODE_PRIVATE);
		return sp.getString("G01", "");
	}
	
	/**
	 * G02 in FN1 is read here but never written by this class.
	 */
	public String getAppListName() {
		SharedPreferences sp = mContext.getSharedPreferences("FN1", Context.MODE_PRIVATE);
		return sp.getString("G02", "");
	}	
	
	/**
	 * Replaces the whole G01 value in FN1 in one commit, so the list is always rewritten rather
	 * than edited in place.
	 */
	private void setAppListString(String apps) {		
		SharedPreferences setting = mContext.getSharedPreferences("FN1", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = setting.edit();
		prefEditor.putString("G01", apps);
		prefEditor.commit();
	}	
	
	/**
	 * Encodes the map as one string and saves it with its entry count; the count goes to G03 on
	 * disk and to the cached field, so getApp_list_size matches without a refresh.
	 */
	public void setAppList(HashMap<String, AppInfoVO> appPkg) throws Exception {
		StringBuffer newAppList = new StringBuffer();
		// Header record with six '@'-separated fields; getAppList skips it by starting at index 1
		// after splitting on '#'.
		newAppList.append("X@0@0@0@0@0");
		// Iteration follows HashMap key order, which is unspecified, so record order in the string
		// may differ between saves of equal maps.
		Iterator<String> itr = appPkg.keySet().iterator();
		int size = 0;
		while (itr.hasNext()) {
			AppInfoVO appInfo = appPkg.get(itr.next());
			newAppList.append("#")
				.append(appInfo.getPackageName())
				.append("@")
				.append(appInfo.getSpeed())
				.append("@")
				.append(appInfo.getDuration())
				.append("@")
				.append(appInfo.getColor())
				.append("@")
				.append(appInfo.getThick())
				.append("@")
				.append(appInfo.getOnlyScreen());
			// Counts every encoded entry, including ones getAppList may later drop, so the saved
			// size can exceed what getAppList returns.
			size++;
		}
		// The list string goes to FN1 before the count goes to the default preferences; the two
		// are separate commits, not one transaction.
		setAppListString(newAppList.toString());
		this.setInfo("G03", size);
		this.setApp_list_size(size);
		
	}
	
	/**
	 * Parses G01 back into a map keyed by package name, dropping records whose package resolves to
	 * the name "(unknown)" and filling empty fields with defaults.
	 */
	public HashMap<String, AppInfoVO> getAppList() {
		HashMap<String, AppInfoVO> hashAppList = new HashMap<String, AppInfoVO>();		
		try {
			// An empty stored string splits into one empty element, so the loop below never runs
			// and an empty map is returned.
			String apps[] = getAppListString().split("#");
			
			int len = apps.length;
			
			// Index 0 is the header record written by setAppList and is skipped.
			for(int i = 1; i < len; i++) {
				// String.split drops trailing empty strings, so a record whose last fields are
				// empty yields a shorter array; indexing past its end throws, which the catch
				// turns into an error message while keeping entries already added.
				String arrAppInfo[] = apps[i].split("@");
				AppInfoVO appInfo = new AppInfoVO();
				appInfo.setPackageName(arrAppInfo[0]);
				appInfo.setAppName(Common.findAppNameFromPkg(mContext, arrAppInfo[0]));
				// Entries for packages the lookup names "(unknown)" are left out of the result.
				if (!"(unknown)".equals(appInfo.getAppName())) {
					appInfo.setSpeed("".equals(arrAppInfo[1])?0:Integer.valueOf(arrAppInfo[1]));
					appInfo.setDuration("".equals(arrAppInfo[2])?0:Float.valueOf(arrAppInfo[2]));
					appInfo.setColor("".equals(arrAppInfo[3])?0:Integer.valueOf(arrAppInfo[3]));
					// An empty thick falls back to 10, while every other empty numeric field falls
					// back to 0.
					appInfo.setThick("".equals(arrAppInfo[4])?10:Integer.valueOf(arrAppInfo[4]));
					appInfo.setOnlyScreen("".equals(arrAppInfo[5])?0:Integer.valueOf(arrAppInfo[5]));
					// A package listed twice keeps only the values of its last record.
					hashAppList.put(appInfo.getPackageName(), appInfo);
				}
			}
		} catch(Exception e) {			
			// A number-format or index error stops parsing at that record; the returned map holds
			// what was parsed before it.
			MyException.showErrorMsg(mContext, e);
		}
		return hashAppList;
	}
	
	//CALL
	public int getCall_int_flash_start_time() {
		return call_int_flash_start_time;
	}

	/**
	 * Changes only the cached value; persist with setInfo("B01", value) to keep it across
	 * refreshInfo calls.
	 */
	public void setCall_int_flash_start_time(int call_int_flash_start_time) {
		this.call_int_flash_start_time = call_int_flash_start_time;
	}

	public int getCall_int_flash_speed_time() {
		return call_int_flash_speed_time;
	}

	public void setCall_int_flash_speed_time(int call_int_flash_speed_time) {
		this.call_int_flash_speed_time = call_int_flash_speed_time;
	}

	public int getCall_int_screen_color() {
		return call_int_screen_color;
	}

	/**
	 * Expects a packed ARGB int like the Color.argb default from refreshInfo.
	 */
	public void setCall_int_screen_color(int call_int_screen_color) {
		this.call_int_screen_color = call_int_screen_color;
	}

	public int getCall_int_screen_thick() {
		return call_int_screen_thick;
	}

	public void setCall_int_screen_thick(int call_int_screen_thick) {
		this.call_int_screen_thick = call_int_screen_thick;
	}

	public int getCall_int_missed_repeat_time() {
		return call_int_missed_repeat_time;
	}

	public void setCall_int_missed_repeat_time(int call_int_missed_repeat_time) {
		this.call_int_missed_repeat_time = call_int_missed_repeat_time;
	}

	public int getCall_int_missed_max_time() {
		return call_int_missed_max_time;
	}

	public void setCall_int_missed_max_time(int call_int_missed_max_time) {
		this.call_int_missed_max_time = call_int_missed_max_time;
	}

	public float getCall_float_missed_duration() {
		return call_float_missed_duration;
	}

	/**
	 * Cached float for B07; persisting it needs the float setInfo overload.
	 */
	public void setCall_float_missed_duration(float call_float_missed_duration) {
		this.call_float_missed_duration = call_float_missed_duration;
	}
	
	public boolean getCall_bool_ringer_mode() {
		return call_bool_ringer_mode;
	}
	
	public void setCall_bool_ringer_mode(boolean call_bool_ringer_mode) {
		this.call_bool_ringer_mode = call_bool_ringer_mode;
	}	

	public boolean getCall_bool_screen_only() {
		return call_bool_screen_only;
	}
	
	public void setCall_bool_screen_only(boolean call_bool_screen_only) {
		this.call_bool_screen_only = call_bool_screen_only;
	}
	
	public boolean getCall_bool_missed_repeat() {
		return call_bool_missed_repeat;
	}
	
	public void setCall_bool_missed_repeat(boolean call_bool_missed_repeat) {
		this.call_bool_missed_repeat = call_bool_missed_repeat;
	}	

	// SMS
	public float getSms_float_flash_duration() {
		return sms_float_flash_duration;
	}

	public void setSms_float_flash_duration(float sms_float_flash_duration) {
		this.sms_float_flash_duration = sms_float_flash_duration;
	}

	public float getSms_float_flash_start_time() {
		return sms_float_flash_start_time;
	}

	/**
	 * Float counterpart of the call start time, persisted under C02 as a float.
	 */
	public void setSms_float_flash_start_time(float sms_float_flash_start_time) {
		this.sms_float_flash_start_time = sms_float_flash_start_time;
	}
	
	public int getSms_int_flash_speed_time() {
		return sms_int_flash_speed_time;
	}

	public void setSms_int_flash_speed_time(int sms_int_flash_speed_time) {
		this.sms_int_flash_speed_time = sms_int_flash_speed_time;
	}

	public int getSms_int_screen_color() {
		return sms_int_screen_color;
	}

	/**
	 * Packed ARGB int; the default has alpha 230 with RGB (125,125,255).
	 */
	public void setSms_int_screen_color(int sms_int_screen_color) {
		this.sms_int_screen_color = sms_int_screen_color;
	}

	public int getSms_int_screen_thick() {
		return sms_int_screen_thick;
	}

	public void setSms_int_screen_thick(int sms_int_screen_thick) {
		this.sms_int_screen_thick = sms_int_screen_thick;
	}

	public int getSms_int_missed_repeat_time() {
		return sms_int_missed_repeat_time;
	}

	public void setSms_int_missed_repeat_time(int sms_int_missed_repeat_time) {
		this.sms_int_missed_repeat_time = sms_int_missed_repeat_time;
	}

	public int getSms_int_missed_max_time() {
		return sms_int_missed_max_time;
	}

	public void setSms_int_missed_max_time(int sms_int_missed_max_time) {
		this.sms_int_missed_max_time = sms_int_missed_max_time;
	}	
	
	public boolean getSms_bool_ringer_mode() {
		return sms_bool_ringer_mode;
	}
	
	public void setSms_bool_ringer_mode(boolean sms_bool_ringer_mode) {
		this.sms_bool_ringer_mode = sms_bool_ringer_mode;
	}	

	public boolean getSms_bool_screen_only() {
		return sms_bool_screen_only;
	}
	
	public void setSms_bool_screen_only(boolean sms_bool_screen_only) {
		this.sms_bool_screen_only = sms_bool_screen_only;
	}
	
	public boolean getSms_bool_missed_repeat() {
		return sms_bool_missed_repeat;
	}
	
	public void setSms_bool_missed_repeat(boolean sms_bool_missed_repeat) {
		this.sms_bool_missed_repeat = sms_bool_missed_repeat;
	}		
	
	// APP
	/**
	 * @return the app_float_flash_duration
	 */
	public float getApp_float_flash_duration() {
		return app_float_flash_duration;
	}

	/**
	 * @param app_float_flash_duration
	 *            the app_float_flash_duration to set
	 */
	public void setApp_float_flash_duration(float app_float_flash_duration) {
		// Cache only; the stored value under D01 is a float.
		this.app_float_flash_duration = app_float_flash_duration;
	}
	
	/**
	 * @return the app_int_flash_speed_time
	 */
	public int getApp_int_flash_speed_time() {
		return app_int_flash_speed_time;
	}

	/**
	 * @param app_int_flash_speed_time
	 *            the app_int_flash_speed_time to set
	 */
	public void setApp_int_flash_speed_time(int app_int_flash_speed_time) {
		this.app_int_flash_speed_time = app_int_flash_speed_time;
	}

	/**
	 * @return the app_int_screen_color
	 */
	public int getApp_int_screen_color() {
		return app_int_screen_color;
	}

	/**
	 * @param app_int_screen_color
	 *            the app_int_screen_color to set
	 */
	public void setApp_int_screen_color(int app_int_screen_color) {
		this.app_int_screen_color = app_int_screen_color;
	}

	/**
	 * @return the app_int_screen_thick
	 */
	public int getApp_int_screen_thick() {
		return app_int_screen_thick;
	}

	/**
	 * @param app_int_screen_thick
	 *            the app_int_screen_thick to set
	 */
	public void setApp_int_screen_thick(int app_int_screen_thick) {
		this.app_int_screen_thick = app_int_screen_thick;
	}

	/**
	 * @return the app_int_missed_repeat_time
	 */
	public int getApp_int_missed_repeat_time() {
		return app_int_missed_repeat_time;
	}

	/**
	 * @param app_int_missed_repeat_time
	 *            the app_int_missed_repeat_time to set
	 */
	public void setApp_int_missed_repeat_time(int app_int_missed_repeat_time) {
		this.app_int_missed_repeat_time = app_int_missed_repeat_time;
	}
	
	/**
	 * @return the app_int_missed_max_time
	 */
	public int getApp_int_missed_max_time() {
		return app_int_missed_max_time;
	}

	/**
	 * @param app_int_missed_max_time
	 *            the app_int_missed_max_time to set
	 */
	public void setApp_int_missed_max_time(int app_int_missed_max_time) {
		this.app_int_missed_max_time = app_int_missed_max_time;
	}	
	
	/**
	 * @return the app_bool_ringer_mode
	 */
	public boolean getApp_bool_ringer_mode() {
		return app_bool_ringer_mode;
	}

	/**
	 * @param app_bool_ringer_mode
	 *            the app_bool_ringer_mode to set
	 */	
	public void setApp_bool_ringer_mode(boolean app_bool_ringer_mode) {
		this.app_bool_ringer_mode = app_bool_ringer_mode;
	}
	
	/**
	 * @return the app_bool_screen_only
	 */
	public boolean getApp_bool_screen_only() {
		return app_bool_screen_only;
	}

	/**
	 * @param app_bool_screen_only
	 *            the app_bool_screen_only to set
	 */	
	public void setApp_bool_screen_only(boolean app_bool_screen_only) {
		this.app_bool_screen_only = app_bool_screen_only;
	}	
	
	/**
	 * @return the app_bool_missed_repeat
	 */
	public boolean getApp_bool_missed_repeat() {
		return app_bool_missed_repeat;
	}

	/**
	 * @param app_bool_missed_repeat
	 *            the app_bool_missed_repeat to set
	 */
	public void setApp_bool_missed_repeat(boolean app_bool_missed_repeat) {
		this.app_bool_missed_repeat = app_bool_missed_repeat;
	}	

	/**
	 * @return the app_bool_screen_color
	 */
	public boolean getApp_bool_screen_color() {
		return app_bool_screen_color;
	}

	/**
	 * @param app_bool_screen_color
	 *            the app_bool_screen_color to set
	 */
	public void setApp_bool_screen_color(boolean app_bool_screen_color) {
		// Flag loaded from D10, defaulting to true.
		this.app_bool_screen_color = app_bool_screen_color;
	}	
	
	
// ETC
	/**
	 * @return the etc_int_flash_type
	 */
	public int getEtc_int_flash_type() {
		return etc_int_flash_type;
	}

	/**
	 * @param etc_int_flash_type
	 *            the etc_int_flash_type to set
	 */
	public void setEtc_int_flash_type(int etc_int_flash_type) {
		// The default loaded for this int is 1, from key E01.
		this.etc_int_flash_type = etc_int_flash_type;
	}

	/**
	 * @return the etc_bool_force_stop
	 */
	public boolean getEtc_bool_force_stop() {
		return etc_bool_force_stop;
	}

	/**
	 * @param etc_bool_force_stop
	 *            the etc_bool_force_stop to set
	 */
	public void setEtc_bool_force_stop(boolean etc_bool_force_stop) {
		// Defaults to true from E02.
		this.etc_bool_force_stop = etc_bool_force_stop;
	}

	/**
	 * @return the etc_work_time_start
	 */
	public String getEtc_work_time_start() {
		return etc_work_time_start;
	}

	/**
	 * @param etc_work_time_start
	 *            the etc_work_time_start to set
	 */
	public void setEtc_work_time_start(String etc_work_time_start) {
		// Stored under E04 as text; no format is enforced here.
		this.etc_work_time_start = etc_work_time_start;
	}
	
	/**
	 * @return the etc_work_time_end
	 */
	public String getEtc_work_time_end() {
		return etc_work_time_end;
	}

	/**
	 * @param etc_work_time_end
	 *            the etc_work_time_end to set
	 */
	public void setEtc_work_time_end(String etc_work_time_end) {
		this.etc_work_time_end = etc_work_time_end;
	}	

	/**
	 * @return the etc_bool_screen_off
	 */
	public boolean getEtc_bool_screen_off() {
		return etc_bool_screen_off;
	}

	/**
	 * @param etc_bool_screen_off
	 *            the etc_bool_screen_off to set
	 */
	public void setEtc_bool_screen_off(boolean etc_bool_screen_off) {
		this.etc_bool_screen_off = etc_bool_screen_off;
	}	

	/**
	 * @return the etc_bool_calling_off
	 */
	public boolean getEtc_bool_calling_off() {
		return etc_bool_calling_off;
	}

	/**
	 * @param etc_bool_calling_off
	 *            the etc_bool_calling_off to set
	 */
	public void setEtc_bool_calling_off(boolean etc_bool_calling_off) {
		this.etc_bool_calling_off = etc_bool_calling_off;
	}

	/**
	 * @return the etc_int_battery_saver
	 */
	public int getEtc_int_battery_saver() {
		return etc_int_battery_saver;
	}

	/**
	 * @param etc_int_battery_saver
	 *            the etc_int_battery_saver to set
	 */
	public void setEtc_int_battery_saver(int etc_int_battery_saver) {
		// Defaults to 30 from E09.
		this.etc_int_battery_saver = etc_int_battery_saver;
	}

	/**
	 * @return the ad_app_count_per_day
	 */
	public String getAd_app_count_per_day() {
		return ad_app_count_per_day;
	}

	/**
	 * @param ad_app_count_per_day the ad_app_count_per_day to set
	 */
	public void setAd_app_count_per_day(String ad_app_count_per_day) {
		// Holds the raw F01 string; any splitting of its parts is left to callers.
		this.ad_app_count_per_day = ad_app_count_per_day;
	}

	public String getAd_sms_count_per_day() {
		return ad_sms_count_per_day;
	}

	public void setAd_sms_count_per_day(String ad_sms_count_per_day) {
		this.ad_sms_count_per_day = ad_sms_count_per_day;
	}	
	
	/**
	 * @return the power_flash_sms
	 */
	public boolean getPower_flash_sms() {
		return power_flash_sms;
	}

	/**
	 * @param power_flash_sms the power_flash_sms to set
	 */
	public void setPower_flash_sms(boolean power_flash_sms) {
		this.power_flash_sms = power_flash_sms;
	}

	/**
	 * @return the power_all_flash
	 */
	public boolean getPower_all_flash() {
		return power_all_flash;
	}

	/**
	 * @param power_all_flash the power_all_flash to set
	 */
	public void setPower_all_flash(boolean power_all_flash) {
		// getPower_notification also depends on this flag, so turning it off makes that method
		// return false regardless of the notification service.
		this.power_all_flash = power_all_flash;
	}

	public String getPower_all_flash_his() {
		return power_all_flash_his;
	}

	public void setPower_all_flash_his(String count) {
		// The parameter is named count but the value is kept as an unparsed string from A04.
		this.power_all_flash_his = count;
	}

	/**
	 * @return the power_flash_call
	 */
	public boolean getPower_flash_call() {
		return this.power_flash_call;
	}

	/**
	 * @param power_flash_call the power_flash_call to set
	 */
	public void setPower_flash_call(boolean power_flash_call) {
		this.power_flash_call = power_flash_call;
	}

	/**
	 * @return the etc_work_time_notice
	 */
	public String getEtc_work_time_notice() {
		return etc_work_time_notice;
	}

	/**
	 * @param etc_work_time_notice the etc_work_time_notice to set
	 */
	public void setEtc_work_time_notice(String etc_work_time_notice) {
		this.etc_work_time_notice = etc_work_time_notice;
	}

	/**
	 * @return the etc_force_stop_position
	 */
	public String getEtc_force_stop_position() {
		return etc_force_stop_position;
	}

	/**
	 * @param etc_force_stop_position the etc_force_stop_position to set
	 */
	public void setEtc_force_stop_position(String etc_force_stop_position) {
		// Raw '#'-separated text from E03; the number of parts is not checked.
		this.etc_force_stop_position = etc_force_stop_position;
	}

	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * @param language the language to set
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * @return the top_bg_img
	 */
	public int getTop_bg_img() {
		return top_bg_img;
	}

	/**
	 * @param top_bg_img the top_bg_img to set
	 */
	public void setTop_bg_img(int top_bg_img) {
		this.top_bg_img = top_bg_img;
	}

	/**
	 * @return the app_list_size
	 */
	public int getApp_list_size() {
		return app_list_size;
	}

	/**
	 * @param app_list_size the app_list_size to set
	 */
	public void setApp_list_size(int app_list_size) {
		// Also set by setAppList right after it saves G03, keeping the cache in step with storage.
		this.app_list_size = app_list_size;
	}

	/**
	 * @return the etc_bool_cover
	 */
	public boolean getEtc_bool_cover() {
		return etc_bool_cover;
	}

	/**
	 * @param etc_bool_cover the etc_bool_cover to set
	 */
	public void setEtc_bool_cover(boolean etc_bool_cover) {
		this.etc_bool_cover = etc_bool_cover;
	}

	/**
	 * @return the etc_cover_position
	 */
	public String getEtc_cover_position() {
		return etc_cover_position;
	}

	/**
	 * @param etc_cover_position the etc_cover_position to set
	 */
	public void setEtc_cover_position(String etc_cover_position) {
		// Raw '#'-separated text from E11; the number of parts is not checked.
		this.etc_cover_position = etc_cover_position;
	}

	/**
	 * @return the etc_bool_battery_msg
	 */
	public boolean getEtc_bool_battery_msg() {
		return etc_bool_battery_msg;
	}

	/**
	 * @param etc_bool_battery_msg the etc_bool_battery_msg to set
	 */
	public void setEtc_bool_battery_msg(boolean etc_bool_battery_msg) {
		this.etc_bool_battery_msg = etc_bool_battery_msg;
	}

	/**
	 * @return the call_bool_missed_vibration
	 */
	public boolean getCall_bool_missed_vibration() {
		return call_bool_missed_vibration;
	}

	/**
	 * @param call_bool_missed_vibration the call_bool_missed_vibration to set
	 */
	public void setCall_bool_missed_vibration(boolean call_bool_missed_vibration) {
		this.call_bool_missed_vibration = call_bool_missed_vibration;
	}

	/**
	 * @return the sms_bool_missed_vibration
	 */
	public boolean getSms_bool_missed_vibration() {
		return sms_bool_missed_vibration;
	}

	/**
	 * @param sms_bool_missed_vibration the sms_bool_missed_vibration to set
	 */
	public void setSms_bool_missed_vibration(boolean sms_bool_missed_vibration) {
		this.sms_bool_missed_vibration = sms_bool_missed_vibration;
	}

	/**
	 * @return the app_bool_missed_vibration
	 */
	public boolean getApp_bool_missed_vibration() {
		return app_bool_missed_vibration;
	}

	/**
	 * @param app_bool_missed_vibration the app_bool_missed_vibration to set
	 */
	public void setApp_bool_missed_vibration(boolean app_bool_missed_vibration) {
		this.app_bool_missed_vibration = app_bool_missed_vibration;
	}

	/**
	 * @return the call_bool_shake
	 */
	public boolean getCall_bool_shake() {
		return call_bool_shake;
	}

	/**
	 * @param call_bool_shake the call_bool_shake to set
	 */
	public void setCall_bool_shake(boolean call_bool_shake) {
		this.call_bool_shake = call_bool_shake;
	}

	/**
	 * @return the call_bool_shake_vib
	 */
	public boolean getCall_bool_shake_vib() {
		return call_bool_shake_vib;
	}

	/**
	 * @param call_bool_shake_vib the call_bool_shake_vib to set
	 */
	public void setCall_bool_shake_vib(boolean call_bool_shake_vib) {
		this.call_bool_shake_vib = call_bool_shake_vib;
	}

	/**
	 * @return the call_bool_shake_speaker
	 */
	public boolean getCall_bool_shake_speaker() {
		return call_bool_shake_speaker;
	}

	/**
	 * @param call_bool_shake_speaker the call_bool_shake_speaker to set
	 */
	public void setCall_bool_shake_speaker(boolean call_bool_shake_speaker) {
		this.call_bool_shake_speaker = call_bool_shake_speaker;
	}

	/**
	 * @return the call_int_shake_sensor
	 */
	public int getCall_int_shake_sensor() {
		return call_int_shake_sensor;
	}

	/**
	 * @param call_int_shake_sensor the call_int_shake_sensor to set
	 */
	public void setCall_int_shake_sensor(int call_int_shake_sensor) {
		// The default loaded from B15 is 2500.
		this.call_int_shake_sensor = call_int_shake_sensor;
	}

	/**
	 * @return the ad_on_opend_day
	 */
	public String getAd_on_opend_day() {
		return ad_on_opend_day;
	}

	/**
	 * @param ad_on_opend_day the ad_on_opend_day to set
	 */
	public void setAd_on_opend_day(String ad_on_opend_day) {
		this.ad_on_opend_day = ad_on_opend_day;
	}

	/**
	 * @return the paid_code
	 */
	public String getPaid_code() {
		return paid_code;
	}

	/**
	 * @param paid_code the paid_code to set
	 */
	public void setPaid_code(String paid_code) {
		// Changing this alone does not persist; isPlus compares it with paid_time as cached here.
		this.paid_code = paid_code;
	}

	/**
	 * @return the paid_time
	 */
	public String getPaid_time() {
		return paid_time;
	}

	/**
	 * @param paid_time the paid_time to set
	 */
	public void setPaid_time(String paid_time) {
		// Setting an empty string makes isPlus return false without decoding paid_code.
		this.paid_time = paid_time;
	}

	/**
	 * @return the ad_on_opend
	 */
	public long getAd_on_opend() {
		return ad_on_opend;
	}

	/**
	 * @param ad_on_opend the ad_on_opend to set
	 */
	public void setAd_on_opend(long ad_on_opend) {
		// Cache only; the stored F04 value is a long and must be written with the long setInfo
		// overload.
		this.ad_on_opend = ad_on_opend;
	}


}
