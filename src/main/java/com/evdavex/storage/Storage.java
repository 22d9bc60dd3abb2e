/*
 * Singleton wrapper over a KeyValueStore. A null value removes the key, non-finite numbers are
 * dropped, and missing entries read back as "". flush passes straight through to the store.
 */
package com.evdavex.storage;

import com.evdavex.core.store.KeyValueStore;

public class Storage {
    private static Storage instance = new Storage();
    private final KeyValueStore backend = new KeyValueStore();
    private Storage() {}

    public static Storage getInstance() {
        return instance;
    }

    private boolean isFiniteNumber(double value) {
        return !Double.isInfinite(value) && !Double.isNaN(value);
    }

    public Storage put(String key, Object value) {
        boolean netValue = false;
        if (value == null) {
            this.backend.remove(key);
        } else {
            if (value instanceof Number) {
                // NaN and infinities are not stored and leave any previous value for the key in
                // place; for example, put("x", Double.NaN) keeps the old "x".
                netValue = !isFiniteNumber(((Number) value).doubleValue());
            }
            if (!netValue) {
                this.backend.put(key, value);
            }
        }
        return this;
    }

    public Object get(String key) {
        if (key == null) {
            return "";
        }
        Object value = this.backend.get(key);
        return value != null ? value : "";
    }

    public Storage putSafe(String key, Object obj) {
        if (key == null) {
            // A null key is ignored here, whereas put passes it on to the store.
            return this;
        }
        return put(key, obj);
    }
    public final void flush() {
        this.backend.flush();
    }

}
