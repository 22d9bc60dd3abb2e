/*
 * Adapts the Bridge interface to a set of abstract methods for subclasses. Each final Bridge
 * override forwards to its abstract counterpart. The overrides that take an ApiCall first cast it
 * to ApiRequest, so subclasses work with ApiRequest, ApiResult and ApiValue rather than the core
 * holder types.
 */
package com.dorrobex.bridge.base;

import com.dorrobex.core.ApiCall;
import com.dorrobex.core.script.binding.Bridge;
import com.dorrobex.core.ui.model.holder.ResultHolder;
import com.dorrobex.core.ui.model.holder.ValueHolder;

public abstract class AbstractBridge implements Bridge {

    public abstract Object getById(int targetId);

    public abstract Object getByName(String targetName);

    public abstract Object lookup(String tagId, String targetId);
    public abstract void assign(String tagId, String targetId);

    public abstract ApiResult dispatch(ApiRequest request);
    @Override
    public final ResultHolder dispatch(ApiCall call) {
        // Because the argument is cast to ApiRequest, overload resolution calls the abstract
        // dispatch(ApiRequest) rather than this method, so it does not recurse. Any ApiCall that
        // is not an ApiRequest fails with ClassCastException.
        return dispatch((ApiRequest) call);
    }

    public abstract Object dispatchById(int targetId, ApiRequest request);
    @Override
    public final Object dispatchById(int targetId, ApiCall call) {
        return dispatchById(targetId, (ApiRequest) call);
    }

    public abstract Object dispatchNamed(String tagId, String targetId, ApiRequest request);
    @Override
    public final Object dispatchNamed(String tagId, String targetId, ApiCall call) {
        return dispatchNamed(tagId, targetId, (ApiRequest) call);
    }

    public abstract void storeValue(String name, Object value, boolean global);

    public abstract ApiValue buildValue(ApiRequest location);
    @Override
    public final ValueHolder buildValue(ApiCall call) {
        return buildValue((ApiRequest) call);
    }

    /**
     * These overrides have no cast and simply rename the call.
     */
    @Override
    public final Object fetchById(int targetId) {
        return getById(targetId);
    }

    @Override
    public final Object fetchByName(String targetName) {
        return getByName(targetName);
    }

    @Override
    public final Object fetchLookup(String tagId, String targetId) {
        return lookup(tagId, targetId);
    }

    @Override
    public final void assignValue(String tagId, String targetId) {
        assign(tagId, targetId);
    }

    @Override
    public final void putValue(String name, Object value, boolean global) {
        storeValue(name, value, global);
    }

}
