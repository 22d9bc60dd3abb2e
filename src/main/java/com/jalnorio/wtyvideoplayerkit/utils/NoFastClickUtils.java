package com.jalnorio.wtyvideoplayerkit.utils;

/**
 * 防连点：距上次点击不到 1 秒时返回 true（这次不算）
 */
public class NoFastClickUtils {
    private static long lastClickTime;

    public static boolean noFastClick() {
        long now = System.currentTimeMillis();
        boolean tooFast = now - lastClickTime < 1000;
        if (!tooFast) {
            lastClickTime = now;
        }
        return tooFast;
    }
}
