package com.evdavex.core.drawable;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 常用图片
 */
public final class DrawableFactory {
    /** 加载失败占位图的边长 (dp) */
    private static final int ERROR_SIZE_DP = 48;

    private DrawableFactory() {
    }

    /**
     * 图片加载失败时显示的占位图：浅灰底、灰色边框的方块
     */
    public static Drawable getErrorDrawable() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        int size = Math.round(ERROR_SIZE_DP * density);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
        drawable.setStroke(Math.max(1, Math.round(density)), Color.rgb(0xBB, 0xBB, 0xBB));
        drawable.setSize(size, size);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
