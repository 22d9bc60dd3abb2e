package com.uzmap.pkg.uzmodules.uzWxPay;

import android.content.Context;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;

/**
 * Stand-in for the helper of the host's WeChat pay module (uzWxPay): the WeChat app id, read from
 * the module's feature in the app's config ({@code <feature name="wxPay"><param name="appId" .../>}).
 */
public class Util {
    public static String getAppId(Context context) {
        return new AppInfo(context).getFeatureValue("wxPay", "appId");
    }
}
