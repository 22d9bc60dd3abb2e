/*
 * Mutable holder of stream ids, a video URL, appid and two live flags.
 */
package com.jalnorio.wtylivekit.liveplayer.bean;

public class TCVideoConfig {
    public String bizid;
    public String streamid;
    public String videoURL;
    public int appid;
    public boolean isLive;
    public boolean isNormalLive;
}
