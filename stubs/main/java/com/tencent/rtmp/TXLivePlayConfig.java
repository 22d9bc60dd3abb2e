package com.tencent.rtmp;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the LiteAV SDK's live config (the SDK is not served): the stand-in player sends
 * the headers and follows the reconnect count and interval; the cache settings are kept only.
 */
public class TXLivePlayConfig {
    Map<String, String> headers = new HashMap<>();
    int connectRetryCount = 3;
    int connectRetryInterval = 3;
    float cacheTime = 5;
    boolean autoAdjustCacheTime = true;
    float maxAutoAdjustCacheTime = 5;
    float minAutoAdjustCacheTime = 1;
    boolean enableMessage;
    boolean enableAEC;

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setCacheTime(float cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }

    public void setConnectRetryInterval(int seconds) {
        connectRetryInterval = seconds;
    }

    public void setEnableMessage(boolean enable) {
        enableMessage = enable;
    }

    public void enableAEC(boolean enable) {
        enableAEC = enable;
    }

    public void setAutoAdjustCacheTime(boolean auto) {
        autoAdjustCacheTime = auto;
    }

    public void setMaxAutoAdjustCacheTime(float time) {
        maxAutoAdjustCacheTime = time;
    }

    public void setMinAutoAdjustCacheTime(float time) {
        minAutoAdjustCacheTime = time;
    }
}
