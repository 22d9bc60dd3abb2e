package com.uzmap.pkg.uzmodules.uzWx.utils;

import android.content.Context;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;

/**
 * Stand-in for the helper of the host's WeChat module (uzWx): the WeChat app id, read from the
 * module's feature in the app's config ({@code <feature name="wx"><param name="appId" .../>}).
 */
public class Util {
    public static String getAppId(Context context) {
        return new AppInfo(context).getFeatureValue("wx", "appId");
    }
}
