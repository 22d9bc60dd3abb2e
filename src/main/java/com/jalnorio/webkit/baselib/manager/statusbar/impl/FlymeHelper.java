/*
 * Switches dark status bar icons by reflecting on two vendor fields of WindowManager.LayoutParams:
 * a static int holding the flag bit and an instance int holding the flags. Returns true once the
 * changed params are applied to the window, false when the window is null or any reflective step
 * throws, as on devices without those fields.
 */
package com.jalnorio.webkit.baselib.manager.statusbar.impl;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.jalnorio.webkit.baselib.manager.statusbar.IStatusBarFontHelper;

import java.lang.reflect.Field;

public class FlymeHelper implements IStatusBarFontHelper {
    @Override
    public boolean setStatusBarLightMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            try {
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit field is static, so it is read with a null receiver.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Only the one bit changes; e.g. flags 0b0100 with bit 0b0001 become 0b0101 when
                // dark, and 0b0101 goes back to 0b0100 otherwise.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Applies the edited params to the window.
                window.setAttributes(lp);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
