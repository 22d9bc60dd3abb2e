package com.dorrobex.core.ui.model.holder;

/** A value handed to the script. */
public interface ValueHolder {
}
