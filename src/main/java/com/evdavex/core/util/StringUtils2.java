package com.evdavex.core.util;

/**
 * 字符串工具
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    /**
     * 是否为空（null 或长度为 0）
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
