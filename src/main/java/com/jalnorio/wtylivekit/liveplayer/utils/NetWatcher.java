package com.jalnorio.wtylivekit.liveplayer.utils;

/**
 * 直播卡顿的记录：进入、退出加载的次数
 */
public class NetWatcher {
    private int loadingCount;
    private boolean loading;

    public void enterLoading() {
        loading = true;
        loadingCount++;
    }

    public void exitLoading() {
        loading = false;
    }

    public void stop() {
        loading = false;
        loadingCount = 0;
    }
}
