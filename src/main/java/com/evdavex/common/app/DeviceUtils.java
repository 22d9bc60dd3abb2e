package com.evdavex.common.app;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 设备服务
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
