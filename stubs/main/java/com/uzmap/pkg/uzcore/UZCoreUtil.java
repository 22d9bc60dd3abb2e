package com.uzmap.pkg.uzcore;

/**
 * Stand-in for the web-app engine's helpers: dip to pixel conversion.
 */
public class UZCoreUtil {

    public static int dipToPix(int dip) {
        return Math.round(dip * ScreenInfo.density);
    }
}
