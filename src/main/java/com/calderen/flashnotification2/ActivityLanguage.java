/*
 * Shows the language list with the saved language marked. A tap stores the chosen code, switches
 * the app locale and closes the screen with a result code. The text and value arrays are parallel,
 * so a row position indexes both.
 */
package com.calderen.flashnotification2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 언어 선택 : 고른 언어를 H01 에 저장하고 적용한 뒤 R.string.btn_ok 를 돌려준다.
 */
public class ActivityLanguage extends BaseActivity implements AdapterView.OnItemClickListener {
	private SettingInfo setting;
	private String[] arrLanguageValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setting = SettingInfo.getInstance(getApplicationContext());
			setting.refreshInfo();
			setContentView(R.layout.activity_language);

			View header = LayoutInflater.from(this).inflate(R.layout.header_common, (RelativeLayout) findViewById(R.id.layout_header));
			((TextView) header.findViewById(R.id.header_title)).setText(R.string.lang_title_main);
			header.findViewById(R.id.top_title).setBackgroundResource(Constant.getTopBackgroundImg(setting.getTop_bg_img()));

			// Kept as a field for onItemClick, and it must have the same length and order as
			// arr_language_text.
			arrLanguageValue = getResources().getStringArray(R.array.arr_language_value);
			ListView listView = (ListView) findViewById(R.id.list_language);
			listView.setAdapter(new AdapterLanguageList(this, R.layout.row_language,
					getResources().getStringArray(R.array.arr_language_text), arrLanguageValue, setting.getLanguage()));
			listView.setOnItemClickListener(this);
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			String language = arrLanguageValue[position];
			// The code is saved to H01 and to the cached setting before the locale changes, so
			// ActivityMain reads the same code when it next applies it.
			setting.setInfo("H01", language);
			setting.setLanguage(language);
			Common.setLocale(getApplicationContext(), language);

			// The result code is the string resource id, not RESULT_OK, so the caller must compare
			// the result against R.string.btn_ok.
			setResult(R.string.btn_ok);
			finish();
			overridePendingTransition(R.anim.anim_enter_to_right, R.anim.anim_exit_to_right);
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		}
	}
}
