package com.dorrobex.engine.view.widget.frame;

import com.dorrobex.engine.ApiCall;

/** A view that shows elements given with it. */
public interface ElementsHost {
    void setElements(ApiCall elements);
}
