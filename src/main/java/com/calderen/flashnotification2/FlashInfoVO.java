/*
 * Holds one process-wide set of flash parameters that other classes read through its getters:
 * action code, speed, duration, border color and thickness, the screen-only flag and a package
 * name. Either setFlashInfo overload fills them. The int overload picks values by action code from
 * the call, SMS or app groups of SettingInfo, or uses fixed values. The AppInfoVO overload takes
 * per-app values and falls back to the app settings where they are zero or flagged. Both write the
 * same fields, so the last call wins.
 */
package com.calderen.flashnotification2;

import android.content.Context;
import android.graphics.Color;

public class FlashInfoVO {

    private SettingInfo setting;
    /**
     * Created lazily by getInstance; later calls return it and ignore their Context.
     */
    private static FlashInfoVO flashInfoVO;

    private int _V_ACTION = 0;
    private int _V_SPEED = 5;
    private float _V_DURATION = 3f;
    /**
     * A color of 0 is what both setters store when the app screen-color option is off.
     */
    private int _V_SCREEN_COLOR = 0;
    private int _V_SCREEN_THICK = 30;
    private boolean _V_ONLY_SCREEN = false;
    private String _V_PKG_NAME = "";

    private FlashInfoVO(Context context) {
        this.setting = SettingInfo.getInstance(context);
    }

    public static FlashInfoVO getInstance(Context context) {
        if (flashInfoVO == null) {
            flashInfoVO = new FlashInfoVO(context);
        }
        return flashInfoVO;
    }

    /**
     * An unlisted code, such as 8, still sets the action and clears the package name, but keeps
     * every other value from the previous call.
     */
    public void setFlashInfo(int gubun, boolean isRefresh) {

        // Runs first, so the getters below read after the refresh.
        if (isRefresh) {
            this.setting.refreshInfo();
        }

        this._V_ACTION = gubun;
        // This overload never names an app, so ForceStop shows the stop button here unless the
        // action is 10.
        this._V_PKG_NAME = "";

        if (gubun == 1) {
            _V_SPEED = setting.getCall_int_flash_speed_time();
            // Code 1 uses a fixed duration of 40, code 2 the missed-call duration setting, and
            // code 3 a fixed 2.
            _V_DURATION = 40.0f;
            _V_SCREEN_COLOR = setting.getCall_int_screen_color();
            _V_SCREEN_THICK = setting.getCall_int_screen_thick();
            _V_ONLY_SCREEN = setting.getCall_bool_screen_only();
        } else if (gubun == 2) {
            _V_SPEED = setting.getCall_int_flash_speed_time();
            _V_DURATION = setting.getCall_float_missed_duration();
            _V_SCREEN_COLOR = setting.getCall_int_screen_color();
            _V_SCREEN_THICK = setting.getCall_int_screen_thick();
            _V_ONLY_SCREEN = setting.getCall_bool_screen_only();
        } else if (gubun == 3) {
            _V_SPEED = setting.getCall_int_flash_speed_time();
            _V_DURATION = 2f;
            _V_SCREEN_COLOR = setting.getCall_int_screen_color();
            _V_SCREEN_THICK = setting.getCall_int_screen_thick();
            _V_ONLY_SCREEN = setting.getCall_bool_screen_only();
        } else if (gubun == 4 || gubun == 5 || gubun == 6) {
            _V_SPEED = setting.getSms_int_flash_speed_time();
            _V_DURATION = setting.getSms_float_flash_duration();
            _V_SCREEN_COLOR = setting.getSms_int_screen_color();
            _V_SCREEN_THICK = setting.getSms_int_screen_thick();
            _V_ONLY_SCREEN = setting.getSms_bool_screen_only();
        } else if (gubun == 7) {
            _V_SPEED = setting.getApp_int_flash_speed_time();
            _V_DURATION = setting.getApp_float_flash_duration();
            // The app color is used only when the app color switch is on; otherwise it is 0.
            _V_SCREEN_COLOR = setting.getApp_bool_screen_color() ? setting.getApp_int_screen_color() : 0;
            _V_SCREEN_THICK = setting.getApp_int_screen_thick();
            _V_ONLY_SCREEN = setting.getApp_bool_screen_only();
        } else if (gubun == 13) {
            // Codes 13 and 15 read no settings.
            _V_SPEED = 3;
            _V_DURATION = 2f;
            _V_SCREEN_COLOR = 0;
            _V_SCREEN_THICK = 30;
            _V_ONLY_SCREEN = false;
        } else if (gubun == 15) {
            _V_SPEED = 3;
            _V_DURATION = 4f;
            // Reddish at alpha 230 of 255, with screen-only forced on.
            _V_SCREEN_COLOR = Color.argb(230, 255, 125, 125);
            _V_SCREEN_THICK = 30;
            _V_ONLY_SCREEN = true;
        }
    }

    /**
     * A zero speed, duration or thickness means the app default applies. For example, speed 0 with
     * duration 2.5 takes speed from getApp_int_flash_speed_time and keeps 2.5.
     */
    public void setFlashInfo(AppInfoVO appInfoVO, int _action) {

        this._V_ACTION = _action;
        this._V_SPEED = appInfoVO.getSpeed();
        this._V_DURATION = appInfoVO.getDuration();
        this._V_SCREEN_COLOR = appInfoVO.getColor();
        this._V_SCREEN_THICK = appInfoVO.getThick();
        // A non-empty name makes ForceStop draw this app's icon.
        this._V_PKG_NAME = appInfoVO.getPackageName();

        if (this._V_SPEED == 0) {
            this._V_SPEED = setting.getApp_int_flash_speed_time();
        }
        if (this._V_DURATION == 0.0f) {
            this._V_DURATION = setting.getApp_float_flash_duration();
        }
        if (this._V_SCREEN_THICK == 0) {
            this._V_SCREEN_THICK = setting.getApp_int_screen_thick();
        }
        // 9 defers to the app setting, 1 means true, and any other value means false.
        if (appInfoVO.getOnlyScreen() == 9) {
            this._V_ONLY_SCREEN = setting.getApp_bool_screen_only();
        } else {
            this._V_ONLY_SCREEN = (appInfoVO.getOnlyScreen() == 1) ? true : false;
        }

        // Checked last, so the global switch overrides any per-app color.
        if (setting.getApp_bool_screen_color() == false) {
            this._V_SCREEN_COLOR = 0;
        }
    }

    public int get_V_SPEED() {
        return _V_SPEED;
    }

    public void set_V_SPEED(int _V_SPEED) {
        this._V_SPEED = _V_SPEED;
    }

    public float get_V_DURATION() {
        return _V_DURATION;
    }

    public void set_V_DURATION(float _V_DURATION) {
        this._V_DURATION = _V_DURATION;
    }

    public int get_V_SCREEN_COLOR() {
        return _V_SCREEN_COLOR;
    }

    public void set_V_SCREEN_COLOR(int _V_SCREEN_COLOR) {
        this._V_SCREEN_COLOR = _V_SCREEN_COLOR;
    }

    public int get_V_SCREEN_THICK() {
        return _V_SCREEN_THICK;
    }

    public void set_V_SCREEN_THICK(int _V_SCREEN_THICK) {
        this._V_SCREEN_THICK = _V_SCREEN_THICK;
    }

    public boolean get_V_ONLY_SCREEN() {
        return _V_ONLY_SCREEN;
    }

    public void set_V_ONLY_SCREEN(boolean _V_ONLY_SCREEN) {
        this._V_ONLY_SCREEN = _V_ONLY_SCREEN;
    }

    public int get_V_ACTION() {
        return _V_ACTION;
    }

    public void set_V_ACTION(int _V_ACTION) {
        this._V_ACTION = _V_ACTION;
    }

    public String get_V_PKG_NAME() {
        return _V_PKG_NAME;
    }

    public void set_V_PKG_NAME(String _V_PKG_NAME) {
        this._V_PKG_NAME = _V_PKG_NAME;
    }

}
