/*
 * Holds app-wide static state set at run time, such as the fragment manager, main activity,
 * current fragment, theme colors and flags, together with fixed keys and broadcast actions. The
 * path fields are built when the class initializes, from BaseConstants.mContext. That context must
 * therefore be set before ConstantConfig is first touched.
 */
package com.jalnorio.webkit.wtymainframekit.config;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Environment;
import android.view.LayoutInflater;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.fragment.BaseFragment;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;

public class ConstantConfig {
	/**
	 * 主布局管理器
	 */
	public static FragmentManager fragmentManager;

	/**
	 * 主Activity
	 */
	public static Activity mainActivity;

	/**
	 * 当前Fragment
	 */
	public static BaseFragment currentScreen;

	/**
	 * A fully qualified fragment class name kept as a string.
	 */
	public static final String currentScreen_Name = "com.jalnorio.wtyvideoplayerkit.fragment.MediaSimpleFragment";

	/**
	 * 项目的包名
	 */
	public static String packageName;
	public static String CurrentRootScreenName = "";
	/**
	 * Mutable flags and key strings. Only the fields marked final are fixed.
	 */
	public static boolean packageName_Fliter = false;

	public static String WIFISWITCH = "wifiswitch";
	public static String CONTINUE_SWITCH = "continue_switch";

	public static String ALLOW_CONTINUE_SWITCH = "allow_continue_switch";
	public static String ALLOWSWITCH = "allowswitch";
	public static String PROJECT_NAME;

	/**
	 * Keys for values passed between components, not the values themselves.
	 */
	public static final String URL_KEY = "url_key";
    public static final String APPNAME = "appName";
    public static final String APPCODE = "appCode";
	/**
	 * Run-time flags, all false until code elsewhere sets them.
	 */
	public static boolean UPDATA_V =false;

	public static boolean isPause = false;
	public static boolean isStop = false;
	public static final String GET_DOWNLOADSTATUS_BROADCAST = "com.jalnorio.wtyvideoplayerkit.DOWNLOADSTATUS_BroadcastReceiver";
	public static final String UPDATA_DOWNLOADSTATUS_BROADCAST = "updata_downloadstatus_broadcast";
	public static final String MY_BROADCAST = "com.jalnorio.wtyvideoplayerkit.MY_BROADCAST";

    public static final String LOGIN_BROADCAST = "login_broadcast";
    public static final String LOGIN_INFO = "login_id";
    public static final String LOGIN_COOKIE = "cookie";
    public static final String REFRESH_WEB_BROADCAST = "refresh_web_broadcast";
    /**
     * Starts as the value of LOGIN_INFO, "login_id", but is not final and can be reassigned.
     */
    public static String LoginId = LOGIN_INFO;
	/**
	 * 主框架模块配置
	 */
	public static final String WTYMAINFRAMEKIT = "WTYMainFrameKit.json";
	/**
	 * Resolves to "widget/WTYMainFrameKit.json", a relative path to the main frame configuration.
	 */
	public static final String WTYMAINFRAMEKIT_PATH = "widget/"
			+ WTYMAINFRAMEKIT;

	/**
	 * 设置项目的根目录
	 */
	public static String BASE_FOLDER_PATH = "/Android/data/" + BaseConstants.mContext.getPackageName();

	/**
	 * FileUtil's download root joined with "/Android/data/<package>/files". For package
	 * com.example.app that ends in "/Android/data/com.example.app/files".
	 */
	public static String BASE_DOWNLOAD_PATH = FileUtil.getDownloadSDcardPath(BaseConstants.mContext) + BASE_FOLDER_PATH + "/files";

	/**
	 * Built from the package name as the fixed string "/data/data/<package>/cache".
	 */
	public static String BASE_CACHE_PATH = "/data/data/" + BaseConstants.mContext.getPackageName() + "/cache";

	/**
	 * The external storage directory, converted to a string by concatenation, followed by
	 * BASE_FOLDER_PATH.
	 */
	public static String BASE_PATH = Environment.getExternalStorageDirectory() + BASE_FOLDER_PATH;

	/**企业空间 ip 设置*/
	public static String LEARNSPACEADRESS = null;
	/**
	 * Empty by default, unlike LEARNSPACEADRESS, which starts null.
	 */
	public static String SPACENOP = "";

	/**
	 * 从MainActivity中拿到ACTION_STATUS进行处理
	 */
	public static final String ACTION_STATUS = "ACTION_STATUS";


	/**
	 * html5 audio标签 key
	 */
	public static final String CONFIGURATION_KEY = "data";

	/** AUDIO 数据 **/
	public static String AUDIO_CONTENT;

	/**下载缓存 地址*/
	public static final String SFP_SUFFIX = "SFP";


	/**
	 * Keys for theme settings. The matching *_STRING fields below hold their values and start
	 * empty.
	 */
	public static final String THEMECOLOR = "themeColor";
	public static final String NAVBARTINTCOLOR = "navBarTintColor";
	public static final String NAVATTRIBUTE_COLOR = "navAttributeClolor";
	public static final String STATUSBAR_STYLE = "statusBarStyle";

	public static String THEMECOLOR_STRING = "";
	public static String NAVBARTINTCOLOR_STRING = "";
	public static String NAVATTRIBUTE_COLOR_STRING = "";
	public static String STATUSBAR_STYLE_STRING = "";
	public static String APPCODE_STRING = "";
	public static String isSystemNavBar;
	public static String isSystemRefresh;
	public static String isWebElasticity;
	public static boolean isFirstBoot = false;

	public static String Setting_color = "";

    /**
     * A fixed compile-time constant, so it cannot be changed at run time.
     */
    public static final boolean WEBVIEW_DEBUG = true;
    /**
     * Holds one %s placeholder to be filled with String.format.
     */
    public static String downloadUrl = "http://app-download.example/cms/%sAndroid/index.htm";
    public static String DOWNURL;

	/**
	 * A shared inflater, null until assigned elsewhere.
	 */
	public static LayoutInflater INFLATER;

}
