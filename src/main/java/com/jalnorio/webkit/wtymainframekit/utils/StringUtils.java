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
}
