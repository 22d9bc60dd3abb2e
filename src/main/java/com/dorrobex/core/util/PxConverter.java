package com.dorrobex.core.util;

import android.content.res.Resources;

public final class PxConverter {

    private PxConverter() {
    }

    /** Screen pixels to page pixels. */
    public static int convert(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
