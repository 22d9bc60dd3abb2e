package com.tencent.rtmp;

/** Stand-in for the LiteAV SDK's on-demand config (the SDK is not served); nothing is cached. */
public class TXVodPlayConfig {
    String cacheFolderPath;
    int maxCacheItems;

    public void setCacheFolderPath(String path) {
        cacheFolderPath = path;
    }

    public void setMaxCacheItems(int maxCacheItems) {
        this.maxCacheItems = maxCacheItems;
    }
}
