/*
 * Hosts a player surface and its on-screen controls in a Fragment, and mirrors most actions onto a
 * second, bound instance. preparePlay or preparePlayisCache go through play, which uses network
 * state and user consent to decide whether to load now or show a no-Wi-Fi prompt. Loading goes
 * through setVideoPath and initBeforePlay, which pick a JSON, m3u8/mp4 or VideoView-based player
 * view by URL and attach one shared callback object. Those callbacks, the touch gestures, the seek
 * bar and the speed and definition popups act on both this player and bindVideo, and the bound
 * player's position or duration stands in when this one reports none. A weakly held Handler
 * refreshes the seek bar and hides the controller, and two java.util.Timer tasks report position
 * and keep the bound player in step. Static fields (play_url, canZoom, screenIsLock, the section
 * model and label list) and BaseConstants flags are shared by all instances, and setBindVideo must
 * be called before play.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.CustomToast;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.baselib.utils.VideoToastUtils;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtymainframekit.widget.zxinglibrary.common.Constant;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.download.model.MCXmlSectionModel;
import com.jalnorio.wtyvideoplayerkit.download.network.MCNetwork;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.SFPMediaLineModel;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.ImageLoaderUtil;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.wtyvideoplayerkit.widget.StrokeTextView;
import com.jalnorio.wtyvideoplayerkit.widget.JalnorioAliPlayerView;
import com.jalnorio.wtyvideoplayerkit.widget.JalnorioJSONPlayerView;
import com.jalnorio.wtyvideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.wtyvideoplayerkit.widget.JalnorioMp4PlayerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class JalnorioImageMediaPlayerCommonFragment extends Fragment implements OrientationHelper.OnOrientationChangeListener {
    /**
     * Static, so every instance shares it. initViews sets it from the Wi-Fi state or the
     * ALLOWSWITCH preference, and a click on the no-Wi-Fi overlay forces it true. The drag-mode
     * tap in mOnTouchListener expands the floating view only when this flag or
     * BaseConstants.isCache is true.
     */
    public static boolean canZoom = false;
    /**
     * Static URL from the last preparePlay call, shared by both bound instances. setProgress,
     * preparePlayImage and the play/pause button test it for "json" or "m3u8" to decide which
     * player's position and which pause rules apply.
     */
    public static String play_url;
    /**
     * Static lock state toggled by the lock button. While it is true, showMediaController shows
     * only the lock button, the gesture handler skips volume, brightness, seek and double-tap, and
     * onOrientationPortrait refuses to rotate. onConfigurationChanged clears it whenever the
     * screen leaves landscape.
     */
    private static boolean screenIsLock = false;
    /**
     * Copied from each play call. When it is true, the two-second task from startTaskRecord treats
     * this instance as the lead and moves bindVideo to its position whenever this player plays and
     * the bound one does not.
     */
    protected boolean isTeacherScreen;
    /**
     * True from the first horizontal swipe event until ACTION_UP. While it is set,
     * onProgressChanged skips drawing watched segments and skips the progressChanged callback, so
     * a seek preview is not recorded as watched time.
     */
    protected boolean isTouchMoving;
    public LinearLayout mLandscape_btn;
    public View mLoadingView;
    public View mMediaControllerView;
    public FrameLayout mRootView;
    public View mRlCommon_top;
    public LinearLayout mRight_controller;
    /**
     * Playback-rate choices as text. choicePlaySpeedPopwindow parses each one with Double.valueOf
     * and falls back to 0.75 through 2.0 when this is null or empty.
     */
    public String[] doubleSpeed;
    public SetStartTime setStartTime;
    public ScreenLoackCallBack screenLoackCallBack;
    public boolean isM3U8Type;
    /**
     * Set while the speed popup is open and cleared by its dismiss listener, so a second tap on
     * the ratio label does not stack a second window. isShowDefinition does the same for both
     * definition popups.
     */
    boolean isShowSpeed = false;
    boolean isShowDefinition = false;
    /**
     * Set to true by choiceDefinitionPopWindow when the player reports a level named "原画".
     * matchResult, matchResult1 and matchResult_ali read containBase to fold that level into the
     * "高清" or "超清" labels; matchResult1_ali reads containBase_Ali.
     */
    boolean containBase = false;
    boolean containBase_Ali = false;
    boolean baseBelongHD = false;
    boolean baseBelongHD_Ali = false;
    /**
     * Labels returned by matchResult for each raw level, in level order and including null
     * results, so entry i lines up with level i. matchResult and matchResult1 read it to check
     * whether "超清" is already taken. listResult_ali plays the same role for the qingxidu popup.
     */
    List<String> listResult = new ArrayList<String>();
    List<String> listResult_ali = new ArrayList<>();
    /**
     * Index of the speed row to highlight when no rate has been saved; the default 1 is "1.0" in
     * the built-in list. Each tap in the speed popup updates it.
     */
    int speedPosition = 1;
    /**
     * Becomes true when onProgressChanged sees a user drag. It is copied to bindVideo through
     * setFromUser and reset at the end of each onProgressChanged call.
     */
    boolean isFromUser = false;
    StrokeTextView tv_subtitle;
    /**
     * Subtitle argument passed unchanged to setVideoPath on this player view and on the bound one.
     */
    String sub;
    private static final String TAG = "JalnorioImageMediaPlayerCommonFragment_studio";
    /**
     * The second fragment that this one mirrors: play, pause, seek, speed, definition, replay and
     * full-screen actions are repeated on it. Its player supplies position and duration when this
     * one reports none. play, onConfigurationChanged, the play/pause button and the
     * startTaskRecord task use it directly, so setBindVideo must come first.
     */
    private JalnorioImageMediaPlayerCommonFragment bindVideo;
    private int parentViewId;
    /**
     * Last sensor bucket acted on: 0, 90, 270, or -1 when the sensor reported no angle.
     * onOrientationChanged compares against it so that each bucket triggers only one rotation
     * request.
     */
    private int mOrientation = 0;
    private FullScreenHandler mFullScreenHandler;
    private BufferingUpdateHandler mBufferingUpdateHandler;
    private SeekToHandler mSeekToHandler;
    private PlayNextHandler mPlayNextListener;
    private JalnorioMediaPlayerView mPlayerView;
    private ImageView image_surface_view;
    private SurfaceView ali_surface_view, json_surface_view;
    private VideoView mp4_surface_view;
    private boolean isPreparedForPlayer;
    private boolean isFullScreen;
    private View mBackGroundView;
    private TextView mDownloadSpeed;
    private ProgressBar mProgress;
    private TextView mEndTime, mCurrentTime;
    private ImageButton mPlayPauseButton;
    private ImageButton mFullScreen;
    private TextView mTvCommon_title;
    private boolean isControlShow = true;
    private boolean isCanDrag = false;
    private boolean isDraging = false;
    private ImageView mIvReplay;
    private ImageView mIvMini_screen;
    private ImageView mIvThumbs;
    private RelativeLayout mRlChapter;
    private RelativeLayout mRlThumbs;
    private RelativeLayout mRl_notWifiStatu;
    private TextView tv_wifi_set;
    private TextView mTvResolution;
    private TextView mSeekInfo;
    private TextView mTvRatio;
    private boolean thumbIsShow = true;
    private boolean chapterIsShow = true;
    private boolean isStart = false;
    private ImageButton mPlayNext;
    private FrameLayout fl_left;
    private FrameLayout fl_right;
    private TextView tv_left;
    private TextView tv_right;
    private LinearLayout mLock_screen;
    private ImageView mIvLock_screen;
    private long exitTime = 0;
    private boolean userIsClick = false;
    private boolean mDragging;
    private Timer timerRecord;
    private TimerTask taskRecord;
    private Timer seekTimer;
    private TimerTask seekTask;
    /**
     * Pixel distance that one axis must exceed, measured from the last accepted touch point,
     * before a move counts as vertical (volume or brightness) or horizontal (seek).
     */
    private int threshHold = 54;
    private AudioManager mAudioManager;
    private int mMaxVolume;
    /**
     * current_volume is re-read from AudioManager on every slide. volume_changed carries the
     * fractional step count between calls to changeVolumeSlide.
     */
    private int current_volume = -1;
    private float current_brightness = -1;
    private float volume_changed = 0;
    private float light_changed = 0;
    private FrameLayout light_frame;
    private FrameLayout vol_frame;
    private ProgressBar light_pb;
    private String playingUrl;
    private JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner;
    private NetWorkBroadCastReceiver mReceiver;
    /**
     * Auto-start flag set through setAutoStart. On Wi-Fi, play requires it on both instances
     * before loading, and onPrepared requires it on this instance before starting.
     */
    private boolean mPlayWhenReady = true;
    private boolean mOnlyUseWifi = true;
    /**
     * Player position captured by the network receiver and by the no-Wi-Fi overlay click; both
     * seek back to it before restarting.
     */
    private int currentPosition;
    /**
     * Cleared by onStartTrackingTouch and by a two-second delayed runnable in onProgressChanged.
     * While it is true, onProgressChanged records a zero-length segment instead of one running
     * from seekTime to the bar position.
     */
    private boolean onSeekcomplte;
    /**
     * Overlay view whose sfpDrawRecordList holds watched ranges as SFPMediaLineModel entries.
     * update() is called after each add so the overlay repaints.
     */
    private AnnProgress progressPaint;
    private String themeColor;
    /**
     * Seek position in whole seconds, as text. Gesture and seek-bar seeks, setSeekTime and replay
     * write it, and onProgressChanged uses it as the start of the watched segment it draws.
     */
    private String seekTime;
    private ListView listView;
    private boolean isJson;
    private boolean isM3U8;
    private PopupWindow menu_definition_window;
    private PopupWindow menu_window;
    private SFPSaveRecordInterface saveRecordInterface;
    private SFPbtnOnClickListener sfpbtnOnClickListener;
    private SFPMediaPlayerListener mPlayerViewListener;
    private MCTimeInterface timeInterface;
    private SFPPlayComplete complete;
    /**
     * Position and duration copied from the bound player by setProgress and used when this player
     * reports nothing.
     */
    private long image_Duration;
    private long image_currentPosition;
    private ListView speed_list_view;
    public NoWifiCallBack callBack;
    /**
     * Static, so a model or label list set on one instance is seen by every instance. qingxidu
     * lists the labels that choiceDefinitionPopWindow_ali offers; setXmlSectionModel builds it.
     */
    static MCXmlSectionModel mcXmlSectionModel;
    static String[] qingxidu;
    /**
     * Callbacks built in initPlayerListener and attached to every player view that initBeforePlay
     * creates, so swapping the view keeps the same handling.
     */
    private JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener playerViewListener;
    private SubtitleView sanfenping_subtitle_ali;
    /**
     * Gesture handler built in initPlayerListener and attached to mRootView by initBeforePlay and
     * preparePlayImage.
     */
    private View.OnTouchListener mOnTouchListener;

    /**
     * Only raises the loading view above its siblings; its visibility stays as the player
     * callbacks left it.
     */
    public void setMLoadingViewVisblity() {
        if (mLoadingView != null) {
            mLoadingView.bringToFront();
        }
    }

    /**
     * Inflates the layout with no parent and wires views and listeners at construction, so the
     * view fields are non-null before the fragment is attached. onCreateView later inflates again
     * into the container and rebinds every view field and listener to the new tree.
     */
    public JalnorioImageMediaPlayerCommonFragment() {
        mRootView = (FrameLayout) ((LayoutInflater) ContextUtils.getContext(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.jalnorio_image_player_common_fragment, null, false);
        initViews();
        initEvents();
    }

    /**
     * 获取网络速度
     *
     * @param speed
     * @return
     */
    static String getSpeedStr(long speed) {
        // Integer division truncates to two decimals before the final divide by 100.0. The
        // thresholds are strict, so exactly 1000 bytes prints "1000B/s". Example: 2,345,678
        // becomes 234,567,800, then /1000/1000 = 234, then 2.34, giving "2.34MB/s"; 1,500 becomes
        // 150, giving "1.5KB/s".
        if (speed > 1000 * 1000) {
            return speed * 100 / 1000 / 1000 / 100.0 + "MB/s";
        } else if (speed > 1000) {
            return speed * 100 / 1000 / 100.0 + "KB/s";
        } else {
            return speed + "B/s";
        }
    }

    /**
     * Creates the handler and the time formatter and registers the connectivity receiver, which
     * onDestroy unregisters. It also starts OrientationHelper so sensor angles reach
     * onOrientationChanged. The maximum music-stream volume read here is the scale
     * changeVolumeSlide uses to turn a slide fraction into volume steps.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new MessageHandler(this);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new NetWorkBroadCastReceiver();
        getActivity().registerReceiver(mReceiver, intentFilter);

        mActivity = (Activity) ContextUtils.getContext(getActivity());
        mOr = new OrientationHelper(ContextUtils.getContext(getActivity()));
        mOr.enable();
        mOr.setOnOrientationChangeListener(this);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        //获取当前设备最大音量
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }


    public void setDoubleSpeed(String[] doubleSpeed) {
        this.doubleSpeed = doubleSpeed;
    }

    /**
     * Delegates to the current player view, which initBeforePlay may have swapped since the last
     * call.
     */
    public boolean isPlaying() {
        return mPlayerView.isPlaying();
    }

    public void setFullScreenHandler(FullScreenHandler fscreen) {
        mFullScreenHandler = fscreen;
    }

    public void setSeekToHandler(SeekToHandler stHandler) {
        mSeekToHandler = stHandler;
    }

    public void setPlayNextHandler(PlayNextHandler playNextListener) {
        mPlayNextListener = playNextListener;
    }

    /**
     * Runs from both the constructor and onCreateView, once for each inflated tree. It looks up
     * every view, leaves the no-Wi-Fi overlay hidden and returns early if nothing was inflated.
     */
    public void initViews() {

        if (mRootView == null) {
            return;
        }
        json_surface_view = ((SurfaceView) mRootView.findViewById(R.id.json_surface_view));
        ali_surface_view = ((SurfaceView) mRootView.findViewById(R.id.ali_surface_view));
        mp4_surface_view = ((VideoView) mRootView.findViewById(R.id.mp4_surface_view));
        image_surface_view = ((ImageView) mRootView.findViewById(R.id.image_surface_view));
        mLoadingView = mRootView.findViewById(R.id.loadingView);
        mDownloadSpeed = mRootView.findViewById(R.id.download_speed);
        mBackGroundView = mRootView.findViewById(R.id.backgroundView);
        mBackGroundView.setVisibility(View.VISIBLE);
        // Posted to the UI handler so the default background image is loaded on the main thread,
        // even when initViews runs from the constructor.
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                ImageLoaderUtil.showImage((Activity) ContextUtils.getContext(getActivity()), getImageView(), "", R.drawable.jalnorio_mediaplayer_default_bg);
            }
        });
        mMediaControllerView = mRootView.findViewById(R.id.mediacontroller);
        mEndTime = ((TextView) mRootView.findViewById(R.id.mediacontroller_time_total));
        mCurrentTime = ((TextView) mRootView.findViewById(R.id.mediacontroller_time_current));
        mPlayPauseButton = ((ImageButton) mRootView.findViewById(R.id.mediacontroller_play_pause));
        mProgress = ((ProgressBar) mRootView.findViewById(R.id.mediacontroller_seekbar));
        mFullScreen = ((ImageButton) mRootView.findViewById(R.id.mediacontroller_fullscreen));
        mSeekInfo = mRootView.findViewById(R.id.seekInfo);
        mPlayNext = mRootView.findViewById(R.id.mediacontroller_play_next);
        progressPaint = mRootView.findViewById(R.id.progress_sfp);

        // Keeps an existing player view across re-inflation. On the first run the VideoView-based
        // player is the default until initBeforePlay or preparePlayImage picks another one by URL.
        if (mPlayerView == null) {
            mPlayerView = new JalnorioMp4PlayerView(getActivity(), mp4_surface_view);
        }

        // Zooming the floating view is allowed from the start on Wi-Fi, or when the user has
        // allowed mobile-data playback in preferences.
        if (MCNetwork.isWifiContected(ContextUtils.getContext(getActivity())) || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
            canZoom = true;
        } else {
            canZoom = false;
        }
        mRlCommon_top = mRootView.findViewById(R.id.rl_common_top);
        mTvCommon_title = mRootView.findViewById(R.id.tv_common_title);
        mIvReplay = mRootView.findViewById(R.id.iv_replay);
        mIvChapter = mRootView.findViewById(R.id.iv_chapter);
        mIvMini_screen = mRootView.findViewById(R.id.iv_mini_screen);
        mIvThumbs = mRootView.findViewById(R.id.iv_thumbs);
        mRight_controller = mRootView.findViewById(R.id.ll_right_controller);
        mLandscape_btn = mRootView.findViewById(R.id.ll_landscape_btn);
        mTvRatio = mRootView.findViewById(R.id.tv_ratio);
        mTvResolution = mRootView.findViewById(R.id.tv_resolution);
        mRlChapter = ((RelativeLayout) mRootView.findViewById(R.id.rl_chapter));
        mRlThumbs = ((RelativeLayout) mRootView.findViewById(R.id.rl_thumbs));
        // Cached playback has a single local source, so the definition label shows "本地" instead of
        // a quality.
        if (BaseConstants.isCache) {
            mTvResolution.setText("本地");
        }

        fl_left = mRootView.findViewById(R.id.left_frame);
        fl_right = mRootView.findViewById(R.id.right_frame);
        tv_left = mRootView.findViewById(R.id.left_tv);
        tv_right = mRootView.findViewById(R.id.right_tv);
        light_frame = mRootView.findViewById(R.id.light_frame);
        vol_frame = mRootView.findViewById(R.id.vol_frame);
        light_pb = mRootView.findViewById(R.id.light_pb);
        vol_pb = mRootView.findViewById(R.id.vol_pb);

        mLock_screen = mRootView.findViewById(R.id.lock_screen);
        mIvLock_screen = mRootView.findViewById(R.id.iv_lock_screen);

        mRl_notWifiStatu = mRootView.findViewById(R.id.rl_notWifiStatu);
        tv_wifi_set = mRootView.findViewById(R.id.tv_wifi_set);
        mRl_notWifiStatu.setVisibility(View.GONE);
        tv_wifi_set.setVisibility(View.GONE);
    }

    private ProgressBar vol_pb;
    private ImageView mIvChapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the tree inflated by the constructor with one attached to the container and
        // rewires it. The theme colour read here must be a 7-character string starting with "#"
        // for the popups to use it; otherwise they fall back to R.color.theme_color.
        mRootView = (FrameLayout) inflater.inflate(R.layout.jalnorio_image_player_common_fragment, container, false);
        initViews();
        initEvents();
        themeColor = com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "THEMECOLOR", "");
        return mRootView;
    }

    /**
     * 全屏播放时，添加的潜入界面在mediacontrollerview之上
     */
    public void bringRightToFont() {
        // Acts only in landscape; in portrait showMediaController keeps the right-hand controls
        // hidden.
        if (mRight_controller != null && isFullScreen()) {
            mRight_controller.bringToFront();
        }
    }

    /**
     * 非WiFi状态时，将WiFi界面和全屏锁定界面显示在最上层
     */
    public void bringNoWifiToFont() {
        // Order matters here: each bringToFront puts its view on top, so the Wi-Fi prompt and its
        // settings text end up above the lock button.
        if (mLock_screen != null) {
            mLock_screen.bringToFront();
        }

        if (mRl_notWifiStatu != null) {
            mRl_notWifiStatu.bringToFront();
        }

        if (tv_wifi_set != null) {
            tv_wifi_set.bringToFront();
        }
    }

    /**
     * Reads the play/pause drawable level first, because setting a new background resource yields
     * a fresh drawable; the last line restores the level so the icon keeps its playing state. Full
     * screen shows the speed and definition labels and a 45 dp bar. Windowed mode shows a 35 dp
     * bar with the full-screen button.
     */
    public void updateControlView(boolean fullscreen) {
        int level = mPlayPauseButton.getBackground().getLevel();
        ViewGroup.LayoutParams layoutParams = mMediaControllerView.getLayoutParams();
        if (fullscreen) {
            mFullScreen.setVisibility(View.GONE);
            mLandscape_btn.setVisibility(View.VISIBLE);
            // JSON playback reads its definition from the "json_def" preference, defaulting to
            // "高清". Other playback reads "_currentDefination", defaulting to "流畅". Both show the
            // saved speed from "jsonimagespeed" followed by "X", or "1.0X" when nothing is saved.
            // Cached playback always shows "本地".
            if (!isJsonPlayUrl()) {
                if (!TextUtils.isEmpty(com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "jsonimagespeed", ""))) {
                    mTvRatio.setText(com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "jsonimagespeed", "") + "X");
                } else {
                    mTvRatio.setText("1.0X");
                }
                if (!TextUtils.isEmpty(com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil
                        .getStringData(getActivity(), "_currentDefination", "流畅"))) {
                    if (!BaseConstants.isCache) {
                        mTvResolution.setText(com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil
                                .getStringData(getActivity(), "_currentDefination", "流畅"));
                    } else
                        mTvResolution.setText("本地");
                } else {
                    if (!BaseConstants.isCache) {
                        mTvResolution.setText(com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "__currentDefination", "流畅"));
                    } else
                        mTvResolution.setText("本地");
                }
            } else {
                if (!TextUtils.isEmpty(com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "jsonimagespeed", ""))) {
                    mTvRatio.setText(com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "jsonimagespeed", "") + "X");
                } else {
                    mTvRatio.setText("1.0X");
                }

                if (!TextUtils.isEmpty(com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "json_def", ""))) {
                    if (!BaseConstants.isCache) {
                        mTvResolution.setText(com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "json_def", "高清"));
                    } else
                        mTvResolution.setText("本地");
                } else {
                    if (!BaseConstants.isCache) {
                        mTvResolution.setText("高清");
                    } else
                        mTvResolution.setText("本地");
                }
            }
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_big_level);
            mFullScreen.setImageResource(R.mipmap.restore);
            layoutParams.height = (int) getActivity().getResources().getDimension(R.dimen.player_45_dp);

            // The next button stays hidden here, but it is still wired to PlayNextHandler.playNext
            // whenever a handler is registered.
            if (mPlayNextListener != null) {
                mPlayNext.setVisibility(View.GONE);
                mPlayNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPlayNextListener.playNext();
                    }
                });
            }

        } else {
            mFullScreen.setVisibility(View.VISIBLE);
            mLandscape_btn.setVisibility(View.GONE);
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_small_level);
            mFullScreen.setImageResource(R.mipmap.fullscreen);
            layoutParams.height = (int) getActivity().getResources().getDimension(R.dimen.player_35_dp);
            mPlayNext.setVisibility(View.GONE);
        }

        mMediaControllerView.setLayoutParams(layoutParams);
        mPlayPauseButton.getBackground().setLevel(level);
    }

    /**
     * Level 1 is drawn when this player or the bound one is playing, and level 0 otherwise.
     * Without a bound fragment the button always shows level 0.
     */
    public void updatePausePlay() {
        if (getBindVideo() != null && (mPlayerView.isPlaying() || getBindVideo().mPlayerView.isPlaying())) {
            mPlayPauseButton.getBackground().setLevel(1);
        } else {
            mPlayPauseButton.getBackground().setLevel(0);
        }
    }

    public int getMediaControllerHeight() {
        return mMediaControllerView.getMeasuredHeight();
    }

    /**
     * Message codes for MessageHandler: refresh the loading text, refresh the seek bar, hide the
     * controller, and start playback.
     */
    private static final int MESSAGE_REFRESH_DOWNLOAD = 1;
    private static final int MESSAGE_SHOW_PROGRESS = 2;
    private static final int MESSAGE_FADE_OUT = 3;
    private static final int MESSAGE_PLAY = 4;
    /**
     * Host activity captured in onCreate. onOrientationChanged uses it to read the auto-rotate
     * setting and to request orientations.
     */
    private Activity mActivity;
    private OrientationHelper mOr;

    /**
     * Reuses one StringBuilder, cleared first, so each call returns a fresh string. Hours appear
     * only when non-zero: 3,725,000 ms is 3725 s and gives "1:02:05", while 65,000 ms gives
     * "01:05".
     */
    private String stringForTime(long timeMs) {
        int totalSeconds = (int) timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private StringBuilder mFormatBuilder = new StringBuilder();

    private Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

    /**
     * 设置进度条位置.
     *
     * @return
     */
    private long setProgress() {
        // Returns 0 without touching the bar while the user drags, so the handler's once-a-second
        // refresh does not pull the thumb away. Otherwise it picks a position and duration, writes
        // the bar on a 0 to 1000 scale and both time labels, and returns the position for the
        // SeekToHandler callback.
        if (mPlayerView == null || mDragging) {
            return 0;
        }
        if (getBindVideo() != null) {
            image_currentPosition = getBindVideo().mPlayerView.getCurrentPosition();
            image_Duration = getBindVideo().mPlayerView.getDuration();
        }
        long position;
        // If this player reports a position, or the bound one has none, this player's position is
        // used, except that the bound player's value wins when play_url contains "json". Otherwise
        // the bound player's position is used. Duration prefers this player and falls back to the
        // bound one. Example: 30,000 ms of 120,000 ms sets the bar to 250.
        if (mPlayerView.getCurrentPosition() > 0 || image_currentPosition <= 0) {
            position = (!TextUtils.isEmpty(play_url) && play_url.contains("json")) ? image_currentPosition : mPlayerView.getCurrentPosition();
        } else {
            position = image_currentPosition;
        }
        long duration = 0;
        duration = mPlayerView.getDuration() > 0 ? mPlayerView.getDuration() : image_Duration > 0 ? image_Duration : mPlayerView.getDuration();
        if (mProgress != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            }
        }

        if (mEndTime != null)
            mEndTime.setText(stringForTime(duration));
        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime(position));

        return position;
    }

    /**
     * Takes effect at the next setVideoPath call, which passes it to both players.
     */
    public void setSubTitle(String sub) {
        this.sub = sub;
    }

    /**
     * Read by initBeforePlay when it creates a JSON player view; it has no effect on a view that
     * already exists.
     */
    public void setTV_SubTitle(StrokeTextView tv_sub) {
        tv_subtitle = tv_sub;
    }

    /**
     * Display controll view.
     */
    public void bringMediaControlToFront() {
        if (mMediaControllerView != null) {
            mMediaControllerView.bringToFront();
        }
    }

    public boolean mediaControlIsShow() {
        if (mMediaControllerView == null)
            return false;
        return mMediaControllerView.getVisibility() == View.VISIBLE;
    }

    /**
     * The bars become INVISIBLE so the layout keeps their space. The lock button is removed with
     * GONE and comes back only through showMediaController in full screen.
     */
    public void hideMediaController() {
        if (mMediaControllerView != null) {
            mMediaControllerView.setVisibility(View.INVISIBLE);
        }
        if (mRlCommon_top != null) {
            mRlCommon_top.setVisibility(View.INVISIBLE);
        }
        if (mRight_controller != null) {
            mRight_controller.setVisibility(View.INVISIBLE);
        }

        if (mLock_screen != null) {
            if (mLock_screen.getVisibility() != View.GONE) {
                mLock_screen.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Auto-hides after 3 s. While the screen is locked, only the lock button is shown and no fade
     * is scheduled here.
     */
    public void showMediaController() {
        if (!screenIsLock)
            showMediaController(3000);
        else {
            if (mLock_screen != null) {
                mLock_screen.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same as showMediaController, but hides after 1 s.
     */
    public void showMediaController_Zoom() {
        if (!screenIsLock)
            showMediaController(1000);
        else {
            if (mLock_screen != null) {
                mLock_screen.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing when controls are disabled through setControlShow. The top bar, right-hand
     * controls and lock button appear only in landscape, and the chapter and thumbnail buttons
     * follow setVisibility. The method cancels any pending fade and triggers an immediate progress
     * refresh, which reschedules itself while the bar is visible. It then queues a new fade unless
     * msec is 0.
     */
    public void showMediaController(int msec) {
        if (!isControlShow) {
            return;
        }
        if (mMediaControllerView != null) {
            mMediaControllerView.setVisibility(View.VISIBLE);
        }
        if (mRight_controller != null && isFullScreen()) {
            if (mRlCommon_top != null) {
                mRlCommon_top.setVisibility(View.VISIBLE);
            }
            mRight_controller.setVisibility(View.VISIBLE);
            if (chapterIsShow) {
                mRlChapter.setVisibility(View.VISIBLE);
            } else {
                mRlChapter.setVisibility(View.GONE);
            }
            if (thumbIsShow) {
                mRlThumbs.setVisibility(View.VISIBLE);
            } else {
                mRlThumbs.setVisibility(View.GONE);
            }

        }
        if (mLock_screen != null) {
            if (mLock_screen.getVisibility() != View.VISIBLE) {
                if (isFullScreen()) {
                    mLock_screen.setVisibility(View.VISIBLE);
                }
            }
        }
        setProgress();
        updatePausePlay();

        mHandler.removeMessages(MESSAGE_FADE_OUT);
        mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
        if (msec != 0)
            mHandler.sendEmptyMessageDelayed(MESSAGE_FADE_OUT, msec);
    }


    /**
     * On notched screens the title gets a fixed top margin of 17, in raw pixels, so that it clears
     * the cut-out.
     */
    public void setmTopTitle(String title) {
        if (mTvCommon_title != null) {
            mTvCommon_title.setText(title);
            if (AndroidLiuHaiUtils.hasNotchScreen(getActivity())) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvCommon_title.getLayoutParams();
                layoutParams.topMargin = 17;
                mTvCommon_title.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Sorts sensor angles into buckets. -1 (no angle) only records -1. Above 350 or below 10
     * degrees requests portrait, 80 to 100 reverse landscape, and 260 to 280 landscape. Angles in
     * between are ignored, so the screen does not flip near the borders. A bucket already stored
     * in mOrientation is skipped. Example: 95 degrees with mOrientation 0 stores 90 and requests
     * reverse landscape once. Nothing happens while auto-rotate is off; if that setting cannot be
     * read, the check is skipped.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        try {
            int isAutoRotateOn = android.provider.Settings.System.getInt(mActivity.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION);
            if (isAutoRotateOn == 0) {
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        int orien = mOrientation;
        if (orientation == -1) {
            mOrientation = -1;
            return;
        } else if (orientation > 350 || orientation < 10) {
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && orien == 0) {
                return;
            }
            if (mOrientation == 0) {
                return;
            }
            mOrientation = 0;
            onOrientationPortrait(mActivity);
        } else if (orientation > 80 && orientation < 100) {
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orien == 90) {
                return;
            }
            if (mOrientation == 90) {
                return;
            }
            mOrientation = 90;
            onOrientationReverseLandscape(mActivity);
        } else if (orientation > 260 && orientation < 280) {
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orien == 270) {
                return;
            }
            if (mOrientation == 270) {
                return;
            }
            mOrientation = 270;
            onOrientationLandscape(mActivity);
        }

    }

    protected void onOrientationLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    protected void onOrientationReverseLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    /**
     * Portrait is requested only when the screen is unlocked and BaseConstants.Cache_Image is set;
     * the landscape variants have no such condition.
     */
    protected void onOrientationPortrait(Activity activity) {
        if (screenIsLock) {
            return;
        }
        if (BaseConstants.Cache_Image) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Derived from the current configuration rather than a field, so it changes only after the
     * activity has actually rotated.
     */
    public boolean isFullScreen() {
        return ContextUtils.getContext(getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isJsonPlayUrl() {
        return isJson;
    }

    public boolean isM3U8PlayUrl() {
        return isM3U8;
    }

    /**
     * Strips the query string, then picks the player by extension. ".json", or a non-null segment
     * runner, selects JalnorioJSONPlayerView on the JSON surface; "m3u8" or ".mp4" selects
     * JalnorioAliPlayerView on its surface. A view of the right type is reused; otherwise the old
     * one is released before the new one receives playerViewListener. Other extensions leave the
     * player and surfaces unchanged. Example: "v/a.mp4?t=1" becomes "v/a.mp4" and uses the Ali
     * view.
     */
    public void initBeforePlay(String url, JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner) {
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.endsWith(".json") || jalnorioSegDownloadTaskRunner != null) {
            isJson = true;
            isM3U8 = false;
            if (mPlayerView == null || !(mPlayerView instanceof JalnorioJSONPlayerView)) {
                if (mPlayerView != null) {
                    mPlayerView.release();
                }
                mPlayerView = new JalnorioJSONPlayerView(getActivity(), json_surface_view);
                // BaseConstants.is gates the subtitle hookup, and this branch sets it after
                // attaching tv_subtitle. While it stays true, later JSON views skip the subtitle
                // view.
                if (tv_subtitle != null && !BaseConstants.is) {
                    mPlayerView.setTV_Sub(tv_subtitle);
                    BaseConstants.is = true;
                }
                mPlayerView.setPlayerViewListener(playerViewListener);
            }
            json_surface_view.setVisibility(View.VISIBLE);
            mp4_surface_view.setVisibility(View.GONE);
            ali_surface_view.setVisibility(View.GONE);
            mRootView.setOnTouchListener(mOnTouchListener);
        } else if (url.endsWith("m3u8") || url.endsWith(".mp4")) {
            isJson = false;
            isM3U8 = true;
            if (mPlayerView == null || !(mPlayerView instanceof JalnorioAliPlayerView)) {
                if (mPlayerView != null) {
                    mPlayerView.release();
                }
                mPlayerView = new JalnorioAliPlayerView(getActivity(), ali_surface_view);
                mPlayerView.setPlayerViewListener(playerViewListener);
                if (null != sanfenping_subtitle_ali && !BaseConstants.is) {
                    mPlayerView.setAli_Subtitle(sanfenping_subtitle_ali);
                }
            }
            json_surface_view.setVisibility(View.GONE);
            mp4_surface_view.setVisibility(View.GONE);
            ali_surface_view.setVisibility(View.VISIBLE);
            mRootView.setOnTouchListener(mOnTouchListener);
        }
    }

    /**
     * Also stores the URL in the static play_url, which preparePlayImage, setProgress and the
     * play/pause button read.
     */
    public void preparePlay(String url, boolean isTeacherScreen) {
        play_url = url;
        play(url, null, isTeacherScreen);
    }

    /**
     * Unlike preparePlay, this leaves play_url unchanged.
     */
    public void preparePlayisCache(String url, JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner, boolean isTeacherScreen) {
        play(url, jalnorioSegDownloadTaskRunner, isTeacherScreen);
    }

    /**
     * Chooses the player from the static play_url rather than from its url argument. A URL
     * containing "json" gives the JSON view, one containing "m3u8" the Ali view, and one ending in
     * "mp4" the VideoView-based player. A new view is built on every call.
     */
    public void preparePlayImage(String url, boolean isTeacherScreen) {
        mRl_notWifiStatu.bringToFront();
        if (play_url != null && play_url.contains("json")) {
            isJson = true;
            isM3U8 = false;
            mPlayerView = new JalnorioJSONPlayerView(getActivity(), json_surface_view);
        } else if (play_url != null && play_url.contains("m3u8")) {
            isJson = false;
            isM3U8 = true;
            mPlayerView = new JalnorioAliPlayerView(getActivity(), ali_surface_view);
        } else if (play_url != null && (play_url.endsWith("mp4"))) {
            isJson = false;
            isM3U8 = false;
            mPlayerView = new JalnorioMp4PlayerView(getActivity(), mp4_surface_view);
        }

        mRootView.setOnTouchListener(mOnTouchListener);
    }

    /**
     * Non-empty URL path. Playing the URL that is already loaded only resumes both players. A new
     * URL loads at once for cached playback, on Wi-Fi when both fragments are prepared and set to
     * auto-start, on mobile data once the user has tapped through the prompt, or when mobile-data
     * playback is allowed. Otherwise, if the user has not tapped through, it still loads the
     * source but shows the no-Wi-Fi overlay and hides the controller (not in drag mode). If the
     * user has tapped through and the check still fails, nothing loads.
     */
    public void play(final String playingUrl, final JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner, boolean isTeacherScreen) {
        if (!TextUtils.isEmpty(playingUrl)) {
            this.isTeacherScreen = isTeacherScreen;
            //页面第一次播放的播放地址和正在播放的是一样的，不切换视频
            if (this.playingUrl != null && this.playingUrl.equals(playingUrl)) {
                mPlayerView.start();
                if (bindVideo != null && bindVideo.getVideoView() != null) {
                    bindVideo.getVideoView().start();
                }
                return;
            }
            this.playingUrl = playingUrl;
            if (BaseConstants.isCache || (MCNetwork.isWifiContected(getActivity()) && bindVideo.isPreparedForPlayer && mPlayWhenReady && bindVideo.mPlayWhenReady) || (!MCNetwork.isWifiContected(getActivity()) && userIsClick) || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                setVideoPath(playingUrl, null);
            } else {
                if (!userIsClick) {
                    mRl_notWifiStatu.bringToFront();
                    setVideoPath(playingUrl, null);
                    if (!isCanDrag) {
                        if (!BaseConstants.isCache) {
                            mRl_notWifiStatu.setVisibility(View.VISIBLE);
                            tv_wifi_set.setVisibility(View.VISIBLE);
                        } else {
                            mRl_notWifiStatu.setVisibility(View.GONE);
                            tv_wifi_set.setVisibility(View.GONE);
                        }
                        hideMediaController();
                    }
                }
            }
        } else {
            // Empty URL path, keyed on the segment runner instead. The same runner resumes both
            // players. A new runner is loaded under the same conditions minus the cache shortcut,
            // and it is remembered only when it loads at once.
            this.isTeacherScreen = isTeacherScreen;
            //页面第一次播放的播放地址和正在播放的是一样的，不切换视频
            if (this.jalnorioSegDownloadTaskRunner != null && this.jalnorioSegDownloadTaskRunner.equals(jalnorioSegDownloadTaskRunner)) {
                mPlayerView.start();
                if (bindVideo != null) {
                    if (bindVideo.getVideoView() != null) {
                        bindVideo.getVideoView().start();
                    }
                }
                return;
            }
            if ((MCNetwork.isWifiContected(getActivity()) && bindVideo.isPreparedForPlayer && mPlayWhenReady && bindVideo.mPlayWhenReady) || (!MCNetwork.isWifiContected(getActivity()) && userIsClick) || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                this.jalnorioSegDownloadTaskRunner = jalnorioSegDownloadTaskRunner;
                setVideoPath(playingUrl, jalnorioSegDownloadTaskRunner);
            } else {
                if (!userIsClick) {
                    mRl_notWifiStatu.bringToFront();
                    setVideoPath(playingUrl, jalnorioSegDownloadTaskRunner);
                    if (!isCanDrag) {
                        if (!BaseConstants.isCache) {
                            mRl_notWifiStatu.setVisibility(View.VISIBLE);
                            tv_wifi_set.setVisibility(View.VISIBLE);
                        } else {
                            mRl_notWifiStatu.setVisibility(View.GONE);
                            tv_wifi_set.setVisibility(View.GONE);
                        }
                        hideMediaController();
                    }
                }
            }
        }
    }

    /**
     * Forwarded only to the current player view, not to the bound one.
     */
    public void setServices(String[] services) {
        mPlayerView.setServers(services);
    }

    public void isM3U8Type(boolean isM3U8Type) {
        this.isM3U8Type = isM3U8Type;
    }

    /**
     * initBeforePlay runs first because it may replace mPlayerView. The path is then set on the
     * chosen view and on the bound fragment's current view, and the two-second sync task is
     * restarted. isPreparedForPlayer stays false until onPrepared.
     */
    public void setVideoPath(String videoPath, JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner) {

        isPreparedForPlayer = false;
        mBackGroundView.setVisibility(View.GONE);

        initBeforePlay(videoPath, jalnorioSegDownloadTaskRunner);
        mPlayerView.setVideoPath(jalnorioSegDownloadTaskRunner, videoPath, sub);

        if (getBindVideo() != null) {
            getBindVideo().mPlayerView.setVideoPath(jalnorioSegDownloadTaskRunner, videoPath, sub);
        }
        startTaskRecord();
    }

    /**
     * Reloads without initBeforePlay: the current view is switched to the "m3u8" type, subtitles
     * are cleared, and the bound fragment is not touched.
     */
    public void setVideoPath_Zoom(String videoPath) {

        isPreparedForPlayer = false;
        mBackGroundView.setVisibility(View.GONE);
        mPlayerView.setType("m3u8");
        mPlayerView.setVideoPath(null, videoPath, "");

        startTaskRecord();
    }

    public void seekTo(int pos) {
        mPlayerView.seekTo(pos);
    }

    /**
     * Also hides the loading spinner, so a paused player does not look as if it is buffering; stop
     * does the same.
     */
    public void pause() {
        mPlayerView.pause();
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Re-enables the seek bar and play button that onError disables when playback fails before any
     * start. isStart tells onError whether to show a toast instead.
     */
    public void start() {
        mProgress.setEnabled(true);
        isStart = true;
        mPlayPauseButton.setEnabled(true);
        mPlayerView.start();
    }

    public void stop() {
        isStart = false;
        mPlayerView.stop();
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Pending progress and fade messages are removed before the release, so the handler does not
     * query a released player.
     */
    public void release() {
        mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
        mHandler.removeMessages(MESSAGE_FADE_OUT);
        mPlayerView.release();
    }

    /**
     * The replay icon appears only outside drag mode; removeReplay hides it again when buffering
     * starts.
     */
    public void setReplay() {
        if (mIvReplay.getVisibility() != View.VISIBLE && !isCanDrag) {
            mIvReplay.setVisibility(View.VISIBLE);
        }
    }

    public void removeReplay() {
        if (mIvReplay.getVisibility() == View.VISIBLE) {
            mIvReplay.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored until a URL has been played. It notifies SFPbtnOnClickListener and resets seekTime
     * to "0", so watched-segment drawing restarts from the beginning, then seeks to 0 and starts.
     */
    public void replay() {
        if (!TextUtils.isEmpty(playingUrl)) {
            if (sfpbtnOnClickListener != null) {
                sfpbtnOnClickListener.replay();
            }
            setSeekTime("0");
            mPlayerView.seekTo(0);
            start();
        }
    }


    public void setAutoStart(boolean playWhenReady) {
        mPlayWhenReady = playWhenReady;
    }

    public JalnorioMediaPlayerView getVideoView() {
        return mPlayerView;
    }

    public ImageView getImageView() {
        return image_surface_view;
    }

    /**
     * Notifies FullScreenHandler first so the host can resize, then lays out the controls for the
     * real configuration.
     */
    public void toggleFullScreen() {
        if (mFullScreenHandler != null)
            mFullScreenHandler.afterToggleFullScreen(this);
        updateControlView(isFullScreen());
    }

    public void SetCustomSubTitle(SubtitleView subtitle) {
        this.sanfenping_subtitle_ali = subtitle;
    }

    public boolean isControlShow() {
        return isControlShow;
    }

    public void setControlShow(boolean isControlShow) {
        this.isControlShow = isControlShow;
    }

    public JalnorioImageMediaPlayerCommonFragment getBindVideo() {
        return bindVideo;
    }

    public boolean isCanDrag() {
        return isCanDrag;
    }

    /**
     * Drag mode turns mOnTouchListener into a mover for a floating window, and it suppresses the
     * no-Wi-Fi overlay and the replay icon.
     */
    public void setCanDrag(boolean canDrag) {
        isCanDrag = canDrag;
    }

    public void setBindVideo(JalnorioImageMediaPlayerCommonFragment bindVideo) {
        this.bindVideo = bindVideo;
    }

    public void setOnBufferingUpdate(BufferingUpdateHandler buHandler) {
        mBufferingUpdateHandler = buHandler;
    }

    public int getParentViewId() {
        return parentViewId;
    }

    public void setParentViewId(int parentViewId) {
        this.parentViewId = parentViewId;
    }

    public void setMCTimeListener(MCTimeInterface timeInterface) {
        this.timeInterface = timeInterface;
    }

    public interface FullScreenHandler {
        void afterToggleFullScreen(JalnorioImageMediaPlayerCommonFragment frag);
    }

    /**
     * Receives positions in milliseconds from seeks, from the handler's progress loop and from the
     * once-a-second seek timer, so it is called far more often than user seeks happen.
     */
    public interface SeekToHandler {
        void afterSeekTo(int seekTo);
    }

    public interface PlayNextHandler {
        void playNext();
    }

    /**
     * When one is set, MessageHandler keeps the progress loop running every second even while the
     * controller is hidden.
     */
    public interface BufferingUpdateHandler {
        void afterBufferingUpdate(int percent);

    }

    public interface ControllerViewHideShowListener {
        void onHideMediaController();

        void onShowMediaController();
    }

    /**
     * Builds the callbacks shared by every player view and the root touch handler. It must run
     * before initBeforePlay and before the last line of initEvents, which attach them.
     */
    private void initPlayerListener() {
        playerViewListener = new JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener() {
            @Override
            public void onError() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onError===" + isTeacherScreen);
                if (isStart) {
                    Toast.makeText(getActivity(), "该视频不能播放！", Toast.LENGTH_SHORT).show();
                } else {
                    mProgress.setEnabled(false);
                    mPlayPauseButton.setEnabled(false);
                }
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.VISIBLE);
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onError();
                }
            }

            @Override
            public void onCompletion() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onCompletion===" + isTeacherScreen);
                if (complete != null) {
                    complete.complete(mPlayerView.getCurrentPosition(), mPlayerView.getDuration());
                }

                mLoadingView.setVisibility(View.GONE);
                setReplay();
                if (getBindVideo() != null) {
                    getBindVideo().setReplay();
                }
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onCompletion();
                }
            }

            @Override
            public void onSeekComplete() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onSeekComplete===" + isTeacherScreen);
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.GONE);
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onSeekComplete();
                }
            }

            @Override
            public void onPrepared() {
                isPreparedForPlayer = true;
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onPrepared===" + isTeacherScreen);
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                if (BaseConstants.isCache || (MCNetwork.isWifiContected(getActivity()) && mPlayWhenReady) || (!MCNetwork.isWifiContected(getActivity()) && userIsClick) || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                    mLoadingView.setVisibility(View.GONE);
                    mBackGroundView.setVisibility(View.INVISIBLE);
                    mPlayPauseButton.getBackground().setLevel(1);
                    start();
                    if (bindVideo != null) {
                        bindVideo.start();
                    }
                    startSeekTimer();
                }
                if (timeInterface != null) {
                    timeInterface.getSFPTimeTotal(mPlayerView.getDuration());
                }
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onPrepared();
                }
            }

            @Override
            public void onBuffering() {
                isPreparedForPlayer = false;
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onBuffering===" + isTeacherScreen);
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                if (!MCNetwork.isWifiContected(getActivity()) && userIsClick) {
                    mLoadingView.setVisibility(View.VISIBLE);
                } else {
                    mLoadingView.setVisibility(View.INVISIBLE);
                }

                removeReplay();
                if (bindVideo != null) {
                    bindVideo.pause();
                }
                if (getBindVideo() != null) {
                    getBindVideo().removeReplay();
                }

                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onBuffering();
                }
            }

            @Override
            public void onPlaying() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onPlaying===" + isTeacherScreen);
                mLoadingView.setVisibility(View.GONE);
                if (bindVideo != null) {
                    bindVideo.start();
                }
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onPlaying();
                }
            }

            @Override
            public void onPause() {
                mLoadingView.setVisibility(View.GONE);
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onPause===" + isTeacherScreen);
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onPause();
                }
            }

            @Override
            public void onBufferComplete() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onBufferComplete===" + isTeacherScreen);
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.GONE);
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onBufferComplete();
                }
            }
        };

        // Works in two modes. In drag mode the root view is a floating window moved by raw screen
        // coordinates, and a tap without movement expands it. Otherwise a tap toggles the
        // controller, a double tap within 500 ms toggles play and pause, a vertical swipe changes
        // volume (right half) or brightness (left half), and a horizontal swipe previews and then
        // commits a seek. Every event is consumed.
        mOnTouchListener = new View.OnTouchListener() {
            // Gesture state kept across events. start_pos is the playback position at the starting
            // tap and new_pos is the seek target. X coordinates are stored multiplied by 200, so
            // one pixel of horizontal travel equals 200 ms of seek.
            long start_pos;
            long new_pos;
            float startX, startY, fStartX;
            float stopX, stopY;
            boolean x_scroll_start;

            // Drag-mode state: the raw touch-down point and the offset between the finger and the
            // view's margins.
            int _xDelta;
            int _yDelta;
            int _x, _y;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                float x = event.getX();
                float y = event.getY();
                if (isCanDrag) {
                    final int X = (int) event.getRawX();
                    final int Y = (int) event.getRawY();
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        // Stores the finger's offset from the view's left and top margins, so
                        // moves keep the same grab point.
                        case MotionEvent.ACTION_DOWN:
                            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                            _x = X;
                            _y = Y;
                            _xDelta = X - lParams.leftMargin;
                            _yDelta = Y - lParams.topMargin;
                            isDraging = false;
                            break;
                        // A drag-mode touch that never moved past the threshold counts as a tap.
                        // If the screen is unlocked and zoom is allowed, the margins reset to 0,
                        // the player gets state 4 and PlayNextHandler.playNext is called, so the
                        // host must have registered one.
                        case MotionEvent.ACTION_UP:
                            if (!isDraging && !screenIsLock && (canZoom || BaseConstants.isCache)) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                                layoutParams.leftMargin = 0;
                                layoutParams.topMargin = 0;
                                layoutParams.rightMargin = 0;
                                layoutParams.bottomMargin = 0;
                                mRootView.setLayoutParams(layoutParams);
                                mPlayerView.setPlayState(4);
                                mPlayNextListener.playNext();
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The view moves only once the finger is more than 20 px from the
                            // touch-down point on either axis. New margins follow the finger minus
                            // the grab offset and are then clamped. Left is kept between 0 and
                            // screen width minus view width. Top is at least 0 and at most screen
                            // height minus view height in landscape; otherwise the limit is the
                            // setHeight area (202 dp by default) in px minus view height. Example:
                            // a 1080 px screen and a 400 px view cap leftMargin at 680.
                            int viewHeight = AppUtils.dp2px(getActivity(), (float) height);
                            if (Math.abs(_x - X) > 20 || Math.abs(_y - Y) > 20) {
                                //最小移动距离不可移动
                                RelativeLayout.LayoutParams lParams1 = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                                lParams1.leftMargin = X - _xDelta;
                                lParams1.topMargin = Y - _yDelta;
                                lParams1.rightMargin = 0 - lParams1.width;
                                lParams1.bottomMargin = 0 - lParams1.height;
                                //调试用
                                LogUtil.d("MOVE", "--leftmargin=" + lParams1.leftMargin + "--topmargin=" + lParams1.topMargin + "--rightmargin=" + lParams1.rightMargin + "--bottommargin=" + lParams1.bottomMargin);
                                if (lParams1.leftMargin < 0) {
                                    lParams1.leftMargin = 0;
                                }
                                if (lParams1.topMargin < 0) {
                                    lParams1.topMargin = 0;
                                }
                                if (lParams1.leftMargin > DisplayUtils.getScreenWidth(ContextUtils.getContext(getActivity())) - lParams1.width) {
                                    lParams1.leftMargin = DisplayUtils.getScreenWidth(ContextUtils.getContext(getActivity())) - lParams1.width;
                                }
                                if (isFullScreen()) {
                                    if (lParams1.topMargin > DisplayUtils.getScreenHeight(ContextUtils.getContext(getActivity())) - lParams1.height) {
                                        lParams1.topMargin = DisplayUtils.getScreenHeight(ContextUtils.getContext(getActivity())) - lParams1.height;
                                    }
                                } else {
                                    if (lParams1.topMargin > viewHeight - lParams1.height) {
                                        lParams1.topMargin = viewHeight - lParams1.height;
                                    }
                                }
                                mRootView.setLayoutParams(lParams1);
                                isDraging = true;
                            }
                            break;
                    }
                    mRootView.invalidate();
                    return true;
                }
                // With controls disabled, every touch is swallowed without effect.
                if (!isControlShow) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Every touch-down raises BaseConstants.LargestTime to the furthest
                        // position either player has reached; forward seeks are capped at it when
                        // dragControl is off.
                        int iX = (int) event.getX();
                        int iY = (int) event.getY();
                        mLastMotionX = iX;
                        mLastMotionY = iY;
                        if (mPlayerView.getCurrentPosition() >= BaseConstants.LargestTime) {
                            BaseConstants.LargestTime = mPlayerView.getCurrentPosition();
                        }
                        if (getBindVideo() != null && getBindVideo().mPlayerView.getCurrentPosition() >= BaseConstants.LargestTime) {
                            BaseConstants.LargestTime = getBindVideo().mPlayerView.getCurrentPosition();
                        }
                        // A second tap within 500 ms of the last recorded tap, with no Wi-Fi
                        // prompt shown and the screen unlocked, toggles play and pause on both
                        // players. The choice is stored in BaseConstants.isPaused, which onResume
                        // and the network receiver respect. The prompt is then hidden, and the
                        // controller is shown if the player is now playing.
                        if (System.currentTimeMillis() - exitTime < 500 && mRl_notWifiStatu.getVisibility() == View.GONE && !screenIsLock && mPlayerView != null) {
                            if (mPlayerView.isPlaying()) {
                                BaseConstants.isPaused = true;
                                mPlayerView.setPlayState(4);
                                mPlayerView.pause();
                                Constant.ZoomOp = true;
                                if (getBindVideo() != null) {
                                    getBindVideo().pause();
                                }
                            } else {
                                BaseConstants.isPaused = false;
                                Constant.ZoomOp = false;
                                mPlayerView.setPlayState(3);
                                mPlayerView.start();
                                if (getBindVideo() != null) {
                                    getBindVideo().start();
                                }
                            }
                            mRl_notWifiStatu.setVisibility(View.GONE);
                            tv_wifi_set.setVisibility(View.GONE);

                            if (mRl_notWifiStatu.getVisibility() == View.GONE && mPlayerView.isPlaying()) {
                                showMediaController();
                            }
                        } else {
                            // A single tap stores its time for double-tap detection and toggles
                            // the controller unless the Wi-Fi prompt is up. It also resets the
                            // horizontal-seek origin, taking the start position from the bound
                            // player when this one reports none.
                            exitTime = System.currentTimeMillis();
                            if (mMediaControllerView != null && mPlayerView != null) {
                                if (mMediaControllerView.getVisibility() == View.VISIBLE) {
                                    hideMediaController();
                                } else if (mRl_notWifiStatu.getVisibility() == View.GONE) {
                                    showMediaController();
                                }
                            }
                            startX = event.getX() * 200;
                            startY = event.getY() * 200;
                            if (getBindVideo() != null && mPlayerView.getCurrentPosition() <= 0) {
                                start_pos = getBindVideo().mPlayerView.getCurrentPosition();
                            } else {
                                start_pos = mPlayerView.getCurrentPosition();
                            }
                            x_scroll_start = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE://视频可以调节音量亮度
                        // Ignored while locked. Deltas are measured from the last point that
                        // passed classification, because the early return below leaves
                        // mLastMotionX and mLastMotionY unchanged, so small moves add up until one
                        // axis exceeds threshHold. If both axes exceed it, the larger one wins.
                        // Example: 20 px steps downward are classed as vertical on the third
                        // event, at 60 px.
                        if (!screenIsLock) {
                            float distanceX = (x - mLastMotionX);
                            float distanceY = (y - mLastMotionY);
                            float absDistanceX = Math.abs(distanceX);
                            float absDistanceY = Math.abs(distanceY);
                            boolean shouldScroll;
                            if (absDistanceX > threshHold && absDistanceY > threshHold) {
                                shouldScroll = absDistanceX < absDistanceY;
                            } else if (absDistanceX < threshHold && absDistanceY > threshHold) {
                                shouldScroll = true;
                            } else if (absDistanceX > threshHold && absDistanceY < threshHold) {
                                shouldScroll = false;
                            } else {
                                return true;
                            }

                            if (shouldScroll) {//true 上下滑动；false 左右滑动
                                //音量或亮度调节
                                if (Math.abs(distanceY) > 10) {
                                    int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                                    // distanceY is scaled by 0.002 and negated, so an upward move
                                    // raises the value: 60 px up gives +0.12, which is 12%
                                    // brightness or 0.12 of the maximum volume. The 10 px check
                                    // above is already met once a move is classed as vertical.
                                    float ml = distanceY * 0.002f;

                                    if (x > width / 2)
                                        changeVolumeSlide(-ml);
                                    else
                                        changeBrightnessSlide(-ml);
                                }
                            } else {
                                // A horizontal swipe marks a drag, so setProgress stops moving the
                                // bar. The preview starts once the finger is 3000 scaled units (15
                                // px) from the start and moving more horizontally than vertically,
                                // then stays on for the rest of the gesture. The target is
                                // start_pos plus the scaled travel, clamped to 0..duration, using
                                // the bound player's duration when this one has none. Example: 50
                                // px right from 10,000 ms gives 20,000 ms.
                                isTouchMoving = true;
                                mDragging = true;
                                stopX = event.getX() * 200;
                                stopY = event.getY() * 200;
                                if (x_scroll_start || Math.abs(stopX - startX) >= 3000 && Math.abs(stopX - startX) > Math.abs(stopY - startY) && (mPlayerView != null)) {
                                    x_scroll_start = true;
                                    if (getBindVideo() != null && mPlayerView.getDuration() <= 0) {
                                        new_pos = (long) Math.min(getBindVideo().mPlayerView.getDuration(), Math.max(0F, (float) start_pos + stopX - startX));
                                    } else {
                                        new_pos = (long) Math.min(mPlayerView.getDuration(), Math.max(0F, (float) start_pos + stopX - startX));
                                    }

                                    // Picks the right or left label by comparing with the previous
                                    // event's x, so the label switches sides as soon as the finger
                                    // reverses.
                                    if (stopX > fStartX) {
                                        fl_right.setVisibility(View.VISIBLE);
                                        fl_left.setVisibility(View.INVISIBLE);
                                        if (getBindVideo() != null && mPlayerView.getDuration() <= 0) {
                                            tv_right.setText(stringForTime((int) new_pos) + "/" + stringForTime(getBindVideo().mPlayerView.getDuration()));
                                        } else {
                                            tv_right.setText(stringForTime((int) new_pos) + "/" + stringForTime(mPlayerView.getDuration()));
                                        }
                                    } else {
                                        fl_left.setVisibility(View.VISIBLE);
                                        fl_right.setVisibility(View.INVISIBLE);
                                        if (getBindVideo() != null && mPlayerView.getDuration() <= 0) {
                                            tv_left.setText(stringForTime((int) new_pos) + "/" + stringForTime(getBindVideo().mPlayerView.getDuration()));
                                        } else {
                                            tv_left.setText(stringForTime((int) new_pos) + "/" + stringForTime(mPlayerView.getDuration()));
                                        }
                                    }

                                    if (mRl_notWifiStatu.getVisibility() == View.GONE) {
                                        showMediaController();
                                    }
                                }
                                fStartX = event.getX() * 200;
                            }
                            mLastMotionX = x;
                            mLastMotionY = y;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Ends any gesture: clears the swipe flags and the volume and brightness
                        // indicators. A preview that travelled at least 1000 scaled units (5 px)
                        // commits a seek on both players and notifies SetStartTime and
                        // SeekToHandler.
                        isTouchMoving = false;
                        hideAutoImage();
                        mLastMotionX = 0;
                        mLastMotionY = 0;
                        mDragging = false;

                        stopX = event.getX() * 200;
                        stopY = event.getY() * 200;
                        if (x_scroll_start && Math.abs(stopX - startX) >= 1000) {

                            if (mPlayerView.getDuration() <= 0 && getBindVideo() != null) {
                                new_pos = (long) Math.min(getBindVideo().mPlayerView.getDuration(), Math.max(0F, (float) start_pos + stopX - startX));
                            } else {
                                new_pos = (long) Math.min(mPlayerView.getDuration(), Math.max(0F, (float) start_pos + stopX - startX));
                            }

                            // When dragControl is off, a target at or past LargestTime is replaced
                            // by LargestTime itself, with a toast sized for the current
                            // orientation; earlier targets seek normally. setNewStartTime records
                            // which case happened.
                            if (!BaseConstants.dragControl && new_pos >= BaseConstants.LargestTime) {
                                BaseConstants.setNewStartTime = true;
                                hideMediaController();
                                seekTo((int) BaseConstants.LargestTime);
                                new_pos = BaseConstants.LargestTime;
                                if (isFullScreen()) {
                                    CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~", true);
                                } else {
                                    CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~", false);
                                }
                            } else {
                                BaseConstants.setNewStartTime = false;
                                hideMediaController();
                                seekTo((int) new_pos);
                            }
                            // Whole seconds only: a new_pos of 95,600 ms gives seekTime "95".
                            seekTime = String.valueOf(new_pos / 1000);
                            if (setStartTime != null) {
                                setStartTime.setStartTime(seekTime);
                            }
                            if (bindVideo != null) {
                                bindVideo.seekTo((int) new_pos);
                            }
                            if (mSeekToHandler != null) {
                                mSeekToHandler.afterSeekTo((int) new_pos);
                            }
                        }
                        if (mSeekInfo != null) {
                            mSeekInfo.setVisibility(View.GONE);
                        }
                        if (fl_left != null && fl_right != null) {
                            fl_left.setVisibility(View.GONE);
                            fl_right.setVisibility(View.GONE);
                        }
                        break;

                    default:
                        break;
                }

                return true;
            }
        };
    }

    /**
     * Height of the windowed player area in dp. Drag mode converts it to pixels to limit how far
     * down the floating view can move outside full screen.
     */
    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * Last touch point accepted by the move classifier; reset to 0 on ACTION_UP and set again on
     * the next touch-down.
     */
    private float mLastMotionX;
    private float mLastMotionY;

    /**
     * 更改音量
     *
     * @param percent
     */
    public void changeVolumeSlide(float percent) {
        // percent is a fraction of the full range. It is converted to volume steps and added to
        // volume_changed until more than one whole step has built up. Then the step count is
        // truncated, clamped to 0..max and applied, and the accumulator resets. Example: max 15,
        // current 7 and percent 0.12 give 1.8 steps, a bar value of 8.8 × 100 / 15 = 58, and a new
        // volume of 8. Below one step nothing is shown or changed.
        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume_changed += percent * mMaxVolume;
        int current_volumePercent = (int) ((volume_changed + current_volume) * 100F / mMaxVolume);

        if (current_volumePercent > 100) {
            current_volumePercent = 100;
        } else if (current_volumePercent < 0) {
            current_volumePercent = 0;
        }

        if (Math.abs(volume_changed) > 1) {
            int index = current_volume + (int) volume_changed;
            vol_frame.bringToFront();
            vol_frame.setVisibility(View.VISIBLE);
            vol_pb.setVisibility(View.VISIBLE);
            if (index > mMaxVolume) {
                index = mMaxVolume;
                vol_pb.setProgress(100);
            } else if (index < 0) {
                index = 0;
                vol_pb.setProgress(1);
            } else {
                vol_pb.setProgress(current_volumePercent);
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            volume_changed = 0;
        }
    }

    /**
     * 更改亮度
     *
     * @param percent
     */
    public void changeBrightnessSlide(float percent) {
        // Changes only this window's brightness, not the system setting. A window value of -1
        // means no override, so 0.5 is used as the base. The result is clamped to 0.01..1, so the
        // screen never goes fully dark. Example: 0.5 plus 0.12 gives 0.62 and a bar value of 62.
        Activity activity = getActivity();
        current_brightness = activity.getWindow().getAttributes().screenBrightness;
        if (current_brightness == -1) {
            current_brightness = 0.5f;
        }
        WindowManager.LayoutParams layoutparams = activity.getWindow().getAttributes();
        layoutparams.screenBrightness = current_brightness + percent;
        int current_brightnessPercent = (int) (layoutparams.screenBrightness * 100);
        light_frame.bringToFront();
        light_frame.setVisibility(View.VISIBLE);
        light_pb.setVisibility(View.VISIBLE);

        if (layoutparams.screenBrightness > 1) {
            layoutparams.screenBrightness = 1;
            light_pb.setProgress(100);
        } else if (layoutparams.screenBrightness < 0.01f) {
            layoutparams.screenBrightness = 0.01f;
            light_pb.setProgress(1);
        } else {
            light_pb.setMax(100);
            light_pb.setProgress(current_brightnessPercent);
        }
        activity.getWindow().setAttributes(layoutparams);
    }

    /**
     * Called on every ACTION_UP to hide both slide indicators.
     */
    public void hideAutoImage() {
        light_frame.setVisibility(View.INVISIBLE);
        light_pb.setVisibility(View.INVISIBLE);

        vol_frame.setVisibility(View.INVISIBLE);
        vol_pb.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置 切换奇速清晰度
     *
     * @param key
     */
    private void setmQuality(int key, String definition) {
        // key is an index into the player's quality levels, as computed by matchResult1. The same
        // index and label are applied to the bound fragment when it has a player view.
        if (mPlayerView == null) {
            return;
        }
        mPlayerView.setCurrentQuality(key, true);
        setResolutionText(definition);
        showMediaController();

        if (getBindVideo() != null) {
            if (getBindVideo().getVideoView() == null) {
                return;
            }
            getBindVideo().getVideoView().setCurrentQuality(key, true);
            getBindVideo().setResolutionText(definition);
        }
    }

    private void setmQuality_ali(int key, String definition) {
        // Picks the stream address for the chosen label from the static mcXmlSectionModel:
        // getVideoM3U8Info for this player and getScreenM3U8Info for the bound one. Any label
        // other than "高清" or "超清" maps to the LD address. setXmlSectionModel must have run first.
        if (mPlayerView == null) {
            return;
        }
        if (definition.equals("高清")) {
            mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getHD(), 1);
        } else if (definition.equals("超清")) {
            mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getSD(), 1);
        } else {
            mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getLD(), 1);
        }
        mPlayerView.setAliCurrentQuality("", 1);
        setResolutionText(definition);
        showMediaController();

        if (getBindVideo() != null) {
            if (getBindVideo().getVideoView() == null) {
                return;
            }
            if (definition.equals("高清")) {
                getBindVideo().mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getHD(), 1);
            } else if (definition.equals("超清")) {
                getBindVideo().mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getSD(), 1);
            } else {
                getBindVideo().mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getLD(), 1);
            }
            getBindVideo().setResolutionText(definition);
        }
    }

    /**
     * 设置 播放是 x倍播放速度
     *
     * @param speed
     */
    private void setPlayBackRate(double speed, String speed_str) {
        // Applies the rate and its label to this player and, when present, to the bound one.
        if (mPlayerView == null) {
            return;
        }
        mPlayerView.setPlayBackRate(speed);
        setSpeedText(speed_str);

        if (getBindVideo() != null) {
            if (getBindVideo().getVideoView() == null) {
                return;
            }
            getBindVideo().getVideoView().setPlayBackRate(speed);
            getBindVideo().setSpeedText(speed_str);
        }
    }

    public void setResolutionText(String mCurrentDefinition) {
        if (mTvResolution != null) {
            mTvResolution.setText(mCurrentDefinition);
        }
    }

    public void setSpeedText(String mCurrentSpeed) {
        if (mTvRatio != null) {
            mTvRatio.setText(mCurrentSpeed);
        }
    }

    /**
     * Builds the static qingxidu label list from which of the LD, HD and SD addresses are
     * non-null. A lone LD address is labelled "标清", and if all three are null the previous list is
     * kept. Example: LD and SD present with HD missing gives {"流畅", "超清"}. It also fills the
     * static defition map from label to address; entries are only ever added here.
     */
    public void setXmlSectionModel(MCXmlSectionModel xsm) {
        mcXmlSectionModel = xsm;
        MCXmlSectionModel.VideoM3U8Info videoM3U8Info = xsm.getVideoM3U8Info();
        if (videoM3U8Info.getLD() != null && videoM3U8Info.getHD() != null && videoM3U8Info.getSD() == null) {
            qingxidu = new String[]{"流畅", "高清"};
        }
        if (videoM3U8Info.getLD() != null && videoM3U8Info.getHD() != null && videoM3U8Info.getSD() != null) {
            qingxidu = new String[]{"流畅", "高清", "超清"};
        }
        if (videoM3U8Info.getLD() != null && videoM3U8Info.getSD() != null && videoM3U8Info.getHD() == null) {
            qingxidu = new String[]{"流畅", "超清"};
        }
        if (videoM3U8Info.getLD() == null && videoM3U8Info.getSD() != null && videoM3U8Info.getHD() != null) {
            qingxidu = new String[]{"高清", "超清"};
        }
        if (videoM3U8Info.getLD() == null && videoM3U8Info.getHD() == null && videoM3U8Info.getSD() != null) {
            qingxidu = new String[]{"超清"};
        }
        if (videoM3U8Info.getLD() != null && videoM3U8Info.getHD() == null && videoM3U8Info.getSD() == null) {
            qingxidu = new String[]{"标清"};
        }
        if (videoM3U8Info.getLD() == null && videoM3U8Info.getHD() != null && videoM3U8Info.getSD() == null) {
            qingxidu = new String[]{"高清"};
        }

        if (videoM3U8Info.getLD() != null) {
            defition.put("标清", videoM3U8Info.getLD());
        }
        if (videoM3U8Info.getHD() != null) {
            defition.put("高清", videoM3U8Info.getHD());
        }
        if (videoM3U8Info.getSD() != null) {
            defition.put("超清", videoM3U8Info.getSD());
        }

    }

    static Map<String, String> defition = new HashMap<String, String>();

    /**
     * Default windowed height, in dp, used by the drag-mode vertical limit.
     */
    private double height = 202;

    public void choiceDefinitionPopWindow() {//清晰度
        if (this.isShowDefinition) {
            return;
        }
        List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
        int size;
        listResult.clear();
        View mView = View.inflate(getActivity(), R.layout.listview_menu, null);
        String[] List = null;
        if (mPlayerView != null) {
            List = mPlayerView.getQualityLevels();
            if (List == null) {
                if (getBindVideo() != null) {
                    List = getBindVideo().mPlayerView.getQualityLevels();
                }
            }
        }
        if (List != null && List.length >= 2) {
            if (List != null) {
                size = List.length;
                for (int j = 0; j < size; j++) {
                    Map<String, String> map = new HashMap<>();
                    String definition;
                    definition = matchResult(listResult, List[j]);
                    map.put("DEFINITION", definition);
                    if (!TextUtils.isEmpty(definition) && !listData.contains(map)) {
                        listData.add(map);
                    }
                    listResult.add(definition);
                    if (TextUtils.equals(List[j], "原画")) {

                        containBase = true;
                    }
                }
            }
        }

        // When a "原画" level has been seen but no level mapped to "高清", a "高清" entry stands in for
        // it. When "高清" exists but "超清" does not, a "超清" entry is added unless baseBelongHD is
        // already set.
        if (!(listResult.contains("高清")) && containBase) {
            Map<String, String> map = new HashMap<>();
            map.put("DEFINITION", "高清");
            listData.add(map);
            baseBelongHD = true;
        } else if (listResult.contains("高清") && !(listResult.contains("超清"))
                && containBase) {
            if (!baseBelongHD) {
                Map<String, String> map = new HashMap<>();
                map.put("DEFINITION", "超清");
                listData.add(map);
                baseBelongHD = false;
            }
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), listData,
                R.layout.item_text_view, new String[]{"DEFINITION"},
                new int[]{R.id.onlytextview});
        listView = mView.findViewById(R.id.list_menu);
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Saves the chosen label under "json_def", which updateControlView shows later. It
            // then converts the label back to a level index against whichever player supplied the
            // levels.
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                TextView tv = v.findViewById(R.id.onlytextview);
                if (themeColor.startsWith("#") && themeColor.length() == 7)
                    tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                else
                    tv.setTextColor(getResources().getColor(R.color.theme_color));
                menu_definition_window.dismiss();

                com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(), "json_def", listData.get(position).get("DEFINITION"));
                if (mPlayerView.getQualityLevels() == null && bindVideo != null) {
                    setmQuality(matchResult1(listResult, listData.get(position).get("DEFINITION"), bindVideo.mPlayerView.getQualityLevels()), listData.get(position).get("DEFINITION"));
                } else {
                    setmQuality(matchResult1(listResult, listData.get(position).get("DEFINITION"), mPlayerView.getQualityLevels()), listData.get(position).get("DEFINITION"));
                }
            }
        });

        // Posted so it runs after the list has laid out its rows. It highlights the row for the
        // current level, preferring the bound player's index when that is above 0. A row not yet
        // created, or a label missing from the menu, gives a null child, and nothing is coloured.
        listView.post(new Runnable() {
            @Override
            public void run() {
                String mCurrentDefinitionStr = null;
                if (mPlayerView != null) {
                    String[] definitions = mPlayerView.getQualityLevels();
                    if (definitions == null && getBindVideo() != null) {
                        definitions = getBindVideo().mPlayerView.getQualityLevels();
                    }
                    int mCurrentDefinion = mPlayerView.getCurrentQuality();
                    if (getBindVideo() != null && getBindVideo().mPlayerView.getCurrentQuality() > 0) {
                        mCurrentDefinion = getBindVideo().mPlayerView.getCurrentQuality();
                    }
                    if (definitions != null && mCurrentDefinion >= 0 && mCurrentDefinion < definitions.length) {
                        mCurrentDefinitionStr = matchResult(listResult, definitions[mCurrentDefinion]);
                    }
                }
                if (!TextUtils.isEmpty(mCurrentDefinitionStr)) {
                    Map<String, String> m = new HashMap<String, String>();
                    m.put("DEFINITION", mCurrentDefinitionStr);
                    View item = listView.getChildAt(listData.indexOf(m));
                    if (item == null) {
                        return;
                    }
                    TextView tv = item.findViewById(R.id.onlytextview);
                    if (themeColor.startsWith("#") && themeColor.length() == 7)
                        tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    else
                        tv.setTextColor(getResources().getColor(R.color.theme_color));
                }
            }
        });
        // The popup is 300 dp wide and full height, anchored top-right with a slide-in animation.
        // The decor view switches to sticky immersive full screen while it shows.
        int ww = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
        menu_definition_window = new PopupWindow(mView, ww, ViewGroup.LayoutParams.MATCH_PARENT);
        menu_definition_window.setClippingEnabled(false);
        menu_definition_window.setOutsideTouchable(true);
        menu_definition_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
        menu_definition_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));
        menu_definition_window.showAtLocation(LayoutInflater.from(getActivity())
                .inflate(R.layout.listview_menu, null), Gravity.TOP | Gravity.END, 0, 0);
        menu_definition_window.setFocusable(true);
        Activity activity = getActivity();
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        isShowDefinition = true;
        menu_definition_window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isShowDefinition = false;
            }
        });
    }

    /**
     * Definition menu for the qingxidu labels built by setXmlSectionModel. Labels pass through
     * matchResult_ali, the choice is saved under "_currentDefination" (read by updateControlView)
     * and applied through setmQuality_ali. finalList fixes the list used by this popup's clicks
     * even if setXmlSectionModel replaces qingxidu later.
     */
    public void choiceDefinitionPopWindow_ali() {//清晰度
        if (this.isShowDefinition) {
            return;
        }
        List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
        int size;
        listResult_ali.clear();
        View mView = View.inflate(getActivity(), R.layout.listview_menu, null);
        String[] List = null;
        if (mPlayerView != null) {
            List = qingxidu;
        }
        if (List != null && List.length >= 2) {
            if (List != null) {
                size = List.length;
                for (int j = 0; j < size; j++) {
                    Map<String, String> map = new HashMap<>();
                    String definition;
                    definition = matchResult_ali(listResult_ali, List[j]);
                    map.put("DEFINITION", definition);
                    if (!TextUtils.isEmpty(definition) && !listData.contains(map)) {
                        listData.add(map);
                    }
                    listResult_ali.add(definition);
                    if (TextUtils.equals(List[j], "原画")) {

                        containBase_Ali = true;
                    }
                }
            }
        }

        if (!(listResult_ali.contains("高清")) && containBase_Ali) {
            Map<String, String> map = new HashMap<>();
            map.put("DEFINITION", "高清");
            listData.add(map);
            baseBelongHD_Ali = true;
        } else if (listResult_ali.contains("高清") && !(listResult_ali.contains("超清"))
                && containBase_Ali) {
            if (!baseBelongHD_Ali) {
                Map<String, String> map = new HashMap<>();
                map.put("DEFINITION", "超清");
                listData.add(map);
                baseBelongHD_Ali = false;
            }
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), listData,
                R.layout.item_text_view, new String[]{"DEFINITION"},
                new int[]{R.id.onlytextview});
        listView = mView.findViewById(R.id.list_menu);
        listView.setAdapter(simpleAdapter);
        final String[] finalList = List;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                TextView tv = v.findViewById(R.id.onlytextview);
                if (themeColor.startsWith("#") && themeColor.length() == 7)
                    tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                else
                    tv.setTextColor(getResources().getColor(R.color.theme_color));
                com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(), "_currentDefination", listData.get(position).get("DEFINITION"));
                menu_definition_window.dismiss();
                setmQuality_ali(matchResult1_ali(listResult_ali, listData.get(position).get("DEFINITION"), finalList), listData.get(position).get("DEFINITION"));
            }
        });

        // Highlights the saved "_currentDefination" label, defaulting to "LD". A value that maps
        // to no label in the menu leaves every row uncoloured.
        listView.post(new Runnable() {
            @Override
            public void run() {
                String mCurrentDefinitionStr = null;
                if (mPlayerView != null) {
                    String[] definitions = qingxidu;
                    String currentdefinition = com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "_currentDefination", "LD");
                    mCurrentDefinitionStr = matchResult_ali(listResult_ali, currentdefinition);
                }
                if (!TextUtils.isEmpty(mCurrentDefinitionStr)) {
                    Map<String, String> m = new HashMap<String, String>();
                    m.put("DEFINITION", mCurrentDefinitionStr);
                    View item = listView.getChildAt(listData.indexOf(m));
                    if (item == null) {
                        return;
                    }
                    TextView tv = item.findViewById(R.id.onlytextview);
                    if (themeColor.startsWith("#") && themeColor.length() == 7)
                        tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    else
                        tv.setTextColor(getResources().getColor(R.color.theme_color));
                }
            }
        });
        int ww = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
        menu_definition_window = new PopupWindow(mView, ww, ViewGroup.LayoutParams.MATCH_PARENT);
        menu_definition_window.setClippingEnabled(false);
        menu_definition_window.setOutsideTouchable(true);
        menu_definition_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
        menu_definition_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));
        menu_definition_window.showAtLocation(LayoutInflater.from(getActivity())
                .inflate(R.layout.listview_menu, null), Gravity.TOP | Gravity.END, 0, 0);
        menu_definition_window.setFocusable(true);
        Activity activity = getActivity();
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        isShowDefinition = true;
        menu_definition_window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isShowDefinition = false;
            }
        });
    }

    /**
     * Maps raw level names to menu labels. 240P and 144P become "流畅". 480P and 360P become "高清",
     * as does any other non-"原画" name once "原画" has been seen and no "超清" label exists yet. 720P,
     * and "原画" once containBase is set, become "超清". Anything else gives null.
     */
    private String matchResult(List<String> listResult, String s) {

        String result = null;
        if (TextUtils.equals("240P", s) || TextUtils.equals("144P", s)) {
            result = "流畅";
        } else if (TextUtils.equals("480P", s) || TextUtils.equals("360P", s)
                || (!listResult.contains("超清") && containBase && !TextUtils.equals("原画", s))) {
            result = "高清";
        } else if (TextUtils.equals("720P", s) || (containBase && TextUtils.equals("原画", s))) {
            result = "超清";
        }

        return result;
    }

    /**
     * Passes the labels "流畅", "高清" and "超清" through unchanged. Any other name becomes "高清" only
     * under the same containBase rule as matchResult and is null otherwise, so a "标清" entry is
     * dropped from the menu unless that rule applies.
     */
    private String matchResult_ali(List<String> listResult, String s) {

        String result = null;
        if (TextUtils.equals("流畅", s) || TextUtils.equals("流畅", s)) {
            result = "流畅";
        } else if (TextUtils.equals("高清", s) || TextUtils.equals("高清", s)
                || (!listResult.contains("超清") && containBase && !TextUtils.equals("原画", s))) {
            result = "高清";
        } else if (TextUtils.equals("超清", s)) {
            result = "超清";
        }

        return result;
    }

    /**
     * Reverses matchResult: from a label back to a raw level name present in definition, then to
     * its index. "流畅" prefers 240P over 144P, "高清" prefers 480P over 360P, and "超清" means 720P.
     * Once "原画" has been seen, "超清" maps to "原画", and so does "高清" when no "超清" label exists. If
     * no name matches, the result is 0, the first level. Example: "高清" against ["240P", "480P",
     * "720P"] returns 1.
     */
    private int matchResult1(List<String> listResult, String s, String[] definition) {

        String result = null;
        if (TextUtils.equals("流畅", s)) {
            if (Arrays.asList(definition).contains("240P")) {
                result = "240P";
            } else if (Arrays.asList(definition).contains("144P")) {
                result = "144P";
            } else {
                result = null;
            }
        } else if (TextUtils.equals("高清", s)) {
            if (!listResult.contains("超清") && containBase) {
                result = "原画";
            } else {
                if (Arrays.asList(definition).contains("480P")) {
                    result = "480P";
                } else if (Arrays.asList(definition).contains("360P")) {
                    result = "360P";
                } else {
                    result = null;
                }
            }
        } else if (TextUtils.equals("超清", s)) {
            if (containBase) {
                result = "原画";
            } else {
                if (Arrays.asList(definition).contains("720P")) {
                    result = "720P";
                } else {
                    result = null;
                }
            }
        } else {
            result = null;
        }

        int num = 0;
        for (int i = 0; i < definition.length; i++) {
            if (TextUtils.equals(result, definition[i])) {
                num = (i);
            }
        }
        return num;
    }

    /**
     * Returns the index of the label itself in definition, or 0 when it is absent. "高清" resolves
     * to "超清" instead when "原画" was seen and no "超清" label exists. Example: "超清" in {"流畅", "高清",
     * "超清"} returns 2.
     */
    private int matchResult1_ali(List<String> listResult, String s, String[] definition) {

        String result = null;
        if (TextUtils.equals("流畅", s)) {
            if (Arrays.asList(definition).contains("流畅")) {
                result = "流畅";
            } else if (Arrays.asList(definition).contains("流畅")) {
                result = "流畅";
            } else {
                result = null;
            }
        } else if (TextUtils.equals("高清", s)) {
            if (!listResult.contains("超清") && containBase) {
                result = "超清";
            } else {
                if (Arrays.asList(definition).contains("高清")) {
                    result = "高清";
                } else if (Arrays.asList(definition).contains("高清")) {
                    result = "高清";
                } else {
                    result = null;
                }
            }
        } else if (TextUtils.equals("超清", s)) {
            if (containBase_Ali || Arrays.asList(definition).contains("超清")) {
                result = "超清";
            } else {
                result = null;
            }
        } else {
            result = null;
        }

        int num = 0;
        for (int i = 0; i < definition.length; i++) {
            if (TextUtils.equals(result, definition[i])) {
                num = (i);
            }
        }
        return num;
    }

    /**
     * Builds the speed menu from doubleSpeed, so each entry must parse as a number. Rows hold
     * Double values, so a choice is saved to "jsonimagespeed" in Double's text form (1 becomes
     * "1.0") and shown as "1.0X". The highlight matches the saved value by Double equality, so a
     * saved speed missing from the current list highlights nothing.
     */
    public void choicePlaySpeedPopwindow() {//视频播放速度
        if (this.isShowSpeed) {
            return;
        }
        if (doubleSpeed == null || (doubleSpeed != null && doubleSpeed.length < 1)) {
            doubleSpeed = new String[]{"0.75", "1.0", "1.25", "1.5", "2.0"};
        }
        final Double[] speeds = new Double[doubleSpeed.length];
        for (int i = 0; i < doubleSpeed.length; i++) {
            speeds[i] = Double.valueOf(doubleSpeed[i]);
        }
        final List<Map<String, Double>> listData = new ArrayList<Map<String, Double>>();
        final int size = speeds.length;
        View mView = View.inflate(getActivity(), R.layout.speed_list_menu, null);
        for (int j = 0; j < size; j++) {
            Map<String, Double> map = new HashMap<>();
            map.put("SPEED", speeds[j]);
            listData.add(map);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), listData,
                R.layout.item_speed_textview, new String[]{"SPEED"},
                new int[]{R.id.onlytextview_speed});
        speed_list_view = mView.findViewById(R.id.list_menu_speed);

        speed_list_view.setAdapter(simpleAdapter);
        speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                speedPosition = position;

                TextView tv = v.findViewById(R.id.onlytextview_speed);
                TextView tv_x = v.findViewById(R.id.tv_x);
                if (themeColor.startsWith("#") && themeColor.length() == 7) {
                    tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    tv_x.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.theme_color));
                    tv_x.setTextColor(getResources().getColor(R.color.theme_color));
                }

                menu_window.dismiss();

                com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(), "jsonimagespeed", "" + listData.get(position).get("SPEED"));
                setPlayBackRate(listData.get(position).get("SPEED"), "" + listData.get(position).get("SPEED") + "X");
            }
        });

        speed_list_view.post(new Runnable() {
            @Override
            public void run() {
                double mCurrentSpeed;
                if (!TextUtils.isEmpty(com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "jsonimagespeed", "")))
                    mCurrentSpeed = Double.parseDouble(com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "jsonimagespeed", ""));
                else
                    mCurrentSpeed = speeds[speedPosition];

                Map<String, Double> m = new HashMap<>();
                m.put("SPEED", mCurrentSpeed);
                View item = speed_list_view.getChildAt(listData.indexOf(m));
                if (item == null) {
                    return;
                }
                TextView tv = item.findViewById(R.id.onlytextview_speed);
                TextView tv_x = item.findViewById(R.id.tv_x);
                if (themeColor.startsWith("#") && themeColor.length() == 7) {
                    tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    tv_x.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.theme_color));
                    tv_x.setTextColor(getResources().getColor(R.color.theme_color));
                }
            }
        });
        int ww = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
        menu_window = new PopupWindow(mView, ww, ViewGroup.LayoutParams.MATCH_PARENT);
        menu_window.setClippingEnabled(false);
        menu_window.setOutsideTouchable(true);

        menu_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
        menu_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));
        menu_window.showAtLocation(LayoutInflater.from(getActivity())
                .inflate(R.layout.speed_list_menu, null), Gravity.TOP | Gravity.END, 0, 0);
        menu_window.setFocusable(true);
        Activity activity = getActivity();
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        isShowSpeed = true;
        menu_window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isShowSpeed = false;
            }
        });
    }

    /**
     * Field initialisers run before the constructor body, so the handler is non-null from
     * construction; onCreate then replaces it with a new one.
     */
    private MessageHandler mHandler = new MessageHandler(this);

    /**
     * Leaving landscape unlocks the screen and hides the lock icon. Both this fragment and the
     * bound one are made visible again in case the mini-screen button hid the bound one. Open
     * popups are dismissed and the controls are rebuilt for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isFullScreen()) {
            mIvLock_screen.setVisibility(View.VISIBLE);
        } else {
            screenIsLock = false;
            mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
            mIvLock_screen.setVisibility(View.GONE);
        }
        if (getView().getVisibility() != View.VISIBLE) {
            getView().setVisibility(View.VISIBLE);
            getVideoView().getCurrentView().setVisibility(View.VISIBLE);
        }
        if (bindVideo.getView().getVisibility() != View.VISIBLE) {
            bindVideo.getView().setVisibility(View.VISIBLE);
            bindVideo.getVideoView().getCurrentView().setVisibility(View.VISIBLE);
        }
        if (menu_window != null) {
            menu_window.dismiss();
        }
        if (menu_definition_window != null) {
            menu_definition_window.dismiss();
        }
        updateControlView(isFullScreen());
    }

    /**
     * Read by showMediaController to show or remove the chapter and thumbnail buttons in full
     * screen.
     */
    public void setVisibility(boolean chapter_visible, boolean thumb_visible) {
        chapterIsShow = chapter_visible;
        thumbIsShow = thumb_visible;
    }

    /**
     * Wires every control. initPlayerListener comes first because the callbacks and touch handler
     * it builds are attached later here and in initBeforePlay. The last step attaches
     * playerViewListener to the default player view from initViews.
     */
    private void initEvents() {
        initPlayerListener();

        mSeekListener = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
                mDragging = false;
                long duration = mPlayerView.getDuration();
                if (duration <= 0 && getBindVideo() != null) {
                    duration = getBindVideo().mPlayerView.getDuration();
                }
                long newposition = (duration * bar.getProgress()) / 1000L;

                if (!BaseConstants.dragControl && newposition >= BaseConstants.LargestTime) {
                    BaseConstants.setNewStartTime = true;
                    seekTo((int) BaseConstants.LargestTime);
                    hideMediaController();
                    newposition = BaseConstants.LargestTime;
                    if (isFullScreen()) {
                        CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~", true);
                    } else {
                        CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~", false);
                    }
                } else {
                    BaseConstants.setNewStartTime = false;
                    seekTo((int) newposition);
                }
                if (mSeekToHandler != null) {
                    mSeekToHandler.afterSeekTo((int) newposition);
                }
                if (bindVideo != null) {
                    bindVideo.seekTo((int) newposition);
                }
                if (getBindVideo() != null) {
                    getBindVideo().seekTo((int) newposition);
                }
                if (mSeekInfo != null) {
                    mSeekInfo.setVisibility(View.GONE);
                }
                if (fl_left != null && fl_right != null) {
                    fl_left.setVisibility(View.GONE);
                    fl_right.setVisibility(View.GONE);
                }
                if (saveRecordInterface != null) {
                    saveRecordInterface.afterTrackSeekbar(bar, duration);
                }
                seekTime = String.valueOf(newposition / 1000);
                if (bindVideo != null) {
                    bindVideo.setSeekTime(seekTime);
                }
                progressPaint.sfpDrawRecordList.add(new SFPMediaLineModel(newposition, newposition, duration));
                progressPaint.update();
                updatePausePlay();
                if (bindVideo != null) {
                    bindVideo.updatePausePlay();
                }
            }


            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                onSeekcomplte = false;
                if (mPlayerView.getCurrentPosition() >= BaseConstants.LargestTime) {
                    BaseConstants.LargestTime = mPlayerView.getCurrentPosition();
                }
                showMediaController();
                mDragging = true;
                mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
                if (mSeekInfo != null) {
                    mSeekInfo.setVisibility(View.VISIBLE);
                }
                if (saveRecordInterface != null) {
                    saveRecordInterface.trackSeekBar(bar, mPlayerView.getDuration());
                }
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
                if (isFullScreen()) {
                    progressPaint.setBarWidth(bar.getWidth());
                } else {
                    progressPaint.setBarWidth(bar.getWidth());

                }

                long duration = mPlayerView.getDuration();
                if (duration <= 0 && getBindVideo() != null) {
                    duration = getBindVideo().mPlayerView.getDuration();
                }
                long newposition = (duration * bar.getProgress()) / 1000L;

                if (mSeekToHandler != null) {
                    mSeekToHandler.afterSeekTo((int) newposition);
                }
                if (mCurrentTime != null) {
                    mCurrentTime.setText(stringForTime((int) newposition));
                }

                SFPMediaLineModel line = new SFPMediaLineModel();
                if (fromuser) {
                    isFromUser = true;
                }
                if (bindVideo != null) {
                    bindVideo.setFromUser(isFromUser);
                }
                if (isFromUser) {
                    showMediaController();
                } else if (seekTime != null && !isTouchMoving) {
                    if (seekTime.contains(".")) {
                        seekTime = seekTime.substring(0, seekTime.indexOf("."));
                    }
                    if (onSeekcomplte) {
                        line.startIndex = (Long.parseLong(seekTime)) * 1000;
                        line.endIndex = (Long.parseLong(seekTime)) * 1000;
                    } else {
                        line.startIndex = (Long.parseLong(seekTime)) * 1000;
                        line.endIndex = newposition;
                    }
                    // Each call schedules a reset of onSeekcomplte two seconds later on a new
                    // Handler for the current thread's looper.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onSeekcomplte = false;
                        }
                    }, 2000);

                    line.duration = duration;
                    if (line.startIndex < line.endIndex) {

                        progressPaint.sfpDrawRecordList.add(line);
                        progressPaint.update();
                        if (getBindVideo() != null) {
                            getBindVideo().progressPaint.sfpDrawRecordList.add(line);
                            getBindVideo().progressPaint.update();
                        }
                    }
                }

                if (saveRecordInterface != null && !isTouchMoving) {
                    saveRecordInterface.progressChanged(bar, duration, fromuser);
                }

                isFromUser = false;
            }
        };

        // Touching the controller bar or the top bar restarts its 3 s fade instead of passing the
        // touch to the gesture handler.
        if (mMediaControllerView != null) {
            mMediaControllerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    showMediaController();
                    return true;
                }
            });
        }

        if (mRlCommon_top != null) {
            mRlCommon_top.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showMediaController();
                    return true;
                }
            });
        }

        // For non-m3u8 or unset URLs, the pair counts as playing if either player plays, and both
        // are toggled. For m3u8 URLs only this player is checked, and the choice is also stored in
        // BaseConstants.isPaused. Play goes with state code 3 and pause with 4 on both views, and
        // the background is hidden on start. A bound fragment is required.
        if (mPlayPauseButton != null) {
            mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(play_url) || !play_url.contains("m3u8")) {
                        if (!(mPlayerView.isPlaying() || getBindVideo().mPlayerView.isPlaying())) {
                            Constant.ZoomOp = false;
                            mPlayerView.setPlayState(3);
                            getBindVideo().mPlayerView.setPlayState(3);
                            mPlayerView.start();
                            getBindVideo().start();
                            mBackGroundView.setVisibility(View.GONE);
                            getBindVideo().mBackGroundView.setVisibility(View.GONE);
                        } else {
                            Constant.ZoomOp = true;
                            mPlayerView.setPlayState(4);
                            getBindVideo().mPlayerView.setPlayState(4);
                            mPlayerView.pause();
                            getBindVideo().pause();
                            pause();
                            getBindVideo().mPlayerView.pause();
                        }
                    } else {
                        if (mPlayerView.isPlaying()) {
                            BaseConstants.isPaused = true;
                            Constant.ZoomOp = true;
                            mPlayerView.setPlayState(4);
                            getBindVideo().mPlayerView.setPlayState(4);
                            mPlayerView.pause();
                            getBindVideo().pause();
                            pause();
                            getBindVideo().mPlayerView.pause();
                        } else {
                            BaseConstants.isPaused = false;
                            Constant.ZoomOp = false;
                            mPlayerView.setPlayState(3);
                            getBindVideo().mPlayerView.setPlayState(3);
                            mPlayerView.start();
                            getBindVideo().start();
                            mBackGroundView.setVisibility(View.GONE);
                            getBindVideo().mBackGroundView.setVisibility(View.GONE);
                        }
                    }
                    showMediaController();
                }
            });
        }

        // Restarts both fragments from the beginning and clears their backgrounds and replay
        // icons.
        if (mIvReplay != null) {
            mIvReplay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    replay();
                    mBackGroundView.setVisibility(View.GONE);
                    mIvReplay.setVisibility(View.GONE);
                    if (bindVideo != null) {
                        bindVideo.replay();
                        bindVideo.mBackGroundView.setVisibility(View.GONE);
                        bindVideo.mIvReplay.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Toggles only the bound fragment's view and its player surface between visible and
        // invisible; onConfigurationChanged makes them visible again.
        if (mIvMini_screen != null) {
            mIvMini_screen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bindVideo.getView().getVisibility() != View.VISIBLE) {
                        bindVideo.getView().setVisibility(View.VISIBLE);
                        bindVideo.getVideoView().getCurrentView().setVisibility(View.VISIBLE);
                    } else {
                        bindVideo.getView().setVisibility(View.INVISIBLE);
                        bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        // The chapter and thumbnail buttons act only in landscape and pass true to the host.
        if (mIvThumbs != null) {
            mIvThumbs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sfpbtnOnClickListener != null) {
                        if (isFullScreen())
                            sfpbtnOnClickListener.showThumbs(isFullScreen());
                    }
                }
            });
        }

        if (mIvChapter != null) {
            mIvChapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sfpbtnOnClickListener != null) {
                        if (isFullScreen()) {
                            sfpbtnOnClickListener.showChapter(isFullScreen());
                        }
                    }
                }
            });
        }


        // The speed menu opens only for JSON, m3u8 or cached playback. The definition label does
        // nothing for cached playback and otherwise opens either the JSON menu or the qingxidu
        // menu.
        if (mTvRatio != null) {
            mTvRatio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isJsonPlayUrl() || isM3U8PlayUrl() || BaseConstants.isCache) {
                        choicePlaySpeedPopwindow();
                    }
                }
            });
        }

        if (mTvResolution != null) {
            mTvResolution.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseConstants.isCache)
                        return;
                    if (isJsonPlayUrl()) {
                        choiceDefinitionPopWindow();
                    } else
                        choiceDefinitionPopWindow_ali();
                }
            });
        }

        // The 0..1000 range matches the per-mille values that setProgress writes and the seek
        // listener reads. Only a SeekBar gets the listener; a plain ProgressBar would just display
        // progress.
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            mProgress.setMax(1000);
        }

        // Requests the opposite orientation, then updates the bound fragment and this one.
        // updateControlView reads the configuration, which may not have rotated yet;
        // onConfigurationChanged calls it again once it has.
        if (mFullScreen != null) {
            mFullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPlayerView.setPlayState(4);
                    if (isFullScreen()) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    if (bindVideo != null) {
                        bindVideo.toggleFullScreen();
                    }
                    toggleFullScreen();
                }
            });
        }

        // Tapping the no-Wi-Fi prompt means consent to mobile-data playback. It enables zoom,
        // starts the position reporter, and records the tap here and in BaseConstants.isUserClick
        // so later play and buffering checks pass. It then resumes both players at the current
        // position, or from the start when that position is 0.
        mRl_notWifiStatu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canZoom = true;
                startSeekTimer();
                userIsClick = true;
                BaseConstants.isUserClick = true;
                mRl_notWifiStatu.setVisibility(View.GONE);
                tv_wifi_set.setVisibility(View.GONE);
                currentPosition = mPlayerView.getCurrentPosition();
                if (currentPosition != 0) {
                    if (getBindVideo() != null) {
                        getBindVideo().seekTo(currentPosition);
                        getBindVideo().start();
                    }
                    seekTo(currentPosition);
                    start();
                } else {
                    if (getBindVideo() != null) {
                        getBindVideo().start();
                    }
                    start();
                }
            }
        });

        // Locking calls hideMediaController, which also removes the lock button until the next
        // touch shows it, and queues another 3 s fade. Unlocking swaps the icon back and shows the
        // controller. ScreenLoackCallBack is told the new state either way.
        mLock_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenIsLock) {
                    screenIsLock = !screenIsLock;
                    if (screenLoackCallBack != null) {
                        screenLoackCallBack.lock_call(false);
                    }
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
                    showMediaController();
                } else {
                    screenIsLock = !screenIsLock;
                    if (screenLoackCallBack != null) {
                        screenLoackCallBack.lock_call(true);
                    }
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_lock));
                    hideMediaController();
                    mHandler.sendEmptyMessageDelayed(MESSAGE_FADE_OUT, 3000);
                }
            }
        });

        mPlayerView.setPlayerViewListener(playerViewListener);
    }

    /**
     * setSaveSFPRecordListener
     *
     * @param saveRecordInterface
     */
    public void setSaveSFPRecordListener(SFPSaveRecordInterface saveRecordInterface) {
        this.saveRecordInterface = saveRecordInterface;
    }

    public void setCompleteListener(SFPPlayComplete complete) {
        this.complete = complete;
    }

    /**
     * Also forwarded to the player view; the bound fragment receives it from the seek-bar
     * listener.
     */
    public void setSeekTime(String time) {
        this.seekTime = time;
        mPlayerView.setSeekTime(time);
    }

    public void setFromUser(boolean fromUser) {
        isFromUser = fromUser;
    }

    public void setSwitchSizeLogo(int logo) {
        mPlayNext.setBackgroundResource(logo);
    }

    public void setSFPbtnOnClickListener(SFPbtnOnClickListener sfpbtnOnClickListener) {
        this.sfpbtnOnClickListener = sfpbtnOnClickListener;
    }

    public void setSFPMediaPlayerListener(SFPMediaPlayerListener mPlayerViewListener) {
        this.mPlayerViewListener = mPlayerViewListener;
    }

    public void setSetStartTimeListener(SetStartTime setStartTime) {
        this.setStartTime = setStartTime;
    }

    /**
     * Every second, on the Timer's background thread rather than the UI thread, reports this
     * player's position to SeekToHandler, or the bound player's when this one reports 0. Any
     * previous task is cancelled and the Timer is reused, so only one reporter runs.
     */
    public void startSeekTimer() {
        if (seekTask != null) {
            seekTask.cancel();
        }

        seekTask = new TimerTask() {

            @Override
            public void run() {
                if (mSeekToHandler != null) {
                    if (mPlayerView.getCurrentPosition() > 0) {
                        mSeekToHandler.afterSeekTo(mPlayerView.getCurrentPosition());
                    } else if (getBindVideo() != null && getBindVideo().mPlayerView.getCurrentPosition() > 0) {
                        mSeekToHandler.afterSeekTo(getBindVideo().mPlayerView.getCurrentPosition());
                    }
                }
            }
        };
        if (seekTimer == null) {
            seekTimer = new Timer();
        }
        seekTimer.schedule(seekTask, 0, 1000);
    }

    /**
     * Every two seconds, on the Timer thread, a lead instance (isTeacherScreen) seeks the bound
     * player to its own position when it is playing and the bound one is not. Each setVideoPath
     * restarts it, cancelling the previous task first.
     */
    public void startTaskRecord() {
        if (taskRecord != null) {
            taskRecord.cancel();
        }

        taskRecord = new TimerTask() {

            @Override
            public void run() {
                if (isTeacherScreen) {
                    if (isPlaying() && !bindVideo.isPlaying()) {
                        bindVideo.seekTo(mPlayerView.getCurrentPosition());
                    }
                }
            }

        };
        if (timerRecord == null) {
            timerRecord = new Timer();
        }
        timerRecord.schedule(taskRecord, 0, 2000);
    }

    /**
     * Resumes playback unless BaseConstants.isPaused is set (the double tap and the m3u8 branch of
     * the play button set it), then syncs the play button.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPlayerView != null) {
            if (!BaseConstants.isPaused) {
                start();
            }
            updatePausePlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayerView != null) {
            updatePausePlay();
            pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOr != null) {
            mOr.disable();
        }
        getActivity().unregisterReceiver(mReceiver);
        if (taskRecord != null) {
            taskRecord.cancel();
            taskRecord = null;
        }
        if (timerRecord != null) {
            timerRecord.cancel();
            timerRecord = null;
        }
        if (seekTask != null) {
            seekTask.cancel();
            seekTask = null;
        }
        if (seekTimer != null) {
            seekTimer.cancel();
            seekTimer = null;
        }
    }

    public interface SetStartTime {
        void setStartTime(String startTime);
    }

    /**
     * Receives true when the screen becomes locked and false when it is unlocked.
     */
    public interface ScreenLoackCallBack {
        void lock_call(boolean screenisLock);
    }

    public interface SFPbtnOnClickListener {
        /**
         * 点击章节
         *
         * @param full 是否是横屏
         */
        void showChapter(boolean full);

        /**
         * 点击缩略图
         *
         * @param full 是否是横屏
         */
        void showThumbs(boolean full);

        /**
         * 点击重播
         */
        void replay();
    }

    /**
     * 播放界面状态播放事件
     */
    public interface SFPMediaPlayerListener {
        void onError();

        void onCompletion();

        void onSeekComplete();

        void onPrepared();

        void onBuffering();

        void onPlaying();

        void onPause();

        void onBufferComplete();
    }

    /**
     * 播放器播放结束时回调
     */
    public interface SFPPlayComplete {
        /**
         * 进入播放完毕后的状态
         *
         * @param playDuration  已播放时长
         * @param totalDuration 视频总时长
         */
        void complete(long playDuration, long totalDuration);
    }

    public interface SFPSaveRecordInterface {
        /**
         * 拖动SeekBar事件
         *
         * @param seekBar
         * @param duration
         */
        void trackSeekBar(SeekBar seekBar, long duration);

        /**
         * SeekBar进度发生改变时回调
         *
         * @param seekBar
         * @param duration
         * @param fromUser
         */
        void progressChanged(SeekBar seekBar, long duration, boolean fromUser);

        /**
         * 拖动SeekBar正式完成时，手势抬起恢复时回调
         *
         * @param seekBar
         * @param duration
         */
        void afterTrackSeekbar(SeekBar seekBar, long duration);
    }

    interface NoWifiCallBack {
        void nowifi();
    }

    public void setScreenLoackCallBack(ScreenLoackCallBack screenLoackCallBack) {
        this.screenLoackCallBack = screenLoackCallBack;
    }

    public void setNoWifiCallBack(NoWifiCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Reacts to connectivity changes only while the app is in the foreground, after first
     * capturing the position. With no network and no cache, it pauses and keeps the Wi-Fi prompt
     * hidden. On Wi-Fi, cached playback or permitted mobile data, it resumes at the captured
     * position unless the user paused, with a toast when the source is mobile data. On mobile data
     * without permission, it pauses and shows the prompt. Drag mode never shows the prompt or
     * hides the controller.
     */
    public class NetWorkBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                if (mPlayerView == null) {
                    return;
                }
                currentPosition = mPlayerView.getCurrentPosition();
                if (!BaseConstants.isAppOnForeground) {
                    return;
                }
                if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity) && !BaseConstants.isCache) {
                    pause();
                    if (!isCanDrag) {
                        if (!BaseConstants.isCache) {
                            if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                                mRl_notWifiStatu.setVisibility(View.GONE);
                                tv_wifi_set.setVisibility(View.GONE);
                            } else {
                                mRl_notWifiStatu.setVisibility(View.VISIBLE);
                                tv_wifi_set.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mRl_notWifiStatu.setVisibility(View.GONE);
                            tv_wifi_set.setVisibility(View.GONE);
                        }
                        hideMediaController();
                    }
                } else if (BaseConstants.isCache || MCNetwork.isWifiContected(BaseConstants.mainActivity) || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                    if (!BaseConstants.isCache && !MCNetwork.isWifiContected(BaseConstants.mainActivity) && SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                        VideoToastUtils.getInstance().showBottomToast(BaseConstants.mainActivity, "当前正在使用流量播放");
                    }
                    if (currentPosition != 0) {
                        if (!BaseConstants.isPaused) {
                            seekTo(currentPosition);
                            start();
                        }
                    } else {
                        if (!BaseConstants.isPaused) {
                            start();
                        }
                    }
                    mRl_notWifiStatu.setVisibility(View.GONE);
                    tv_wifi_set.setVisibility(View.GONE);
                } else {
                    pause();
                    if (!isCanDrag) {
                        if (!BaseConstants.isCache) {
                            if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                                mRl_notWifiStatu.setVisibility(View.GONE);
                                tv_wifi_set.setVisibility(View.GONE);
                            } else {
                                mRl_notWifiStatu.setVisibility(View.VISIBLE);
                                tv_wifi_set.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mRl_notWifiStatu.setVisibility(View.GONE);
                            tv_wifi_set.setVisibility(View.GONE);
                        }
                        hideMediaController();
                    }
                }

            }
        }
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener;

    /**
     * Holds the fragment weakly so that messages still in the queue do not keep a destroyed
     * fragment in memory.
     */
    private class MessageHandler extends Handler {
        private final WeakReference<JalnorioImageMediaPlayerCommonFragment> video_fragment_ref;

        MessageHandler(JalnorioImageMediaPlayerCommonFragment view) {
            video_fragment_ref = new WeakReference<JalnorioImageMediaPlayerCommonFragment>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            long pos;
            JalnorioImageMediaPlayerCommonFragment videocrederbar = video_fragment_ref.get();
            if (video_fragment_ref.get() == null) {
                return;
            }
            switch (msg.what) {
                //下载速度
                case MESSAGE_REFRESH_DOWNLOAD:
                    if (videocrederbar.mDownloadSpeed != null) {
                        videocrederbar.mDownloadSpeed.setText("正在加载...");
                    }

                    // The loading-text refresh repeats each second only while the loading view is
                    // visible.
                    if ((videocrederbar.mDownloadSpeed != null) && (videocrederbar.mLoadingView != null)
                            && videocrederbar.mLoadingView.getVisibility() == View.VISIBLE && videocrederbar.mPlayerView != null) {
                        this.sendEmptyMessageDelayed(MESSAGE_REFRESH_DOWNLOAD, 1000);
                    } else {
                        this.removeMessages(MESSAGE_REFRESH_DOWNLOAD);
                    }
                    break;
                case MESSAGE_FADE_OUT:
                    videocrederbar.hideMediaController();
                    break;
                case MESSAGE_SHOW_PROGRESS:
                    pos = videocrederbar.setProgress();
                    if (videocrederbar.mSeekToHandler != null) {
                        videocrederbar.mSeekToHandler.afterSeekTo((int) pos);
                    }
                    // With a BufferingUpdateHandler set, the refresh repeats every second
                    // regardless of the controller. Otherwise it repeats only while the controller
                    // is visible, timed to the next whole second of playback: at 12,345 ms the
                    // next refresh comes after 655 ms. While dragging it stops, and the next
                    // showMediaController starts it again.
                    if (!videocrederbar.mDragging && videocrederbar.mBufferingUpdateHandler != null) {
                        msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000);
                    } else if (!videocrederbar.mDragging && videocrederbar.mMediaControllerView.getVisibility() == View.VISIBLE) {
                        msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case MESSAGE_PLAY:
                    videocrederbar.start();
                    break;
                default:
                    break;
            }
        }
    }
}
