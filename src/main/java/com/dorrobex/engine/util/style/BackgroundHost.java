package com.dorrobex.engine.util.style;

/** A background whose fill colour can be read and set. */
public interface BackgroundHost {
    int getBackgroundColor();

    void setBackgroundColor(int color);
}
