package com.evdavex.util;

/**
 * 字符串工具
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    public static boolean isEmpty(CharSequence text) {
        return com.evdavex.core.util.StringUtils2.isEmpty(text);
    }
}
