package com.jalnorio.webkit.wtymainframekit.utils;

import android.webkit.URLUtil;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 是否网络地址(http/https)
     */
    public static boolean isNetUrl(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }

    /**
     * 秒数转为 HH:MM:SS
     */
    public static String secondForTime(long second) {
        long hours = second / 3600;
        long minutes = second % 3600 / 60;
        long seconds = second % 60;
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * HH:MM:SS 转为秒数
     */
    public static long timeForString(String time) {
        long second = 0;
        for (String part : time.split(":")) {
            second = second * 60 + Long.parseLong(part.trim());
        }
        return second;
    }
}
