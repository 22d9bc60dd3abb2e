package com.evdavex.debug;

import android.util.Log;

/**
 * 日志
 */
public final class Logger {
    private static final String TAG = "evdavex";

    private Logger() {
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
