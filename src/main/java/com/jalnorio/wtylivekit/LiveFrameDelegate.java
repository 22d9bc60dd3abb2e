/*
 * Application-level hook for the hybrid container. On app creation it writes default SDK
 * credentials to LiveConfig and then replaces them from the WTYLiveKit feature values. On every
 * activity resume it records that activity as both the main activity and the base context.
 */
package com.jalnorio.wtylivekit;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

public class LiveFrameDelegate extends ApplicationDelegate {
    private Context mContext;

    @Override
    public void onApplicationCreate(Context context, AppInfo appInfo) {
        super.onApplicationCreate(context, appInfo);
        mContext = context;

        // Defaults are written first, so initSDK only needs to overwrite them when both feature
        // values exist.
        LiveConfig.mSdkAppID = "YOUR_SDK_APP_ID";
        LiveConfig.mAccountType = "YOUR_ACCOUNT_TYPE";
        initSDK(context,appInfo);
    }

    @Override
    public void onActivityResume(Activity activity, AppInfo appInfo) {
        super.onActivityResume(activity, appInfo);
        // Updated on each resume, so the stored activity follows whichever activity came to the
        // front last.
        LiveConfig.mainActivity = activity;
        BaseConstants.mContext = activity;
    }

    @Override
    public void onActivityPause(Activity activity, AppInfo appInfo) {
        super.onActivityPause(activity, appInfo);
    }

    @Override
    public void onActivityFinish(Activity activity, AppInfo appInfo) {
        super.onActivityFinish(activity, appInfo);
    }

    /**
     * Installs MultiDex using the context saved in onApplicationCreate before returning the base
     * answer.
     */
    @Override
    public boolean supportMulti() {
        MultiDex.install(mContext);
        return super.supportMulti();
    }

    /**
     * Both sdkAppID and accountType must be present; if either is missing, neither value is
     * replaced.
     */
    public void initSDK(Context context,AppInfo appInfo){
        if (appInfo != null && appInfo.getFeatureValue("WTYLiveKit", "sdkAppID") != null && appInfo.getFeatureValue("WTYLiveKit", "accountType") != null) {
            LiveConfig.mSdkAppID = appInfo.getFeatureValue("WTYLiveKit", "sdkAppID");
            LiveConfig.mAccountType = appInfo.getFeatureValue("WTYLiveKit", "accountType");
        }
    }
}
