/*
 * Integer event keys that modules use to tell their messages apart. Each name has its own value,
 * so a listener switching on them sees no overlap. The values fall into bands: 10000–10027,
 * 10100–10104, six-digit audio codes, small numbers from 101 to 111 and 123456.
 */
package com.jalnorio.webkit.wtymainframekit.config;

/**所有模块监听的KEY值*/
public class EventConfig {
	/**ROOT KEY*/
	/**输入法要关闭*/
	public static final int CLOSE_INPUT_FORM = 10102;
	/**返回按键*/
	public static final int TABMAIN_KEY_BACK = 10000;
	/**重定向到登录*/
	public static final int LOGIN_KIT = 10002;
	/**开启播放*/
	public static final int PLAYER_KIT_PLAY = 10001;
	/**跳转到离线*/
	public static final int PLAYER_KIT_OFFLINECENTER = 10003;
	/**下载完成*/
	public static final int PLAYER_KIT_DOWNLOAD = 10004;
	/**PLAYER_KIT 播放 course_space*/
	public static final int PLAYER_KIT_PLAY_COURSE_SPACE = 10005;
	/**PLAYER_KIT 播放 音频 */
	public static final int PLAYER_KIT_PLAY_AUDIO = 10006;
	/**开启空布局*/
	public static final int OPEM_EMPTY_LAYOUT = 10007;
	/**接受apicouch里的数据*/
	public static final int INVOKE_APICloud=10008;
	/**开启直播室*/
	public static final int OPEN_LIVEROOM = 10009;
	/**开启直播课list*/
	public static final int OPEN_LIVEWATCH_KIT = 10011;
	/**开启直播室课程详情*/
	public static final int OPEN_LIVEWEBROOM = 10010;
	/**开启三分屏*/
	public static final int OPEN_THREEVIDEO = 10015;
	/**开启三分屏*/
	public static final int OPEN_SM_THREEVIDEO = 10016;
	/**开启支付界面*/
	public static final int OPEN_PAY=10017;
	/**开启选择支付方式*/
	public static final int OPEN_SELECT_PAY=10018;

	/**
	 * 100011 has six digits and is separate from OPEN_LIVEWATCH_KIT, 10011.
	 */
	public static final int PLAYER_KIT_INIT_AUDIO = 100011;

	public static final int PLAYER_KIT_MINI_AUDIO = 100012;

	public static final int PLAYER_KIT_DESTROY_AUDIO = 100013;

	/**
	 * A separate low band, 102–109, for opening screens. It sits next to 101 and 111 below.
	 */
	public static final int openMyHomework=102;
	public static final int openTeam=103;
	public static final int openNews =105;
	public static final int openSummary =104;
	public static final int openMyPerformance =107;
	public static final int openTeamDeteail =106;
	public static final int openSetting =108;
	public static final int openMyClasses =109;

	/**企业空间跳转路径*/
	public static final int GO_SAVEClass = 111;
	/**
	 * 101 sits in the same low band as the screen keys above.
	 */
	public static final int GO_GP = 101;
	/**
	 * A standalone value outside every other band.
	 */
	public static final int GO_JPUSH = 123456;


	/**签出*/
	public static final int SignOut = 10101;
	/**
	 * Together with SignOut and CLOSE_INPUT_FORM above, these fill 10100–10104 with no gaps.
	 */
	public static final int KEYBORAD_HIDE = 10104;
	public static final int KEYBORAD_SHOW = 10103;
	public static final int EXECSCRIPT_KIT = 10100;


	/**videoPlayKit**/
	public static final int CLOSE_VIDEOPLAY_KIT = 10024;
	/**
	 * Video player control keys, continuing 10024 at 10025–10027.
	 */
	public static final int VISIBLE_VIDEOPLAY_KIT = 10025;
	public static final int GONE_VIDEOPLAY_KIT = 10026;
	public static final int SEEKTO_VIDEOPLAY_KIT = 10027;

	/**videoPlay  新接口*/
	public static final int SET_VIDEOPLAY_PATH = 10020;
	/**
	 * Start, pause and stop use 10021–10023, right after SET_VIDEOPLAY_PATH.
	 */
	public static final int START_VIDEOPLAY_KIT = 10021;
	public static final int PAUSE_VIDEOPLAY_KIT = 10022;
	public static final int STOP_VIDEOPLAY_KIT = 10023;
	/**
	 * OPEN is 10019, one below SET_VIDEOPLAY_PATH, and completes the video band from 10019 to
	 * 10027.
	 */
	public static final int OPEN_VIDEOPLAY_KIT = 10019;

}
