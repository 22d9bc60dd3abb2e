package com.evdavex.core.system;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Vibrator;

/**
 * 系统服务
 */
public final class SystemServices {

    private SystemServices() {
    }

    public static SensorManager getSensorManager(Context context) {
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static Vibrator getVibrator(Context context) {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
