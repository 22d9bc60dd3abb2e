/*
 * Plays video through a JalnorioMediaPlayer drawn on a SurfaceView and wraps it in an on-screen
 * controller with a seek bar, time labels, play/pause, full-screen, lock, speed and quality
 * popups, and a floating picture-in-picture window. onCreate builds the player, the PlayerHandler
 * and a network-speed timer, and onCreateView inflates the layout and binds widgets in initViews.
 * Player state changes arrive in onPlaybackStateChange, which refreshes the loading, background,
 * progress and network views and starts playback once prepared. Timed work runs through
 * PlayerHandler message codes: buffering text, whole-second progress updates, hiding the
 * controller or PiP buttons, and speed text. Surface gestures seek horizontally and change volume
 * or brightness vertically, and forward seeks past BaseConstants.LargestTime are refused unless
 * BaseConstants.dragControl is set. Static BaseConstants flags such as isInPip, isPaused and
 * LargestTime are read and written here as shared global state.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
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

import com.jalnorio.download.DownloadState;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.CustomToast;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.MediaLineModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.videotitle.BigVideoPlayViewTitle;
import com.jalnorio.wtyvideoplayerkit.quantity.Quantity;
import com.jalnorio.wtyvideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.wtyvideoplayerkit.utils.NetSpeed;
import com.jalnorio.wtyvideoplayerkit.utils.NetSpeedTimer;
import com.jalnorio.wtyvideoplayerkit.utils.NoFastClickUtils;
import com.jalnorio.webkit.baselib.utils.ToastUtils;
import com.jalnorio.wtyvideoplayerkit.utils.Tools;
import com.jalnorio.wtyvideoplayerkit.widget.AnimationWindow;
import com.jalnorio.wtyvideoplayerkit.widget.StrokeTextView;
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

/**
 * Listens to layout changes so the video can be refitted, to player events for state and size, and
 * to clicks on its own buttons. It also implements MCTimeInterface and SaveRecordInterface, but
 * those callbacks are empty here; the real receivers are the separate timeInterface and
 * saveRecordInterface fields.
 */
public class JalnorioJsonPlayPlayerFragment extends Fragment implements View.OnLayoutChangeListener, JalnorioMediaPlayer.Listener, View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener {
    protected JalnorioMediaPlayer mPlayer;
    protected StrokeTextView mSubtitle;
    protected View mBackGroundView;
    protected SurfaceView mSurfaceView;
    protected TextView mNetworkInfoView;
    protected TextView mPrepareFailed;
    protected TextView mDownloadSpeed;
    protected LinearLayout mLock_screen;
    private ImageView mIvLock_screen;
    protected View mLoadingView;
    /**
     * Read when the player reaches Prepared: if true, playback starts at once.
     */
    protected boolean mPlayWhenReady = true;
    /**
     * Set when onPause had to pause a playing video, so that onResume knows to start it again.
     */
    protected boolean should_start_when_resume = false;
    /**
     * When false, going to the background leaves the player alone and nothing is remembered for
     * resume.
     */
    protected boolean pausePlayWhenOnPaused = true;
    /**
     * True from onPause until onResume, and read by updatePausedOrPlay.
     */
    protected boolean mPaused = false;
    //视频结束
    JsonPlayComplete complete;
    /**
     * Set by seekTo (false) and seekToAtEnd (true), then passed to JsonPlayComplete.prepared on
     * the next Prepared state.
     */
    private boolean isComplete;
    //视频与view的宽高
    private int videoWidth = -1;
    private int videoHeight = -1;
    private int viewWidth = -1;
    private int viewHeight = -1;

    protected ProgressBar mProgress;
    protected FrameLayout mRootView;
    //快进的文本显示
    protected TextView mSeekInfo;
    protected TextView mCurrentTime;
    protected TextView mEndTime;
    protected FullScreenHandler mFullScreenHandler;

    private FrameLayout mFrProgress;
    private LinearLayout mLandscape_btn;
    //最大音量和当前音量，音量被改变的值
    private AudioManager mAudioManager;
    /**
     * Used as the divisor when a swipe distance is turned into volume steps.
     */
    private int mMaxVolume;//设备音量
    private int current_volume = -1;
    /**
     * Holds fractional volume steps across move events until they add up to more than one whole
     * step.
     */
    private float volume_changed = 0;
    //当前亮度
    private float current_brightness = -1;
    private float light_changed = 0;

    protected boolean allowsCellularAccess;
    /**
     * True while the seek bar thumb is held. setProgress then returns 0 without touching the bar,
     * so the thumb is not pulled back during the drag.
     */
    protected boolean mDragging;
    /**
     * True during a horizontal surface swipe. It stops the seek listener from drawing watched
     * segments and from forwarding progressChanged while the preview moves.
     */
    protected boolean isTouchMoving;
    protected boolean videoCanDrag;
    protected ConnectivityManager mConnectivityManager;
    protected NetworkInfo mNetworkInfo;
    protected View mMediaControllerView;
    protected ControllerViewHideShowListener mControllerViewHideShowHandler;

    /**
     * Start of the current watched segment, in whole seconds as text. Updated after every
     * committed seek and parsed back into milliseconds in onProgressChanged.
     */
    private String seekTime, themeColor;
    protected ImageButton mPlayPauseButton;

    private ImageView iv_vol_max, iv_vol_change, iv_vol_min, iv_left, iv_right, iv_pip_forword, iv_pip_pause, iv_pip_rewind;
    private TextView tv_vol, tv_left, tv_right, tv_course_title;


    protected ImageButton mFullScreen;
    protected Button mQualityLevel;
    private Button btn_speed, btn_view_defination;
    private float mLastMotionX;
    private float mLastMotionY;
    //设置屏幕亮度和音量的条
    private VerticalProgressBar verProgress;
    private ProgressBar light_pb, vol_pb;
    private FrameLayout fl_left, fl_right;
    private FrameLayout light_frame, vol_frame;
    private TextView mNetwork_speed;
    protected PlayerHandler mHandler;
    public static String title;
    public String[] doubleSpeed;
    public JalnorioVideoRecordListener videoRecordListener;

    /**
     * Position captured when a seek bar drag begins.
     */
    public long currentPosition;
    private long exitTime = 0;
    public ChangeOri changeOri;
    SaveRecordInterface saveRecordInterface;
    public SetStartTime setStartTime;
    public NoWifiCallBack callBack;
    private SeekToHandler mSeekToHandler;

    private View decorView;
    /**
     * Assigned by the SurfaceTouchListener constructor.
     */
    private JalnorioJsonPlayPlayerFragment fragment;
    private View ll_control_title_view;
    private ImageView iv_back_new;
    private BigVideoPlayView mBigVideoPlayerView;
    private BigVideoPlayViewTitle mBigVideoPlayerViewTitle;
    private String THE_TAG = "com.jalnorio.wtyvideoplayerkit.fragment.MediaAndWebFragment";

    /**
     * Clears isComplete so the next Prepared state reports an unfinished video, and shows the
     * loading view until the player reports progress. Assumes the views have been created.
     */
    public void seekTo(int msec) {
        isComplete = false;
        mLoadingView.setVisibility(View.VISIBLE);
        mPlayer.seekTo(msec);
    }

    /**
     * Marks the seek as a jump to the end: isComplete makes the next prepared callback report
     * true, and the loading view stays hidden.
     */
    public void seekToAtEnd(int msec) {
        isComplete = true;
        if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE) {
            mLoadingView.setVisibility(View.GONE);
        }
        mPlayer.seekTo(msec);
    }

    /**
     * Hides the PiP overlay buttons. Safe before the views exist, because it checks for null.
     */
    public void gone_pip() {
        if (rl_pip_control != null) {
            rl_pip_control.setVisibility(View.GONE);
        }
    }

    private RelativeLayout lin_pip;
    private ImageView iv_lin_pip;
    private ImageView iv_lin_pip_title;
    private RelativeLayout rl_pip_control;

    /**
     * Judges full screen from the device orientation, not from FullScreenHandler, so any landscape
     * configuration counts as full screen.
     */
    public boolean isFullScreen() {
        return ContextUtils.getContext(getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Keeps two decimals by scaling by 100 before integer division. For example, 1,234,567 B/s
     * becomes 123456700/1000/1000 = 123, then 1.23 "MB/s"; 5,000 becomes 500/100.0 = "5.0KB/s".
     * The comparisons are strict, so exactly 1000 prints as "1000B/s".
     */
    public static String getSpeedStr(long speed) {
        if (speed > 1000000) {
            return (speed * 100 / 1000 / 1000 / 100.0) + "MB/s";
        } else if (speed > 1000) {
            return (speed * 100 / 1000 / 100.0) + "KB/s";
        }
        return speed + "B/s";
    }

    /**
     * Network loading is allowed only when there is an active network that is Wi-Fi, or any active
     * network once cellular access is allowed. A null mNetworkInfo always disallows it. The
     * warning view is refreshed even when there is no player.
     */
    protected void updateShouldAllowNetworkLoading() {
        if (mPlayer != null) {
            if (mNetworkInfo != null && (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI || allowsCellularAccess)) {
                mPlayer.setAllowNetworkLoading(true);
            } else {
                mPlayer.setAllowNetworkLoading(false);
            }
        }
        updateNetworkInfoView();
    }

    /**
     * Needs mConnectivityManager, so it can only run after onCreate has fetched the service.
     */
    void updateNetworkInfo() {
        mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        updateShouldAllowNetworkLoading();
    }

    public boolean getAllowsCellularAccess() {
        return allowsCellularAccess;
    }

    /**
     * Re-evaluates at once, so changing the setting takes effect on the running player without
     * waiting for a network change.
     */
    public void setAllowsCellularAccess(boolean allowed) {
        allowsCellularAccess = allowed;
        updateShouldAllowNetworkLoading();
    }

    /**
     * Hides the loading view as well, since a paused player reports no further buffering. Needs
     * the views from onCreateView.
     */
    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Like pause, this needs mLoadingView to exist, so it must run after onCreateView.
     */
    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public boolean isPausePlayWhenOnPaused() {
        return pausePlayWhenOnPaused;
    }

    /**
     * Read only by updatePausedOrPlay when the fragment goes to the background.
     */
    public void setPausePlayWhenOnPaused(boolean pause) {
        pausePlayWhenOnPaused = pause;
    }

    /**
     * Sets up everything that does not need views. The player and handler come first because later
     * steps reach them through setAllowsCellularAccess and the speed timer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayer = JalnorioMediaPlayer.Factory.newInstance(getActivity());
        mPlayer.addListener(this);
        mHandler = new PlayerHandler(this);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // At this point mNetworkInfo is still null, so this first pass disables network loading.
        // updateNetworkInfo below then reads the real active network and enables loading if the
        // network allows it.
        setAllowsCellularAccess(true);
        IntentFilter mNetworkStateIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mActivity = (Activity) ContextUtils.getContext(getActivity());
        // Device rotation readings are delivered to onOrientationChanged from here until onDestroy
        // disables the helper.
        mOr = new OrientationHelper(getActivity());
        mOr.enable();
        mOr.setOnOrientationChangeListener(this);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);       //获取系统最大音量
        mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        this.updateNetworkInfo();
        // The timer is handed mHandler; the handler's NET_SPEED_MESSAGE case writes a string
        // payload into the speed label. The first tick comes after 1 s and later ones every 2 s.
        mNetSpeedTimer = new NetSpeedTimer(getActivity(), new NetSpeed(), mHandler).setDelayTime(1000).setPeriodTime(2000);
        mNetSpeedTimer.startSpeedTimer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private Timer mVideoTitleTimer;


    /**
     * Stops the sensor, timers and player before super.onDestroy. Setting listResult to null makes
     * initDefinatinos return early if it is reached later.
     */
    @Override
    public void onDestroy() {
        if (mOr != null) {
            mOr.disable();
        }
        if (mVideoTitleTimer != null) {
            mVideoTitleTimer.cancel();
            mVideoTitleTimer = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }
        if (listResult != null) {
            listResult.clear();
            listResult = null;
        }
        super.onDestroy();
    }

    /**
     * Host activity resolved through ContextUtils and used for orientation requests.
     */
    private Activity mActivity;    //父级活动
    private OrientationHelper mOr;    //感应器

    public void setVideoPlayerView(BigVideoPlayView view) {
        mBigVideoPlayerView = view;
    }

    public void setVideoPlayerViewTitle(BigVideoPlayViewTitle view) {
        mBigVideoPlayerViewTitle = view;
    }

    public JalnorioMediaPlayer getMediaPlayer() {
        return mPlayer;
    }

    /**
     * Calls updateFullScreen at once, which reads the controller's layout params, so this must run
     * after onCreateView.
     */
    public void setFullScreenHandler(FullScreenHandler fullScreenHandler) {
        mFullScreenHandler = fullScreenHandler;
        updateFullScreen();
    }

    public boolean isAutoStart() {
        return mPlayWhenReady;
    }

    public void setAutoStart(boolean auto) {
        mPlayWhenReady = auto;
    }

    public void setControllerViewHideShowListener(ControllerViewHideShowListener listener) {
        mControllerViewHideShowHandler = listener;
    }

    /**
     * Binds every widget from mRootView and attaches its listeners. It does nothing if the layout
     * has not been inflated, and onCreateView calls it right after inflation.
     */
    public void initViews() {
        if (mRootView != null) {
            // Any resize of the root, such as a rotation, runs adjustVideoSize so the surface
            // keeps the video's aspect ratio.
            mRootView.addOnLayoutChangeListener(this);
            mSurfaceView = mRootView.findViewById(R.id.surfaceView);
            if (mPlayer != null) {
                // Gives the player the surface holder to render into; playback has no picture
                // until this runs.
                mPlayer.setDisplay(mSurfaceView.getHolder());
            }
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
            mSubtitle = mRootView.findViewById(R.id.subtitle_);
            mPlayPauseButton = mRootView.findViewById(R.id.mediacontroller_play_pause);
            mProgress = (SeekBar) mRootView.findViewById(R.id.mediacontroller_seekbar);
            mQualityLevel = mRootView.findViewById(R.id.mediacontroller_quality_level);
            mFullScreen = mRootView.findViewById(R.id.mediacontroller_fullscreen);
            // In fixed horizontal-screen mode the full-screen toggle has no purpose, so it is
            // hidden.
            if (BaseConstants.isHorizontalScreen) {
                mFullScreen.setVisibility(View.GONE);
            } else {
                mFullScreen.setVisibility(View.VISIBLE);
            }
            ll_control_title_view = mRootView.findViewById(R.id.title_controll_view);
            iv_back_new = mRootView.findViewById(R.id.back_to);
            iv_back_new.setOnClickListener(this);
            tv_course_title = mRootView.findViewById(R.id.course_title);
            fl_left = mRootView.findViewById(R.id.left_frame);
            light_frame = mRootView.findViewById(R.id.light_frame);
            vol_frame = mRootView.findViewById(R.id.vol_frame);
            fl_right = mRootView.findViewById(R.id.right_frame);
            tv_left = mRootView.findViewById(R.id.left_tv);
            tv_right = mRootView.findViewById(R.id.right_tv);
            iv_right = mRootView.findViewById(R.id.right);
            iv_left = mRootView.findViewById(R.id.left);
            btn_speed = mRootView.findViewById(R.id.speed);
            // The old-style speed button works only when Quantity.DISPLAY_SPEED is set; otherwise
            // it is hidden with no listener.
            if (Quantity.DISPLAY_SPEED) {
                btn_speed.setOnClickListener(this);
            } else {
                btn_speed.setVisibility(View.GONE);
            }
            btn_view_defination = mRootView.findViewById(R.id.view_definition);
            btn_view_defination.setOnClickListener(this);
            mSeekInfo = mRootView.findViewById(R.id.seekInfo);
            progressPaint = mRootView.findViewById(R.id.progress1);
            iv_vol_min = (ImageView) mRootView.findViewById(R.id.no_audio);
            iv_vol_change = (ImageView) mRootView.findViewById(R.id.change_audio);
            iv_vol_max = mRootView.findViewById(R.id.max_audio);
            tv_vol = mRootView.findViewById(R.id.vol_tv);
            light_pb = mRootView.findViewById(R.id.light_pb);
            vol_pb = (ProgressBar) mRootView.findViewById(R.id.vol_pb);
            verProgress = mRootView.findViewById(R.id.ver_progress);
            //监听手势操作
            mSurfaceView.setOnTouchListener(new SurfaceTouchListener(this));
            mFrProgress = mRootView.findViewById(R.id.fr);
            mLandscape_btn = mRootView.findViewById(R.id.ll_landscape_btn);
            mTvRatio = mRootView.findViewById(R.id.tv_ratio);
            mTvResolution = mRootView.findViewById(R.id.tv_resolution);
            lin_pip = mRootView.findViewById(R.id.lin_pip);
            iv_lin_pip = mRootView.findViewById(R.id.iv_lin_pip);
            rl_pip_control = mRootView.findViewById(R.id.rl_pip);
            iv_pip_forword = (ImageView) mRootView.findViewById(R.id.pip_forward);
            iv_pip_pause = (ImageView) mRootView.findViewById(R.id.pip_pause);
            iv_pip_rewind = (ImageView) mRootView.findViewById(R.id.pip_rewind);


            iv_pip_rewind.setOnClickListener(this);
            iv_pip_pause.setOnClickListener(this);
            iv_pip_forword.setOnClickListener(this);
            // With dragging disabled, the PiP skip buttons are hidden, in line with the rule that
            // blocks seeking past LargestTime.
            if (!BaseConstants.dragControl) {
                iv_pip_rewind.setVisibility(View.GONE);
                iv_pip_forword.setVisibility(View.GONE);
            }

            // Entering PiP needs the draw-over-apps permission. Without it a dialog offers the
            // system settings page, started from the main activity with request code 1234. With
            // it, the controls are hidden, isInPip is set, playback starts, and the player view
            // moves into a floating window.
            if (lin_pip != null) {
                lin_pip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Settings.canDrawOverlays(BaseConstants.mainActivity)) {
                            new AlertDialog.Builder(BaseConstants.mainActivity).setMessage(R.string.pip_overlay_permission_dialog).setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + BaseConstants.mainActivity.getPackageName()));
                                    BaseConstants.mainActivity.startActivityForResult(intent, 1234);
                                }
                            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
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
                            mPlayer.start();
                            iv_pip_pause.setImageResource(R.mipmap.pip_pause);
                            if (!BaseConstants.dragControl) {
                                iv_pip_forword.setVisibility(View.GONE);
                                iv_pip_rewind.setVisibility(View.GONE);
                            } else {
                                iv_pip_forword.setVisibility(View.VISIBLE);
                                iv_pip_rewind.setVisibility(View.VISIBLE);
                            }
                            // Three window layouts are fetched: 1 for the video, 2 for the close
                            // button and 3 for the return button. FloatingOnTouchListener moves
                            // all three together.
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
            // Touches on the controller or title bar only re-show them and restart the 3 s hide
            // timer. Returning true keeps the touch from reaching the surface gesture handler.
            if (this.mMediaControllerView != null) {
                this.mMediaControllerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        showMediaController();
                        return true;
                    }
                });
            }
            if (this.ll_control_title_view != null) {
                this.ll_control_title_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        showMediaController();
                        return true;
                    }
                });
            }
            // Toggles playback and records the choice in BaseConstants.isPaused so other code can
            // tell a user pause apart. Showing the controller again restarts its hide timer.
            if (this.mPlayPauseButton != null) {
                this.mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mPlayer != null) {
                            if (mPlayer.isPlaying()) {
                                BaseConstants.isPaused = true;
                                mPlayer.pause();
                            } else {
                                BaseConstants.isPaused = false;
                                mPlayer.start();
                            }
                            JalnorioJsonPlayPlayerFragment.this.showMediaController();
                        }
                    }
                });
            }

            if (this.mProgress != null) {
                if (mProgress instanceof SeekBar) {
                    SeekBar seeker = (SeekBar) mProgress;
                    seeker.setOnSeekBarChangeListener(mSeekListener);
                }
                // The bar works in per-mille of the duration. For example, 30 s into a 120 s video
                // is progress 250, and the seek listener turns progress back into milliseconds
                // with the same scale.
                mProgress.setMax(1000);
            }
            if (this.mFullScreen != null) {
                this.mFullScreen.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mFullScreenHandler != null) {
                            mFullScreenHandler.toggleFullScreen();
                            JalnorioJsonPlayPlayerFragment.this.updateFullScreen();
                            JalnorioJsonPlayPlayerFragment.this.hideMediaController();
                        }
                    }
                });
            }
            // Locking hides the controller and title and sends message 3
            // (VIDEO_CONTROLLER_HIDE_WHAT) after 3 s, which then hides the lock button too.
            // Unlocking shows the full controller again. While locked, gestures, controller
            // display and portrait rotation are held back.
            mLock_screen.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (screenIsLock) {
                        screenIsLock = !screenIsLock;
                        mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
                        JalnorioJsonPlayPlayerFragment.this.showMediaController();
                    } else {
                        screenIsLock = !screenIsLock;
                        mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_lock));
                        JalnorioJsonPlayPlayerFragment.this.hideControllerAndTile();
                        mHandler.sendEmptyMessageDelayed(3, 3000);
                    }
                }
            });
        }
    }

    /**
     * Works only on API 26 and above; on older versions nothing happens. The view is first removed
     * from its parent because a view can have only one parent, and it is then added to the window
     * manager with the PiP layout.
     */
    private void showFloatingWindow(View mView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mView.setLongClickable(true);
            mView.setOnTouchListener(new FloatingOnTouchListener());
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            PIPWindowManager.getInstance().showFloatWindowView(BaseConstants.mainActivity, mView, layoutParams);
        }
    }


    /**
     * Drags the floating PiP window by the raw finger movement between events. x and y hold the
     * previous raw pointer position.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Any touch on the floating window also reveals its control buttons for a few
                    // seconds.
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
                    // The floating window is kept at a fixed 300 x 168.5 dp while it is dragged.
                    layoutParams.width = DisplayUtils.dp2px(BaseConstants.mainActivity, 300.0f);
                    layoutParams.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 168.5f);
                    // Each finger delta is subtracted from the offsets of all three windows, so
                    // the close and return buttons keep their spacing from the video window.
                    layoutParams.x = layoutParams.x - movedX;
                    layoutParams.y = layoutParams.y - movedY;
                    closeLayoutParams.x = closeLayoutParams.x - movedX;
                    closeLayoutParams.y = closeLayoutParams.y - movedY;
                    returnLayoutParams.x = returnLayoutParams.x - movedX;
                    returnLayoutParams.y = returnLayoutParams.y - movedY;
                    // Only one edge is checked per event. Off-screen offsets are clamped, but the
                    // windows are moved only in the final else branch, so an event that hits an
                    // edge just records the clamped position. For example, at density 3 on a 1080
                    // px wide screen, x clamps to 1080 - 900 - 1 = 179, the close button to 216
                    // and the return button to 966.
                    if (layoutParams.x + layoutParams.width > DisplayUtils.getDpiW(BaseConstants.mContext)) {
                        layoutParams.x = DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width-1;
                        closeLayoutParams.x = DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width + DisplayUtils.dp2px(BaseConstants.mainActivity, 12.0f);
                        returnLayoutParams.x = DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width + DisplayUtils.dp2px(BaseConstants.mainActivity, 262.0f);

                    } else if (layoutParams.x < 0) {
                        layoutParams.x = 0;
                        closeLayoutParams.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 12.0f);
                        returnLayoutParams.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 262.0f);
                    } else if (layoutParams.y + layoutParams.height > DisplayUtils.getDpiH(BaseConstants.mContext)) {
                        layoutParams.y = DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height-1;
                        closeLayoutParams.y = DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height + DisplayUtils.dp2px(BaseConstants.mainActivity, 140.0f);
                        returnLayoutParams.y = DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height + DisplayUtils.dp2px(BaseConstants.mainActivity, 140.0f);
                    } else if (layoutParams.y < 0) {
                        layoutParams.y = 0;
                        closeLayoutParams.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 140.0f);
                        returnLayoutParams.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 140.0f);
                    } else {
                        PIPWindowManager.getInstance().updateViewLayout(v, layoutParams);
                        PIPWindowManager.getInstance().updateViewLayout(PIPWindowManager.getInstance().getIvReturn(), returnLayoutParams);
                        PIPWindowManager.getInstance().updateViewLayout(PIPWindowManager.getInstance().getIvClose(), closeLayoutParams);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            // Returning false lets the view's own click and long-click handling still see the
            // touch.
            return false;
        }
    }

    /**
     * Outside PiP the overlay buttons are always hidden. Inside PiP they appear only if hidden and
     * the tap is not too quick after the last one, and PIP_HIDE removes them 3 s later.
     */
    private void showPipcontrol() {
        if (!BaseConstants.isInPip) {
            if (rl_pip_control != null) {
                rl_pip_control.setVisibility(View.GONE);
            }
        } else {
            if (rl_pip_control != null && rl_pip_control.getVisibility() == View.GONE) {
                if (NoFastClickUtils.noFastClick()) {
                    rl_pip_control.setVisibility(View.VISIBLE);
                    PIPWindowManager.getInstance().getIvClose().setVisibility(View.VISIBLE);
                    PIPWindowManager.getInstance().getIvReturn().setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(PIP_HIDE, 3000);
                }
            }
        }
    }

    /**
     * Hides only the controller and the title bar; the lock button and system UI are left as they
     * are, unlike hideMediaController. The listener may be told once for each view hidden.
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
     * decorView and themeColor must be set before initViews, because later handlers read them. The
     * saved speed and quality label are reset to their defaults each time the view is created, so
     * the popups start from 1.0 and the default quality.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (FrameLayout) inflater.inflate(R.layout.json_player, container,
                false);
        decorView = getActivity().getWindow().getDecorView();
        themeColor = SharedPreferencesUtil.getStringData(getActivity(), "THEMECOLOR","");
        initViews();
        SharedPreferencesUtil.saveStringData(getActivity(),"json_big_speed","1.0");
        SharedPreferencesUtil.saveStringData(getActivity(),"json_currentDefination","高清");
        return mRootView;
    }

    /**
     * Ignored if the view has not been created yet.
     */
    public void setTitle(String title) {
        if (tv_course_title != null)
            tv_course_title.setText(title);
    }

    /**
     * Needs the player from onCreate.
     */
    public void setServers(String[] parts) {
        this.mPlayer.setServers(parts);
    }

    public void setDoubleSpeed(String[] doubleSpeed) {
        this.doubleSpeed = doubleSpeed;
    }

    public void setSeekTime(String str) {
        this.seekTime = str;
    }

    public void setChangeOri(ChangeOri changeOri) {
        this.changeOri = changeOri;
    }

    /**
     * The ChangeOri callback runs first, then the controller layout is refitted for the new
     * orientation and all controller views and popups are closed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (changeOri != null) {
            changeOri.changeOri();
        }
        updateFullScreen();
        this.hideControllerAndTile();
        this.hideMediaController();
        this.dismissPopWindow();
    }

    /**
     * Sizes the controller and progress frame for full screen or portrait using FullScreenHandler.
     * It reads the controller's layout params first, so the views must exist. Without a handler
     * the toggle button is simply hidden.
     */
    public void updateFullScreen() {
        ViewGroup.LayoutParams layoutParams = mMediaControllerView.getLayoutParams();
        if (this.mFullScreen != null) {
            if (this.mFullScreenHandler != null) {
                if (BaseConstants.isHorizontalScreen) {
                    mFullScreen.setVisibility(View.GONE);
                } else {
                    if (!BaseConstants.isDownloadScreen)
                        this.mFullScreen.setVisibility(View.VISIBLE);
                }
                ViewGroup.LayoutParams params = mFrProgress.getLayoutParams();
                ViewGroup.MarginLayoutParams marginLayoutParams = null;
                // The progress frame's params are wrapped in MarginLayoutParams when they are not
                // already, so a top margin can be set either way.
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                } else {
                    marginLayoutParams = new ViewGroup.MarginLayoutParams(params);
                }
                // Full screen uses a 50 dp bar, shows the landscape buttons and a top margin of 16
                // px. Portrait uses 35 dp, hides the title and landscape buttons, and sets stable
                // full-layout flags on the window.
                if (this.mFullScreenHandler.isFullScreen()) {
                    layoutParams.height = (int) getActivity().getResources().getDimension(R.dimen.player_50_dp);
                    mLandscape_btn.setVisibility(View.VISIBLE);
                    this.mFullScreen.setImageResource(R.drawable.restore_new);
                    marginLayoutParams.topMargin = 16;
                } else {
                    mLandscape_btn.setVisibility(View.GONE);
                    ll_control_title_view.setVisibility(View.GONE);
                    layoutParams.height = (int) getActivity().getResources().getDimension(R.dimen.player_35_dp);
                    this.mFullScreen.setImageResource(R.drawable.fullscreen_new);
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    marginLayoutParams.topMargin = 0;
                }
                mFrProgress.setLayoutParams(marginLayoutParams);
            } else
                this.mFullScreen.setVisibility(View.GONE);
        }
    }

    /****************************************MediaController****************************************/
    private AnnProgress progressPaint;

    private static final int BUFFERING_MESSAGE = 1;
    private static final int UPDATE_UI_MESSAGE = 2;
    private static final int VIDEO_CONTROLLER_HIDE_WHAT = 3;
    private static final int PIP_HIDE = 4;
    private static final int NET_SPEED_MESSAGE = 101010;

    protected StringBuilder mFormatBuilder;
    protected Formatter mFormatter;

    /****************************************************************************************/
    public String stringForTime(long timeMs) {
        // Formats milliseconds as HH:MM:SS, truncating to whole seconds. For example, 3,725,000 ms
        // gives 3725 s, which is 1 h, 2 min and 5 s, printed as "01:02:05". The shared builder is
        // cleared first, because Formatter appends to it.
        int totalSeconds = (int) timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        return mFormatter.format(
                "%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * Copies the player position into the seek bar and time labels and returns that position,
     * which the UPDATE_UI loop uses to align its next tick. For example, 45,000 ms of 180,000 ms
     * sets progress 250, and a buffer of 60 % sets secondary progress 600. It returns 0 and
     * changes nothing while the user is dragging.
     */
    public long setProgress() {
        LogUtil.e("mDragging", "mDragging = " + mDragging);
        if (mPlayer == null || mDragging) {
            return 0;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();

        if (mProgress != null) {
            // A zero or unknown duration leaves the primary progress unchanged, since dividing by
            // zero would fail.
            if (duration > 0) {
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            }
            int percent = mPlayer.getBufferPercentage();
            mProgress.setSecondaryProgress(percent * 10);
            // Seeking is disabled until the player is prepared and also after a prepare error.
            if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Idle || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PrepareError) {
                mProgress.setEnabled(false);
            } else {
                mProgress.setEnabled(true);
            }
        }

        if (mEndTime != null) {
            mEndTime.setVisibility(View.VISIBLE);
            mEndTime.setText(stringForTime(duration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(stringForTime(position));
        }

        return position;
    }

    /**
     * Hides the controller, title and lock button, telling the listener once for each view hidden.
     * In landscape it also enters sticky immersive mode so the status and navigation bars stay
     * hidden.
     */
    public void hideMediaController() {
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
        }
        if (isFullScreen()) {
            decorView.setSystemUiVisibility(
                    // hide StatusBar, hide NaviBar
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // support sticky IMMERSIVE Mode
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY //APIlevel_19
            );
        }
    }

    public boolean mediaControlIsShow() {
        return mMediaControllerView == null ? false : (mMediaControllerView.getVisibility() == View.VISIBLE);
    }

    /**
     * Does nothing in PiP. When unlocked it shows the full controller for 3 s. When locked only
     * the lock button appears, and message 3 hides it again after 3 s.
     */
    public void showMediaController() {
        if (BaseConstants.isInPip) {
            return;
        }
        if (!screenIsLock) {
            showMediaController(3000);
        } else {
            if (mLock_screen != null) {
                mLock_screen.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(3, 3000);
            }
        }


    }

    /**
     * Shows the controller, title and, in landscape only, the lock button, then refreshes progress
     * and layout. Any pending hide is removed before a new one is queued, so each call restarts
     * the timeout. A timeout of 0 keeps the controller up, and UPDATE_UI_MESSAGE starts the
     * once-per-second progress loop.
     */
    public void showMediaController(int timeout) {
        // The PiP entry button appears only when PiP is supported and not already active.
        if (lin_pip != null && BaseConstants.isSupportPIP && !BaseConstants.isInPip) {
            lin_pip.setVisibility(View.VISIBLE);
        }
        if (mMediaControllerView != null && mMediaControllerView.getVisibility() != View.VISIBLE) {
            mMediaControllerView.setVisibility(View.VISIBLE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onShowMediaController();
            }
        }
        if (ll_control_title_view != null && ll_control_title_view.getVisibility() != View.VISIBLE) {
            ll_control_title_view.setVisibility(View.VISIBLE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onShowMediaController();
            }
        }
        if (mLock_screen != null && mLock_screen.getVisibility() != View.VISIBLE) {
            if (isFullScreen()) {
                mLock_screen.setVisibility(View.VISIBLE);
                if (mControllerViewHideShowHandler != null) {
                    mControllerViewHideShowHandler.onShowMediaController();
                }
            }
        }
        setProgress();
        updatePausePlay();
        updateFullScreen();
        mHandler.removeMessages(VIDEO_CONTROLLER_HIDE_WHAT);
        mHandler.sendEmptyMessage(UPDATE_UI_MESSAGE);
        if (timeout != 0) {
            mHandler.sendEmptyMessageDelayed(VIDEO_CONTROLLER_HIDE_WHAT, timeout);
        }
    }

    /**
     * Window layouts for the floating video, close button and return button, fetched when PiP
     * starts and changed by FloatingOnTouchListener.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager.LayoutParams closeLayoutParams;
    private WindowManager.LayoutParams returnLayoutParams;

    /**
     * Seek bar handling. While dragging, the progress loop stops and only the time label follows
     * the thumb. On release the seek is committed, clamped to LargestTime when dragging is
     * restricted, and a new watched segment is started at the target.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // Raises the LargestTime high-water mark to the current position before the drag, so
            // everything watched so far stays reachable under the drag restriction.
            currentPosition = mPlayer.getCurrentPosition();
            if (currentPosition >= BaseConstants.LargestTime) {
                BaseConstants.LargestTime = currentPosition;
            }
            showMediaController();
            mDragging = true;
            // Stops the once-per-second loop so it does not overwrite the thumb position while the
            // user drags.
            mHandler.removeMessages(UPDATE_UI_MESSAGE);
            if (saveRecordInterface != null) {
                saveRecordInterface.trackSeekBar(bar, mPlayer.getDuration());
            }
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (isFullScreen()) {
                progressPaint.setBarWidth(bar.getWidth());
            } else {
                progressPaint.setBarWidth(bar.getWidth());
            }
            Long duration = mPlayer.getDuration();
            // Turns per-mille progress back into milliseconds. For example, progress 300 on a
            // 200,000 ms video gives 60,000 ms.
            long newPosition = duration * bar.getProgress() / 1000L;
            MediaLineModel mediaLineModel = new MediaLineModel();

            if (fromUser) {
                showMediaController();
            } else {
                // Progress updates that do not come from the user are playback advancing. Each one
                // adds a segment from seekTime (seconds times 1000) to the current position to
                // progressPaint, so the watched span is drawn on the bar. This is skipped during a
                // surface swipe.
                if (seekTime != null) {
                    if (!isTouchMoving) {
                        mediaLineModel.startIndex = Long.parseLong(seekTime) * 1000;
                        mediaLineModel.endIndex = newPosition;
                        mediaLineModel.duration = duration;
                        LogUtil.e("onProgressChanSged", "startIndex = " + mediaLineModel.startIndex + "     endIndex = " + mediaLineModel.endIndex);
                        progressPaint.drawRecordList.add(mediaLineModel);
                        progressPaint.update();
                    }
                }
            }
            if (saveRecordInterface != null) {
                if (!isTouchMoving) {
                    saveRecordInterface.progressChanged(bar, mPlayer.getDuration(), fromUser);
                }
            }
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime((int) newPosition));
            }
        }

        // If dragging is restricted and the target is at or beyond LargestTime (outside the
        // download screen), the player snaps to LargestTime, setNewStartTime is set and a toast is
        // shown. For example, with LargestTime at 90,000, a drag to 120,000 seeks to 90,000, while
        // a drag back to 30,000 is allowed.
        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            long duration = mPlayer.getDuration();
            long newposition = bar.getProgress() * duration / 1000L;
            if (!BaseConstants.dragControl && newposition >= BaseConstants.LargestTime && !BaseConstants.isDownloadScreen) {

                hideMediaController();

                seekTo((int) BaseConstants.LargestTime);
                newposition = BaseConstants.LargestTime;

                BaseConstants.setNewStartTime = true;

                if (isFullScreen()) {
                    CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动哦~", true);
                } else {
                    CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动哦~", false);
                }
            } else {
                BaseConstants.setNewStartTime = false;
                mLoadingView.setVisibility(View.VISIBLE);
                seekTo((int) newposition);
            }
            // Listeners get the final target, which is the clamped value when the drag was
            // refused.
            if (mSeekToHandler != null) {
                mSeekToHandler.afterSeekTo((int) newposition);
            }

            if (fl_left != null || fl_right != null) {
                fl_left.setVisibility(View.GONE);
                fl_right.setVisibility(View.GONE);
            }
            if (saveRecordInterface != null) {
                saveRecordInterface.afterTrackSeekbar(bar, mPlayer.getDuration());
            }
            // The committed target becomes the start of the next watched segment. A zero-length
            // segment is recorded so the bar marks the jump point.
            seekTime = String.valueOf(newposition / 1000);
            progressPaint.drawRecordList.add(new MediaLineModel(newposition, newposition, duration));
            progressPaint.update();
        }
    };

    //调整视频和view的宽度
    public void adjustVideoSize() {
        // Fits the surface inside the root while keeping the video's aspect ratio. It recomputes
        // only when one of the four cached sizes changed. For example, a 1080 x 607 view and 1280
        // x 720 video: 1080*720 = 777,600 is more than 607*1280 = 776,960, so height stays 607 and
        // width becomes 607*1280/720 = 1079.
        if (mRootView != null && mPlayer != null && mSurfaceView != null) {
            if (videoHeight != mPlayer.getVideoHeight() || videoWidth != mPlayer.getVideoWidth() || viewHeight != mRootView.getHeight() || viewWidth != mRootView.getWidth()) {
                viewWidth = mRootView.getWidth();
                viewHeight = mRootView.getHeight();
                videoWidth = mPlayer.getVideoWidth();
                videoHeight = mPlayer.getVideoHeight();

                // A zero video size, common before prepare completes, updates the cache but leaves
                // the surface params alone.
                if (videoWidth > 0 && videoHeight > 0) {

                    ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();

                    if (viewWidth * videoHeight > viewHeight * videoWidth) {
                        // View的比例比视频的比例大，高度取View的高度，宽度自适应
                        layoutParams.width = viewHeight * videoWidth / videoHeight;
                        layoutParams.height = viewHeight;
                    } else {
                        // View的比例不大于视频的比例，宽度取View的宽度，高度自适应
                        layoutParams.width = viewWidth;
                        layoutParams.height = viewWidth * videoHeight / videoWidth;
                    }
                    mSurfaceView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Shows a stopped-loading warning only while the player is PreparingPaused, BufferingPaused or
     * PLAYING from a source that is not a JalnorioSegDownloadTaskRunner, and network loading is
     * disallowed. The text depends on whether there is no network or a non-Wi-Fi one, and on
     * whether preparing or buffering stopped.
     */
    protected void updateNetworkInfoView() {
        if (mPlayer != null && (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PreparingPaused || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.BufferingPaused || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING) && !(mPlayer.getDataSource() instanceof JalnorioSegDownloadTaskRunner)) {
            if (mNetworkInfo != null && (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI || allowsCellularAccess)) {
                if (mNetworkInfoView != null) {
                    mNetworkInfoView.setVisibility(View.GONE);
                }
            } else {
                if (mNetworkInfoView != null) {
                    if (mNetworkInfo == null) {
                        if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PreparingPaused) {
                            mNetworkInfoView.setText("无法连接网络，视频加载已经停止!");
                        } else {
                            mNetworkInfoView.setText("无法连接网络，视频缓冲已经停止!");
                        }
                    } else {
                        if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PreparingPaused) {
                            mNetworkInfoView.setText("检测到现在使用的是非WIFI网络，视频加载已经停止!");
                        } else {
                            mNetworkInfoView.setText("检测到现在使用的是非WIFI网络,视频缓冲已经停止!");
                        }
                    }
                    mNetworkInfoView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mNetworkInfoView != null) {
                mNetworkInfoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Started in onCreate and stopped in onDestroy; its readings reach mHandler as
     * NET_SPEED_MESSAGE.
     */
    private NetSpeedTimer mNetSpeedTimer;

    /**
     * A static handler holding the fragment weakly, so delayed messages left in the queue do not
     * keep a destroyed fragment alive. Messages that arrive after the fragment is collected are
     * dropped.
     */
    private static class PlayerHandler extends Handler {
        private final WeakReference fragmentRef;

        PlayerHandler(JalnorioJsonPlayPlayerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            JalnorioJsonPlayPlayerFragment fragment = (JalnorioJsonPlayPlayerFragment) fragmentRef.get();
            if (fragmentRef.get() != null) {
                switch (msg.what) {
                    // Refreshes the buffering text and posts itself again every second while the
                    // loading view is showing and the player is buffering or preparing. Otherwise
                    // the chain stops.
                    case BUFFERING_MESSAGE:
                        fragment.updateBufferingUI();
                        if (fragment.mDownloadSpeed != null && fragment.mLoadingView != null && fragment.mLoadingView.getVisibility() == View.VISIBLE && fragment.mPlayer != null && (fragment.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering || fragment.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing)) {
                            sendEmptyMessageDelayed(BUFFERING_MESSAGE, 1000);
                        } else {
                            removeMessages(BUFFERING_MESSAGE);
                        }
                        break;
                    // Updates progress, then schedules the next tick for the next whole second of
                    // playback time. For example, position 12,340 gives a delay of 660 ms. The
                    // loop continues only while the controller is visible, no drag is in progress,
                    // and the player is playing, paused or buffering.
                    case UPDATE_UI_MESSAGE:
                        LogUtil.e("mDragging", "mDragging-->" + fragment.mDragging);
                        long position = fragment.setProgress();
                        if (!fragment.mDragging && fragment.mMediaControllerView != null && fragment.mMediaControllerView.getVisibility() == View.VISIBLE && fragment.mPlayer != null && (fragment.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING || fragment.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Paused || fragment.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering)) {
                            msg = obtainMessage(UPDATE_UI_MESSAGE);
                            sendMessageDelayed(msg, 1000 - (position % 1000));
                        }
                        break;
                    // Timeout from showMediaController or the lock button. It hides the controller
                    // and closes the old-style popups.
                    case VIDEO_CONTROLLER_HIDE_WHAT:
                        if (fragment.getActivity() != null) {
                            fragment.hideMediaController();
                        }
                        if (fragment.menu_window != null) {
                            fragment.menu_window.dismiss();
                        }
                        if (fragment.menu_definition_window != null) {
                            fragment.menu_definition_window.dismiss();
                        }
                        break;
                    // Timeout from showPipcontrol. It hides the in-window PiP buttons and the
                    // floating close and return buttons.
                    case PIP_HIDE:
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
                        break;
                    // msg.obj must be a String; it is written into the speed label as given.
                    case NET_SPEED_MESSAGE:
                        String speed = (String) msg.obj;
                        fragment.mNetwork_speed.setText(speed);
                        break;
                }
            }
        }
    }

    /**
     * Central reaction to every player state. Prepared fills the quality labels and speed text,
     * reports the duration, and starts playback if auto-start is on. Other states are passed to
     * JsonPlayComplete, and every state then refreshes the loading, background, progress, network
     * and pause handling.
     */
    @Override
    public void onPlaybackStateChange(JalnorioMediaPlayer mp) {
        LogUtil.e("DGF", "onPlaybackStateChange == " + mp.getPlaybackState());
        if (mPrepareFailed != null) {
            if (mp.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PrepareError) {
                mPrepareFailed.setVisibility(View.VISIBLE);
            } else {
                mPrepareFailed.setVisibility(View.GONE);
            }
        }

        if (mp.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Prepared) {
            if (mPlayer != null) {
                String[] qualityLevels = mPlayer.getQualityLevels();
                int mCurrentDefinationPosition = mPlayer.getCurrentQuality();
                // A throwaway list is passed here; the call is made for the labels it appends to
                // listResult, which matchResult uses on the next line. It assumes
                // getCurrentQuality returns a valid index into qualityLevels.
                initDefinatinos(qualityLevels, new ArrayList<Map<String, String>>(), "DEFINITION");
                if (qualityLevels != null) {
                    String currentDefinition = matchResult(listResult, qualityLevels[mCurrentDefinationPosition]);
                    if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringData(getActivity(), "json_big_speed", ""))) {
                        mTvRatio.setText(SharedPreferencesUtil.getStringData(getActivity(), "json_big_speed", "") + "X");
                    } else {
                        mTvRatio.setText("1.0X");
                    }
                    mTvResolution.setText(currentDefinition);
                }
                if (timeInterface != null) {
                    timeInterface.getJsonTimeTotal(mPlayer.getDuration());
                }
            }

            if (this.mQualityLevel != null) {
                // The older quality button is shown only when there are at least two levels to
                // choose from.
                if (mp.getQualityLevels() != null && mp.getQualityLevels().length >= 2) {
                    this.mQualityLevel.setText(mp.getQualityLevels()[mp.getCurrentQuality()]);
                    this.mQualityLevel.setVisibility(View.VISIBLE);
                } else {
                    this.mQualityLevel.setVisibility(View.GONE);
                }
            }

            if (mPlayWhenReady) {
                mp.start();
            }

        }
        if (mp.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PlaybackCompleted) {
            if (complete != null) {
                complete.complete(mPlayer.getCurrentPosition(), mPlayer.getDuration());
            }
        }

        if (mp.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING) {
            if (complete != null) {
                complete.play();
            }
        }
        if (mp.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Paused) {

            if (complete != null) {
                complete.pause();
            }
        }
        // The loading view and the one-second buffering loop follow Buffering and Preparing. On
        // Prepared, JsonPlayComplete.prepared receives whether the last seek was an end seek.
        if (mLoadingView != null) {
            if (mp.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering || mp.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing) {
                mLoadingView.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessage(BUFFERING_MESSAGE);
            } else {
                mLoadingView.setVisibility(View.GONE);
                mHandler.removeMessages(BUFFERING_MESSAGE);
                if (complete != null) {
                    if (mp.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Prepared) {
                        complete.prepared(isComplete);
                    }
                }
            }
        }
        updateBackGroundView();
        setProgress();

        updatePausePlay();
        updateShouldAllowNetworkLoading();
        // Re-applies the background rule, so a player that becomes ready while the fragment is
        // paused is paused again.
        this.updatePausedOrPlay();
    }

    /**
     * Covers the surface while there is no usable frame: no video size, Idle or Preparing. With no
     * player at all the cover is hidden.
     */
    public void updateBackGroundView() {
        if (mBackGroundView != null) {
            if (mPlayer != null && (mPlayer.getVideoWidth() <= 0 || mPlayer.getVideoHeight() <= 0 || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Idle || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing)) {
                mBackGroundView.setVisibility(View.VISIBLE);
            } else {
                mBackGroundView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Size changes can come before or after layout changes, so both paths run adjustVideoSize.
     */
    @Override
    public void onVideoSizeChanged(JalnorioMediaPlayer mp) {
        //如果媒体开始准备了, 则更新一下背景
        updateBackGroundView();
        //调整视频尺寸
        adjustVideoSize();
    }

    @Override
    public void onSubtitle(JalnorioMediaPlayer mp, String subtitle) {
        if (!BaseConstants.isInPip) {
            mSubtitle.setText(subtitle);
        } else {
            mSubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * Empty here, but it is called after each state change and whenever the controller is shown,
     * so a subclass can override it to refresh the play/pause icon.
     */
    public void updatePausePlay() {
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        adjustVideoSize();
    }

    /**
     * While buffering, shows the download speed from getSpeedStr, unless the source is a segmented
     * download runner that is not Running, where plain buffering text is shown. While preparing,
     * loading text is shown instead.
     */
    public void updateBufferingUI() {
        if (this.mDownloadSpeed != null && this.mPlayer != null && this.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering) {
            Object dataSource = this.mPlayer.getDataSource();
            if (dataSource instanceof JalnorioSegDownloadTaskRunner && ((JalnorioSegDownloadTaskRunner) dataSource).getDownloadState() != DownloadState.Running) {
                this.mDownloadSpeed.setText("正在缓冲...");
            } else {
                this.mDownloadSpeed.setText(String.format("正在缓冲...%s", getSpeedStr(this.mPlayer.getDownloadSpeed())));
            }
        }
        if (this.mDownloadSpeed != null && this.mPlayer != null && this.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing) {
            this.mDownloadSpeed.setText("正在加载...");
        }
    }

    /**
     * Going to the background pauses a playing video, unless PiP is active, where it keeps
     * playing. Either way the player is marked to resume. On return, a marked resume clears the
     * mark, closes PiP by clicking its close button, and restarts the player.
     */
    public void updatePausedOrPlay() {
        if (mPaused) {
            if (pausePlayWhenOnPaused) {
                if (mPlayer != null && mPlayer.isPlaying()) {
                    if (!BaseConstants.isInPip) {
                        mPlayer.pause();
                    } else {
                        mPlayer.start();
                    }
                    should_start_when_resume = true;
                }
            }
        } else {
            if (should_start_when_resume) {
                should_start_when_resume = false;
                if (BaseConstants.isInPip) {
                    PIPWindowManager.getInstance().getIvClose().performClick();
                }
                if (mPlayer != null) {
                    mPlayer.start();
                }
            }
        }
    }

    /**
     * Clears mPaused before updatePausedOrPlay, so the resume branch runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPaused = false;
        this.updatePausedOrPlay();


    }

    /**
     * The record is saved before mPaused is set, so the listener sees the position before any
     * pause below.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoRecordListener != null) {
            videoRecordListener.saveRecord();
        }
        mPaused = true;
        updatePausedOrPlay();
    }


    public void setVideoRecordListener(JalnorioVideoRecordListener videoRecordListener) {
        this.videoRecordListener = videoRecordListener;
    }

    /**
     * Handles the PiP skip and pause buttons, the speed and quality popups, and the back button.
     * PiP skips move 5 s and are clamped to the ends. For example, at 118,000 of 120,000 ms,
     * forward seeks to 120,000.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pip_forward) {
            if (mPlayer.getCurrentPosition() + 5000 >= mPlayer.getDuration()) {
                mPlayer.seekTo(mPlayer.getDuration());
            } else {
                mPlayer.seekTo(mPlayer.getCurrentPosition() + 5000);
            }
        } else if (view.getId() == R.id.pip_pause) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                iv_pip_pause.setImageResource(R.mipmap.pip_play);
            } else {
                mPlayer.start();
                iv_pip_pause.setImageResource(R.mipmap.pip_pause);
            }
        } else if (view.getId() == R.id.pip_rewind) {
            if (mPlayer.getCurrentPosition() > 5000) {
                mPlayer.seekTo(mPlayer.getCurrentPosition() - 5000);
            } else {
                mPlayer.seekTo(0L);
            }
        } else if (view.getId() == R.id.speed) {
            choicePlaySpeedPopwindow();
            showMediaController();
        } else if (view.getId() == R.id.view_definition) {
            choiceDefinitionPopWindow();
            showMediaController();
        } else if (view.getId() == R.id.back_to) {
            if (BaseConstants.isZHKT || BaseConstants.isZHKS) {
                if (getActivity() != null) {
                    Bundle bundle = new Bundle();
                    Tools.getInstance().listener.onController(20024, bundle);
                }
            }
            if (isFullScreen()) {
                if (BaseConstants.isHorizontalScreen) {
                    Bundle bundle = new Bundle();
                    Tools.getInstance().listener.onController(20022, bundle);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ll_control_title_view.setVisibility(View.INVISIBLE);
                    updateFullScreen();
                }
            } else {
                ScreenManager.pullScreen();
            }
        } else if (view.getId() == R.id.tv_ratio) {
            choicePlaySpeedPopwindow_new();
            showMediaController();
        } else if (view.getId() == R.id.tv_resolution) {
            choiceDefinitionPopWindow_new();
            showMediaController();
        }
    }

    /***********************************public method******************************************/

    private TextView mTvRatio;
    private TextView mTvResolution;
    /**
     * Shared by both quality popups; each popup rebinds it when it opens.
     */
    private ListView listView;
    private PopupWindow menu_definition_window_new;
    /**
     * Re-entry guards: each is true while its popup is open and cleared by the popup's dismiss
     * listener.
     */
    boolean isShowSpeed_new = false;
    boolean isShowDefinition_new = false;
    /**
     * containBase is set once a level named "原画" has been seen. baseBelongHD records that the "原画"
     * level was offered as "高清" rather than "超清". Both are fields, so they keep their values
     * across calls.
     */
    boolean containBase = false;
    boolean baseBelongHD = false;
    /**
     * Quality labels appended by initDefinatinos, one for each level (null for levels that have no
     * label). matchResult and matchResult1 read it to decide how "原画" is grouped.
     */
    List<String> listResult = new ArrayList<>();

    /**
     * Shows the grouped quality labels in a full-height popup at the top end. Choosing a label
     * saves it, maps it back to a player level with matchResult1, and switches quality. The open
     * flag stops a second popup from opening while one is showing.
     */
    public void choiceDefinitionPopWindow_new() {
        if (isShowDefinition_new)
            return;
        List<Map<String, String>> listData = new ArrayList<>();
        View view = View.inflate(getActivity(), R.layout.listview_menu, null);
        String[] qualityLevels = null;
        if (mPlayer != null)
            qualityLevels = mPlayer.getQualityLevels();
        initDefinatinos(qualityLevels, listData, "DEFINITION");
        // 绑定 Adapter
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), listData, R.layout.item_text_view, new String[]{"DEFINITION"}, new int[]{R.id.onlytextview});
        listView = view.findViewById(R.id.list_menu);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView text = view.findViewById(R.id.onlytextview);
                // A theme color is used only in the "#RRGGBB" form, starting with '#' and 7
                // characters long; anything else falls back to the theme_color resource.
                if (themeColor.startsWith("#") && themeColor.length() == 7) {
                    text.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                } else {
                    text.setTextColor(getResources().getColor(R.color.theme_color));
                }
                SharedPreferencesUtil.saveStringData(getActivity(),"json_currentDefination",listData.get(position).get("DEFINITION"));
                menu_definition_window_new.dismiss();
                setmQuality(matchResult1(listResult, listData.get(position).get("DEFINITION"),mPlayer.getQualityLevels()), listData.get(position).get("DEFINITION"));

            }
        });
        // Highlighting waits for a post so the list rows exist. The saved label is found by map
        // equality, and getChildAt assumes the row is among the visible children.
        listView.post(new Runnable() {
            @Override
            public void run() {
                String currentG = null;
                if (mPlayer != null) {
                    String[] qualityLevels = mPlayer.getQualityLevels();
                    currentG = SharedPreferencesUtil.getStringData(getActivity(),"json_currentDefination","高清");
                }


                if (!TextUtils.isEmpty(currentG)) {
                    Map map = new HashMap();
                    map.put("DEFINITION", currentG);
                    int index = listData.indexOf(map);
                    if (index >= 0) {
                        View view = listView.getChildAt(index);
                        TextView mOnlyTextView = view.findViewById(R.id.onlytextview);
                        if (themeColor.startsWith("#") && themeColor.length() == 7) {
                            mOnlyTextView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        } else {
                            mOnlyTextView.setTextColor(getResources().getColor(R.color.theme_color));
                        }
                    }
                }
            }
        });
        int width = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
        menu_definition_window_new = new PopupWindow(view, width, ViewGroup.LayoutParams.MATCH_PARENT);
        menu_definition_window_new.setClippingEnabled(false);
        menu_definition_window_new.setOutsideTouchable(true);
        menu_definition_window_new.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
        menu_definition_window_new.setBackgroundDrawable(new BitmapDrawable());
        menu_definition_window_new.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.listview_menu, null), Gravity.TOP | Gravity.END, 0, 0);
        // Focusability is set after the popup is shown, and immersive flags are reapplied because
        // opening the popup can bring the system bars back.
        menu_definition_window_new.setFocusable(true);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        isShowDefinition_new = true;
        menu_definition_window_new.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowDefinition_new = false;
            }
        });
    }

    /**
     * Turns raw level names into user-facing labels, without duplicates or empty labels, and
     * appends every mapped result to listResult. Fewer than two levels adds no per-level labels.
     * For example, on a first call with {"240P","原画"}: "240P" gives "流畅"; "原画" gives null because
     * containBase is only set after its lookup. Then "高清" is added and baseBelongHD is set, so the
     * list is [流畅, 高清].
     */
    private void initDefinatinos(String[] mCurrentDefinatinos, List<Map<String, String>> listData, String key) {
        if (mCurrentDefinatinos != null && mCurrentDefinatinos.length >= 2) {
            for (int i = 0; i < mCurrentDefinatinos.length; i++) {
                Map map = new HashMap();
                String result = matchResult(listResult,mCurrentDefinatinos[i]);
                map.put(key, result);
                if (!TextUtils.isEmpty(result)) {
                    if (!listData.contains(map)) {
                        listData.add(map);
                    }
                }
                if (listResult!=null)
                listResult.add(result);
                if (TextUtils.equals(mCurrentDefinatinos[i] , "原画")){
                    containBase = true;
                }
            }
        }
        // listResult is null only after onDestroy, and then no fallback label is added.
        if (listResult == null)
            return;
        // When "原画" is present but has no label yet, it is offered as "高清" if that label is
        // missing, or as "超清" when "高清" exists without "超清".
        if (!listResult.contains("高清") && containBase) {
            Map map = new HashMap();
            map.put(key, "高清");
            listData.add(map);
            baseBelongHD = true;
        } else if (listResult.contains("高清") && !listResult.contains("超清") && (containBase) && !baseBelongHD){
            Map map = new HashMap();
            map.put(key, "超清");
            listData.add(map);
            baseBelongHD = false;
        }

    }

    /**
     * Maps a level name to a label: "240P"/"144P" give "流畅"; "480P"/"360P" give "高清", as does "原画"
     * when containBase is set and no "超清" has been recorded; "720P", or "原画" with containBase,
     * give "超清". Anything else gives null.
     */
    private String matchResult(List<String> listResult,String data) {
        String result = null;

        if (TextUtils.equals("240P", data) || (TextUtils.equals("144P", data))) {//240p,144P
            result = "流畅";
        } else if (TextUtils.equals("480P", data) || (TextUtils.equals("360P", data))||(listResult!=null&&!listResult.contains("超清")&&containBase&&TextUtils.equals("原画", data))) {
            result = "高清";
        }else if (TextUtils.equals("720P", data)|| (containBase&&TextUtils.equals("原画", data))) {
            result = "超清";
        }


        return result;
    }

    /**
     * Reverse of matchResult: picks a level name for the label, then returns the last index
     * holding that name, or 0 if none matches. For example, levels {"240P","480P","720P"} with
     * label "超清" and no "原画" give index 2. "流畅" prefers "240P" over "144P".
     */
    private int matchResult1(List<String> listResult,String data,String[] mCurrentDefinatinos) {
        int result = 0;
        String mData = null;
        //"高清", "超清","流畅"
        if (TextUtils.equals("流畅", data)) {//240p,144P
            if (Arrays.asList(mCurrentDefinatinos).contains("240P")) {
                mData = "240P";
            } else if (Arrays.asList(mCurrentDefinatinos).contains("144P")) {
                mData = "144P";
            }
        } else if (TextUtils.equals("高清", data)) {
            // "高清" points to "480P" or "360P" when "超清" is already taken or there is no "原画";
            // otherwise "高清" stands for "原画".
            if (listResult.contains("超清") || (!containBase)) {
                if (Arrays.asList(mCurrentDefinatinos).contains("480P")) {
                    mData = "480P";
                }else if (Arrays.asList(mCurrentDefinatinos).contains("360P")){
                    mData = "360P";
                }

            }else {
                mData = "原画";//高清中原画
            }
        }else if (TextUtils.equals("超清", data)){
            if (!containBase){
                if (Arrays.asList(mCurrentDefinatinos).contains("720P")) {
                    mData = "720P";
                }
            }else {
                mData = "原画";//超清中原画
            }
        }
        for (int i = 0; i < mCurrentDefinatinos.length; i++) {
            if (TextUtils.equals(mData,mCurrentDefinatinos[i])){
                result = i;
            }
        }
        return result;
    }

    /**
     * Looks up a label directly in an array of labels rather than level names, and returns the
     * last equal index, or 0 when the label is absent or unrecognized.
     */
    private int matchResult2(List<String> listResult,String data,String[] mCurrentDefinatinos) {
        int result = 0;
        String mData = "流畅";
        //"高清", "超清","流畅"
        if (TextUtils.equals("流畅", data)) {//240p,144P
            if (Arrays.asList(mCurrentDefinatinos).contains("流畅")) {
                mData = "流畅";
            } else if (Arrays.asList(mCurrentDefinatinos).contains("流畅")) {
                mData = "流畅";
            } else {
                mData = null;
            }
        } else if (TextUtils.equals("高清", data)) {
            if (listResult.contains("超清") || (!containBase)) {
                if (Arrays.asList(mCurrentDefinatinos).contains("高清")) {
                    mData = "高清";
                }else if (Arrays.asList(mCurrentDefinatinos).contains("高清")){
                    mData = "高清";
                }else {
                    mData = null;
                }
            }else {
                mData = "超清";//高清中原画
            }
        }else if (TextUtils.equals("超清", data)){
            if (!containBase){
                if (Arrays.asList(mCurrentDefinatinos).contains("超清")) {
                    mData = "超清";
                }else {
                    mData = null;
                }
            }else {
                mData = "超清";//超清中原画
            }
        }else {
            mData = null;
        }
        for (int i = 0; i < mCurrentDefinatinos.length; i++) {
            if (TextUtils.equals(mData,mCurrentDefinatinos[i])){
                result = i;
            }
        }
        return result;
    }

    /**
     * Lists the configured speeds, or five defaults if none were set, in a right-side popup. Each
     * entry must parse as a double. Choosing one saves it as text, for example "1.25", applies the
     * rate and sets the label to "1.25X".
     */
    public void choicePlaySpeedPopwindow_new() {
        if (isShowSpeed_new) {
            return;
        } else {
            if (doubleSpeed == null || doubleSpeed.length < 1) {
                doubleSpeed = new String[5];
                doubleSpeed[0] = "0.8";
                doubleSpeed[1] = "1.0";
                doubleSpeed[2] = "1.25";
                doubleSpeed[3] = "1.5";
                doubleSpeed[4] = "2.0";
            }
            Double[] speeds = new Double[doubleSpeed.length];
            for (int i = 0; i < doubleSpeed.length; i++) {
                speeds[i] = Double.valueOf(doubleSpeed[i]);
            }


            List<Map<String, Object>> listData = new ArrayList<>();
            View view = View.inflate(getActivity(), R.layout.speed_list_menu, null);
            for (int i = 0; i < speeds.length; i++) {
                Map map = new HashMap();
                map.put("SPEED", speeds[i]);
                listData.add(map);
            }
            // 绑定 Adapter
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), listData, R.layout.item_speed_textview, new String[]{"SPEED"}, new int[]{R.id.onlytextview_speed});
            speed_list_view = view.findViewById(R.id.list_menu_speed);
            speed_list_view.setAdapter(adapter);
            speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    speedPosition = position;
                    TextView text = view.findViewById(R.id.onlytextview_speed);
                    TextView X = view.findViewById(R.id.tv_x);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        text.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        X.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        text.setTextColor(getResources().getColor(R.color.theme_color));
                        X.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                    menu_window_new.dismiss();
                    SharedPreferencesUtil.saveStringData(getActivity(),"json_big_speed", listData.get(position).get("SPEED")+"");
                    setPlayBackRate((Double) listData.get(position).get("SPEED"), listData.get(position).get("SPEED") + "X");
                }
            });
            // The saved speed is parsed back into a Double, so it equals the list entry. For
            // example, saved "1.0" matches the entry 1.0. A speed not in the list leaves every row
            // plain.
            speed_list_view.post(new Runnable() {
                @Override
                public void run() {
                    String currentSpeed = SharedPreferencesUtil.getStringData(getActivity(),"json_big_speed","");
                    double savedSpeed;
                    if (!TextUtils.isEmpty(currentSpeed)) {
                        savedSpeed = Double.parseDouble(SharedPreferencesUtil.getStringData(getActivity(),"json_big_speed",""));
                    }else
                        savedSpeed = speeds[speedPosition];
                    Map map = new HashMap();
                    map.put("SPEED", savedSpeed);
                    int index = listData.indexOf(map);
                    // 保存的倍速不在列表中时不做高亮
                    if (index < 0) {
                        return;
                    }
                    View view = speed_list_view.getChildAt(index);
                    TextView mOnlyTextView_speed = view.findViewById(R.id.onlytextview_speed);
                    TextView speedXLabel = view.findViewById(R.id.tv_x);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        mOnlyTextView_speed.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        speedXLabel.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        mOnlyTextView_speed.setTextColor(getResources().getColor(R.color.theme_color));
                        speedXLabel.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                }
            });
            int width = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            menu_window_new = new PopupWindow(view, width, ViewGroup.LayoutParams.MATCH_PARENT);
            menu_window_new.setClippingEnabled(false);
            menu_window_new.setOutsideTouchable(true);
            menu_window_new.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
            menu_window_new.setBackgroundDrawable(new BitmapDrawable());
            menu_window_new.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.speed_list_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            menu_window_new.setFocusable(true);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            isShowSpeed_new = true;
            menu_window_new.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    isShowSpeed_new = false;

                }
            });
        }
    }
    /**
     * Index of the last speed chosen, used as the highlight fallback when no speed has been saved.
     */
    int speedPosition = 0;
    /**
     * Switches to the player level at position, shows txt as the resolution label and re-shows the
     * controller. The label branches all make the same call.
     */
    private void setmQuality(int position,String txt) {
        if (this.mPlayer != null) {
            if (txt.equals("高清")){
                this.mPlayer.setCurrentQuality(position, true);

            }else if(txt.equals("超清")){
                this.mPlayer.setCurrentQuality(position, true);
            }else{
                this.mPlayer.setCurrentQuality(position, true);
            }
            setResolutionText(txt);
            showMediaController();
        }
    }

    private void setPlayBackRate(double rate, String speedText) {
        if (this.mPlayer != null) {
            this.mPlayer.setPlayBackRate(rate);
            setSpeedText(speedText);
        }
    }

    public void setResolutionText(String Resolution) {
        if (this.mTvResolution != null) {
            this.mTvResolution.setText(Resolution);
        }
    }

    public void setSpeedText(String Speed) {
        if (this.mTvRatio != null) {
            this.mTvRatio.setText(Speed);
        }
    }

    /**
     * Closes only the new-style speed and quality popups; the older AnimationWindow menus close on
     * the controller timeout instead.
     */
    public void dismissPopWindow() {
        if (menu_window_new != null)
            menu_window_new.dismiss();
        if (menu_definition_window_new != null)
            menu_definition_window_new.dismiss();
    }

    /**
     * Re-entry guards for the older dropdown menus, cleared by their dismiss listeners.
     */
    boolean isShowSpeed = false;
    boolean isShowDefinition = false;
    private PopupWindow menu_window_new;
    private AnimationWindow menu_window, menu_definition_window;
    private ListView speed_list_view;

    private void setmQuality(int i) {
        if (this.mPlayer != null) {
            this.mPlayer.setCurrentQuality(i, true);
            showMediaController();
        }
    }

    /**
     * Older quality menu that lists the raw level names under the quality button. List positions
     * match player level indexes one to one, so a click passes its position straight to
     * setmQuality.
     */
    public void choiceDefinitionPopWindow() {
        if (isShowDefinition) {
            return;
        } else {

            List<Map<String, String>> listData = new ArrayList<>();
            View view = View.inflate(getActivity(), R.layout.listview_menu, null);
            String[] qualityLevels = null;
            if (mPlayer != null)
                qualityLevels = mPlayer.getQualityLevels();
            if (qualityLevels != null && qualityLevels.length >= 2) {
                for (int i = 0; i < qualityLevels.length; i++) {
                    Map map = new HashMap();
                    map.put("DEFINITION", qualityLevels[i]);
                    listData.add(map);
                }
            }
            // 绑定 Adapter
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), listData, R.layout.item_text_view, new String[]{"DEFINITION"}, new int[]{R.id.onlytextview});
            listView = view.findViewById(R.id.list_menu);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    menu_definition_window.dismiss();
                    setmQuality(position);
                    btn_view_defination.setText(listData.get(position).get("DEFINITION"));
                }
            });

            menu_definition_window = new AnimationWindow(view, getActivity());
            menu_definition_window.showAsDropDown(btn_view_defination);
            isShowDefinition = true;
            menu_definition_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowDefinition = false;
                }
            });
        }
    }

    /**
     * Older speed menu with six fixed rates shown under the speed button. The map stores boxed
     * Doubles, which is why the click handler's cast succeeds.
     */
    public void choicePlaySpeedPopwindow() {
        if (isShowSpeed) {
            return;
        } else {
            double[] speeds = new double[]{0.25, 1, 1.5, 2, 2.5, 3};
            List<Map<String, Object>> listData = new ArrayList<>();
            View view = View.inflate(getActivity(), R.layout.speed_list_menu, null);
            for (int i = 0; i < 6; i++) {
                Map map = new HashMap();
                map.put("SPEED", speeds[i]);
                listData.add(map);
            }
            // 绑定 Adapter
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), listData, R.layout.item_speed_textview, new String[]{"SPEED"}, new int[]{R.id.onlytextview_speed});
            speed_list_view = view.findViewById(R.id.list_menu_speed);
            speed_list_view.setAdapter(adapter);
            speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    menu_window.dismiss();
                    mPlayer.setPlayBackRate((Double) listData.get(position).get("SPEED"));
                    btn_speed.setText(listData.get(position).get("SPEED") + "X");
                }
            });
            menu_window = new AnimationWindow(view, getActivity());
            menu_window.showAsDropDown(btn_speed);
            isShowSpeed = true;
            menu_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowSpeed = false;
                }
            });
        }
    }


    /**
     * While true, surface swipes and double taps are ignored, only the lock button is shown, and
     * rotation to portrait is refused.
     */
    private boolean screenIsLock = false;

    /**
     * Treats a tap within 500 ms of the last recorded tap as a double tap. A double tap does not
     * update the stored time, so a third quick tap also counts. The time is static, so it is
     * shared by every instance. Taps at 0 and 300 ms give true; a gap of 0 ms gives false.
     */
    public static boolean isFastDoubleClick() {
        long cutTime = System.currentTimeMillis();
        long betweenTime = cutTime - lastClickTime;
        if (0 < betweenTime && betweenTime < 500) {
            return true;
        }
        lastClickTime = cutTime;
        return false;

    }

    private static long lastClickTime;
    /**
     * Minimum movement in pixels on an axis before a move event counts as a swipe in that
     * direction.
     */
    private int threshHold = 54;

    /**
     * 手势上下滑动改变音量
     */
    public void changeVolumeSlide(float percent) {
        // Adds the swipe's share of the maximum volume to volume_changed and applies it only once
        // it passes one whole step. For example, with a maximum of 15, percent 0.05 adds 0.75 and
        // nothing changes; a second 0.05 reaches 1.5, so the volume rises by one and the bar shows
        // (current + 1.5) * 100 / 15.
        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);          //获取当前音量
        volume_changed += percent * mMaxVolume;
        int progress = (int) ((current_volume + volume_changed) * 100 / mMaxVolume);
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        if (Math.abs(volume_changed) > 1) {
            int volume = (int) volume_changed + current_volume;
            vol_frame.setVisibility(View.VISIBLE);
            vol_pb.setVisibility(View.VISIBLE);
            // The applied volume is clamped to 0..max. At the bottom the bar shows 1 rather than
            // 0.
            if (volume > mMaxVolume) {
                volume = mMaxVolume;
                vol_pb.setProgress(100);
            } else if (volume < 0) {
                volume = 0;
                vol_pb.setProgress(1);
            } else {
                vol_pb.setProgress(progress);
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            volume_changed = 0;
        }
    }

    /**
     * 手势上下滑动改变亮度
     */
    public void changeBrightnessSlide(float percent) {
        // Changes only this window's brightness. An unset value of -1 counts as 0.5. The result is
        // clamped to 0.01..1, so the screen never goes fully black. For example, 0.5 plus 0.03
        // gives 0.53 and the bar shows 53.
        Activity mActivity = getActivity();
        current_brightness = mActivity.getWindow().getAttributes().screenBrightness;
        if (current_brightness == -1) {
            current_brightness = 0.5f;//未设置亮度时按一半处理
        }
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.screenBrightness = current_brightness + percent;
        int progress = (int) (params.screenBrightness * 100);
        light_frame.setVisibility(View.VISIBLE);
        light_pb.setVisibility(View.VISIBLE);
        if (params.screenBrightness > 1) {
            params.screenBrightness = 1f;
            light_pb.setProgress(100);
        } else if (params.screenBrightness < 0.01f) {
            params.screenBrightness = 0.01f;
            light_pb.setProgress(1);
        } else {
            light_pb.setMax(100);
            light_pb.setProgress(progress);
        }
        mActivity.getWindow().setAttributes(params);

    }

    //手指抬起时隐藏音量和亮度提示
    public void hideAutoImage() {
        // Runs on finger up and hides every volume and brightness indicator.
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
     * The fragment registers itself for none of these events; these stubs only satisfy the
     * interfaces. The real callbacks go to timeInterface and saveRecordInterface.
     */
    @Override
    public void getTimeTotal(long time) {

    }

    @Override
    public void trackSeekBar(SeekBar seekBar, long duration) {

    }

    @Override
    public void progressChanged(SeekBar seekBar, long duration, boolean user) {

    }

    @Override
    public void afterTrackSeekbar(SeekBar seekBar, long duration) {

    }

    @Override
    public void getSFPTimeTotal(long time) {

    }

    @Override
    public void getJsonTimeTotal(long time) {

    }

    /**
     * Receives the duration with getJsonTimeTotal each time the player is prepared.
     */
    MCTimeInterface timeInterface;

    public void setTimeInterface(MCTimeInterface myInterface) {
        this.timeInterface = myInterface;
    }

    /**
     * Receives the seek bar's start, change and end events from mSeekListener.
     */
    public void setSaveRecordInterface(SaveRecordInterface saveRecordInterface) {
        this.saveRecordInterface = saveRecordInterface;
    }

    /**
     * Turns surface touches into gestures: tap toggles the controller, double tap toggles
     * playback, horizontal swipe seeks, and vertical swipe sets volume on the right half or
     * brightness on the left. X and Y are scaled by 200, so one pixel of horizontal travel is 200
     * ms of seek. For example, a 30 px swipe right moves the target 6,000 ms later.
     */
    private class SurfaceTouchListener implements View.OnTouchListener {
        boolean moved;
        float startX;
        float startY;
        float stopX;
        float stopY;
        float fStartX;
        float downX;
        float downY;
        long downPosition;
        //拖动进度的起始点
        long start_pos;
        //拖动后的起到点
        long new_pos;
        //  x 是否进行拖动
        boolean x_scroll_start;

        /**
         * Stores the passed fragment in the outer class's fragment field.
         */
        SurfaceTouchListener(JalnorioJsonPlayPlayerFragment fragment) {
            JalnorioJsonPlayPlayerFragment.this.fragment = fragment;

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // In PiP the surface handles no gestures, and returning false leaves the touch to
            // other handlers.
            if (BaseConstants.isInPip) {
                return false;
            }

            float x = event.getX();
            float y = event.getY();
            LogUtil.d("======onTouch====x + y", x + "---------" + y);
            if (mPlayer == null) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int xx = (int) event.getX();
                    int yy = (int) event.getY();
                    LogUtil.d("====onTouch====X + Y", xx + "---------" + yy);
                    mLastMotionX = xx;
                    mLastMotionY = yy;
                    // Each touch raises the LargestTime high-water mark to the current position
                    // before any seek is judged.
                    if (mPlayer.getCurrentPosition() >= BaseConstants.LargestTime) {
                        BaseConstants.LargestTime = mPlayer.getCurrentPosition();
                    }
                    //判断双击的事件
                    if (isFastDoubleClick()) {
                        if (mPlayer != null && !screenIsLock) {
                            if (callBack != null) {
                                callBack.nowifi();
                            }
                            if (mPlayer.isPlaying()) {
                                BaseConstants.isPaused = true;
                                mPlayer.pause();
                            } else {
                                BaseConstants.isPaused = false;
                                mPlayer.start();
                            }
                            return true;
                        }
                    } else if (mMediaControllerView != null && mPlayer != null) {
                        if (mMediaControllerView.getVisibility() == View.VISIBLE) {
                            hideMediaController();
                        } else {
                            showMediaController();
                        }
                    }
                    // Start points are stored in the ×200 scale, and start_pos is the position
                    // that the swipe offset is added to.
                    exitTime = System.currentTimeMillis();
                    fStartX = event.getX() * 200;
                    startX = event.getX() * 200;
                    startY = event.getY() * 200;
                    start_pos = mPlayer.getCurrentPosition();
                    x_scroll_start = false;
                    downX = event.getX() * 200;
                    downY = event.getY() * 200;
                    downPosition = mPlayer.getCurrentPosition();
                    moved = false;
                    break;
                case MotionEvent.ACTION_UP:
                    //触控屏幕结束的时候
                    isTouchMoving = false;
                    hideAutoImage();
                    mLastMotionX = 0;
                    mLastMotionY = 0;

                    stopX = event.getX() * 200;
                    stopY = event.getY() * 200;
                    // The seek is committed only if a horizontal scroll began and moved at least
                    // 1000 scaled units (5 px). The target is clamped to 0..duration, then limited
                    // by LargestTime the same way as the seek bar. The committed seconds are sent
                    // to SetStartTime and become the next segment start.
                    if (x_scroll_start && Math.abs(stopX - startX) >= 1000) {
                        new_pos = (long) Math.min(mPlayer.getDuration(), Math.max(0, start_pos + stopX - startX));
                        if (!BaseConstants.dragControl && new_pos >= BaseConstants.LargestTime && !BaseConstants.isDownloadScreen) {
                            if (fl_left != null || fl_right != null) {
                                fl_left.setVisibility(View.INVISIBLE);
                                fl_right.setVisibility(View.INVISIBLE);
                            }
                            seekTo((int) BaseConstants.LargestTime);
                            new_pos = BaseConstants.LargestTime;
                            if (isFullScreen()) {
                                CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动哦~", true);
                            } else {
                                CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动哦~", false);
                            }
                            return false;
                        }
                        seekTo((int) new_pos);
                        seekTime = String.valueOf(new_pos / 1000);
                        if (setStartTime != null) {
                            setStartTime.setStartTime(seekTime);
                        }
                        if (mSeekToHandler != null)
                            mSeekToHandler.afterSeekTo((int) new_pos);
                    }
                    if (fl_left != null || fl_right != null) {
                        fl_left.setVisibility(View.INVISIBLE);
                        fl_right.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // When locked, move events are ignored, but the touch is still consumed.
                    if (!screenIsLock) {
                        float deltaX = x - mLastMotionX;
                        float deltaY = y - mLastMotionY;
                        float absDeltaX = Math.abs(deltaX);
                        float absDeltaY = Math.abs(deltaY);

                        int swipeDirection;

                        // The direction is chosen from movement since the last point that counted.
                        // If neither axis passes 54 px, the method returns before updating that
                        // point, so small moves add up until one axis passes.
                        if (absDeltaX > threshHold && absDeltaY > threshHold) {// 斜滑，取斜率
                            if (absDeltaX < absDeltaY) {
                                swipeDirection = 1;
                            } else {
                                swipeDirection = 0;
                            }
                        } else if (absDeltaX < threshHold && absDeltaY > threshHold) {// 竖直滑动
                            swipeDirection = 1;
                        } else if (absDeltaX > threshHold && absDeltaY < threshHold) {// 水平滑动
                            swipeDirection = 0;
                        } else {
                            return true;
                        }

                        if (swipeDirection == 0) {

                            //左右滑动
                            isTouchMoving = true;
                            //  视频快进和快退的起始点是当前初始点加之滑动得到的距离
                            stopX = event.getX() * 200;
                            stopY = event.getY() * 200;
                            // Seeking starts only after 300 scaled units (1.5 px) of travel from
                            // the start point, and only if the travel from the start is more
                            // horizontal than vertical.
                            if (!x_scroll_start && (Math.abs(stopX - startX) >= 300) && (Math.abs(stopX - startX) > Math.abs(stopY - startY))) {
                                if (mSurfaceView != null) {
                                    x_scroll_start = true;
                                }
                            }
                            if (x_scroll_start) {
                                // The preview target is start position plus scaled travel, clamped
                                // to the video. Left or right is judged against the previous event
                                // (fStartX), not the start point.
                                new_pos = (long) Math.min(mPlayer.getDuration(), Math.max(0, start_pos + stopX - startX));
                                //  当当前滑动位置大于上次的位置时判定为向右滑动，否则为向左
                                if (stopX > fStartX) {
                                    if (fl_right != null && mSurfaceView != null) {
                                        fl_right.setVisibility(View.VISIBLE);
                                        fl_left.setVisibility(View.INVISIBLE);
                                        tv_right.setText(stringForTime((int) new_pos) + "/" + stringForTime((int) mPlayer.getDuration()));
                                    }
                                } else {
                                    if (fl_left != null && mSurfaceView != null) {
                                        fl_left.setVisibility(View.VISIBLE);
                                        fl_right.setVisibility(View.INVISIBLE);
                                        tv_left.setText(stringForTime((int) new_pos) + "/" + stringForTime((int) mPlayer.getDuration()));
                                    }
                                }
                                showMediaController();
                            }
                            fStartX = event.getX() * 200;
                        } else {
                            if (Math.abs(deltaY) > 10) {
                                int windowWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth(); //获取手机屏幕的宽度（像素）
                                // The distance is scaled by 0.001 and negated so that an upward
                                // swipe raises the level. For example, 60 px up gives deltaY -60
                                // and a change of +0.06.
                                float percent = deltaY * 0.001f;
                                if (x > (windowWidth / 2)) {    //当手指在屏幕的右半部上下滑动时，调用方法设置音量
                                    changeVolumeSlide(-percent);
                                } else {
                                    changeBrightnessSlide(-percent);    //手指在屏幕的左半边上下滑动时，调方法设置亮度
                                }
                            }
                        }
                        mLastMotionX = x;
                        mLastMotionY = y;
                    }
                    break;

            }
            return true;
        }
    }

    /*******************************OrientationHelper.OnOrientationChangeListener***************************************/
    private int mOrientation = 0;

    /**
     * Maps sensor angles to orientation requests, but only when system auto-rotate is on. A
     * missing setting does not stop it. Only bands near 0, 90 and 270 degrees act, and angles
     * between them change nothing. A bucket is applied once until the angle leaves it, and a
     * bucket is not reapplied while the app's requested orientation disagrees with the device
     * still sitting in its old bucket, such as after a full-screen button press.
     */
    @Override
    public void onOrientationChanged(int newOrientation) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        //判断是否禁用方向监听
        try {
            if (Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 0) {
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        int old = this.mOrientation;
        if (-1 == newOrientation) {
            this.mOrientation = -1;
            return;
        } else if (newOrientation > 350 || newOrientation < 10) {
            // Keeps the device, still held upright, from undoing a landscape switch the app itself
            // requested.
            if (this.mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && old == 0) {
                return;
            }
            if (this.mOrientation == 0) {
                return;
            }
            this.mOrientation = 0;
            //竖屏
            onOrientationPortrait(mActivity);
        } else if (newOrientation > 80 && newOrientation < 100) {
            if (this.mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && old == 90) {
                return;
            }
            if (this.mOrientation == 90) {
                return;
            }
            this.mOrientation = 90;
            //反向横屏
            onOrientationReverseLandscape(mActivity);
        } else if (newOrientation > 260 && newOrientation < 280) {
            if (this.mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && old == 270) {
                return;
            }
            if (this.mOrientation == 270) {
                return;
            }
            this.mOrientation = 270;
            //横屏
            onOrientationLandscape(mActivity);
        }
    }

    /**
     * The three hooks only request an orientation; the layout follows through
     * onConfigurationChanged. Subclasses can override them.
     */
    protected void onOrientationLandscape(Activity mActivity) {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    protected void onOrientationReverseLandscape(Activity mActivity) {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    /**
     * A locked screen stays in landscape even when the device is turned upright.
     */
    protected void onOrientationPortrait(Activity mActivity) {
        if (screenIsLock) {
            return;
        }
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    /******************************************end********************************************/

    public void setSetStartTimeListener(SetStartTime setStartTime) {
        // The listener receives the new start in whole seconds as text after a surface swipe
        // commits a seek.
        this.setStartTime = setStartTime;
    }

    /**
     * Called from onPause before the fragment marks itself paused.
     */
    public interface JalnorioVideoRecordListener {
        void saveRecord();
    }

    /**
     * Called at the start of onConfigurationChanged, before the controller layout is refitted.
     */
    public interface ChangeOri {
        void changeOri();
    }


    /**
     * Called after a seek bar or swipe seek is committed, with the final millisecond target, which
     * is the clamped value when the seek was limited.
     */
    public interface SeekToHandler {
        public void afterSeekTo(int msec);
    }


    /**
     * isFullScreen chooses the controller layout in updateFullScreen, and toggleFullScreen is
     * called by the full-screen button before that layout is refreshed.
     */
    public interface FullScreenHandler {
        boolean isFullScreen();

        void toggleFullScreen();
    }

    public void setCompleteListener(JsonPlayComplete complete) {
        this.complete = complete;
    }

    /**
     * complete gets position and duration on PlaybackCompleted, play and pause follow the matching
     * states, and prepared gets whether the last seek was an end seek.
     */
    public interface JsonPlayComplete {
        void complete(long currentPosition, long duration);

        void pause();

        void play();

        void prepared(boolean isFinish);
    }

    public interface SetStartTime {
        void setStartTime(String seekTime);
    }

    /**
     * Notified once for each controller element shown or hidden, so one show or hide can cause up
     * to three calls.
     */
    public interface ControllerViewHideShowListener {
        void onShowMediaController();

        void onHideMediaController();
    }

    public void setNoWifiCallBack(NoWifiCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Called on a surface double tap, before playback is toggled.
     */
    public interface NoWifiCallBack {
        void nowifi();
    }
}
