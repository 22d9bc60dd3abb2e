package com.jalnorio.wtylivekit.uzListener;

import android.os.Bundle;

/**
 * 直播模块的控制回调：页面内的 fragment 通过它把事件交给模块
 */
public interface UZModuleListener {
    void onController(int type, Bundle bundle);
}
