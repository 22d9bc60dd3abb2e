package com.uzmap.pkg.uzcore;

import android.content.res.Resources;

/**
 * Stand-in for the web-app engine's screen information: the display density and the pixel to
 * dip conversion the page's values use.
 */
public class ScreenInfo {
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    public static int pixToDip(int px) {
        return Math.round(px / density);
    }
}
