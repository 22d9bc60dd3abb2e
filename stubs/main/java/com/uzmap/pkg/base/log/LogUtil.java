package com.uzmap.pkg.base.log;

import android.util.Log;

/**
 * Stand-in for the web-app engine's log: a message goes to the Android log.
 */
public class LogUtil {
    private static final String TAG = "uzmap";

    public static void print(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
