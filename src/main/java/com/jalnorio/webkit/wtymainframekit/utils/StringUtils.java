package com.jalnorio.webkit.wtymainframekit.utils;

import android.text.TextUtils;

/**
 * 功效：字符串工具
 */
public class StringUtils {

    /**
     * 是否网络地址（http:// 或 https:// 开头）
     */
    public static boolean isNetUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://");
    }
}
