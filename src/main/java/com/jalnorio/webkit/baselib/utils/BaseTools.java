package com.jalnorio.webkit.baselib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.jalnorio.webkit.baselib.i.KeyBackEventHandler;

/**
 * 功效：公用工具（单例）
 * 保存当前的返回键处理者和当前网页，提供颜色、图标着色、链接校验。
 */
public class BaseTools {
    /** 返回键处理者（主页面 TabMain） */
    public KeyBackEventHandler keyBackEventHandler;
    /** 当前显示的网页，原生页面通过它调页面的 js */
    public WebView mWebView;

    private BaseTools() {
    }

    public static final BaseTools getInstance() {
        return BaseToolsHolder.INSTANCE;
    }

    private static class BaseToolsHolder {
        private static final BaseTools INSTANCE = new BaseTools();
    }

    public void setKeyBackEventHandler(KeyBackEventHandler keyBackEventHandler) {
        this.keyBackEventHandler = keyBackEventHandler;
    }

    /**
     * mipmap 里按名字找图标
     */
    public int getMipmapResource(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "mipmap", context.getPackageName());
    }

    /**
     * "#RRGGBB" 之类的颜色串转颜色值
     */
    public int getColorResource(String resName) {
        return Color.parseColor(resName);
    }

    /**
     * 按名字取 mipmap 图标，用图标的透明度画成 hexColor 颜色
     */
    public Drawable getAlphaBitmap(Context context, String iconName, String hexColor) {
        return getAlphaBitmap(context, getMipmapResource(context, iconName), hexColor);
    }

    /**
     * 用图标的透明度画成 hexColor 颜色（图标须为位图）
     */
    public Drawable getAlphaBitmap(Context context, int iconResId, String hexColor) {
        Drawable mapDrawable = context.getResources().getDrawable(iconResId);
        Bitmap iconBitmap = ((BitmapDrawable) mapDrawable).getBitmap();

        Bitmap alphaBitmap = Bitmap.createBitmap(iconBitmap.getWidth(), iconBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(alphaBitmap);
        Paint paint = new Paint();
        paint.setColor(getColorResource(hexColor));
        canvas.drawBitmap(iconBitmap.extractAlpha(), 0, 0, paint);

        return new BitmapDrawable(context.getResources(), alphaBitmap);
    }

    /**
     * http/https 链接校验
     */
    public boolean isValid(String url) {
        return URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url);
    }
}
