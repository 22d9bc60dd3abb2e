package com.dorrobex.bridge.base;

import com.dorrobex.core.ApiCall;

/** A script's call as the bridges of this package take it. */
public interface ApiRequest extends ApiCall {
}
