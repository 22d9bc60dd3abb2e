package com.jalnorio.wtyvideoplayerkit.audioplayer;

import android.os.Bundle;

public interface MusicCallbackToView {
    enum MusicPlayState{
        PrepareError,//准备异常
        Prepared,//准备完毕
        Buffering,//缓冲中（等待播放状态）
        BufferingPaused,//缓冲暂停中
        Playing,//播放中
        Paused,//暂停播放
        Completed,//播放完毕
        Playhc,//播放完毕，可试题百分比
        UpdateSeekbar,//更新播放进度以及标题
        Stoped//播放已停止
    }
    void changedState(MusicPlayState audioPlayState, Bundle bundle);
}
