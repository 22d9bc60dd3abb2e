/*
 * A marker type that adds nothing to ResultHolder and is returned by the bridge's
 * dispatch(ApiRequest).
 */
package com.dorrobex.bridge.base;

import com.dorrobex.core.ui.model.holder.ResultHolder;

public interface ApiResult extends ResultHolder {

}
