/*
 * Plain mutable holder for one playable item: title, main and alternative stream URLs, appid,
 * fileid, duration, placeholder and screen images, image sprite info and key-frame descriptions.
 */
package com.jalnorio.wtylivekit.liveplayer;

import com.jalnorio.wtylivekit.liveplayer.bean.TCPlayImageSpriteInfo;
import com.jalnorio.wtylivekit.liveplayer.bean.TCPlayKeyFrameDescInfo;

import java.util.List;

/**
 * 播放界面Model
 *
 */
public class SuperPlayerModel {

    public String    title;
    public String    videoURL;
    public int       appid;
    public int       duration;
    public String    fileid;
    public String    placeholderImage;
    public String    screenURL;
    public TCPlayImageSpriteInfo    imageInfo;
    public List<TCPlayKeyFrameDescInfo> keyFrameDescInfos;
    public List<SuperPlayerUrl>    multiVideoURLs;
}
