package com.jalnorio.wtylivekit.liveroom;

import com.jalnorio.wtylivekit.roomutil.commondef.PusherInfo;

import java.util.List;

/**
 * 直播房间的回调
 */
public interface ILiveRoomListener {
    void onConnected();

    void onDisconnected();

    void onGetPusherList(List<PusherInfo> pusherInfoList);

    void onPusherJoin(PusherInfo pusherInfo);

    void onPusherQuit(PusherInfo pusherInfo);

    void onRecvJoinPusherRequest(String userID, String userName, String userAvatar);

    void onKickOut();

    void onRecvPKRequest(String userID, String userName, String userAvatar, String streamName);

    void onRecvPKFinishRequest(String userID);

    void onRecvRoomTextMsg(String userID, String userName, String userAvatar, String userImage, String msg);

    void onRecvRoomCustomMsg(String userID, String userName, String userAvatar, String userImage, String cmd, String msg);

    void onRoomClosed(String roomID);

    void onDebugLog(String log);

    void onError(int errcode, String errinfo);
}
