/*
 * Lists installed apps so the user can tick up to 20 of them; the chosen set is saved to
 * SettingInfo and sent to ServiceNotification while it is active. Tab 0 shows non-system apps and
 * tab 1 all apps, and isDownload records which is in use. MakeListViewTask builds a tab's list off
 * the UI thread, keeps a copy per tab, and copies it into appInfoList, the list the adapter shows
 * and that click positions index into. Search filters the current tab's copy into appInfoList. Tab
 * 2 opens the system settings screen for the notification listener or accessibility service.
 */
package com.calderen.flashnotification2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ActivityAppList extends BaseActivity implements AdapterView.OnItemClickListener {
  private TextView tv_header_title;
  private ExpandEditText et_header_ipt_search;

  private ListView listView;
  private PackageManager packageManager;
  private ProgressDialog loagindDialog;

  /**
   * Selected apps keyed by package name, so one app can appear only once. It is loaded from
   * settings in onCreate, changed by onItemClick and saved after every change.
   */
  private HashMap<String,AppInfoVO> _CHECKED_APP_PKG;
  /**
   * True while tab 0 (non-system apps) is shown. makeListData and searchApps read it to pick the
   * cache.
   */
  private boolean isDownload = true;
  private SettingInfo setting;
  private TabHost tabHost;
  private TextView txt_ad_msg;
  private TextView txt_total_count;
  /**
   * The list the adapter displays. makeListData and searchApps clear and refill it in place.
   */
  private ArrayList<AppInfoVO> appInfoList = null;
  private ArrayList<AppInfoVO> appInfoList_down = null;
  private ArrayList<AppInfoVO> appInfoList_all = null;
  private String _NAME_NOTIFICATION;
  private String _NAME_ACCESSIBILITY;

  /*** 앱이름을 기준으로 정렬합니다. */
  private Comparator<ApplicationInfo> myComparator = new Comparator<ApplicationInfo>()
  {
    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(ApplicationInfo object1, ApplicationInfo object2) {
      return collator.compare(packageManager.getApplicationLabel(object1),
          packageManager.getApplicationLabel(object2));
    }
  };

  @SuppressWarnings("unused")
  private Comparator<Integer> comp = new Comparator<Integer>()
  {
    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(Integer object1, Integer object2) {
      return collator.compare(object1, object2);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState)
    {
    super.onCreate(savedInstanceState);
    setting = SettingInfo.getInstance(getApplicationContext());

    setContentView(R.layout.activity_app_list);

    LayoutInflater li = LayoutInflater.from(this);
    RelativeLayout layout_header = (RelativeLayout) findViewById(R.id.layout_header);
    View header = li.inflate(R.layout.header_app_list, layout_header);
    TextView h_title = (TextView) header.findViewById(R.id.header_title);
    h_title.setText(R.string.app_list_title_main);

    // The header background image comes from the user's saved top-background setting.
    header.findViewById(R.id.top_title).setBackgroundResource(Constant.getTopBackgroundImg(setting.getTop_bg_img()));

    tv_header_title = (TextView) findViewById(R.id.header_title);
    et_header_ipt_search = (ExpandEditText) findViewById(R.id.header_ipt_search);

    _NAME_NOTIFICATION = getString(R.string.notification);
    _NAME_ACCESSIBILITY = getString(R.string.accessibility);

    _CHECKED_APP_PKG = setting.getAppList();

    // '설치된'앱 버튼 처리
    tabHost = (TabHost) findViewById(R.id.tab_host);
    tabHost.setup();

    // the Tab for download Apps
    TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("Tab1");
    tabSpec1.setIndicator(getText(R.string.applist_btn_down));
    tabSpec1.setContent(R.id.tab1);
    tabHost.addTab(tabSpec1);

    // the Tab for all Apps
    TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("Tab2");
    tabSpec2.setIndicator(getText(R.string.applist_btn_all));
    tabSpec2.setContent(R.id.tab2);
    tabHost.addTab(tabSpec2);

    // the Tab for Accessibility service
    TabHost.TabSpec tabSpec3 = tabHost.newTabSpec("Tab3");
    String tabTitle3 = getString(R.string.applist_btn_service);

    // Swaps the "!service!" placeholder in the tab title for the right service name on this
    // Android level.
    tabTitle3 = changeSeriveName(tabTitle3);

    tabSpec3.setIndicator(tabTitle3);
    tabSpec3.setContent(R.id.tab3);
    tabHost.addTab(tabSpec3);

    // The change listener is attached afterwards, so the first list comes from the task started
    // below, not from this call.
    tabHost.setCurrentTab(0);

    tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
      @Override
      public void onTabChanged(String tabId) {
        int i = tabHost.getCurrentTab();
        if (i == 0) {
          isDownload = true;

          // Each tab switch starts a new task. makeListData reuses the tab's cached list when one
          // exists, so only the first visit scans packages.
          new MakeListViewTask().execute();
        } else if (i == 1) {
          isDownload = false;

          new MakeListViewTask().execute();
        } else if (i == 2) {
          // Opening settings leaves isDownload and the current list as they were.
          goAccessibility(); // set service

        } else if (i == 3) {
          Intent intent = new Intent(ActivityAppList.this, ActivityHelp.class);
          startActivity(intent);
        }
      }
    });

    listView = (ListView) findViewById(R.id.list_app);
    listView.setOnItemClickListener(this);

    et_header_ipt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.header_ipt_search) {
          searchApps();
        }
        // Returning false leaves the editor action to the default handling as well.
        return false;
      }
    });

    et_header_ipt_search.addTextChangedListener(new TextWatcher() {
      // 글자가 입력전시점 호출
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      // 글자가 변경되는 시점에서 호출
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filters on every keystroke. Clearing the field passes an empty word, which matches every
        // app.
        searchApps();
      }

      // 글자 입력이 끝나고 호출
      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    txt_ad_msg = (TextView) findViewById(R.id.txt_ad_msg);
    txt_total_count = (TextView) findViewById(R.id.txt_total_count);
    setAdMsg();

    new MakeListViewTask().execute();

    // The prompt appears only while the power_notification setting is off.
    serviceAlert();

    // admob
    showAds();
  } // end onCreate

  /*****
   * 앱 리스트(설치된 앱 또는 전체 앱) 에서 사용자가 입력한 단어로 검색합니다.
   *
   */
  public void searchApps() {
    // Keeps apps whose lower-cased label contains the lower-cased word; indexOf("") is 0, so an
    // empty word keeps all. With no match it returns early and the previous list stays on screen.
    // It reads the current tab's cache, so that tab's list must already have been built.
    try {
      ArrayList<AppInfoVO> appSearchList = new ArrayList<AppInfoVO>();

      int size = 0;
      if (isDownload) {
        size = appInfoList_down.size();
      } else {
        size = appInfoList_all.size();
      }

      String word = et_header_ipt_search.getText().toString().toLowerCase();
      for (int i = 0; i < size; i++) {
        if (isDownload) {
          if (appInfoList_down.get(i).getAppName().toString().toLowerCase().indexOf(word) > -1) {
            appSearchList.add(appInfoList_down.get(i));
          }
        } else {
          if (appInfoList_all.get(i).getAppName().toString().toLowerCase().indexOf(word) > -1) {
            appSearchList.add(appInfoList_all.get(i));
          }
        }
      }

      if (appSearchList.size() == 0) return;

      // appInfoList is updated in place so click positions keep matching the rows on screen.
      appInfoList.clear();
      appInfoList.addAll(appSearchList);

      AdapterAppList adapter = new AdapterAppList(getApplicationContext(), R.layout.row_app_list, appInfoList, _CHECKED_APP_PKG);
      adapter.notifyDataSetChanged();
      listView.setAdapter(adapter);
      listViewAnimation();

    } catch (Exception e) {
      MyException.showErrorMsg(getApplicationContext(), e);
    }
  }

  private void dialogStart() {
    // Indeterminate and not cancelable, so it stays up until dialogEnd.
    loagindDialog = ProgressDialog.show(this, "", "Loading. Please wait...", true, false);
  }

  private void dialogEnd() {
    try {
      // If dismiss throws, the error is shown and the dialog is hidden instead.
      loagindDialog.dismiss();
    } catch (Exception ex) {
      MyException.showErrorMsg(this, ex);
      try {
        loagindDialog.hide();
      } catch (Exception e) {
        MyException.showToastMsg(this, "Fail to hide dialog, Try again");
      }
    }
  }

  /*****
   * 화면에 앱목록을 보여줍니다.
   *
   */
  private void showList() {
    try {
      // Each refresh builds a new adapter over appInfoList and the shared selection map.
      AdapterAppList adapter = new AdapterAppList(getApplicationContext(), R.layout.row_app_list, appInfoList, _CHECKED_APP_PKG);
      adapter.notifyDataSetChanged();
      listView.setAdapter(adapter);
      listViewAnimation();
    } catch (Exception e) {
      MyException.showErrorMsg(this, e);
    }
  }

  // App list 애니메이션 효과
  private void listViewAnimation() {
    AnimationSet set = new AnimationSet(true);
    Animation animation = new AlphaAnimation(0.0f, 1.0f);
    animation.setDuration(100);
    set.addAnimation(animation);
    // Each row slides down from one row height above its place while fading in over 100 ms.
    animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    animation.setDuration(50);
    set.addAnimation(animation);
    // A delay of 0.5 starts each row half the animation's length after the row before it.
    LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
    listView.setLayoutAnimation(controller);
  }

  /*****
   * 사용자 스마트폰에 설치된 앱정보를 담습니다.
   *
   * @throws Exception
   */
  private void makeListData() throws Exception {
    // Runs on the task's background thread. The first call only creates appInfoList and always
    // scans. Later calls clear it and return the current tab's cache if it exists, else scan for
    // that tab.
    int i, size;
    if (appInfoList == null) {
      appInfoList = new ArrayList<AppInfoVO>();
    } else {
      appInfoList.clear();

      if (isDownload) {
        if (appInfoList_down != null) {
          appInfoList.addAll(appInfoList_down);
          return;
        }
      } else {
        if (appInfoList_all != null) {
          appInfoList.addAll(appInfoList_all);
          return;
        }
      }
    }

    if (packageManager == null) {
      packageManager = getPackageManager();
    }

    List<ApplicationInfo> appList = packageManager.getInstalledApplications(PackageManager.GET_RECEIVERS);
    List<ApplicationInfo> my_array_data = new ArrayList<ApplicationInfo>();

    size = appList.size();
    for (i = 0; i < size; i++) {
      if (isDownload) {
        // FLAG_SYSTEM is bit value 1, so the masked result is 0 or 1 and only apps with that bit
        // clear are kept. For example, flags 0x81 gives 1 and is skipped, while 0x80 gives 0 and
        // is listed.
        if ((appList.get(i).flags & ApplicationInfo.FLAG_SYSTEM) != 1) {
          my_array_data.add(appList.get(i));
        }
      } else {
        my_array_data.add(appList.get(i));
      }
    }

    // Sorting happens before the conversion, so both caches are kept in label order.
    Collections.sort(my_array_data, myComparator);
    appList = my_array_data;

    size = appList.size();
    for (i = 0; i < size; i++) {
      ApplicationInfo appInfo = appList.get(i);
      // Entries carry only the package name and label; the other constructor values stay null or
      // zero.
      AppInfoVO appInfoVo = new AppInfoVO(appInfo.packageName, packageManager.getApplicationLabel(appInfo),
          null, 0, 0f, 0);

      appInfoList.add(appInfoVo);
    }

    // The cache gets its own copy, so later clear calls on appInfoList leave it intact.
    if (isDownload) {
      appInfoList_down = new ArrayList<AppInfoVO>();
      appInfoList_down.addAll(appInfoList);
    } else {
      appInfoList_all = new ArrayList<AppInfoVO>();
      appInfoList_all.addAll(appInfoList);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    try {
      TextView txt_app_name = (TextView) view.findViewById(R.id.txt_app_name);
      CheckBox chk_app = (CheckBox) view.findViewById(R.id.chk_app);
      // Flips the row's checkbox directly; everything below acts on that new state.
      chk_app.setChecked(!chk_app.isChecked());

      // The position indexes appInfoList, which is the list the adapter was built from.
      AppInfoVO appInfoVO = appInfoList.get(position);
      String pkgName = appInfoVO.getPackageName();
      int defaultColor = 0x0;
      // A colour is taken from the app only when it is being selected; deselection keeps 0.
      if (chk_app.isChecked()) {
        // default notification color
        defaultColor = Common.extractColor(getApplicationContext(), appInfoVO.getPackageName());
      }

      // A new entry with default values is built for each toggle, so re-selecting an app drops any
      // earlier per-app values.
      AppInfoVO appInfo = new AppInfoVO();
      appInfo.setPackageName(pkgName);
      appInfo.setSpeed(0);
      appInfo.setDuration(0f);
      appInfo.setOnlyScreen(9);
      appInfo.setThick(0);
      appInfo.setColor(defaultColor);
      if (chk_app.isChecked()) {
        // With 20 apps already chosen, the tick is undone and nothing is stored. For example, a
        // 21st tap leaves the box clear and the count at 20.
        if (_CHECKED_APP_PKG.size() >= 20) {
          chk_app.setChecked(false);
          return;
        }
        txt_app_name.setTextColor(Constant.TEXT_COLOR_SELECTED);
        // 새로운 값을 저장합니다.
        _CHECKED_APP_PKG.put(appInfo.getPackageName(), appInfo);

        // 알림 접근
        if (Constant.ANDROID_VERSION >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
          // Only a running notification service gets the change live. Otherwise the change exists
          // only in the saved settings.
          if (ServiceNotification.isActive()) ServiceNotification.addApp(appInfo);
        }
      } else {
        // 이전 초기화 값을 사용합니다.
        txt_app_name.setTextColor(Color.BLACK);
        _CHECKED_APP_PKG.remove(appInfo.getPackageName());

        // 알림 접근
        if (Constant.ANDROID_VERSION >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
          if (ServiceNotification.isActive()) ServiceNotification.removeApp(appInfo.getPackageName());
        }
      }
      // Writes the whole selection map back to settings after each toggle.
      reMakeAppList();

      // Refreshes the "(n/20)" counter to reflect the toggle.
      setAdMsg();
    } catch (Exception e) {
      MyException.showErrorMsg(ActivityAppList.this, e);
    }

  } // end onItemClick

  /*****
   * 앱목록(사용자가 선택한 app)정보를 업데이트합니다.
   *
   */
  private void reMakeAppList() throws Exception {
    setting.setAppList(_CHECKED_APP_PKG);
  }

  private String changeSeriveName(String msg) {
    // JELLY_BEAN_MR2 is API 18. From that level the text names the notification service; below it,
    // the accessibility service.
    if (Constant.ANDROID_VERSION >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      msg = msg.replaceAll("!service!", _NAME_NOTIFICATION);
    } else {
      msg = msg.replaceAll("!service!", _NAME_ACCESSIBILITY);
    }

    return msg;
  }

  /*****
   * 접근성설정 서비스를 등록하도록 사용자에게 정보를 제공합니다.
   *
   */
  private void serviceAlert() {
    if (!setting.getPower_notification()) {
      AlertDialog.Builder al = new AlertDialog.Builder(this);

      String title = getString(R.string.alert_service_info_title);
      String msg = getString(R.string.alert_service_info);

      title = changeSeriveName(title);
      msg = changeSeriveName(msg);

      al.setTitle(title);
      al.setMessage(msg);
      al.setPositiveButton(getText(R.string.btn_yes), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          goAccessibility();
        }
      });
      al.setNegativeButton(getText(R.string.btn_no), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
      });
      al.show();
    } // end if---
  }

  /******
   * 접근성 설정화면으로 이동합니다.
   */
  private void goAccessibility() {
    Intent intent;
    // From API 18 it opens the notification listener settings, and on older versions the
    // accessibility settings.
    if (Constant.ANDROID_VERSION >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      try {
        intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
      } catch (Exception e) {
        intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
      }
    } else {
      intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
    }
    try {
      startActivityForResult(intent, 0);
    } catch (Exception e) {
      // no screen on this device handles the action
      MyException.showErrorMsg(this, e);
    }
  }

  @Override
  public void onDestroy() {
    // Clears and drops all three lists before the activity is torn down.
    if (appInfoList_down != null) {
      appInfoList_down.clear();
      appInfoList_down = null;
    }
    if (appInfoList_all != null) {
      appInfoList_all.clear();
      appInfoList_all = null;
    }
    if (appInfoList != null) {
      appInfoList.clear();
      appInfoList = null;
    }

    super.onDestroy();
  }

  // 백버튼
  @Override
  public void onBackPressed() {
    // The first back press closes the search field and keeps the screen open. Clearing the text
    // fires onTextChanged with an empty word, which restores the tab's full list.
    if (et_header_ipt_search.getVisibility() == View.VISIBLE) {
      tv_header_title.setVisibility(View.VISIBLE);
      et_header_ipt_search.setText("");
      et_header_ipt_search.setVisibility(View.GONE);

      if (et_header_ipt_search.isFocused()) {
        et_header_ipt_search.clearFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
      }
    } else {
      super.onBackPressed();
      // Called right after finishing, so the exit uses the slide-to-right animations.
      overridePendingTransition(R.anim.anim_enter_to_right, R.anim.anim_exit_to_right);
    }
  }

  /*****
   * 카운트하고 상단 앱 선택갯수를 보여줍니다.
   *
   */
  private void setAdMsg() {
    // In the plus version only the ad line is blanked and the counter is left alone. Otherwise the
    // counter shows the selection size over the 20 limit, for example "(3/20)" with three apps
    // selected.
    try {
      // 유료버전여부에 따라 분기
      if (setting.isPlus()) {
        txt_ad_msg.setText("");

      } else {
        // 선택한 앱갯수
        int size = _CHECKED_APP_PKG.size();

        txt_total_count.setText("(" + size + "/" + 20 + ")");

        // 광고
        txt_ad_msg.setText("");
      }
    } catch (Exception e) {
      MyException.showErrorMsg(getApplicationContext(), e, false);
    }
  }

  /*****
   * 유료버전 text에 에니메이션 효과 적용
   *
   */
  private void adMsgAnimation() {
    // Only the scale animation is started: 70% to 110% of the text's size about its centre over
    // 200 ms.
    AnimationSet set = new AnimationSet(true);

    // 투명-불투명
    Animation animation = new AlphaAnimation(0.0f, 1.0f);
    animation.setDuration(100);
    set.addAnimation(animation);

    // 커지면서 애니메이션 적용
    animation = new ScaleAnimation(0.7f, 1.1f, 0.7f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    animation.setDuration(200);
    set.addAnimation(animation);

    txt_ad_msg.startAnimation(animation);
  }

  // 앱 목록을 생성시키는 쓰레드입니다.
  class MakeListViewTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected void onPreExecute()
      {
      super.onPreExecute();
      dialogStart();
    }

    @Override
    protected Void doInBackground(Void... arg0) {
      try {
        makeListData();
      } catch (Exception e) {
        MyException.showErrorMsg(getApplicationContext(), e);
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      showList();
      dialogEnd();
      super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Void... values)
      {
      super.onProgressUpdate(values);
    }
  }

  /**
   * Toggles between the title and the search field. Showing the field focuses it and forces the
   * keyboard up; hiding it clears the text, which restores the full list, and drops the keyboard.
   */
  public void onHeaderSearchClick(View v) {
    if (View.GONE == et_header_ipt_search.getVisibility()) {
      tv_header_title.setVisibility(View.GONE);
      et_header_ipt_search.setVisibility(View.VISIBLE);

      if (!et_header_ipt_search.isFocused()) {
        et_header_ipt_search.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_header_ipt_search, InputMethodManager.SHOW_FORCED);
      }
    } else {
      tv_header_title.setVisibility(View.VISIBLE);
      et_header_ipt_search.setText("");
      et_header_ipt_search.setVisibility(View.GONE);

      if (et_header_ipt_search.isFocused()) {
        et_header_ipt_search.clearFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
  }
}
