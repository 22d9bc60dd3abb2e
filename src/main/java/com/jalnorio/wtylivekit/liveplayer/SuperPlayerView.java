/*
 * Hosts two video surfaces, a full-size one and a small draggable overlay, each driven by one
 * on-demand player and one live player, with controller overlays, a chat list, danmaku and a like
 * animation stacked above them. playWithMode stops everything and decides live or on-demand from
 * the URL. It then binds and starts both players of that kind, refreshes the controllers, and
 * schedules a 3-second timer that restarts both live streams. SDK callbacks reach the two
 * onPlayEvent overloads and are mirrored into the small and large controllers. Controller actions
 * come back through the mVodController object and the button-listener overrides. The shared fields
 * mCurrentPlayType (1 on-demand, 2 live, 3 time-shift), mCurrentPlayState, mPlayMode and
 * teacherScreenIsSmall steer nearly every branch.
 */
package com.jalnorio.wtylivekit.liveplayer;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXBitrateItem;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.baselib.utils.ToastUtils;
import com.jalnorio.wtylivekit.LiveConfig;
import com.jalnorio.wtylivekit.R;
import com.jalnorio.wtylivekit.liveplayer.bean.TCPPTQuestionBean;
import com.jalnorio.wtylivekit.liveplayer.bean.TCPlayImageSpriteInfo;
import com.jalnorio.wtylivekit.liveplayer.bean.TCPlayInfoStream;
import com.jalnorio.wtylivekit.liveplayer.bean.TCVideoConfig;
import com.jalnorio.wtylivekit.liveplayer.controller.TCVodControllerBase;
import com.jalnorio.wtylivekit.liveplayer.controller.TCVodControllerFloat;
import com.jalnorio.wtylivekit.liveplayer.controller.TCVodControllerLarge;
import com.jalnorio.wtylivekit.liveplayer.controller.TCVodControllerSmall;
import com.jalnorio.wtylivekit.liveplayer.controller.TCVodControllerTimer;
import com.jalnorio.wtylivekit.liveplayer.net.LogReport;
import com.jalnorio.wtylivekit.liveplayer.net.SuperVodInfoLoader;
import com.jalnorio.wtylivekit.liveplayer.net.TCHttpURLClient;
import com.zaldevo.base.utils.DensityUtil;
import com.jalnorio.wtylivekit.liveplayer.utils.NetWatcher;
import com.jalnorio.wtylivekit.liveplayer.utils.PlayInfoResponseParser;
import com.jalnorio.wtylivekit.liveplayer.utils.SuperPlayerUtil;
import com.jalnorio.wtylivekit.liveplayer.view.TCVideoQulity;
import com.jalnorio.wtylivekit.liveroom.LiveRoom;
import com.jalnorio.wtylivekit.uzListener.Tools;
import com.jalnorio.wtylivekit.xiaozhibo.common.TCLiveRoomMgr;
import com.jalnorio.wtylivekit.xiaozhibo.common.widget.TCInputTextMsgDialog;
import com.jalnorio.wtylivekit.xiaozhibo.common.widget.danmaku.TCDanmuMgr;
import com.jalnorio.wtylivekit.xiaozhibo.common.widget.like.TCHeartLayout;
import com.jalnorio.wtylivekit.xiaozhibo.danmaku.ui.widget.DanmakuView;
import com.jalnorio.wtylivekit.xiaozhibo.im.TCChatEntity;
import com.jalnorio.wtylivekit.xiaozhibo.im.TCChatMsgListAdapter;
import com.jalnorio.wtylivekit.xiaozhibo.login.TCUserMgr;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the listener for all four players, the large controller's status, button and time
 * callbacks, and the input dialog. Callbacks from the main and the small player therefore arrive
 * at the same methods, which never look at the player argument.
 */
public class SuperPlayerView extends RelativeLayout implements ITXVodPlayListener,
        ITXLivePlayListener,TCInputTextMsgDialog.OnTextSendListener,
        TCVodControllerBase.ControllerStatusListener,
        TCVodControllerLarge.ControllerBtnListener,
        TCVodControllerLarge.ControllerTimeListener {
    private static final String TAG = "SuperVodPlayerView";

    /**
     * Each player kind exists twice. The unsuffixed player renders into mTXCloudVideoView and the
     * _small one into mTXCloudVideoView_small, and most control actions are applied to both so the
     * two streams stay in step.
     */
    private TXVodPlayer mVodPlayer;
    private TXVodPlayer mVodPlayer_small;
    private TXLivePlayer mLivePlayer;
    private TXLivePlayer mLivePlayer_small;
    public TCVodControllerLarge mVodControllerLarge;
    private TCVodControllerSmall mVodControllerSmall;
    private TCVodControllerFloat mVodControllerFloat;
    private TCVodControllerTimer mVodControllerTimer;
    private TXCloudVideoView mTXCloudVideoView;
    private TXCloudVideoView mTXCloudVideoView_small;
    private TXLivePlayConfig mLivePlayConfig;
    private TCVideoConfig mTXVideoConfig;

    private ViewGroup mRootView;

    private Context mContext;
    private TXVodPlayConfig mVodPlayConfig;

    // 屏幕模式：1 窗口，2 全屏，3 悬浮
    private int mPlayMode = 2;
    /**
     * Checked in onRequestPlayMode; while it is true, every play-mode change request is ignored.
     */
    private boolean mLockScreen = false;

    // 当前播放状态：1 播放，2 暂停/停止
    private int mCurrentPlayState = 1;

    /**
     * Set only by isLivePlay, to the RTMP or FLV live type. A later on-demand URL leaves the
     * previous value in place, and the live timer and visiableSmallVideoAndPlay reuse whatever is
     * stored.
     */
    private int mPlayType;

    private boolean mIsMultiBitrateStream;
    private int mSeekPos;                       //切换分辨率或者硬件加速的时候记录位置
    /**
     * Raised by onHWAcceleration for on-demand playback. It is consumed by the first-I-frame event
     * (2003), which seeks back to mSeekPos and then clears the flag, so the restart resumes where
     * the viewer was.
     */
    private boolean mChangeHWAcceleration;
    /**
     * Cleared by every playWithURL, so only the first prepared event (2013) of a new source
     * applies the default bitrate. Later 2013 events only refresh the quality list and leave the
     * viewer's choice alone.
     */
    private boolean mDefaultSet;

    private SuperPlayerModel mCurrentSuperPlayerModel;       //当前的播放视频
    private int mCurrentPlayType;                            //当前播放类型：1 点播，2 直播，3 时移直播

    private WindowManager mWindowManager;   // WindowManager对象
    private WindowManager.LayoutParams mWindowParams;

    private ViewGroup.LayoutParams mLayoutParamWindowMode;      // 窗口模式下的LayoutParams
    private ViewGroup.LayoutParams mLayoutParamFullScreenMode;  // 全屏模式下的LayoutParams
    private RelativeLayout.LayoutParams mVodControllerSmallParams;   // 小窗模式下vod控制层的LayoutParams
    private RelativeLayout.LayoutParams mVodControllerLargeParams;   // 全屏模式下vod控制层的LayoutParams

    private NetWatcher mWatcher;  // 点播和直播时防抖动
    private NetWatcher mWatcher_small;  // 点播和直播时防抖动

    //上报
    private boolean mIsPlayWithFileid;
    /**
     * A value of -1 means no session is being timed. playWithMode stores a start time, and
     * reportPlayTime uploads the elapsed seconds and puts the value back to -1.
     */
    private long mReportLiveStartTime = -1;
    private long mReportVodStartTime = -1;
    //聊天
    private ArrayList<TCChatEntity> mArrayListChatEntity = new ArrayList<>();
    private TCInputTextMsgDialog mInputTextMsgDialog;
    private ListView mListViewMsg;
    private TCChatMsgListAdapter mChatMsgListAdapter;
    private RelativeLayout mRlControllerMsg;
    private LiveRoom mLiveRoom;
    private TCDanmuMgr mDanmuMgr;
    private DanmakuView mDanmuView;
    private TCHeartLayout mHeartLayout;

    /**
     * All three constructors run the same order. Views are inflated first, then the players are
     * created, but no player is bound to a surface until playWithMode calls setPlayerView.
     */
    public SuperPlayerView(Context context) {
        super(context);
        initView(context);
        initVodPlayer(context);
        initLivePlayer(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initVodPlayer(context);
        initLivePlayer(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initVodPlayer(context);
        initLivePlayer(context);
    }

    /**
     * onQuit receives the mode being left (1 when leaving the window for the float, 3 when the
     * float is closed). hideViews is called on entering full screen and showViews on returning to
     * the window.
     */
    public static interface PlayerViewCallback {
        void onQuit(int playerMode);
        void hideViews();
        void showViews();
    }

    private PlayerViewCallback mPlayerViewCallback;


    // 1. 将播放器控制层的控件加载过来
    // 2. 控件监听相应的处理回调
    private void initView(Context context) {
        mContext = context;
        // Inflated without a parent. The root serves only as a source of child views, each of
        // which is detached from it below and re-added directly to this layout.
        mRootView         = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.super_vod_player_view, null);
        mTXCloudVideoView = mRootView.findViewById(R.id.cloud_video_view);
        mTXCloudVideoView_small = mRootView.findViewById(R.id.cloud_video_view_small);
        mVodControllerLarge = mRootView.findViewById(R.id.controller_large);
        mVodControllerSmall = mRootView.findViewById(R.id.controller_small);
        mVodControllerFloat = mRootView.findViewById(R.id.controller_float);
        mVodControllerTimer = mRootView.findViewById(R.id.controller_timer);
        mDanmuView = mRootView.findViewById(R.id.danmakuView);
        mHeartLayout = mRootView.findViewById(R.id.heart_layout);
        mListViewMsg = mRootView.findViewById(R.id.im_msg_listview);
        mRlControllerMsg = mRootView.findViewById(R.id.rl_controller_msg);

        mLiveRoom = TCLiveRoomMgr.getLiveRoom();

        mDanmuMgr = new TCDanmuMgr(mContext);
        mDanmuMgr.setDanmakuView(mDanmuView);

        mChatMsgListAdapter = new TCChatMsgListAdapter(mContext, mListViewMsg, mArrayListChatEntity);
        mListViewMsg.setAdapter(mChatMsgListAdapter);


        mVodControllerSmallParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mVodControllerLargeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // mVodController is a field initializer, and Java runs field initializers before the
        // constructor body that calls initView, so it is already non-null here.
        mVodControllerLarge.setVodController(mVodController);
        mInputTextMsgDialog = new TCInputTextMsgDialog(mContext, R.style.InputDialog);
        mInputTextMsgDialog.setmOnTextSendListener(this);

        // A view can have only one parent, so every child taken from mRootView must be removed
        // from it before addView below, or addView throws IllegalStateException.
        removeAllViews();
        mRootView.removeView(mRlControllerMsg);
        mRootView.removeView(mTXCloudVideoView);
        mRootView.removeView(mTXCloudVideoView_small);
        mRootView.removeView(mVodControllerSmall);
        mRootView.removeView(mVodControllerLarge);
        mRootView.removeView(mVodControllerFloat);
        mRootView.removeView(mVodControllerTimer);


        mVodControllerLarge.setControllerStatusListener(this);
        mVodControllerLarge.setControllerBtnListener(this);
        mVodControllerTimer.setControllerViewListener(mVodControllerLarge);
        mVodControllerLarge.setControllerTimeListener(this);
        initOnTouchListener(mTXCloudVideoView_small);

        // Children added later are drawn on top. The order is the main surface, the controller,
        // the chat panel, the timer, and the small surface topmost so it can be dragged.
        addView(mTXCloudVideoView);
        // mPlayMode starts at 2, so the large controller is the one attached at first. The small
        // controller is only attached later, when onRequestPlayMode switches to window mode.
        if (mPlayMode == 2) {
            addView(mVodControllerLarge);
            mVodControllerLarge.hide();
        } else if (mPlayMode == 1) {
            addView(mVodControllerSmall);
            mVodControllerSmall.hide();
        }
        addView(mRlControllerMsg);
        addView(mVodControllerTimer);


        addView(mTXCloudVideoView_small);

        // This view's own LayoutParams exist only after a parent has attached it, so the capture
        // is posted. Reflection builds the parent's LayoutParams subclass at MATCH_PARENT both
        // ways. If that constructor is missing, the exception is printed, the full-screen params
        // stay null, and full-screen requests then return early.
        post(new Runnable() {
            @Override
            public void run() {
                // The params the view is first laid out with are kept as the window-mode params.
                // While they are null, the switch back to window mode in onRequestPlayMode returns
                // early.
                if (mLayoutParamWindowMode == null) {
                    mLayoutParamWindowMode = getLayoutParams();
                }
                try {
                    Constructor cons = getLayoutParams().getClass().getDeclaredConstructor(int.class, int.class);
                    mLayoutParamFullScreenMode = (ViewGroup.LayoutParams) cons.newInstance(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Changes only the small surface's visibility; the player drawing into it keeps running.
     */
    public void setVisiablePlayer(boolean visiable){
        if(visiable){
            mTXCloudVideoView_small.setVisibility(VISIBLE);
        }else{
            mTXCloudVideoView_small.setVisibility(GONE);
        }
    }

    /**
     * Both on-demand players share one config object: a cache folder under external storage and a
     * cache item limit taken from the global config. Both also get the same render mode, listener
     * and decode setting.
     */
    private void initVodPlayer(Context context) {
        mVodPlayer = new TXVodPlayer(context);
        mVodPlayer_small = new TXVodPlayer(context);
        SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
        mVodPlayConfig = new TXVodPlayConfig();
        mVodPlayConfig.setCacheFolderPath(Environment.getExternalStorageDirectory().getPath()+"/txcache");
        mVodPlayConfig.setMaxCacheItems(prefs.maxCacheItem);
        mVodPlayer.setConfig(mVodPlayConfig);
        mVodPlayer.setRenderMode(prefs.renderMode);
        mVodPlayer.setVodListener(this);
        mVodPlayer.enableHardwareDecode(prefs.enableHWAcceleration);

        mVodPlayer_small.setConfig(mVodPlayConfig);
        mVodPlayer_small.setRenderMode(prefs.renderMode);
        mVodPlayer_small.setVodListener(this);
        mVodPlayer_small.enableHardwareDecode(prefs.enableHWAcceleration);

    }
    /**
     * Both live players share one config object with a fixed 2 s cache, two reconnect attempts 3 s
     * apart, message delivery on and echo cancellation off. Only the main live player is muted
     * here; the small one keeps its sound.
     */
    private void initLivePlayer(Context context) {
        mLivePlayer = new TXLivePlayer(context);
        mLivePlayer_small = new TXLivePlayer(context);
        SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
        mLivePlayConfig = new TXLivePlayConfig();

        HashMap<String, String> headers = new HashMap<>();

        // Every live request carries this fixed Referer header through setHeaders below.
        headers.put("Referer", "qcloud.com");

        //设置 HTTP 头
        mLivePlayConfig.setHeaders(headers);

        //设置播放器缓存时间为2s
        mLivePlayConfig.setCacheTime(2.0f);

        mLivePlayConfig.setConnectRetryCount(2);//设置重试次数
        mLivePlayConfig.setConnectRetryInterval(3);//设置重试间隔
        //使用进入房间消息功能
        mLivePlayConfig.setEnableMessage(true);
        mLivePlayConfig.enableAEC(false);

        //设置静音
        mLivePlayer.setMute(true);

        mLivePlayer.setConfig(mLivePlayConfig);
        mLivePlayer.setRenderMode(prefs.renderMode);
        mLivePlayer.setRenderRotation(0);
        mLivePlayer.setPlayListener(this);
        mLivePlayer.enableHardwareDecode(prefs.enableHWAcceleration);

        mLivePlayer_small.setConfig(mLivePlayConfig);
        mLivePlayer_small.setRenderMode(prefs.renderMode);
        mLivePlayer_small.setRenderRotation(0);
        mLivePlayer_small.setPlayListener(this);
        mLivePlayer_small.enableHardwareDecode(prefs.enableHWAcceleration);
    }

    /**
     * Affects only the large controller's loading indicator.
     */
    public void showLoading(boolean isshow){
        mVodControllerLarge.updateLiveLoadingState(isshow);
    }

    /**
     * Mutes all four players without stopping them. It is called from onDetachedFromWindow, so
     * audio goes silent when the view leaves the window even if playback continues.
     */
    public void setLivePlayerMute(){
        if (mLivePlayer != null) {
            mLivePlayer.setMute(true);
        }
        if (mLivePlayer_small != null) {
            mLivePlayer_small.setMute(true);
        }
        if (mVodPlayer_small != null) {
            mVodPlayer_small.setMute(true);
        }
        if (mVodPlayer != null) {
            mVodPlayer.setMute(true);
        }
    }

    /**
     * stopPlay runs first. It detaches all listeners, closes the previous timing session and
     * uploads its report before the new start time is stored. The play methods below then register
     * the listeners again.
     */
    public void playWithMode(SuperPlayerModel playerModel) {
        //先停掉当前的播放
        stopPlay();
        // isLivePlay also writes mPlayType, so it must run before the mPlayType comparison in the
        // live branch.
        boolean isLivePlay = isLivePlay(playerModel);
        TXCLog.i(TAG, "playWithMode isLivePlay:" + isLivePlay);
        if (isLivePlay) {
            mReportLiveStartTime = System.currentTimeMillis();
            mLivePlayer.setPlayerView(mTXCloudVideoView);
            mLivePlayer_small.setPlayerView(mTXCloudVideoView_small);
            //时移直播
            if (mPlayType == TXLivePlayer.PLAY_TYPE_LIVE_FLV) {
                // For FLV, playback starts first. If there are no alternative URLs, a single-entry
                // quality list (index 2) pointing at videoURL is shown. Otherwise
                // playMultiStreamLiveURL only retunes the cache of the already started players.
                playTimeShiftLiveURL(playerModel);
                if (playerModel.multiVideoURLs == null || playerModel.multiVideoURLs.isEmpty()) {
                    ArrayList<TCVideoQulity> arrayList = new ArrayList<>();
                    TCVideoQulity qulity = new TCVideoQulity();
                    qulity.index = 2;
                    qulity.name = "FHD";
                    qulity.title = "超清";
                    qulity.url  = playerModel.videoURL;
                    arrayList.add(qulity);
                    mVodControllerLarge.setVideoQualityList(arrayList);
                    mVodControllerLarge.updateVideoQulity(qulity);
                } else {
                    playMultiStreamLiveURL(playerModel);
                }
                //普通直播
            } else {
                // RTMP live gets an empty quality list, so the large controller has nothing to
                // switch between.
                ArrayList<TCVideoQulity> arrayList = new ArrayList<>();
                mVodControllerLarge.setVideoQualityList(arrayList);
                playNormalLiveURL(playerModel);
            }
        } else {
            mReportVodStartTime = System.currentTimeMillis();
            mVodPlayer.setPlayerView(mTXCloudVideoView);
            mVodPlayer_small.setPlayerView(mTXCloudVideoView_small);
            // A non-empty URL is played directly. An empty one means the model has to be resolved
            // by file id, which starts playback later from an asynchronous callback.
            if(!TextUtils.isEmpty(playerModel.videoURL)){
                playWithURL(playerModel);
            }else{
                //点播
                playWithFileId(playerModel);
            }
        }
        // 1 点播，2 直播
        mCurrentPlayType = isLivePlay ? 2 : 1;
        // Both controllers get type 1 or 2 here. Type 3 (time-shift) is only reached later through
        // seekTo.
        mVodControllerSmall.updatePlayType(isLivePlay ? 2 : 1);
        mVodControllerLarge.updatePlayType(isLivePlay ? 2 : 1);
        mVodControllerSmall.updateTitle(playerModel.title);
        mVodControllerLarge.updateTitle(playerModel.title);
        mVodControllerSmall.updateVideoProgress(0, 0);
        mVodControllerLarge.updateVideoProgress(0, 0);

        TCPlayImageSpriteInfo spriteInfo = playerModel.imageInfo;
        mVodControllerLarge.updateVttAndImages(spriteInfo);
        mVodControllerLarge.updateKeyFrameDescInfos(playerModel.keyFrameDescInfos);

        // Scheduled on both the live and the on-demand path. Every 3 s, unless on-demand is the
        // current type, it restarts both live players with the current model's URLs.
        synchronousLiveTime();
    }

    /**
     * The small live player gets model.videoURL and the main one gets model.screenURL. Only the
     * main player's start result is checked, and mCurrentPlayState becomes 1 only when that result
     * is 0.
     */
    private void playLiveURL(SuperPlayerModel model) {
        if (mLivePlayer != null) {
            mLivePlayer_small.setPlayListener(this);
            mLivePlayer_small.startPlay(model.videoURL, mPlayType);

            mLivePlayer.setPlayListener(this);
            int result = mLivePlayer.startPlay(model.screenURL, mPlayType);
            if (result != 0) {
                TXCLog.e(TAG, "playLiveURL videoURL:" + model.videoURL + ",result:" + result);
            } else {
                mCurrentPlayState = 1;
                TXCLog.e(TAG, "playLiveURL mCurrentPlayState:" + mCurrentPlayState);
            }
        }
    }

    /**
     * Removing and re-adding the small surface moves it to the top of the drawing order. It then
     * restarts the small live player, so mCurrentSuperPlayerModel must already have been set by a
     * play call.
     */
    public void visiableSmallVideoAndPlay() {
        removeView(mTXCloudVideoView_small);
        addView(mTXCloudVideoView_small);
        mTXCloudVideoView_small.setVisibility(VISIBLE);
        mLivePlayer_small.startPlay(mCurrentSuperPlayerModel.videoURL,mPlayType);
    }

    /**
     * True while mTXCloudVideoView_small is the small overlay and mTXCloudVideoView fills the
     * view. zoomOpera swaps the two surfaces and flips this flag.
     */
    private boolean teacherScreenIsSmall = true;
    /**
     * If the surfaces are swapped, zoomOpera first puts the small player's surface back into the
     * overlay slot. The listener is cleared before stopping so the stopped stream sends no further
     * events.
     */
    public void enVisiableSmallVideoAndStopPlay() {
        if (!teacherScreenIsSmall) {
            zoomOpera();
        }
        mLivePlayer_small.setPlayListener(null);
        mLivePlayer_small.stopPlay(false);
        removeView(mTXCloudVideoView_small);
    }

    //流地址判断是否是直播
    private boolean isLivePlay(SuperPlayerModel model) {
        String videoURL = model.videoURL;
        if(TextUtils.isEmpty(model.videoURL)){   //不是直播 是点播
            return false;
        }
        if (videoURL.startsWith("rtmp://")) {
            mPlayType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
            return true;
        } else if ((videoURL.startsWith("http://") || videoURL.startsWith("https://")) && videoURL.contains(".flv")) {
            mPlayType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
            return true;
        }
        return false;
    }

    /**
     * Also records the model as current, so replay and hardware-decode restarts reuse it. An
     * ".m3u8" ending sets the multi-bitrate flag, which makes the 2013 event build the quality
     * list from the player's own bitrates. The flag is not cleared here.
     */
    private void playWithURL(SuperPlayerModel model) {
        mCurrentSuperPlayerModel = model;
        TXCLog.i(TAG, "playWithURL videoURL:" + model.videoURL);
        String videoURL = parseVodURL(model);
        if (videoURL.endsWith(".m3u8")) {  //多码率判断
            mIsMultiBitrateStream = true;
        }
        if (mVodPlayer != null && mVodPlayer_small != null) {
            mDefaultSet = false;
            // Autoplay is on, so startPlay begins playing once loaded. The small player starts
            // first, and only the main player's result moves mCurrentPlayState to 1.
            mVodPlayer_small.setAutoPlay(true);
            mVodPlayer_small.setVodListener(this);

            mVodPlayer.setAutoPlay(true);
            mVodPlayer.setVodListener(this);
            mVodPlayer_small.startPlay(videoURL);
            int result = mVodPlayer.startPlay(videoURL);
            if (result == 0) {
                mCurrentPlayState = 1;
                TXCLog.e(TAG, "playWithURL mCurrentPlayState:" + mCurrentPlayState);
            }
        }
        mIsPlayWithFileid = false;
    }

    private String parseVodURL(SuperPlayerModel model) {
        String videoURL = model.videoURL;

        return videoURL;
    }

    private void playTimeShiftLiveURL(SuperPlayerModel model) {
        mCurrentSuperPlayerModel = model;
        String videoURL = model.videoURL;
        String bizid = videoURL.substring(videoURL.indexOf("//") + 2, videoURL.indexOf("."));
        String streamid = videoURL.substring(videoURL.lastIndexOf("/") + 1, videoURL.lastIndexOf("."));
        int appid = model.appid;
        TXCLog.i(TAG, "bizid:" + bizid + ",streamid:" + streamid + ",appid:" + appid);
        mTXVideoConfig = new TCVideoConfig();
        mTXVideoConfig.isLive = true;
        mTXVideoConfig.appid = appid;
        mTXVideoConfig.streamid = streamid;
        mTXVideoConfig.bizid = bizid;
        mTXVideoConfig.videoURL = videoURL;
        mTXVideoConfig.isNormalLive = false;
        playLiveURL(model);
        try {
            int bizidNum = Integer.valueOf(bizid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.e(TAG, "playTimeShiftLiveURL: bizidNum 错误 = %s " + mTXVideoConfig.bizid);
        }
    }

    /**
     * Normal live carries no bizid, streamid or appid in its config, only the URL and isNormalLive
     * set to true.
     */
    private void playNormalLiveURL(SuperPlayerModel model) {
        mCurrentSuperPlayerModel = model;
        TXCLog.i(TAG, "playNormalLiveURL videoURL:" + model.videoURL);
        mTXVideoConfig = new TCVideoConfig();
        mTXVideoConfig.isLive = true;
        mTXVideoConfig.videoURL = model.videoURL;
        mTXVideoConfig.isNormalLive = true;
        playLiveURL(model);
    }

    /**
     * Switches the shared live config from a fixed cache to auto-adjust, with both bounds at 1 s,
     * and reapplies it to both players. Because the config object is shared, the change persists
     * into later plays.
     */
    private void playMultiStreamLiveURL(SuperPlayerModel model) {
        mLivePlayConfig.setAutoAdjustCacheTime(true);
        mLivePlayConfig.setMaxAutoAdjustCacheTime(1.0f);
        mLivePlayConfig.setMinAutoAdjustCacheTime(1.0f);
        mLivePlayer.setConfig(mLivePlayConfig);
        mLivePlayer_small.setConfig(mLivePlayConfig);
    }

    // 采用fileid进行播放
    private void playWithFileId(final SuperPlayerModel model) {
        SuperVodInfoLoader infoLoader = new SuperVodInfoLoader();
        infoLoader.setOnVodInfoLoadListener(new SuperVodInfoLoader.OnVodInfoLoadListener() {
            @Override
            public void onSuccess(PlayInfoResponseParser response) {
                SuperPlayerModel newModel = new SuperPlayerModel();
                TCPlayInfoStream masterStream = response.getMasterPlayList();
                newModel.imageInfo = response.getImageSpriteInfo();
                newModel.keyFrameDescInfos = response.getKeyFrameDescInfos();
                if (masterStream != null) {
                    newModel.videoURL = masterStream.getUrl();
                    // playWithURL makes newModel the current model, so later replay and restarts
                    // use the resolved URL. newModel carries no title or screenURL.
                    playWithURL(newModel);
                    mIsMultiBitrateStream = true;
                    mIsPlayWithFileid = true;
                } else { // 没有播放地址，尝试获取转码
                    LinkedHashMap<String, TCPlayInfoStream> mapStream = response.getTranscodePlayList();
                    if (mapStream != null && mapStream.size() != 0) {
                        String classification = response.getDefaultVideoClassification();
                        // The default classification must be a key of the map; otherwise
                        // defaultPlayInfoStream is null and getUrl throws.
                        TCPlayInfoStream defaultPlayInfoStream = mapStream.get(classification);
                        newModel.videoURL = defaultPlayInfoStream.getUrl();
                        playWithURL(newModel);

                        TCVideoQulity defaultVideoQulity = SuperPlayerUtil.convertToVideoQuality(defaultPlayInfoStream);
                        mVodControllerLarge.updateVideoQulity(defaultVideoQulity);
                        ArrayList<TCVideoQulity> videoQulityList = SuperPlayerUtil.convertToVideoQualityList(mapStream);
                        mVodControllerLarge.setVideoQualityList(videoQulityList);

                        mIsMultiBitrateStream = false;
                        mIsPlayWithFileid = true;
                    } else {
                        TCPlayInfoStream originInfoStream = response.getSource();
                        if (originInfoStream != null) {//没有转码，播放原始流
                            newModel.videoURL = originInfoStream.getUrl();
                            playWithURL(newModel);

                            String typeKey = response.getDefaultVideoClassification();
                            if (typeKey != null) {
                                TCVideoQulity defaultVideoQulity = SuperPlayerUtil.convertToVideoQuality(originInfoStream, typeKey);
                                mVodControllerLarge.updateVideoQulity(defaultVideoQulity);
                                ArrayList<TCVideoQulity> videoQulityList = new ArrayList<>();
                                videoQulityList.add(defaultVideoQulity);
                                mVodControllerLarge.setVideoQualityList(videoQulityList);

                                mIsMultiBitrateStream = false;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(int errCode) {

            }
        });

        infoLoader.getVodByFileId(model);
    }

    /**
     * The private resume below resumes both on-demand players. Live players are not
     * resumed here, unlike mVodController.resume.
     */
    public void onResume() {
        if(mDanmuMgr != null){
            mDanmuMgr.resume();
        }
        resume();
    }

    private void resume() {
        if (mCurrentPlayType == 1) {
            if (mVodPlayer != null) {
                mVodPlayer.resume();
            }
            if (mVodPlayer_small != null) {
                mVodPlayer_small.resume();
            }
        }
    }

    /**
     * The private pause below pauses both players for on-demand and both players for
     * live. Type 3 (time-shift) matches neither branch, so nothing is paused then.
     */
    public void onPause() {
        if(mDanmuMgr != null){
            mDanmuMgr.pause();
        }
        pause();
    }

    private void pause() {
        if (mCurrentPlayType == 1) {
            if (mVodPlayer != null) {
                mVodPlayer.pause();
            }
            if (mVodPlayer_small != null) {
                mVodPlayer_small.pause();
            }
        } else if (mCurrentPlayType == 2) {
            if (mLivePlayer != null) {
                mLivePlayer.pause();
            }
            if (mLivePlayer_small != null) {
                mLivePlayer_small.pause();
            }
        }
    }

    /**
     * After this, mDanmuMgr is null, so onResume, onPause and addDanmuMsg skip danmaku entirely.
     */
    public void resetPlayer(){
        if(mDanmuMgr != null){
            mDanmuMgr.destroy();
            mDanmuMgr = null;
        }
        stopPlay();
    }


    /**
     * Listeners are detached before each stop so no events from the finished session reach the
     * controllers. Setting the state to 2 and reporting happen even if nothing was playing.
     * reportPlayTime does nothing when both start times are -1.
     */
    private void stopPlay() {
        if (mVodPlayer != null) {
            mVodPlayer.setVodListener(null);
            mVodPlayer.stopPlay(false);
        }
        if (mVodPlayer_small != null) {
            mVodPlayer_small.setVodListener(null);
            mVodPlayer_small.stopPlay(false);
        }
        if (mLivePlayer != null) {
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(false);
            mTXCloudVideoView.removeVideoView();
        }
        if (mLivePlayer_small != null) {
            mLivePlayer_small.setPlayListener(null);
            mLivePlayer_small.stopPlay(false);
            mTXCloudVideoView_small.removeVideoView();
        }
        if (mWatcher != null) {
            mWatcher.stop();
        }
        if (mWatcher_small != null) {
            mWatcher_small.stop();
        }
        mCurrentPlayState = 2;
        TXCLog.e(TAG, "stopPlay mCurrentPlayState:" + mCurrentPlayState);
        reportPlayTime();
    }

    /**
     * Milliseconds become whole seconds by integer division, so 65 400 ms is reported as 65.
     * On-demand reports pass 1 as the third value when the source came from a file id. Resetting
     * to -1 keeps a second stopPlay from reporting the same session again.
     */
    private void reportPlayTime() {
        //针对播放直播和点播的信息进行整合上报
        if (mReportLiveStartTime != -1) {
            long playDuration = System.currentTimeMillis() - mReportLiveStartTime;
            playDuration = playDuration / 1000;
            LogReport.getInstance().uploadLogs("superlive", playDuration, 0);
            mReportLiveStartTime = -1;
        }

        if (mReportVodStartTime != -1) {
            long playDuration = System.currentTimeMillis() - mReportVodStartTime;
            playDuration = playDuration / 1000;
            LogReport.getInstance().uploadLogs("supervod", playDuration, mIsPlayWithFileid ? 1 : 0);
            mReportVodStartTime = -1;
        }
    }

    public void setPlayerViewCallback(PlayerViewCallback callback) {
        mPlayerViewCallback = callback;
    }

    /**
     * Does nothing unless the context is an Activity. On API 12–18 it passes the fullscreen and
     * hide-navigation flags or View.VISIBLE as the UI flags; on 19 and up it uses sticky immersive mode to hide the status
     * and navigation bars, and clears it when leaving.
     */
    private void fullScreen(boolean fullScreen) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();

            if (fullScreen) {
                View decorView = activity.getWindow().getDecorView();

                if (decorView == null)
                    return;

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //for new api versions.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            } else {
                View decorView = activity.getWindow().getDecorView();

                if (decorView == null)
                    return;

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                    decorView.setSystemUiVisibility(View.VISIBLE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //for new api versions.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }

            }
        }
    }

    /**
     * The preview appears at a fixed (1800, 300) offset from the top of the root view. It is saved
     * on an AsyncTask pool thread, and this view's handler dismisses the popup after 3000 ms.
     */
    private void showSnapshotWindow(final Bitmap bmp) {
        final PopupWindow popupWindow = new PopupWindow(mContext);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_new_vod_snap, null);
        ImageView imageView = rootView.findViewById(R.id.iv_snap);
        imageView.setImageBitmap(bmp);
        popupWindow.setContentView(rootView);
        popupWindow.setOutsideTouchable(true);

        // 显示截图预览，3秒后消失
        popupWindow.showAtLocation(mRootView, Gravity.TOP, 1800, 300);

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                save2MediaStore(bmp);
            }
        });
        postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 3000);
    }

    /**
     * Inserts a MediaStore row whose DATA column points at a file under "superplayer" on external
     * storage. It writes a quality-100 JPEG through the resolver's stream, then updates SIZE from
     * the length of that path. Date columns are in seconds, while the file name uses milliseconds.
     * Any exception is caught and ignored.
     */
    private void save2MediaStore(Bitmap bitmap) {
        try {
            File appDir = new File(Environment.getExternalStorageDirectory(), "superplayer");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            String absoluteFile = file.getAbsolutePath();
            // 首先保存图片
            ContentValues values = new ContentValues();
            ContentResolver contentResolver = mContext.getContentResolver();

            values.put(MediaStore.Images.ImageColumns.DATA, absoluteFile);
            values.put(MediaStore.Images.ImageColumns.TITLE, fileName);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, currentTimeMillis);
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, currentTimeMillis);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.WIDTH, bitmap.getWidth());
            values.put(MediaStore.Images.ImageColumns.HEIGHT, bitmap.getHeight());
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = contentResolver.openOutputStream(uri);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }

            values.clear();
            values.put(MediaStore.Images.ImageColumns.SIZE, new File(absoluteFile).length());
            contentResolver.update(uri, values, null, null);

        } catch (Exception e) {
        }

    }

    // 1 横屏，2 竖屏
    private void rotateScreenOrientation(int mode) {
        if (mode == 1) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (mode == 2) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Receives events from both on-demand players. Every event except progress (2005) is logged.
     */
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        if (event != 2005) {
            TXCLog.d(TAG, "TXVodPlayer onPlayEvent event: " + event + ", " + param.getString("EVT_MSG"));
        }
        if (event == 2013) {  // 点播准备完成
            mVodControllerSmall.updateLiveLoadingState(false);
            mVodControllerLarge.updateLiveLoadingState(false);
            mVodControllerSmall.updatePlayState(true);
            mVodControllerLarge.updatePlayState(true);
            mVodControllerSmall.updateReplay(false);
            mVodControllerLarge.updateReplay(false);
            // After sorting, each bitrate becomes a quality whose index is its list position. For
            // three items that gives qualities 0, 1 and 2, and the default is the last item,
            // applied to both players through its own bitrate index. An empty or null list returns
            // early without touching the quality list.
            if (mIsMultiBitrateStream) {
                ArrayList<TXBitrateItem> list = mVodPlayer.getSupportedBitrates();
                if (list == null || list.size() == 0) return;
                Collections.sort(list);
                ArrayList<TCVideoQulity> arrayList = new ArrayList<>();
                TCVideoQulity defaultVideoQulity = null;
                for (int i = 0, size = list.size(); i < size; i++) {
                    TCVideoQulity qulity = SuperPlayerUtil.convertToVideoQuality(list.get(i), i);
                    arrayList.add(qulity);
                }
                if (!mDefaultSet){
                    TXBitrateItem defaultBitrate = list.get(list.size() - 1);  //默认取最高的分辨率
                    mVodPlayer.setBitrateIndex(defaultBitrate.index);
                    mVodPlayer_small.setBitrateIndex(defaultBitrate.index);

                    defaultVideoQulity = SuperPlayerUtil.convertToVideoQuality(list.get(list.size() - 1), list.size() - 1);
                    mVodControllerLarge.updateVideoQulity(defaultVideoQulity);
                    mDefaultSet = true;
                }
                mVodControllerLarge.setVideoQualityList(arrayList);
            }
        } else if (event == 2003) {  // 收到首个 I 帧
            if (mChangeHWAcceleration) {
                TXCLog.i(TAG, "seek pos:" + mSeekPos);
                mVodController.seekTo(mSeekPos);
                mChangeHWAcceleration = false;
            }
        } else if (event == 2006) {  // 播放结束
            mCurrentPlayState = 2;
            mVodControllerSmall.updatePlayState(false);
            mVodControllerLarge.updatePlayState(false);
            mVodControllerSmall.updateReplay(true);
            mVodControllerLarge.updateReplay(true);
        } else if (event == 2005) {  // 播放进度
            // Millisecond values become whole seconds by integer division: 125 900 ms progress
            // shows as 125.
            int progress = param.getInt("EVT_PLAY_PROGRESS_MS");
            int duration = param.getInt("EVT_PLAY_DURATION_MS");
            mVodControllerSmall.updateVideoProgress(progress / 1000, duration / 1000);
            mVodControllerLarge.updateVideoProgress(progress / 1000, duration / 1000);
        }
        // Negative events are errors. Both on-demand players are stopped, the controllers show
        // paused, and the SDK message is toasted. The replay button is not shown.
        if (event < 0) {
            mVodPlayer.stopPlay(true);
            mVodPlayer_small.stopPlay(true);
            mVodControllerSmall.updatePlayState(false);
            mVodControllerLarge.updatePlayState(false);
            Toast.makeText(mContext, param.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
    }




    // 直播相关回调和处理
    @Override
    public void onPlayEvent(int event, Bundle param) {
        TXCLog.d(TAG, "TXLivePlayer onPlayEvent event: " + event + ", " + param.toString() );
        if (event != 2005) {
            TXCLog.d(TAG, "TXLivePlayer onPlayEvent event: " + event + ", " + param.getString("EVT_MSG"));
        }
        if (event == 2013) {  // 准备完成
            mVodControllerSmall.updateLiveLoadingState(false);
            mVodControllerLarge.updateLiveLoadingState(false);
            mVodControllerSmall.updatePlayState(true);
            mVodControllerLarge.updatePlayState(true);
            mVodControllerSmall.updateReplay(false);
            mVodControllerLarge.updateReplay(false);
        } else if (event == 2004) {  // 开始播放
            mVodControllerSmall.updateLiveLoadingState(false);
            mVodControllerLarge.updateLiveLoadingState(false);
            mVodControllerSmall.updatePlayState(true);
            mVodControllerLarge.updatePlayState(true);
            mVodControllerSmall.updateReplay(false);
            mVodControllerLarge.updateReplay(false);
            if (mWatcher != null) {
                mWatcher.exitLoading();
            }
            if (mWatcher_small != null) {
                mWatcher_small.exitLoading();
            }
        } else if (event == -2301 || event == 2006) {  // 网络断开或播放结束
            // In time-shift (type 3), a disconnect or end only calls resumeLive, which sets the
            // controllers back to type 2 without restarting a player. Otherwise the 40025
            // controller event is sent with type "0" unless LiveConfig.pptLiveStatus is set, then
            // playback stops and replay is offered.
            if (mCurrentPlayType == 3) {
                mVodController.resumeLive();
                mVodControllerSmall.updateReplay(false);
                mVodControllerLarge.updateReplay(false);
                mVodControllerSmall.updateLiveLoadingState(false);
                mVodControllerLarge.updateLiveLoadingState(false);
            } else {
                if(!LiveConfig.pptLiveStatus){
                    ScreenManager.pullScreen();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "0");
                    Tools.getInstance().listener.onController(40025, bundle);
                }
                stopPlay();
                mVodControllerSmall.updatePlayState(false);
                mVodControllerLarge.updatePlayState(false);
                mVodControllerSmall.updateReplay(true);
                mVodControllerLarge.updateReplay(true);
            }
        } else if (event == 2007) {  // 加载中
            mVodControllerSmall.updateLiveLoadingState(true);
            mVodControllerLarge.updateLiveLoadingState(true);
            if (mWatcher != null) {
                mWatcher.enterLoading();
            }
            if (mWatcher_small != null) {
                mWatcher_small.enterLoading();
            }

        } else if (event == 2005) {  // 播放进度
            int progress = param.getInt("EVT_PLAY_PROGRESS_MS");
            int duration = param.getInt("EVT_PLAY_DURATION_MS");
            mVodControllerSmall.updateVideoProgress(progress / 1000, duration / 1000);
            mVodControllerLarge.updateVideoProgress(progress / 1000, duration / 1000);
            TXCLog.d(TAG, "progress------" + progress + "duration-------"+duration);
        }
    }



    @Override
    public void onNetStatus(Bundle status) {

    }

    /**
     * Only 1 (window) and 3 (float) are handled, and full screen cannot be requested this way. For
     * float, the callback hears onQuit(1) before the mode switch.
     */
    public void requestPlayMode(int requestPlayMode) {
        if (requestPlayMode == 1) {
            if (mVodController != null) {
                mVodController.onRequestPlayMode(1);
            }
        } else if (requestPlayMode == 3) {
            if (mPlayerViewCallback != null) {
                mPlayerViewCallback.onQuit(1);
            }
            if (mVodController != null) {
                mVodController.onRequestPlayMode(3);
            }
        }
    }

    /**
     * Carries every player command from the controllers. Inside this object, plain calls to
     * resume() and pause() resolve to its own methods, not to the outer private ones. Its methods
     * therefore act on both players of the current kind and update the state and controllers.
     */
    private TCVodControllerBase.VodController mVodController = new TCVodControllerBase.VodController() {

        @Override
        public void onBackPress(int currentMode) {
            if (currentMode == 2) {
                onRequestPlayMode(1);
            } else if (currentMode == 1) {
                if (mPlayerViewCallback != null) {
                    mPlayerViewCallback.onQuit(1);
                }
                if (mCurrentPlayState == 1) {
                    onRequestPlayMode(3);
                }
            } else if (currentMode == 3) {
                mWindowManager.removeView(mVodControllerFloat);
                if (mPlayerViewCallback != null) {
                    mPlayerViewCallback.onQuit(3);
                }
            }
        }

        @Override
        public void onRequestPlayMode(int playMode) {
            // Repeating the current mode or a locked screen changes nothing. Every early return
            // below also leaves mPlayMode unchanged, so a later request tries again.
            if (mPlayMode == playMode) return;
            if (mLockScreen) return;
            if (playMode == 2) {
                fullScreen(true);
            } else {
                fullScreen(false);
            }

            mVodControllerFloat.hide();
            mVodControllerSmall.hide();
            mVodControllerLarge.hide();
            if (playMode == 2) {
                TXCLog.i(TAG, "requestPlayMode FullScreen");
                // Full screen needs the params captured in initView's posted task. It swaps the
                // small controller for the large one, fills the parent and forces landscape.
                if (null == mLayoutParamFullScreenMode) return;
                removeView(mVodControllerSmall);
                addView(mVodControllerLarge, mVodControllerLargeParams);
                setLayoutParams(mLayoutParamFullScreenMode);
                rotateScreenOrientation(1);
                if (mPlayerViewCallback != null) {
                    mPlayerViewCallback.hideViews();
                }
            } else if (playMode == 1) {
                TXCLog.i(TAG, "requestPlayMode Window");
                // Float to window sends the float-click action to an Activity, rebinds the current
                // kind's players to the embedded surfaces, and resumes. If startActivity throws,
                // the rest of the block is skipped, but mPlayMode still becomes 1.
                if (mPlayMode == 3) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("com.tencent.liteav.demo.play.action.float.click");
                        mContext.startActivity(intent);
                        pause();
                        if (null == mLayoutParamWindowMode) return;
                        mWindowManager.removeView(mVodControllerFloat);
                        if (mCurrentPlayType == 1) {
                            mVodPlayer.setPlayerView(mTXCloudVideoView);
                            mVodPlayer_small.setPlayerView(mTXCloudVideoView_small);
                        } else {
                            mLivePlayer.setPlayerView(mTXCloudVideoView);
                            mLivePlayer_small.setPlayerView(mTXCloudVideoView_small);
                        }
                        resume();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mPlayMode == 2) {
                    // Window mode from full screen swaps the large controller for the small one,
                    // restores the captured window params and forces portrait.
                    if (null == mLayoutParamWindowMode) return;
                    removeView(mVodControllerLarge);
                    addView(mVodControllerSmall, mVodControllerSmallParams);
                    setLayoutParams(mLayoutParamWindowMode);
                    rotateScreenOrientation(2);
                    if (mPlayerViewCallback != null) {
                        mPlayerViewCallback.showViews();
                    }
                }

            } else if (playMode == 3) {
                TXCLog.i(TAG, "requestPlayMode Float :" + Build.MANUFACTURER);
                SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
                // Float mode needs enableFloatWindow and overlay permission. On API 23 and up, a
                // missing permission opens the settings page and aborts. Below 23, checkOp
                // decides, and it reports allowed below API 19 or when reflection fails.
                if (!prefs.enableFloatWindow) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(mContext)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                        mContext.startActivity(intent);
                        return;
                    }
                } else {
                    if (checkOp(mContext, OP_SYSTEM_ALERT_WINDOW) == false) {
                        Toast.makeText(mContext, "进入设置页面失败,请手动开启悬浮窗权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                pause();
                mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

                mWindowParams = new WindowManager.LayoutParams();
                // An overlay window that neither takes focus nor blocks touches outside it,
                // placed and sized from the global floatViewRect.
                mWindowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;//设置window type
                mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;   //设置Window flag
                mWindowParams.format = PixelFormat.TRANSLUCENT;

                mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                SuperPlayerGlobalConfig.TXRect rect = prefs.floatViewRect;
                mWindowParams.x = rect.x;
                mWindowParams.y = rect.y;
                mWindowParams.width = rect.width;
                mWindowParams.height = rect.height;

                mWindowManager.addView(mVodControllerFloat, mWindowParams);
                // Both players of the current kind render into the single float surface; if the
                // float controller has no surface, the players stay paused.
                TXCloudVideoView videoViewCallback = mVodControllerFloat.getFloatVideoView();
                if (videoViewCallback != null) {
                    if (mCurrentPlayType == 1) {
                        mVodPlayer.setPlayerView(videoViewCallback);
                        mVodPlayer_small.setPlayerView(videoViewCallback);
                    } else {
                        mLivePlayer.setPlayerView(videoViewCallback);
                        mLivePlayer_small.setPlayerView(videoViewCallback);
                    }
                    resume();
                }
                LogReport.getInstance().uploadLogs("floatmode", 0, 0);

            }
            mPlayMode = playMode;
        }

        @Override
        public void resume() {
            if (mCurrentPlayType == 1) {
                if (mVodPlayer != null) mVodPlayer.resume();
                if (mVodPlayer_small != null) mVodPlayer_small.resume();
            } else {
                if (mLivePlayer != null) mLivePlayer.resume();
                if (mLivePlayer_small != null) mLivePlayer_small.resume();
            }
            mCurrentPlayState = 1;
            mVodControllerSmall.updatePlayState(true);
            mVodControllerLarge.updatePlayState(true);
            mVodControllerLarge.updateReplay(false);
            mVodControllerSmall.updateReplay(false);
        }

        @Override
        public void pause() {
            if (mCurrentPlayType == 1) {
                if (mVodPlayer != null) mVodPlayer.pause();
                if (mVodPlayer_small != null) mVodPlayer_small.pause();
            } else {
                if (mLivePlayer != null) mLivePlayer.pause();
                if (mLivePlayer_small != null) mLivePlayer_small.pause();

                if (mWatcher != null) {
                    mWatcher.stop();
                }
                if (mWatcher_small != null) {
                    mWatcher_small.stop();
                }
            }
            mCurrentPlayState = 2;
            TXCLog.e("lyj", "pause mCurrentPlayState:" + mCurrentPlayState);
            mVodControllerSmall.updatePlayState(false);
            mVodControllerLarge.updatePlayState(false);
        }

        @Override
        public float getDuration() {
           return mVodPlayer.getDuration();
        }

        @Override
        public float getCurrentPlaybackTime(){
            return mVodPlayer.getCurrentPlaybackTime();
        }

        @Override
        public void seekTo(int time) {
            if (mCurrentPlayType == 1) {
                if (mVodPlayer != null) mVodPlayer.seek(time);
                if (mVodPlayer_small != null) mVodPlayer_small.seek(time);
            } else {
                mCurrentPlayType = 3;  //变成时移直播
                mVodControllerSmall.updatePlayType(3);
                mVodControllerLarge.updatePlayType(3);
                LogReport.getInstance().uploadLogs("timeshift", 0, 0);
                if (mLivePlayer != null){ mLivePlayer.seek(time);}
                if (mLivePlayer_small != null){ mLivePlayer_small.seek(time);}

                if (mWatcher != null) {
                    mWatcher.stop();
                }
                if (mWatcher_small != null) {
                    mWatcher_small.stop();
                }
            }

        }

        @Override
        public boolean isPlaying() {
            if (mCurrentPlayType == 1) {
                return mVodPlayer.isPlaying();
            } else {
                return mCurrentPlayState == 1 ? true : false;
            }
        }

        @Override
        public void onDanmuku(boolean open) {
            if(mDanmuView != null){
                mDanmuView.toggle();
            }
        }

        @Override
        public void onSnapshot() {
            if (mCurrentPlayType == 1) {
                if (mVodPlayer != null) {
                    mVodPlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
                        @Override
                        public void onSnapshot(Bitmap bmp) {
                            showSnapshotWindow(bmp);
                        }
                    });
                }
            } else {
                if (mLivePlayer != null) {
                    mLivePlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
                        @Override
                        public void onSnapshot(Bitmap bmp) {
                            showSnapshotWindow(bmp);
                        }
                    });
                }
            }
        }

        @Override
        public void onQualitySelect(TCVideoQulity quality) {
            mVodControllerLarge.updateVideoQulity(quality);
            if (mCurrentPlayType == 1) {
                if (mVodPlayer != null) {
                    if (quality.index == -1) {
                        float time = mVodPlayer.getCurrentPlaybackTime();
                        mVodPlayer.stopPlay(true);
                        TXCLog.i(TAG, "onQualitySelect quality.url:" + quality.url);
                        mVodPlayer.startPlay(quality.url);
                        mVodPlayer.seek(time);
                    } else {
                        TXCLog.i(TAG, "setBitrateIndex quality.index:" + quality.index);
                        mVodPlayer.setBitrateIndex(quality.index);
                    }
                }
                if (mVodPlayer_small != null) {
                    if (quality.index == -1) {
                        float time = mVodPlayer_small.getCurrentPlaybackTime();
                        mVodPlayer_small.stopPlay(true);
                        TXCLog.i(TAG, "onQualitySelect quality.url:" + quality.url);
                        mVodPlayer_small.startPlay(quality.url);
                        mVodPlayer_small.seek(time);
                    } else {
                        TXCLog.i(TAG, "setBitrateIndex quality.index:" + quality.index);
                        mVodPlayer_small.setBitrateIndex(quality.index);
                    }
                }
            } else {
                if (mLivePlayer != null) {
                    TextUtils.isEmpty(quality.url);
                }
            }

            LogReport.getInstance().uploadLogs("change_resolution", 0, 0);
        }

        @Override
        public void onSpeedChange(float speedLevel) {
            if (mVodPlayer != null) {
                mVodPlayer.setRate(speedLevel);
            }
            if (mVodPlayer_small != null) {
                mVodPlayer_small.setRate(speedLevel);
            }
            LogReport.getInstance().uploadLogs("change_speed", 0, 0);
        }

        @Override
        public void onMirrorChange(boolean isMirror) {
            if (mVodPlayer != null) {
                mVodPlayer.setMirror(isMirror);
            }
            if (mVodPlayer_small != null) {
                mVodPlayer_small.setMirror(isMirror);
            }

            if (isMirror)
                LogReport.getInstance().uploadLogs("mirror", 0, 0);
        }

        @Override
        public void onHWAcceleration(boolean isAccelerate) {

            if (mCurrentPlayType == 1) {
                mChangeHWAcceleration = true;
                if (mVodPlayer != null) {
                    mVodPlayer.enableHardwareDecode(isAccelerate);
                    mSeekPos = (int) mVodPlayer.getCurrentPlaybackTime();
                    TXCLog.i(TAG, "save pos:" + mSeekPos);
                    //重新开始播放
                    stopPlay();
                    playWithURL(mCurrentSuperPlayerModel);
                }
            } else {
                if (mLivePlayer != null) {
                    mLivePlayer.enableHardwareDecode(isAccelerate);
                    //重新开始播放
                    stopPlay();
                    playWithMode(mCurrentSuperPlayerModel);
                }

            }


            if (isAccelerate)
                LogReport.getInstance().uploadLogs("hw_decode", 0, 0);
            else
                LogReport.getInstance().uploadLogs("soft_decode", 0, 0);
        }

        @Override
        public void onFloatUpdate(int x, int y) {
            mWindowParams.x = x;
            mWindowParams.y = y;
            mWindowManager.updateViewLayout(mVodControllerFloat, mWindowParams);
        }

        @Override
        public void onReplay() {
            if(!TextUtils.isEmpty(mCurrentSuperPlayerModel.videoURL)){
                playWithMode(mCurrentSuperPlayerModel);
            }
            if (mVodControllerLarge != null) {
                mVodControllerLarge.updateReplay(false);
            }
            if (mVodControllerSmall != null) {
                mVodControllerSmall.updateReplay(false);
            }

        }

        @Override
        public void resumeLive() {
            TXLivePlayer player = mLivePlayer;
            mVodControllerSmall.updatePlayType(2);
            mVodControllerLarge.updatePlayType(2);
        }
    };


    //判断system_alert权限,api小于23有用
    private final int OP_SYSTEM_ALERT_WINDOW = 24;    //定义判断是否开启system_alert权限的变量


    /**
     * Calls the hidden AppOpsManager.checkOp(int, int, String) by reflection. MODE_ALLOWED gives
     * true and any other mode false. Below API 19, or if reflection throws, it returns true.
     */
    private boolean checkOp(Context context, int op) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 19) {
            AppOpsManager manager = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method method = AppOpsManager.class.getDeclaredMethod(
                        "checkOp", int.class, int.class, String.class);
                int property = (Integer) method.invoke(manager, op,
                        Binder.getCallingUid(), context.getPackageName());
                if (AppOpsManager.MODE_ALLOWED == property){
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                Log.e("SuperVodPlayerView",
                        Log.getStackTraceString(e));
            }
        }
        return true;
    }


    /**
     * 1 means window, 2 full screen, 3 float.
     */
    public int getPlayMode() {
        return mPlayMode;
    }

    public int getPlayState() {
        return mCurrentPlayState;
    }

    /**
     * Empty text is ignored. More than 160 UTF-8 bytes is rejected, so 54 characters of three
     * bytes each (162) fail while 53 (159) pass. Accepted text is sent as room command 1, as a
     * LiveRoom danmaku with 2000, and echoed locally into the chat list, plus danmaku when
     * LiveConfig.mDanmuOpen is set.
     */
    @Override
    public void onTextSend(String msg, boolean danmuOpen) {
        if (msg.length() == 0)
            return;

        try {
            if (msg.getBytes("utf8").length > 160) {
                Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        sendRoomCustmMsg(1, msg);
        mLiveRoom.sendDanmuMessage(msg,2000);
        sendDanmuMessage("我", msg, LiveConfig.mDanmuOpen);
    }

    /**
     * Releases the controllers, cancels the restart timer and releases the HTTP client. It does
     * not stop the players; resetPlayer does that.
     */
    public void release(){
        if(mVodControllerSmall != null) mVodControllerSmall.release();
        if(mVodControllerLarge != null) mVodControllerLarge.release();
        if(mVodControllerFloat != null) mVodControllerFloat.release();
        if(mVodControllerTimer != null) mVodControllerTimer.release();
        removeTask();
        TCHttpURLClient.getInstance().release();
    }

    /**
     * Non-null only after the first real drag. zoomOpera then reuses the small_* margins instead
     * of the default corner position.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private boolean isCanDrag = true;
    private boolean isDraging = false;
    private int small_leftMargin = 0;
    private int small_topMargin = 0;
    private int small_rightMargin = 0;
    private int small_bottomMargin = 0;
    /**
     * Tracks raw screen coordinates. A move more than 10 px from the down point in either axis
     * counts as a drag. Lifting without a drag resets the margins and swaps the two surfaces
     * through zoomOpera. Every event is consumed, so while dragging is locked a tap does nothing.
     */
    private void initOnTouchListener(final TXCloudVideoView mCloudVideoView) {
        mCloudVideoView.setOnTouchListener(new RelativeLayout.OnTouchListener() {
            private int _x;
            private int _y;
            private int _xDelta;
            private int _yDelta;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (isCanDrag) {
                    final int X = (int) event.getRawX();
                    final int Y = (int) event.getRawY();
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            RelativeLayout.LayoutParams downParams = (RelativeLayout.LayoutParams) mCloudVideoView.getLayoutParams();
                            _x = X;
                            _y = Y;
                            // The offset between the finger and the view's top-left margin is
                            // kept, so the view moves without jumping to the finger.
                            _xDelta = X
                                    - downParams.leftMargin;
                            _yDelta = Y
                                    - downParams.topMargin;
                            isDraging = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            if (!isDraging) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCloudVideoView
                                        .getLayoutParams();
                                layoutParams.leftMargin = 0;
                                layoutParams.topMargin = 0;
                                layoutParams.rightMargin = 0;
                                layoutParams.bottomMargin = 0;
                                mCloudVideoView.setLayoutParams(layoutParams);
                                zoomOpera();
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (Math.abs(_x - X) > 10 || Math.abs(_y - Y) > 10) {
                                layoutParams = (RelativeLayout.LayoutParams) mCloudVideoView.getLayoutParams();
                                layoutParams.leftMargin = X - _xDelta;
                                layoutParams.topMargin = Y - _yDelta;
                                layoutParams.rightMargin = 0 - layoutParams.width;
                                layoutParams.bottomMargin = 0 - layoutParams.height;

                                small_leftMargin = X - _xDelta;
                                small_topMargin = Y - _yDelta;
                                small_rightMargin = 0 - layoutParams.width;
                                small_bottomMargin = 0 - layoutParams.height;
                                LogUtil.e("MOVE","--leftmargin="+layoutParams.leftMargin+"--topmargin="+layoutParams.topMargin+"--rightmargin="+layoutParams.rightMargin+"--bottommargin="+layoutParams.bottomMargin);
                                // The left margin is clamped to [0, screen width - view width] and
                                // the top to [0, screen height - view height]. On a 1080-px-wide
                                // screen with a 480-px view, a left of 700 becomes 600 and a left
                                // of -30 becomes 0.
                                if (layoutParams.leftMargin < 0) {
                                    layoutParams.leftMargin = 0;
                                    small_leftMargin = 0;
                                }
                                if (layoutParams.topMargin < 0) {
                                    layoutParams.topMargin = 0;
                                    small_topMargin = 0;
                                }
                                if (layoutParams.leftMargin > (DisplayUtils.getScreenWidth(mContext) - layoutParams.width)) {
                                    layoutParams.leftMargin = DisplayUtils.getScreenWidth(mContext) - layoutParams.width;
                                    small_leftMargin = DisplayUtils.getScreenWidth(mContext) - layoutParams.width;
                                }
                                if (layoutParams.topMargin > (DisplayUtils.getScreenHeight(mContext) - layoutParams.height)) {
                                    layoutParams.topMargin = DisplayUtils.getScreenHeight(mContext) - layoutParams.height;
                                    small_topMargin = DisplayUtils.getScreenHeight(mContext) - layoutParams.height;
                                }
                                mCloudVideoView.setLayoutParams(layoutParams);
                                isDraging = true;
                            }
                            break;
                    }
                    invalidate();
                }
                return true;
            }
        });
    }

    /**
     * Rebuilds the children so the surfaces trade places. The big slot takes DisplayUtils.getDpiW
     * by getDpiH, centered, with zero margins. The small slot takes mooc_180_dp by mooc_105_dp at
     * the last dragged position, or by default 700 px (screens at least 1920 px wide) or 500 px in
     * from the right edge.
     */
    private void zoomOpera() {

        removeAllViews();
        removeView(mRlControllerMsg);
        removeView(mTXCloudVideoView);
        removeView(mTXCloudVideoView_small);
        removeView(mVodControllerLarge);
        removeView(mVodControllerFloat);
        removeView(mVodControllerTimer);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.width = DisplayUtils.getDpiW(mContext);
        layoutParams.height = DisplayUtils.getDpiH(mContext);
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);
        layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_105_dp));
        // 小窗拖动过则沿用拖动后的位置
        if (this.layoutParams != null) {
            params.setMargins(small_leftMargin, small_topMargin, small_rightMargin, small_bottomMargin);
        } else {
            if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
                params.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
            } else {
                params.setMargins(DisplayUtils.getScreenWidth(mContext) - 500, 0, 0, 0);
            }
        }
        // The drawing order is the big surface, the large controller, the chat, the small surface,
        // then the timer. The float and small controllers are not re-added. The touch listener
        // goes to whichever surface is now small, and the flag flips last.
        if (teacherScreenIsSmall) {
            mTXCloudVideoView_small.setLayoutParams(layoutParams);
            mTXCloudVideoView.setLayoutParams(params);
            addView(mTXCloudVideoView_small);
            addView(mVodControllerLarge);
            addView(mRlControllerMsg);
            addView(mTXCloudVideoView);
            addView(mVodControllerTimer);
            initOnTouchListener(mTXCloudVideoView);
        } else {
            mTXCloudVideoView.setLayoutParams(layoutParams);
            mTXCloudVideoView_small.setLayoutParams(params);
            addView(mTXCloudVideoView);
            addView(mVodControllerLarge);
            addView(mRlControllerMsg);
            addView(mTXCloudVideoView_small);
            addView(mVodControllerTimer);
            initOnTouchListener(mTXCloudVideoView_small);
        }
        mVodControllerLarge.hide();
        teacherScreenIsSmall = !teacherScreenIsSmall;
    }

    /**
     * Places the small surface at the default position, with a 10 px top margin instead of
     * zoomOpera's 0. It does not change teacherScreenIsSmall.
     */
    public void initZoomOpera() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_105_dp));
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            params.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 10, 0, 0);
        } else {
            params.setMargins(DisplayUtils.getScreenWidth(mContext) -500, 10, 0, 0);
        }
        mTXCloudVideoView_small.setLayoutParams(params);
    }

    @Override
    public void showController() {
        LogUtil.d(TAG,"showController");
        removeView(mVodControllerLarge);
        removeView(mVodControllerTimer);
        addView(mVodControllerTimer);
        addView(mVodControllerLarge);
    }

    @Override
    public void hideController() {
        LogUtil.d(TAG,"hideController");
        if(teacherScreenIsSmall){
            if(!mVodControllerLarge.isShow_Answer) {  //是否展示答题卡
                removeView(mRlControllerMsg);
                addView(mRlControllerMsg);
            }
            removeView(mTXCloudVideoView_small);
            removeView(mVodControllerTimer);
            if(LiveConfig.isCameraOpen){
                addView(mTXCloudVideoView_small);
            }
            addView(mVodControllerTimer);
        }else{
            if(!mVodControllerLarge.isShow_Answer) {  //是否展示答题卡
                removeView(mRlControllerMsg);
                addView(mRlControllerMsg);
            }
            removeView(mTXCloudVideoView);
            removeView(mVodControllerTimer);
            addView(mTXCloudVideoView);
            addView(mVodControllerTimer);
        }
    }

    @Override
    public void miniScreen(boolean isOpen) {
        if(isOpen){
            if(teacherScreenIsSmall){
                mTXCloudVideoView_small.setVisibility(VISIBLE);
            }else{
                mTXCloudVideoView.setVisibility(VISIBLE);
            }

            showToast("开启小窗");
        }else{
            if(teacherScreenIsSmall){
                mTXCloudVideoView_small.setVisibility(GONE);
            }else{
                mTXCloudVideoView.setVisibility(GONE);
            }
            showToast("关闭小窗");
        }

    }

    private void showToast(String msg) {
        ToastUtils.setGravity(Gravity.CENTER,0, 0);
        ToastUtils.setBgColor(getResources().getColor(R.color.black));
        ToastUtils.setMsgColor(getResources().getColor(R.color.white));
        ToastUtils.showShort(msg);
    }

    @Override
    public void danmuBtn(boolean open) {
        if(open){
            mRlControllerMsg.setVisibility(VISIBLE);
            showToast("开启聊天");
        }else{
            mRlControllerMsg.setVisibility(GONE);
            showToast("屏蔽聊天");
        }
    }

    @Override
    public void locked(boolean lock) {
        isCanDrag = !lock;
    }

    @Override
    public void commentBtn() {
        showInputMsgDialog();
    }

    /**
     * Holds the last count passed to setPraiseCount, so a like tap shows that count plus one.
     * After setPraiseCount(41), a tap shows 42; if no count has been set yet, praiseCounts + 1 is
     * used.
     */
    private int start_count;
    @Override
    public void dianzanBtn() {
        if(start_count != 0){
            int count = start_count;
            count = count+1;
            handlePraiseMsg(count);
        }else {
            handlePraiseMsg(praiseCounts+1);
        }
        // The server count is broadcast as room command 29 only when the reply's code is 200. A
        // reply that fails to parse leaves code at 0, so nothing is sent. Errors are ignored.
        mLiveRoom.praiseMessage(new StringCallback() {

            private String praiseCount;
            int code;
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.getInt("code");
                    String data = jsonObject.getString("data");
                    JSONObject jsonObject1 = new JSONObject(data);
                    praiseCount = jsonObject1.getString("praiseCount");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(code == 200){
                    sendRoomCustmMsg(29,praiseCount);
                }
            }
        });
    }

    //Room
    private void sendRoomCustmMsg(int cmd, String msg) {
        if (TextUtils.isEmpty(TCUserMgr.getInstance().getLiveModel().getRole())) {
            TCUserMgr.getInstance().getLiveModel().setRole("0");
        }
        mLiveRoom.sendRoomCustomMsg(String.valueOf(cmd), msg, new LiveRoom.SendCustomMessageCallback() {
            @Override
            public void onError(int errorCode, String errorInfo) {
                Log.w(TAG, "sendRoomDanmuMsg error: " + errorInfo);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "sendRoomDanmuMsg success");
            }
        });
    }

    //点赞人数
    private int praiseCounts;
    /**
     * Updates both praiseCounts and start_count (through setPraiseCount), plays a heart, and shows
     * the count in the large controller.
     */
    public void handlePraiseMsg(int count) {
        praiseCounts = count;
        mHeartLayout.addFavor();
        setPraiseCount(count);
    }

    public void setPraiseCount(int count) {
        start_count = count;
        mVodControllerLarge.setPraiseCount(count);
    }

    /**
     * Hides the input dialog if it is showing before the large controller lays out the answer
     * card.
     */
    public void initAnswerLayout(TCPPTQuestionBean bean) {
        if(mInputTextMsgDialog.isShowing()){
            mInputTextMsgDialog.hide();
        }
        mVodControllerLarge.initAnswerLayout(bean);
    }


    //弹幕
    public void addDanmuMsg(String userName,String contetnt){
        if(mDanmuMgr != null){
            mDanmuMgr.addDanmu("",userName,contetnt);
        }
    }
    //消息
    public void sendDanmuMessage(String senderName, String msg, boolean danmu){
        if(danmu) addDanmuMsg("",msg);
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(senderName);
        entity.setContext(msg);
        entity.setType(0);
        notifyMsg(entity);
    }
    /**
     * The list change and the adapter refresh both run through ThreadManager.postTaskToUIHandler.
     * Once the list exceeds 1000 entries, the oldest are dropped down to 900 before adding, so
     * 1001 entries become 901.
     */
    public void notifyMsg(final TCChatEntity entity) {
        // 刷新 listview
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                if (mArrayListChatEntity.size() > 1000) {
                    while (mArrayListChatEntity.size() > 900) {
                        mArrayListChatEntity.remove(0);
                    }
                }
                mArrayListChatEntity.add(entity);
                mChatMsgListAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 输入聊天文字
     */
    private void showInputMsgDialog() {
        ((Activity) mContext).getWindowManager().getDefaultDisplay();
        Window window = mInputTextMsgDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        FrameLayout contentView = ((FrameLayout) ((Activity) mContext).findViewById(android.R.id.content));
        //contentView 是该Activity内容界面的根View
        View rootView = contentView.getChildAt(0);
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenWidth = r.right - r.left;

            if(AndroidLiuHaiUtils.hasNotchScreen((Activity) mContext)){
                lp.width = screenWidth-DensityUtil.dip2px((Activity)mContext,AndroidLiuHaiUtils.getStatusBarHeight((Activity)mContext)-70);
                window.setAttributes(lp);
                mInputTextMsgDialog.setCancelable(true);
                mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                mInputTextMsgDialog.getWindow().setGravity(Gravity.RIGHT);
                mInputTextMsgDialog.show();
            }else{
                lp.width = screenWidth;
                window.setAttributes(lp);
                mInputTextMsgDialog.setCancelable(true);
                mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                mInputTextMsgDialog.show();
            }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setLivePlayerMute();
    }

    /**
     * 设置输入框是否被禁言
     */
    public void setInputBan(boolean isBan) {
        // Forwards the ban state to the input dialog.
        mInputTextMsgDialog.setInputIsBan(isBan);
    }


    private Timer timer;
    private TimerTask task;
    //每3秒重新拉取一次直播流
    private void synchronousLiveTime() {
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurrentPlayType == 1) return;
                        mLivePlayer.startPlay(mCurrentSuperPlayerModel.screenURL, mPlayType);  // 播放视频
                        mLivePlayer_small.startPlay(mCurrentSuperPlayerModel.videoURL, mPlayType);  // 播放视频

                    }
                });
            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(task, 3000, 3000);
    }

    /**
     * A cancelled Timer cannot schedule again, so it is nulled here and synchronousLiveTime
     * creates a new one on its next call.
     */
    public void removeTask(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(task != null){
            task.cancel();
            task = null;
        }
    }

    @Override
    public void setTime(long time){
        mVodControllerTimer.setTime(time);
    }

    @Override
    public void removeTimer(){
        mVodControllerTimer.removeTimer();
    }
}
