/*
 * Contract for settings calls: checking for an app upgrade, reporting a crash and sending user
 * feedback, each answered through the callback.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.zaldevo.imooc.logic.model.MCCrashInfo;

/**
 * 设置相关的Service Interface
 * 
 */
public interface MCSettingServiceInterface {

    /**
     * Takes the client's platform type, version code and site id together with a token.
     */
    public void checkedUpgrade(String token, int platformType, int versionCode, int siteId, final MCAnalyzeBackBlock resultBack, final Context context);

    public void sendCrashInfo(MCCrashInfo crashInfo, final MCAnalyzeBackBlock resultBack, final Context context);
    
    /**
     * Sends the user's contact details together with the feedback text.
     */
    public void sendSuggest(String contact,String content, final MCAnalyzeBackBlock resultBack, final Context context);
    
}
