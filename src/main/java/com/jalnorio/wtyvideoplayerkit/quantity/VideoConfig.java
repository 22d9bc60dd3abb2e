package com.jalnorio.wtyvideoplayerkit.quantity;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.os.Environment;
import android.view.LayoutInflater;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.wtyvideoplayerkit.audioplayer.AudioPlayService;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitlesModel;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;

import java.util.ArrayList;

/**
 * 
 *  var is the common Quantity
 *
 */
public class VideoConfig {
	public static Application mContext = BaseConstants.mContext.getApplication();
	/**
	 * Saving latest login id
	 */
	public static String loginId = "";
	/** Video no longer work split screen play lock */
	public static boolean videoShow = false;
	/** Whether the interface stops */
	public static boolean isStop;
	/** Whether the interface pauses */
	public static boolean isPause;
	/** Main interface Activity */
	public static Activity mainActivity;
	/** Used to determine audio playback mode */
	public static boolean isFirstBoot;
	/** Record the time to start using audio */
	public static long startTime = 0;
	/** The view that stores the currently displayed screen */
	public static Fragment currentScreen;
	/** Fragment manager */
	public static FragmentManager fragmentManager;
	public static String packageName;
	/** Layout generator */
	public static LayoutInflater INFLATER = null;
	/** Current window scope whether audio status bar status is pushed out */
	public static boolean audioFragmentIsPush = true;
	/** Whether to hide the audio status bar */
	public static boolean audioFragmentIsHidden = true;
	/** The link to the record when the click exits the experience center */
	public static String learnRecordUrl;
	/**
	 * 
	 *Video playback stores wifi switches
	 */
	public static String WIFISWITCH = "wifiswitch";
	/**
	 * 
	 * Video Theme Color Storage
	 */
	public static String THEMECOLOR_STRING = "";
	/**
	 * FIle path to download SFP suffix
	 */
	public static final String SFP_SUFFIX = "SFP";
	/**
	 * Continue video playback switching storage key name
	 */
	public static String CONTINUE_SWITCH = "continue_switch";
	/**
	 * Audio component
	 */
	private static ComponentName component;

	/**
	 * Get Broadcast Service Component
	 * 
	 * @return
	 */
	public static ComponentName getComponent() {
		if (component == null)
			component = new ComponentName(mainActivity,
					AudioPlayService.class);
		return component;
	}

	/**
	 * Notification bar broadcast playback button publicly constant
	 */
	public static final String ACTION_STATUS = "ACTION_STATUS";
	public static final String ACTION_PLAY = "notification_play";
	public static final String ACTION_PRV = "notification_prv";
	public static final String ACTION_NEXT = "notification_next";
	public static final String ACTION_PAUSE = "notification_pause";
	public static final String ACTION_VIEW = "notification_VIEW";

	/**
	 *  Broadcast Closing Playback Window Receiver gets download status
	 */
	public static final String MY_BROADCAST = "com.jalnorio.wtyvideoplayerkit.MY_BROADCAST";
	public static final String GET_DOWNLOADSTATUS_BROADCAST = "com.jalnorio.wtyvideoplayerkit.DOWNLOADSTATUS_BroadcastReceiver";
	public static final String UPDATA_DOWNLOADSTATUS_BROADCAST = "updata_downloadstatus_broadcast";

	public static final String LOGIN_INFO = "login_id";
	public static final String LOGIN_COOKIE = "cookie";

	/** 下载内存阈值 */
	public static String MEMORY = "memory";

	/** App下载安装页面地址**/
	public static String DOWNURL = "http://downloads.example/cms//APICloudAndroid/index.htm";
	
	/**
	 * 下载（缓存路径）是否内置sd卡，文件存储与项目目录相关
	 */
	public static String BASE_FOLDER_PATH = "/Android/data/" + BaseConstants.mContext.getPackageName();
	public static String BASE_DOWNLOAD_PATH = FileUtil.getDownloadSDcardPath(BaseConstants.mContext) + BASE_FOLDER_PATH+"/files";
	public static String BASE_CACHE_PATH = "/data/data/" + BaseConstants.mContext.getPackageName() + "/cache";
	public static String BASE_PATH = Environment.getExternalStorageDirectory() + BASE_FOLDER_PATH;
	public static UZModuleContext moduleContext;


	/** Back-end query record */
	public static  String queryRecordUrl;
	/** Return Record  地址**/
	public static  String saveBreakpointUrl;
	public static String domainUrl;
	public static String LEARNSPACEADRESS = null;
	public static String SPACENOP = "";
	/** Subtitle List **/
	public static ArrayList<SubtitlesModel> dataList = new ArrayList<SubtitlesModel>();



}
