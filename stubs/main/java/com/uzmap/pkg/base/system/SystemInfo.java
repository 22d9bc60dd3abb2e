package com.uzmap.pkg.base.system;

import android.os.Build;

/**
 * Stand-in for the web-app engine's device information: the Android API level it runs on.
 */
public class SystemInfo {
    public static final int apiLevel = Build.VERSION.SDK_INT;
}
