package com.tencent.rtmp;

/** Stand-in for the LiteAV SDK's log listener (the SDK is not served). */
public interface ITXLiveBaseListener {
    void OnLog(int level, String module, String log);
}
