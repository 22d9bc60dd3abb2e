package com.dorrobex.engine.util;

public final class ColorUtils {

    public static final int DEFAULT_COLOR = 0xFF000000;

    private ColorUtils() {
    }

    public static int getAlpha(int color) {
        return color >>> 24;
    }
}
