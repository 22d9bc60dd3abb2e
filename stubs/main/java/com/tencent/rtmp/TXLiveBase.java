package com.tencent.rtmp;

/**
 * Stand-in for the LiteAV SDK's global settings (the SDK is not served): keeps the app id and the
 * log listener; the stand-in players log through it.
 */
public class TXLiveBase {
    private static ITXLiveBaseListener sListener;
    private static String sAppId;

    public static void setListener(ITXLiveBaseListener listener) {
        sListener = listener;
    }

    public static void setAppID(String appId) {
        sAppId = appId;
        log("TXLiveBase", "appId " + appId);
    }

    static void log(String module, String msg) {
        if (sListener != null) {
            sListener.OnLog(1, module, msg);
        }
    }
}
