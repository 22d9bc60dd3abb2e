/*
 * Connects a hybrid web page to native media playback. JavaScript calls arrive as jsmethod_*
 * methods carrying a UZModuleContext; the module parses them into VideoItemModel or
 * AudioPlayBean.DataBean objects, then inserts player views into the page window or drives the
 * audio service through Tools' music listener. Video can have up to four views at once: a main
 * player and a head/foot credits player, each in a plain and an Ali variant, with credits handing
 * control back to the main player when they finish. Much state is shared through static fields
 * here and in BaseConstants and VideoConfig, above all the static type, so openPlayer or
 * setPlayerCredits must run before start, pause, seek and query calls, which branch on it. A
 * broadcast receiver relays player commands from elsewhere in the app, a floating face-capture
 * window runs a countdown with per-state hints, and onClean undoes the views, audio, snap window
 * and receiver.
 */
package com.jalnorio.wtyvideoplayerkit;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentTransaction;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.jalnorio.JalnorioIsHeader;
import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.wtymainframekit.utils.CookieUtil;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.baselib.utils.HiddenAnimUtils;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownloadDetailActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.wtyvideoplayerkit.activity.AliMediaOfflineActivity;
import com.jalnorio.wtyvideoplayerkit.activity.MediaOfflineActivity;
import com.jalnorio.wtyvideoplayerkit.activity.MediaSimpleActivity;
import com.jalnorio.wtyvideoplayerkit.audioplayer.AudioPlayBean;
import com.jalnorio.wtyvideoplayerkit.audioplayer.AudioPlayService;
import com.jalnorio.wtyvideoplayerkit.audioplayer.Const;
import com.jalnorio.wtyvideoplayerkit.audioplayer.OnMusicListener;
import com.jalnorio.wtyvideoplayerkit.audioplayer.JalnorioAudioView;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.model.ResDownloadBean;
import com.jalnorio.wtyvideoplayerkit.fragment.AudioPlayerFragment;
import com.jalnorio.wtyvideoplayerkit.fragment.MediaAndWebFragment;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AliJalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.LoginInfoModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.videotitle.AliBigVideoPlayViewTitle;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.videotitle.AliJalnorioVideoViewTitle;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.videotitle.BigVideoPlayViewTitle;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.videotitle.JalnorioVideoViewTitle;
import com.jalnorio.wtyvideoplayerkit.quantity.RequestUrl;
import com.jalnorio.wtyvideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitlesCoding;
import com.jalnorio.webkit.wtymainframekit.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.webkit.baselib.utils.ImageLoaderUtil;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.baselib.utils.ToastUtils;
import com.jalnorio.wtyvideoplayerkit.utils.Tools;
import com.jalnorio.wtyvideoplayerkit.widget.DetectCameraView;
import com.jalnorio.webkit.wtymainframekit.view.RoundImageView;
import com.jalnorio.wtyvideoplayerkit.window.floatwindow.FloatWindowManager;
import com.jalnorio.wtyvideoplayerkit.window.floatwindow.PIPWindowManager;
import com.zaldevo.base.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块封装
 */
public class APIPlayerModule extends UZModule implements UZModuleListener, Animation.AnimationListener {
    /**
     * Handles the app-wide "module_method_broadcast" by reading the MODULE_METHOD extra and
     * applying it to whichever player views currently exist. It is created and registered at most
     * once, from jsmethod_setPlayerCredits or jsmethod_openPlayer, and unregistered in onClean, so
     * commands only reach this module while a player session is open.
     */
    class InfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled; the filter built before registerInfoReceiver adds just
            // this one, so other actions would not normally arrive here.
            if (intent.getAction().equals("module_method_broadcast")) {
                // While BaseConstants.ThreeVideoIsShow is true every command is dropped before the
                // method name is read; insertVideoView and jsmethod_show set the flag back to
                // false, which re-enables these commands.
                if(BaseConstants.ThreeVideoIsShow){
                    return;
                }
                // Each supported MODULE_METHOD value is matched with TextUtils.equals, so a
                // missing extra (null) simply matches nothing and the broadcast has no effect.
                String module_method = intent.getStringExtra("MODULE_METHOD");
                if (TextUtils.equals("closePlayerKit", module_method)) {
                    // closePlayerKit tears down the player views through removeVideoPlayView;
                    // credits players always go, but main players in picture-in-picture stay
                    // because that method skips them while isInPip is set.
                    removeVideoPlayView();
                }else if(TextUtils.equals("showPlayerKit", module_method)) {
                    // showPlayerKit only restores visibility of the main players; it does not
                    // resume playback, so a player hidden by hidePlayerKit stays paused until a
                    // start command arrives.
                    if (mBigVideoPlayView != null) {
                        mBigVideoPlayView.setVisibility(View.VISIBLE);
                    }
                    if (mAliBigVideoPlayView != null) {
                        mAliBigVideoPlayView.setVisibility(View.VISIBLE);
                    }
                }else if(TextUtils.equals("hidePlayerKit", module_method)) {
                    // hidePlayerKit uses INVISIBLE rather than GONE, so the view keeps its place
                    // in the layout, and it pauses the main players; credits players are neither
                    // hidden nor paused here.
                    if (mBigVideoPlayView != null) {
                        mBigVideoPlayView.setVisibility(View.INVISIBLE);
                        mBigVideoPlayView.pause();
                    }
                    if (mAliBigVideoPlayView != null) {
                        mAliBigVideoPlayView.setVisibility(View.INVISIBLE);
                        mAliBigVideoPlayView.pause();
                    }
                }else if(TextUtils.equals("pause", module_method)) {
                    // pause reaches all four video views that exist, and for an audio session also
                    // sends a Paused state through Tools' music listener.
                    if (mBigVideoPlayView != null) {
                        mBigVideoPlayView.pause();
                    }
                    if (mBigVideoPlayViewTitle != null) {
                        mBigVideoPlayViewTitle.pause();
                    }
                    if (mAliBigVideoPlayViewTitle != null) {
                        mAliBigVideoPlayViewTitle.pause();
                    }
                    if (mAliBigVideoPlayView != null) {
                        mAliBigVideoPlayView.pause();
                    }
                    if (type != null && type.equals("audio")) {
                        Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Paused, new Bundle());
                    }
                } else if (TextUtils.equals("start", module_method)) {
                    // start resumes views only when BaseConstants.isPaused is false; the plain
                    // main player checks just that flag, while the other three views also require
                    // BaseConstants.isAppOnForeground, so a broadcast received in the background
                    // can still restart only the plain main player.
                    if (mBigVideoPlayView != null && (!BaseConstants.isPaused)) {
                        mBigVideoPlayView.startPlay();
                    }
                    if (mAliBigVideoPlayView != null && (!BaseConstants.isPaused) && BaseConstants.isAppOnForeground) {
                        mAliBigVideoPlayView.startPlay();
                    }
                    if (mAliBigVideoPlayViewTitle != null && (!BaseConstants.isPaused) && BaseConstants.isAppOnForeground) {
                        mAliBigVideoPlayViewTitle.startPlay();
                    }
                    if (mBigVideoPlayViewTitle != null && (!BaseConstants.isPaused) && BaseConstants.isAppOnForeground) {
                        mBigVideoPlayViewTitle.startPlay();
                    }
                    // The audio resume is guarded by isPaused and a non-null listener but not by
                    // type, so it is sent during video sessions too whenever a music listener is
                    // registered.
                    if ((!BaseConstants.isPaused) && Tools.getInstance().musicListener != null) {
                        Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Playing, new Bundle());
                    }
                }
            }
        }
    }

    /**
     * Null until the first video or audio open; the null check at each registration site stops the
     * same module registering twice, and onClean unregisters and clears it.
     */
    private InfoReceiver infoReceiver;
    /**
     * Holds the context of the most recent initParams call.
     */
    private UZModuleContext mUZModuleContext;
    /**
     * Context of jsmethod_initSnap; the camera result callback in showSnap answers JS through it,
     * and destroySnap clears it so late camera results have nowhere to go.
     */
    private UZModuleContext mFaceDetectionInitModuleContext;
    /**
     * Plain main player, used when the resource URL has no m3u8 and the transcode type is not "1";
     * created lazily by insertVideoView, reused by later opens, and destroyed and nulled in
     * removeVideoPlayView.
     */
    private BigVideoPlayView mBigVideoPlayView;

    /**
     * Credits player for head or foot URLs ending in json; it is stopped, removed and nulled once
     * it reports state 8 in playerTitleEventListener.
     */
    private BigVideoPlayViewTitle mBigVideoPlayViewTitle;
    /**
     * Credits player for head or foot URLs that contain m3u8 or end in mp4; released the same way
     * as the json credits player when it reports state 8.
     */
    private AliBigVideoPlayViewTitle mAliBigVideoPlayViewTitle;
    /**
     * Main player for URLs containing m3u8 or marked transcode type "1"; insertVideoView creates
     * it once and afterwards only passes new data to it.
     */
    private AliBigVideoPlayView mAliBigVideoPlayView;
    /**
     * Model from the last openPlayer whose parsing finished; jsmethod_show and jsmethod_hide read
     * its rect height for the slide animation and skip animating when it or its rect is null.
     */
    private VideoItemModel mCurrentModel;
    /**
     * Credits model from jsmethod_setPlayerCredits, kept static so the main player's end callback
     * can insert the foot clip long after that call returned.
     */
    private static VideoItemModel mPlayerCreditsModel;
    /**
     * Context of jsmethod_setPlayerCredits; obtainState callbacks and credits-finished callbacks
     * report skip events to JS through it, so it must outlive that call.
     */
    private UZModuleContext static_moduleContext;
    /**
     * Set by addMediaPlayerFragment; onKeyback only acts while it is non-null.
     */
    public MediaAndWebFragment mediaAndWebFragment;
    /**
     * Created by hideAudioFragment and attached later by jumpToAudioFragment; removeSuspensionBox
     * hands music callbacks back to it when the mini player goes away.
     */
    public AudioPlayerFragment audioPlayerFragment;
    /**
     * Floating mini audio player; non-null from its creation in openSuspensionBox until
     * removeSuspensionBox detaches and releases it, so the null check decides between creating and
     * updating.
     */
    private JalnorioAudioView jalnorioAudioView;
    /**
     * Playlist parsed by jsmethod_audioPlayerListKit; static, so jumpToAudioFragment and
     * hideAudioFragment can read it from any module instance.
     */
    private static AudioPlayBean playBean;
    /**
     * Track currently handed to the audio service and the mini player; set to null on close and
     * destroy, which also makes jsmethod_audioPlayerMinimizeKit do nothing.
     */
    private static AudioPlayBean.DataBean dataBean;
    /**
     * w, h, topInfo and leftInfo hold the player size and margins computed by insertVideoView or
     * insertVideoViewTitle; PIPReturnView reuses them when a view comes back from
     * picture-in-picture, so whichever insert ran last decides where a player returns.
     */
    private int w;
    private int h;
    private int topInfo;
    private int leftInfo;
    /**
     * Session kind read by every jsmethod branch: "video" or "audio" take effect, any other value
     * makes them do nothing. Static, so it is shared across module instances; onClean resets it to
     * null.
     */
    private static String type;
    /**
     * Time of the last accepted jsmethod_openCourseSpaceKit call, used for its 800 ms repeat
     * guard.
     */
    private static long lastClickTime;
    /**
     * Whole seconds parsed from the last openPlayer seekTime; a value of 0 together with a skipped
     * head makes the main player show its notice layout.
     */
    private static int seekTime;
    /**
     * Payload holding the current item id, built by jsmethod_closeEventListener and sent when
     * onController receives 20022.
     */
    private static JSONObject closeEventResult;
    private PictureInPictureParams.Builder mPictureInPictureParamsBuilder;

    /**
     * Views from the FloatWindowManager display, looked up in showSnap; they stay null until
     * jsmethod_initSnap runs, which is why the snap hint methods return early unless
     * BaseConstants.isSnapInited is set.
     */
    private DetectCameraView mCameraView;
    private LinearLayout mLlContent;
    private RoundImageView mIvDefault;
    private TextView contentText;
    private ImageView iv_point;
    private ImageView iv_arrow;

    /**
     * True after a result or invalid hint state; contentAnimation only hides the hint while it is
     * true, and faceDetectioningUI sets it back to false so the hint stays open during detection.
     */
    private boolean mCanCloseContent = false;
    /**
     * Countdown task and its Timer for the capture hint; timerSchedule, the countdown end,
     * onAnimationRepeat and destroySnap cancel them so a stale countdown cannot keep updating the
     * label.
     */
    private TimerTask mFaceDetectionTask;
    private Timer mFaceDetectionTimer;
    /**
     * Seconds left in the capture countdown; timerSchedule resets it to the requested time before
     * scheduling.
     */
    private int mFaceDetectionTimerCount = 10;

    /**
     * Stores the host activity in VideoConfig.mainActivity as soon as the module is built, before
     * any jsmethod runs.
     */
    public APIPlayerModule(UZWebView webView) {
        super(webView);
        VideoConfig.mainActivity = mContext;
    }

    /**
     * Prepares the host window and shared VideoConfig and RequestUrl state before a kit opens,
     * then returns the raw "value" argument, which callers parse as JSON with a "param" key. Login
     * data stored as JSON under login_id wins when it has both a domain URL and a login ID;
     * otherwise the separate LoginId and LEARNSPACE keys are used, falling back to
     * BaseConstants.learnspaceAddress when no address is stored. Both paths end in
     * RequestUrl.updataUrl so derived URLs follow the new base.
     */
    public String initParams(UZModuleContext moduleContext) {
        mUZModuleContext = moduleContext;
        mContext.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Adjust-pan makes the window shift rather than resize when the soft keyboard opens, so
        // inserted player views keep their size.
        mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The listener is set only when none exists, so the first module instance to get here
        // keeps receiving onController calls.
        if (Tools.getInstance().listener == null) {
            Tools.getInstance().setUZModuleListener(this);
        }
        VideoConfig.isFirstBoot = true;
        VideoConfig.fragmentManager = mContext.getFragmentManager();
        VideoConfig.INFLATER = mContext.getLayoutInflater();
        // The package name is cached once; later calls keep the first value found.
        if (TextUtils.isEmpty(VideoConfig.packageName)) {
            VideoConfig.packageName = moduleContext.getContext().getApplicationContext().getPackageName();
            LogUtil.i("========appId====2===", moduleContext.getContext().getApplicationContext().getPackageName());
        }
        // THEMECOLOR is read with a null default, so VideoConfig.THEMECOLOR_STRING is null when no
        // colour has been saved.
        VideoConfig.THEMECOLOR_STRING = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);

        LoginInfoModel data = DataFactory.getInstanceByJson(LoginInfoModel.class, SharedPreferencesUtil.getStringData(mContext, "login_id", ""));
        if (data != null && !TextUtils.isEmpty(data.getDomainURL())
                && !TextUtils.isEmpty(data.getLoginID())) {
            VideoConfig.loginId = data.getLoginID();
            RequestUrl.WEBTRN_TEST_LOCAL_URL = data.getDomainURL();
            RequestUrl.updataUrl();
        } else {
            VideoConfig.loginId = SharedPreferencesUtil.getStringData(mContext, "LoginId", "");
            RequestUrl.WEBTRN_TEST_LOCAL_URL = SharedPreferencesUtil.getStringData(mContext, "LEARNSPACE", "");
            if (TextUtils.isEmpty(RequestUrl.WEBTRN_TEST_LOCAL_URL)) {
                RequestUrl.WEBTRN_TEST_LOCAL_URL = BaseConstants.learnspaceAddress;
            }
            RequestUrl.updataUrl();
        }
        return moduleContext.optString("value");
    }

    /**
     * Stores head and foot credit clips for the next video and, unless the head is skipped, starts
     * the head clip immediately in a credits player. The skip settings are copied into
     * BaseConstants so the main player callbacks and playerTitleEventListener can read them later.
     * This call also registers the command receiver and makes its context the target for skip
     * events.
     */
    public void jsmethod_setPlayerCredits(UZModuleContext moduleContext) {
        if (Tools.getInstance().listener == null) {
            Tools.getInstance().setUZModuleListener(this);
        }
        // Forces the session type to video so start, pause and listener calls take the video
        // branch even before openPlayer runs.
        type = "video";
        static_moduleContext = moduleContext;
        /*监听网页的广播*/
        if (infoReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("module_method_broadcast");
            infoReceiver = new InfoReceiver();
            registerInfoReceiver(intentFilter);
        }

        VideoItemModel playerCreditsModel = new VideoItemModel();

        // The rect argument is a JSON string parsed into a RectBean, used later by
        // insertVideoViewTitle for size and margins.
        VideoItemModel.RectBean rect = DataFactory.getInstanceByJson(VideoItemModel.RectBean.class,
                moduleContext.optString("rect"));
        playerCreditsModel.setRect(rect);
        playerCreditsModel.setAllowSkip(moduleContext.optInt("isAllowSkip"));
        // An isAllowSkip of 1 sets BaseConstants.isAllowSikp; any other value clears it.
        if (moduleContext.optInt("isAllowSkip") == 1) {
            BaseConstants.isAllowSikp = true;
        } else {
            BaseConstants.isAllowSikp = false;
        }
        playerCreditsModel.setIsSkippedHead(moduleContext.optInt("isSkippedHead"));
        Log.d("TAG", "obtainState11111111122222head: " + moduleContext.optInt("isSkippedHead"));
        Log.d("TAG", "obtainState11111111122222foot: " + moduleContext.optInt("isSkippedFoot"));
        // The stored flag is the inverse of the argument: isSkippedHead 1 stores
        // BaseConstants.isSkippedHead false, so the head clip plays below; 0 stores true and the
        // method returns before inserting any head clip.
        if (moduleContext.optInt("isSkippedHead") == 1) {
            BaseConstants.isSkippedHead = false;
        } else {
            BaseConstants.isSkippedHead = true;
        }

        playerCreditsModel.setIsSkippedFoot(moduleContext.optInt("isSkippedFoot"));
        // Same inverse mapping for the foot: isSkippedFoot 1 stores false, so the main player's
        // state 7 callback inserts the foot clip; 0 stores true and the foot is never played.
        if (moduleContext.optInt("isSkippedFoot") == 1) {
            BaseConstants.isSkippedFoot = false;
        } else {
            BaseConstants.isSkippedFoot = true;
        }
        // A header URL containing a brace is read as a JSON map of qualities and resolved LD
        // first, then HD, then SD; for {"LD":"","HD":"a.m3u8"} the header becomes a.m3u8. A plain
        // URL is stored unchanged.
        if (!TextUtils.isEmpty(moduleContext.optString("videoHeaderURL")) && moduleContext.optString("videoHeaderURL").contains("{")) {
            VideoItemModel.M3U8Info m3U8Info = DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class,
                    moduleContext.optString("videoHeaderURL"));
            playerCreditsModel.setM3U8Info(m3U8Info);

            m3U8Info = playerCreditsModel.getM3U8Info();
            if (!TextUtils.isEmpty(m3U8Info.getLD())) {
                playerCreditsModel.setVideoHeaderURL(m3U8Info.getLD());
            } else if (!TextUtils.isEmpty(m3U8Info.getHD())) {
                playerCreditsModel.setVideoHeaderURL(m3U8Info.getHD());
            } else {
                playerCreditsModel.setVideoHeaderURL(m3U8Info.getSD());
            }
        } else {
            playerCreditsModel.setVideoHeaderURL(moduleContext.optString("videoHeaderURL"));
        }
        // The foot URL is resolved the same way; both blocks write the model's single M3U8Info
        // slot, so when both arguments are JSON the foot's variants are what remain on the model.
        if (!TextUtils.isEmpty(moduleContext.optString("videoFootURL")) && moduleContext.optString("videoFootURL").contains("{")) {
            VideoItemModel.M3U8Info m3U8Info = DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class,
                    moduleContext.optString("videoFootURL"));
            playerCreditsModel.setM3U8Info(m3U8Info);
            m3U8Info = playerCreditsModel.getM3U8Info();
            if (!TextUtils.isEmpty(m3U8Info.getLD())) {
                playerCreditsModel.setVideoFootURL(m3U8Info.getLD());
            } else if (!TextUtils.isEmpty(m3U8Info.getHD())) {
                playerCreditsModel.setVideoFootURL(m3U8Info.getHD());
            } else {
                playerCreditsModel.setVideoFootURL(m3U8Info.getSD());
            }
        } else {
            playerCreditsModel.setVideoFootURL(moduleContext.optString("videoFootURL"));
        }
        // Presence is judged from the raw arguments, so a JSON string whose variants are all empty
        // still counts as a head or foot clip.
        BaseConstants.hasVideoHead = !TextUtils.isEmpty(moduleContext.optString("videoHeaderURL"));
        BaseConstants.hasVideoFoot = !TextUtils.isEmpty(moduleContext.optString("videoFootURL"));
        mPlayerCreditsModel = playerCreditsModel;
        // Only the head is started here; the foot is inserted later by the main player's state 7
        // callback in jsmethod_playerEventListener.
        if (BaseConstants.hasVideoHead) {
            if (BaseConstants.isSkippedHead) {
                BaseConstants.isPlayingVideoHead = false;
                return;
            }
            // isPlayingVideoHead is set before the credits view exists and before openPlayer,
            // because insertVideoView hides and pauses the main player while it is true, and
            // playerTitleEventListener restarts it when the head finishes.
            BaseConstants.isPlayingVideoHead = true;
            insertVideoViewTitle(playerCreditsModel, moduleContext, true);
        }
    }

    /**
     * Resets per-video global flags, then branches on the type argument, which also becomes the
     * session type for later calls. Video builds a VideoItemModel from the arguments and places it
     * with insertVideoView; audio starts the audio service, builds a DataBean and asks the music
     * listener to prepare it 600 ms later. Any other type only resets flags and headers.
     */
    public void jsmethod_openPlayer(UZModuleContext moduleContext) {
        if (!TextUtils.isEmpty(moduleContext.optString("errorInfo"))) {
            BaseConstants.errorInfo = moduleContext.optString("errorInfo");
        } else {
            BaseConstants.errorInfo = "";
        }
        // Flags from the previous video are cleared so the pause state and recorded progress
        // limits do not carry over into this one.
        BaseConstants.isPaused = false;
        BaseConstants.LargestTime = 0;
        BaseConstants.setNewStartTime = false;
        // Drag control defaults to on; only the literal string "false" turns it off.
        if (moduleContext.optString("dragControl") != null && moduleContext.optString("dragControl").equals("false")) {
            BaseConstants.dragControl = false;
        } else {
            BaseConstants.dragControl = true;
        }
        // Picture-in-picture needs both the supportPIP flag and Android 8.0 (API 26) or later, the
        // first release with the platform picture-in-picture API.
        if (moduleContext.optBoolean("supportPIP")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                BaseConstants.isSupportPIP = true;
            } else {
                BaseConstants.isSupportPIP = false;
            }
        } else {
            BaseConstants.isSupportPIP = false;
        }
        BaseConstants.watchFromCache = false;
        com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.saveBooleanData(BaseConstants.mainActivity, "firstStart", false);
        BaseConstants.is_sfp = false;
        BaseConstants.sub = "";
        // A subtitle address is handed to SubtitlesCoding before the model is built; the model
        // also keeps the raw address below.
        if (!TextUtils.isEmpty(moduleContext.optString("resourceSubtitle"))) {
            SubtitlesCoding.code_srt(moduleContext.optString("resourceSubtitle"));
        }

        // The header lists are recreated on every open. With no httpHeaders both become null
        // rather than empty, so readers of JalnorioIsHeader must handle null; {"Referer":"x"}
        // yields key list [Referer] and value list [x], in the order JSONObject.keys returns them.
        JalnorioIsHeader.header_key_list = new ArrayList<>();
        JalnorioIsHeader.header_value_list = new ArrayList<>();
        String httpHeaders = moduleContext.optString("httpHeaders");
        if (!TextUtils.isEmpty(httpHeaders)) {
            try {
                JSONObject jsonObject = new JSONObject(httpHeaders);
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    JalnorioIsHeader.header_key_list.add(key);
                    JalnorioIsHeader.header_value_list.add(jsonObject.optString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JalnorioIsHeader.header_key_list = null;
            JalnorioIsHeader.header_value_list = null;
        }
        // Same first-listener-wins registration as in initParams.
        if (Tools.getInstance().listener == null) {
            Tools.getInstance().setUZModuleListener(this);
        }
        type = moduleContext.optString("type");
        if (TextUtils.equals(type, "video")) {
            /*监听网页的广播*/
            if (infoReceiver == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("module_method_broadcast");
                infoReceiver = new InfoReceiver();
                registerInfoReceiver(intentFilter);
            }

            VideoItemModel playerCreditsModel = new VideoItemModel();
            // The watermark is parsed only when present; otherwise the model has no watermark
            // settings.
            if (!TextUtils.isEmpty(moduleContext.optString("watermark"))) {
                VideoItemModel.WaterMark info = DataFactory.getInstanceByJson(VideoItemModel.WaterMark.class,
                        moduleContext.optString("watermark"));
                playerCreditsModel.setWaterMarkModel(info);
            }
            try {
                // Horizontal-screen mode also turns jsmethod_toggleFullScreen into a no-op and
                // stops onClean from forcing portrait.
                if (moduleContext.optBoolean("isHorizontalScreen")) {
                    BaseConstants.isHorizontalScreen = true;
                } else {
                    BaseConstants.isHorizontalScreen = false;
                }

                VideoItemModel.RectBean rect = DataFactory.getInstanceByJson(VideoItemModel.RectBean.class,
                        moduleContext.optString("rect"));
                playerCreditsModel.setRect(rect);

                // An address containing m3u8 is read as a JSON map of qualities and the first
                // non-empty of LD, HD and SD becomes the resource URL; if all three are empty the
                // URL stays unset.
                if (moduleContext.optString("resourceAddress").contains("m3u8")) {

                    VideoItemModel.M3U8Info m3U8Info = DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class,
                            moduleContext.optString("resourceAddress"));
                    playerCreditsModel.setM3U8Info(m3U8Info);

                    m3U8Info = playerCreditsModel.getM3U8Info();
                    playerCreditsModel.setM3U8Info(m3U8Info);
                    if (!TextUtils.isEmpty(m3U8Info.getLD())) {
                        playerCreditsModel.setResourceUrl(m3U8Info.getLD());
                    } else if (!TextUtils.isEmpty(m3U8Info.getHD())) {
                        playerCreditsModel.setResourceUrl(m3U8Info.getHD());
                    } else if (!TextUtils.isEmpty(m3U8Info.getSD())) {
                        playerCreditsModel.setResourceUrl(m3U8Info.getSD());
                    }
                } else {
                    // Addresses without m3u8 that mention LD, HD or SD are read the same way; any
                    // other address is used verbatim as the URL.
                    if (!moduleContext.optString("resourceAddress").contains("m3u8") && (moduleContext.optString("resourceAddress").contains("LD") ||
                            moduleContext.optString("resourceAddress").contains("HD") || moduleContext.optString("resourceAddress").contains("SD"))
                    ) {
                        VideoItemModel.M3U8Info m3U8Info = DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class,
                                moduleContext.optString("resourceAddress"));
                        playerCreditsModel.setM3U8Info(m3U8Info);

                        m3U8Info = playerCreditsModel.getM3U8Info();
                        playerCreditsModel.setM3U8Info(m3U8Info);
                        if (!TextUtils.isEmpty(m3U8Info.getLD())) {
                            playerCreditsModel.setResourceUrl(m3U8Info.getLD());
                        } else if (!TextUtils.isEmpty(m3U8Info.getHD())) {
                            playerCreditsModel.setResourceUrl(m3U8Info.getHD());
                        } else if (!TextUtils.isEmpty(m3U8Info.getSD())) {
                            playerCreditsModel.setResourceUrl(m3U8Info.getSD());
                        }
                    } else {
                        playerCreditsModel.setResourceUrl(moduleContext.optString("resourceAddress"));
                    }
                }
                // A URL ending in mp4 forces transcode type "1", which routes it to
                // AliBigVideoPlayView in insertVideoView; otherwise the caller's transcodeType
                // decides.
                if (!TextUtils.isEmpty(playerCreditsModel.getResourceUrl()) && playerCreditsModel.getResourceUrl().endsWith("mp4")) {
                    playerCreditsModel.setTranscodeType("1");
                } else {
                    playerCreditsModel.setTranscodeType(moduleContext.optString("transcodeType"));
                }

                playerCreditsModel.setResourceSubtitle(moduleContext.optString("resourceSubtitle"));
                playerCreditsModel.setCourseID(moduleContext.optString("courseID"));
                playerCreditsModel.setId(moduleContext.optString("itemID"));
                playerCreditsModel.setTitle(moduleContext.optString("title"));
                // The seek value is cut to whole seconds for the static seekTime: "12.7" gives 12.
                // The model keeps the original string.
                if (!TextUtils.isEmpty(moduleContext.optString("seekTime"))) {
                    if (moduleContext.optString("seekTime").contains(".")) {
                        String time = moduleContext.optString("seekTime");
                        String[] split = time.split("\\.");
                        seekTime = Integer.parseInt(split[0]);
                    } else {
                        seekTime = Integer.parseInt(moduleContext.optString("seekTime"));
                    }
                }
                playerCreditsModel.setSeekTime(moduleContext.optString("seekTime"));
                playerCreditsModel.setType(moduleContext.optString("type"));
                playerCreditsModel.setAutoplay(moduleContext.optBoolean("autoplay"));
                playerCreditsModel.setServers(DataFactory.getInstanceByJson(String[].class, moduleContext.optString("servers")));
                // Speed labels lose their X or x: ["1.0X","1.5x"] becomes ["1.0","1.5"]. Without
                // doubleSpeed the model gets null.
                if (moduleContext.opt("doubleSpeed") != null) {
                    JSONArray doubleSpeed_str = new JSONArray(moduleContext.opt("doubleSpeed").toString());
                    String[] resResult = new String[doubleSpeed_str.length()];
                    for (int i = 0; i < doubleSpeed_str.length(); i++) {
                        resResult[i] = doubleSpeed_str.getString(i);
                        resResult[i] = resResult[i].replace("X", "");
                        resResult[i] = resResult[i].replace("x", "");
                    }
                    playerCreditsModel.setDoubleSpeed(resResult);
                } else {
                    playerCreditsModel.setDoubleSpeed(null);
                }

                // Only the literal string "true" hides the back button.
                if (moduleContext.optString("hideBack") != null && moduleContext.optString("hideBack").equals("true")) {
                    playerCreditsModel.setHideBack(true);
                } else {
                    playerCreditsModel.setHideBack(false);
                }
                // mCurrentModel is updated only when parsing reaches here, so show and hide keep
                // the previous model if an exception interrupted it.
                mCurrentModel = playerCreditsModel;
            } catch (Exception e) {
                e.printStackTrace();
                // After a parse error the player still opens with a partly filled model as long as
                // a resource URL was set; only a missing URL aborts the open.
                if (playerCreditsModel.getResourceUrl() == null) {
                    return;
                }
            }
            insertVideoView(playerCreditsModel, moduleContext);
        } else {
            // Audio sessions register the same receiver so broadcast pause and start reach the
            // music listener.
            if (TextUtils.equals(type, "audio")) {
                /*监听网页的广播*/
                if (infoReceiver == null) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("module_method_broadcast");
                    infoReceiver = new InfoReceiver();
                    registerInfoReceiver(intentFilter);
                }
                // The audio service is started first; from Android 8.0 startForegroundService is
                // used, which requires the service to enter the foreground soon after starting.
                Intent audio_intent = new Intent("com.jalnorio.audio.PLAY_ACTION");
                audio_intent.setComponent(VideoConfig.getComponent());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    BaseConstants.mainActivity.startForegroundService(audio_intent);
                } else {
                    BaseConstants.mainActivity.startService(audio_intent);
                }

                AudioPlayBean.DataBean data = new AudioPlayBean.DataBean();
                try {
                    // For m3u8 audio the address is JSON keyed by quality; whichever of 160, LD
                    // and HD appears first in that order in the raw string picks the URL, else SD.
                    // Const.isAli is set before parsing and stays true even when parsing fails and
                    // the raw address is used.
                    if (moduleContext.optString("resourceAddress").contains("m3u8")) {
                        try {
                            Const.isAli = true;

                            JSONObject jsonObject = new JSONObject(moduleContext.optString("resourceAddress"));
                            String url = "";
                            if (moduleContext.optString("resourceAddress").contains("160")) {
                                url = jsonObject.optString("160");
                            } else if (moduleContext.optString("resourceAddress").contains("LD")) {
                                url = jsonObject.optString("LD");
                            } else if (moduleContext.optString("resourceAddress").contains("HD")) {
                                url = jsonObject.optString("HD");
                            } else {
                                url = jsonObject.optString("SD");
                            }

                            AudioPlayBean.DataBean.AudioM3U8Info audioM3U8Info =
                                    DataFactory.getInstanceByJson(AudioPlayBean.DataBean.AudioM3U8Info.class,
                                            moduleContext.optString("resourceAddress"));
                            data.setAudioM3U8Info(audioM3U8Info);

                            audioM3U8Info = data.getAudioM3U8Info();
                            data.setAudioM3U8Info(audioM3U8Info);
                            data.setResourceURL(url);
                        } catch (Exception e1) {
                            data.setResourceURL(moduleContext.optString("resourceAddress"));
                        }
                    } else {
                        // Non-m3u8 JSON addresses prefer HD, then LD, SD and 160 last, an order
                        // different from the m3u8 branch; on a parse failure Const.isAli is
                        // cleared and the raw address becomes the URL.
                        if (!moduleContext.optString("resourceAddress").contains("m3u8") && (moduleContext.optString("resourceAddress").contains("160")
                                || moduleContext.optString("resourceAddress").contains("HD") ||
                                moduleContext.optString("resourceAddress").contains("LD") || moduleContext.optString("resourceAddress").contains("SD"))) {
                            try {
                                Const.isAli = true;

                                JSONObject jsonObject = new JSONObject(moduleContext.optString("resourceAddress"));
                                String url = "";
                                if (moduleContext.optString("resourceAddress").contains("HD")) {
                                    url = jsonObject.optString("HD");
                                } else if (moduleContext.optString("resourceAddress").contains("LD")) {
                                    url = jsonObject.optString("LD");
                                } else if (moduleContext.optString("resourceAddress").contains("SD")) {
                                    url = jsonObject.optString("SD");
                                } else {
                                    url = jsonObject.optString("160");
                                }

                                AudioPlayBean.DataBean.AudioM3U8Info audioM3U8Info =
                                        DataFactory.getInstanceByJson(AudioPlayBean.DataBean.AudioM3U8Info.class,
                                                moduleContext.optString("resourceAddress"));
                                data.setAudioM3U8Info(audioM3U8Info);

                                audioM3U8Info = data.getAudioM3U8Info();
                                data.setAudioM3U8Info(audioM3U8Info);
                                data.setResourceURL(url);
                            } catch (Exception e1) {
                                Const.isAli = false;
                                data.setResourceURL(moduleContext.optString("resourceAddress"));
                            }
                        } else {
                            Const.isAli = false;
                            data.setResourceURL(moduleContext.optString("resourceAddress"));
                        }
                    }

                    data.setCourseID(moduleContext.optString("courseID"));
                    data.setItemID(moduleContext.optString("itemID"));
                    data.setTitle(moduleContext.optString("title"));
                    data.setImageURL(moduleContext.optString("imageURL"));
                    data.setType(moduleContext.optString("type"));
                    data.setAutoplay(moduleContext.optBoolean("autoplay"));
                    // dataBean is replaced only after every field is set, so an exception above
                    // leaves the previous track in place, and the Preparing bundle below carries
                    // that one.
                    dataBean = data;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The bundle carries the track under INFO with index 0, as a single-item play
                // request.
                final Bundle mbundle = new Bundle();
                mbundle.putSerializable("INFO", dataBean);
                mbundle.putInt("index", 0);
                // The Handler posts to the calling thread's Looper; Preparing is sent 600 ms after
                // the service start request above.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Preparing, mbundle);
                    }
                }, 600);
            }
        }
    }

    /**
     * Starts every existing video view, credits players included, without the isPaused and
     * foreground checks the broadcast start path applies.
     */
    public void jsmethod_start(UZModuleContext moduleContext) {
        if (TextUtils.equals(type, "video")) {
            if (mBigVideoPlayView != null) {
                mBigVideoPlayView.startPlay();
            }
            if (mBigVideoPlayViewTitle != null) {
                mBigVideoPlayViewTitle.startPlay();
            }

            if (mAliBigVideoPlayViewTitle != null) {
                mAliBigVideoPlayViewTitle.startPlay();
            }
            if (mAliBigVideoPlayView != null) {
                mAliBigVideoPlayView.startPlay();
            }

        } else {
            if (TextUtils.equals(type, "audio")) {
                // Audio start is passed to the music listener as a Playing state.
                Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Playing, new Bundle());
            }
        }
    }

    /**
     * Pauses every existing video view, or sends Paused to the music listener for audio.
     */
    public void jsmethod_pause(UZModuleContext moduleContext) {
        if (TextUtils.equals(type, "video")) {
            if (mBigVideoPlayView != null) {
                mBigVideoPlayView.pause();
            }
            if (mBigVideoPlayViewTitle != null) {
                mBigVideoPlayViewTitle.pause();
            }
            if (mAliBigVideoPlayViewTitle != null) {
                mAliBigVideoPlayViewTitle.pause();
            }
            if (mAliBigVideoPlayView != null) {
                mAliBigVideoPlayView.pause();
            }
        } else {
            if (TextUtils.equals(type, "audio")) {
                Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Paused, new Bundle());
            }
        }
    }

    /**
     * Slides each main player open using the current model's rect height, passing "time" as the
     * animation duration when given; without a model or rect it skips the animation and just makes
     * the view visible. It also clears ThreeVideoIsShow so broadcast commands reach the player
     * again.
     */
    public void jsmethod_show(UZModuleContext moduleContext) {
        String showAnimTime = moduleContext.optString("time");
        if (TextUtils.equals(type, "video")) {
            if (mBigVideoPlayView != null) {
                if (mCurrentModel != null) {
                    if (mCurrentModel.getRect() != null) {
                        if (TextUtils.isEmpty(showAnimTime)) {
                            HiddenAnimUtils.newInstance(mContext, mBigVideoPlayView, (int) mCurrentModel.getRect().getH()).openAnim(mBigVideoPlayView);
                        } else {
                            HiddenAnimUtils.newInstance(mContext, mBigVideoPlayView, (int) mCurrentModel.getRect().getH()).openAnim(mBigVideoPlayView, Long.parseLong(showAnimTime));
                        }
                        VideoConfig.videoShow = true;
                    }
                }
                mBigVideoPlayView.setVisibility(View.VISIBLE);
                BaseConstants.ThreeVideoIsShow = false;
            }
            if (mAliBigVideoPlayView != null) {
                if (mCurrentModel != null) {
                    if (mCurrentModel.getRect() != null) {
                        if (TextUtils.isEmpty(showAnimTime)) {
                            HiddenAnimUtils.newInstance(mContext, mAliBigVideoPlayView, (int) mCurrentModel.getRect().getH()).openAnim(mAliBigVideoPlayView);
                        } else {
                            HiddenAnimUtils.newInstance(mContext, mAliBigVideoPlayView, (int) mCurrentModel.getRect().getH()).openAnim(mAliBigVideoPlayView, Long.parseLong(showAnimTime));
                        }
                        VideoConfig.videoShow = true;
                    }
                }
                mAliBigVideoPlayView.setVisibility(View.VISIBLE);
                BaseConstants.ThreeVideoIsShow = false;
            }
        } else {
            // For audio only the mini player's visibility changes; nothing happens if it has not
            // been opened.
            if (TextUtils.equals(type, "audio")) {
                if (jalnorioAudioView != null) {
                    jalnorioAudioView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Mirrors jsmethod_show but only animates: without a current model or rect the main views stay
     * as they are, and visibility is never set directly here.
     */
    public void jsmethod_hide(UZModuleContext moduleContext) {
        String hideAnimTime = moduleContext.optString("time");
        if (TextUtils.equals(type, "video")) {
            if (mBigVideoPlayView != null) {
                if (mCurrentModel != null) {
                    if (mCurrentModel.getRect() != null) {
                        if (TextUtils.isEmpty(hideAnimTime)) {
                            HiddenAnimUtils.newInstance(mContext, mBigVideoPlayView, (int) mCurrentModel.getRect().getH()).closeAnimate(mBigVideoPlayView);
                        } else {
                            HiddenAnimUtils.newInstance(mContext, mBigVideoPlayView, (int) mCurrentModel.getRect().getH()).closeAnimate(mBigVideoPlayView, Long.parseLong(hideAnimTime));
                        }
                        VideoConfig.videoShow = false;
                    }
                }
            }
            if (mAliBigVideoPlayView != null) {
                if (mCurrentModel != null) {
                    if (mCurrentModel.getRect() != null) {
                        if (TextUtils.isEmpty(hideAnimTime)) {
                            HiddenAnimUtils.newInstance(mContext, mAliBigVideoPlayView, (int) mCurrentModel.getRect().getH()).closeAnimate(mAliBigVideoPlayView);
                        } else {
                            HiddenAnimUtils.newInstance(mContext, mAliBigVideoPlayView, (int) mCurrentModel.getRect().getH()).closeAnimate(mAliBigVideoPlayView, Long.parseLong(hideAnimTime));
                        }
                        VideoConfig.videoShow = false;
                    }
                }
            }
        } else {
            // Audio hide uses GONE, so the mini player gives up its layout space until
            // jsmethod_show.
            if (TextUtils.equals(type, "audio")) {
                if (jalnorioAudioView != null) {
                    jalnorioAudioView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Video closes through removeVideoPlayView. For audio it sets Const.isDestory, drops the
     * track, removes the mini player and finally sends Stop, so the floating view is gone before
     * the listener stops playback.
     */
    public void jsmethod_close(UZModuleContext moduleContext) {
        if (TextUtils.equals(type, "video")) {
            removeVideoPlayView();
        } else {
            if (TextUtils.equals(type, "audio")) {
                Const.isDestory = true;
                dataBean = null;
                removeSuspensionBox(new Bundle());
                Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Stop, new Bundle());
            }
        }
    }

    /**
     * Layout updates reach the snap window only after jsmethod_initSnap has run and while the app
     * is in the foreground.
     */
    public void jsmethod_updateLayout(UZModuleContext moduleContext) {
        if (BaseConstants.isSnapInited && BaseConstants.isAppOnForeground) {
            FloatWindowManager.getInstance().updateLayout(moduleContext);
        }
    }

    /**
     * Seconds from JS become milliseconds for the players: 30 is sent as 30000. Audio receives the
     * same millisecond value as a string under "progress".
     */
    public void jsmethod_seekTo(UZModuleContext moduleContext) {
        int progress = moduleContext.optInt("seconds");
        if (TextUtils.equals(type, "video")) {
            if (mBigVideoPlayView != null) {
                mBigVideoPlayView.seekTo(progress * 1000);
            }
            if (mAliBigVideoPlayView != null) {
                mAliBigVideoPlayView.seekTo(progress * 1000);
            }
        } else {
            if (TextUtils.equals(type, "audio")) {
                Bundle bundle = new Bundle();
                bundle.putString("progress", String.valueOf(progress * 1000));
                Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Seekbar, bundle);
            }
        }
    }

    /**
     * Fullscreen is judged from the activity orientation, not from the view; if both main views
     * exist, two success callbacks are sent, one per view.
     */
    public void jsmethod_isFullScreen(UZModuleContext moduleContext) {
        if (mBigVideoPlayView != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("id", mBigVideoPlayView.getItemID());
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    object.put("isFullScreen", true);
                } else {
                    object.put("isFullScreen", false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(object, false);
        }
        if (mAliBigVideoPlayView != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("id", mAliBigVideoPlayView.getItemID());
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    object.put("isFullScreen", true);
                } else {
                    object.put("isFullScreen", false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.success(object, false);
        }
    }

    /**
     * Requests the opposite orientation to the current one, unless the player was opened in
     * horizontal-screen mode.
     */
    public void jsmethod_toggleFullScreen(UZModuleContext moduleContext) {
        if (BaseConstants.isHorizontalScreen) {
            return;
        }
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Only audio handles speed changes, passed to the listener as a string under "speed"; for
     * video the call is ignored.
     */
    public void jsmethod_setDoubleSpeed(UZModuleContext moduleContext) {
        double speed = moduleContext.optDouble("speed");
        if (TextUtils.equals(type, "audio")) {
            Bundle bundle = new Bundle();
            bundle.putString("speed", String.valueOf(speed));
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Speed, bundle);
        }
    }

    /**
     * Video durations come from the view in milliseconds and are divided by 1000 for JS; audio
     * duration is passed as AudioPlayService returns it.
     */
    public void jsmethod_getTotalTime(UZModuleContext moduleContext) {
        if (TextUtils.equals(type, "video")) {
            if (mBigVideoPlayView != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("id", mBigVideoPlayView.getItemID());
                    object.put("totalTime", mBigVideoPlayView.getDurition() / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object, false);
            }
            if (mAliBigVideoPlayView != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("id", mAliBigVideoPlayView.getItemID());
                    object.put("totalTime", mAliBigVideoPlayView.getDurition() / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object, false);
            }
        } else {
            if (TextUtils.equals(type, "audio")) {
                JSONObject object = new JSONObject();
                try {
                    object.put("id", AudioPlayService.getItemID());
                    object.put("totalTime", AudioPlayService.getPlayDuration());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object, false);
            }
        }
    }

    /**
     * Current position follows the same rule: video milliseconds divided by 1000, audio value as
     * the service gives it.
     */
    public void jsmethod_getCurrentTime(UZModuleContext moduleContext) {
        if (TextUtils.equals(type, "video")) {
            if (mBigVideoPlayView != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("id", mBigVideoPlayView.getItemID());
                    object.put("currentTime", mBigVideoPlayView.getCurrentPosition() / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object, false);
            }
            if (mAliBigVideoPlayView != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("id", mAliBigVideoPlayView.getItemID());
                    object.put("currentTime", mAliBigVideoPlayView.getCurrentPosition() / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object, false);
            }
        } else {
            if (TextUtils.equals(type, "audio")) {
                JSONObject object = new JSONObject();
                try {
                    object.put("id", AudioPlayService.getItemID());
                    object.put("currentTime", AudioPlayService.getPlayCurrentPostion());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object, false);
            }
        }
    }

    /**
     * Reports "play" when the player says it is playing and "pause" for every other state.
     */
    public void jsmethod_getPlayState(UZModuleContext moduleContext) {
        if (TextUtils.equals(type, "video")) {
            if (mBigVideoPlayView != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("id", mBigVideoPlayView.getItemID());
                    object.put("playState", mBigVideoPlayView.isPlaying() ? "play" : "pause");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object, false);
            }
            if (mAliBigVideoPlayView != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("id", mAliBigVideoPlayView.getItemID());
                    object.put("playState", mAliBigVideoPlayView.isPlaying() ? "play" : "pause");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object, false);
            }
        } else {
            if (TextUtils.equals(type, "audio")) {
                JSONObject object = new JSONObject();
                try {
                    object.put("id", AudioPlayService.getItemID());
                    object.put("playState", AudioPlayService.getPlayStatus() ? "play" : "pause");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(object, false);
            }
        }
    }

    /**
     * Registers state callbacks that forward each player state to JS with the item id. When a main
     * player reports "7", a foot clip exists and is not skipped, the event is held back: the main
     * view is hidden, the foot clip is inserted and hooked, and JS gets "7" only after the foot
     * finishes. In picture-in-picture that case returns without sending anything.
     */
    public void jsmethod_playerEventListener(UZModuleContext moduleContext) {
        if (TextUtils.equals(type, "video")) {
            if (mBigVideoPlayView != null) {
                mBigVideoPlayView.setCallBackState(new JalnorioVideoView.CallBackState() {
                    @Override
                    public void call_back_state(String itemID, String state) {
                        if (state.equals("7") && BaseConstants.hasVideoFoot && !BaseConstants.isSkippedFoot) {
                            if(BaseConstants.isInPip){
                                return;
                            }
                            // The visibility change is posted to the UI thread; the foot insertion
                            // after it runs directly on the callback's thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mBigVideoPlayView != null) {
                                        mBigVideoPlayView.setVisibility(View.GONE);
                                    }
                                }
                            });
                            BaseConstants.isPlayingVideoFoot = true;
                            // mPlayerCreditsModel is static and set only by
                            // jsmethod_setPlayerCredits, so this path relies on that call having
                            // run for this video.
                            insertVideoViewTitle(mPlayerCreditsModel, null, false);
                            // The new credits view needs its own listener, so
                            // playerTitleEventListener is run again for it.
                            playerTitleEventListener(moduleContext);
                        } else {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("id", mBigVideoPlayView.getItemID());
                                object.put("state", state);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            moduleContext.success(object, false);
                        }
                    }
                });
            }
            if (mAliBigVideoPlayView != null) {
                mAliBigVideoPlayView.setCallBackState(new AliJalnorioVideoView.CallBackState() {
                    @Override
                    public void call_back_state(String itemID, String state) {
                        if (state.equals("7") && BaseConstants.hasVideoFoot && !BaseConstants.isSkippedFoot) {
                            if(BaseConstants.isInPip){
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAliBigVideoPlayView != null) {
                                        mAliBigVideoPlayView.setVisibility(View.GONE);
                                    }
                                }
                            });
                            BaseConstants.isPlayingVideoFoot = true;
                            insertVideoViewTitle(mPlayerCreditsModel, null, false);
                            playerTitleEventListener(moduleContext);
                        } else {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("id", mAliBigVideoPlayView.getItemID());
                                object.put("state", state);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            moduleContext.success(object, false);
                        }
                    }
                });
            }
        } else {
            if (TextUtils.equals(type, "audio")) {
                // Audio state callbacks are sent with the service's current item id rather than
                // the aid argument.
                AudioPlayService.setCallBackState(new AudioPlayService.CallBackState() {
                    @Override
                    public void call_state(String aid, String state) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("id", AudioPlayService.getItemID());
                            object.put("state", state);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        moduleContext.success(object, false);
                    }
                });
            }
        }
        // Also hooks any credits player already present, such as the head clip started by
        // jsmethod_setPlayerCredits before this listener was set.
        playerTitleEventListener(moduleContext);
    }

    /**
     * Hooks each existing credits player so that when it reports "8" it is stopped, removed and
     * discarded, and the main player is shown again and, after a head clip, started. After a foot
     * clip JS receives the "7" that the main listener held back. Both head and foot flags are
     * cleared at the end, so one credits run resets the cycle.
     */
    private void playerTitleEventListener(UZModuleContext moduleContext) {
        if (BaseConstants.hasVideoFoot || BaseConstants.hasVideoHead) {
            if (mBigVideoPlayViewTitle != null) {
                mBigVideoPlayViewTitle.setCallBackState(new JalnorioVideoViewTitle.CallBackState() {
                    @Override
                    public void call_back_state(String itemID, String state) {
                        if (state.equals("8")) {
                            // When head or foot skipping is on, a state 0 event goes to the
                            // setPlayerCredits context, with isHead 0 after a head clip and 1
                            // after a foot clip; if neither clip condition holds, only state 0 is
                            // sent.
                            if (BaseConstants.isSkippedHead || BaseConstants.isSkippedFoot) {
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("state", 0);
                                    if(BaseConstants.isSkippedHead && BaseConstants.isPlayingVideoHead){
                                        Log.d("TAG", "call_back_state: 1111");
                                        object.put("isHead", 0);
                                    }
                                    if(BaseConstants.isSkippedFoot && BaseConstants.isPlayingVideoFoot){
                                        Log.d("TAG", "call_back_state: 2222");
                                        object.put("isHead", 1);
                                    }
                                    if (static_moduleContext != null) {
                                        static_moduleContext.success(object, false);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // id comes from whichever main player exists, the plain player
                                    // checked last, and is sent with the held-back state 7.
                                    String id = "";
                                    if (mBigVideoPlayViewTitle != null) {
                                        mBigVideoPlayViewTitle.stop();
                                        removeViewFromCurWindow(mBigVideoPlayViewTitle);
                                        mBigVideoPlayViewTitle.setVisibility(View.GONE);
                                        mBigVideoPlayViewTitle.removeFragment();
                                    }
                                    if (mAliBigVideoPlayView != null) {
                                        id = mAliBigVideoPlayView.getItemID();
                                        // With the head skipped, a head clip just finished and no
                                        // seek offset, the main player shows its notice layout.
                                        if(BaseConstants.isSkippedHead && BaseConstants.isPlayingVideoHead && seekTime == 0){
                                            mAliBigVideoPlayView.visableNoticeLayout(true);
                                        }
                                        mAliBigVideoPlayView.setVisibility(View.VISIBLE);
                                        if (BaseConstants.isPlayingVideoHead) {
                                            mAliBigVideoPlayView.startPlay();
                                        }
                                        // The credits reference is cleared inside the main-player
                                        // branches, so it stays set when no main player exists.
                                        mBigVideoPlayViewTitle = null;
                                    }
                                    if (mBigVideoPlayView != null) {
                                        id = mBigVideoPlayView.getItemID();
                                        if(BaseConstants.isSkippedHead && BaseConstants.isPlayingVideoHead && seekTime == 0){
                                            mBigVideoPlayView.visableNoticeLayout(true);
                                        }
                                        mBigVideoPlayView.setVisibility(View.VISIBLE);
                                        if(BaseConstants.isPlayingVideoHead){
                                            mBigVideoPlayView.startPlay();
                                        }
                                        mBigVideoPlayViewTitle = null;
                                    }
                                    if (BaseConstants.isPlayingVideoFoot) {
                                        JSONObject object = new JSONObject();
                                        try {
                                            object.put("id", id);
                                            object.put("state", "7");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        moduleContext.success(object, false);
                                    }
                                    BaseConstants.isPlayingVideoHead = false;
                                    BaseConstants.isPlayingVideoFoot = false;
                                }
                            });
                        }
                    }
                });
            }
            // Same flow for the Ali credits player, except the forwarded state 7 carries the
            // credits player's own itemID.
            if (mAliBigVideoPlayViewTitle != null) {
                mAliBigVideoPlayViewTitle.setCallBackState(new AliJalnorioVideoViewTitle.CallBackState() {
                    @Override
                    public void call_back_state(String itemID, String state) {
                        if (state.equals("8")) {
                            if (BaseConstants.isSkippedHead || BaseConstants.isSkippedFoot) {
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("state", 0);
                                    if(BaseConstants.isSkippedHead && BaseConstants.isPlayingVideoHead){
                                        Log.d("TAG", "call_back_state: 1111");
                                        object.put("isHead", 0);
                                    }
                                    if(BaseConstants.isSkippedFoot && BaseConstants.isPlayingVideoFoot){
                                        Log.d("TAG", "call_back_state: 2222");
                                        object.put("isHead", 1);
                                    }
                                    if (static_moduleContext != null) {
                                        Log.d("TAG", "call_back_state: 3333");
                                        static_moduleContext.success(object, false);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAliBigVideoPlayViewTitle != null) {
                                        mAliBigVideoPlayViewTitle.stop();
                                        removeViewFromCurWindow(mAliBigVideoPlayViewTitle);
                                        mAliBigVideoPlayViewTitle.setVisibility(View.GONE);
                                        mAliBigVideoPlayViewTitle.removeFragment();
                                    }
                                    if (mAliBigVideoPlayView != null) {
                                        if(BaseConstants.isSkippedHead && BaseConstants.isPlayingVideoHead && seekTime == 0){
                                            mAliBigVideoPlayView.visableNoticeLayout(true);
                                        }
                                        mAliBigVideoPlayView.setVisibility(View.VISIBLE);
                                        if (BaseConstants.isPlayingVideoHead) {
                                            mAliBigVideoPlayView.startPlay();
                                        }
                                        mAliBigVideoPlayViewTitle = null;
                                    }
                                    if (mBigVideoPlayView != null) {
                                        if(BaseConstants.isSkippedHead && BaseConstants.isPlayingVideoHead && seekTime == 0){
                                            mBigVideoPlayView.visableNoticeLayout(true);
                                        }
                                        mBigVideoPlayView.setVisibility(View.VISIBLE);
                                        if(BaseConstants.isPlayingVideoHead){
                                            mBigVideoPlayView.startPlay();
                                        }
                                        mAliBigVideoPlayViewTitle = null;
                                    }
                                    if (BaseConstants.isPlayingVideoFoot) {
                                        JSONObject object = new JSONObject();
                                        try {
                                            object.put("id", itemID);
                                            object.put("state", "7");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        moduleContext.success(object, false);
                                    }
                                    BaseConstants.isPlayingVideoHead = false;
                                    BaseConstants.isPlayingVideoFoot = false;
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Forwards each time tick from the active player to JS with its id; the time arrives as a
     * string and is passed through unchanged, so units are whatever the player reports.
     */
    public void jsmethod_currentTimeEventListener(UZModuleContext moduleContext) {
        if (TextUtils.equals(type, "video")) {
            if (mBigVideoPlayView != null) {
                mBigVideoPlayView.setCallBackTime(new JalnorioVideoView.CallBackTime() {
                    @Override
                    public void call_back_time(String vid, final String time) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("id", vid);
                            object.put("currentTime", time);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        moduleContext.success(object, false);
                    }
                });
            }
            if (mAliBigVideoPlayView != null) {
                mAliBigVideoPlayView.setCallBackTime(new AliJalnorioVideoView.CallBackTime() {
                    @Override
                    public void call_back_time(String vid, final String time) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("id", vid);
                            object.put("currentTime", time);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        moduleContext.success(object, false);
                    }
                });
            }
        } else {
            if (TextUtils.equals(type, "audio")) {
                AudioPlayService.setCallBackTime(new AudioPlayService.CallBackTime() {
                    @Override
                    public void call_Time(String aid,final String time) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("id", aid);
                            object.put("currentTime", time);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        moduleContext.success(object, false);
                    }
                });
            }
        }
    }

    /**
     * Only stores the context and prepares the close payload with the current item id; the event
     * is sent later when onController receives 20022, and the stored id is not refreshed if
     * another item opens in between.
     */
    public void jsmethod_closeEventListener(UZModuleContext moduleContext) {
        VideoConfig.moduleContext = moduleContext;
        if (TextUtils.equals(type, "video")) {
            if (mBigVideoPlayView != null) {
                closeEventResult = new JSONObject();
                try {
                    closeEventResult.put("id", mBigVideoPlayView.getItemID());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (mAliBigVideoPlayView != null) {
                closeEventResult = new JSONObject();
                try {
                    closeEventResult.put("id", mAliBigVideoPlayView.getItemID());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (TextUtils.equals(type, "audio")) {
                closeEventResult = new JSONObject();
                try {
                    closeEventResult.put("id", AudioPlayService.getItemID());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the floating mini player for audio; video sessions ignore the call.
     */
    public void jsmethod_openPlayerMini(UZModuleContext moduleContext) {
        if (TextUtils.equals(type, "audio")) {
            openSuspensionBox(new Bundle());
        }
    }

    /**
     * isShow is the hint's current shown state, as passed in by callers: true starts the hide
     * animation, which ends with the panel and arrow gone, but only when mCanCloseContent is set;
     * false starts the show animation, ending visible. Each end callback updates
     * FloatWindowManager's shown flag, which the coverage button passes back in on the next tap.
     */
    public void contentAnimation(final View view, boolean isShow) {
        Animation mAnimation;
        if (isShow) {
            if (mCanCloseContent) {
                mAnimation = AnimationUtils.loadAnimation(BaseConstants.mainActivity, R.anim.anim_praise_or_comment_in);
                mLlContent.startAnimation(mAnimation);
                mAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mLlContent.setVisibility(View.GONE);
                        iv_arrow.setVisibility(View.GONE);
                        FloatWindowManager.getInstance().setIsContentTextShow(false);
                    }
                });
            }
        } else {
            mAnimation = AnimationUtils.loadAnimation(BaseConstants.mainActivity, R.anim.anim_praise_or_comment_out);
            mLlContent.startAnimation(mAnimation);
            mAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLlContent.setVisibility(View.VISIBLE);
                    // The arrow is shown only in portrait once the panel is visible.
                    if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        iv_arrow.setVisibility(View.GONE);
                    } else {
                        iv_arrow.setVisibility(View.VISIBLE);
                    }
                    FloatWindowManager.getInstance().setIsContentTextShow(true);
                }
            });
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    /**
     * Repeat of an animation that uses this module as its listener cancels the capture countdown
     * and drops both timer objects.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
        if (mFaceDetectionTask != null) {
            mFaceDetectionTask.cancel();
            mFaceDetectionTask = null;
        }
        if (mFaceDetectionTimer != null) {
            mFaceDetectionTimer.cancel();
            mFaceDetectionTimer = null;
        }
    }

    /**
     * Computes size and margins, then routes the model: a URL containing m3u8, or any other URL
     * with transcode type "1", goes to AliBigVideoPlayView, the rest to BigVideoPlayView. Each
     * view is created once, wired to skip-event, picture-in-picture and snap callbacks and
     * inserted; later calls only pass new data. While a head clip plays the main view gets its
     * data but stays hidden and paused.
     */
    private void insertVideoView(VideoItemModel model, UZModuleContext moduleContext) {
        // Landscape fills the window. Portrait spans the width with the rect height, or 210 when
        // the rect is missing or its height is 0 or less, and takes margins from the rect's x and
        // y, truncated at the decimal point: y "64.5" gives topInfo 64.
        if (BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                BaseConstants.mainActivity.getRequestedOrientation() ==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            w = ViewGroup.LayoutParams.MATCH_PARENT;
            h = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            w = ViewGroup.LayoutParams.MATCH_PARENT;
            if (model.getRect() != null && model.getRect().getH() > 0) {
                h = (int) model.getRect().getH();
            } else {
                h = 210;
            }
            if (model.getRect() != null && model.getRect().getY() != null && model.getRect().getY().contains(".")) {
                String topInfoStr = model.getRect().getY();
                String[] split = topInfoStr.split("\\.");
                topInfo = Integer.parseInt(split[0]);
            } else {
                topInfo = model.getRect() == null || model.getRect().getY() == null ? 0 : Integer.parseInt(model.getRect().getY());
            }
            leftInfo = model.getRect() == null || model.getRect().getX() == null ? 0 : Integer.parseInt(model.getRect().getX().split("\\.")[0]);
        }
        if (model.getResourceUrl().contains("m3u8")) {
            if (mAliBigVideoPlayView == null) {
                mAliBigVideoPlayView = new AliBigVideoPlayView(context(), model.isHideBack());
                // A fresh view shows its notice layout only when the head is skipped and playback
                // starts at 0.
                if (BaseConstants.isSkippedHead) {
                    if(seekTime == 0){
                        mAliBigVideoPlayView.visableNoticeLayout(true);
                    }
                }
                mAliBigVideoPlayView.setBigVideoView(mAliBigVideoPlayView);
                // Skip events from the player go to the setPlayerCredits context as state plus
                // isHead 0 for head or 1 for foot; without that context they are dropped.
                mAliBigVideoPlayView.setObtainState(new AliJalnorioVideoView.ObtainState() {
                    @Override
                    public void obtainState(int state,boolean isHead) {
                        Log.d("TAG", "obtainState111111111: "+state+isHead);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("state", state);
                            object.put("isHead", isHead ? 0:1);
                            if (static_moduleContext != null) {
                                static_moduleContext.success(object, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The picture-in-picture window is a shared singleton, so each newly created main
                // view rebinds its close and return buttons; close pauses both main players before
                // moving the view back into the page.
                PIPWindowManager.getInstance().getIvClose().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mBigVideoPlayView != null) {
                            mBigVideoPlayView.pause();
                        }
                        if (mAliBigVideoPlayView != null) {
                            mAliBigVideoPlayView.pause();
                        }
                        PIPReturnView(mAliBigVideoPlayView);
                    }
                });
                // Return moves the player back and, when the app is in the background, launches
                // EntranceActivity with ACTION_MAIN so the app comes to the front.
                PIPWindowManager.getInstance().getIvReturn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PIPReturnView(mAliBigVideoPlayView);
                        if (BaseConstants.isAppOnForeground == false) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(BaseConstants.mainActivity.getPackageName(),
                                    EntranceActivity.class.getName()));
                            intent.setAction(Intent.ACTION_MAIN);
                            startActivity(intent);
                        }
                    }
                });

                // Screen toggles are passed on only once the snap window has been set up.
                mAliBigVideoPlayView.setToogleScreen(new AliBigVideoPlayView.toogleScreen() {
                    @Override
                    public void toogleScreen(int screen) {
                        if (!BaseConstants.isSnapInited) {
                            return;
                        }
                        FloatWindowManager.getInstance().snapToogleScreen(screen, false);
                    }
                });

                // The cast to MarginLayoutParams holds because RelativeLayout.LayoutParams extends
                // it.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                    layoutParams = new RelativeLayout.LayoutParams(layoutParams);
                }
                // Landscape keeps the left margin but drops the top one.
                if (BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                        BaseConstants.mainActivity.getRequestedOrientation() ==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(leftInfo, 0, 0, 0);
                } else {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(leftInfo, topInfo, 0, 0);
                }
                insertViewToCurWindow(mAliBigVideoPlayView, layoutParams);
                // During a head clip the view is hidden and paused right after getting data;
                // playerTitleEventListener shows and starts it when the head finishes.
                if (BaseConstants.isPlayingVideoHead) {
                    mAliBigVideoPlayView.setData(model);
                    mAliBigVideoPlayView.setVisibility(View.GONE);
                    mAliBigVideoPlayView.pause();
                } else {
                    mAliBigVideoPlayView.setData(model);
                }
            } else {
                if (BaseConstants.isPlayingVideoHead) {
                    mAliBigVideoPlayView.setData(model);
                    mAliBigVideoPlayView.setVisibility(View.GONE);
                    mAliBigVideoPlayView.pause();
                } else {
                    mAliBigVideoPlayView.setData(model);
                }
            }
            // Clearing ThreeVideoIsShow lets InfoReceiver commands act on the player again.
            BaseConstants.ThreeVideoIsShow = false;
            VideoConfig.videoShow = true;
        } else if (!model.getResourceUrl().contains("m3u8") && model.getTranscodeType().equals("1")) {
            // Repeats the Ali setup for non-m3u8 sources marked transcode type "1", including mp4
            // URLs that openPlayer forced to "1".
            if (mAliBigVideoPlayView == null) {
                mAliBigVideoPlayView = new AliBigVideoPlayView(context(), model.isHideBack());
                if (BaseConstants.isSkippedHead) {
                    if(seekTime == 0){
                        mAliBigVideoPlayView.visableNoticeLayout(true);
                    }
                }
                mAliBigVideoPlayView.setBigVideoView(mAliBigVideoPlayView);
                mAliBigVideoPlayView.setObtainState(new AliJalnorioVideoView.ObtainState() {
                    @Override
                    public void obtainState(int state,boolean isHead) {
                        Log.d("TAG", "obtainState111111111: "+state+isHead);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("state", state);
                            object.put("isHead", isHead ? 0:1);
                            if (static_moduleContext != null) {
                                static_moduleContext.success(object, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                PIPWindowManager.getInstance().getIvClose().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mBigVideoPlayView != null) {
                            mBigVideoPlayView.pause();
                        }
                        if (mAliBigVideoPlayView != null) {
                            mAliBigVideoPlayView.pause();
                        }
                        PIPReturnView(mAliBigVideoPlayView);
                    }
                });
                PIPWindowManager.getInstance().getIvReturn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PIPReturnView(mAliBigVideoPlayView);
                        if (BaseConstants.isAppOnForeground == false) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(BaseConstants.mainActivity.getPackageName(),
                                    EntranceActivity.class.getName()));
                            intent.setAction(Intent.ACTION_MAIN);
                            startActivity(intent);
                        }
                    }
                });

                mAliBigVideoPlayView.setToogleScreen(new AliBigVideoPlayView.toogleScreen() {
                    @Override
                    public void toogleScreen(int screen) {
                        if (!BaseConstants.isSnapInited) {
                            return;
                        }
                        FloatWindowManager.getInstance().snapToogleScreen(screen, false);
                    }
                });

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                    layoutParams = new RelativeLayout.LayoutParams(layoutParams);
                }
                if (BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                        BaseConstants.mainActivity.getRequestedOrientation() ==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(leftInfo, 0, 0, 0);
                } else {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(leftInfo, topInfo, 0, 0);
                }

                insertViewToCurWindow(mAliBigVideoPlayView, layoutParams);
                if (BaseConstants.isPlayingVideoHead) {
                    mAliBigVideoPlayView.setData(model);
                    mAliBigVideoPlayView.setVisibility(View.GONE);
                    mAliBigVideoPlayView.pause();
                } else {
                    mAliBigVideoPlayView.setData(model);
                }
            } else {
                if (BaseConstants.isPlayingVideoHead) {
                    mAliBigVideoPlayView.setData(model);
                    mAliBigVideoPlayView.setVisibility(View.GONE);
                    mAliBigVideoPlayView.pause();
                } else {
                    mAliBigVideoPlayView.setData(model);
                }
            }
            BaseConstants.ThreeVideoIsShow = false;
            VideoConfig.videoShow = true;
        } else {
            // Plain-player path for all other sources, wired the same way as the Ali view.
            if (mBigVideoPlayView == null) {
                mBigVideoPlayView = new BigVideoPlayView(context(), model.isHideBack());
                if (BaseConstants.isSkippedHead) {
                    if (seekTime == 0) {
                        mBigVideoPlayView.visableNoticeLayout(true);
                    }
                }
                mBigVideoPlayView.setBigVideoView(mBigVideoPlayView);
                mBigVideoPlayView.setObtainState(new JalnorioVideoView.ObtainState() {
                    @Override
                    public void obtainState(int state, boolean isHead) {
                        Log.d("TAG", "obtainState111111111: " + state + isHead);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("state", state);
                            object.put("isHead", isHead ? 0 : 1);
                            if (static_moduleContext != null) {
                                static_moduleContext.success(object, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                PIPWindowManager.getInstance().getIvClose().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mBigVideoPlayView != null) {
                            mBigVideoPlayView.pause();
                        }
                        if (mAliBigVideoPlayView != null) {
                            mAliBigVideoPlayView.pause();
                        }
                        PIPReturnView(mBigVideoPlayView);
                    }
                });

                PIPWindowManager.getInstance().getIvReturn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PIPReturnView(mBigVideoPlayView);
                        if (BaseConstants.isAppOnForeground == false) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(BaseConstants.mainActivity.getPackageName(),
                                    EntranceActivity.class.getName()));
                            intent.setAction(Intent.ACTION_MAIN);
                            startActivity(intent);
                        }
                    }
                });

                mBigVideoPlayView.setToogleScreen(new BigVideoPlayView.toogleScreen() {
                    @Override
                    public void toogleScreen(int screen) {
                        if (!BaseConstants.isSnapInited) {
                            return;
                        }
                        FloatWindowManager.getInstance().snapToogleScreen(screen, false);
                    }
                });

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                    layoutParams = new RelativeLayout.LayoutParams(layoutParams);
                }
                if (BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                        BaseConstants.mainActivity.getRequestedOrientation() ==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(leftInfo, 0, 0, 0);
                } else {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(leftInfo, topInfo, 0, 0);
                }

                insertViewToCurWindow(mBigVideoPlayView, layoutParams);
                // Unlike the Ali views, the plain player is paused after setData in both cases, so
                // it waits for a start call even outside a head clip.
                if (BaseConstants.isPlayingVideoHead) {
                    mBigVideoPlayView.setData(model);
                    mBigVideoPlayView.pause();
                    mBigVideoPlayView.setVisibility(View.GONE);
                } else {
                    mBigVideoPlayView.setData(model);
                    mBigVideoPlayView.pause();
                }
            } else {
                if (BaseConstants.isPlayingVideoHead) {
                    mBigVideoPlayView.setData(model);
                    mBigVideoPlayView.pause();
                    mBigVideoPlayView.setVisibility(View.GONE);
                } else {
                    mBigVideoPlayView.setData(model);
                    mBigVideoPlayView.pause();
                }
            }
            BaseConstants.ThreeVideoIsShow = false;
            VideoConfig.videoShow = true;
        }
    }

    /**
     * Moves a player back from the picture-in-picture window into the page. The fixed back button
     * is shown unless the player is fullscreen; the view is removed from PIPWindowManager, its
     * drag handling is dropped, and it is re-inserted at full display size when fullscreen or at
     * the saved w, h, leftInfo and topInfo otherwise.
     */
    private void PIPReturnView(View view) {
        if (mAliBigVideoPlayView != null) {
            if (mAliBigVideoPlayView.isFullScreen_()) {
                mAliBigVideoPlayView.getFixed_back_to().setVisibility(View.GONE);
            } else {
                mAliBigVideoPlayView.getFixed_back_to().setVisibility(View.VISIBLE);
            }
        }
        if (mBigVideoPlayView != null) {
            if (mBigVideoPlayView.isFullScreen()) {
                mBigVideoPlayView.getFixed_back_to().setVisibility(View.GONE);
            } else {
                mBigVideoPlayView.getFixed_back_to().setVisibility(View.VISIBLE);
            }
        }
        if (view != null) {
            PIPWindowManager.getInstance().removeViewLayout(view);
            view.setLongClickable(false);
            view.setOnTouchListener(null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
            ViewGroup.MarginLayoutParams marginParams;
            // RelativeLayout.LayoutParams is already a MarginLayoutParams, so marginParams is the
            // same object and the margins set below apply to layoutParams.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                marginParams = layoutParams;
            } else {
                marginParams = new ViewGroup.MarginLayoutParams(layoutParams);
            }
            // When both main views exist the Ali check runs last, so its fullscreen state decides
            // the final size.
            if (mBigVideoPlayView != null) {
                if (mBigVideoPlayView.isFullScreen()) {
                    layoutParams.height = DisplayUtils.getInstance(BaseConstants.mainActivity).getDpiH(BaseConstants.mainActivity);
                    layoutParams.width = DisplayUtils.getInstance(BaseConstants.mainActivity).getDpiW(BaseConstants.mainActivity);
                    marginParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.width = w;
                    layoutParams.height = h;
                    marginParams.setMargins(leftInfo, topInfo, 0, 0);
                }
            }
            if (mAliBigVideoPlayView != null) {
                if (mAliBigVideoPlayView.isFullScreen()) {
                    layoutParams.height = DisplayUtils.getInstance(BaseConstants.mainActivity).getDpiH(BaseConstants.mainActivity);
                    layoutParams.width = DisplayUtils.getInstance(BaseConstants.mainActivity).getDpiW(BaseConstants.mainActivity);
                    marginParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.width = w;
                    layoutParams.height = h;
                    marginParams.setMargins(leftInfo, topInfo, 0, 0);
                }
            }
            // In picture-in-picture the re-insert is posted with no delay, so it runs after the
            // current click handling; isInPip is cleared below before it runs. Each view's PiP
            // layout is hidden first, and re-insertion is skipped while
            // BaseConstants.isInOfflinePip is set.
            if (BaseConstants.isInPip) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAliBigVideoPlayView != null) {
                            mAliBigVideoPlayView.gone_pipLayout();
                        }
                        if (mBigVideoPlayView != null) {
                            mBigVideoPlayView.gone_pipLayout();
                        }
                        if (!BaseConstants.isInOfflinePip) {
                            insertViewToCurWindow(view, layoutParams);
                        }
                    }
                }, 0);
            } else {
                insertViewToCurWindow(view, layoutParams);
            }
        }
        BaseConstants.isInPip = false;
    }

    /**
     * Places a credits clip with the same geometry rules as insertVideoView. The clip to play is
     * copied into the model's videoHeaderURL slot, so after a foot insert the shared
     * mPlayerCreditsModel holds the foot URL as its header. URLs containing m3u8 or ending in mp4
     * use AliBigVideoPlayViewTitle, URLs ending in json use BigVideoPlayViewTitle, others create
     * nothing.
     */
    private void insertVideoViewTitle(VideoItemModel data, UZModuleContext moduleContext, boolean isStart) {
        if (BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                BaseConstants.mainActivity.getRequestedOrientation() ==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            w = ViewGroup.LayoutParams.MATCH_PARENT;
            h = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            w = ViewGroup.LayoutParams.MATCH_PARENT;
            if (data.getRect() != null && data.getRect().getH() > 0) {
                h = (int) data.getRect().getH();
            } else {
                h = 210;
            }
            if (data.getRect() != null && data.getRect().getY() != null && data.getRect().getY().contains(".")) {
                String topInfoStr = data.getRect().getY();
                String[] split = topInfoStr.split("\\.");
                topInfo = Integer.parseInt(split[0]);
            } else {
                topInfo = data.getRect() == null || data.getRect().getY() == null ? 0 : Integer.parseInt(data.getRect().getY());
            }
            leftInfo = data.getRect() == null || data.getRect().getX() == null ? 0 : Integer.parseInt(data.getRect().getX().split("\\.")[0]);
        }

        if (isStart) {
            // Assigning the header to itself leaves the head URL in place for the start case.
            data.setVideoHeaderURL(data.getVideoHeaderURL());
        } else {
            data.setVideoHeaderURL(data.getVideoFootURL());
        }
        // Operator precedence groups this as (not empty and contains m3u8) or (ends with mp4).
        if (!TextUtils.isEmpty(data.getVideoHeaderURL()) && data.getVideoHeaderURL().contains("m3u8") || data.getVideoHeaderURL().endsWith("mp4")) {
            if (mAliBigVideoPlayViewTitle == null) {
                mAliBigVideoPlayViewTitle = new AliBigVideoPlayViewTitle(context(), data.isHideBack());
                mAliBigVideoPlayViewTitle.setBigVideoView(mAliBigVideoPlayViewTitle);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                    layoutParams = new RelativeLayout.LayoutParams(layoutParams);
                }
                if (BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                        BaseConstants.mainActivity.getRequestedOrientation() ==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(leftInfo, 0, 0, 0);
                } else {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(leftInfo, topInfo, 0, 0);
                }
                insertViewToCurWindow(mAliBigVideoPlayViewTitle, layoutParams);
                mAliBigVideoPlayViewTitle.setData(data);
                // Screen toggles from a credits player are ignored.
                mAliBigVideoPlayViewTitle.setToogleScreen(new AliBigVideoPlayViewTitle.toogleScreen() {
                    @Override
                    public void toogleScreen(int screen) {

                    }
                });
            } else {
                mAliBigVideoPlayViewTitle.setData(data);
            }
        } else if (!TextUtils.isEmpty(data.getVideoHeaderURL()) && data.getVideoHeaderURL().endsWith("json")) {
            if (mBigVideoPlayViewTitle == null) {
                mBigVideoPlayViewTitle = new BigVideoPlayViewTitle(context(), data.isHideBack());
                mBigVideoPlayViewTitle.setBigVideoView(mBigVideoPlayViewTitle);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                    layoutParams = new RelativeLayout.LayoutParams(layoutParams);
                }
                if (BaseConstants.mainActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                        BaseConstants.mainActivity.getRequestedOrientation() ==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(leftInfo, 0, 0, 0);
                } else {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(leftInfo, topInfo, 0, 0);
                }

                insertViewToCurWindow(mBigVideoPlayViewTitle, layoutParams);
                mBigVideoPlayViewTitle.setData(data);
                mBigVideoPlayViewTitle.setToogleScreen(new BigVideoPlayViewTitle.toogleScreen() {
                    @Override
                    public void toogleScreen(int screen) {

                    }
                });
            } else {
                mBigVideoPlayViewTitle.setData(data);
            }
        }
    }

    /**
     * Removes, destroys and nulls each existing player view. Credits players always go; main
     * players are kept while isInPip is set, so a player in picture-in-picture survives close
     * commands.
     */
    private void removeVideoPlayView() {
        if (mBigVideoPlayView != null && !BaseConstants.isInPip) {
            removeViewFromCurWindow(mBigVideoPlayView);
            mBigVideoPlayView.onDestroy();
            mBigVideoPlayView = null;
        }

        if (mBigVideoPlayViewTitle != null) {
            removeViewFromCurWindow(mBigVideoPlayViewTitle);
            mBigVideoPlayViewTitle.onDestroy();
            mBigVideoPlayViewTitle = null;
        }
        if (mAliBigVideoPlayViewTitle != null) {
            removeViewFromCurWindow(mAliBigVideoPlayViewTitle);
            mAliBigVideoPlayViewTitle.onDestroy();
            mAliBigVideoPlayViewTitle = null;
        }

        if (mAliBigVideoPlayView != null && !BaseConstants.isInPip) {
            removeViewFromCurWindow(mAliBigVideoPlayView);
            mAliBigVideoPlayView.onDestroy();
            mAliBigVideoPlayView = null;
        }
    }

    /**
     * The flag-taking overload exists from Android 13 (API 33); RECEIVER_NOT_EXPORTED keeps
     * broadcasts from other apps out of this receiver.
     */
    private void registerInfoReceiver(IntentFilter intentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(infoReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(infoReceiver, intentFilter);
        }
    }

    /**
     * The "value" argument must be a JSON object whose "param" string is passed to
     * MediaSimpleActivity as Play_info; malformed JSON is only logged and nothing opens.
     */
    public void jsmethod_openVideoPlayerKit(UZModuleContext moduleContext) {
        String param = initParams(moduleContext);
        try {
            JSONObject jsonObject = new JSONObject(param);
            param = jsonObject.getString("param");
            Intent intent = new Intent(getContext(), MediaSimpleActivity.class);
            intent.putExtra("Play_info", param);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls within 800 ms of the last accepted one are ignored. A "value" with a param JSON string
     * supplies spaceURL and courseID; without it they are read from the call arguments.
     * lastClickTime is updated even if parsing fails.
     */
    public void jsmethod_openCourseSpaceKit(UZModuleContext moduleContext) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 800) {
            String param = initParams(moduleContext);
            if (!TextUtils.isEmpty(param)) {
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    param = jsonObject.getString("param");
                    jsonObject = new JSONObject(param);
                    addMediaPlayerFragment(jsonObject.getString("spaceURL"), jsonObject.getString("courseID"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                addMediaPlayerFragment(moduleContext.optString("spaceURL"), moduleContext.optString("courseID"));
            }
            lastClickTime = currentTime;
        }
    }

    /**
     * Builds a ResDownloadBean from the course, section and title arguments and uses its JSON as
     * the lookup key: downloaded content opens offline through offlineOfCheck, anything else opens
     * the download detail screen.
     */
    public void jsmethod_downloadResourcesKit(UZModuleContext moduleContext) {
        initParams(moduleContext);
        String nodeId = moduleContext.optString("task_info");
        String courseId = moduleContext.optString("courseId_info");
        String sectionId = moduleContext.optString("sectionId_info");
        String courseName = moduleContext.optString("title_info");

        ResDownloadBean resDownloadBean = new ResDownloadBean();
        resDownloadBean.setCourseID(courseId);
        resDownloadBean.setId(sectionId);
        resDownloadBean.setTitle(courseName);
        String paramsJson = DataFactory.objToJson(resDownloadBean);

        try {
            // Parsing paramsJson here means a malformed key skips both paths and is only logged.
            JSONObject paramJsonObject = new JSONObject(paramsJson);
            boolean isDownloaded = ResDownloadManager.getInstanceManager(mContext).isDownloaded(paramsJson, "");
            if (isDownloaded) {
                offlineOfCheck(paramsJson);
            } else {
                actionStatus(paramsJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jsmethod_openOfflineCenterKit(UZModuleContext moduleContext) {
        initParams(moduleContext);
        mContext.startActivity(new Intent(mContext, DownLoadCenterActivity.class));
    }

    private void actionStatus(String paramsJson) {
        Intent intent = new Intent(mContext, DownloadDetailActivity.class);
        intent.putExtra("download_info", paramsJson);
        mContext.startActivity(intent);
    }


    /**
     * Picks a viewer by the stored node type. Video opens an offline player chosen from the task
     * URL; audio pauses other players, starts the audio service with the stored track and opens
     * the mini player; any other type is previewed as a local file by its task id.
     */
    private void offlineOfCheck(String paramsJson) {
        // The caller already checked this; the toast branch covers a node that is not marked
        // downloaded at this point.
        boolean isContainResInfo = ResDownloadManager.getInstanceManager(mContext).isDownloaded(paramsJson, "");
        if (isContainResInfo) {
            MCDownloadVideoNode taskNode = ResDownloadManager.getInstanceManager(mContext).getTaskNode(paramsJson, "");
            if (taskNode.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE)) {
                DownloadTask downloadTask = MCDownloadHelper.getInstance().getDownloadTaskById(taskNode.getTaskId());
                //根据下载地址判断 json 还是其他格式
                Intent intent;
                // No task found, or a URL without json, selects AliMediaOfflineActivity.
                if (downloadTask != null && downloadTask.getUrl().contains("json")) {
                    intent = new Intent(mContext, MediaOfflineActivity.class);
                } else {
                    intent = new Intent(mContext, AliMediaOfflineActivity.class);
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("task_info", taskNode.getTaskId());
                bundle.putSerializable("courseId_info", taskNode.getCourseId());
                bundle.putSerializable("sectionId_info", taskNode.getSectionId());
                bundle.putSerializable("title_info", taskNode.getCourseName());
                intent.putExtra("INFO", bundle);
                mContext.startActivity(intent);
            } else if (taskNode.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_AUDIO_TYPE)) {
                // The pause broadcast reaches InfoReceiver so a running video or audio player
                // stops before offline audio starts.
                Intent intent = new Intent();
                intent.putExtra("MODULE_METHOD", "pause");
                intent.setAction("module_method_broadcast");
                mContext.sendBroadcast(intent);

                Intent audio_intent = new Intent("com.jalnorio.audio.PLAY_ACTION");
                audio_intent.setComponent(VideoConfig.getComponent());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    BaseConstants.mainActivity.startForegroundService(audio_intent);
                } else {
                    BaseConstants.mainActivity.startService(audio_intent);
                }
                AudioPlayBean.DataBean data = new AudioPlayBean.DataBean();
                try {
                    data.setResourceURL(taskNode.getDownloadUrl());
                    data.setCourseID(taskNode.getCourseId());
                    data.setItemID(taskNode.getSectionId());
                    data.setTitle(taskNode.getCourseName());
                    data.setImageURL(taskNode.getCourseImageUrl());
                    data.setAutoplay(true);
                    dataBean = data;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bundle mbundle = new Bundle();
                mbundle.putSerializable("INFO", dataBean);
                mbundle.putInt("index", 0);
                // Preparing is sent at once here, without the 600 ms delay used by
                // jsmethod_openPlayer.
                Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Preparing, mbundle);
                openSuspensionBox(new Bundle());
            } else {
                String resLocalPath = taskNode.getTaskId();
                FileUtil.resPreview(mContext, resLocalPath);
            }
        } else {
            Toast.makeText(mContext, "已添加下载，请在离线中心查看", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the audio service before parsing, so it runs even when the param JSON is invalid;
     * such errors are dropped without logging.
     */
    public void jsmethod_openAudioPlayerKit(UZModuleContext moduleContext) {
        Intent audio_intent = new Intent("com.jalnorio.audio.PLAY_ACTION");
        audio_intent.setComponent(VideoConfig.getComponent());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(audio_intent);
        } else {
            mContext.startService(audio_intent);
        }
        String param = initParams(moduleContext);
        try {
            JSONObject jsonObject = new JSONObject(param);
            param = jsonObject.getString("param");
            jsonObject = new JSONObject(param);
            openView(jsonObject.getString("audioURL"), "");
        } catch (Exception e) {
        }
    }

    /**
     * Picks data[index] from the playlist, so index 2 prepares the third entry, and sends it to
     * the listener with that index.
     */
    public void jsmethod_audioPlayerListKit(UZModuleContext context) {
        String param = initParams(context);
        try {
            JSONObject jsonObject = new JSONObject(param);
            param = jsonObject.getString("param");
            if (!TextUtils.isEmpty(param)) {
                playBean = DataFactory.getInstanceByJson(AudioPlayBean.class, param);
                if (playBean != null) {
                    int currentIndex = playBean.getIndex();
                    dataBean = playBean.getData().get(currentIndex);
                    final Bundle mbundle = new Bundle();
                    mbundle.putSerializable("INFO", dataBean);
                    mbundle.putInt("index", currentIndex);
                    Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Preparing, mbundle);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The mini player opens only when the service has a current track and dataBean is set.
     */
    public void jsmethod_audioPlayerMinimizeKit(UZModuleContext moduleContext) {
        initParams(moduleContext);
        Bundle bundle = new Bundle();
        if (AudioPlayService.getCurrentPlayInfo() != null && dataBean != null) {
            openSuspensionBox(bundle);
        }
    }

    /**
     * Status "0" pauses before the mini player is removed; any other status removes it without
     * pausing. Parse errors skip everything silently.
     */
    public void jsmethod_audioPlayerDestroyKit(UZModuleContext context) {
        String param = initParams(context);
        try {
            JSONObject jsonObject = new JSONObject(param);
            param = jsonObject.getString("param");
            JSONObject jsonObject2 = new JSONObject(param);
            if (TextUtils.equals("0", jsonObject2.getString("status"))) {
                if (Tools.getInstance().musicListener != null) {
                    Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Paused, new Bundle());
                }
            }
            removeSuspensionBox(new Bundle());
        } catch (Exception e) {
        }
    }

    /**
     * Stores the three record URLs in VideoConfig and shared preferences. A cookie containing
     * UNTYXLCOOKIE is saved as given; otherwise, when learnRecordUrl is set, the cookie stored for
     * that URL is read through CookieUtil and saved instead.
     */
    public void jsmethod_setRecord(UZModuleContext context) {
        String saveBreakpointUrl = context.optString("saveBreakpointUrl");
        VideoConfig.saveBreakpointUrl = saveBreakpointUrl;
        SharedPreferencesUtil.saveStringData(mContext, "saveBreakpointUrl", saveBreakpointUrl);

        String learnRecordUrl = context.optString("learnRecordUrl");
        VideoConfig.learnRecordUrl = learnRecordUrl;
        SharedPreferencesUtil.saveStringData(mContext, "learnRecordUrl", learnRecordUrl);

        String queryRecordUrl = context.optString("queryRecordUrl");
        VideoConfig.queryRecordUrl = queryRecordUrl;
        SharedPreferencesUtil.saveStringData(mContext, "queryRecordUrl", queryRecordUrl);

        // loginId is replaced from BaseConstants, overriding the value initParams derived.
        VideoConfig.loginId = BaseConstants.LoginId;
        String cookie = context.optString("cookie");
        if (cookie != null && cookie.contains("UNTYXLCOOKIE")) {
            SharedPreferencesUtil.saveStringData(mContext, "cookie", cookie);
        } else {
            if (!TextUtils.isEmpty(VideoConfig.learnRecordUrl)) {
                cookie = CookieUtil.getCookie(mContext, VideoConfig.learnRecordUrl);
                SharedPreferencesUtil.saveStringData(mContext, "cookie", cookie);
            }
        }
    }

    /**
     * Snap setup runs only in the foreground; isSnapInited then gates jsmethod_siteSnapHint,
     * jsmethod_updateLayout, screen toggles and the camera result callback.
     */
    public void jsmethod_initSnap(UZModuleContext moduleContext) {
        if (!BaseConstants.isAppOnForeground) {
            return;
        }
        BaseConstants.isSnapInited = true;
        mFaceDetectionInitModuleContext = moduleContext;
        showSnap(moduleContext);
    }

    public void jsmethod_closeSnap(UZModuleContext moduleContext) {
        if (!BaseConstants.isAppOnForeground) {
            return;
        }
        destroySnap();
    }

    /**
     * Pushes the full audio player with the URL as Play_info and sets
     * VideoConfig.audioFragmentIsPush, which makes jumpToAudioFragment pop back instead of
     * attaching a fragment.
     */
    private void openView(String audioUrl, String courseID) {
        Bundle bundle = new Bundle();
        bundle.putString("Play_info", audioUrl);
        if (!TextUtils.isEmpty(courseID)) {
            bundle.putString("courseId", courseID);
        }
        ScreenManager.pushScreen(AudioPlayerFragment.class, bundle);
        VideoConfig.audioFragmentIsPush = true;
    }

    /**
     * The instance is kept for onKeyback, while ScreenManager is given its class and the same
     * bundle.
     */
    public void addMediaPlayerFragment(String spaceURL, String courseID) {
        Bundle bundle = new Bundle();
        bundle.putString("Play_info", spaceURL);
        bundle.putString("courseID", courseID);
        mediaAndWebFragment = MediaAndWebFragment.getInstance(bundle);
        ScreenManager.pushScreen(mediaAndWebFragment.getClass(), bundle);
    }

    /**
     * Routes codes sent through the UZModuleListener interface: several forward an event to the
     * web page, others manage the mini player, audio service or player views. Codes not listed are
     * ignored.
     */
    @Override
    public void onController(int controllerType, Bundle bundle) {
        if (controllerType == 20001) {
            setEventCallNativePage(bundle);
        } else if (controllerType == 20002) {
            openSuspensionBox(bundle);
        } else if (controllerType == 20003) {
            removeSuspensionBox(bundle);
        } else if (controllerType == 20004) {
            destroyAudioPlayer(bundle);
        } else if (controllerType == 20005) {
            testOpenAudioPlayer(bundle);
        } else if (controllerType == 20006) {
            // Reads the top back-stack entry at count minus 1, so it needs a non-empty back stack;
            // when the top is TabBar nothing happens.
            String backTopFragment = BaseConstants.fragmentManager.getBackStackEntryAt(BaseConstants.fragmentManager.getBackStackEntryCount() - 1).getName();
            if (!TextUtils.equals(backTopFragment, "com.jalnorio.webkit.wtymainframekit.fragment.TabBar")) {
                jumpToAudioFragment(bundle);
                removeSuspensionBox(bundle);
            }
        } else if (controllerType == 20007) {
            setEventCallMothed("openThreeVideoKit", bundle);
        } else if (controllerType == 20011) {
            setEventCallMothed("openLiveKit", bundle);
        } else if (controllerType == 20012) {
            setEventCallMothed("openLiveWatch", bundle);
        } else if (controllerType == 20008) {
            setEventCallMothed("invokeAPICloud", bundle);
        } else if (controllerType == 20010) {
            // The page is notified before the player views are removed.
            setEventCallMothed("closePlayerKit", bundle);
            removeVideoPlayView();
        } else if (controllerType == 20009) {
            // Runs the "param" string as script in the page.
            execScript(null, null, bundle.getString("param"));
        } else if (controllerType == 20022) {
            // Sends whatever closeEventResult holds, as prepared by jsmethod_closeEventListener.
            if (VideoConfig.moduleContext != null) {
                VideoConfig.moduleContext.success(closeEventResult, false);
            }
        } else if (controllerType == 20023) {
            if (mBigVideoPlayView != null) {
                mBigVideoPlayView.bringToFront();
            }
            if (mAliBigVideoPlayView != null) {
                mAliBigVideoPlayView.bringToFront();
            }
        } else if (controllerType == 20023) {
            if (mAliBigVideoPlayView != null) {
                mAliBigVideoPlayView.bringToFront();
            }
        } else if (controllerType == 20024) {
            removeVideoPlayView();
        }
    }

    /**
     * Wraps the bundle's "param" string as {"param": ...} and sends it as the named event to the
     * web page.
     */
    private void setEventCallMothed(String method, Bundle bundle) {
        String jsonParams = bundle.getString("param");
        try {
            JSONObject object = new JSONObject();
            object.put("param", jsonParams);
            sendEventToHtml5(method, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the audio service, then pushes the full player with the bundle's url and courseId.
     */
    private void testOpenAudioPlayer(Bundle bundle) {
        Intent audio_intent = new Intent("com.jalnorio.audio.PLAY_ACTION");
        audio_intent.setComponent(VideoConfig.getComponent());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(audio_intent);
        } else {
            mContext.startService(audio_intent);
        }
        String audioUrl = bundle.getString("url");
        String courseID = bundle.getString("courseId");
        openView(audioUrl, courseID);
    }

    /**
     * Pops back when the audio fragment was pushed or a detail browser is on top; otherwise
     * attaches the detached audioPlayerFragment created by hideAudioFragment, which must already
     * exist, and marks it as not hidden.
     */
    private void jumpToAudioFragment(Bundle intent) {
        final String backTopFragment = BaseConstants.fragmentManager.getBackStackEntryAt(BaseConstants.fragmentManager.getBackStackEntryCount() - 1).getName();
        if (VideoConfig.audioFragmentIsPush || TextUtils.equals(backTopFragment, "com.jalnorio.wtyvideoplayerkit.fragment.DetailBrowserFragment")) {
            ScreenManager.pullScreen();
        } else {
            Bundle bundle = new Bundle();
            if (playBean != null) {
                bundle.putString("Play_info", playBean.getAudioURL());
                bundle.putString("courseId", playBean.getCourseID());
            }
            FragmentTransaction fragmentTransaction = mContext.getFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.addToBackStack(audioPlayerFragment.getClass().getName());
            fragmentTransaction.attach(audioPlayerFragment);
            fragmentTransaction.commit();
            BaseConstants.audioFragmentIsHidden = false;
        }
    }

    /**
     * Forwards the bundle's WEB_INFO string to the page as an openNativeWebPageKit event.
     */
    private void setEventCallNativePage(Bundle bundle) {
        String jsonParams = bundle.getString("WEB_INFO");
        try {
            JSONObject object = new JSONObject();
            object.put("param", jsonParams);
            sendEventToHtml5("openNativeWebPageKit", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the current track in the bundle under play_info and reads an optional play_config JSON
     * whose "bottom" string sets the bottom margin: "80" gives 80, default 51. The first call
     * creates and inserts a full-window JalnorioAudioView; later calls only pass it the new
     * bundle.
     */
    private void openSuspensionBox(Bundle bundle) {
        bundle.putSerializable("play_info", dataBean);
        int mbottom = 51;
        String play_config = bundle.getString("play_config");
        if (!TextUtils.isEmpty(play_config)) {
            try {
                JSONObject object = new JSONObject(play_config);
                mbottom = Integer.parseInt(object.getString("bottom"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jalnorioAudioView == null) {
            jalnorioAudioView = new JalnorioAudioView(mContext);
            jalnorioAudioView.setBundleInfo(bundle);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.bottomMargin = mbottom;
            insertViewToCurWindow(jalnorioAudioView, layoutParams);
        } else {
            jalnorioAudioView.setBundleInfo(bundle);
        }
    }

    /**
     * Detaches and releases the mini player, then hands music callbacks back to the full audio
     * fragment when one exists; does nothing if no mini player is open.
     */
    private void removeSuspensionBox(Bundle bundle) {
        if (jalnorioAudioView != null) {
            removeViewFromCurWindow(jalnorioAudioView);
            jalnorioAudioView.release();
            jalnorioAudioView = null;
            if (audioPlayerFragment != null) {
                Tools.getInstance().setMusicCallViewListener(audioPlayerFragment);
            }
        }
    }

    /**
     * Clears the track, removes the mini player and stops the audio service by its component.
     */
    private void destroyAudioPlayer(Bundle bundle) {
        dataBean = null;
        removeSuspensionBox(bundle);
        Intent intent = new Intent();
        intent.setComponent(VideoConfig.getComponent());
        mContext.stopService(intent);
    }

    /**
     * Initialises the float window with the JS arguments, caches its child views, and wires the
     * coverage button to toggle the hint and the camera to return a captured frame. Only one frame
     * is sent per countdown: timerSchedule sets misFaceDetectionTimerOver at the end, and the
     * first result clears it.
     */
    private void showSnap(UZModuleContext moduleContext) {
        FloatWindowManager.getInstance().init(moduleContext);

        mLlContent = FloatWindowManager.getInstance().getmDisplayView().findViewById(R.id.ll_content);
        mCameraView = FloatWindowManager.getInstance().getmDisplayView().findViewById(R.id.cameraView);
        mIvDefault = FloatWindowManager.getInstance().getmDisplayView().findViewById(R.id.iv_default);
        contentText = FloatWindowManager.getInstance().getmDisplayView().findViewById(R.id.contentText);
        iv_point = FloatWindowManager.getInstance().getmDisplayView().findViewById(R.id.iv_point);
        iv_arrow = FloatWindowManager.getInstance().getmDisplayView().findViewById(R.id.iv_arrow);
        Button btnCoverage = FloatWindowManager.getInstance().getmCoverageDisplayView().findViewById(R.id.btn_coverage);
        btnCoverage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentAnimation(mLlContent, FloatWindowManager.getInstance().getIsContentTextShow());
            }
        });

        mCameraView.setCallScannerResultBack(new DetectCameraView.Call_Scanner4_ResultBack() {
            @Override
            public void call_result_back(String result, int tag) {
                // Results arriving before the countdown ends, or after a previous result was
                // taken, are ignored.
                if (BaseConstants.misFaceDetectionTimerOver) {
                    BaseConstants.misFaceDetectionTimerOver = false;
                    if (BaseConstants.isSnapInited) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("base64", result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mFaceDetectionInitModuleContext.success(object, false);
                        // The captured frame replaces the preview image and the camera stops, on
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mIvDefault.setVisibility(View.VISIBLE);
                                mIvDefault.setImageBitmap(base2Bitmap(result));
                                mCameraView.stopCamera();
                            }
                        });
                    }
                }
            }
        });
        mCameraView.setCameraStatus(new DetectCameraView.CameraStatus() {
            @Override
            public void camera_status(int status) {
                JSONObject object = new JSONObject();
                try {
                    object.put("status", status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 人脸检测悬浮框
     */
    public void jsmethod_siteSnapHint(UZModuleContext moduleContext) {
        // Hints are ignored until jsmethod_initSnap has looked up the window views.
        if (!BaseConstants.isSnapInited) {
            return;
        }
        int snapState = moduleContext.optInt("snapState");
        // A repeat of the current snapState is ignored; destroySnap resets the stored state to 0
        // so any state passes after a restart.
        if (FloatWindowManager.getInstance().getCodeOrigin() == snapState) {
            return;
        }
        FloatWindowManager.getInstance().setCodeOrigin(snapState);
        String hintText = moduleContext.optString("hintText");
        int time = moduleContext.optInt("time");
        // State 1 starts a capture: toast, show hint, start the camera and a countdown. The suffix
        // is the text between the first and second "s" of hintText, so for "10s left" it is "
        // left" and the label reads time plus "s" plus " left".
        if (snapState == 1) {
            if (!BaseConstants.isAppOnForeground) {
                return;
            }
            // When AndroidLiuHaiUtils.isXiaomi() reports true, the toast omits the app-name
            // prefix.
            if (AndroidLiuHaiUtils.isXiaomi()) {
                ToastUtils.showLongByOrientation("即将进行抓拍...", BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            } else {
                ToastUtils.showLongByOrientation(AppUtils.getAppName(context()) + "：即将进行抓拍...", BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            }
            contentAnimation(mLlContent, false);
            FloatWindowManager.getInstance().setIsContentTextShow(true);
            mCameraView.setVisibility(View.VISIBLE);
            mCameraView.initCamera();
            String[] array = hintText.split("s");
            String hintSuffix = array.length > 1 ? array[1] : "";
            contentText.setText(time + "s" + hintSuffix);
            iv_point.setImageResource(R.mipmap.white_point);
            mIvDefault.setVisibility(View.GONE);
            timerSchedule(time, hintSuffix);
            faceDetectioningUI(snapState);
        } else if (snapState == 2) {
            // State 2 keeps the detecting look and shows the hint with a red point, or hides it
            // when the text is empty.
            faceDetectioningUI(snapState);
            if (TextUtils.isEmpty(hintText)) {
                mLlContent.setVisibility(View.GONE);
            } else {
                mLlContent.setVisibility(View.VISIBLE);
                contentText.setText(hintText);
                iv_point.setImageResource(R.mipmap.red_point);
            }
        } else if (snapState == 3 || snapState == 4) {
            // States 3 and 4 show a result, differing only in landscape text colour; state 5 shows
            // the default snapshot image instead.
            faceDetectionSuccessUI(snapState, hintText);
        } else if (snapState == 5) {
            faceDetectionInvalidUI(snapState, hintText);
        }
    }

    /**
     * Keeps the hint open by clearing mCanCloseContent, with yellow text and no arrow in
     * landscape, white text with the arrow in portrait.
     */
    private void faceDetectioningUI(int snapState) {
        mCanCloseContent = false;
        mLlContent.setVisibility(View.VISIBLE);
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentText.setTextColor(context().getResources().getColor(R.color.facedetection_content_yellow));
        } else {
            contentText.setTextColor(Color.WHITE);
        }
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            iv_arrow.setVisibility(View.GONE);
        } else {
            iv_arrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After 3 seconds contentAnimation hides the hint, because mCanCloseContent is true unless a
     * detecting state has reset it by then. The preview becomes 44 dp and centred in landscape or
     * 50 dp in portrait; landscape text is red for 3 and green for 4, portrait text is white.
     */
    private void faceDetectionSuccessUI(int snapState, String hintText) {
        mCanCloseContent = true;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentAnimation(mLlContent, true);
            }
        }, 3000);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvDefault.getLayoutParams();
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.height = DensityUtil.dip2px(context(), 44);
            params.width = DensityUtil.dip2px(context(), 44);
            params.gravity = Gravity.CENTER;
            iv_arrow.setVisibility(View.GONE);
            if (snapState == 3) {
                contentText.setTextColor(context().getResources().getColor(R.color.facedetection_content_red));
            } else if (snapState == 4) {
                contentText.setTextColor(context().getResources().getColor(R.color.facedetection_content_green));
            }
        } else {
            iv_arrow.setVisibility(View.VISIBLE);
            params.height = DensityUtil.dip2px(context(), 50);
            params.width = DensityUtil.dip2px(context(), 50);
            contentText.setTextColor(Color.WHITE);
        }
        mIvDefault.setLayoutParams(params);
        mIvDefault.setVisibility(View.VISIBLE);
        mCameraView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(hintText)) {
            mLlContent.setVisibility(View.GONE);
        } else {
            // A hidden hint is slid back in before the new text is set.
            if(!FloatWindowManager.getInstance().getIsContentTextShow()){
                contentAnimation(mLlContent, FloatWindowManager.getInstance().getIsContentTextShow());
            }
            contentText.setText(hintText);
            iv_point.setImageResource(R.mipmap.white_point);
        }
    }

    /**
     * Same as the success look, but landscape text is always red and the preview is reset to the
     * default snapshot image.
     */
    private void faceDetectionInvalidUI(int snapState, String hintText) {
        mCanCloseContent = true;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentAnimation(mLlContent, true);
            }
        }, 3000);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvDefault.getLayoutParams();
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.height = DensityUtil.dip2px(context(), 44);
            params.width = DensityUtil.dip2px(context(), 44);
            params.gravity = Gravity.CENTER;
            iv_arrow.setVisibility(View.GONE);
            contentText.setTextColor(context().getResources().getColor(R.color.facedetection_content_red));
        } else {
            iv_arrow.setVisibility(View.VISIBLE);
            params.height = DensityUtil.dip2px(context(), 50);
            params.width = DensityUtil.dip2px(context(), 50);
            contentText.setTextColor(Color.WHITE);
        }
        mIvDefault.setLayoutParams(params);
        mIvDefault.setVisibility(View.VISIBLE);
        ImageLoaderUtil.showCircleImage(mIvDefault, R.mipmap.snap_default);
        mCameraView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(hintText)) {
            mLlContent.setVisibility(View.GONE);
        } else {
            if(!FloatWindowManager.getInstance().getIsContentTextShow()){
                contentAnimation(mLlContent, FloatWindowManager.getInstance().getIsContentTextShow());
            }
            contentText.setText(hintText);
            iv_point.setImageResource(R.mipmap.white_point);
        }
    }

    /**
     * Restarts the countdown from time, ticking once per second after a one-second delay. The
     * count stops at 1: for time 3 the label reads 2s then 1s, and on reaching 1 both timer
     * objects are cancelled and misFaceDetectionTimerOver lets the next camera result through.
     */
    private void timerSchedule(int time, String hintText) {
        mFaceDetectionTimerCount = time;
        if (mFaceDetectionTask != null) {
            mFaceDetectionTask.cancel();
        }
        if (mFaceDetectionTimer != null) {
            mFaceDetectionTimer.cancel();
            mFaceDetectionTimer = null;
        }
        mFaceDetectionTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so count and label changes are posted
                // to the UI handler.
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("FaceDetection timer", "run: timer" + mFaceDetectionTimerCount);
                        if (mFaceDetectionTimerCount > 1) {
                            mFaceDetectionTimerCount--;
                        }
                        if (mFaceDetectionTimerCount == 1) {
                            BaseConstants.misFaceDetectionTimerOver = true;
                            if (mFaceDetectionTask != null) {
                                mFaceDetectionTask.cancel();
                                mFaceDetectionTask = null;
                            }
                            if (mFaceDetectionTimer != null) {
                                mFaceDetectionTimer.cancel();
                                mFaceDetectionTimer = null;
                            }
                        }
                        contentText.setText(mFaceDetectionTimerCount + "s" + hintText);
                    }
                });
            }
        };
        mFaceDetectionTimer = new Timer();
        mFaceDetectionTimer.schedule(mFaceDetectionTask, 1000, 1000);
    }

    /**
     * Adds the audio fragment to the container and detaches it in the same transaction, so it
     * exists off-screen for jumpToAudioFragment to attach; later calls only refresh its arguments.
     * playBean must be set before this runs.
     */
    private void hideAudioFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("Play_info", playBean.getAudioURL());
        if (!TextUtils.isEmpty(playBean.getCourseID())) {
            bundle.putString("courseId", playBean.getCourseID());
        }
        if (audioPlayerFragment == null) {
            audioPlayerFragment = AudioPlayerFragment.getInstance();
            audioPlayerFragment.setAudioPlayBean(playBean);
            audioPlayerFragment.setArguments(bundle);
            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            transaction.add(com.jalnorio.webkit.baselib.R.id.viewContainer, audioPlayerFragment, audioPlayerFragment.getClass().getName());
            transaction.detach(audioPlayerFragment);
            transaction.commit();
            VideoConfig.audioFragmentIsPush = false;
            audioPlayerFragment.refreshData = false;
        } else {
            audioPlayerFragment.setAudioArguments(bundle);
            audioPlayerFragment.refreshData = true;
        }
    }

    /**
     * Back removes the course-space fragment's children and pops the shared fragment manager, only
     * after addMediaPlayerFragment has run.
     */
    @Override
    public void onKeyback() {
        if (mediaAndWebFragment != null) {
            mediaAndWebFragment.removeChildFragment();
            VideoConfig.fragmentManager.popBackStack();
        }
    }

    /**
     * Decodes a Base64 image string; returns null when decoding throws or when the bytes are not
     * an image BitmapFactory can read.
     */
    public Bitmap base2Bitmap(String string) {
        byte[] buffer;
        Bitmap bitmap = null;
        try {
            buffer = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Runs when the hosting page is cleaned up: returns a landscape activity to portrait unless
     * isHorizontalScreen, isZHKT or isZHKS is set, clears credits flags, tears down video or audio
     * according to type, clears type and the close context, destroys the snap window and
     * unregisters the receiver.
     */
    @Override
    protected void onClean() {
        super.onClean();
        if(BaseConstants.mainActivity != null && BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !BaseConstants.isHorizontalScreen &&!BaseConstants.isZHKT && !BaseConstants.isZHKS){
            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        removeConst();
        if (TextUtils.equals(type, "video")) {
            removeVideoPlayView();
        } else if (TextUtils.equals(type, "audio")) {
            destroyAudioPlayer(new Bundle());
        }
        // With type null, jsmethods that branch on it do nothing until openPlayer or
        // setPlayerCredits runs again.
        type = null;
        VideoConfig.moduleContext = null;
        destroySnap();
        if (infoReceiver != null) {
            mContext.unregisterReceiver(infoReceiver);
            infoReceiver = null;
        }
    }

    /**
     * Clears both credits-playing flags so a new video does not start in a head or foot state.
     */
    public void removeConst() {
        BaseConstants.isPlayingVideoHead = false;
        BaseConstants.isPlayingVideoFoot = false;
    }

    /**
     * Resets snap state for the next jsmethod_initSnap: code origin 0 lets any snapState past the
     * repeat check, the display view is dropped, the camera and its timer are released and the
     * countdown is cancelled.
     */
    private void destroySnap() {
        BaseConstants.isSnapInited = false;
        FloatWindowManager.getInstance().setCodeOrigin(0);
        FloatWindowManager.getInstance().setIsContentTextShow(false);
        if(FloatWindowManager.getInstance().getmDisplayView()!=null){
            FloatWindowManager.getInstance().setmDisplayViewNull();
        }
        if (mCameraView != null) {
            mCameraView.releaseCamera();
            mCameraView.releaseTimer();
        }
        // 停止计时器
        if (mFaceDetectionTask != null) {
            mFaceDetectionTask.cancel();
            mFaceDetectionTask = null;
        }
        if (mFaceDetectionTimer != null) {
            mFaceDetectionTimer.cancel();
            mFaceDetectionTimer = null;
        }
        mFaceDetectionInitModuleContext = null;
    }

    /**
     * Returns true when a running process named like the package has foreground importance; a null
     * process list counts as background.
     */
    public boolean isAppOnForeground(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        String packageName = activity.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
