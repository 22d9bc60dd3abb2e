package com.jalnorio.wtylivekit.xiaozhibo.common.widget.danmaku;

import android.content.Context;
import android.text.TextUtils;

import com.jalnorio.wtylivekit.xiaozhibo.danmaku.ui.widget.DanmakuView;

/**
 * 弹幕管理：把“昵称: 内容”交给弹幕层，随页面暂停/继续，销毁时清空
 */
public class TCDanmuMgr {
    private DanmakuView mDanmakuView;

    public TCDanmuMgr(Context context) {
    }

    public void setDanmakuView(DanmakuView danmakuView) {
        mDanmakuView = danmakuView;
    }

    public void addDanmu(String headUrl, String name, String text) {
        mDanmakuView.add(TextUtils.isEmpty(name) ? text : name + ": " + text);
    }

    public void resume() {
        mDanmakuView.setPaused(false);
    }

    public void pause() {
        mDanmakuView.setPaused(true);
    }

    public void destroy() {
        mDanmakuView.clear();
    }
}
