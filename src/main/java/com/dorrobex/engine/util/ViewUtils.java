package com.dorrobex.engine.util;

import android.util.TypedValue;
import android.widget.TextView;

public final class ViewUtils {

    private ViewUtils() {
    }

    /** The page's default text: 16px, black, no extra font padding. */
    public static void applyDefaults(TextView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, PxConverter.toPx(16f));
        view.setTextColor(ColorUtils.DEFAULT_COLOR);
        view.setIncludeFontPadding(false);
    }
}
