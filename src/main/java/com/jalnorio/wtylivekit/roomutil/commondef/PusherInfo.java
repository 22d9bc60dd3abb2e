package com.jalnorio.wtylivekit.roomutil.commondef;

/**
 * 房间里的推流者
 */
public class PusherInfo {
    public String userID;
    public String userName;
    public String userAvatar;
    public String accelerateURL;
}
