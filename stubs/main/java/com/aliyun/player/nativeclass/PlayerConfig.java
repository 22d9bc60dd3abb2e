package com.aliyun.player.nativeclass;

/** Stand-in for the Aliyun player SDK's player settings: the referer sent with each request. */
public class PlayerConfig {
    public String mReferrer;
}
