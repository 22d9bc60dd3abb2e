/*
 * Keeps app-wide state in mutable public static fields that any class can read or write: theme and
 * bar colors, video, live and playback flags, screen size, and references to the main activity,
 * fragment manager and current screen. ScreenManager and the fragment bases in this package share
 * this state. BaseConstants.fragmentManager must therefore be assigned before any navigation call.
 * Flags such as isPause and audioFragmentIsHidden change how back navigation behaves. Values last
 * only as long as the process and return to these defaults when it restarts.
 */
package com.jalnorio.webkit.baselib.constant;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.LayoutInflater;

import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.fragment.BaseFragment;

/**
 * 功效：公用的常量
 */

public class BaseConstants {
    //app主题颜色
    public static  String THEMECOLOR_STRING_Default = "#45c01a";
    public static  String THEMECOLOR_STRING = "";
    //app状态栏样式
    public static String STATUSBAR_STYLE_STRING ="1";
    //app导航栏按钮颜色
    public static String NAVBARTINTCOLOR_STRING = "";
    //app统计分析ID
    public static String APPCODE_STRING = "";
    //app导航栏文字颜色
    public static String NAVATTRIBUTE_COLOR_STRING = "";
    /**
     * A compile-time constant, so classes that use it get the value inlined; changing it means
     * rebuilding those classes too.
     */
    public static final String LOGIN_COOKIE = "cookie";
    /**
     * Also a compile-time constant: code elsewhere guarded by it is compiled out while it is
     * false, so switching it on needs a rebuild of the classes that use it.
     */
    public static final boolean WEBVIEW_DEBUG = false;
    //是否是小班or录播
    public static boolean is_sfp = false;
    public static boolean isInPip = false;
    public static boolean isSupportPIP = false;
    public static boolean isRecord = false;
    public static boolean isSkippedHead =false;
    public static boolean isSkippedFoot =false;
    public static boolean isAllowSikp =false;
    public static boolean isAlreadySikp =false;
    public static boolean isPlayingVideoHead = false;
    public static boolean isPlayingVideoFoot = false;
    public static boolean hasVideoHead = false;
    public static boolean hasVideoFoot = false;
    public static boolean isRealyRecord = false;
    public static long liveStartTimeMills=0;
    public static String liveCount;
    public static String role = "1";
    public static boolean isFirstBoot = false;
    public static boolean IS_Start = false;
    public static boolean ThreeVideoIsShow = false;
    public static  int ThreeVideo_UpFragment_Number;
    public static long currentTime = 0;
    public static long LargestTime = 0;
    public static boolean isSnapInited = false;
    /**
     * Boxed Float fields default to null, so unboxing either one before it is assigned throws
     * NullPointerException; isSnapInited starts false alongside them.
     */
    public static Float snapInitX,snapInitY;


    public static String customPicture; //raw 信息
    public static String highPicture; //节点 信息

    //    学习空间
    public static  boolean isFirstPreview = false;
    public static boolean isFirstStart = false;
    public static boolean isNewCourseSpace = false;
    public static boolean isDownloadScreen = false;
    public static boolean isinit = false;
    //isPause同一间页面的多个视频，暂停状态的控制
    public static boolean isPause = false;
    public static boolean is_imgsfp = false;
    public static  String errorInfo = "";
    public static  String liveStartTime;
    public static int width = 0;
    public static int height = 0;
    public static boolean tbs_isinit = false;
    public static boolean Cache_Double = false;
    public static boolean Cache_Image = false;
    public static boolean is = false;
    public static boolean isStop = false;
    public static boolean isPaused = false;
    public static String LoginId = ""; //登录ID
    /**
     * Broadcast action strings; as finals they are inlined wherever they are used, so senders and
     * receivers must agree on these exact values.
     */
    public static final String MODULE_METHOD = "module_method_broadcast";
    public static final String REFRESH_WEB_BROADCAST = "refresh_web_broadcast";
    public static boolean watchFromCache = false;

    //download
    public static int downloadFromActivityID = 0;
    public  static  boolean misFaceDetectionTimerOver= false ;

    public static boolean isFeedBack = false;


    public static String sub ; //课程空间二级域名；



    public static boolean IsCameraDisconnected = false;//摄像头设备断开（弹窗已经显示）

    public static  boolean setNewStartTime = false;
    /**
     * SwipeBackFragment reads this to force portrait on phones in landscape; while it is null that
     * step is skipped.
     */
    public static Activity mainActivity = null;

    /**
     * Fragment管理类
     */
    public static FragmentManager fragmentManager;
    /**
     * 构建布局扩充器
     */
    public static LayoutInflater INFLATER;
        //app下载地址
    public static String DOWNURL = "http://downloads.example/cms//APICloudAndroid/index.htm";
        //是否离线下载
    public static boolean isSFP_Download = false;
    public static boolean isOldRecordCommit=false;
    //离线播放器拖动进度条控制
    public static boolean dragControl = true;
    public static boolean Animation = true;
    //视频缓存
    public static boolean isCache = false;
    //    学习空间
    public static String learnspaceAddress = "";
    public static boolean isZHKS = false;
    public static boolean isZHKT = false;
    public static String packageName;
    /**
     * Updated by ScreenManager on pushes and pops and null until the first push. It can point at a
     * fragment whose transaction has not run yet, because commit only queues it.
     */
    public static BaseFragment currentScreen = null;
    public static DownloadTask downloadTask = null;
    //minilive是否为横屏
    public static boolean isHorizontalScreen = false;

    /**
     * Starts empty and is written only by the listeners that ScreenManager.setRootScreen
     * registers; replaceRootPushScreen pops back to and including the entry with this name.
     */
    public static String CurrentRootScreenName = "";

    /**
     * 小窗口播放
     */
    public static boolean isInOfflinePip = false;//是否进入小窗口播放
    public static boolean isBackgroundPlay = false;
    //false不显示音频通知栏
    public static boolean audioFragmentIsHidden = true;
    //是否可播放
    public static  boolean isPrepard = false;
    public static boolean isUserClick = false;
    /**
     * app在前台的标记
     */
    public static boolean isAppOnForeground = false;


    /**
     * 获得当前Context对象
     */
    public static Activity mContext = null;


    /**
     * 课堂跳过成员档案
     */
    public static boolean mSchedule = true;

}
