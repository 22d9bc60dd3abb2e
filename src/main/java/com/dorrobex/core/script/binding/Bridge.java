package com.dorrobex.core.script.binding;

import com.dorrobex.core.ApiCall;
import com.dorrobex.core.ui.model.holder.ResultHolder;
import com.dorrobex.core.ui.model.holder.ValueHolder;

/** What a script reaches native objects through: calls by target id or name, values by name. */
public interface Bridge {

    ResultHolder dispatch(ApiCall call);

    Object dispatchById(int targetId, ApiCall call);

    Object dispatchNamed(String tagId, String targetId, ApiCall call);

    ValueHolder buildValue(ApiCall call);

    Object fetchById(int targetId);

    Object fetchByName(String targetName);

    Object fetchLookup(String tagId, String targetId);

    void assignValue(String tagId, String targetId);

    void putValue(String name, Object value, boolean global);
}
