package com.dorrobex.core.ui.model.holder;

/** A call's result handed back to the script. */
public interface ResultHolder {
}
