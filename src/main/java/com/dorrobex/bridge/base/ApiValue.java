/*
 * A marker type that adds nothing to ValueHolder and is built by the bridge's
 * buildValue(ApiRequest).
 */
package com.dorrobex.bridge.base;

import com.dorrobex.core.ui.model.holder.ValueHolder;

public interface ApiValue extends ValueHolder {

}
