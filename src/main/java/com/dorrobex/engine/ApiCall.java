package com.dorrobex.engine;

import com.dorrobex.engine.util.TypeConverter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named values of one call from the page: a component's attributes or a style (camel-cased
 * property names). A nested object is an ApiCall too.
 */
public class ApiCall {

    private final Map<String, Object> values = new LinkedHashMap<>();
    private AppContext scope;

    public Object getValue(String key) {
        return values.get(key);
    }

    public Object opt(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public Integer getInt(String key, int defaultValue) {
        Integer value = TypeConverter.toInteger(values.get(key));
        return value != null ? value : defaultValue;
    }

    public Boolean getBoolean(String key) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : value instanceof String ? Boolean.valueOf((String) value) : null;
    }

    public ApiCall getObject(String key) {
        Object value = values.get(key);
        return value instanceof ApiCall ? (ApiCall) value : null;
    }

    public Set<String> keys() {
        return values.keySet();
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    /** An empty call of the same app. */
    public ApiCall createEmpty() {
        ApiCall call = new ApiCall();
        call.scope = scope;
        return call;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void putAll(ApiCall other) {
        values.putAll(other.values);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** The app whose page made the call. */
    public void setScope(AppContext scope) {
        this.scope = scope;
    }
}
