package com.zaldevo.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式转换
 */
public class DateUtil {
    public static final String FORMAT_yyyy_MM_DD_CN = "yyyy年MM月dd日";
    public static final String FORMAT_MM_DD_CN = "MM月dd日";
    public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_LONG = "yyyy-MM-dd HH:mm:ss.S";
    public static final String FORMAT_NEW_MINUTE = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_HH_MM_CN = "HH时mm分";
    public static final String FORMAT_YY_MM_DD = "yyyy.MM.dd";

    //时间字符串从 from 格式转成 to 格式, 解析不了时原样返回
    public static String getFormatfromTimeStr(String time, String from, String to) {
        try {
            Date date = new SimpleDateFormat(from, Locale.CHINA).parse(time);
            return new SimpleDateFormat(to, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    public static String getYear(Date date) {
        return new SimpleDateFormat("yyyy", Locale.CHINA).format(date);
    }

    public static String getNow(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }
}
