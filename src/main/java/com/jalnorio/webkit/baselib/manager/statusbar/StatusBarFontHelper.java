package com.jalnorio.webkit.baselib.manager.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.jalnorio.webkit.baselib.manager.statusbar.impl.FlymeHelper;
import com.jalnorio.webkit.baselib.manager.statusbar.impl.MIUIHelper;

/**
 * 功效：状态栏文字颜色（深色/浅色）
 * 先试 MIUI、Flyme 各自的接口，再用 Android 6.0 的 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR。
 */
public class StatusBarFontHelper {
    private static final int OTHER = -1;
    private static final int MIUI = 1;
    private static final int FLYME = 2;
    private static final int ANDROID_M = 3;

    /**
     * @param dark true：深色文字（浅色状态栏），false：浅色文字
     * @return 生效的方式，OTHER 表示系统不支持
     */
    public static int setStatusBarMode(Activity activity, boolean dark) {
        int result = OTHER;
        IStatusBarFontHelper miui = new MIUIHelper();
        IStatusBarFontHelper flyme = new FlymeHelper();
        if (miui.setStatusBarLightMode(activity, dark)) {
            result = MIUI;
        } else if (flyme.setStatusBarLightMode(activity, dark)) {
            result = FLYME;
        }
        // MIUI 9 以后、Flyme 7 以后也认系统的标志
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
            if (result == OTHER) {
                result = ANDROID_M;
            }
        }
        return result;
    }
}
