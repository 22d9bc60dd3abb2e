package com.tencent.imsdk.log;

import android.util.Log;

/**
 * Stand-in for the IM SDK's log (the served imsdk AAR's QLog writes through a native library and
 * has no getStackTraceString): writes to the Android log.
 */
public class QLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
