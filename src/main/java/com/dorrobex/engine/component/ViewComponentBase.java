package com.dorrobex.engine.component;

import android.view.View;

import com.dorrobex.engine.ApiCall;
import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.state.ComponentState;

/** A page element (its tag name) that makes its view. */
public abstract class ViewComponentBase {

    private final AppContext appContext;

    public ViewComponentBase(AppContext appContext) {
        this.appContext = appContext;
    }

    public AppContext getAppContext() {
        return appContext;
    }

    public abstract View onCreateView(ApiCall api);

    public abstract ComponentState getComponentState(Object view);

    public abstract String getTagName();
}
