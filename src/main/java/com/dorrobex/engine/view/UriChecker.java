package com.dorrobex.engine.view;

import android.view.View;

import com.dorrobex.engine.ApiCall;

import java.util.Map;
import java.util.WeakHashMap;

/** Keeps what the page set on each view (its {@link ComponentUri}). */
public final class UriChecker {

    private static final Map<View, ComponentUri> URIS = new WeakHashMap<>();

    private UriChecker() {
    }

    public static ComponentUri getComponentUri(View view) {
        ComponentUri uri = URIS.get(view);
        if (uri == null) {
            uri = new ComponentUri();
            URIS.put(view, uri);
        }
        return uri;
    }

    public static String getUri(View view) {
        return getComponentUri(view).getValue();
    }

    public static void setElements(View view, ApiCall elements) {
        getComponentUri(view).elements = elements;
    }

    public static void setData(View view, String name, Object value) {
        getComponentUri(view).data.put(name, value);
    }

    public static void setName(View view, String name) {
        getComponentUri(view).name = name;
    }

    public static void setScope(View view, String scope) {
        getComponentUri(view).scope = scope;
    }

    /** The view that has this id, or null. */
    public static View findById(String id) {
        for (Map.Entry<View, ComponentUri> entry : URIS.entrySet()) {
            if (id.equals(entry.getValue().id)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
