/*
 * Integer event codes for exit buttons, video player adjustment and removal of small or big
 * players. They are compile-time constants, so senders and receivers match only by value.
 */
package com.jalnorio.webkit.wtythreevideokit.contants;

/**
 * Keep every value distinct; removal codes use 30000 to 30002, the others 30033 to 30036 and
 * 30069.
 */
public class EventConfig {
    //大的退出按钮
    public static final int BUTTON_KEYBACK = 30033;
    //图片大的退出按钮
    public static final int BUTTON_Image_KEYBACK = 30069;
    //点击byView 调整视频播放器
    public static final int ADJUST_ThreeVideoView = 30034;
    //点击byAliThreeVideoView 调整视频播放器
    public static final int ADJUST_AliThreeVideoView = 30036;
    //阿里大的退出按钮
    public static final int BUTTON_ALI_KEYBACK = 30035;
    //移除阿里小的视频播放器
    public static final int REMOVE_ALITHREEVIDEOVIEW_SMALL = 30000;
    //移除小的单视频播放器
    public static final int REMOVE_THREEVIDEOVIEW_SMALL = 30001;
    //移除大的单视频播放器
    public static final int REMOVE_THREEVIDEOVIEW_BIG = 30002;

}
