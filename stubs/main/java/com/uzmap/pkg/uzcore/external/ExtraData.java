package com.uzmap.pkg.uzcore.external;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the web-app engine's event values: named values that reach the page as one JSON
 * object.
 */
public class ExtraData {
    private final JSONObject data = new JSONObject();

    public ExtraData() {
    }

    public void put(String name, Object value) {
        try {
            data.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(name + ": " + value, e);
        }
    }

    public JSONObject getData() {
        return data;
    }
}
