/*
 * Base class for the app's screens, handling the shared header, the menu flow and the banner ad.
 * The header menu button and the options-menu callback both open ActivityMenu for a result.
 * onActivityResult treats that result code as the id of the chosen button and starts the matching
 * screen or external intent. A result of R.string.btn_ok from ActivityLanguage restarts the
 * current screen. showAds adds a banner only when SettingInfo reports isPlus() false, and slides
 * it in from a random side once it loads.
 */
package com.calderen.flashnotification2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class BaseActivity extends Activity {
    private final int REQUEST_MENU = 1;
    private final int REQUEST_LANGUAGE = 2;

    /**
     * overridePendingTransition must follow finish so the slide-to-right animation replaces the
     * default exit transition.
     */
    public void onHeaderBackClick(View view) {
        finish();
        overridePendingTransition(R.anim.anim_enter_to_right, R.anim.anim_exit_to_right);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Sends the system menu request to the header menu screen; returning false keeps the
        // platform from showing an options menu of its own.
        onHeaderMenuClick(new View(getApplicationContext()));
        return false;
    }

    public void onHeaderMenuClick(View view) {
        Intent i = new Intent(this, ActivityMenu.class);
        // The menu screen reports which button was pressed through its result code, which
        // onActivityResult reads under REQUEST_MENU.
        startActivityForResult(i, REQUEST_MENU);
        overridePendingTransition(R.anim.menu_in, R.anim.menu_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if(requestCode == REQUEST_MENU) {
                // Result codes here are view ids of the menu buttons, not RESULT_OK or
                // RESULT_CANCELED; a code matching no case, such as a cancelled menu, does
                // nothing.
                switch(resultCode) {
                    case R.id.btn_menu_language :
                        try {
                            Intent intentLanguage = new Intent(BaseActivity.this, ActivityLanguage.class);
                            // Started for a result so the language choice comes back under
                            // REQUEST_LANGUAGE.
                            startActivityForResult(intentLanguage, REQUEST_LANGUAGE);
                            overridePendingTransition(R.anim.anim_enter_to_left, R.anim.anim_exit_to_left);
                        } catch(Exception e) {
                            MyException.showErrorMsg(BaseActivity.this, e);
                        }
                    break;
                    
                    case R.id.btn_menu_faq :
                        try {
                            Intent intentHelp = new Intent(BaseActivity.this, ActivityHelp.class);
                            startActivity(intentHelp);
                            overridePendingTransition(R.anim.anim_enter_to_left, R.anim.anim_exit_to_left);
                        } catch(Exception e) {
                            MyException.showErrorMsg(BaseActivity.this, e);
                        }
                    break;

                    case R.id.btn_menu_privacy :
                        try {
                            Uri url = Uri.parse("http://privacy.example/privacy/privacy_fn2.html");
                            Intent intentWeb = new Intent(Intent.ACTION_VIEW);
                            intentWeb.setData(url);
                            // The page opens in whatever app handles ACTION_VIEW for web links; if
                            // none exists, startActivity throws and the error is shown.
                            startActivity(intentWeb);
                        } catch(Exception e) {
                            MyException.showErrorMsg(BaseActivity.this, e);
                        }
                    break;

                    case R.id.btn_menu_paid :
                        try {
                            Intent intentVip = new Intent(BaseActivity.this, ActivityPaid.class);
                            startActivity(intentVip);
                        } catch(Exception e) {
                            MyException.showErrorMsg(BaseActivity.this, e);
                        }
                    break;

                    case R.id.btn_menu_like :
                    // Both menu entries open the app's store page through the market scheme.
                    case R.id.btn_menu_update :
                        try {
                            Uri uri = Uri.parse("market://details?id=com.calderen.flashnotification2");
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            overridePendingTransition(R.anim.anim_enter_to_left, R.anim.anim_exit_to_left);
                        } catch(Exception e) {
                            MyException.showErrorMsg(BaseActivity.this, e);
                        }
                    break;

                    case R.id.btn_menu_share :
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, "[Flash Notification] https://play.google.com/store/apps/details?id=com.calderen.flashnotification2");
                            intent.setType("text/plain");
                            startActivity(Intent.createChooser(intent, "Share"));
                        } catch(Exception e) {
                            MyException.showErrorMsg(BaseActivity.this, e);
                        }
                    break;
                }
            } else if(requestCode == REQUEST_LANGUAGE) {
                // Finishing and then starting the same launching intent rebuilds the screen from
                // scratch, so its views are inflated again after the language change.
                if(resultCode == R.string.btn_ok) {
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }
            }
        } catch(Exception e) {
            MyException.showErrorMsg(BaseActivity.this, e);
        }
    }

    public void showAds() {
        try {
            // 유료버전이면 광고 없음
            if (SettingInfo.getInstance(getApplicationContext()).isPlus()) return;

            final ViewGroup layoutAd = (ViewGroup) findViewById(R.id.layout_ad);
            final AdView adView = new AdView(this);
            adView.setAdUnitId(Constant.getAdmobIabrectID());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The animation runs only after an ad has loaded, so an empty container is
                    // never animated.
                    animationAd(layoutAd);
                }
            });
            layoutAd.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            // Failures are only logged, so a missing layout_ad container leaves the screen without
            // an ad instead of showing an error.
            MyException.showLog("showAds=" + e.toString());
        }
    }

    protected void animationAd(View currentAD) {
        try {
            Random r = new Random();
            // Picks one of four directions: 0 slides in from the left, 1 from the right, 2 from
            // the top and 3 from the bottom. Each starts one parent width or height away and ends
            // at the view's own position.
            int rnd = r.nextInt(4);
            
            TranslateAnimation adAnimation;

            if(rnd == 0) {
                adAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, 
                                                     Animation.RELATIVE_TO_PARENT, 0.0f, 
                                                     Animation.RELATIVE_TO_PARENT, 0.0f,
                                                     Animation.RELATIVE_TO_PARENT, 0.0f);
            } else if(rnd == 1) {
                adAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
                                                     Animation.RELATIVE_TO_PARENT, 0.0f,
                                                     Animation.RELATIVE_TO_PARENT, 0.0f,
                                                     Animation.RELATIVE_TO_PARENT, 0.0f);
            } else if(rnd == 2) {
                adAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                                                     Animation.RELATIVE_TO_PARENT, 0.0f,
                                                     Animation.RELATIVE_TO_PARENT, -1.0f,
                                                     Animation.RELATIVE_TO_PARENT, 0.0f);
            } else {
                adAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                                                     Animation.RELATIVE_TO_PARENT, 0.0f,
                                                     Animation.RELATIVE_TO_PARENT, 1.0f,
                                                     Animation.RELATIVE_TO_PARENT, 0.0f);
            }

            adAnimation.setDuration(2000);
            // With fill-after off, the transform is dropped when the 2000 ms animation ends, which
            // matches the end position anyway.
            adAnimation.setFillAfter(false);

            currentAD.startAnimation(adAnimation);
        }
        catch( Exception e )
        {
            MyException.showLog("animationAd=" + e.toString());
        }
    }

    public void setToggleView(CompoundButton compoundBtn, boolean isCheck) throws Exception {
        compoundBtn.setChecked(isCheck);
    }

    /**
     * Returns the index of the first element equal to value, or 0 when none matches, so a miss
     * looks the same as a match on the first entry. For example, {"en","ko"} with "ko" gives 1,
     * and with "fr" gives 0. A null value throws.
     */
    public int getSpinnerPosition(String[] arrValue, String value) throws Exception {
        int pos = 0;

        for (int i = 0; i < arrValue.length; i++) {
            if (value.equals(arrValue[i])) {
                pos = i;
                break;
            }
        }
        
        return pos;     
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
