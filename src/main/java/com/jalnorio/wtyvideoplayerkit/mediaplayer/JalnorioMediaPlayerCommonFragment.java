/*
 * Wraps one of three player views in a Fragment with its own controls, touch gestures and network
 * gating, and can drive a second paired instance in step. initBeforePlay picks the player by URL
 * suffix. Play, seek, quality, speed and pause actions go to the current player and are mostly
 * mirrored on the instance given to setBindVideo. Root-view touches toggle the controls, pause on
 * double tap, scrub, change volume or brightness, or move the view when dragging is on. A
 * connectivity receiver, userIsClick and the ALLOWSWITCH preference gate playback off Wi-Fi, and
 * MessageHandler refreshes progress and hides the controls after a delay.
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
import android.view.Window;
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

/**
 * Sensor angles arrive through onOrientationChanged and become requested screen orientations.
 * isFullScreen reads the resulting configuration, so this class keeps no fullscreen flag of its
 * own that could drift from the real orientation.
 */
public class JalnorioMediaPlayerCommonFragment extends Fragment implements OrientationHelper.OnOrientationChangeListener {
    //controller view
    public View mMediaControllerView;
    public View mRlCommon_top;
    public LinearLayout mLandscape_btn;
    /**
     * Paired instance that mirrors this one. onPrepared, onConfigurationChanged, the play/pause
     * click, the mini-screen click and the mobile-data overlay click use it without a null check,
     * so it has to be set before those run. The other paths check for null first.
     */
    private JalnorioMediaPlayerCommonFragment bindVideo;
    public FrameLayout mRootView;
    //-------status tag
    protected boolean isTeacherScreen;
    public LinearLayout mRight_controller;
    public SaveLearnTime learnTime;
    public String sub;
    public NoWifiCallBack callBack;
    public ScreenLoackCallBack screenLoackCallBack;
    public SetStartTime setStartTime;
    protected boolean isTouchMoving;
    public String[] doubleSpeed;
    private static final String TAG = "JalnorioMediaPlayerCommonFragment_studio";
    /**
     * These three are static, so one section model, one label list and one label-to-URL map are
     * shared by every instance. setXmlSectionModel fills all three, setmQuality_ali reads the
     * model and choiceDefinitionPopWindow_ali reads the label list.
     */
    static MCXmlSectionModel mcXmlSectionModel;
    static String qingxidu[];
    static Map<String, String> defition = new HashMap<>();
    private SFPMediaPlayerListener mPlayerViewListener;
    /**
     * Static, so locking in one instance also blocks gesture scrubbing, double-tap pausing and the
     * normal controls in every other instance. onConfigurationChanged clears it whenever the
     * screen leaves landscape.
     */
    private static boolean screenIsLock;
    private StrokeTextView tv_test, tv_test_full;
    private View re_subtitle_ali_re;
    private JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener playerViewListener;
    private boolean isJson;
    private boolean isM3U8;
    private boolean isFullScreen;
    /**
     * When false, showMediaController returns at once and, outside drag mode, the root touch
     * listener swallows every event without acting on it.
     */
    private boolean isControlShow = true;
    /**
     * Switches the root touch listener into move-the-view mode. It also keeps the replay button
     * and the mobile-data overlay from appearing in play, setReplay and the network receiver.
     */
    private boolean isCanDrag = false;
    private OrientationHelper mOr;
    private TimerTask taskRecord;
    private Timer timerRecord;
    /**
     * Set false by setVideoPath and onBuffering and true by onPrepared. The paired instance's
     * onPrepared reads this flag to decide whether both sides are ready to start together on
     * Wi-Fi.
     */
    private boolean isPreparedForPlayer;
    private boolean mOnlyUseWifi = true;
    private int parentViewId;
    private ImageView mIvMini_screen, mIvThumbs, mIvChapter;
    private RelativeLayout mRlThumbs, mRlChapter;
    /**
     * Set through setVisibility and applied only the next time showMediaController runs in
     * landscape.
     */
    private boolean thumbIsShow = true, chapterIsShow = true;
    private TextView mTvResolution, mTvRatio;
    private Activity mActivity;
    /**
     * Per-call flag in onProgressChanged. It is set when the change comes from the user, copied to
     * the bound instance, and reset to false at the end of the same call.
     */
    boolean isFromUser = false;
    /**
     * Set by start and cleared by stop. onError shows a toast when it is true, and otherwise
     * disables the seek bar and play button until start enables them again.
     */
    private boolean isStart = false;
    private TextView mTvCommon_title;
    private AudioManager mAudioManager;
    // 最大声音
    private int mMaxVolume;
    // 当前声音
    private int current_volume = -1;
    // 当前亮度
    private float current_brightness = -1;
    // 用来控制改变的多少
    private float volume_changed = 0;
    private float light_changed = 0;
    // 上一次触摸点的位置
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Minimum movement in pixels, on either axis, before a move event is classified as vertical or
     * horizontal.
     */
    private int threshHold = 54;
    // 判断横竖屏的标识
    private int mOrientation = 0;
    private TextView tv_left, tv_right;
    private FrameLayout fl_left, fl_right;
    private FrameLayout light_frame, vol_frame;
    private ProgressBar light_pb, vol_pb;
    private LinearLayout mLock_screen;
    private ImageView mIvLock_screen;
    private RelativeLayout mRl_notWifiStatu;
    private TextView tv_wifi_set;
    // mp4视频的唯一标识
    private String playingUrl;

    /**
     * Playback start as whole seconds in a string. It is written after each seek, handed to the
     * Ali player when that player is built, and multiplied by 1000 in onProgressChanged as the
     * start of the watched segment.
     */
    private String seekTime;
    /**
     * Runner from the last empty-URL play call that was allowed to load. A later play call with
     * the same runner only resumes playback instead of loading again.
     */
    private JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner;

    /**
     * Time of the last single tap. A second ACTION_DOWN within 500 ms of it is treated as a double
     * tap.
     */
    private long exitTime = 0;

    /**
     * Static. It is recomputed in initViews and set true by the mobile-data overlay click. In drag
     * mode a tap only expands the view when it, or BaseConstants.isCache, is true.
     */
    public static boolean canZoom;
    /**
     * Becomes true once the user taps the mobile-data overlay and is not cleared anywhere in this
     * class. From then on play, onPrepared and onBuffering treat mobile data as accepted.
     */
    private boolean userIsClick = false;
    private boolean isDraging = false;
    /**
     * Position in ms captured by the network receiver and by the overlay click, so playback can
     * resume where it stopped.
     */
    private int currentPosition;
    private FullScreenHandler mFullScreenHandler;
    private SeekToHandler mSeekToHandler;
    private BufferingUpdateHandler mBufferingUpdateHandler;
    private PlayNextHandler mPlayNextListener;
    /**
     * Height of the strip a dragged view is kept within in portrait. It is converted with
     * AppUtils.dp2px when used, and setHeight changes it.
     */
    private double height = 202;
    private String themeColor;
    private MCTimeInterface timeInterface;
    boolean isShowSpeed = false;
    boolean isShowDefinition = false;
    boolean containBase;
    boolean containBase_Ali;
    boolean baseBelongHD;
    boolean baseBelongHD_Ali;
    List<String> listResult = new ArrayList<>();
    List<String> listResult_ali = new ArrayList<>();
    /**
     * Index of the last picked speed. The speed menu uses it only when the "json__speed"
     * preference is empty; index 1 is "1.0" in the default list.
     */
    int speedPosition = 1;
    private SFPbtnOnClickListener sfpbtnOnClickListener;
    /**
     * Set through setAutoStart. On Wi-Fi, onPrepared only starts playback when both this instance
     * and the bound one have it set.
     */
    private boolean mPlayWhenReady = true;
    /**
     * Replaced in onCreate. The message codes are 1 for the loading-text loop, 2 for the progress
     * refresh, 3 to hide the controls and 4 to start.
     */
    private MessageHandler mHandler = new MessageHandler(this);
    private View mBackGroundView;
    private View mLoadingView;
    private ImageButton mPlayPauseButton;
    private ProgressBar mProgress;
    private TextView mEndTime, mCurrentTime;
    private ImageView mIvReplay;
    /**
     * True while the seek bar or a horizontal gesture is scrubbing. During that time setProgress
     * returns 0 without touching the bar, so the refresh tick does not fight the user.
     */
    private boolean mDragging;
    /**
     * Current player. It starts as the MP4 view created in initViews, and initBeforePlay replaces
     * it when the type changes, releasing the old one first.
     */
    private JalnorioMediaPlayerView mPlayerView;

    private TextView mSeekInfo;
    /**
     * Shared by stringForTime, which empties the builder before each format because Formatter
     * appends to it.
     */
    private StringBuilder mFormatBuilder = new StringBuilder();
    private Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    private boolean onSeekcomplte;
    private TextView mDownloadSpeed;
    private NetWorkBroadCastReceiver mReceiver;
    private ImageButton mPlayNext;
    private SFPPlayComplete complete;
    private SFPSaveRecordInterface saveRecordInterface;
    private SeekBar.OnSeekBarChangeListener mSeekListener;
    private SurfaceView json_surface_view;
    private SurfaceView ali_surface_view;
    private SubtitleView sanfenping_subtitle_ali;
    private StrokeTextView tv_subtitle;
    private ListView listView;
    private ListView speed_list_view;
    /**
     * Draws watched segments over the seek bar. onProgressChanged and onStopTrackingTouch add
     * segments to its sfpDrawRecordList and then call update.
     */
    private AnnProgress progressPaint;
    private PopupWindow menu_window, menu_definition_window;
    private VideoView mp4_surface_view;
    private ImageButton mFullScreen;
    private View.OnTouchListener mOnTouchListener;

    /**
     * Builds the view tree eagerly, so setters called before the fragment is attached already have
     * views and a player. An unattached fragment returns null from getActivity, so the inflater
     * comes from BaseConstants.mainActivity here. onCreateView later inflates a fresh root, and
     * initViews rebinds every field to it.
     */
    public JalnorioMediaPlayerCommonFragment() {
        mRootView = (FrameLayout) (getActivity() == null ? (LayoutInflater) BaseConstants.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) : (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.jalnorio_video_player_common_fragment, null, false);
        // initViews runs before initEvents, so mOnTouchListener is still null when initViews
        // attaches it on this pass. The listeners built by initEvents here are reused on the
        // onCreateView pass.
        initViews();
        initEvents();
    }

    //速度的转换
    static String getSpeedStr(long speed) {
        // Keeps two decimals by integer division before the final divide. For example, 2,345,678
        // B/s gives 234567800/1000/1000 = 234, which prints as "2.34MB/s", and 1,500 prints as
        // "1.5KB/s". The limits are strict, so exactly 1000 prints as "1000B/s".
        if (speed > 1000000) {
            return speed * 100L / 1000L / 1000L / 100.0 + "MB/s";
        }
        if (speed > 1000) {
            return speed * 100L / 1000L / 100.0 + "KB/s";
        }
        return speed + "B/s";
    }

    /**
     * Registers the connectivity receiver, which onDestroy unregisters, and enables the
     * orientation sensor. It also reads the music stream's maximum volume, which changeVolumeSlide
     * uses to scale gestures into volume steps.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh handler and formatter replace the ones created at field initialisation.
        mHandler = new MessageHandler(this);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new NetWorkBroadCastReceiver();
        ContextUtils.getContext(getActivity()).registerReceiver(mReceiver, filter);

        mActivity = (Activity) ContextUtils.getContext(getActivity());
        mOr = new OrientationHelper(ContextUtils.getContext(getActivity()));
        // The sensor is enabled here and disabled again in onDestroy.
        mOr.enable();
        mOr.setOnOrientationChangeListener(this);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Also called from the Timer's background thread in the startTaskRecord task.
     */
    public boolean isPlaying() {
        return mPlayerView.isPlaying();
    }

    public void setFullScreenHandler(FullScreenHandler h) {
        this.mFullScreenHandler = h;
    }

    public void setSeekToHandler(SeekToHandler h) {
        this.mSeekToHandler = h;
    }

    public void setPlayNextHandler(PlayNextHandler tar) {
        this.mPlayNextListener = tar;
    }

    public void setSubTitle(String sub) {
        this.sub = sub;
    }

    public void SetCustomSubTitle(SubtitleView sanfenping_subtitle_ali_whatycommon) {
        this.sanfenping_subtitle_ali = sanfenping_subtitle_ali_whatycommon;
    }

    public void setTV_SubTitle(StrokeTextView strokeTextView) {
        this.tv_subtitle = strokeTextView;
    }

    /**
     * Binds every view field to the current mRootView, so it must run after each inflation; both
     * the constructor and onCreateView call it. Each call also puts a new MP4 player view into
     * mPlayerView and recomputes canZoom.
     */
    public void initViews() {
        if (mRootView == null) return;
        // On the constructor's pass mOnTouchListener is still null. initBeforePlay attaches the
        // listener again after choosing a player.
        mRootView.setOnTouchListener(mOnTouchListener);
        json_surface_view = mRootView.findViewById(R.id.json_surface_view);
        ali_surface_view = mRootView.findViewById(R.id.ali_surface_view);
        mp4_surface_view = mRootView.findViewById(R.id.mp4_surface_view);
        mLoadingView = mRootView.findViewById(R.id.loadingView);
        mDownloadSpeed = mRootView.findViewById(R.id.download_speed);
        mBackGroundView = mRootView.findViewById(R.id.backgroundView);
        mBackGroundView.setVisibility(View.VISIBLE);
        mMediaControllerView = mRootView.findViewById(R.id.mediacontroller);
        mEndTime = mRootView.findViewById(R.id.mediacontroller_time_total);
        mCurrentTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_current);
        mPlayPauseButton = mRootView.findViewById(R.id.mediacontroller_play_pause);
        mProgress = mRootView.findViewById(R.id.mediacontroller_seekbar);
        mFullScreen = mRootView.findViewById(R.id.mediacontroller_fullscreen);
        mSeekInfo = mRootView.findViewById(R.id.seekInfo);
        mPlayNext = mRootView.findViewById(R.id.mediacontroller_play_next);

        progressPaint = mRootView.findViewById(R.id.progress_sfp);

        // Default player. It stays in use only for URLs that initBeforePlay does not recognise.
        mPlayerView = new JalnorioMp4PlayerView(getActivity(), mp4_surface_view);

        //顶部
        mRlCommon_top = mRootView.findViewById(R.id.rl_common_top);
        mTvCommon_title = mRootView.findViewById(R.id.tv_common_title);
        mIvReplay = mRootView.findViewById(R.id.iv_replay);

        mIvChapter = (ImageView) mRootView.findViewById(R.id.iv_chapter);
        mIvMini_screen = mRootView.findViewById(R.id.iv_mini_screen);
        mIvThumbs = (ImageView) mRootView.findViewById(R.id.iv_thumbs);
        mRight_controller = mRootView.findViewById(R.id.ll_right_controller);
        mLandscape_btn = mRootView.findViewById(R.id.ll_landscape_btn);
        mTvRatio = (TextView) mRootView.findViewById(R.id.tv_ratio);
        mTvResolution = mRootView.findViewById(R.id.tv_resolution);

        // Cached playback shows the "本地" label, and the resolution click handler ignores taps
        // while BaseConstants.isCache is set.
        if (BaseConstants.isCache) {
            mTvResolution.setText("本地");
        }
        // canZoom is false only when the device is off Wi-Fi and the ALLOWSWITCH preference is
        // unset or false.
        if (!MCNetwork.isWifiContected(ContextUtils.getContext(getActivity())) && !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
            canZoom = false;
        } else {
            canZoom = true;
        }
        mRlChapter = (RelativeLayout) mRootView.findViewById(R.id.rl_chapter);
        mRlThumbs = mRootView.findViewById(R.id.rl_thumbs);
        sanfenping_subtitle_ali = mRootView.findViewById(R.id.subtitle_ali_whatycommon);
        tv_test = mRootView.findViewById(R.id.tv_test);
        tv_test_full = (StrokeTextView) mRootView.findViewById(R.id.tv_test_full);
        re_subtitle_ali_re = mRootView.findViewById(R.id.subtitle_ali_re);


        fl_left = mRootView.findViewById(R.id.left_frame);
        fl_right = (FrameLayout) mRootView.findViewById(R.id.right_frame);
        tv_left = mRootView.findViewById(R.id.left_tv);
        tv_right = (TextView) mRootView.findViewById(R.id.right_tv);
        light_frame = mRootView.findViewById(R.id.light_frame);
        vol_frame = (FrameLayout) mRootView.findViewById(R.id.vol_frame);
        light_pb = mRootView.findViewById(R.id.light_pb);
        vol_pb = (ProgressBar) mRootView.findViewById(R.id.vol_pb);
        mLock_screen = mRootView.findViewById(R.id.lock_screen);
        mIvLock_screen = mRootView.findViewById(R.id.iv_lock_screen);
        //移动网络时的布局
        mRl_notWifiStatu = mRootView.findViewById(R.id.rl_notWifiStatu);
        tv_wifi_set = mRootView.findViewById(R.id.tv_wifi_set);
        //初始化界面
        mRl_notWifiStatu.setVisibility(View.GONE);
        tv_wifi_set.setVisibility(View.GONE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the root built by the constructor, then rebinds all views and listeners to the
        // new root.
        mRootView = (FrameLayout) inflater.inflate(R.layout.jalnorio_video_player_common_fragment, container, false);
        initViews();
        initEvents();
        // colors
        themeColor = com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "THEMECOLOR", "");
        // Resets the stored speed, so each new view shows and highlights 1.0 until the user picks
        // another rate. Both updateControlView and the speed popup read this key.
        com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(), "json__speed", "1.0");
        return mRootView;
    }

    public void setScreenLoackCallBack(ScreenLoackCallBack screenLoackCallBack) {
        this.screenLoackCallBack = screenLoackCallBack;
    }

    /**
     * 更新播发控件view
     *
     * @param isFullSize
     */
    public void updateControlView(boolean isFullSize) {
        // The level is saved before setBackgroundResource swaps in a new drawable at level 0, and
        // restored at the end. This keeps the pause icon on a playing video across the resize.
        int playPauseDrawableLevel = mPlayPauseButton.getBackground().getLevel();
        ViewGroup.LayoutParams videoControllerLayoutParams = mMediaControllerView.getLayoutParams();

        if (isFullSize) {
            mFullScreen.setVisibility(View.GONE);
            mLandscape_btn.setVisibility(View.VISIBLE);
            // Non-JSON players always show "1.0X" here and take the quality label from
            // "__currentDefination" (default "流畅"), or "本地" for cached playback. JSON players read
            // "json__speed" and "json__currentDefination" instead.
            if (!isJsonPlayUrl()) {
                mTvRatio.setText("1.0X");
                if (!TextUtils.isEmpty(com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "__currentDefination", "流畅"))) {
                    if (!BaseConstants.isCache) {
                        mTvResolution.setText(com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "__currentDefination", "流畅"));
                    } else {
                        mTvResolution.setText("本地");
                    }
                } else {
                    if (!BaseConstants.isCache) {
                        mTvResolution.setText("流畅");
                    } else {
                        mTvResolution.setText("本地");
                    }
                }
            } else {
                if (!TextUtils.isEmpty(com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "json__speed", ""))) {
                    mTvRatio.setText(com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "json__speed", "") + "X");
                } else {
                    mTvRatio.setText("1.0X");
                }
                if (!TextUtils.isEmpty(com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "json__currentDefination", ""))) {
                    mTvResolution.setText(com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "json__currentDefination", "高清"));
                } else {
                    mTvResolution.setText("高清");
                }
            }

            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_big_level);
            mFullScreen.setImageResource(R.mipmap.restore);
            // The landscape bar is 45 dp tall and the portrait bar 35 dp. The new height takes
            // effect with the setLayoutParams call further down.
            videoControllerLayoutParams.height = (int) ContextUtils.getContext(getActivity()).getResources().getDimension(R.dimen.player_45_dp);

            // The listener forwards to mPlayNextListener, while the button itself stays hidden in
            // both orientations.
            if (mPlayNextListener != null) {
                mPlayNext.setVisibility(View.GONE);
                mPlayNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPlayNextListener.playNext();
                    }
                });
            }
        } else {
            mFullScreen.setVisibility(View.VISIBLE);
            mLandscape_btn.setVisibility(View.GONE);
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_small_level);
            mFullScreen.setImageResource(R.mipmap.fullscreen);
            videoControllerLayoutParams.height = (int) ContextUtils.getContext(getActivity()).getResources().getDimension(R.dimen.player_35_dp);
            mPlayNext.setVisibility(View.GONE);

        }
        mMediaControllerView.setLayoutParams(videoControllerLayoutParams);
        mPlayPauseButton.getBackground().setLevel(playPauseDrawableLevel);
    }

    /**
     * 更新暂停/播放 状态和按钮
     */
    public void updatePausePlay() {
        // Level 1 of the level-list background shows the pause icon and level 0 shows the play
        // icon.
        if (mPlayerView.isPlaying())
            mPlayPauseButton.getBackground().setLevel(1);//pause
        else
            mPlayPauseButton.getBackground().setLevel(0);//play

    }

    public int getMediaControllerHeight() {
        return mMediaControllerView.getMeasuredHeight();
    }

    private String stringForTime(long timeMs) {
        // Splits milliseconds into h:mm:ss or mm:ss. For example, 3,725,000 ms is 3725 s, which
        // gives "1:02:05", while 65,000 ms gives "01:05".
        int totalSeconds = (int) timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Formatter appends to the shared builder, so the builder is emptied first; otherwise the
        // previous time would prefix this one.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private long setProgress() {
        // Returns 0 and changes nothing while dragging or with no player. Otherwise it writes a
        // 0..1000 progress value and both time labels, and returns the position in ms, which
        // MessageHandler uses to schedule the next tick.
        if (mPlayerView == null || mDragging) {
            return 0;
        }
        long position = 0;
        // With a bound pair, a zero position on this player is replaced by the bound player's
        // position, so the bar still moves while this side reports 0.
        if (bindVideo != null && bindVideo.getVideoView() != null) {
            int pos = mPlayerView.getCurrentPosition();
            if (pos == 0) {
                position = bindVideo.getVideoView().getCurrentPosition();
            } else {
                position = mPlayerView.getCurrentPosition();
            }
        } else {
            position = mPlayerView.getCurrentPosition();
        }
        long duration = mPlayerView.getDuration();

        if (mProgress != null && duration > 0) {
            // use long to avoid overflow
            long pos = 1000L * position / duration;
            mProgress.setProgress((int) pos);
        }

        if (mEndTime != null)
            mEndTime.setText(stringForTime(duration));
        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime(position));

        return position;
    }

    //--------START: 显示/隐藏MediaStatus VIEW START----
    public void hideMediaController() {
        // The bars become INVISIBLE so their layout space is kept, while the lock button is set
        // GONE.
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
     * @return 中控件是否显示
     */
    public boolean mediaControlIsShow() {
        if (mMediaControllerView == null) {
            return false;
        }
        if (mMediaControllerView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void showMediaController() {
        // While locked only the lock button is shown, and message 3 hides it again after three
        // seconds.
        if (!screenIsLock) {
            showMediaController(3000);
        } else {
            if (mLock_screen != null) {
                mLock_screen.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(3, 3000);
            }
        }
    }

    public void showMediaController(int timeout) {

        // Shows the controls and starts the refresh loop. A timeout of 0 leaves the controls up
        // until something hides them.
        if (!isControlShow) return;
        if (mMediaControllerView != null) {
            mMediaControllerView.setVisibility(View.VISIBLE);
        }

        // The top bar, the right-side controls and the chapter and thumb buttons only appear in
        // landscape, with chapter and thumb visibility following setVisibility.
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
        if (mLock_screen != null && mLock_screen.getVisibility() != View.VISIBLE && isFullScreen()) {
            mLock_screen.setVisibility(View.VISIBLE);
        }
        setProgress();
        updatePausePlay();
        // Any pending hide is dropped first, so each call restarts the countdown instead of
        // stacking hides. Message 2 starts the progress refresh, which then re-posts itself.
        mHandler.removeMessages(3);
        mHandler.sendEmptyMessage(2);
        if (timeout != 0) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(3), timeout);
        }
    }

    //设置顶部标题
    public void setmTopTitle(String title) {
        if (mTvCommon_title != null) {
            mTvCommon_title.setText(title);
            // On a notched screen the title is pushed down by 17 pixels, since layout margins are
            // in px.
            if (AndroidLiuHaiUtils.hasNotchScreen(getActivity())) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvCommon_title.getLayoutParams();
                layoutParams.topMargin = 17;
                mTvCommon_title.setLayoutParams(layoutParams);
            }
        }
    }

    //------END: 显示/隐藏MediaStatus VIEW END----

    @Override
    public void onOrientationChanged(int orientation) {
        // Buckets sensor degrees: 81–99 requests reverse landscape (state 90), 261–279 requests
        // landscape (270), below 10 or above 350 requests portrait (0), and -1 only records -1.
        // Other angles change nothing. For example, 95 after portrait sets 90 and requests reverse
        // landscape, and a later 92 returns because the state is already 90.
        if (mActivity == null || mActivity.isFinishing())
            return;
        // Nothing happens while system auto-rotate is off. If the setting is missing, the
        // exception is printed and the angle is still handled.
        try {
            //获取系统是否已关闭重力感应模式
            if (Settings.System.getInt(this.mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 0) {
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        int oldMode = mOrientation;
        if (orientation == -1) {
            mOrientation = -1;
            return;
        }
        if (orientation <= 350 && orientation >= 10) {
            if (orientation > 80 && orientation < 100) {
                // Suppose the activity was forced to portrait, for example by the fullscreen
                // button, while the sensor bucket was already 90. The device must then leave that
                // bucket before the sensor can request landscape again. The same holds for 270
                // below, and for forced landscape with bucket 0.
                if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && oldMode == 90) {//竖屏只是变化横竖屏时
                    return;
                }
                if (mOrientation == 90) {
                    return;
                }
                mOrientation = 90;
                onOrientationReverseLandscape(mActivity);
            } else if (orientation > 260 && orientation < 280) {
                if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && oldMode == 270) {//竖屏只是变化横竖屏时
                    return;
                }
                if (mOrientation == 270) {
                    return;
                }
                mOrientation = 270;
                onOrientationLandscape(mActivity);
            }
        } else {
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && oldMode == 0) {
                return;
            }
            if (mOrientation == 0) {
                return;
            }
            mOrientation = 0;
            onOrientationPortrait(mActivity);
        }
    }

    /**
     * 判断是否处于横屏或全屏
     *
     * @return
     */
    public boolean isFullScreen() {
        // Fullscreen here means the current configuration is landscape. When the fragment is
        // detached, it reads BaseConstants.mainActivity's configuration instead.
        if (getActivity() == null) {
            if (BaseConstants.mainActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                return false;
            }
            return true;
        } else {
            if (getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                return false;
            }
            return true;
        }
    }

    public boolean isJsonPlayUrl() {
        return isJson;
    }

    public boolean isM3U8PlayUrl() {
        return isM3U8;
    }

    public void initBeforePlay(String url, JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner) {
        // The query string is cut off before the suffix checks, so "a/v.m3u8?t=1" becomes
        // "a/v.m3u8".
        if (url != null && url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        // && binds tighter than ||. The JSON player is therefore used for a ".json" path, or for a
        // null URL that comes with a segment runner, as preparePlayisCache can supply.
        if (url != null && url.endsWith(".json") || url == null && jalnorioSegDownloadTaskRunner != null) {
            isJson = true;
            isM3U8 = false;
            // A player is rebuilt only when the type changes. The old one is released first, and
            // the new one gets the shared playerViewListener, so callbacks keep flowing into this
            // fragment.
            if (mPlayerView == null || !(mPlayerView instanceof JalnorioJSONPlayerView)) {
                // initilize json view
                if (mPlayerView != null) {
                    mPlayerView.release();
                }
                mPlayerView = new JalnorioJSONPlayerView(getActivity(), json_surface_view);
                //需要判断json和m3u8数据
                if (tv_subtitle != null && !BaseConstants.is) {
                    mPlayerView.setTV_Sub(tv_subtitle);
                    BaseConstants.is = true;
                }
                mPlayerView.setPlayerViewListener(playerViewListener);
            }
            json_surface_view.setVisibility(View.VISIBLE);
            mp4_surface_view.setVisibility(View.GONE);
            ali_surface_view.setVisibility(View.GONE);
            // Re-attached here because initViews may have attached a null listener on its first
            // pass.
            mRootView.setOnTouchListener(mOnTouchListener);
        } else if (url.endsWith("m3u8") || url.endsWith(".mp4")) {
            // Both "m3u8" and ".mp4" suffixes use the Ali player. Any other suffix leaves the
            // current player and the surface visibility untouched.
            isJson = false;
            isM3U8 = true;
            if (mPlayerView == null || !(mPlayerView instanceof JalnorioAliPlayerView)) {
                // initilize the ali video view
                if (mPlayerView != null) {
                    mPlayerView.release();
                }
                mPlayerView = new JalnorioAliPlayerView(getActivity(), ali_surface_view);
                mPlayerView.setSeekTime(seekTime); // the start given before this view was made
                //需要判断json和m3u8数据
                if (sanfenping_subtitle_ali != null && !BaseConstants.is) {
                    BaseConstants.is = true;
                    mPlayerView.setAli_Subtitle(sanfenping_subtitle_ali);
                }

                ((JalnorioAliPlayerView) mPlayerView).setCallBack_sub(new JalnorioAliPlayerView.callBack_Sub() {
                    // The Ali player reports a subtitle position. The subtitle view seeks to it,
                    // and the text in BaseConstants.sub goes to the stroke text view for the
                    // current orientation.
                    @Override
                    public void call_back_sub(int what) {
                        sanfenping_subtitle_ali.seekTo(what);
                        if (isFullScreen()) {
                            tv_test_full.setText(BaseConstants.sub);
                        } else {
                            tv_test.setText(BaseConstants.sub);
                        }
                    }
                });
                mPlayerView.setPlayerViewListener(playerViewListener);
            }
            json_surface_view.setVisibility(View.GONE);
            mp4_surface_view.setVisibility(View.GONE);
            ali_surface_view.setVisibility(View.VISIBLE);
            mRootView.setOnTouchListener(mOnTouchListener);
        }
    }

    /**
     * Passes useWifiOrNot through as play's isTeacherScreen argument, with no runner.
     */
    public void preparePlay(String url, boolean useWifiOrNot) {
        play(url, null, useWifiOrNot);
    }

    public void preparePlayisCache(String file, JalnorioSegDownloadTaskRunner setting, boolean useWifiOrNot) {
        play(file, setting, useWifiOrNot);
    }

    public void bringMediaControlToFront() {
        // Subtitles are raised first, so the controller, raised last, ends up above them.
        bringSubTitleViewToFont();
        if (mMediaControllerView != null)
            mMediaControllerView.bringToFront();
    }

    public void bringSubTitleViewToFont() {
        if (re_subtitle_ali_re != null) {
            if (sanfenping_subtitle_ali != null) {
                sanfenping_subtitle_ali.bringToFront();
            }
            re_subtitle_ali_re.bringToFront();
        }
    }

    /**
     * Only the text view for the current orientation is shown, while hideSubView hides both.
     */
    public void showSubView() {
//        非全屏条件
        if (!isFullScreen()) {
            if (tv_test != null) {
                tv_test.setVisibility(View.VISIBLE);
            }
        }
        if (isFullScreen()) {
            if (tv_test_full != null) {
                tv_test_full.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideSubView() {
        if (tv_test != null) {
            tv_test.setVisibility(View.GONE);
        }
        if (tv_test_full != null) {
            tv_test_full.setVisibility(View.GONE);
        }
    }

    /**
     * @param uriString
     * @param jalnorioSegDownloadTaskRunner
     * @param isTeacherScreen            是否是老师屏幕
     */
    public void play(String uriString, JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner, boolean isTeacherScreen) {

        // An empty URL means segment playback through the runner; a non-empty URL is played from
        // its path. In both cases the same source as last time only resumes this player and the
        // bound one. A new source is gated by the mobile-data rules below.
        if (TextUtils.isEmpty(uriString)) {
            this.isTeacherScreen = isTeacherScreen;
            // Resume shortcut. The runner is remembered only when it was allowed to load, so a
            // runner that stopped at the overlay is loaded again next time.
            if (this.jalnorioSegDownloadTaskRunner != null && this.jalnorioSegDownloadTaskRunner.equals(jalnorioSegDownloadTaskRunner)) {
                mPlayerView.start();
                if (bindVideo != null && bindVideo.getVideoView() != null)
                    bindVideo.getVideoView().start();

                return;
            }
            // Blocked case: not cached, off Wi-Fi, mobile data not yet accepted by the user, and
            // ALLOWSWITCH off. The path is still set so the player prepares, but outside drag mode
            // the overlay covers it and the controls are hidden.
            if (!BaseConstants.isCache && !MCNetwork.isWifiContected(getActivity()) && (MCNetwork.isWifiContected(getActivity()) || !userIsClick) && !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                if (!userIsClick) {
                    setVideoPath(uriString, jalnorioSegDownloadTaskRunner);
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
            } else {
                this.jalnorioSegDownloadTaskRunner = jalnorioSegDownloadTaskRunner;
                setVideoPath(uriString, jalnorioSegDownloadTaskRunner);
            }

        } else {
            this.isTeacherScreen = isTeacherScreen;
            if (playingUrl != null && playingUrl.equals(uriString)) {
                //点击的和播放是同一个视频，不需要从新设置路径【第一次】
                mPlayerView.start();
                if (bindVideo != null && bindVideo.getVideoView() != null)
                    bindVideo.getVideoView().start();
                return;
            }
            // Remembered before gating, so the overlay click can load it later through the
            // one-argument setVideoPath, which reuses playingUrl.
            playingUrl = uriString;

            // Loads when cached, on Wi-Fi, after the user accepted mobile data, or with
            // ALLOWSWITCH on. Otherwise nothing is loaded and, outside drag mode, the overlay is
            // shown.
            if (BaseConstants.isCache || MCNetwork.isWifiContected(getActivity()) || (!MCNetwork.isWifiContected(getActivity()) && userIsClick) || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                setVideoPath(uriString, null);
            } else {
                if (!userIsClick && !isCanDrag) {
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

    public void setServices(String[] mServices) {
        mPlayerView.setServers(mServices);
    }

    public void setVideoPath(String uriString, JalnorioSegDownloadTaskRunner wtaskRunner) {
        // Order matters here: initBeforePlay may replace mPlayerView, so the path goes to the
        // player only after it. Each load also restarts the sync timer.
        isPreparedForPlayer = false;
        mBackGroundView.setVisibility(View.GONE);
        initBeforePlay(uriString, wtaskRunner);
        mPlayerView.setVideoPath(wtaskRunner, uriString, sub);
        startTaskRecord();
    }

    public void setVideoPath(JalnorioSegDownloadTaskRunner runner) {
        // Reloads the remembered URL with the given runner, and does nothing before any URL has
        // been played. The overlay click calls it with null.
        if (TextUtils.isEmpty(playingUrl)) {
            return;
        }
        isPreparedForPlayer = false;
        mBackGroundView.setVisibility(View.GONE);
        initBeforePlay(playingUrl, runner);
        mPlayerView.setVideoPath(runner, playingUrl, sub);
        startTaskRecord();
    }

    public void seekTo(int msec) {
        mPlayerView.seekTo(msec);
    }

    public void pause() {
        mPlayerView.pause();
        mLoadingView.setVisibility(View.GONE);
    }

    public void start() {
        // Re-enables the seek bar and play button that onError disables. The bound player is
        // started directly, so the bound fragment's own start bookkeeping is skipped.
        mProgress.setEnabled(true);
        isStart = true;
        mPlayPauseButton.setEnabled(true);
        mPlayerView.start();
        if (getBindVideo() != null)
            getBindVideo().mPlayerView.start();
    }

    public void stop() {
        // Clearing isStart makes a later onError disable the controls instead of showing a toast.
        isStart = false;
        mPlayerView.stop();
        mLoadingView.setVisibility(View.GONE);
    }

    public void release() {
        // Progress and hide messages are removed before release, so no pending tick queries a
        // released player.
        mHandler.removeMessages(2);
        mHandler.removeMessages(3);
        mPlayerView.release();
    }

    public void setReplay() {
        // The replay button is not shown in drag mode.
        if (mIvReplay.getVisibility() != View.VISIBLE && !isCanDrag) {
            mIvReplay.setVisibility(View.VISIBLE);
        }
    }

    public void removeReplay() {
        if (mIvReplay.getVisibility() == View.VISIBLE) {
            mIvReplay.setVisibility(View.GONE);
        }
    }

    public void replay() {
        // Needs a remembered URL. The listener hears about the replay first; then the seek time is
        // zeroed on this fragment and its player before seeking to 0 and starting.
        if (TextUtils.isEmpty(playingUrl)) return;
        if (sfpbtnOnClickListener != null) {
            sfpbtnOnClickListener.replay();
        }
        setSeekTime("0");
        mPlayerView.seekTo(0);
        start();
    }

    public void setAutoStart(boolean start) {
        mPlayWhenReady = start;
    }

    public JalnorioMediaPlayerView getVideoView() {
        return mPlayerView;
    }

    public void toggleFullScreen() {
        // Does not change orientation itself; the fullscreen button requests it before calling
        // this. onConfigurationChanged runs updateControlView again once the new configuration
        // applies.
        if (mFullScreenHandler != null) {
            mFullScreenHandler.afterToggleFullScreen(this);
        }
        updateControlView(isFullScreen());
    }

    public boolean isControlShow() {
        return isControlShow;
    }

    public void setControlShow(boolean isControlShow) {
        this.isControlShow = isControlShow;
    }

    public JalnorioMediaPlayerCommonFragment getBindVideo() {
        return bindVideo;
    }

    public boolean isCanDrag() {
        return isCanDrag;
    }

    public void setCanDrag(boolean isCanDrag) {
        this.isCanDrag = isCanDrag;
    }

    public void setBindVideo(JalnorioMediaPlayerCommonFragment b) {
        bindVideo = b;
    }

    public void setOnBufferingUpdate(BufferingUpdateHandler h) {
        mBufferingUpdateHandler = h;
    }

    public int getParentViewId() {
        return parentViewId;
    }

    public void setParentViewId(int parentViewId) {
        this.parentViewId = parentViewId;
    }

    public void setMCTimeListener(MCTimeInterface timeListener) {
        this.timeInterface = timeListener;
    }

    //设置播放监听器
    private void initPlayerListener() {
        // create listener
        playerViewListener = new JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener() {

            // Every callback updates this fragment's views, and the bound instance's where it does
            // so. It then forwards the event to the SFPMediaPlayerListener given to
            // setSFPMediaPlayerListener.
            @Override
            public void onError() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onError===" + isTeacherScreen);
                // Before start has run, an error disables the seek bar and play button instead of
                // showing the toast, and start enables them again.
                if (isStart) {
                    Toast.makeText(getActivity(), "该视频不能播放！", Toast.LENGTH_SHORT).show();
                } else {
                    mProgress.setEnabled(false);
                    mPlayPauseButton.setEnabled(false);
                }
                //此处调用 播放错误方法
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.VISIBLE);
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onError();
                }
            }

            @Override
            public void onCompletion() {
                // Clears both subtitle lines and reports the final position and duration. It then
                // pauses and rewinds to 0, so the replay button shown on both instances restarts
                // from the top.
                tv_test.setText("");
                tv_test_full.setText("");
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onCompletion===" + isTeacherScreen);
                if (complete != null) {
                    complete.complete(mPlayerView.getCurrentPosition(), mPlayerView.getDuration());
                }
                mLoadingView.setVisibility(View.GONE);
                pause();
                seekTo(0);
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
                // Marked ready before the start check, because the bound instance's onPrepared
                // reads this flag.
                isPreparedForPlayer = true;
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onPrepared===" + isTeacherScreen);
                JalnorioMediaPlayerView view = mPlayerView;
                // && binds tighter than ||. On Wi-Fi both sides must be prepared and set to
                // auto-start, so whichever instance prepares second starts both. Off Wi-Fi it
                // starts once the user has accepted mobile data, and with ALLOWSWITCH on it starts
                // without waiting for the partner.
                if ((MCNetwork.isWifiContected(getActivity()) && bindVideo.isPreparedForPlayer && mPlayWhenReady && bindVideo.mPlayWhenReady)
                        || (!MCNetwork.isWifiContected(getActivity()) && userIsClick || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false))) {
                    mLoadingView.setVisibility(View.GONE);
                    mBackGroundView.setVisibility(View.INVISIBLE);
                    mPlayPauseButton.getBackground().setLevel(1);//pause
                    start();
                    if (bindVideo != null) {
                        bindVideo.start();
                    }
                }
                // The duration is reported after the start decision, whether or not playback
                // started.
                if (timeInterface != null) {
                    timeInterface.getSFPTimeTotal(mPlayerView.getDuration());
                }

                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onPrepared();
                }
            }

            @Override
            public void onBuffering() {
                // Buffering clears the prepared flag and pauses the bound instance so the pair
                // does not drift, and onPlaying starts it again. The spinner is only made visible
                // when playing on mobile data after the user accepted it.
                isPreparedForPlayer = false;
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onBuffering===" + isTeacherScreen);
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
                LogUtil.e("VBGH", "--->" + playerViewListener);
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onBuffering();
                }
            }

            @Override
            public void onPlaying() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onPlaying===" + isTeacherScreen);
                mLoadingView.setVisibility(View.GONE);
                // Restarts the bound instance that onBuffering paused.
                if (bindVideo != null) {
                    bindVideo.start();
                }
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onPlaying();
                }
            }

            @Override
            public void onPause() {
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
        //多功能播放器的触屏事件
        mOnTouchListener = new View.OnTouchListener() {
            // Gesture state kept across events. X and y positions are stored multiplied by 200, so
            // one pixel of horizontal travel equals 200 ms of media time; a 30 px swipe moves the
            // target by 6000 ms.
            float fStartX, stopX, startY, stopY, startX;
            private int _xDelta, _yDelta, _x, _y;
            long start_pos, new_pos;
            boolean x_scroll_start;


            /**
             * 通过拖动移动位置
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Two modes. With isCanDrag the touch moves the whole root view inside a
                // RelativeLayout parent; otherwise it drives the player gestures. The event is
                // always consumed.
                final float x = event.getX();
                final float y = event.getY();
                if (isCanDrag) {
                    int X = (int) event.getRawX();
                    int Y = (int) event.getRawY();
                    final int action = event.getAction() & MotionEvent.ACTION_MASK;
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                            _x = X;
                            _y = Y;
                            // Offsets between the finger and the view's top-left corner, so the
                            // view keeps its grip point instead of jumping under the finger.
                            _xDelta = X - lParams.leftMargin;
                            _yDelta = Y - lParams.topMargin;
                            isDraging = false;
                            break;
                        case MotionEvent.ACTION_UP: {
                            // A release without movement beyond the 20 px slop counts as a tap.
                            // When unlocked and canZoom or cached, the margins reset to 0, play
                            // state 4 is set and mPlayNextListener.playNext runs, so that listener
                            // must be set in drag mode.
                            if (!isDraging) {
                                if (!screenIsLock) {
                                    if (canZoom || BaseConstants.isCache) {
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                                        layoutParams.leftMargin = 0;
                                        layoutParams.topMargin = 0;
                                        layoutParams.rightMargin = 0;
                                        layoutParams.bottomMargin = 0;
                                        mRootView.setLayoutParams(layoutParams);
                                        mPlayerView.setPlayState(4);
                                        mPlayNextListener.playNext();
                                    }
                                }
                            }

                            break;
                        }
                        case MotionEvent.ACTION_MOVE:
                            int proportionHeight = AppUtils.dp2px(getActivity(), (float) height);
                            // The view moves only after more than 20 px on either axis from the
                            // press point. Smaller jitter keeps isDraging false, so the release
                            // still counts as a tap.
                            if (Math.abs(_x - X) > 20 || Math.abs(_y - Y) > 20) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                                layoutParams.leftMargin = X - _xDelta;
                                layoutParams.topMargin = Y - _yDelta;
                                // Negative right and bottom margins equal to the view's size let
                                // the left and top margins move it without the RelativeLayout
                                // shrinking it at the far edges.
                                layoutParams.rightMargin = -0 - layoutParams.width;
                                layoutParams.bottomMargin = -0 - layoutParams.height;
                                LogUtil.d("MOVE", "--leftmargin=" + layoutParams.leftMargin + "--topmargin=" + layoutParams.topMargin + "--rightmargin=" + layoutParams.rightMargin + "--bottommargin=" + layoutParams.bottomMargin);
                                // Clamping keeps the view on screen. The left margin stays within
                                // 0 to the screen width minus the view width. The top margin stays
                                // within 0 to the screen height minus the view height in
                                // landscape, or to the strip height minus the view height in
                                // portrait. For example, a 606 px strip and a 300 px view cap the
                                // top margin at 306.
                                if (layoutParams.leftMargin < 0)
                                    layoutParams.leftMargin = 0;
                                if (layoutParams.topMargin < 0)
                                    layoutParams.topMargin = 0;
                                if (getActivity() == null) {
                                    if (layoutParams.leftMargin > (DisplayUtils.getScreenWidth(BaseConstants.mainActivity) - layoutParams.width)) {
                                        layoutParams.leftMargin = DisplayUtils.getScreenWidth(BaseConstants.mainActivity) - layoutParams.width;
                                    }
                                    if (isFullScreen()) {
                                        if (layoutParams.topMargin > (DisplayUtils.getScreenHeight(BaseConstants.mainActivity) - layoutParams.height)) {
                                            layoutParams.topMargin = DisplayUtils.getScreenHeight(BaseConstants.mainActivity) - layoutParams.height;
                                        }
                                    } else {
                                        if (layoutParams.topMargin > (proportionHeight - layoutParams.height)) {
                                            layoutParams.topMargin = proportionHeight - layoutParams.height;
                                        }
                                    }

                                    mRootView.setLayoutParams(layoutParams);
                                    isDraging = true;
                                } else {
                                    if (layoutParams.leftMargin > (DisplayUtils.getScreenWidth(getActivity()) - layoutParams.width)) {
                                        layoutParams.leftMargin = DisplayUtils.getScreenWidth(getActivity()) - layoutParams.width;
                                    }
                                    if (isFullScreen()) {
                                        if (layoutParams.topMargin > (DisplayUtils.getScreenHeight(getActivity()) - layoutParams.height)) {
                                            layoutParams.topMargin = DisplayUtils.getScreenHeight(getActivity()) - layoutParams.height;
                                        }
                                    } else {
                                        if (layoutParams.topMargin > (proportionHeight - layoutParams.height)) {
                                            layoutParams.topMargin = proportionHeight - layoutParams.height;
                                        }
                                    }
                                    mRootView.setLayoutParams(layoutParams);
                                    isDraging = true;
                                }
                            }
                            break;
                    }
                    mRootView.invalidate();
                } else {
                    // With controls disabled the player gestures are ignored, but the touch is
                    // still consumed.
                    if (!isControlShow) {
                        return true;
                    }

                    // The action is read unmasked, so pointer-down and pointer-up events from
                    // extra fingers fall through to default and are ignored.
                    final int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            int lastX = (int) event.getX();
                            int lastY = (int) event.getY();
                            mLastMotionX = lastX;
                            mLastMotionY = lastY;

                            //5.获取当前的最大位置
                            if (mPlayerView.getCurrentPosition() >= BaseConstants.LargestTime) {
                                // LargestTime only grows. It records the furthest position either
                                // player has reached, and the seek commits below cap at it.
                                BaseConstants.LargestTime = mPlayerView.getCurrentPosition();
                            }

                            if (getBindVideo() != null && getBindVideo().mPlayerView.getCurrentPosition() >= BaseConstants.LargestTime) {
                                BaseConstants.LargestTime = getBindVideo().mPlayerView.getCurrentPosition();
                            }
                            //4.判断暂停条件:两次的点击的时间小于500；没有移动网络；不能点击；并且不是第一次播放的；
                            if (System.currentTimeMillis() - exitTime < 500 && mRl_notWifiStatu.getVisibility() == View.GONE && !screenIsLock && mPlayerView != null) {
                                if (mPlayerView.isPlaying()) {
                                    BaseConstants.isPaused = true;
                                    Constant.ZoomOp = true;
                                    mPlayerView.setPlayState(4);
                                    mPlayerView.pause();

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
                                // Single tap: toggles the controls, but does not show them while
                                // the overlay is up. It also arms a possible scrub from this point
                                // and playback position.
                                exitTime = System.currentTimeMillis();
                                if (mMediaControllerView != null && mPlayerView != null) {
                                    if (mMediaControllerView.getVisibility() == View.VISIBLE) {
                                        hideMediaController();
                                    } else {
                                        if (mRl_notWifiStatu.getVisibility() == View.GONE) {
                                            showMediaController();
                                        }
                                    }
                                }
                                startX = event.getX() * 200;
                                startY = event.getY() * 200;
                                start_pos = mPlayerView.getCurrentPosition();
                                x_scroll_start = false;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            //3.屏幕锁屏不能拖动
                            if (!screenIsLock) {
                                // A move is only handled when it exceeds threshHold on some axis
                                // since the last accepted point. Smaller moves return without
                                // updating that point, so they add up until one qualifies.
                                float deltaX = x - mLastMotionX;
                                float deltaY = y - mLastMotionY;
                                float absDeltaX = Math.abs(deltaX);
                                float absDeltaY = Math.abs(deltaY);
                                // If both axes exceed the threshold, the larger one wins; if only
                                // one does, that axis wins. For example, dx 80 and dy 20 is
                                // horizontal, and dx 60 and dy 90 is vertical. Vertical moves
                                // change volume on the right half of the window width and
                                // brightness on the left. The change is deltaY × 0.002, negated so
                                // an upward swipe raises it.
                                boolean moveVertical = false;

                                //当横向绝对值大于阈值，纵向绝对值也大于阈值，并横向小于纵向，那么表示为垂直，否则为水平
                                if (absDeltaX > threshHold && absDeltaY > threshHold) {
                                    // 判断两方向的大小
                                    if (absDeltaX < absDeltaY) {
                                        moveVertical = true;
                                    } else {
                                        moveVertical = false;
                                    }
                                    //1.当横向小于阈值，纵向大于阈值，判断为垂直
                                } else if (absDeltaX < threshHold && absDeltaY > threshHold) {
                                    moveVertical = true;
                                    //2.当横向大于阈值，纵向小于阈值，判断为水平
                                } else if (absDeltaX > threshHold && absDeltaY < threshHold) {
                                    moveVertical = false;
                                } else {
                                    // 移动距离未达到阈值，不处理
                                    return true;
                                }

                                //5.1判断垂直
                                if (moveVertical != false) {
                                    // 当绝对值大于 10
                                    if (absDeltaY > 10) {
                                        // 获取窗口宽度
                                        int windowWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                                        // 滑动距离
                                        float slideMove = deltaY * 0.002f;
                                        // 在窗口X轴右半部分
                                        if (x > windowWidth / 2) {
                                            // 调节声音
                                            changeVolumeSlide(-slideMove);
                                        } else {// 在左半部分
                                            // 调节亮度
                                            changeBrightnessSlide(-slideMove);
                                        }
                                    }
                                    //5.2判断水平
                                } else {
                                    // Marks an active scrub until ACTION_UP. Meanwhile setProgress
                                    // stops updating the bar, and onProgressChanged skips both
                                    // segment drawing and progressChanged reports.
                                    isTouchMoving = true;
                                    //设置拖放
                                    mDragging = true;
                                    stopX = event.getX() * 200;
                                    stopY = event.getY() * 200;

                                    // The scrub starts once horizontal travel reaches 3000 scaled
                                    // units (15 px) and exceeds vertical travel. After that, every
                                    // move updates the preview.
                                    if (!x_scroll_start && Math.abs(stopX - startX) >= 3000 && Math.abs(stopX - startX) > Math.abs(stopY - startY)) {
                                        if (mPlayerView != null) {
                                            x_scroll_start = true;
                                        }
                                    }
                                    if (x_scroll_start) {
                                        // The target is the start position plus the scaled travel,
                                        // clamped to 0..duration. For example, a start at 60,000
                                        // ms with the finger 40 px to the left gives 60,000 −
                                        // 8,000 = 52,000 ms.
                                        new_pos = (long) Math.min(mPlayerView.getDuration(), Math.max(0, start_pos + stopX - startX));
                                        //左右方块显示控件出现
                                        if (stopX > fStartX) {
                                            // The side box follows the direction of the last step,
                                            // compared with the previous event's x in fStartX, not
                                            // the total travel.
                                            fl_right.setVisibility(View.VISIBLE);
                                            fl_left.setVisibility(View.INVISIBLE);
                                            tv_right.setText(stringForTime((int) new_pos) + "/" + stringForTime(mPlayerView.getDuration()));
                                        } else {
                                            fl_left.setVisibility(View.VISIBLE);
                                            fl_right.setVisibility(View.INVISIBLE);
                                            tv_left.setText(stringForTime((int) new_pos) + "/" + stringForTime(mPlayerView.getDuration()));
                                        }
                                        if (mRl_notWifiStatu.getVisibility() == View.GONE) {
                                            showMediaController();
                                        }
                                    }
                                    // Remembers this event's scaled x for the direction test on
                                    // the next move.
                                    fStartX = event.getX() * 200;
                                }
                                // 赋值给 上一次出发的点位置
                                mLastMotionX = x;
                                mLastMotionY = y;
                            }

                            break;
                        case MotionEvent.ACTION_UP:
                            isTouchMoving = false;
                            // 隐藏
                            hideAutoImage();
                            // 初始化
                            mLastMotionX = 0;
                            // Reset so the next gesture measures its deltas from its own press
                            // point.
                            mLastMotionY = 0;
                            mDragging = false;
                            stopX = event.getX() * 200;
                            stopY = event.getY() * 200;

                            // The seek is committed only when the scrub started and the finger
                            // ended at least 1000 scaled units (5 px) from the press point.
                            if (x_scroll_start && Math.abs(stopX - startX) >= 1000) {
                                new_pos = (long) Math.min(mPlayerView.getDuration(), Math.max(0, start_pos + stopX - startX));

                                // Unless BaseConstants.dragControl is set, a target at or beyond
                                // LargestTime is pulled back to LargestTime with a toast.
                                // setNewStartTime records which branch was taken.
                                if (!BaseConstants.dragControl && (new_pos >= BaseConstants.LargestTime)) {
                                    BaseConstants.setNewStartTime = true;
                                    hideMediaController();
                                    seekTo((int) (BaseConstants.LargestTime));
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

                                // seekTime is stored in whole seconds, so 52,345 ms becomes "52".
                                // The setStartTime listener, the bound instance and the seek
                                // handler then receive the final target.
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
                }
                return true;
            }
        };
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setDoubleSpeed(String[] doubleSpeed) {
        this.doubleSpeed = doubleSpeed;
    }

    /**
     * @param delatY y轴变化的值
     *               定义一个方法，控制滑动改变声音大小,
     */
    public void changeVolumeSlide(float delatY) {
        // Turns a fraction of a swipe into volume steps. The fraction times mMaxVolume adds up in
        // volume_changed, and the volume only changes once more than one step has built up; the
        // accumulator then resets and any remainder is dropped. A 60 px upward move gives 0.12:
        // with a maximum of 15 that is 1.8, so the volume rises by 1, while with 7 it is 0.84 and
        // waits for the next move.
        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume_changed += delatY * mMaxVolume;

        // Percentage for the bar, clamped to 0..100. The new volume itself is clamped to
        // 0..mMaxVolume below.
        int percent = (int) ((volume_changed + current_volume) * 100 / mMaxVolume);

        if (percent > 100) {
            percent = 100;
        } else if (percent < 0) {
            percent = 0;
        }

        if (Math.abs(volume_changed) > 1) {
            int volume = (int) volume_changed + current_volume;

            vol_frame.setVisibility(View.VISIBLE);
            vol_pb.setVisibility(View.VISIBLE);
            if (volume > mMaxVolume) {
                volume = mMaxVolume;
                vol_pb.setProgress(100);
            } else if (volume < 0) {
                volume = 0;
                // At or below zero the bar shows 1 rather than 0.
                vol_pb.setProgress(1);
            } else {
                vol_pb.setProgress(percent);
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            volume_changed = 0;
        }
    }

    public void changeBrightnessSlide(float delatY) {
        // Adjusts only this window's brightness. A value of -1 (no override, following the system)
        // is treated as 0.5 before the change is added. The result is clamped to 0.01..1.0, so the
        // window never goes fully dark; for example, 0.5 plus 0.25 gives 0.75 and the bar shows
        // 75.
        Window window = getActivity().getWindow();
        current_brightness = window.getAttributes().screenBrightness;

        if (current_brightness == -1) {
            current_brightness = 0.5f;
        }
        WindowManager.LayoutParams lpa = window.getAttributes();

        lpa.screenBrightness = current_brightness + delatY;

        int percent = (int) (lpa.screenBrightness * 100);
        light_frame.setVisibility(View.VISIBLE);
        light_pb.setVisibility(View.VISIBLE);
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
            light_pb.setProgress(100);
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
            light_pb.setProgress(1);
        } else {
            light_pb.setMax(100);
            light_pb.setProgress(percent);

        }

        window.setAttributes(lpa);
    }

    /**
     * 定义一个方法，用来隐藏 亮度和声音的框框
     */
    public void hideAutoImage() {
        light_frame.setVisibility(View.INVISIBLE);
        light_pb.setVisibility(View.INVISIBLE);
        vol_frame.setVisibility(View.INVISIBLE);
        vol_pb.setVisibility(View.INVISIBLE);
    }


    private void setmQuality(int n, String quality) {
        // n indexes the player's getQualityLevels array, and the same index and label go to the
        // bound instance.
        if (mPlayerView != null) {
            mPlayerView.setCurrentQuality(n, true);
            setResolutionText(quality);
            showMediaController();

            if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
                getBindVideo().getVideoView().setCurrentQuality(n, true);
                getBindVideo().setResolutionText(quality);
            }
        }
    }

    private void setmQuality_ali(int n, String quality) {
        // Picks the stream from the static model set by setXmlSectionModel. This player gets the
        // VideoM3U8Info URL for the label and the bound player gets the ScreenM3U8Info URL. Any
        // label other than "高清" or "超清" takes the LD entry.
        Constant.ZoomOp = false;
        if (mPlayerView != null) {
            if(quality.equals("高清")){
                mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getHD(), 1);

            }else if(quality.equals("超清")) {
                mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getSD(), 1);

            }else {
                mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getLD(), 1);

            }
            setResolutionText(quality);
            showMediaController();

            if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
                if(quality.equals("高清")){
                    getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getHD(), 1);

                }else if(quality.equals("超清")){
                    getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getSD(), 1);

                }else {
                    getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getLD(), 1);
                }
                getBindVideo().setResolutionText(quality);
            }
        }
    }

    private void setPlayBackRate(double rate, String text) {
        // The rate and its label are applied to this player and mirrored on the bound one.
        if (mPlayerView != null) {
            mPlayerView.setPlayBackRate(rate);
            setSpeedText(text);
            if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
                getBindVideo().getVideoView().setPlayBackRate(rate);
                getBindVideo().setSpeedText(text);
            }
        }
    }

    public void setResolutionText(String res) {
        if (mTvResolution != null) {
            mTvResolution.setText(res);
        }
    }

    public void setSpeedText(String speed) {
        if (mTvRatio != null) {
            mTvRatio.setText(speed);
        }
    }


    public void setXmlSectionModel(MCXmlSectionModel sectionModel) {
        // Builds the static label list in the order "流畅", "高清", "超清" from whichever of LD, HD and
        // SD are present, and maps each present label to its URL. For example, LD and HD without
        // SD gives {"流畅", "高清"}.
        mcXmlSectionModel = sectionModel;
        MCXmlSectionModel.VideoM3U8Info videoM3U8Info = mcXmlSectionModel.getVideoM3U8Info();
        if (videoM3U8Info.getLD() != null && videoM3U8Info.getHD() != null && videoM3U8Info.getSD() == null) {
            qingxidu = new String[2];
            qingxidu[0] = "流畅";
            qingxidu[1] = "高清";
        }
        if (videoM3U8Info.getLD() != null && videoM3U8Info.getHD() != null && videoM3U8Info.getSD() != null) {
            qingxidu = new String[3];
            qingxidu[0] = "流畅";
            qingxidu[1] = "高清";
            qingxidu[2] = "超清";
        }
        if (videoM3U8Info.getLD() != null && videoM3U8Info.getSD() != null && videoM3U8Info.getHD() == null) {
            qingxidu = new String[2];
            qingxidu[0] = "流畅";
            qingxidu[1] = "超清";
        }
        if (videoM3U8Info.getLD() == null && videoM3U8Info.getSD() != null && videoM3U8Info.getHD() != null) {
            qingxidu = new String[2];
            qingxidu[0] = "高清";
            qingxidu[1] = "超清";
        }
        if (videoM3U8Info.getLD() == null && videoM3U8Info.getHD() == null && videoM3U8Info.getSD() != null) {
            qingxidu = new String[1];
            qingxidu[0] = "超清";
        }

        if (videoM3U8Info.getLD() != null && videoM3U8Info.getHD() == null && videoM3U8Info.getSD() == null) {
            qingxidu = new String[1];
            qingxidu[0] = "流畅";
        }
        if (videoM3U8Info.getLD() == null && videoM3U8Info.getHD() != null && videoM3U8Info.getSD() == null) {
            qingxidu = new String[1];
            qingxidu[0] = "高清";
        }

        if (videoM3U8Info.getLD() != null) {
            defition.put("流畅", videoM3U8Info.getLD());
        }
        if (videoM3U8Info.getHD() != null) {
            defition.put("高清", videoM3U8Info.getHD());

        }
        if (videoM3U8Info.getSD() != null) {
            defition.put("超清", videoM3U8Info.getSD());

        }


    }

    public void choiceDefinitionPopWindow() {
        // Quality menu for the JSON player. isShowDefinition is shared with the Ali menu, so
        // neither menu opens while one of them is up.
        if (!isShowDefinition) {
            List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
            listResult.clear();
            //外部布局
            View view = View.inflate(getActivity(), R.layout.listview_menu, null);
            String[] qingxidu = null;
            if (mPlayerView != null) {
                qingxidu = mPlayerView.getQualityLevels();
            }
            // Player levels are turned into labels by matchResult and each label is added once.
            // listResult keeps one entry per level, nulls included, in level order. With fewer
            // than two levels, only the fallback below can add rows.
            if (qingxidu != null && qingxidu.length >= 2) {
                for (int i = 0; i < qingxidu.length; i++) {
                    Map<String, String> item = new HashMap<String, String>();
                    // containBase is set only after an "原画" level has been matched, and it
                    // persists between openings, so the first opening can map "原画" to null. For
                    // example, with {"480P", "原画"}, 480P becomes "高清", 原画 gives null, and the
                    // block below adds "超清".
                    String result = matchResult(listResult, qingxidu[i]);
                    item.put("DEFINITION", result);
                    if (!TextUtils.isEmpty(result) && !listData.contains(item)) {
                        listData.add(item);
                    }
                    listResult.add(result);

                    if (TextUtils.equals(qingxidu[i], "原画")) {
                        containBase = true;
                    }
                }
            }
            // When an original-quality level exists, a missing label is filled in: "高清" if absent,
            // otherwise "超清" if absent. Once baseBelongHD is true, the "超清" fill-in is skipped on
            // later openings.
            if (!listResult.contains("高清") && containBase) {
                Map<String, String> item = new HashMap<String, String>();
                item.put("DEFINITION", "高清");
                listData.add(item);
                baseBelongHD = true;
            } else if (listResult.contains("高清") && !listResult.contains("超清") && containBase && !baseBelongHD) {
                Map<String, String> item = new HashMap<String, String>();
                item.put("DEFINITION", "超清");
                listData.add(item);
                baseBelongHD = false;
            }
            SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), listData, R.layout.item_text_view, new String[]{"DEFINITION"},
                    new int[]{R.id.onlytextview});
            //菜单列表，数据填充，适配
            listView = view.findViewById(R.id.list_menu);
            listView.setAdapter(simpleAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  //点击事件
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    // view 为被点击的条目布局对象，用此查子孩子
                    TextView tv = view.findViewById(R.id.onlytextview);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                    // The chosen label is saved under "json__currentDefination" for
                    // updateControlView, and matchResult1 then turns it back into a level index.
                    com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(), "json__currentDefination", listData.get(position).get("DEFINITION"));
                    menu_definition_window.dismiss();
                    int currentDefinPosition = JalnorioMediaPlayerCommonFragment.this.matchResult1(listResult, listData.get(position).get("DEFINITION"), mPlayerView.getQualityLevels());
                    setmQuality(currentDefinPosition, listData.get(position).get("DEFINITION"));
                }
            });
            // Posted so it runs after the list has laid out its rows; it colours the row of the
            // current quality. getChildAt returns null for an index that is not a laid-out child,
            // and then nothing is coloured.
            listView.post((new Runnable() {
                @Override
                public void run() {
                    String definition = null;
                    if (mPlayerView != null) {
                        String defin[] = mPlayerView.getQualityLevels();
                        int n = mPlayerView.getCurrentQuality();
                        if (defin != null && n >= 0 && n < defin.length) {
                            definition = matchResult(listResult, defin[n]);
                        }
                    }

                    if (!TextUtils.isEmpty(definition)) {
                        Map<String, String> item = new HashMap<String, String>();
                        item.put("DEFINITION", definition);
                        int currentDefin = listData.indexOf(item);
                        View v = listView.getChildAt(currentDefin);
                        if (v == null) {
                            return;
                        }
                        TextView tv = v.findViewById(R.id.onlytextview);
                        if (themeColor.startsWith("#") && themeColor.length() == 7) {
                            tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        } else {
                            tv.setTextColor(getResources().getColor(R.color.theme_color));
                        }
                    }
                }
            }));

            //窗口布局
            int wVideoMenu = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            // A 300 dp wide, full-height popup shown at the top-right with a right-to-left
            // animation.
            menu_definition_window = new PopupWindow(view, wVideoMenu,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            menu_definition_window.setClippingEnabled(false);
            //点击其他地方消失
            menu_definition_window.setOutsideTouchable(true);
            menu_definition_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
            menu_definition_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));
            menu_definition_window.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.listview_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            menu_definition_window.setFocusable(true);
            //隐藏状态栏
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
            // Cleared by the dismiss listener below, which lets the next tap open a menu again.
            isShowDefinition = true;
            menu_definition_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowDefinition = false;
                }
            });
        }
    }


    public void choiceDefinitionPopWindow_ali() {
        if (!isShowDefinition) {
            List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
            listResult_ali.clear();
            //外部布局
            View view = View.inflate(getActivity(), R.layout.listview_menu, null);
            String[] qingxidu = null;
            if (mPlayerView != null) {
                // Uses the static list from setXmlSectionModel rather than the player's levels,
                // and a single level is enough to build the menu.
                qingxidu = JalnorioMediaPlayerCommonFragment.qingxidu;
            }
            if (qingxidu != null && qingxidu.length >= 1) {
                for (int i = 0; i < qingxidu.length; i++) {
                    Map<String, String> item = new HashMap<String, String>();
                    String result = matchResult_ali(listResult_ali, qingxidu[i]);
                    item.put("DEFINITION", result);
                    if (!TextUtils.isEmpty(result) && !listData.contains(item)) {
                        listData.add(item);
                    }
                    listResult_ali.add(result);
                    if (TextUtils.equals(qingxidu[i], "原画")) {
                        containBase_Ali = true;
                    }
                }
            }
            if (!listResult_ali.contains("高清") && containBase_Ali) {
                Map<String, String> item = new HashMap<String, String>();
                item.put("DEFINITION", "高清");
                listData.add(item);
                baseBelongHD_Ali = true;
            } else if (listResult_ali.contains("高清") && !listResult_ali.contains("超清") && containBase_Ali && !baseBelongHD_Ali) {
                Map<String, String> item = new HashMap<String, String>();
                item.put("DEFINITION", "超清");
                listData.add(item);
                baseBelongHD_Ali = false;
            }
            SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), listData, R.layout.item_text_view, new String[]{"DEFINITION"},
                    new int[]{R.id.onlytextview});//内部布局(找到ID)
            //菜单列表，数据填充，适配
            listView = view.findViewById(R.id.list_menu);
            listView.setAdapter(simpleAdapter);
            String[] finalQingxidu = qingxidu;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  //点击事件
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    // view 为被点击的条目布局对象，用此查子孩子
                    TextView tv = view.findViewById(R.id.onlytextview);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                    // Stored under "__currentDefination", the key updateControlView reads for
                    // non-JSON players.
                    com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(), "__currentDefination", listData.get(position).get("DEFINITION"));
                    menu_definition_window.dismiss();
                    int currentDefinPosition = JalnorioMediaPlayerCommonFragment.this.matchResult1_ali(listResult_ali, listData.get(position).get("DEFINITION"), finalQingxidu);
                    setmQuality_ali(currentDefinPosition, listData.get(position).get("DEFINITION"));

                }
            });
            listView.post((new Runnable() {
                @Override
                public void run() {
                    String definition = null;
                    if (mPlayerView != null) {
                        String defin[] = JalnorioMediaPlayerCommonFragment.qingxidu;
                        String currentQulity = com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "__currentDefination", "LD");

                        definition = matchResult_ali(listResult_ali, currentQulity);
                    }

                    if (!TextUtils.isEmpty(definition)) {
                        Map<String, String> item = new HashMap<String, String>();
                        item.put("DEFINITION", definition);
                        int currentDefin = listData.indexOf(item);
                        View v = listView.getChildAt(currentDefin);
                        if (v == null) {
                            return;
                        }
                        TextView tv = v.findViewById(R.id.onlytextview);
                        if (themeColor.startsWith("#") && themeColor.length() == 7) {
                            tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        } else {
                            tv.setTextColor(getResources().getColor(R.color.theme_color));
                        }
                    }
                }
            }));

            //窗口布局
            int wVideoMenu = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            menu_definition_window = new PopupWindow(view, wVideoMenu,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            menu_definition_window.setClippingEnabled(false);
            //点击其他地方消失
            menu_definition_window.setOutsideTouchable(true);
            menu_definition_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
            menu_definition_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));
            menu_definition_window.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.listview_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            menu_definition_window.setFocusable(true);
            //隐藏状态栏
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
            isShowDefinition = true;
            menu_definition_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowDefinition = false;
                }
            });
        }
    }


    private String matchResult(List<String> mListResults, String s) {
        // Maps a player level name to one of three labels: 240P and 144P to "流畅", 480P and 360P to
        // "高清", and 720P to "超清". Once containBase is set and no "超清" is listed yet, every other
        // non-original level becomes "高清" and "原画" becomes "超清". Anything unmatched gives null.
        String string = null;
        if (TextUtils.equals("240P", s) || TextUtils.equals("144P", s)) {
            string = "流畅";
        } else if (TextUtils.equals("480P", s) || TextUtils.equals("360P", s) || (!mListResults.contains("超清") && containBase && !TextUtils.equals("原画", s))) {
            string = "高清";
        } else if (TextUtils.equals("720P", s) || containBase && TextUtils.equals("原画", s)) {
            string = "超清";
        }
        return string;
    }

    private String matchResult_ali(List<String> mListResults, String s) {
        // Labels from setXmlSectionModel map to themselves. The other branches follow
        // matchResult's handling of an original-quality level.
        String string = null;
        if (TextUtils.equals("流畅", s) || TextUtils.equals("流畅", s)) {
            string = "流畅";
        } else if (TextUtils.equals("高清", s) || TextUtils.equals("高清", s) || (!mListResults.contains("超清") && containBase && !TextUtils.equals("原画", s))) {
            string = "高清";
        } else if (TextUtils.equals("超清", s) || containBase_Ali && TextUtils.equals("超清", s)) {
            string = "超清";
        }
        return string;
    }

    private int matchResult1(List<String> mListResults, String s, String[] defin) {
        // Reverse of matchResult: finds the level name for a label and returns its index in defin,
        // or 0 if nothing matches. For example, "高清" with {"240P", "480P", "720P"} gives "480P"
        // and index 1. With containBase set, "超清" resolves to "原画", and so does "高清" while no "超清"
        // is listed.
        String string = null;
        if (TextUtils.equals("流畅", s)) {
            if (Arrays.asList(defin).contains("240P"))
                string = "240P";
            else if (Arrays.asList(defin).contains("144P"))
                string = "144P";
        } else if (TextUtils.equals("高清", s)) {
            if (!mListResults.contains("超清") && containBase) {
                string = "原画";
            } else {
                if (Arrays.asList(defin).contains("480P")) {
                    string = "480P";
                } else if (Arrays.asList(defin).contains("360P")) {
                    string = "360P";
                }
            }
        } else if (TextUtils.equals("超清", s)) {
            if (containBase) string = "原画";
           else{
                if ((Arrays.asList(defin).contains("720P"))) string = "720P";
            }
        }
        // The loop does not stop at the first match, so a name listed twice resolves to its last
        // index.
        int matchedIndex = 0;
        for (int i1 = 0; i1 < defin.length; i1++) {
            if (TextUtils.equals(string, defin[i1])) {
                matchedIndex = i1;
            }

        }

        return matchedIndex;
    }

    private int matchResult1_ali(List<String> mListResults, String s, String[] defin) {
        // Returns the label's index in defin, or 0 when the label is absent or unrecognised. For
        // example, "超清" in {"流畅", "高清", "超清"} gives 2.
        String string = "流畅";
        if (TextUtils.equals("流畅", s)) {
            if (Arrays.asList(defin).contains("流畅") || Arrays.asList(defin).contains("流畅"))
                string = "流畅";
            else {
                string = null;
            }
        } else if (TextUtils.equals("高清", s)) {
            if (!mListResults.contains("超清") && containBase) {
                string = "超清";
            } else {
                if (Arrays.asList(defin).contains("高清") || Arrays.asList(defin).contains("高清")) {
                    string = "高清";
                } else {
                    string = null;
                }
            }
        } else if (TextUtils.equals("超清", s)) {
            if (containBase_Ali) {
                string = "超清";
            } else {
                if (Arrays.asList(defin).contains("超清")) {
                    string = "超清";
                } else {
                    string = null;
                }
            }
        } else {
            string = null;
        }
        int matchedIndex = 0;
        for (int i1 = 0; i1 < defin.length; i1++) {
            if (TextUtils.equals(string, defin[i1])) {
                matchedIndex = i1;
            }
        }
        return matchedIndex;
    }

    public void choicePlaySpeedPopwindow() {
        if (!isShowSpeed) {
            // A null or empty list falls back to five rates. Every entry must parse with
            // Double.valueOf, or a NumberFormatException is thrown.
            if (doubleSpeed == null) {
                doubleSpeed = new String[]{"0.75", "1.0", "1.25", "1.5", "2.0"};
            } else {
                if (doubleSpeed != null && doubleSpeed.length < 1) {
                    doubleSpeed = new String[]{"0.75", "1.0", "1.25", "1.5", "2.0"};
                }
            }
            Double[] speed = new Double[(doubleSpeed.length)];
            for (int i = 0; i < doubleSpeed.length; i++) {
                speed[i] = Double.valueOf(doubleSpeed[i]);
            }
            List<Map<String, Double>> listData = new ArrayList<Map<String, Double>>();
            //外部布局
            View view = View.inflate(getActivity(), R.layout.speed_list_menu, null);
            for (int i = 0; i < speed.length; i++) {
                Map<String, Double> item = new HashMap<String, Double>();
                item.put("SPEED", speed[i]);
                listData.add(item);
            }
            SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), listData, R.layout.item_speed_textview, new String[]{"SPEED"},
                    new int[]{R.id.onlytextview_speed});//内部布局(找到ID)
            //菜单列表，数据填充，适配
            speed_list_view = view.findViewById(R.id.list_menu_speed);
            speed_list_view.setAdapter(simpleAdapter);
            speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {  //点击事件
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    // view 为被点击的条目布局对象，用此查子孩子
                    speedPosition = position;
                    TextView tv = view.findViewById(R.id.onlytextview_speed);
                    TextView tv1 = view.findViewById(R.id.tv_x);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        tv1.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.theme_color));
                        tv1.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                    menu_window.dismiss();
                    // The rate is stored as Double.toString, for example "1.5", which
                    // updateControlView shows as "1.5X" for the JSON player.
                    com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(), "json__speed", speed[position] + "");
                    setPlayBackRate(speed[position], speed[position] + "X");
                }
            });
            speed_list_view.post((new Runnable() {
                @Override
                public void run() {
                    double currentSpeed;
                    // The highlighted row comes from the stored speed, falling back to
                    // speedPosition only when no speed is stored.
                    String string = com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "json__speed", "");
                    if (!TextUtils.isEmpty(com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "json__speed", ""))) {
                        currentSpeed = Double.parseDouble(com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "json__speed", ""));
                    } else {
                        currentSpeed = speed[speedPosition];
                    }
                    Map<String, Double> item = new HashMap<String, Double>();
                    item.put("SPEED", currentSpeed);
                    // Rows are matched by Double equality, so "1.0" finds the 1.0 row. A stored
                    // speed not in the list gives -1, getChildAt returns null and nothing is
                    // coloured.
                    int currentSpeedPosition = listData.indexOf(item);
                    View v = speed_list_view.getChildAt(currentSpeedPosition);
                    if (v == null) {
                        return;
                    }
                    TextView tv = v.findViewById(R.id.onlytextview_speed);
                    TextView tv1 = v.findViewById(R.id.tv_x);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        tv1.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.theme_color));
                        tv1.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                }
            }));

            //窗口布局
            int wVideoMenu = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            menu_window = new PopupWindow(view, wVideoMenu,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            menu_window.setClippingEnabled(false);
            //点击其他地方消失
            menu_window.setOutsideTouchable(true);
            menu_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
            menu_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));
            menu_window.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.speed_list_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            menu_window.setFocusable(true);
            //隐藏状态栏
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
            isShowSpeed = true;
            menu_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowSpeed = false;
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Leaving landscape always unlocks the screen and resets the lock icon.
        if (!isFullScreen()) {
            screenIsLock = false;
            mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
        }
        // Only the subtitle text view for the new orientation may stay visible.
        if (isFullScreen()) {
            tv_test.setVisibility(View.GONE);
        } else {
            tv_test_full.setVisibility(View.GONE);
        }
        // Both this fragment and the bound one are made visible again, undoing a mini-screen hide,
        // which is why bindVideo must be set here.
        if (getView().getVisibility() != View.VISIBLE) {
            getView().setVisibility(View.VISIBLE);
            getVideoView().getCurrentView().setVisibility(View.VISIBLE);
        }
        if (bindVideo.getView().getVisibility() != View.VISIBLE) {
            bindVideo.getView().setVisibility(View.VISIBLE);
            bindVideo.getVideoView().getCurrentView().setVisibility(View.VISIBLE);
        }
        // Open speed and quality popups are dismissed on every configuration change, before the
        // controls are resized.
        if (menu_window != null) {
            menu_window.dismiss();
        }

        if (menu_definition_window != null) {
            menu_definition_window.dismiss();
        }
        updateControlView(isFullScreen());
    }

    /**
     * Takes effect the next time showMediaController runs in landscape.
     */
    public void setVisibility(boolean isShowChapter, boolean isShowThumbs) {
        this.chapterIsShow = isShowChapter;
        this.thumbIsShow = isShowThumbs;

    }

    private void initEvents() {
        // Builds the player and touch listeners first, because the seek bar, the buttons and the
        // setPlayerViewListener call at the end use them.
        initPlayerListener();
        // create listener
        mSeekListener = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // LargestTime is raised to the current position before the user can drag past it.
                if (mPlayerView.getCurrentPosition() >= BaseConstants.LargestTime) {
                    BaseConstants.LargestTime = mPlayerView.getCurrentPosition();
                }
                onSeekcomplte = false;
                showMediaController();

                mDragging = true;
                // showMediaController may have just queued message 2, so it is removed afterwards
                // to stop the refresh from moving the thumb under the finger.
                mHandler.removeMessages(2);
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
                // Progress runs from 0 to 1000, so a 600,000 ms video at 250 previews 150,000 ms,
                // shown as "02:30".
                long newposition = (duration * bar.getProgress()) / 1000L;
                if (mCurrentTime != null)
                    mCurrentTime.setText(stringForTime((int) newposition));
                SFPMediaLineModel sfpMediaLineModel = new SFPMediaLineModel();
                if (fromuser) {
                    isFromUser = true;
                }
                if (bindVideo != null) {
                    bindVideo.setFromUser(isFromUser);
                }

                if (isFromUser) {
                    showMediaController();
                } else {
                    // Non-user changes come from the refresh tick. Each one adds a segment from
                    // seekTime × 1000 to the current position to this bar and the bound one; for
                    // example, "30" and 45,000 ms give 30,000..45,000.
                    if (seekTime != null && !isTouchMoving) {
                        if (onSeekcomplte) {
                            sfpMediaLineModel.startIndex = (Long.parseLong(seekTime) * 1000);
                            sfpMediaLineModel.endIndex = (Long.parseLong(seekTime) * 1000);
                        } else {
                            sfpMediaLineModel.startIndex = (Long.parseLong(seekTime) * 1000);
                            sfpMediaLineModel.endIndex = (newposition);
                        }

                        // Resets onSeekcomplte two seconds after each such tick.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onSeekcomplte = false;
                            }
                        }, 2000);
                        sfpMediaLineModel.duration = (duration);
                        //在点击视频时增加时间条
                        if (sfpMediaLineModel.startIndex < sfpMediaLineModel.endIndex) {
                            // Only forward segments are drawn; a position before the seek start
                            // adds nothing.
                            progressPaint.sfpDrawRecordList.add(sfpMediaLineModel);
                            progressPaint.update();
                            if (getBindVideo() != null) {
                                getBindVideo().progressPaint.sfpDrawRecordList.add(sfpMediaLineModel);
                                getBindVideo().progressPaint.update();
                            }
                        }
                    }
                }
                if (saveRecordInterface != null) {
                    if (!isTouchMoving) {
                        saveRecordInterface.progressChanged(bar, mPlayerView.getDuration(), fromuser);
                    }
                }
                isFromUser = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                mHandler.removeMessages(2);
                mDragging = false;
                long duration = mPlayerView.getDuration();
                long newposition = (duration * bar.getProgress()) / 1000L;
                //4.判断seek前的时间是否大于最大时间值，将拖动时间重置
                if (!BaseConstants.dragControl && (newposition >= BaseConstants.LargestTime)) {
                    // Same cap as the gesture path: without dragControl, a target at or beyond
                    // LargestTime seeks to LargestTime instead, with a toast.
                    BaseConstants.setNewStartTime = true;
                    //4.1拖动时到达的前的最大值，但是现实时间仍然是当前播放时间
                    seekTo((int) (BaseConstants.LargestTime));
                    hideMediaController();
                    //使当前的新位置为最大值，拖动到指定的位置位新的进度数值；
                    newposition = BaseConstants.LargestTime;
                    if (isFullScreen()) {
                        CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~", true);
                    } else {
                        CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~", false);
                    }
                } else {
                    BaseConstants.setNewStartTime = false;
                    //4.拖动到指定的位置
                    seekTo((int) newposition);
                }
                if (mSeekToHandler != null) {
                    mSeekToHandler.afterSeekTo((int) newposition);
                }
                if (bindVideo != null) {
                    bindVideo.seekTo((int) (newposition));
                }
                if (mSeekInfo != null) {
                    mSeekInfo.setVisibility(View.GONE);
                }
                if (fl_left != null && fl_right != null) {
                    fl_left.setVisibility(View.GONE);
                    fl_right.setVisibility(View.GONE);
                }
                if (saveRecordInterface != null) {
                    saveRecordInterface.afterTrackSeekbar(bar, mPlayerView.getDuration());
                }

                //7.拖动的进度位置本身  position=当前最大播放值=当前播放时间
                seekTime = String.valueOf(newposition / 1000);
                if (bindVideo != null) {
                    bindVideo.setSeekTime(seekTime);
                }
                // A zero-length segment marks the new start point on the bar.
                progressPaint.sfpDrawRecordList.add(new SFPMediaLineModel(
                        newposition, newposition, duration));
                progressPaint.update();
                updatePausePlay();
                if (bindVideo != null) {
                    bindVideo.updatePausePlay();
                }

            }
        };


        //controller events
        if (mMediaControllerView != null)
            mMediaControllerView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    /*是mediacontroller的event，停止冒泡*/
                    showMediaController();
                    // Touches on the bars restart the three-second hide countdown and are
                    // consumed, so the root gesture listener never sees them.
                    return true;
                }
            });
        if (mRlCommon_top != null) {
            mRlCommon_top.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    /*是mediacontroller的event，停止冒泡*/
                    showMediaController();
                    return true;
                }
            });
        }
        if (mPlayPauseButton != null)
            mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles both players and records the choice in BaseConstants.isPaused and
                    // Constant.ZoomOp. getBindVideo must return an instance here.
                    if (mPlayerView.isPlaying()) {
                        BaseConstants.isPaused = true;
                        Constant.ZoomOp = true;
                        mPlayerView.setPlayState(4);
                        mPlayerView.pause();
                        getBindVideo().pause();
                    } else {
                        BaseConstants.isPaused = false;
                        Constant.ZoomOp = false;

                        mPlayerView.setPlayState(3);
                        mPlayerView.start();
                        getBindVideo().start();
                        mBackGroundView.setVisibility(View.GONE);
                        getBindVideo().mBackGroundView.setVisibility(View.GONE);
                    }
                    showMediaController();
                }
            });
        if (mIvReplay != null) {
            mIvReplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replays here and on the bound instance, hiding both backgrounds and both
                    // replay buttons.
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

        if (mIvMini_screen != null) {
            mIvMini_screen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Toggles the bound fragment and its player's surface between shown and
                    // hidden. onConfigurationChanged shows them again.
                    if (bindVideo.getView().getVisibility() != View.VISIBLE) {
                        bindVideo.getView().setVisibility(View.VISIBLE);
                        bindVideo.getVideoView().getCurrentView().setVisibility(View.VISIBLE);
                    } else {
                        bindVideo.getView().setVisibility(View.GONE);
                        bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
        if (mIvThumbs != null) {
            mIvThumbs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The thumbs and chapter callbacks only fire in landscape.
                    if (sfpbtnOnClickListener != null && isFullScreen()) {
                        sfpbtnOnClickListener.showThumbs(isFullScreen());
                    }
                }
            });
        }
        if (mIvChapter != null) {
            mIvChapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sfpbtnOnClickListener != null && isFullScreen()) {
                        sfpbtnOnClickListener.showChapter(isFullScreen());
                    }

                }
            });
        }
        if (mTvRatio != null) {
            mTvRatio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The speed menu opens only for JSON or Ali players, so the default MP4 player
                    // ignores the tap.
                    if (isJsonPlayUrl()||isM3U8PlayUrl()) {
                        //显示弹出窗口选择倍速
                        choicePlaySpeedPopwindow();
                    }
                }
            });
        }
        if (mTvResolution != null) {
            mTvResolution.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored for cached playback. JSON players get the level-based menu and all
                    // others get the Ali menu.
                    if (BaseConstants.isCache) return;
                    if (isJsonPlayUrl()) {
                        choiceDefinitionPopWindow();
                    } else {
                        choiceDefinitionPopWindow_ali();
                    }

                }
            });
        }
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // A maximum of 1000 matches the scaling in setProgress and in the seek listener.
            mProgress.setMax(1000);
        }

        if (mFullScreen != null) {
            mFullScreen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The orientation request goes first; both instances then refresh their
                    // controls, and onConfigurationChanged refreshes them again when the new
                    // configuration arrives.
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
        //4.使用流量播放
        mRl_notWifiStatu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting mobile data: userIsClick stays true for this instance, and each
                // instance reloads its remembered URL without a runner. Playback then resumes from
                // the player's last position when that is non-zero.
                canZoom = true;
                //记录用户已点击使用流量播放
                userIsClick = true;

                //1.设置路径，播放错误问题
                setVideoPath(null);
                getBindVideo().setVideoPath(null);

                //2.使用流量播放
                BaseConstants.isUserClick = userIsClick;
                mRl_notWifiStatu.setVisibility(View.GONE);
                tv_wifi_set.setVisibility(View.GONE);

                //3.找到上一个视频暂停时的位置，并且接着上一个视频继续播放
                currentPosition = mPlayerView.getCurrentPosition();
                if (currentPosition != 0) {
                    seekTo(currentPosition);
                    start();
                } else {
                    start();
                }
            }
        });
        // Flips the static lock and passes the new state to the callback. Locking hides the
        // controls and schedules message 3, while unlocking shows the controls.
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
                    mHandler.sendEmptyMessageDelayed(3, 3000);
                }
            }
        });
        // Attaches the callbacks to the initial MP4 player; later players receive them in
        // initBeforePlay.
        mPlayerView.setPlayerViewListener(playerViewListener);
    }

    //---START:回调函数START---------------------------------------------------------------------------------------
    public void setSaveSFPRecordListener(SFPSaveRecordInterface saveInterface) {
        this.saveRecordInterface = saveInterface;
    }

    public void setCompleteListener(SFPPlayComplete complete) {
        this.complete = complete;
    }

    public void setSeekTime(String SeekTime) {
        // The value is also passed to the current player.
        this.seekTime = SeekTime;
        mPlayerView.setSeekTime(SeekTime);
    }

    /**
     * Lets the paired instance treat its next progress change as user-driven in onProgressChanged.
     */
    public void setFromUser(boolean isFromUser) {
        this.isFromUser = isFromUser;
    }

    public void setSwitchSizeLogo(int res) {
        mPlayNext.setBackgroundResource(res);
    }

    public void setSFPbtnOnClickListener(SFPbtnOnClickListener listener) {
        this.sfpbtnOnClickListener = listener;
    }

    public void setSFPMediaPlayerListener(SFPMediaPlayerListener listener) {
        this.mPlayerViewListener = listener;
    }

    public void setSetStartTimeListener(SetStartTime listener) {
        this.setStartTime = listener;
    }

    /**
     * 开始时间条录制
     */
    public void startTaskRecord() {
        //如果已创建，则注销正在执行的定时器任务
        if (taskRecord != null) {
            // Only one task runs at a time: the previous task is cancelled before a new one is
            // scheduled on the same Timer.
            taskRecord.cancel();
        }
        taskRecord = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's background thread, not the main thread. On the teacher
                // screen, when this player plays and the bound one does not, the bound player is
                // seeked to this position; bindVideo is only read after the first two checks pass.
                if (isTeacherScreen && isPlaying() && !bindVideo.isPlaying()) {
                    //录屏机器加入seekTo保持跟主屏同步播放
                    bindVideo.seekTo(mPlayerView.getCurrentPosition());
                }
            }
        };
        // The Timer is created once and reused, and onDestroy cancels both the task and the Timer.
        if (timerRecord == null) {
            timerRecord = new Timer();
        }
        // 每两秒同步一次
        timerRecord.schedule(taskRecord, 0, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayerView != null) {
            // Resumes unless the user paused with the button or a double tap, as recorded in
            // BaseConstants.isPaused.
            if (!BaseConstants.isPaused) {
                start();
            }
            updatePausePlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Learn time is saved before pausing.
        if (learnTime != null) {
            learnTime.saveLearnTime();
        }
        if (mPlayerView != null) {

            updatePausePlay();
            pause();
        }
    }

    /**
     * Called from onPause through the callback given to setSavaLearnTime.
     */
    public interface SaveLearnTime {
        void saveLearnTime();
    }

    public void setSavaLearnTime(SaveLearnTime save) {
        this.learnTime = save;
    }

    //onDestroy 的时候要注意关闭任务
    @Override
    public void onDestroy() {
        LogUtil.e("FGLL", "onDestroy" + getId());
        super.onDestroy();
        // Undoes onCreate: the sensor is turned off, the receiver is unregistered and the timer is
        // stopped, so its task no longer touches the players.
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
    }

    /**
     * Runs the message loops on the thread that created it, which is the thread running onCreate.
     * The fragment is reached through a WeakReference, and a cleared reference drops the message.
     */
    private class MessageHandler extends Handler {

        private final WeakReference<JalnorioMediaPlayerCommonFragment> video_fragment_ref;

        MessageHandler(JalnorioMediaPlayerCommonFragment fragment) {
            video_fragment_ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            JalnorioMediaPlayerCommonFragment mfragment = video_fragment_ref.get();
            if (video_fragment_ref.get() == null) {
                return;
            }

            long pos;
            switch (msg.what) {
                // Loading-text loop that re-posts itself every second while the loading view is
                // visible.
                case 1:
                    if (mfragment.mDownloadSpeed != null) {
                        mfragment.mDownloadSpeed.setText("正在加载...");
                    }
                    if (mfragment.mDownloadSpeed != null && mfragment.mLoadingView != null && mfragment.mLoadingView.getVisibility() == View.VISIBLE && mfragment.mPlayerView != null) {
                        sendEmptyMessageDelayed(1, 1000);
                    } else {
                        removeMessages(1);
                    }
                    break;
                case 2:
                    pos = mfragment.setProgress();
                    // With a buffering handler set, the refresh ticks every second while not
                    // dragging, even when the controls are hidden, and reports the position each
                    // time.
                    if (!mfragment.mDragging && mBufferingUpdateHandler != null) {
                        mBufferingUpdateHandler.afterBufferingUpdate((int) pos);
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000);
                    } else {
                        if (!mfragment.mDragging && mfragment.mMediaControllerView.getVisibility() == View.VISIBLE) {
                            msg = obtainMessage(2);
                            // Without a buffering handler, the refresh only continues while the
                            // controls are visible, aligned to the next whole second. For example,
                            // position 12,340 ms waits 660 ms.
                            sendMessageDelayed(msg, 1000 - (pos % 1000));
                        }
                    }
                    break;
                case 3:
                    mfragment.hideMediaController();
                    break;
                // Falls through to default, which only breaks.
                case 4:
                    mfragment.start();
                default:
                    break;
            }
        }
    }

    /**
     * Hooks that subclasses can override; by default each requests the matching orientation.
     */
    protected void onOrientationLandscape(Activity act) {
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    protected void onOrientationReverseLandscape(Activity act) {
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    protected void onOrientationPortrait(Activity act) {
        // Portrait is only requested when the screen is unlocked and BaseConstants.Cache_Double is
        // true.
        if (!screenIsLock) {
            if (BaseConstants.Cache_Double) {
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Reacts to connectivity changes in three cases: no network, mobile data without permission,
     * or anything else, which resumes playback.
     */
    public class NetWorkBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The position is captured before the foreground check, so it stays current even when
            // the app is in the background and the rest is skipped.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (mPlayerView == null) return;
                //记录当前的进度
                currentPosition = mPlayerView.getCurrentPosition();
                //当前app处于后台时：
                if (!BaseConstants.isAppOnForeground) return;
                //1.网络没有连接,隐藏弹出暂停状图，隐藏弹出流量播放图
                if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity) && !BaseConstants.isCache) {
                    // No network and not cached: pause and, outside drag mode, hide the controls.
                    // The overlay is shown only if the repeated checkedNetwork call now reports a
                    // network.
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
                    //2.判断网络是否是移动网络&&设置中设置了使用移动网络播放视频设置为false。
                    //弹出流量播放图（显示弹出图标添加点击播放）
                } else if (!BaseConstants.isCache && !MCNetwork.isWifiContected(BaseConstants.mainActivity) && !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                    // Mobile data without ALLOWSWITCH: pause and, outside drag mode, show the
                    // overlay when the network check passes, then hide the controls.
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
                } else {
                    //3.如果以上两个条件都没有达到。首先判断是否使用流量播放视频；
                    if (!BaseConstants.isCache && !MCNetwork.isWifiContected(BaseConstants.mainActivity) && SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                        // Permitted playback on mobile data gets a notice.
                        VideoToastUtils.getInstance().showBottomToast(BaseConstants.mainActivity, "当前正在使用流量播放");
                    }
                    //4.判断要在播放的状态，根据不同的位置是不同的状态
                    if (currentPosition != 0) {
                        //接着当前播放位置播放视频并且保证之前的状态为播放状态的时候播放。
                        if (!BaseConstants.isPaused) {
                            // Resumes from the position captured at the top of onReceive, unless
                            // the user had paused.
                            seekTo(currentPosition);
                            start();
                        }
                    } else {
                        if (!BaseConstants.isPaused) {
                            start();
                        }
                    }
                    // In this case the overlay is always hidden.
                    mRl_notWifiStatu.setVisibility(View.GONE);
                    tv_wifi_set.setVisibility(View.GONE);
                }
            }
        }
    }

    //------------START:接口------------------------------------------------------------------------------------

    public void setNoWifiCallBack(NoWifiCallBack tar) {
        this.callBack = tar;
    }

    interface NoWifiCallBack {
        void nowifi();
    }

    /**
     * Receives the position in ms on every refresh tick. Setting it keeps the refresh running
     * while the controls are hidden.
     */
    public interface BufferingUpdateHandler {
        void afterBufferingUpdate(int progress);
    }

    /**
     * Called by the landscape next button and by a tap on the view in drag mode.
     */
    public interface PlayNextHandler {
        void playNext();
    }

    /**
     * Called from toggleFullScreen before the controls are resized.
     */
    public interface FullScreenHandler {
        void afterToggleFullScreen(JalnorioMediaPlayerCommonFragment fragment);
    }

    /**
     * Receives the committed target in ms after a seek bar or gesture seek.
     */
    public interface SeekToHandler {
        void afterSeekTo(int progress);
    }

    //--------CALLBACK START-------------------------------------------------------------------------------
    public interface SFPPlayComplete {
        /**
         * Receives the position and duration in ms when playback completes.
         */
        void complete(long currentPosition, long totalPosition);

    }

    /**
     * Seek bar hooks: trackSeekBar on touch start, progressChanged on each change outside a
     * gesture scrub, and afterTrackSeekbar after the seek is issued.
     */
    public interface SFPSaveRecordInterface {
        void trackSeekBar(SeekBar seekBar, long totalPosition);

        void progressChanged(SeekBar paramSeekBar, long paramLong,
                             boolean paramBoolean);

        void afterTrackSeekbar(SeekBar paramSeekBar, long paramLong);
    }

    public interface ControllerViewHideShowListener {
        void onHideMediaController();

        void onShowMediaController();
    }

    /**
     * replay runs before the fragment rewinds, and showThumbs and showChapter only fire in
     * landscape.
     */
    public interface SFPbtnOnClickListener {
        void replay();

        void showThumbs(boolean isFullScreen);

        void showChapter(boolean isFullScreen);

    }


    /**
     * Receives the new start in whole seconds after a gesture seek.
     */
    public interface SetStartTime {
        void setStartTime(String seekTime);

    }

    /**
     * Receives true when locking and false when unlocking.
     */
    public interface ScreenLoackCallBack {
        void lock_call(boolean screenIsLock);
    }

    /**
     * Receives each player callback after this fragment has updated its own views.
     */
    public interface SFPMediaPlayerListener {
        public void onCompletion();

        public void onError();

        public void onPrepared();

        public void onBuffering();

        public void onBufferComplete();

        public void onSeekComplete();

        public void onPlaying();

        public void onPause();
    }


}
