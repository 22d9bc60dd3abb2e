package com.jalnorio.wtylivekit.xiaozhibo.common.utils;

import android.content.Context;

import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.tencent.rtmp.ITXLiveBaseListener;

/**
 * 直播 SDK 的日志输出
 */
public class TCLog implements ITXLiveBaseListener {
    private final Context mContext;

    public TCLog(Context context) {
        mContext = context;
    }

    @Override
    public void OnLog(int level, String module, String log) {
        LogUtil.i(module, log);
    }
}
