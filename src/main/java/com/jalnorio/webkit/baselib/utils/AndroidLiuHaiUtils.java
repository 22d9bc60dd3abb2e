package com.jalnorio.webkit.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.reflect.Method;

/**
 * 功效：刘海屏（挖孔屏）适配
 * Android 9 起用系统的 DisplayCutout；更早的机型按厂商公开的接口判断（华为、小米、OPPO、vivo）。
 */
public class AndroidLiuHaiUtils {

    public static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHUAWEI() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 是否刘海屏
     */
    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = getDisplayCutout(activity);
            if (cutout != null) {
                return true;
            }
        }
        return hasNotchHuawei(activity) || hasNotchXiaomi() || hasNotchOppo(activity) || hasNotchVivo(activity);
    }

    /**
     * 刘海高度（px），不是刘海屏时为 0
     */
    public static int getNotchScreenHeight(Activity activity) {
        if (!hasNotchScreen(activity)) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = getDisplayCutout(activity);
            if (cutout != null && cutout.getSafeInsetTop() > 0) {
                return cutout.getSafeInsetTop();
            }
        }
        if (isHUAWEI()) {
            int[] size = getNotchSizeHuawei(activity);
            if (size[1] > 0) {
                return size[1];
            }
        }
        if (isXiaomi()) {
            int resId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resId > 0) {
                return activity.getResources().getDimensionPixelSize(resId);
            }
        }
        // 其余机型刘海不高于状态栏
        return getStatusBarHeight(activity);
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    private static DisplayCutout getDisplayCutout(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null ? insets.getDisplayCutout() : null;
    }

    private static boolean hasNotchHuawei(Context context) {
        try {
            Class<?> cls = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = cls.getMethod("hasNotchInScreen");
            return (Boolean) get.invoke(cls);
        } catch (Exception e) {
            return false;
        }
    }

    private static int[] getNotchSizeHuawei(Context context) {
        try {
            Class<?> cls = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = cls.getMethod("getNotchSize");
            return (int[]) get.invoke(cls);
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }

    private static boolean hasNotchXiaomi() {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method getInt = cls.getMethod("getInt", String.class, int.class);
            return (Integer) getInt.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean hasNotchOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasNotchVivo(Context context) {
        try {
            Class<?> cls = context.getClassLoader().loadClass("android.util.FtFeature");
            Method isFeatureSupport = cls.getMethod("isFeatureSupport", int.class);
            // 0x20：有刘海
            return (Boolean) isFeatureSupport.invoke(cls, 0x00000020);
        } catch (Exception e) {
            return false;
        }
    }
}
