/*
 * Static helpers converting between durations or timestamps and strings: hh:mm:ss text to seconds
 * and back, a millisecond difference to whole seconds, and epoch milliseconds to a date string.
 */
package com.jalnorio.wtyvideoplayerkit.learnrecord;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 *
 */
public class TimeFormatUtils {
    public static String formatTime(long millisenconds) {
        // Works on milliseconds modulo one day: 3,725,000 ms gives 1, 2 and 5, printed as
        // "01:02:05"; whole days are dropped.
        long day = millisenconds % (1000 * 60 * 60 * 24)
                / (1000 * 60 * 60);
        long hour = millisenconds % (1000 * 60 * 60) / (1000 * 60);
        long minute = millisenconds % (1000 * 60) / 1000;
        String str_hour = day >= 10 ? "" + day : "0" + day;
        String str_minute = hour >= 10 ? "" + hour : "0" + hour;
        String str_sec = minute >= 10 ? "" + minute : "0" + minute;
        String times = str_hour + ":" + str_minute + ":"
                + str_sec;
        return times;
    }

    public static String longToStringTime(long starttime, long endtime) {
        long millisenconds = endtime - starttime;
        // Integer division truncates: start 1000 and end 4500 give "3".
        long totaltime = millisenconds / 1000;
        return totaltime + "";
    }

    public static long String2Seconds(String str) {
        String[] mStr=str.split(":");
        // Only three-part strings convert; "01:02:05" gives 3725, any other shape gives 0.
        if(mStr.length!=3){
            return 0L;
        }
        return Integer.parseInt(mStr[0])*60*60+Integer.parseInt(mStr[1])*60+Integer.parseInt(mStr[2]);
    }

    //将时间字符串转换为秒数
    public static long timeToSec(String timeStr) {
        long res;
        String[] a = timeStr.split(":");
        // Accepts one to three parts; "2:05" gives 125.
        if(a.length>2){
            res = Integer.parseInt(a[0])*3600+Integer.parseInt(a[1])*60+Integer.parseInt(a[2]);
        }else if(a.length>1){
            res = Integer.parseInt(a[0])*60+Integer.parseInt(a[1]);
        }else{
            res = Integer.parseInt(a[0]);
        }
        return res;
    }



    /**
     * 毫秒转实体时间
     *
     * @return
     */
    public static String secTodate(long sec) {
        // Formats in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(sec);
        String sd = sdf.format(date); // 时间
        return sd;
    }
}
