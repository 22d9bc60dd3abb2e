package com.zaldevo.imooc.logic.utils;

public class TimeFormatUtils {
    /**
     * display the 00:00:00 format time
     */
    public static String formatTime(long time) {
        long hourCount = time%86400000/(1000*60*60);     //小时数目
        long minuteCount = time%(1000*60*60)/(1000*60);    //分钟数目
        long secondCount = time%(1000*60)/1000;           //秒数目
        String hour = (hourCount >= 10)? hourCount+"" : "0" + hourCount;
        String minutes = (minuteCount >= 10)? minuteCount+"" : "0" + minuteCount;
        String seconds = (secondCount >= 10)? secondCount + "" : "0" + secondCount;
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
