package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the engine's application delegate: a module's hook into the lifecycle calls that
 * the engine makes for the application and its entrance Activity. Every call does nothing here.
 */
public class ApplicationDelegate {

    public void onApplicationCreate(Context context, AppInfo appInfo) {
    }

    public void onActivityResume(Activity activity, AppInfo appInfo) {
    }

    public void onActivityPause(Activity activity, AppInfo appInfo) {
    }

    public void onActivityFinish(Activity activity, AppInfo appInfo) {
    }

    /** Whether the delegate wants the application to run with several dex files. */
    public boolean supportMulti() {
        return false;
    }
}
