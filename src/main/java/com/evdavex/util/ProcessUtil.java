/*
 * Finds the name of the running process by trying three sources in order. First is
 * Application.getProcessName on API 28 and above, then a reflective call to
 * ActivityThread.currentProcessName, then a scan of running processes for this process's pid. The
 * first non-empty answer is stored in a static field and returned by later calls. isMainProcess
 * compares that name with the package name.
 */
package com.evdavex.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evdavex.common.app.DeviceUtils;
import com.uzmap.pkg.base.log.LogUtil;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 进程工具
 */
public class ProcessUtil {
	 /**
	  * Null or empty means the name is not resolved yet, so every strategy is retried on the next
	  * call until one succeeds.
	  */
	 private static String cachedProcessName;

	    /**
	     * 通过 Application.getProcessName 获取当前进程名（仅 Android P (API >= 28) 以上系统可用）
	     *
	     * @return
	     */
	    private static String getProcessNameApi28() {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
	            return Application.getProcessName();
	        } else {
	            return null;
	        }
	    }

	    /**
	     * 是否是主进程
	     *
	     * @param context
	     * @return
	     */
	    public static boolean isMainProcess(Context context) {
	        String mainProcessName = context.getPackageName();
	        String currentProcessName = getProcessName(context);
	        // A name that could not be resolved counts as not the main process. Otherwise it must
	        // equal the package name exactly.
	        return currentProcessName != null && mainProcessName.equals(currentProcessName);
	    }

	    private static String getProcessNameReflect() {
	        String name = null;
	        try {
	            // 通过反射获取进程名
	            ClassLoader classLoader = Application.class.getClassLoader();
	            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, classLoader);
	            Method method = activityThread.getDeclaredMethod("currentProcessName");
	            method.setAccessible(true);
	            // currentProcessName is static, so it is invoked with a null receiver; a
	            // non-String result leaves name null.
	            Object result = method.invoke(null);

	            if (result instanceof String) {
	                name = (String) result;
	            }
	        } catch (Throwable e) {
	            // Throwable is caught, so reflection errors as well as exceptions fall through to
	            // the next strategy.
	            LogUtil.print("ProcessUtil: " + e.getMessage());
	        }

	        return name;
	    }

	    /**
	     * 获取进程名
	     *
	     * @param context
	     * @return
	     */
	    public static String getProcessName(Context context) {
	        if (!TextUtils.isEmpty(cachedProcessName)) {
	            return cachedProcessName;
	        }

	        // Android P（28）以上系统
	        cachedProcessName = getProcessNameApi28();
	        if (!TextUtils.isEmpty(cachedProcessName)) {
	            return cachedProcessName;
	        }

	        // 通过反射获取进程名
	        cachedProcessName = getProcessNameReflect();
	        if (!TextUtils.isEmpty(cachedProcessName)) {
	            return cachedProcessName;
	        }

	        // 通过 ActivityManager 获取进程名
	        cachedProcessName = getProcessNameFromManager(context);
	        return cachedProcessName;
	    }

	    /**
	     * Last resort. Returns null when context or the ActivityManager is missing, the process
	     * list is null, no pid matches, or a call throws.
	     */
	    private static String getProcessNameFromManager(Context context) {
	        if (context == null) {
	            return null;
	        }

	        try {
	            ActivityManager am = DeviceUtils.getActivityManager(context);
	            if (am != null) {
	                List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
	                if (runningApps == null) {
	                    return null;
	                }

	                int pid = android.os.Process.myPid();
	                for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
	                    // Picks this process's entry by pid, because the list can also hold other
	                    // processes.
	                    if (procInfo.pid == pid) {
	                        return procInfo.processName;
	                    }
	                }
	            }
	        } catch (Exception ignored) {
	            // Nothing to do.
	        }

	        return null;
	    }
}
