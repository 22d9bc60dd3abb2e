/*
 * Persists key-value pairs as strings in one SharedPreferences file. Numbers are tagged with "[N]"
 * and booleans with "[B]", so get can return them as Double and Boolean again. Every put and
 * remove commits synchronously through a single editor created along with the singleton.
 */
package com.evdavex.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdavex.core.util.StringUtils;
import com.uzmap.pkg.uzcore.AppRuntime;
import com.uzmap.pkg.uzcore.external.ExternalConfig;

public class PreferenceStorage {
    private static PreferenceStorage instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private PreferenceStorage(Context context) {
        this.prefs = context.getSharedPreferences("UzSimpleStorage", ExternalConfig.PREFS_MODE);
        this.editor = this.prefs.edit();
    }

    public static PreferenceStorage getInstance() {
        if (instance == null) {
            // Uses the application runtime's context, taken on first use.
            instance = new PreferenceStorage(AppRuntime.getInstance().getContext());
        }
        return instance;
    }

    private void commit() {
        this.editor.commit();
    }

    public final Object get(String key) {
        // A missing key and an empty stored string both come back as "".
        String value = this.prefs.getString(key, "");
        if (StringUtils.isEmpty(value)) {
            return "";
        }
        try {
            // For example, put("n", 3) stores "[N]3", which reads back as the Double 3.0.
            if (value.startsWith("[N]")) {
                return Double.parseDouble(value.substring(3));
            }
            return value.startsWith("[B]") ? Boolean.parseBoolean(value.substring(3)) : value;
        } catch (Exception e) {
            return value;
        }
    }

    public final void remove(String key) {
        removeItem(key);
    }

    public final void put(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        // Numbers and booleans are stored as strings with a type prefix
        String val;
        if (value instanceof Number) {
            val = "[N]" + value;
        } else if (value instanceof Boolean) {
            val = "[B]" + value;
        } else {
            // Other objects are stored via toString, so they read back as plain strings.
            val = value.toString();
        }
        this.editor.putString(key, val);
        commit();
    }

    public void removeItem(String key) {
        this.editor.remove(key);
        commit();
    }

}
