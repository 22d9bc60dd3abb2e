package com.dorrobex.engine.component.widget.container;

import android.view.View;

/** A container that lays its children out itself: told when a child's size may have changed. */
public interface LayoutContainer {
    void onChildLayoutRequested(View child);
}
