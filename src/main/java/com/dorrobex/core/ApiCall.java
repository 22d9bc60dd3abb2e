package com.dorrobex.core;

/** A call that a script makes through a bridge. */
public interface ApiCall {
}
