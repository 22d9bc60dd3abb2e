package com.zaldevo.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的键值(SharedPreferences 文件)
 */
public class MCUserDefaults {
    private SharedPreferences preferences;

    private MCUserDefaults(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static MCUserDefaults getUserDefaults(Context context, String fileName) {
        return new MCUserDefaults(context.getSharedPreferences(fileName, Context.MODE_PRIVATE));
    }

    //没有保存过时返回""
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
