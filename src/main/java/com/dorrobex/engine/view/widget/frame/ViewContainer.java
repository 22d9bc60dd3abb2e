package com.dorrobex.engine.view.widget.frame;

import android.view.View;

/** A container that removes its children itself. */
public interface ViewContainer {
    void removeChild(View child);
}
