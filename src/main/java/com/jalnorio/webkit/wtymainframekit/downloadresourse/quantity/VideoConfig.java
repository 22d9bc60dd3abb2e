/*
 * Collects app-wide shared state as static fields: broadcast and notification action names,
 * preference keys, login and playback flags, references to the current activity, inflater,
 * fragment manager and fragment, and storage paths. Several fields are computed in static
 * initializers from BaseConstants.mContext, so that context must be assigned before this class is
 * first touched; a null there throws during class initialization and leaves the class unusable.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.os.Environment;
import android.view.LayoutInflater;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;

public class VideoConfig {
    public static final String SFP_SUFFIX = "SFP";
    public static final String GET_DOWNLOADSTATUS_BROADCAST = "com.jalnorio.wtyvideoplayerkit.DOWNLOADSTATUS_BroadcastReceiver";
    public static final String UPDATA_DOWNLOADSTATUS_BROADCAST = "updata_downloadstatus_broadcast";
    public static final String MY_BROADCAST = "com.jalnorio.wtyvideoplayerkit.MY_BROADCAST";

    /**
     * Evaluated once when the class loads, so it does not follow later changes to
     * BaseConstants.mContext.
     */
    public static Application mContext = BaseConstants.mContext.getApplication();
    public static String loginId = "";

    public static long startTime = 0;
    public static boolean isFirstBoot;
    private static ComponentName component;

    public static ComponentName getComponent() {

        return null;
    }

    public static final String LOGIN_INFO = "login_id";
    public static final String LOGIN_COOKIE = "cookie";
    public static boolean isPause;
    public static boolean isStop;
    public static Activity mainActivity;
    public static LayoutInflater INFLATER = null;
    public static FragmentManager fragmentManager;
    public static Fragment currentScreen;
    public static String CurrentRootScreenName = "";
    public static boolean audioFragmentIsPush = true;
    public static boolean audioFragmentIsHidden = true;
    public static final String ACTION_STATUS = "ACTION_STATUS";
    public final static String ACTION_PRV = "notification_prv";
    public final static String ACTION_PLAY = "notification_play";
    public final static String ACTION_PAUSE = "notification_pause";
    public final static String ACTION_NEXT = "notification_next";
    public final static String ACTION_VIEW = "notification_VIEW";
    public static String packageName;

    public static String WIFISWITCH = "wifiswitch";
    public static String CONTINUE_SWITCH = "continue_switch";
    public static String MEMORY = "memory";
    /**
     * These paths are fixed at class load; for a package named a.b, the folder is
     * /Android/data/a.b and BASE_CACHE_PATH becomes /data/data/a.b/cache.
     */
    public static String BASE_FOLDER_PATH = "/Android/data/" + BaseConstants.mContext.getPackageName();
    /**
     * Joins the download root from FileUtil with the package folder, then adds /files.
     */
    public static String BASE_DOWNLOAD_PATH = FileUtil.getDownloadSDcardPath(BaseConstants.mContext) + BASE_FOLDER_PATH + "/files";
    public static String BASE_CACHE_PATH = "/data/data/" + BaseConstants.mContext.getPackageName() + "/cache";
    public static String BASE_PATH = Environment.getExternalStorageDirectory() + BASE_FOLDER_PATH;

    public static String DOWNURL = "http://downloads.example/cms//APICloudAndroid/index.htm";
    /**
     * Starts as null rather than empty, so concatenating it before assignment yields the text
     * null.
     */
    public static String LEARNSPACEADRESS = null;
    public static String SPACENOP = "";
    public static String THEMECOLOR_STRING = "";
}
