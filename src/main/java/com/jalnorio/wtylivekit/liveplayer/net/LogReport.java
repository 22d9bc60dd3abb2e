package com.jalnorio.wtylivekit.liveplayer.net;

import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;

/**
 * 播放行为的上报（本地日志）
 */
public class LogReport {
    private static final LogReport INSTANCE = new LogReport();

    public static LogReport getInstance() {
        return INSTANCE;
    }

    public void uploadLogs(String action, long usedTime, int fileId) {
        LogUtil.i("LogReport", action + " " + usedTime + " " + fileId);
    }
}
