package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the engine's call context: one JavaScript call of a module method. It carries the
 * call's JSON parameters and hands the method's results back to the calling page.
 */
public class UZModuleContext {
    private final String callName;
    private final JSONObject params;
    private final UZWebView page;

    public UZModuleContext(String callName, JSONObject params, UZWebView page) {
        this.callName = callName;
        this.params = params == null ? new JSONObject() : params;
        this.page = page;
    }

    public Context getContext() {
        return page.getContext();
    }

    public Object opt(String name) {
        return params.opt(name);
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public int optInt(String name) {
        return params.optInt(name);
    }

    public double optDouble(String name) {
        return params.optDouble(name);
    }

    public boolean optBoolean(String name) {
        return params.optBoolean(name);
    }

    public JSONArray optJSONArray(String name) {
        return params.optJSONArray(name);
    }

    /** The named array as a collection of its elements (empty when the parameter is no array). */
    public Collection<Object> optArray(String name) {
        Collection<Object> items = new ArrayList<>();
        JSONArray array = params.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.opt(i));
        }
        return items;
    }

    /** A result for the page's callback; {@code delete} ends the call (no later results). */
    public void success(JSONObject ret, boolean delete) {
        page.deliver("callback " + callName + " " + ret + (delete ? " (last)" : ""));
    }

    public void success(String ret, boolean isJson, boolean delete) {
        page.deliver("callback " + callName + " " + ret + (delete ? " (last)" : ""));
    }
}
