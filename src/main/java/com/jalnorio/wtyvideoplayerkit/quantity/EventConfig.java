/*
 * Holds the int what-codes for Handler messages, all in the 20001–20024 range. Senders and the
 * handler must use the same constant for each action.
 */
package com.jalnorio.wtyvideoplayerkit.quantity;

/**
 * 
 *  Handler的事件标志
 *
 */
public class EventConfig {
	/** 主页原生模块,打开主页原生时发送*/
	public static final int OPEN_MAINNATIVAPAGE = 20001;
	/** 打开悬浮框时发送*/
	public static final int OPEN_SUSPENDION_BOX = 20002;
	/** 移除悬浮框时发送*/
	public static final int REMOVE_SUSPENDION_BOX = 20003;
	/**退出音频播放*/
	public static final int DESTROY_AUDIOPLAYER = 20004;
	/**打开音频*/
	public static final int TEST_OPEN_AUDIOPLAYER = 20005;
	/**切换音频fragment*/
	public static final int JUMP_AUDIOPLAYERFRAGMENT = 20006;
	/**打开三个视频同时播放*/
	public static final int OPEN_THREEVIDEO = 20007;
	public static final int INVOKE_APICloud = 20008;
	/**执行js脚本*/
	public static final int EXECSCRIPT_KIT = 20009;
	/**关闭视频播放*/
	public static final int CLOSE_VIDEOPLAY_KIT = 20010;
	/**打开直播*/
	public static final int OPEN_LIVE_KIT = 20011;
	/**打开直播监播*/
	public static final int OPEN_LIVEWATCH_KIT = 20012;
	/**按键返回本地旧控制器*/
	public static final int BUTTON_KEYBACK = 20022;
	public static final int ADJUST_AliVideoView = 20023;
	public static final int ADJUST_VideoView = 20023;
	/**按键返回*/
	public static final int BUTTON_KEYBACK_ZHKT = 20024;
}
