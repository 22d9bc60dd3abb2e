package com.dorrobex.engine.view;

import com.dorrobex.engine.ApiCall;

import java.util.HashMap;
import java.util.Map;

/** What the page set on a view: its scope, id, name, data attributes and elements. */
public class ComponentUri {

    String scope;
    String id;
    String name;
    ApiCall elements;
    final Map<String, Object> data = new HashMap<>();

    public void setId(String id) {
        this.id = id;
    }

    /** "scope#id": the scope and the id, either may be missing. */
    public String getValue() {
        return (scope == null ? "" : scope) + (id == null ? "" : "#" + id);
    }
}
