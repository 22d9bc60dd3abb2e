package com.evdavex;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

/**
 * 持有应用的 Context
 */
public final class AppHolder {
    private static Context context;

    private AppHolder() {
    }

    /**
     * 当前进程的 Application，首次调用时通过 ActivityThread.currentApplication 获取
     */
    public static Context getContext() {
        if (context == null) {
            try {
                ClassLoader classLoader = Application.class.getClassLoader();
                Class<?> activityThread = Class.forName("android.app.ActivityThread", false, classLoader);
                Method method = activityThread.getDeclaredMethod("currentApplication");
                method.setAccessible(true);
                Object app = method.invoke(null);
                if (app instanceof Context) {
                    context = ((Context) app).getApplicationContext();
                }
            } catch (Throwable e) {
                return null;
            }
        }
        return context;
    }
}
