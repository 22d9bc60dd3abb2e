package com.dorrobex.engine.view.widget.frame;

/** A view whose class rules also style it by their children's part. */
public interface StyleGroupView {
}
