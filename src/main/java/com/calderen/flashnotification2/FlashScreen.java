/*
 * Draws a full-screen overlay window whose border is an ExpandDrawable stroke, and blinks it
 * between an on color and a faint off color. showBlinkScreen adds the view, with layout params
 * built lazily, and leaves it blank. changeColor then sets the stroke on each tick, or forwards
 * the color to Wakeup in cover mode. hideBlinkScreen removes the view and drops view and params,
 * so the next show builds fresh ones. Color and thickness come from setColor/setThick or the
 * two-argument show, and later calls read them.
 */
package com.calderen.flashnotification2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class FlashScreen {
    private WindowManager mWindowManager;
    public WindowManager.LayoutParams mParams;
    public View mView;
    private static FlashScreen instance = null;

    /**
     * Black at alpha 20, so the off border stays faintly visible between blinks.
     */
    private final int _COLOR_OFF = Color.argb(20, 0, 0, 0);
    private int _COLOR_ON;
    private int _THICK;
    private SettingInfo setting;

    private Context mContext;
    private ExpandDrawable gd;

    private FlashScreen(Context context) {
        mContext = context;
        setting = SettingInfo.getInstance(context);

        // One drawable is reused across show/hide cycles. Its fill is transparent, so only the
        // stroke shows.
        gd = new ExpandDrawable();
        gd.setColor(Color.argb(0, 0, 0, 0));
        // A zero-width stroke means there is no border until changeColor or updateView sets a
        // thickness.
        gd.setStroke(0, this._COLOR_OFF);
    }

    public static FlashScreen getInstance(Context context) {
        if (instance == null) {
            instance = new FlashScreen(context);
        }
        return instance;
    }

    public void setColor(int color) {
        this._COLOR_ON = color;
    }

    public void setThick(int thick) {
        this._THICK = thick;
    }

    public void showBlinkScreen(int _color, int _thick) throws Exception {
        this._COLOR_ON = _color;
        this._THICK = _thick;

        showBlinkScreen();
    }

    int isFirst = 0;

    public void showBlinkScreen() throws Exception {
        if (mView == null) {
            mView = new View(mContext);
        }

        setViewLineParam();

        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }

        try {
            // addView throws IllegalStateException when the view is already attached. That case
            // removes the view and adds it again. Other failures are reported and not rethrown.
            mWindowManager.addView(mView, mParams);
        } catch (IllegalStateException e) {
            try {
                mWindowManager.removeView(mView);
                mWindowManager.addView(mView, mParams);
            } catch (Exception ee) {
                MyException.showErrorMsg(mContext, ee, false);
            }
        } catch (Exception e) {
            MyException.showErrorMsg(mContext, e, false);
        }

        isFirst = 0;

        // Resets to a zero-width off stroke, so the window is blank until the first
        // changeColor(true).
        gd.setStroke(0, this._COLOR_OFF);
        mView.setBackgroundDrawable(gd);
    }

    /**
     * Does nothing when no view exists, so a thickness passed before a show is not stored.
     */
    public void setViewLineParam(int _thick) {
        if (mView != null) {
            this._THICK = _thick;
            setViewLineParam();
            updateView();
        }
    }

    /**
     * Built once per show cycle; hideBlinkScreen nulls the params. Touches pass through the
     * overlay, which is neither touchable nor focusable.
     */
    private void setViewLineParam() {
        if (mParams == null) {
            int _type;
            // TYPE_PHONE is not allowed for apps from Android O on, so the overlay type is used
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                _type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                _type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            mParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.FILL_PARENT, _type,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
        }

    }

    private void updateView() {
        if (mView != null) {
            mView.setBackgroundDrawable(gd);
            // Applies the on color at the new thickness.
            gd.setStroke(this._THICK, this._COLOR_ON);
        }
    }

    public void hideBlinkScreen() throws Exception {
        if (mWindowManager != null && mView != null) {
            mWindowManager.removeView(mView);
            // Both are cleared, so the next show makes a new view and new params.
            mView = null;
            mParams = null;
        }
    }

    /**
     * While the Wakeup activity is up and the cover option is on, colors go to Wakeup instead, on
     * every tick. On "on", the overlay is removed so it does not sit above the cover.
     */
    public void changeColor(boolean isOn) {
        try {
            // A tick is ignored unless the overlay exists or cover mode is active.
            if (mView != null || (Wakeup.activity != null && setting.getEtc_bool_cover())) {
                if (isOn) {
                    if (Wakeup.activity != null && setting.getEtc_bool_cover()) {
                        // 팝업 뷰창 중단
                        try {
                            // Runs on every "on" tick in cover mode. After the first one mView is
                            // null, so later calls do nothing.
                            hideBlinkScreen();
                        } catch (Exception e) {
                            MyException.showErrorMsg(mContext, e, false);
                        }
                        Wakeup.changeColor(_COLOR_ON);
                    } else {
                        gd.setStroke(this._THICK, this._COLOR_ON);
                        mView.setBackgroundDrawable(gd);
                    }
                } else {
                    if (Wakeup.activity != null && setting.getEtc_bool_cover()) {
                        Wakeup.changeColor(_COLOR_OFF);
                    } else {
                        gd.setStroke(this._THICK, this._COLOR_OFF);
                        mView.setBackgroundDrawable(gd);
                        // Only the off path pushes a layout update.
                        mWindowManager.updateViewLayout(mView, mParams);
                    }
                }
            }
        } catch (Exception e) {
            MyException.showErrorMsg(mContext, e, false);
        }
    }
}
