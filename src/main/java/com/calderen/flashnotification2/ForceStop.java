/*
 * Shows a small floating overlay, either the stop-button image or an app's icon, at a position and
 * alpha parsed from a string, and sends touches on it to a listener the caller supplies.
 * showForceStop makes the view and params only when they are absent. hideForceStop clears both and
 * removes the view. The image choice reads the shared FlashInfoVO, so setFlashInfo must run before
 * a show.
 */
package com.calderen.flashnotification2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 강제로 중지하는 버튼을 화면에 보여준다.
 */
public class ForceStop {
    private View mPopupView;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;

    private static ForceStop instance = null;
    private Context mContext;

    public static ForceStop getInstance(Context context) {
        if (instance == null) {
            instance = new ForceStop(context);
        }
        return instance;
    }

    private ForceStop(Context context) {
        mContext = context;
    }

    public void showForceStop(View.OnTouchListener mViewTouchListener, String strPos) throws Exception {
        if (mPopupView == null) {
            mPopupView = new View(mContext);

            FlashInfoVO flashInfo = FlashInfoVO.getInstance(mContext);

            // An empty name with action 10 also takes the icon branch. getApplicationIcon throws
            // NameNotFoundException for a package that is not installed.
            if ("".equals(flashInfo.get_V_PKG_NAME()) && flashInfo.get_V_ACTION() != 10) {
                mPopupView.setBackgroundResource(R.drawable.btn_stop_flash);
            } else {
                Drawable icon = mContext.getPackageManager().getApplicationIcon(flashInfo.get_V_PKG_NAME());
                // Drawn into a mutable ARGB_8888 bitmap, so any icon (an adaptive one too) shows and
                // the alpha set below applies to this view's own bitmap.
                Bitmap bm = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                icon.setBounds(0, 0, bm.getWidth(), bm.getHeight());
                icon.draw(new Canvas(bm));
                mPopupView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bm).getCurrent());
            }

            // Attached only when the view is made, so a later show with another listener keeps the
            // first one.
            mPopupView.setOnTouchListener(mViewTouchListener);
        }

        if (mParams == null) {
            // 위치 문자열 형식: left#top#width#height#alpha
            String[] arrPos = strPos.split("#");
            // Example: "10#20#80#80#200" gives left 10, top 20, size 80x80 and alpha 200. A wrong
            // field count returns without adding the view. A non-numeric field throws
            // NumberFormatException. MoveObject.getPosition supplies only the first four fields.
            if (arrPos.length != 5) return;
            int left = Integer.valueOf(arrPos[0]);
            int top = Integer.valueOf(arrPos[1]);
            int width = Integer.valueOf(arrPos[2]);
            int height = Integer.valueOf(arrPos[3]);
            int alpha = Integer.valueOf(arrPos[4]);

            int _type;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 오레오 이상에서는 TYPE_APPLICATION_OVERLAY 사용
                _type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                _type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            // The alpha ranges from 0 to 255 and applies to the background drawable.
            mPopupView.getBackground().setAlpha(alpha);

            // With TOP|LEFT gravity, left and top are pixel offsets from the top-left corner. The
            // window is not focusable but stays touchable, so the listener gets touches.
            mParams = new WindowManager.LayoutParams(width, height, left, top, _type, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            mParams.gravity = Gravity.TOP | Gravity.LEFT;
        }

        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        // Adds the view on every call, so each show must be paired with hideForceStop.
        mWindowManager.addView(mPopupView, mParams);
    }

    public void hideForceStop() throws Exception {
        if (mWindowManager != null && mPopupView != null) {
            // Cleared before the removal: a view that showForceStop made but never added (its icon
            // could not be read) throws here, and Flash answers that with another hide.
            View view = mPopupView;
            mPopupView = null;
            mParams = null;
            mWindowManager.removeView(view);
        }
    }
}
