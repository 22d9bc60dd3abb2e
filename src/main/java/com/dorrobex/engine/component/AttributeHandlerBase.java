package com.dorrobex.engine.component;

import com.dorrobex.engine.ApiCall;
import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.state.ComponentState;

/** Applies a component's attributes to its view. */
public abstract class AttributeHandlerBase<V> implements ComponentState {

    protected final AppContext appContext;

    public AttributeHandlerBase(AppContext appContext) {
        this.appContext = appContext;
    }

    public abstract void applyAttributes(V view, ApiCall attributes);
}
