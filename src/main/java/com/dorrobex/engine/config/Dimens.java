package com.dorrobex.engine.config;

import android.content.res.Resources;

public final class Dimens {
    /** The screen's width in pixels. */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    private Dimens() {
    }
}
