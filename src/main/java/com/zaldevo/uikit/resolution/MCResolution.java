package com.zaldevo.uikit.resolution;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class MCResolution {
    private static MCResolution instance;
    private Context context;

    public static MCResolution getInstance(Context context) {
        if (instance == null) {
            instance = new MCResolution();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    //屏幕宽度(px)
    public int getDevWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    //屏幕高度(px)
    public int getDevHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    //状态栏高度(px), 系统没有给出时为0
    public int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    //屏幕尺寸 "宽x高"(px)
    public String getDevScreenSize() {
        return getDevWidth(context) + "x" + getDevHeight(context);
    }

    //设计稿(720px 宽)上的宽度换成本屏幕的宽度(px)
    public int scaleWidth(int width) {
        return width * getDevWidth(context) / 720;
    }

    //课程图片(16:9)按宽度的高度
    public int scaleHeightByScaleWidth(int width) {
        return width * 9 / 16;
    }
}
