package com.dorrobex.engine.ui.corner.model;

import android.graphics.RectF;

public class FrameRect extends RectF {

    public void setFrame(float x, float y, float width, float height) {
        set(x, y, x + width, y + height);
    }
}
