/*
 * Shows one medium-rectangle AdMob ad inside a frame and closes itself if the ad cannot be shown.
 * The frame is made visible and the background dimmed only from the ad listener's load callback,
 * after a randomly chosen slide-in animation is attached. A failed load, or any exception while
 * setting up the ad, ends the activity. The AdView is forwarded the activity's pause, resume and
 * destroy calls.
 */
package com.calderen.flashnotification2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class ActivityAds extends Activity {
  private LinearLayout adLayout = null;
  private RelativeLayout layout_frame;
  private RelativeLayout body;
  private AdView admobView;

  @Override
  public void onCreate(Bundle savedInstanceState)
    {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ads);
    adLayout = (LinearLayout) this.findViewById(R.id.layout_ad);
    layout_frame = (RelativeLayout) this.findViewById(R.id.layout_frame);
    body = (RelativeLayout) this.findViewById(R.id.body);
    // Must run after the three views are looked up, because the ad listener later uses
    // layout_frame and body.
    initAdmob();
    } // end onCreate

  /**
   * Takes a View so it has the shape of a layout onClick handler; it just ends the activity.
   */
  public void close(View v) {
    finish();
  }

  @SuppressWarnings("deprecation")
  private void initAdmob() {
    try {
      admobView = new AdView(this);
      admobView.setAdUnitId(Constant.getAdmobIabrectID());
      admobView.setAdSize(AdSize.MEDIUM_RECTANGLE);
      // Clears the container first so the new AdView is its only child.
      adLayout.removeAllViewsInLayout();

      adLayout.addView(admobView);

      admobView.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {

          // 애니메이션 효과 적용
          animationAd(layout_frame);

          layout_frame.setVisibility(RelativeLayout.VISIBLE);
          // Alpha 60 of 255 is roughly a 24% black tint over the body.
          body.setBackgroundColor(Color.argb(60, 0, 0, 0)); //black
        }

        @Override
        public void onAdFailedToLoad(int errorcode) {
          // With no ad to show there is nothing left on this screen, so the activity closes.
          finish();
        }

        @Override
        public void onAdOpened() {
          super.onAdOpened();
        }
      });

      AdRequest adRequest = new AdRequest.Builder().build();
      admobView.loadAd(adRequest);
    } catch (Exception e) {
      MyException.showLog(e.toString());
      finish();
    }
  }

  /**
   * An empty message is ignored; otherwise the box is painted black and the text is prefixed with
   * a fixed banner line.
   */
  private void showMsg(String msg) {
    if (!"".equals(msg)) {
      TextView msgBox = (TextView) findViewById(R.id.ad_msg_box);
      msgBox.setBackgroundColor(Color.BLACK);
      msgBox.setText("!! Lucky !!" + "\n" + "No Ads " + msg);
    }
  }

  /***
   * 애드몹 애니메이션 무작위
   *
   */
  private void animationAd(View currentAD) {
    try {
      Animation ad_ani;

      // 무작위 애니메이션 효과
      Random rnd = new Random();
      // nextInt(4) gives 0 to 3, and each value picks a side to slide from. 0 starts one parent
      // width to the left, 1 one width to the right, 2 one parent height above and 3 one height
      // below, each ending at its layout position.
      int cnt = rnd.nextInt(4);
      if (cnt == 0) {
        ad_ani = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
      } else if (cnt == 1) {
        ad_ani = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
      } else if (cnt == 2) {
        ad_ani = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
      } else {
        ad_ani = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
      }
      ad_ani.setDuration(1500);
      // Every variant ends at offset 0, so dropping the end state still leaves the frame where its
      // layout puts it.
      ad_ani.setFillAfter(false);
      // setAnimation only attaches the animation; it plays on the next draw, after the caller
      // makes the frame visible.
      currentAD.setAnimation(ad_ani);
    } catch (Exception e) {
      MyException.showLog("animationAd=" + e.toString());
    }
  }

  @Override
  public void onPause() {
    try {
      // The null check covers the case where initAdmob failed before the AdView was created.
      if (admobView != null) {
        admobView.pause();
      }
    } catch (Exception e) {
      MyException.showLog("admobView=" + e.toString());
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    try {
      if (admobView != null) {
        admobView.resume();
      }
    } catch (Exception e) {
      MyException.showLog("admobView=" + e.toString());
    }
  }

  @Override
  public void onDestroy() {
    try {
      if (admobView != null) {
        admobView.destroy();
      }
    } catch (Exception e) {
      MyException.showLog("admobView=" + e.toString());
    }
    super.onDestroy();
  }
}
