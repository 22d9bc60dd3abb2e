package com.evdavex.core.util;

import org.xml.sax.XMLReader;

/**
 * HTML 解析支持：使用系统自带的 TagSoup 解析器（与 android.text.Html 相同），
 * 它能读入不规范的 HTML 并以 SAX 事件输出
 */
public final class HtmlSupport {
    private static final String PARSER_CLASS = "org.ccil.cowan.tagsoup.Parser";

    private HtmlSupport() {
    }

    /**
     * 新建一个 HTML 的 XMLReader，系统不提供时返回 null
     */
    public static XMLReader createXmlReader() {
        try {
            return (XMLReader) Class.forName(PARSER_CLASS).newInstance();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 系统是否提供 HTML 解析器
     */
    public static boolean isSupported() {
        try {
            Class.forName(PARSER_CLASS);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
