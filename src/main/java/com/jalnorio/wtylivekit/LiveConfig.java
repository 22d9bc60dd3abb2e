/*
 * Process-wide static state and constants for the live module. It holds the flags that
 * ApiLiveUZModule sets and clears, the page callback used for close events, and the current
 * activity recorded by LiveFrameDelegate. It also holds the event codes that onController switches
 * on, plus the SDK app ID and account type, which LiveFrameDelegate may replace from app features.
 */
package com.jalnorio.wtylivekit;

import android.app.Activity;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class LiveConfig {
    //应用调用直播展示模块默认是WEB
    public static boolean webLiveStatus;
    public static boolean pptLiveStatus;
    public static boolean isCameraOpen;
    public static UZModuleContext moduleContext;
    public static Activity mainActivity;

    public static final String LIVE_DOMAIN = "http://live.platform.example";


    /**
     * 切换ppt直播大小屏的fragment
     */
    public static final int Switch_fragment = 40023;
    /**
     * 退出ppt直播fragment
     */
    public static final int Destroy_WEB = 40024;
    /**
     * 退出web直播fragment
     */
    public static final int Destroy_PPT = 40025;

    /**
     * 向js发送消息
     */
    public static final int EXECSCRIPT_KIT = 40100;

    public static final int Destroy_fragment = 40022;

    //SDK APPID
    public static String mSdkAppID = "YOUR_SDK_APP_ID";
    //账号类型
    public static String mAccountType = "YOUR_ACCOUNT_TYPE";

    //判断是否全员禁言
    public static boolean mInputAllBan;
    //判断是否禁止发送弹幕
    public static boolean mDanmuOpen;
    //是否禁言
    public static boolean mInputBan;
}
