package com.jalnorio.wtyvideoplayerkit.audioplayer;

import android.os.Bundle;

public interface OnMusicListener {
    enum MusicPlayState{
        Preparing,  //准备中播放状态
        PrepareError, //准备异常
        Prepared,//准备完毕
        Buffering,//缓冲中（等待播放状态）
        BufferingPaused,//缓冲暂停中
        Playing,//播放中
        Paused,//暂停播放
        Completed,//播放完毕
        Playhc,//播放完毕，可试题百分比
        Seekbar,//拖动进度条
        Rewind,//快退
        Forward,//快进
        Speed,//播放速度
        Stop,  //停止播放
        Previous, //播放上一首
        Next //播放下一首
    }
    void changedState(MusicPlayState audioPlayState, Bundle bundle);
}
