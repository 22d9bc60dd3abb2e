package com.jalnorio.webkit.wtymainframekit.controller;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功效：记录打开着的页面，退出应用时一起关闭
 */
public class ActivityCollector {
    private static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
