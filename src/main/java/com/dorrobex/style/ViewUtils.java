/*
 * Static helpers that read and write a view's string tag under a fixed key. They also report the
 * view's visible size and window position as a ValueMap, with every pixel value passed through
 * PxConverter.
 */
package com.dorrobex.style;

import android.graphics.Rect;
import android.view.View;
import com.dorrobex.core.util.PxConverter;
import com.dorrobex.core.ui.data.ValueMap;

public class ViewUtils {

    // Resource id used as the key for the view's string tag
    public static final String getViewTag(View view) {
        return (String) view.getTag(2130968597);
    }

    public static final void setViewTag(View view, String tag) {
        view.setTag(2130968597, tag);
    }

    public static Object getVisibleRectInfo(View view) {
        Rect rect = new Rect();
        // The local rect is in the view's own coordinates, so only its size is used; the position
        // comes from getLocationInWindow below.
        view.getLocalVisibleRect(rect);

        int visibleWidth = rect.width();
        int visibleHeight = rect.height();

        int visibleW = PxConverter.convert(visibleWidth);
        int visibleH = PxConverter.convert(visibleHeight);

        int[] location = new int[2];
        view.getLocationInWindow(location);

        int locationX = location[0];
        int locationY = location[1];

        int x = PxConverter.convert(locationX);
        int y = PxConverter.convert(locationY);

        final ValueMap info = new ValueMap();

        info.put("x", x);
        info.put("y", y);
        info.put("left", x);
        info.put("top", y);
        // Right and bottom add the converted size to the converted position, so x 10 with width 50
        // gives right 60.
        info.put("right", x + visibleW);
        info.put("bottom", y + visibleH);
        info.put("width", visibleW);
        info.put("height", visibleH);

        return info;
    }

}
