package com.jalnorio.wtylivekit.xiaozhibo.common;

import android.content.Context;

import com.jalnorio.wtylivekit.liveroom.LiveRoom;

/**
 * 直播房间的单例：播放器和直播页面共用一个房间
 */
public class TCLiveRoomMgr {
    private static LiveRoom mLiveRoom;

    public static synchronized LiveRoom getLiveRoom() {
        if (mLiveRoom == null) {
            mLiveRoom = new LiveRoom();
        }
        return mLiveRoom;
    }

    public static LiveRoom getLiveRoom(Context context) {
        return getLiveRoom();
    }
}
