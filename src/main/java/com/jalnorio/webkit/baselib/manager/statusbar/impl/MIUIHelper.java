/*
 * Switches dark status bar mode by calling a setExtraFlags(int, int) method found by reflection on
 * the window's runtime class, with the flag value read from a vendor LayoutParams class looked up
 * by name. Returns true when the call completes; false when the window is null or the class, field
 * or method cannot be found or invoked.
 */
package com.jalnorio.webkit.baselib.manager.statusbar.impl;

import android.app.Activity;
import android.view.Window;

import com.jalnorio.webkit.baselib.manager.statusbar.IStatusBarFontHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MIUIHelper implements IStatusBarFontHelper {
    @Override
    public boolean setStatusBarLightMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        if (window != null) {
            // The runtime class is used so that getMethod also finds public methods declared on
            // the window's concrete subclass.
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is not used.
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // Both calls pass the flag as the second argument and differ only in the first:
                // the flag itself for dark, 0 otherwise.
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
