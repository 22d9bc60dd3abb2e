/*
 * Stores and reads string, int and boolean values in one private preferences file named by CONFIG,
 * using a single static SharedPreferences handle that every method shares. Whichever method runs
 * first creates the handle, so the context and CONFIG value at that first call decide which file
 * later calls use; clearData looks the file up again instead of using the handle. Writes use
 * commit, so each save blocks until the value is written, and the save methods return nothing to
 * the caller.
 */
package com.jalnorio.webkit.wtymainframekit.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.ContextUtils;

public class SharedPreferencesUtil {
    /**
     * Read only when a handle is created; changing it after the first call does not redirect the
     * cached handle, though clearData would then clear the newly named file.
     */
    public static String CONFIG="config";//配置名称
    /**
     * Null until the first call of any method; later calls reuse it and their context argument
     * only matters for that null check.
     */
    private static SharedPreferences sharedPreferences;
    public static void saveStringData(Context context, String name, String value){ //保存string
        context = ContextUtils.getContext(context);
        if (sharedPreferences==null){
            sharedPreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putString(name,value).commit();
    }
    public static String getStringData(Context context, String name, String defaultValue){
        context = ContextUtils.getContext(context);
        if (sharedPreferences==null){
            sharedPreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        }
        return sharedPreferences.getString(name, defaultValue);
    }

    public static void saveIntData(Context context, String name, int value){ //保存int
        // Unlike the string and boolean methods, a null context here falls back to
        // BaseConstants.mainActivity rather than going through ContextUtils.
        context = context==null?BaseConstants.mainActivity:context;
        if (sharedPreferences==null){
            sharedPreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putInt(name,value).commit();
    }

    public static int getIntData(Context context, String name, int defaultValue){
        context = context==null?BaseConstants.mainActivity:context;
        if (sharedPreferences==null){
            sharedPreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        }
        return sharedPreferences.getInt(name, defaultValue);
    }

    /**
     * The Boolean is unboxed for putBoolean, so a null value throws NullPointerException.
     */
    public static void saveBooleanData(Context context, String name, Boolean value){ //保存boolean
        context = ContextUtils.getContext(context);
        if (sharedPreferences==null){
            sharedPreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putBoolean(name,value).commit();
    }

    public static Boolean getBooleanData(Context context, String name, Boolean defaultValue){
        context = ContextUtils.getContext(context);
        if (sharedPreferences==null){
            sharedPreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        }
        return sharedPreferences.getBoolean(name, defaultValue);
    }

    public static void clearData(Context context)
    {
        context = ContextUtils.getContext(context);
        // Android returns one instance per preferences name in a process, so clearing here also
        // empties what the cached handle reads, as long as CONFIG is unchanged.
        SharedPreferences preferences = context.getSharedPreferences(CONFIG,Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
    }

}
