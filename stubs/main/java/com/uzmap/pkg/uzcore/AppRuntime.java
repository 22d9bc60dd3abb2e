package com.uzmap.pkg.uzcore;

import android.content.Context;

import com.evdavex.AppHolder;

/**
 * Stand-in for the web-app engine's runtime (the engine is a host program, not part of this
 * project): the one runtime of the app process, which gives the application's Context.
 */
public class AppRuntime {
    private static AppRuntime instance;

    private AppRuntime() {
    }

    public static synchronized AppRuntime getInstance() {
        if (instance == null) {
            instance = new AppRuntime();
        }
        return instance;
    }

    public Context getContext() {
        return AppHolder.getContext();
    }
}
