package com.uzmap.pkg.base.widget;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Stand-in for the web-app engine's layout-parameter helpers.
 */
public class LayoutParamsFactory {

    public static FrameLayout.LayoutParams frameParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public static RelativeLayout.LayoutParams relativeParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }
}
