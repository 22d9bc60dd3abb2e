/*
 * Embeds an AliPlayer video player in a fragment and builds its on-screen controls: controller
 * bar, title bar, lock button, picture-in-picture float window, and pop-up lists for playback
 * speed and definition. Player callbacks write to shared fields such as mCurrentPosition,
 * mPlayerState and seekTime, and the UI code reads them back. initViews, called from onCreateView,
 * creates the player, so setVideoPath and most public methods must come after it. A main-thread
 * PlayerHandler refreshes progress and hides controls on timed messages. Surface gestures seek
 * horizontally and change volume or brightness vertically, while static BaseConstants flags stop
 * seeking past the furthest point already reached.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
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

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.CustomToast;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.MediaLineModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.wtyvideoplayerkit.quantity.Quantity;
import com.jalnorio.wtyvideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitlesCoding;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitlesModel;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.wtyvideoplayerkit.utils.NetSpeed;
import com.jalnorio.wtyvideoplayerkit.utils.NetSpeedTimer;
import com.jalnorio.webkit.baselib.utils.ToastUtils;
import com.jalnorio.wtyvideoplayerkit.widget.AnimationWindow;
import com.jalnorio.wtyvideoplayerkit.widget.VerticalProgressBar;
import com.jalnorio.wtyvideoplayerkit.window.floatwindow.PIPWindowManager;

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

public class AliFragment extends Fragment implements OnLayoutChangeListener, OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener {


    /**
     * Receives seek bar start, change and stop events from mSeekListener; while it is null those
     * events are not forwarded.
     */
    SaveRecordInterface saveRecordInterface;

    /**
     * Holds mCurrentPosition as an int, taken when the surface is destroyed; onPrepared resets it
     * to 0.
     */
    private int currentPositation;
    /**
     * Message codes for PlayerHandler. UPDATE_CONTROLLER_UI and UPDATE_PIP are sent delayed to
     * hide controls later, and removeMessages cancels a pending hide.
     */
    private static final int UPDATE_BUFFERING_UI = 1;
    private static final int UPDATE_PROGRESS = 2;
    private static final int UPDATE_CONTROLLER_UI = 3;
    private static final int UPDATE_PIP = 4;
    /**
     * Speed option strings, each parsed with Double.valueOf when the speed list opens, so each
     * must be numeric; when null or empty, five defaults are used.
     */
    public String[] doubleSpeed;
    private VerticalProgressBar verProgress;
    protected PlayerHandler mHandler;
    protected ConnectivityManager mConnectivityManager;
    protected NetworkInfo mNetworkInfo;
    private Activity mActivity;
    private Button btn_speed, btn_view_defination;
    /**
     * Playback position in milliseconds, updated from CurrentPosition info events. Progress
     * display, seeks, gestures and the PiP buttons all read it.
     */
    public long mCurrentPosition;
    /**
     * Duration taken in onPrepared; setProgress_ falls back to it when the player reports a
     * duration of 0.
     */
    public long mDuration;
    protected AliPlayer mPlayer;
    public IPlayer iPlayer;
    public static String title;
    protected SurfaceView mSurfaceView;
    protected FrameLayout mRootView;
    private LinearLayout mLandscape_btn;
    private TextView mTvRatio;
    private TextView mTvResolution;
    protected View mMediaControllerView;

    private ImageButton mVideotitlePlayPauseButton;
    private ImageButton mVideotitleVolumeButton;
    protected TextView mEndTime;
    protected TextView mCurrentTime;
    /**
     * True between the start and stop of a seek bar drag; setProgress_ returns 0 without touching
     * the bar while it is set, so the thumb follows the finger.
     */
    protected boolean mDragging;
    protected ProgressBar mProgress;
    protected ImageButton mFullScreen;
    private FrameLayout light_frame;
    private FrameLayout vol_frame;
    private SubtitleView subtitleView;
    private FrameLayout mFrProgress;
    protected LinearLayout mLock_screen;
    private boolean screenIsLock;
    private TextView mNetwork_speed;
    private ImageView mIvLock_screen;

    ArrayList<SubtitlesModel> list_;


    protected ImageButton mPlayPauseButton;
    /**
     * Backing buffer for mFormatter; stringForTime empties it before each format, so results are
     * only valid until the next call.
     */
    protected StringBuilder mFormatBuilder;
    /**
     * Start or resume point in whole seconds, held as a decimal string. Integer.parseInt and
     * Long.parseLong read it, so it must hold only digits when non-empty. onPrepared reads "0" as
     * "resume at mCurrentPosition".
     */
    private String seekTime;
    protected Formatter mFormatter;

    private View decorView;

    protected TextView mDownloadSpeed;
    protected TextView mPrepareFailed;
    protected TextView mNetworkInfoView;
    protected View mBackGroundView;
    protected View mLoadingView;
    public SetStartTime setStartTime;
    private AudioManager mAudioManager;
    /**
     * 最大声音
     */
    private int mMaxVolume;
    AliPlayComplete complete;

    protected boolean allowsCellularAccess;
    public NoWifiCallBack callBack;
    protected ControllerViewHideShowListener mControllerViewHideShowHandler;

    protected boolean isTouchMoving;
    //落点X坐标
    private float mLastMotionX;
    //落点Y坐标
    private float mLastMotionY;
    /**
     * 快进滑动的水平门限，滑动超过这个距离有效
     */
    private int threshHold = 54;
    private long exitTime = 0;

    protected TextView mSubtitle;

    protected FullScreenHandler mFullScreenHandler;


    /**
     * Last URL given to setVideoPath. The field is static, so every instance shares it. The play
     * buttons use it to reload after completion, and updateFullScreen_ uses it when there is no
     * section model.
     */
    private static String url;
    /**
     * Definition labels built by setCurrentModel in the fixed order LD, HD, SD. The definition
     * list is built from them, and matchResult1 indexes into them.
     */
    String [] qingxidu;
    MCSectionModel mcSectionModel;
    MCTimeInterface timeInterface;
    private AnimationWindow menu_window, menu_definition_window;
    private PopupWindow menu_window_new, menu_definition_window_new;
    private ListView listView, speed_list_view;
    private ImageView iv_back_new;
    private TextView tv_left, tv_right;
    private ImageView iv_right, iv_left;
    private FrameLayout fl_left, fl_right;
    private View ll_control_title_view;
    private int mOrientation = 0;
    /**
     * Maps each available label to its stream URL; setCurrentModel rebuilds it and its size picks
     * which qingxidu array is used.
     */
    Map<String, String> defition = new HashMap<>();
    private String themeColor;
    /**
     * Guards that stop the new speed or definition pop-up from opening twice; each is cleared by
     * its window's dismiss listener.
     */
    boolean isShowSpeed_new = false, isShowDefinition_new = false;
    /**
     * containBase becomes true once a "原画" entry has been seen and is never reset here.
     * baseBelongHD records that this entry was already offered as "高清", so "超清" is not added for
     * it as well.
     */
    boolean containBase = false, baseBelongHD = false;
    /**
     * Labels collected by initDefinatinos, including null results; each call appends one entry per
     * input string.
     */
    List<String> listResult = new ArrayList<>();
    int speedPosition = 0;
    boolean isShowSpeed = false, isShowDefinition = false;
    protected TextView mSeekInfo;//手势滑动提示
    private ImageView iv_vol_min, iv_vol_change, iv_vol_max;
    private TextView tv_vol;
    private ProgressBar light_pb, vol_pb;
    protected boolean should_start_when_resume = false;
    /**
     * Time of the last tap that was not part of a double tap. It is static, so double-tap
     * detection is shared by every instance.
     */
    private static long lastClickTime;
    private String THE_TAG = "com.jalnorio.wtyvideoplayerkit.fragment.MediaAndWebFragment";
    private String sub_title;
    private AnnProgress progressPaint;
    /**
     * Decides whether onPrepared starts playback and which state the rendering-start listener
     * records.
     */
    protected boolean mPlayWhenReady = true;
    protected boolean pausePlayWhenOnPaused = true;
    //for pip
    private RelativeLayout rl_pip_control;
    private ImageView iv_pip_rewind;
    private ImageView iv_pip_forword;
    private ImageView iv_pip_pause;
    private RelativeLayout lin_pip;
    private ImageView iv_lin_pip;
    /**
     * Window parameters for the float player view, fetched when PiP is entered.
     * FloatingOnTouchListener moves this window and the close and return icon windows together.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager.LayoutParams closeLayoutParams;
    private WindowManager.LayoutParams returnLayoutParams;


    public void gone_pip() {
        if (rl_pip_control != null) {
            rl_pip_control.setVisibility(View.GONE);
        }
    }

    /**
     * The PiP click handler dereferences this view, so it must be set before the PiP button is
     * used.
     */
    public void setVideoPlayerView(AliBigVideoPlayView mBigVideoPlayerView) {
        this.mBigVideoPlayerView = mBigVideoPlayerView;
    }

    private AliBigVideoPlayView mBigVideoPlayerView;

    /**
     * 显示关闭、返回、回退、快进、全屏
     */
    private void showPipcontrol() {
        if (!BaseConstants.isInPip) {
            if (rl_pip_control !=null ){
                rl_pip_control.setVisibility(View.GONE);
            }
        } else {
            if (rl_pip_control != null && rl_pip_control.getVisibility() == View.GONE) {
                rl_pip_control.setVisibility(View.VISIBLE);
                PIPWindowManager.getInstance().getIvClose().setVisibility(View.VISIBLE);
                PIPWindowManager.getInstance().getIvReturn().setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(UPDATE_PIP, 3000);
            }
        }
    }

    /**
     * Needs API 26+ and the overlay permission, otherwise it does nothing. The view is removed
     * from its current parent first, because a view can have only one parent before it is added to
     * another window.
     */
    private void showFloatingWindow(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Settings.canDrawOverlays(BaseConstants.mainActivity)) {
            view.setLongClickable(true);
            view.setOnTouchListener(new FloatingOnTouchListener());
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            PIPWindowManager.getInstance().showFloatWindowView(BaseConstants.mainActivity, view, layoutParams);
        }
    }

    /**
     * Uses accurate seek mode and shows the loading view; onSeekComplete hides it. Clearing
     * isComplete makes the next onPrepared report a normal, not finished, state.
     */
    public void seekTo_(int pos) {
        isComplete = false;
        mLoadingView.setVisibility(View.VISIBLE);
        mPlayer.seekTo(pos, IPlayer.SeekMode.Accurate);
    }

    public void setSubtile(String sub_title) {
        this.sub_title = sub_title;
    }

    /**
     * Seeks with the default mode and sets isComplete, which onPrepared later passes to
     * complete.prepared.
     */
    public void seekToAtEnd(int pos) {
        isComplete = true;
        if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE) {
            mLoadingView.setVisibility(View.GONE);
        }
        mPlayer.seekTo(pos);
    }

    /**
     * Treats landscape configuration as full screen; with no attached activity it reports false.
     */
    public boolean isFullScreen_() {
        if (getActivity() == null)
            return false;
        return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private boolean checkResolution;
    private boolean onSeekcomplte;


    /**
     * Uses decimal units and truncates to two decimals with long arithmetic. For example, 1536000
     * gives 1536000*100/1000/1000 = 153, then 153/100.00 gives "1.53MB/s". Exactly 1000 does not
     * pass the strict test and gives "1000B/s".
     */
    public static String getSpeedStr(long speed) {
        if (speed > 1000000) {
            return speed * 100L / 1000 / 1000 / 100.00 + "MB/s";
        }
        if (speed > 1000) {
            return speed * 100L / 1000 / 100.00 + "KB/s";
        }
        return speed + "B/s";
    }


    /**
     * getActiveNetworkInfo returns null when there is no active network, so mNetworkInfo may be
     * null afterwards.
     */
    void refreshNetworkInfo() {
        mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
    }

    public void setAllowsCellularAccess_(boolean allowsCellularAccess) {
        this.allowsCellularAccess = allowsCellularAccess;
    }

    /**
     * Touches mLoadingView without a null check, so it relies on initViews having run once a
     * player exists.
     */
    public void pause_() {
        if (mPlayer != null) {
            mPlayer.pause();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public void stop_() {
        if (mPlayer != null) {
            mPlayer.stop();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public boolean isPausePlayWhenOnPaused_() {
        return pausePlayWhenOnPaused;
    }

    public void setPausePlayWhenOnPaused_(boolean pausePlayWhenOnPaused) {
        this.pausePlayWhenOnPaused = pausePlayWhenOnPaused;
    }

    /**
     * Sets up what outlives the view: the message handler, the time formatter, an orientation
     * helper reporting to onOrientationChanged, keep-screen-on, and music-stream volume limits for
     * volume gestures. It also starts a NetSpeedTimer that posts to mHandler after 1 s and then
     * every 2 s.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new PlayerHandler((this));
        mFormatBuilder = new StringBuilder();

        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        setAllowsCellularAccess_(true);
        IntentFilter mNetworkStateIntentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Orientation callbacks act on this activity, not on getActivity(), so
        // BaseConstants.mainActivity must be set before the fragment is created.
        mActivity = BaseConstants.mainActivity;
        mOr = new OrientationHelper(getActivity());
        mOr.enable();
        mOr.setOnOrientationChangeListener(this);
        //使屏幕常亮
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);


        mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        refreshNetworkInfo();
        mNetSpeedTimer = new NetSpeedTimer(getActivity(), new NetSpeed(), mHandler).setDelayTime(1000).setPeriodTime(2000);
        mNetSpeedTimer.startSpeedTimer();
    }

    /**
     * Stores the URL in the static field, then sets it as the source and starts an asynchronous
     * prepare. Playback and seeking continue in onPrepared.
     */
    public void setVideoPath(String url) {
        AliFragment.url = url;
        UrlSource aliyunLocalSource = new UrlSource();
        aliyunLocalSource.setUri(url);
        mPlayer.setDataSource(aliyunLocalSource);
        mPlayer.prepare();
    }


    /**
     * Stops the orientation listener, releases the player and stops the speed timer before the
     * fragment is torn down; the player cannot be reused after release.
     */
    @Override
    public void onDestroy() {
        if (mOr != null) {
            mOr.disable();
        }
        if (mPlayer != null) {
            mPlayer.release();
        }

        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }
        super.onDestroy();
    }

    public AliPlayer getMediaPlayer() {
        return mPlayer;
    }


    public void setFullScreenHandler_(FullScreenHandler handler) {
        mFullScreenHandler = handler;
        updateFullScreen_();
    }

    public boolean isAutoStart_() {
        return mPlayWhenReady;
    }

    public void setAutoStart_(boolean autoStart) {
        mPlayWhenReady = autoStart;
    }

    public void setControllerViewHideShowListener_(ControllerViewHideShowListener handler) {
        mControllerViewHideShowHandler = handler;
    }

    /**
     * Counts prepared as playing, so this is true between prepare and the first render even before
     * start has taken effect.
     */
    public boolean isPlaying_() {
        return mPlayerState == IPlayer.started || mPlayerState == IPlayer.prepared;
    }

    /**
     * Holds IPlayer state constants from the player callbacks and the UI toggles; the state
     * listener stores stopped as paused.
     */
    public int mPlayerState = 0;
    private NetSpeedTimer mNetSpeedTimer;
    private Timer timer;
    private TimerTask task;
    private SeekToHandler mSeekToHandler;


    /**
     * Binds the player to the surface's life cycle: the display is attached and redrawn when the
     * surface exists and detached when it goes, so the player never keeps a destroyed holder.
     */
    private void initCallback(SurfaceHolder holder) {
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceView.setZOrderOnTop(true);
                mSurfaceView.setZOrderMediaOverlay(true);
                if (mPlayer != null) {
                    mPlayer.setDisplay(holder);
                    mPlayer.redraw();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (mPlayer != null) {
                    mPlayer.redraw();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Keeps the last position before the surface goes away, for example while the
                // activity is stopped.
                currentPositation = (int) mCurrentPosition;
                if (mPlayer != null) {
                    mPlayer.setDisplay(null);
                }
            }
        });

    }

    /**
     * Creates the player and registers its listeners. The listeners write the shared state fields
     * and call back through timeInterface and complete.
     */
    private void initPlayer() {
        mPlayer = AliPlayerFactory.createAliPlayer(ContextUtils.getContext(getActivity()));
        mPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                // 更新状态，停止按暂停处理
                if (newState == IPlayer.stopped) {
                    newState = IPlayer.paused;
                }
                mPlayerState = newState;
            }
        });
        // Order matters here. Duration and state are recorded, the display is attached, playback
        // starts if auto-start is on and subtitles are loaded, and then the start position is
        // applied. When seekTime is set and no definition switch is in progress, "0" resumes at
        // mCurrentPosition and any other value seeks to seconds*1000, so "90" seeks to 90000 ms.
        // Otherwise it resumes at mCurrentPosition, so a definition switch keeps its place.
        mPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                mDuration = mPlayer.getDuration();
                mPlayerState = IPlayer.prepared;
                if (timeInterface != null) {
                    timeInterface.getTimeTotal(mPlayer.getDuration());
                }
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                mPlayer.setDisplay(mSurfaceView.getHolder());

                if (mPlayWhenReady) {
                    mPlayer.start(); //开始播放
                    //设置字幕信息
                    list_ = SubtitlesCoding.getSubtitles();
                    subtitleView.setData(list_);
                }
                if (!TextUtils.isEmpty(seekTime) && checkResolution == false) {
                    if (Integer.parseInt(seekTime) == 0) {
                        if (complete != null) {
                            complete.play();
                        }
                        seekTo_((int) mCurrentPosition);
                    } else {
                        if (complete != null) {
                            complete.play();
                        }
                        seekTo_(Integer.parseInt(seekTime) * 1000);
                    }
                } else {
                    if (complete != null) {
                        complete.play();
                    }
                    seekTo_((int) mCurrentPosition);
                }
                // The surface-destroyed copy is consumed at this point, so it is cleared after
                // each prepare.
                currentPositation = 0;
                if (complete != null) {
                    complete.prepared(isComplete);
                }
            }
        });


            mPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
                @Override
                public void onInfo(InfoBean infoBean) {
                    // Only CurrentPosition info events are used; their extra value is the position
                    // in milliseconds, and it also drives the subtitles.
                    if (infoBean.getCode() == InfoCode.CurrentPosition) {
                        long position = infoBean.getExtraValue();
                        mCurrentPosition = position;
                        subtitleView.seekTo((int) position);//移动字幕
                    }
                }
            });

        mPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Resetting seekTime to "0" makes the next prepare resume from mCurrentPosition
                // instead of an earlier start time; the completion state makes the play buttons
                // reload the URL.
                seekTime = "0";
                mPlayerState = IPlayer.completion;
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                if (complete != null) {
                    complete.complete(mCurrentPosition, mPlayer.getDuration());

                }
            }
        });
        // Hides the loading view shown by seekTo_, refreshes progress once, and records the new
        // point as whole seconds. For example, 65432 ms becomes "65".
        mPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                mHandler.sendEmptyMessage(UPDATE_PROGRESS);
                seekTime = String.valueOf(mCurrentPosition / 1000);
            }
        });
        mPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {

            }

            @Override
            public void onLoadingProgress(int i, float v) {

            }

            @Override
            public void onLoadingEnd() {

            }
        });
        // With isPlayingVideoHead set, the first rendered frame only clears the loading view and
        // background; otherwise it also sets mPlayerState to started or paused according to
        // mPlayWhenReady.
        if (BaseConstants.isPlayingVideoHead) {
            mPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
                @Override
                public void onRenderingStart() {
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                    updateBackGroundView();
                }
            });
        } else {
            mPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
                @Override
                public void onRenderingStart() {
                    if (mPlayWhenReady) {
                        mPlayerState = IPlayer.started;
                    } else {
                        mPlayerState = IPlayer.paused;
                    }
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                    updateBackGroundView();
                }
            });
        }
        mPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });
    }

    /**
     * Target of the last seek bar release in milliseconds, before any clamp to the furthest
     * allowed point.
     */
    public long dragposition;

    /**
     * Does nothing when the layout has not been inflated. The player is created and the surface
     * callback registered before the other views are bound. Which buttons are shown depends on
     * Quantity.DISPLAY_SPEED and BaseConstants.dragControl.
     */
    public void initViews() {
        if (mRootView != null) {
            mRootView.addOnLayoutChangeListener(this);
            mSurfaceView = mRootView.findViewById(R.id.ali_sur);
            initPlayer();
            initCallback(mSurfaceView.getHolder());
            mLoadingView = mRootView.findViewById(R.id.loadingView);
            mNetwork_speed = mRootView.findViewById(R.id.tv_network_speed);
            mLock_screen = mRootView.findViewById(R.id.lock_screen);
            mIvLock_screen = mRootView.findViewById(R.id.iv_lock_screen);
            mDownloadSpeed = mRootView.findViewById(R.id.download_speed);
            mPrepareFailed = mRootView.findViewById(R.id.prepare_failed);
            mNetworkInfoView = mRootView.findViewById(R.id.network_info);
            mBackGroundView = mRootView.findViewById(R.id.backgroundView);
            mMediaControllerView = mRootView.findViewById(R.id.mediacontroller);
            mEndTime = mRootView.findViewById(R.id.mediacontroller_time_total);
            mCurrentTime = mRootView.findViewById(R.id.mediacontroller_time_current);
            mPlayPauseButton = mRootView.findViewById(R.id.mediacontroller_play_pause);  //播放、暂停按钮
            mProgress = mRootView.findViewById(R.id.mediacontroller_seekbar);  //滑条
            mFullScreen = mRootView.findViewById(R.id.mediacontroller_fullscreen);  //全屏按钮
            ll_control_title_view = mRootView.findViewById(R.id.title_controll_view);  //控制条
            iv_back_new = mRootView.findViewById(R.id.back_to);
            iv_back_new.setOnClickListener(this);
            tv_course_title = mRootView.findViewById(R.id.course_title);

            subtitleView = mRootView.findViewById(R.id.subtitle_ali);

            fl_left = mRootView.findViewById(R.id.left_frame);
            light_frame = mRootView.findViewById(R.id.light_frame);
            vol_frame = mRootView.findViewById(R.id.vol_frame);
            fl_right = mRootView.findViewById(R.id.right_frame);
            tv_left = mRootView.findViewById(R.id.left_tv);
            tv_right = mRootView.findViewById(R.id.right_tv);
            iv_right = mRootView.findViewById(R.id.right);
            iv_left = mRootView.findViewById(R.id.left);
            btn_speed = mRootView.findViewById(R.id.speed);  //倍速按钮
            // The speed button gets a listener only when speed display is enabled; otherwise it is
            // removed from the layout.
            if (Quantity.DISPLAY_SPEED) {
                btn_speed.setOnClickListener(this);
            } else {
                btn_speed.setVisibility(View.GONE);
            }
            btn_view_defination = mRootView.findViewById(R.id.view_definition);  //视频清晰度按钮
            btn_view_defination.setOnClickListener(this);
            mSeekInfo = mRootView.findViewById(R.id.seekInfo);
            progressPaint = mRootView.findViewById(R.id.progress2);
            iv_vol_min = mRootView.findViewById(R.id.no_audio);
            iv_vol_change = mRootView.findViewById(R.id.change_audio);
            iv_vol_max = mRootView.findViewById(R.id.max_audio);
            tv_vol = mRootView.findViewById(R.id.vol_tv);
            light_pb = mRootView.findViewById(R.id.light_pb);
            vol_pb = mRootView.findViewById(R.id.vol_pb);
            verProgress = mRootView.findViewById(R.id.ver_progress);
            mSurfaceView.setOnTouchListener(new SurfaceTouchListener());
            mFrProgress = mRootView.findViewById(R.id.fr);
            mLandscape_btn = mRootView.findViewById(R.id.ll_landscape_btn);  //倍速与清晰度按钮布局
            mTvRatio = mRootView.findViewById(R.id.tv_ratio);  //倍速
            mTvResolution = mRootView.findViewById(R.id.tv_resolution);  //清晰度
            //for pip
            lin_pip = mRootView.findViewById(R.id.lin_pip);
            iv_lin_pip = mRootView.findViewById(R.id.iv_lin_pip);
            rl_pip_control = mRootView.findViewById(R.id.rl_pip);
            iv_pip_forword = mRootView.findViewById(R.id.pip_forward);
            iv_pip_pause = mRootView.findViewById(R.id.pip_pause);
            iv_pip_rewind = mRootView.findViewById(R.id.pip_rewind);
            mVideotitlePlayPauseButton = mRootView.findViewById(R.id.videotitle_play_pause);
            mVideotitleVolumeButton = mRootView.findViewById(R.id.videotitle_volume);
            iv_pip_rewind.setOnClickListener(this);
            iv_pip_pause.setOnClickListener(this);
            iv_pip_forword.setOnClickListener(this);        //快进按钮
            // When dragging is disabled, the PiP skip buttons are hidden so they cannot be used to
            // jump past the furthest watched point.
            if (!BaseConstants.dragControl) {
                iv_pip_rewind.setVisibility(View.GONE);
                iv_pip_forword.setVisibility(View.GONE);
            }

            // Without overlay permission, shows a dialog whose positive button opens the overlay
            // settings page, using request code 1234 on the main activity. With permission, it
            // hides the normal controls, sets isInPip, fetches the three float window parameter
            // sets, and moves the whole player view into the float window.
            if (lin_pip != null) {
                lin_pip.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Settings.canDrawOverlays(BaseConstants.mainActivity)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(BaseConstants.mainActivity);
                            builder.setMessage(R.string.pip_overlay_permission_dialog).setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"
                                            + BaseConstants.mainActivity.getPackageName()));
                                    BaseConstants.mainActivity.startActivityForResult(intent, 1234);
                                }
                            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();

                        } else {
                            if (BaseConstants.hasVideoFoot) {
                                ToastUtils.showShort(R.string.open_pip_hasvideotitle);
                            }
                            mBigVideoPlayerView.getFixed_back_to().setVisibility(View.GONE);
                            lin_pip.setVisibility(View.GONE);
                            hideControllerAndTile();
                            BaseConstants.isInPip = true;
                            if (!BaseConstants.dragControl) {
                                iv_pip_forword.setVisibility(View.GONE);
                                iv_pip_rewind.setVisibility(View.GONE);
                            } else {
                                iv_pip_forword.setVisibility(View.VISIBLE);
                                iv_pip_rewind.setVisibility(View.VISIBLE);
                            }
                            layoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(1);
                            closeLayoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(2);
                            returnLayoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(3);

                            if (mBigVideoPlayerView != null) {
                                showFloatingWindow(mBigVideoPlayerView);
                            }
                        }
                    }

                });
            }

            mTvRatio.setOnClickListener(this);
            mTvResolution.setOnClickListener(this);

            if (mMediaControllerView != null) {
                // Touches on the controller bar or title bar are consumed and restart the 3 s
                // auto-hide, so the controls stay up while in use.
                mMediaControllerView.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        showMediaController();
                        return true;
                    }
                });
            }
            if (ll_control_title_view != null) {
                ll_control_title_view.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        showMediaController();
                        return true;
                    }
                });
            }
            if (mPlayPauseButton != null) {
                // Works as a three-way toggle on mPlayerState: started pauses, completion reloads
                // the static URL through setVideoPath, and any other state starts.
                // BaseConstants.isPaused records a user pause so that updatePause_OR_Play does not
                // resume it.
                mPlayPauseButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPlayer != null) {
                            if (mPlayerState == IPlayer.started) {
                                mPlayerState = IPlayer.paused;
                                BaseConstants.isPaused = true;
                                mPlayer.pause();
                            } else if (mPlayerState == IPlayer.completion) {
                                setVideoPath(url);
                            } else {
                                mPlayerState = IPlayer.started;
                                BaseConstants.isPaused = false;
                                mPlayer.start();
                            }
                            showMediaController_();
                        }
                    }
                });
            }
            if (mVideotitlePlayPauseButton != null) {
                mVideotitlePlayPauseButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPlayer != null) {
                            if (mPlayerState == IPlayer.started) {
                                mPlayerState = IPlayer.paused;
                                BaseConstants.isPaused = true;
                                mPlayer.pause();
                                mVideotitlePlayPauseButton.setImageResource(R.drawable.play_new);
                            } else if (mPlayerState == IPlayer.completion) {
                                setVideoPath(url);
                            } else {
                                mPlayerState = IPlayer.started;
                                BaseConstants.isPaused = false;
                                mPlayer.start();
                                mVideotitlePlayPauseButton.setImageResource(R.drawable.pause_new);
                            }
                        }
                    }
                });
            }

            if (mProgress != null) {
                if (mProgress instanceof SeekBar) {
                    ((SeekBar) mProgress).setOnSeekBarChangeListener(mSeekListener);
                }
                // With a maximum of 1000, the bar value is per-mille of the duration. setProgress_
                // and mSeekListener both convert with this scale.
                mProgress.setMax(1000);
            }
            if (mFullScreen != null) {
                // Does nothing until a FullScreenHandler is set; after toggling, it re-lays out
                // the bar and hides the controls.
                mFullScreen.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mFullScreenHandler != null) {
                            mFullScreenHandler.toggleFullScreen_();
                            updateFullScreen_();
                            hideMediaController_();
                        }
                    }
                });
            }

            // Locking hides the controls and queues a hide of the lock button after 3 s. While
            // locked, gestures and double-tap pause are ignored and portrait rotation is
            // suppressed. Unlocking shows the controls again.
            mLock_screen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (screenIsLock) {
                        screenIsLock = !screenIsLock;
                        mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
                        showMediaController();
                    } else {
                        screenIsLock = !screenIsLock;
                        mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_lock));  //已锁定

                        hideControllerAndTile();
                        mHandler.sendEmptyMessageDelayed(UPDATE_CONTROLLER_UI, 3000);  //3S后隐藏锁屏按钮
                    }


                }
            });//锁屏

        }
    }

    /**
     * Hides the controller and title bar but not the lock button. The listener is notified once
     * for each view that was actually visible, so one call may notify it twice.
     */
    public void hideControllerAndTile() {
        if (mMediaControllerView != null && mMediaControllerView.getVisibility() != View.GONE) {
            mMediaControllerView.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onHideMediaController();
            }
        }
        if (ll_control_title_view != null && ll_control_title_view.getVisibility() != View.GONE) {
            ll_control_title_view.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onHideMediaController();
            }
        }

    }

    /**
     * Inflates the layout, reads the theme colour once for list highlights, and resets the stored
     * speed to "1.0". The speed label and list highlight therefore start at 1.0 for each new view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (FrameLayout) inflater.inflate(R.layout.ali_fragment_player, container, false);
        decorView = getActivity().getWindow().getDecorView();
        themeColor = SharedPreferencesUtil.getStringData(getActivity(), "THEMECOLOR", "");
        SharedPreferencesUtil.saveStringData(getActivity(), "ali_big_speed", "1.0");
        initViews();
        return mRootView;
    }

    private TextView tv_course_title;

    public void setTitle(String title) {
        if (tv_course_title != null) {
            tv_course_title.setText(title);
        }

    }

    /**
     * Expects whole seconds as a decimal string, which onPrepared multiplies by 1000.
     */
    public void setSeekTime_(String startTime) {
        this.seekTime = startTime;
    }

    /**
     * A null model or a model without M3U8 info leaves the current state unchanged. Otherwise the
     * label-to-URL map is rebuilt from the non-null LD, HD and SD URLs, and qingxidu lists labels
     * in that order. For example, LD and SD only gives {"流畅", "超清"}. With no URLs at all, qingxidu
     * keeps its previous value.
     */
    public void setCurrentModel(MCSectionModel currentModel) {
        if (currentModel == null) {
            return;
        }
        this.mcSectionModel = currentModel;
        VideoItemModel.M3U8Info m3U8Info = mcSectionModel.getM3U8Info();
        if (m3U8Info == null) {
            return;
        }
        defition.clear();
        if (m3U8Info.getLD() != null) {
            defition.put("标清", m3U8Info.getLD());
        }
        if (m3U8Info.getHD() != null) {
            defition.put("高清", m3U8Info.getHD());
        }
        if (m3U8Info.getSD() != null) {
            defition.put("超清", m3U8Info.getSD());
        }
        if (defition.size() == 1) {
            if (m3U8Info.getLD() != null) {
                qingxidu = new String[]{"流畅"};
            } else if (m3U8Info.getHD() != null) {
                qingxidu = new String[]{"高清"};
            } else if (m3U8Info.getSD() != null) {
                qingxidu = new String[]{"超清"};
            }
        }
        if (defition.size() == 2) {
            if (m3U8Info.getLD() != null && m3U8Info.getHD() != null) {
                qingxidu = new String[]{"流畅", "高清"};
            } else if (m3U8Info.getLD() != null && m3U8Info.getSD() != null) {
                qingxidu = new String[]{"流畅", "超清"};
            } else if (m3U8Info.getHD() != null && m3U8Info.getSD() != null) {
                qingxidu = new String[]{"高清", "超清"};
            }
        }
        if (defition.size() == 3) {
            qingxidu = new String[]{"流畅", "高清", "超清"};
        }

    }

    ChangeOri changeOri;

    public void setChangeOri(ChangeOri changeOri) {
        this.changeOri = changeOri;
    }

    /**
     * Hides every control, notifies changeOri, shows the lock button and the larger subtitle mode
     * only in landscape, re-lays out the bar, and closes any open speed or definition list.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hideControllerAndTile();
        hideMediaController_();
        if (changeOri != null) {
            changeOri.changeOri();
        }

        if (isFullScreen_()) {

            mLock_screen.setVisibility(View.VISIBLE);
            subtitleView.setFullScreen(2);

        } else {
            mLock_screen.setVisibility(View.GONE);
            subtitleView.setFullScreen(1);

        }
        updateFullScreen_();

        dismissPopWindow();
    }

    /**
     * Needs mMediaControllerView, and uses the handler's own full-screen state, not the
     * orientation. In full screen the bar is 50dp tall. The first non-empty URL of LD, HD and SD,
     * or the static URL when there is no model, decides the speed and definition row: it is hidden
     * when a model exists and that URL contains "mp4". The windowed layout uses 35dp and no top
     * margin.
     */
    public void updateFullScreen_() {
        ViewGroup.MarginLayoutParams progressLayoutParams;
        ViewGroup.LayoutParams layoutParams = mMediaControllerView.getLayoutParams();
        if (mFullScreen != null) {
            if (mFullScreenHandler != null) {
                mFullScreen.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams layoutParams_progress = mFrProgress.getLayoutParams();
                if (layoutParams_progress instanceof ViewGroup.MarginLayoutParams) {
                    progressLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams_progress;
                } else {
                    progressLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams_progress);
                }
                String Quailty = null;
                if (mFullScreenHandler.isFullScreen_()) {
                    layoutParams.height = (int) getActivity().getResources().getDimension(R.dimen.player_50_dp);
                    if (mcSectionModel != null && mcSectionModel.getM3U8Info() != null) {
                        if (!TextUtils.isEmpty(mcSectionModel.getM3U8Info().getLD())) {
                            Quailty = mcSectionModel.getM3U8Info().getLD();
                        } else if (!TextUtils.isEmpty(mcSectionModel.getM3U8Info().getHD())) {
                            Quailty = mcSectionModel.getM3U8Info().getHD();
                        } else if (!TextUtils.isEmpty(mcSectionModel.getM3U8Info().getSD())) {
                            Quailty = mcSectionModel.getM3U8Info().getSD();
                        }
                    } else if (url != null) {
                        Quailty = url;
                    }

                    if (mcSectionModel != null && Quailty != null && Quailty.contains("mp4")) {
                        mLandscape_btn.setVisibility(View.GONE);
                    } else {
                        mLandscape_btn.setVisibility(View.VISIBLE);
                    }
                    mFullScreen.setImageResource(R.drawable.restore_new);
                    progressLayoutParams.topMargin = 16;

                } else {

                    mLandscape_btn.setVisibility(View.GONE);

                    if (BaseConstants.isDownloadScreen) {
                        ll_control_title_view.setVisibility(View.GONE);
                    }
                    layoutParams.height = (int) getActivity().getResources().getDimension(R.dimen.player_35_dp);

                    mFullScreen.setImageResource(R.drawable.fullscreen_new);
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    progressLayoutParams.topMargin = 0;
                }
                mFrProgress.setLayoutParams(progressLayoutParams);

            } else {
                mFullScreen.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Formats milliseconds as HH:MM:SS. For example, 3725000 ms is 3725 s, giving 01:02:05.
     * Because it shares mFormatBuilder, callers must stay on one thread.
     */
    public String stringForTime(long timeMs) {
        int totalSeconds = (int) timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);

        return mFormatter.format("%02d:%02d:%02d", hours, minutes,
                seconds).toString();
    }

    /**
     * Returns 0 and leaves the UI alone while there is no player or the bar is being dragged.
     * Otherwise it sets the bar to per-mille of the duration (30000 of 120000 gives 250) and
     * returns the position, which PlayerHandler uses to time the next refresh.
     */
    public long setProgress_() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        long position = mCurrentPosition;

        long duration = mPlayer.getDuration() == 0 ? mDuration : mPlayer.getDuration();
        if (mProgress != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            }
        }

        if (mEndTime != null) {
            mEndTime.setVisibility(View.VISIBLE);
            mEndTime.setText(stringForTime(duration));
        }
        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime(position));
        return position;
    }

    /**
     * Also hides the PiP entry button and the lock button, each listener notice only for views
     * that were visible. In full screen it reapplies immersive sticky flags so the system bars go
     * away with the controls.
     */
    public void hideMediaController_() {
        if (lin_pip != null) {
            lin_pip.setVisibility(View.GONE);
        }
        if (mMediaControllerView != null && mMediaControllerView.getVisibility() != View.GONE) {
            mMediaControllerView.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onHideMediaController();
            }
        }

        if (ll_control_title_view != null && ll_control_title_view.getVisibility() != View.GONE) {
            ll_control_title_view.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onHideMediaController();
            }
        }
        if (mLock_screen != null && mLock_screen.getVisibility() != View.GONE) {
            mLock_screen.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onHideMediaController();
            }
        }//锁屏隐藏
        if (isFullScreen_()) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
        }

    }

    /**
     * Does nothing in PiP. When unlocked, the controls auto-hide after 3 s; when locked, only the
     * lock button appears, for 3 s.
     */
    public void showMediaController() {
        if (BaseConstants.isInPip) {
            return;
        }
        if (!screenIsLock) {  //锁屏不显示控制台
            showMediaController(3000);
        } else {
            if (mLock_screen != null) {
                mLock_screen.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(UPDATE_CONTROLLER_UI, 3000);
            }


        }

    }

    public boolean mediaControlIsShow() {
        if (mMediaControllerView == null) {
            return false;
        } else if (mMediaControllerView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same as showMediaController but with a 500 ms auto-hide, used after play and pause taps; it
     * does not check PiP.
     */
    public void showMediaController_() {
        if (!screenIsLock) {
            showMediaController(500);
        } else {
            if (mLock_screen != null) {
                mLock_screen.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(UPDATE_CONTROLLER_UI, 3000);
            }


        }
    }

    /**
     * In full screen, refreshes the speed and definition labels from preferences. The title bar
     * and lock button appear only in full screen. Any pending hide is cancelled, progress is
     * refreshed at once, and the hide is rescheduled after time milliseconds; a time of 0 keeps
     * the controls until something hides them.
     */
    public void showMediaController(int time) {
        if (isFullScreen_()) {
            if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringData(getActivity(), "ali_big_speed", ""))) {
                mTvRatio.setText(SharedPreferencesUtil.getStringData(getActivity(), "ali_big_speed", "") + "X");
            }
            // The check's default is non-empty, so when nothing is stored the label still gets
            // set, to the other default.
            if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringData(getActivity(), "currentDefination", "清晰度"))) {

                mTvResolution.setText(SharedPreferencesUtil.getStringData(getActivity(), "currentDefination", "流畅"));
            }
        }

        if (lin_pip != null && BaseConstants.isSupportPIP && !BaseConstants.isInPip) {
            lin_pip.setVisibility(View.VISIBLE);
        }

        if (mMediaControllerView != null && mMediaControllerView.getVisibility() != View.VISIBLE) {
            mMediaControllerView.setVisibility(View.VISIBLE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onShowMediaController();
            }
        }
        if (ll_control_title_view != null && ll_control_title_view.getVisibility() != View.VISIBLE && isFullScreen_()) {
            ll_control_title_view.setVisibility(View.VISIBLE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onShowMediaController();
            }
        }

        if (mLock_screen != null && mLock_screen.getVisibility() != View.VISIBLE && isFullScreen_()) {
            mLock_screen.setVisibility(View.VISIBLE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onShowMediaController();
            }
        }
        setProgress_();
        updatePausedOrPlay();
        updateFullScreen_();
        mHandler.removeMessages(UPDATE_CONTROLLER_UI);
        mHandler.sendEmptyMessage(UPDATE_PROGRESS);
        if (time != 0) {
            mHandler.sendEmptyMessageDelayed(UPDATE_CONTROLLER_UI, time);
        }
    }

    /**
     * Cached sizes, so the surface is laid out again only when the root or video size changes; -1
     * forces the first pass.
     */
    private int videoWidth = -1;
    private int videoHeight = -1;
    private int rootWidth = -1;
    private int rootHeight = -1;

    /**
     * Fits the video inside the root while keeping its aspect ratio. For example, with a 1920x1080
     * root and 640x480 video, 1920*480 > 1080*640, so the width becomes 1080*640/480 = 1440 and
     * the height 1080. Sizes are cached before the zero check, so a 0x0 video is retried once the
     * player reports real dimensions.
     */
    public void adjustVideoSize() {
        if (mRootView == null || mPlayer == null || mSurfaceView == null) {
            return;
        }
        if (videoHeight != mPlayer.getVideoHeight() || videoWidth != mPlayer.getVideoWidth() || rootHeight != mRootView.getHeight() || rootWidth != mRootView.getWidth()) {
            rootWidth = mRootView.getWidth();
            rootHeight = mRootView.getHeight();

            videoWidth = mPlayer.getVideoWidth();
            videoHeight = mPlayer.getVideoHeight();
            if (videoWidth <= 0 || videoHeight <= 0) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
            if (rootWidth * videoHeight > rootHeight * videoWidth) {
                layoutParams.width = rootHeight
                        * videoWidth
                        / videoHeight;
                layoutParams.height = rootHeight;
            } else {
                layoutParams.width = rootWidth;
                layoutParams.height = videoHeight
                        * rootWidth
                        / videoWidth;
            }
            mSurfaceView.setLayoutParams(layoutParams);

        }
    }

    /**
     * The background covers the surface while there is no video size yet or the state is idle or
     * prepared. It is hidden once frames render, or when there is no player.
     */
    public void updateBackGroundView() {
        if (mBackGroundView != null && mPlayer != null) {
            if (mPlayer.getVideoWidth() <= 0 || mPlayer.getVideoHeight() <= 0) {
                mBackGroundView.setVisibility(View.VISIBLE);
            } else if (mPlayerState == IPlayer.idle || mPlayerState == IPlayer.prepared) {
                mBackGroundView.setVisibility(View.VISIBLE);
            } else {
                mBackGroundView.setVisibility(View.GONE);
            }
        } else if (mBackGroundView != null) {
            mBackGroundView.setVisibility(View.GONE);

        }
    }

    /**
     * Registered on the root view in initViews, so rotations and resizes refit the surface.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        adjustVideoSize();
    }

    public void updateBufferingUI() {
        if (mDownloadSpeed != null) {
            if (mPlayer != null) {
                if (mPlayerState == IPlayer.prepared) {
                    mDownloadSpeed.setText("正在加载...");
                }
            }

        }
    }

    public void updatePausedOrPlay() {
    }

    /**
     * With mPaused set by onStop, playback pauses outside PiP but is started inside PiP, so the
     * float window keeps playing. With mPaused cleared, it resumes unless the user paused. It
     * calls the player directly, so it needs initViews to have created it.
     */
    public void updatePause_OR_Play() {
        if (mPaused) {
            if (!BaseConstants.isInPip) {
                mPlayer.pause();
                mPlayerState = IPlayer.paused;
            } else {
                mPlayer.start();
                mPlayerState = IPlayer.started;
                iv_pip_pause.setImageResource(R.mipmap.pip_pause);
            }

        } else if (!BaseConstants.isPaused) {
            mPlayer.start();
            mPlayerState = IPlayer.started;
        }

        if (mPlayPauseButton != null && mPlayer != null) {
            if (mPlayerState == IPlayer.started) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
                mVideotitlePlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
                mVideotitlePlayPauseButton.setImageResource(R.drawable.play_new);
            }


        }
    }

    protected boolean mPaused = false;

    private boolean isComplete;


    /**
     * Returning to the foreground while in PiP triggers the float window's close icon, ending PiP.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (BaseConstants.isInPip) {
            PIPWindowManager.getInstance().getIvClose().performClick();
        }
    }

    /**
     * Asks the record listener to save progress each time the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoRecordListener != null) {
            videoRecordListener.saveRecord();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mPaused = false;

        updatePause_OR_Play();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPaused = true;

        updatePause_OR_Play();
    }

    public JalnorioAliVideoRecordListener videoRecordListener;

    public void setVideoRecordListener(JalnorioAliVideoRecordListener videoRecordListener) {
        this.videoRecordListener = videoRecordListener;
    }

    public interface JalnorioAliVideoRecordListener {
        void saveRecord();
    }


    @Override
    public void trackSeekBar(SeekBar seekBar, long duration) {

    }

    @Override
    public void progressChanged(SeekBar seekBar, long duration, boolean fromUser) {

    }

    @Override
    public void afterTrackSeekbar(SeekBar seekBar, long duration) {

    }

    /**
     * PiP forward jumps 5 s and clamps to the duration; for example, 58000 of 60000 seeks to
     * 60000. It advances mCurrentPosition itself, so quick repeated taps add up before the next
     * position event. Rewind goes back 5 s and clamps at 0.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pip_forward) {
            if (getCurrentPosition() + 5000 >= mPlayer.getDuration()) {
                mPlayer.seekTo(mPlayer.getDuration());
            } else {
                mCurrentPosition += 5000;
                mPlayer.seekTo(mCurrentPosition, IPlayer.SeekMode.Accurate);
            }

        } else if (v.getId() == R.id.pip_pause) {
            if (mPlayerState == IPlayer.started) {
                mPlayer.pause();
                iv_pip_pause.setImageResource(R.mipmap.pip_play);
            } else {
                mPlayer.start();
                iv_pip_pause.setImageResource(R.mipmap.pip_pause);
            }

        } else if (v.getId() == R.id.pip_rewind) {
            if (getCurrentPosition() > 5000) {
                mPlayer.seekTo(getCurrentPosition() - 5000);
            } else {
                mPlayer.seekTo(0);
            }
        } else if (v.getId() == R.id.speed) {

            choicePlaySpeedPopwindow();
            showMediaController();
        } else if (v.getId() == R.id.view_definition) {

            choiceDefinitionPopWindow();
            showMediaController();
        } else if (v.getId() == R.id.back_to) {
            if (BaseConstants.isDownloadScreen) {
                if (isFullScreen_()) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ll_control_title_view.setVisibility(View.INVISIBLE);
                } else {
                    getActivity().finish();

                }
            }
            if (isFullScreen_()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ll_control_title_view.setVisibility(View.INVISIBLE);
                updateFullScreen_();
            } else {
                ScreenManager.pullScreen();
            }

        } else if (v.getId() == R.id.tv_ratio) {
            choicePlaySpeedPopwindow_new();
            showMediaController();

        } else if (v.getId() == R.id.tv_resolution) {
            // Makes onPrepared ignore seekTime and resume at mCurrentPosition after the definition
            // switch.
            checkResolution = true;
            choiceDefinitionPopWindow_new();
            showMediaController();

        }
    }


    public void choiceDefinitionPopWindow() {

    }

    /**
     * Opens only when it is not already open. Rows come from qingxidu through initDefinatinos;
     * with no player, the array has only null entries and no rows result. Picking a row saves its
     * label, closes the window, and switches the source with setmQuality. A post after layout
     * highlights the stored definition; the "LD" default matches no label, so nothing is
     * highlighted then.
     */
    public void choiceDefinitionPopWindow_new() {
        if (isShowDefinition_new) {
            return;
        }
        String[] strings = new String[defition.size()];
        final List<Map<String, String>> listData = new ArrayList<>();
        final View view = View.inflate(getActivity(), R.layout.listview_menu, null);
        if (mPlayer != null) {
            strings = qingxidu;
        }
        final String[] finalStrings = strings;

        initDefinatinos(strings, listData, "DEFINITION");
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), listData, R.layout.item_text_view, new String[]{"DEFINITION"}, new int[]{R.id.onlytextview});

        listView = view.findViewById(R.id.list_menu);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = view.findViewById(R.id.onlytextview);
                if (themeColor.startsWith("#") && themeColor.length() == 7) {
                    textView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.theme_color));
                }
                SharedPreferencesUtil.saveStringData(getActivity(), "currentDefination", listData.get(position).get("DEFINITION"));

                menu_definition_window_new.dismiss();
                setmQuality(matchResult1(listResult, listData.get(position).get("DEFINITION"), finalStrings), listData.get(position).get("DEFINITION"));

            }
        });
        listView.post(new Runnable() {
            @Override
            public void run() {
                String selcetDefinition = null;
                if (mPlayer != null) {
                    String[] strings = qingxidu;
                    String bitrate = SharedPreferencesUtil.getStringData(getActivity(), "currentDefination", "LD");
                    selcetDefinition = matchResult(listResult, bitrate);
                } else {
                    selcetDefinition = null;
                }
                if (!TextUtils.isEmpty(selcetDefinition)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("DEFINITION", selcetDefinition);
                    // Row maps compare by content, so a new map holding the stored label finds the
                    // matching row.
                    int index = listData.indexOf(map);
                    if (index >= 0) {
                        TextView textView = (TextView) listView.getChildAt(index).findViewById(R.id.onlytextview);
                        if (themeColor.startsWith("#") && themeColor.length() == 7) {
                            textView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.theme_color));
                        }
                    }
                }
            }
        });

        int listViewWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
        menu_definition_window_new = new PopupWindow(view, listViewWidth, WindowManager.LayoutParams.MATCH_PARENT);
        menu_definition_window_new.setClippingEnabled(false);
        menu_definition_window_new.setOutsideTouchable(true);
        menu_definition_window_new.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
        menu_definition_window_new.setBackgroundDrawable(new BitmapDrawable());
        // The window is 300dp wide, full height, and slides in at the top-end corner; immersive
        // flags are set again because showing the pop-up can bring the system bars back.
        menu_definition_window_new.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.listview_menu, null), Gravity.TOP | Gravity.END, 0, 0);//需要指定Gravity，默认情况是center.
        menu_definition_window_new.setFocusable(true);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        isShowDefinition_new = true;
        menu_definition_window_new.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowDefinition_new = false;
            }
        });

    }

    /**
     * Each label selects one of the model's three URLs, reloads it and seeks back to
     * mCurrentPosition; labels other than those three change nothing. It needs mcSectionModel, so
     * setCurrentModel must have been called with a model.
     */
    private void setmQuality(int position, String currentDefination) {
        VideoItemModel.M3U8Info m3U8Info = mcSectionModel.getM3U8Info();
        if (currentDefination.equals("流畅") && mPlayer != null) {
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(m3U8Info.getLD());
            mPlayer.setDataSource(urlSource);
            mPlayer.prepare();
            seekTo_((int) mCurrentPosition);
            setResolutionText(currentDefination);

            showMediaController();
        }
        if (currentDefination.equals("高清") && mPlayer != null) {
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(m3U8Info.getHD());
            mPlayer.setDataSource(urlSource);
            mPlayer.prepare();
            seekTo_((int) mCurrentPosition);
            setResolutionText(currentDefination);

            showMediaController();
        }
        if (currentDefination.equals("超清") && mPlayer != null) {
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(m3U8Info.getSD());
            mPlayer.setDataSource(urlSource);
            mPlayer.prepare();
            seekTo_((int) mCurrentPosition);
            setResolutionText(currentDefination);

            showMediaController();
        }
    }

    /**
     * Maps each label through matchResult and adds each distinct non-empty result as a row. Then
     * "高清" or "超清" may be appended for a "原画" entry. For example, with {"流畅", "原画"} on a first
     * call, "原画" is matched before containBase is set, so it maps to null; the loop then sets
     * containBase, and since "高清" is absent, "高清" is appended. The rows become "流畅" and "高清".
     */
    private void initDefinatinos(String[] strings, List<Map<String, String>> listData, String key) {
        if (strings != null && strings.length >= 1) {
            for (int i = 0; i < strings.length; i++) {
                Map<String, String> definationMap = new HashMap<>();
                String defination = matchResult(listResult, strings[i]);
                definationMap.put(key, defination);
                if (!TextUtils.isEmpty(defination) && !listData.contains(definationMap)) {
                    listData.add(definationMap);
                }
                if (listResult != null) {
                    listResult.add(defination);
                }
                if (TextUtils.equals(strings[i], "原画")) {
                    containBase = true;
                }
            }
        }
        if (listResult == null) {
            return;
        }
        if (!listResult.contains("高清") && containBase) {
            Map<String, String> definationMap = new HashMap<>();
            definationMap.put(key, "高清");
            listData.add(definationMap);
            baseBelongHD = true;
        } else if (listResult.contains("高清") && (!listResult.contains("超清")) && containBase && (!baseBelongHD)) {
            Map<String, String> definationMap = new HashMap<>();
            definationMap.put(key, "超清");
            listData.add(definationMap);
            baseBelongHD = false;
        }

    }

    /**
     * Plain labels pass through. "原画" becomes "高清" only when containBase is already set and no
     * "超清" has been collected. Anything else, including null, returns null.
     */
    private String matchResult(List<String> listResult, String selectedDefinition) {
        if (TextUtils.equals("流畅", selectedDefinition) || TextUtils.equals("流畅", selectedDefinition)) {
            return "流畅";
        } else if (TextUtils.equals("高清", selectedDefinition) || TextUtils.equals("高清", selectedDefinition) || (!listResult.contains("超清") && containBase && TextUtils.equals("原画", selectedDefinition))) {
            return "高清";
        } else if (TextUtils.equals("超清", selectedDefinition) || (containBase && TextUtils.equals("超清", selectedDefinition))) {
            return "超清";
        }
        return null;
    }

    /**
     * Returns the index in strings of the label to load, 0 when it is not found; when several
     * match, the last one wins. For example, with {"流畅", "高清"} and "高清" selected without an "原画"
     * entry, the target is "高清", giving 1. strings must not be null.
     */
    private int matchResult1(List<String> listResult, String selectedDefinition, String[] strings) {
        String targetDefinition = "流畅";
        int positon = 0;
        if (TextUtils.equals("流畅", selectedDefinition)) {
            if (Arrays.asList(strings).contains("流畅") || Arrays.asList(strings).contains("流畅")) {
                targetDefinition = "流畅";
            } else {
                targetDefinition = null;
            }
        } else if (TextUtils.equals("高清", selectedDefinition)) {
            if (listResult.contains("超清") || !containBase) {
                if (Arrays.asList(strings).contains("高清") || Arrays.asList(strings).contains("高清")) {
                    targetDefinition = "高清";
                } else {
                    targetDefinition = null;
                }
            } else {
                targetDefinition = "超清";
            }
        } else if (TextUtils.equals("超清", selectedDefinition) && (containBase || Arrays.asList(strings).contains("超清"))) {
            targetDefinition = "超清";
        } else {
            targetDefinition = null;
        }
        for (int i = 0; i < strings.length; i++) {
            if (TextUtils.equals(targetDefinition, strings[i])) {
                positon = i;
            }
        }
        return positon;
    }


    public void setDoubleSpeed(String[] dbspeeds) {
        this.doubleSpeed = dbspeeds;
    }

    public void choicePlaySpeedPopwindow() {
    }

    /**
     * Opens only when it is not already open. Each option is parsed to a Double, so a non-numeric
     * string throws. Picking a row stores the value's string form (1.25 becomes "1.25"), sets the
     * player speed and shows "1.25X". The post after layout highlights the stored speed; "1.0"
     * from onCreateView matches the 1.0 row, and when nothing is stored the last picked row is
     * used.
     */
    public void choicePlaySpeedPopwindow_new() {
        if (isShowSpeed_new) {
            return;
        }
        if (doubleSpeed == null || doubleSpeed.length < 1) {
            doubleSpeed = new String[]{"0.8", "1.0", "1.25", "1.5", "2.0"};
        }
        Double speeds[] = new Double[doubleSpeed.length];
        for (int i = 0; i < doubleSpeed.length; i++) {
            speeds[i] = Double.valueOf(doubleSpeed[i]);
        }
        final List<Map<String, Double>> listData = new ArrayList<>();
        final View view = View.inflate(getActivity(), R.layout.speed_list_menu, null);
        for (int i = 0; i < speeds.length; i++) {
            Map<String, Double> speedMap = new HashMap<>();
            speedMap.put("SPEED", speeds[i]);
            listData.add(speedMap);
        }
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), listData, R.layout.item_speed_textview, new String[]{"SPEED"}, new int[]{R.id.onlytextview_speed});
        speed_list_view = (ListView) view.findViewById(R.id.list_menu_speed);
        speed_list_view.setAdapter(adapter);
        speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                speedPosition = position;
                TextView textView = view.findViewById(R.id.onlytextview_speed);
                TextView tv_x = view.findViewById(R.id.tv_x);
                if (themeColor.startsWith("#") && themeColor.length() == 7) {
                    textView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    tv_x.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.theme_color));
                    tv_x.setTextColor(getResources().getColor(R.color.theme_color));

                }
                menu_window_new.dismiss();
                SharedPreferencesUtil.saveStringData(getActivity(), "ali_big_speed", listData.get(position).get("SPEED")+"");
                setPlayBackRate(listData.get(position).get("SPEED"), listData.get(position).get("SPEED") + "X");
            }
        });
        speed_list_view.post(new Runnable() {
            @Override
            public void run() {
                double cureenSpeed = 0;
                String ali_big_speed = SharedPreferencesUtil.getStringData(getActivity(), "ali_big_speed", "");
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringData(getActivity(), "ali_big_speed", ""))) {
                    cureenSpeed = Double.parseDouble(SharedPreferencesUtil.getStringData(getActivity(), "ali_big_speed", ""));
                } else {
                    cureenSpeed = speeds[speedPosition];
                }
                Map<String, Double> speedMap = new HashMap<>();
                speedMap.put("SPEED", cureenSpeed);

                // Comparison uses Double equality, so a stored value that matches no option, such
                // as "1.30" with no 1.3 option, highlights nothing.
                int index = listData.indexOf(speedMap);
                if (index < 0) {
                    return;
                }

                TextView textView = speed_list_view.getChildAt(index).findViewById(R.id.onlytextview_speed);
                TextView tv_x = speed_list_view.getChildAt(index).findViewById(R.id.tv_x);
                if (themeColor.startsWith("#") && themeColor.length() == 7) {
                    textView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    tv_x.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.theme_color));
                    tv_x.setTextColor(getResources().getColor(R.color.theme_color));

                }
            }
        });
        int listViewWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
        menu_window_new = new PopupWindow(view, listViewWidth, WindowManager.LayoutParams.MATCH_PARENT);
        menu_window_new.setClippingEnabled(false);
        menu_window_new.setOutsideTouchable(true);
        menu_window_new.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
        menu_window_new.setBackgroundDrawable(new BitmapDrawable());
        menu_window_new.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.speed_list_menu, null), Gravity.TOP | Gravity.END, 0, 0);//需要指定Gravity，默认情况是center.
        menu_window_new.setFocusable(true);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        isShowSpeed_new = true;
        menu_window_new.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowSpeed_new = false;
            }
        });
    }

    /**
     * The player takes speed as a float, so the Double is narrowed.
     */
    private void setPlayBackRate(Double nowspeed, String dis) {
        if (mPlayer != null) {
            mPlayer.setSpeed(nowspeed.floatValue());
            setSpeedText(dis);
        }
    }

    public void setResolutionText(String text) {

        if (mTvResolution != null) {
            mTvResolution.setText(text);
        }
    }

    public void setSpeedText(String text) {
        if (mTvRatio != null) {
            mTvRatio.setText(text);

        }
    }

    public void dismissPopWindow() {
        if (menu_window_new != null) {
            menu_window_new.dismiss();
        }
        if (menu_definition_window_new != null) {
            menu_definition_window_new.dismiss();
        }
    }

    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    public void getTimeTotal(long duration) {

    }

    @Override
    public void getSFPTimeTotal(long duration) {

    }

    @Override
    public void getJsonTimeTotal(long duration) {

    }

    public void setTimeInterface(MCTimeInterface timeInterface) {
        this.timeInterface = timeInterface;
    }

    private OrientationHelper mOr;

    public void setSaveRecordInterface(SaveRecordInterface saveRecordInterface) {
        this.saveRecordInterface = saveRecordInterface;
    }

    public void setSetStartTimeListener(SetStartTime setStartTime) {
        this.setStartTime = setStartTime;
    }

    /**
     * Ignored when the activity is gone or system auto-rotate is off. A missing setting is only
     * logged, and processing continues. Angles are grouped into bands around 0, 90 and 270
     * degrees; readings between bands do nothing, so the screen does not flip near a boundary.
     * mOrientation keeps the last band, so 85 then 95 rotates only once, and -1 clears it so the
     * same band can fire again.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        try {
            if (android.provider.Settings.System.getInt(mActivity.getContentResolver(),
                    android.provider.Settings.System.ACCELEROMETER_ROTATION) == 0) {
                return;
            }
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        int preOrientation = mOrientation;
        if (orientation == -1) {
            mOrientation = -1;
            return;
        } else if (orientation > 350 || orientation < 10) { //0度
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    && preOrientation == 0)
            {
                return;
            }
            //当预置方向和此时方向相同时，返回。
            if (mOrientation == 0) {
                return;
            }
            mOrientation = 0;  //重置上一次返回值
            onOrientationPortrait(mActivity);
        } else if (orientation > 80 && orientation < 100) {
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    && preOrientation == 90) {//竖屏
                return;
            }
            if (mOrientation == 90) {
                return;
            }
            mOrientation = 90;  //重置上一次返回值
            onOrientationReverseLandscape(mActivity);
        } else if (orientation > 260 && orientation < 280) {
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    && preOrientation == 270) {//竖屏
                return;
            }
            if (mOrientation == 270) {
                return;
            }
            mOrientation = 270;  //重置上一次返回值
            onOrientationLandscape(mActivity);
        }
    }

    /**
     * Band 270 requests landscape and band 90 requests reverse landscape; neither is suppressed by
     * the screen lock.
     */
    protected void onOrientationLandscape(Activity mActivity) {

        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    protected void onOrientationReverseLandscape(Activity mActivity) {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

    }

    /**
     * The screen lock only stops rotation back to portrait.
     */
    protected void onOrientationPortrait(Activity mActivity) {
        if (screenIsLock) {
            return;

        }
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Two calls less than 500 ms apart count as a double tap. lastClickTime is not updated on a
     * double, so with taps at 0, 300 and 450 ms both later taps count, while a tap at 600 ms
     * starts a new pair.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public interface ChangeOri {
        public void changeOri();
    }

    /**
     * 改变声音
     */
    public void changeVolumeSlide(float percent) {

        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume_changed += (percent * mMaxVolume);
        int tv_per = (int) ((volume_changed + current_volume) * 100 / mMaxVolume);
        tv_per = tv_per > 100 ? 100 : tv_per;
        tv_per = tv_per < 0 ? 0 : tv_per;
        if (Math.abs(volume_changed) > 1) {
            int index = (int) volume_changed + current_volume;
            vol_frame.setVisibility(View.VISIBLE);
            vol_pb.setVisibility(View.VISIBLE);

            if (index > mMaxVolume) {
                vol_pb.setProgress(100);
                index = mMaxVolume;

            } else if (index < 0) {
                vol_pb.setProgress(1);

                index = 0;
            } else {
                vol_pb.setProgress(tv_per);
            }

            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            volume_changed = 0;
        }
    }

    private float volume_changed = 0;
    private float light_changed = 0;
    /**
     * 改变亮度
     */
    public void changeBrightnessSlide(float percent) {

        current_brightness = getActivity().getWindow().getAttributes().screenBrightness;
        if (current_brightness == -1f) {
            current_brightness = 0.5f;
        }

        WindowManager.LayoutParams lpa = getActivity().getWindow().getAttributes();
        lpa.screenBrightness = current_brightness + percent;
        int light_per = (int) (lpa.screenBrightness * 100);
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
            light_pb.setProgress(light_per);


        }
        getActivity().getWindow().setAttributes(lpa);
    }

    private float current_brightness = -1;
    private int current_volume = -1;

    /**
     * Touch coordinates are multiplied by 200, so each pixel of horizontal drag is 200 ms of seek;
     * a 50 px drag right moves 10000 ms forward. A scroll starts after 300 scaled units and is
     * applied on release only past 1000. Vertical drags on the right half change volume and on the
     * left half change brightness.
     */
    class SurfaceTouchListener implements View.OnTouchListener {
        /**
         * fStartX is the previous event's scaled x and sets the preview direction; startX, startY
         * and start_pos are fixed at touch down.
         */
        float fStartX;
        float startX;
        float stopX;
        float startY;
        float stopY;
        long start_pos;
        long new_pos;
        boolean x_scroll_start;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final float x = event.getX();
            final float y = event.getY();
            if (BaseConstants.isInPip) {
                return false;
            }
            LogUtil.d("======onTouch====x + y", x + "---------" + y);
            if (mPlayer == null) {
                return true;
            }
            int rawaction = event.getAction();
            switch (rawaction) {
                case MotionEvent.ACTION_DOWN:
                    int ax = (int) event.getX();
                    int ay = (int) event.getY();
                    LogUtil.d("====onTouch====X + Y", ax + "---------" + ay);
                    mLastMotionX = ax;
                    mLastMotionY = ay;
                    // Keeps the furthest position reached, the limit for drags when dragControl is
                    // off.
                    if (mCurrentPosition >= BaseConstants.LargestTime) {
                        BaseConstants.LargestTime = mCurrentPosition;
                    }
                    //防抖,如果两次触摸间隔时间内大于指定时间,那么会被认为是两次不同的事件响应,在这个过程中也就不需要处理双击事件
                    if (isFastDoubleClick()) {
                        //同断点双击事件
                        if (mPlayer != null && !screenIsLock) {
                            if (callBack != null) {
                                callBack.nowifi();
                            }

                            if (mPlayerState == IPlayer.started) {
                                mPlayerState = IPlayer.paused;
                                BaseConstants.isPaused = true;
                                mPlayer.pause();
                            } else {
                                mPlayerState = IPlayer.started;
                                BaseConstants.isPaused = false;
                                mPlayer.start();
                            }
                            return true;
                        }
                    } else if (mMediaControllerView != null && mPlayer != null) {
                        if (mMediaControllerView.getVisibility() == View.VISIBLE) {
                            hideMediaController_();
                        } else {
                            showMediaController();
                        }
                    }
                    exitTime = System.currentTimeMillis();
                    fStartX = event.getX() * 200;
                    startX = event.getX() * 200;
                    startY = event.getY() * 200;
                    start_pos = mCurrentPosition;
                    x_scroll_start = false;
                    touchDownX = event.getX() * 200;
                    touchDownY = event.getY() * 200;
                    initialPosition = mCurrentPosition;
                    moved = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (!screenIsLock) {
                        // Deltas are measured from the last accepted event. Moves within the
                        // threshold return before updating it, so small moves add up until one
                        // axis passes 54 px.
                        float dx = x - mLastMotionX;
                        float dy = y - mLastMotionY;
                        float xChange = Math.abs(dx);
                        float yChange = Math.abs(dy);
                        // 横向的距离变化大则调整进度，纵向的变化大则调整亮度或音量
                        if (xChange > threshHold && yChange > threshHold) {//45度倾斜
                            if (xChange < yChange) {
                                isHorizontalMove = false;
                            } else {
                                isHorizontalMove = true;
                            }
                        } else if (xChange < threshHold && yChange > threshHold) {//偏垂直移动
                            isHorizontalMove = false;
                        } else if (xChange > threshHold && yChange < threshHold) {//偏水平移动
                            isHorizontalMove = true;
                        } else {//在threshhold内
                            break;
                        }
                        if (isHorizontalMove) {//水平移动
                            isTouchMoving = true;
                            stopX = event.getX() * 200;
                            stopY = event.getY() * 200;
                            if (!x_scroll_start) {
                                if (Math.abs(stopX - startX) >= 300 && Math.abs(stopX - startX) > Math.abs(stopY - startY)) {
                                    if (mSurfaceView != null) {
                                        x_scroll_start = true;
                                    }
                                }
                            }
                            if (x_scroll_start) {
                                // The seek target is clamped to 0–duration; it is only previewed
                                // in the side frames here and applied on release.
                                new_pos = (long) Math.min(mPlayer.getDuration(), Math.max(0, start_pos + stopX - startX));
                                //手指向右滑动
                                if (stopX > fStartX) {//快进
                                    if (fl_right != null && mSurfaceView != null) {
                                        fl_right.setVisibility(View.VISIBLE);
                                        fl_left.setVisibility(View.INVISIBLE);
                                        tv_right.setText(stringForTime((int) new_pos) + "/" + stringForTime((int) mPlayer.getDuration()));
                                    }
                                } else {//快退
                                    if (fl_left != null && mSurfaceView != null) {
                                        fl_left.setVisibility(View.VISIBLE);
                                        fl_right.setVisibility(View.INVISIBLE);
                                        tv_left.setText(stringForTime((int) new_pos) + "/" + stringForTime((int) mPlayer.getDuration()));
                                    }

                                }
                                showMediaController();
                            }
                            fStartX = event.getX() * 200;
                        } else {//垂直移动
                            //左右两边的调整亮度，音量
                            if (Math.abs(dy) > 10) {
                                Display display = getActivity().getWindowManager()
                                        .getDefaultDisplay();
                                int screenWidth = display.getWidth();
                                // Scaled so 100 px of drag is 0.1 of full range; the sign is
                                // flipped so upward drags raise the value.
                                dy *= 0.001F;

                                if (x > screenWidth / 2) {
                                    changeVolumeSlide(-dy);
                                } else {
                                    changeBrightnessSlide(-dy);
                                }

                            }

                        }
                        mLastMotionX = x;
                        mLastMotionY = y;
                    } else {
                        break;
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    isTouchMoving = false;
                    hideAutoImage();
                    mLastMotionX = 0;
                    mLastMotionY = 0;
                    stopX = event.getX() * 200;
                    stopY = event.getY() * 200;
                    // Only a horizontal scroll longer than 1000 scaled units (5 px) seeks. When
                    // dragging is restricted and not on the download screen, a target at or past
                    // the furthest point seeks to that point, shows a toast and returns false.
                    if (x_scroll_start && Math.abs(stopX - startX) >= 1000) {//滑动超过一定的距离才控制进度
                        new_pos = (long) Math.min(mPlayer.getDuration(), Math.max(0, start_pos + stopX - startX));
                        if ((!BaseConstants.dragControl) && new_pos >= BaseConstants.LargestTime && !BaseConstants.isDownloadScreen) {
                            seekTo_((int) BaseConstants.LargestTime);
                            if (fl_left != null || fl_right != null) {
                                fl_left.setVisibility(View.INVISIBLE);
                                fl_right.setVisibility(View.INVISIBLE);
                            }
                            boolean isFullScreen = isFullScreen_();
                            if (isFullScreen) {
                                CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~", true);
                            } else {
                                CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~", false);
                            }
                            return false;
                        }

                        seekTo_((int) new_pos);
                        // Stores the new point as whole seconds for onPrepared and the start-time
                        // listener.
                        seekTime = String.valueOf(new_pos / 1000);
                        if (setStartTime != null) {
                            setStartTime.setStartTime(seekTime);
                        }
                        if (mSeekToHandler != null) {
                            mSeekToHandler.afterSeekTo((int) new_pos);
                        }
                    }
                    if (fl_left != null || fl_right != null) {
                        fl_left.setVisibility(View.INVISIBLE);
                        fl_right.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        /**
         * Kept across move events, so a move that does not pass the threshold on either axis
         * leaves the last direction unchanged.
         */
        private boolean isHorizontalMove;
        //for move
        private float touchDownX;
        private float touchDownY;
        private long initialPosition;
        private boolean moved;


    }


    public void hideAutoImage() {
        iv_vol_max.setVisibility(View.INVISIBLE);
        iv_vol_change.setVisibility(View.INVISIBLE);
        iv_vol_min.setVisibility(View.INVISIBLE);
        tv_vol.setVisibility(View.INVISIBLE);
        verProgress.setVisibility(View.INVISIBLE);
        light_frame.setVisibility(View.INVISIBLE);
        light_pb.setVisibility(View.INVISIBLE);
        vol_frame.setVisibility(View.INVISIBLE);
        vol_pb.setVisibility(View.INVISIBLE);
    }

    /**
     * 阿里云播放结束后的结束，回复，暂停回调
     */
    public interface AliPlayComplete {
        /**
         * Receives the last position and the duration, both in milliseconds, when playback
         * finishes.
         */
        void complete(long currentPostion, long duration);

        void play();

        void pause();

        /**
         * Receives the isComplete flag set by seekToAtEnd or cleared by seekTo_.
         */
        void prepared(boolean isComplete);
    }

    public void setCompleteListener(AliPlayComplete complete) {
        this.complete = complete;
    }

    public void setNoWifiCallBack(NoWifiCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Called on a surface double tap before play and pause are toggled.
     */
    interface NoWifiCallBack {
        void nowifi();
    }

    public interface SetStartTime {
        void setStartTime(String startTime);
    }

    public interface FullScreenHandler {
        boolean isFullScreen_();

        void toggleFullScreen_();
    }

    /**
     * Start of a drag records the furthest point, keeps the controls up, and sets mDragging while
     * stopping progress messages, so the thumb is not pulled back during the drag.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            onSeekcomplte = false;

            if (mCurrentPosition >= BaseConstants.LargestTime) {
                BaseConstants.LargestTime = mCurrentPosition;
            }
            showMediaController();
            mDragging = true;
            mHandler.removeMessages(UPDATE_PROGRESS);
            if (saveRecordInterface != null) {
                saveRecordInterface.trackSeekBar(seekBar, mPlayer.getDuration());
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            //如果处于全屏
            if (isFullScreen_()) {
                progressPaint.setBarWidth(bar.getWidth());
            } else {
                progressPaint.setBarWidth(bar.getWidth());
            }

            // Converts the per-mille bar value to milliseconds; for example, a 600000 ms duration
            // at 250 gives 150000.
            Long duration = mPlayer.getDuration();
            long position = duration * bar.getProgress() / 1000;

            Long startTime;
            Long endTime;
            startTime = 0L;
            MediaLineModel mediaLineModel = new MediaLineModel();

            if (fromUser) {
                showMediaController();
            } else {
                // For programmatic updates outside a gesture, records a watched segment from
                // seekTime to the current position; for example, "30" and 45000 give 30000–45000.
                // Right after a release the segment has zero length and is not added; the delayed
                // task clears that state 2 s later.
                if (seekTime != null && !isTouchMoving) {
                    if (onSeekcomplte) {
                        startTime = Long.parseLong(seekTime) * 1000;
                        endTime = Long.parseLong(seekTime) * 1000;
                        mediaLineModel.startIndex = startTime;
                        mediaLineModel.endIndex = endTime;

                    } else {
                        startTime = Long.parseLong(seekTime) * 1000;
                        endTime = (position);
                        mediaLineModel.startIndex = startTime;
                        mediaLineModel.endIndex = endTime;

                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onSeekcomplte = false;
                        }

                    }, 2000);
                    mediaLineModel.duration = duration;
                    if (startTime < endTime) {
                        progressPaint.drawRecordList.add(mediaLineModel);
                    }

                    //刷新 记录下播放时间
                    subtitleView.update();
                    progressPaint.update();
                }
            }
            if (saveRecordInterface != null && !isTouchMoving) {
                saveRecordInterface.progressChanged(bar, mPlayer.getDuration(), fromUser);
            }
            if (mCurrentTime != null)
                mCurrentTime.setText(stringForTime((int) position));
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {


            mHandler.removeMessages(UPDATE_PROGRESS);
            onSeekcomplte = true;
            mDragging = false;
            long duration = mPlayer.getDuration();
            long seekBarPosition = bar.getProgress();
            // new_sec holds milliseconds, computed from the per-mille bar value like
            // onProgressChanged.
            long new_sec = (duration * 1L) * seekBarPosition / 1000L;

            dragposition = new_sec;
            mLoadingView.setVisibility(View.VISIBLE);


            // With dragging restricted and not on the download screen, a target at or past the
            // furthest point is clamped to it; setNewStartTime records whether that clamp
            // happened.
            if ((!BaseConstants.dragControl) && new_sec >= BaseConstants.LargestTime && !BaseConstants.isDownloadScreen) {
                seekTo_((int) BaseConstants.LargestTime);
                new_sec = BaseConstants.LargestTime;
                BaseConstants.setNewStartTime = true;
                if (isFullScreen_()) {
                    CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~", true);
                } else {
                    CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~", false);
                }
            } else {
                BaseConstants.setNewStartTime = false;
                seekTo_((int) new_sec);
            }

            if (mSeekToHandler != null) {
                mSeekToHandler.afterSeekTo((int) new_sec);
            }
            MediaLineModel mediaLineModel;

            if (fl_left != null || fl_right != null) {
                fl_left.setVisibility(View.GONE);
                fl_right.setVisibility(View.GONE);
            }

            if (saveRecordInterface != null) {
                saveRecordInterface.afterTrackSeekbar(bar, mPlayer.getDuration());
            }
            seekTime = String.valueOf(new_sec / 1000);
            // Adds a zero-length segment at the new point as a marker for the progress painter.
            mediaLineModel = new MediaLineModel(new_sec, new_sec, duration);
            progressPaint.drawRecordList.add(mediaLineModel);
            progressPaint.update();
        }
    };

    public interface SeekToHandler {
        void afterSeekTo(int position);
    }


    public interface ControllerViewHideShowListener {
        public void onShowMediaController();

        public void onHideMediaController();
    }

    /**
     * Holds the fragment weakly, so delayed messages do not keep a destroyed fragment alive;
     * messages that arrive after it is collected are dropped.
     */
    private static class PlayerHandler extends Handler {
        private final WeakReference mFragment;

        PlayerHandler(AliFragment fragment) {
            mFragment = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AliFragment fragment = (AliFragment) mFragment.get();
            if (mFragment.get() != null) {
                switch (msg.what) {
                    // Repeats every second while the loading view is visible and the player is
                    // prepared; otherwise any queued repeat is removed.
                    case UPDATE_BUFFERING_UI:
                        fragment.updateBufferingUI();
                        // 加载中时每秒更新一次
                        if (fragment.mDownloadSpeed != null && fragment.mLoadingView != null &&
                                fragment.mLoadingView.getVisibility() == View.VISIBLE && fragment.mPlayer != null &&
                                fragment.mPlayerState == IPlayer.prepared) {
                            sendEmptyMessageDelayed(UPDATE_BUFFERING_UI, 1000);
                        } else {
                            removeMessages(UPDATE_BUFFERING_UI);
                        }
                        break;
                    case UPDATE_PROGRESS:
                        // Schedules the next refresh at the next whole second of playback; at
                        // 12340 ms the delay is 1000 - 340 = 660 ms. It stops while dragging or
                        // once the controller is hidden.
                        long pos = fragment.setProgress_();
                        if (!fragment.mDragging && fragment.mMediaControllerView != null && fragment.mMediaControllerView.getVisibility() == View.VISIBLE) {
                            msg = obtainMessage(UPDATE_PROGRESS);
                            sendMessageDelayed(msg, 1000L - (pos % 1000L));
                        }
                        break;
                    case UPDATE_CONTROLLER_UI:
                        if (fragment.getActivity() != null) {
                            fragment.hideMediaController_();
                        }

                        if (fragment.menu_window != null) {
                            fragment.menu_window.dismiss();
                        }
                        if (fragment.menu_definition_window != null) {
                            fragment.menu_definition_window.dismiss();
                        }
                        break;
                    // Hides the PiP controls and the float window's return and close icons, the
                    // timeout that showPipcontrol queues.
                    case UPDATE_PIP:
                        if (fragment.getActivity() != null) {
                            if (fragment.rl_pip_control != null && fragment.rl_pip_control.getVisibility() == View.VISIBLE) {
                                fragment.rl_pip_control.setVisibility(View.GONE);
                            }
                            PIPWindowManager.getInstance().getIvReturn().setVisibility(View.GONE);
                            PIPWindowManager.getInstance().getIvClose().setVisibility(View.GONE);
                        }
                        if (fragment.menu_window != null) {
                            fragment.menu_window.dismiss();
                        }
                        if (fragment.menu_definition_window != null) {
                            fragment.menu_definition_window.dismiss();
                        }
                        // 网速显示由下方单独处理
                        break;
                    case 101010:
                        // The message's obj must be a String, which is shown in mNetwork_speed.
                        String string = (String) msg.obj;

                        if (fragment.mNetwork_speed != null) {
                            fragment.mNetwork_speed.setText(string);


                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Drags the float window by raw screen deltas and moves the close and return icon windows with
     * it. The last raw point is stored on each event, so deltas are per event.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {

        private int x;
        private int y;


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showPipcontrol();
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    //调整边界
                    layoutParams.width = DisplayUtils.dp2px(BaseConstants.mainActivity, 300);
                    layoutParams.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 168.5f);
                    layoutParams.x = layoutParams.x - movedX;
                    layoutParams.y = layoutParams.y - movedY;
                    closeLayoutParams.x = closeLayoutParams.x - movedX;
                    closeLayoutParams.y = closeLayoutParams.y - movedY;
                    returnLayoutParams.x = returnLayoutParams.x - movedX;
                    returnLayoutParams.y = returnLayoutParams.y - movedY;
                    // Only the first crossed edge is handled per event. A clamped event corrects
                    // the parameters but does not push them to the window manager; the next
                    // unclamped move applies them. The icons sit at fixed dp offsets from the
                    // window: 12 and 262 across, 140 down.
                    if (layoutParams.x + layoutParams.width > DisplayUtils.getDpiW(BaseConstants.mContext)) {
                        layoutParams.x = DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width - 1;
                        closeLayoutParams.x = DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width + DisplayUtils.dp2px(BaseConstants.mainActivity, 12);
                        returnLayoutParams.x = DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width + DisplayUtils.dp2px(BaseConstants.mainActivity, 262);

                    } else if (layoutParams.x < 0) {
                        layoutParams.x = 0;
                        closeLayoutParams.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 12);
                        returnLayoutParams.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 262);

                    } else if (layoutParams.y + layoutParams.height > DisplayUtils.getDpiH(BaseConstants.mContext)) {
                        layoutParams.y = DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height - 1;
                        closeLayoutParams.y = DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height + DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                        returnLayoutParams.y = DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height + DisplayUtils.dp2px(BaseConstants.mainActivity, 140);

                    } else if (layoutParams.y < 0) {
                        layoutParams.y = 0;
                        closeLayoutParams.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                        returnLayoutParams.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 140);

                    } else {
                        PIPWindowManager.getInstance().updateViewLayout(v, layoutParams);
                        PIPWindowManager.getInstance().updateViewLayout(PIPWindowManager.getInstance().getIvReturn(), returnLayoutParams);
                        PIPWindowManager.getInstance().updateViewLayout(PIPWindowManager.getInstance().getIvClose(), closeLayoutParams);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    break;

            }
            // Returning false lets the view's own touch handling, such as long click, still see
            // each event.
            return false;
        }
    }

}
