/*
 * Common contract for vendor-specific ways to switch status bar icon darkness.
 */
package com.jalnorio.webkit.baselib.manager.statusbar;

import android.app.Activity;

public interface IStatusBarFontHelper {

    public boolean setStatusBarLightMode(Activity activity, boolean dark);

}
