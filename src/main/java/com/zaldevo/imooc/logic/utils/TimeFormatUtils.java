package com.zaldevo.imooc.logic.utils;

public class TimeFormatUtils {
    /**
     * display the 00:00:00 format time
     */
    public static String formatTime(long time) {
        long s = time%86400000/(1000*60*60);     //小时数目
        long y = time%(1000*60*60)/(1000*60);    //分钟数目
        long r = time%(1000*60)/1000;           //秒数目
        String hour = (s >= 10)? s+"" : "0" + s;
        String minutes = (y >= 10)? y+"" : "0" + y;
        String seconds = (r >= 10)? r + "" : "0" + r;
        return hour + ":" + minutes + ":" + seconds;
    }
    
    /**
     * elapsed seconds between start and end (in milliseconds), as a string
     */
    public static String longToStringTime(long start, long end) {
        long s = (end - start)/ 1000;     //秒数目
        return s + "";
    }
}
