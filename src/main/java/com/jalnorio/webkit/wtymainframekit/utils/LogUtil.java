/*
 * Wraps android.util.Log with a global on/off switch and null-safe text; one-argument overloads
 * use the default tag, two-argument ones take a tag. Errors logged through e are also appended to
 * a file through LogToFile, whatever showLog is.
 */
package com.jalnorio.webkit.wtymainframekit.utils;

import android.util.Log;

/**
 * <p>
 * log日志类
 * </p>
 *
 */
public class LogUtil {

    private static String TAG = "logutil";

    /**
     * Public switch read by every overload; false silences Logcat but not the file copy made by e.
     */
    public static boolean showLog = true;

    public static void v(String text) {
        v(TAG, text);
    }


    public static void v(String TAG, String text) {
        if (showLog)
            Log.v(TAG, formNull(text));
    }

    public static void d(String text) {
        d(TAG, text);
    }

    public static void d(String TAG, String text) {
        if (showLog)
            Log.d(TAG, formNull(text));
    }

    public static void i(String text) {
        i(TAG, text);
    }

    public static void i(String TAG, String text) {
        if (showLog)
            Log.i(TAG, formNull(text));
    }

    public static void w(String text) {
        w(TAG, text);
    }

    public static void w(String TAG, String text) {
        if (showLog)
            Log.w(TAG, formNull(text));
    }

    public static void e(String text) {
        e(TAG, text);
    }

    public static void e(String TAG, String text) {
        if (showLog) {
            text = formNull(text);
            Log.e(TAG, text);
        }
        // Runs even when showLog is false, and then text has skipped formNull; a null text still
        // ends up as "null" through string concatenation.
        LogToFile.e("\u9519\u8bef\u65e5\u5fd7============\uff1a", text);
    }

    public static void printeException(Throwable e) {
        printeException(TAG, e);
    }

    public static void printeException(String TAG, Throwable e) {
        if (showLog)
            Log.e(TAG, formNull(Log.getStackTraceString(e)));
    }


    private static String formNull(String text) {
        // Gives Log the literal string "null" instead of a null message.
        return null == text ? "null" : text;
    }

}
