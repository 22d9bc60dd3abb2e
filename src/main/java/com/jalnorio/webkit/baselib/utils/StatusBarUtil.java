package com.jalnorio.webkit.baselib.utils;

import android.app.Activity;

import com.jalnorio.webkit.baselib.manager.statusbar.StatusBarFontHelper;

/**
 * 功效：状态栏文字颜色
 */
public class StatusBarUtil {

    /**
     * 状态栏深色文字（MIUI、Flyme、Android 6.0+）
     *
     * @param dark true：深色文字，false：浅色文字
     * @return 生效的方式，见 StatusBarFontHelper
     */
    public static int StatusBarLightMode(Activity activity, boolean dark) {
        return StatusBarFontHelper.setStatusBarMode(activity, dark);
    }
}
