package com.jalnorio.wtylivekit.roomutil.commondef;

/**
 * web直播页面的信息（WEB_INFO）
 */
public class NativeWebPageBean {
    private String liveWebURL;

    public String getLiveWebURL() {
        return liveWebURL;
    }
}
