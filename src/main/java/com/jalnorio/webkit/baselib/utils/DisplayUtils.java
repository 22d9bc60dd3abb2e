package com.jalnorio.webkit.baselib.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 功效：屏幕尺寸
 * getScreenWidth/Height：可用区域（不含虚拟导航栏）；getDpiW/H：整块屏幕（含虚拟导航栏）；
 * 都按当前方向，单位 px。
 */
public class DisplayUtils {
    private static DisplayUtils mInstance;

    private DisplayUtils() {
    }

    public static DisplayUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DisplayUtils.class) {
                if (mInstance == null) {
                    mInstance = new DisplayUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 设备宽度（资源的显示参数）
     */
    public int getDevWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 设备高度（资源的显示参数）
     */
    public int getDevHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    private static Display getDisplay(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    /**
     * 可用区域宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        getDisplay(context).getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 可用区域高度（不含虚拟导航栏）
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        getDisplay(context).getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 整块屏幕宽度
     */
    public static int getDpiW(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        getDisplay(context).getRealMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 整块屏幕高度（含虚拟导航栏）
     */
    public static int getDpiH(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        getDisplay(context).getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 状态栏高度
     */
    public static int getStatusHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 底部虚拟导航栏高度：整块屏幕高度减去可用区域高度
     */
    public static int getBottomStatusHeight(Context context) {
        return getDpiH(context) - getScreenHeight(context);
    }
}
