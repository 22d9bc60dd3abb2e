/*
 * Runs an MP4 player inside a Fragment. It inflates a layout around a CustomVideoView and wires
 * the play/pause, seek bar, full-screen, back and lock buttons. Touches on the video become
 * control toggles, double-tap play/pause, horizontal seek scrubbing and vertical volume or
 * brightness changes. A MessageHandler on the main thread drives the periodic progress refresh,
 * the delayed hiding of the controls and the network-speed text; the speed timer that is given
 * this handler starts in onCreate. An optional peer instance set with setBindVideo mirrors
 * play/pause, seeks and full-screen toggles. onCreateView must run before setVideoPath, start and
 * the other playback methods, because those use views found in initViews.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer.videotitle;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.CustomVideoView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.MediaLineModel;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.wtyvideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.wtyvideoplayerkit.utils.NetSpeed;
import com.jalnorio.wtyvideoplayerkit.utils.NetSpeedTimer;
import com.jalnorio.wtyvideoplayerkit.utils.Tools;
import com.jalnorio.wtyvideoplayerkit.widget.VerticalProgressBar;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class JalnorioMediaPlayerMP4FragmentTitle extends Fragment implements MCTimeInterface,
        View.OnClickListener, SaveRecordInterface {

    public static String title;
    private static final String CLEAR_URL = "CLEAR_URL";
    private TextView mEndTime;
    public SetStartTime setStartTime;
    /**
     * While true, taps only reveal the lock button, double taps do not toggle playback and move
     * gestures are ignored. The lock button flips it.
     */
    private boolean screenIsLock = false;
    private TextView mNetwork_speed;
    /**
     * Assigned by the GestureTouchListener constructor to the instance passed in, which initViews
     * passes as this.
     */
    JalnorioMediaPlayerMP4FragmentTitle fragment;
    /**
     * Static, so isFastDoubleClick measures the interval across every instance of this fragment.
     */
    private static long lastClickTime;
    // 最外层根布局
    private FrameLayout mRootView;
    /**
     * 视频的SurfaceView
     */
    private CustomVideoView mSurfaceView;
    /**
     * 视频缓冲进度
     */
    private TextView mDownloadSpeed, mNetworkInfo;
    /**
     * Cover image over the video. It is shown after stop, completion or an error, and hidden once
     * playback starts. setBackGroup casts it to ImageView.
     */
    private View mBackGroundView = null;
    /**
     * Time of the last single tap on the video. A down event within 500 ms of it counts as a
     * double tap.
     */
    private long exitTime = 0;

    // tv_network_speed      网络流量

    // 加载视频的View
    private ImageView mIvLock_screen;
    private LinearLayout mLock_screen;
    private View mLoadingView;
    /**
     * Created and started in onCreate and stopped in onDestroy or release. It is given mHandler,
     * whose MESSAGE_UPDATE_NET_SPEED case writes the message text into mNetwork_speed.
     */
    private NetSpeedTimer mNetSpeedTimer;
    /**
     * When set, MESSAGE_SHOW_PROGRESS keeps rescheduling itself every second and passes the
     * current position here, even while the controls are hidden.
     */
    private BufferingUpdateHandler mBufferingUpdateHandler;
    private SeekToHandler mSeekToHandler;
    /**
     * 视频暂停播放的View，同时包括播放控制按钮部分
     */
    private View mMediaControllerView;
    private ImageButton mPlayPauseButton;
    private ProgressBar mProgress;
    private TextView mCurrentTime;
    private ImageButton mFullScreen, mPlayNext;
    /**
     * Title bar holding the back button and the course title. showMediaController makes it visible
     * only in landscape.
     */
    private View ll_control_title_view;
    private ImageView iv_back_new;
    private TextView tv_course_title;
    private FullScreenHandler mFullScreenHandler;
    private ControllerViewHideShowListener mControllerViewHideShowHandler;
    /**
     * Receives the total duration in ms once the video is prepared.
     */
    MCTimeInterface timeInterface;
    // video time data
    private StringBuilder mFormatBuilder;
    /**
     * Writes into mFormatBuilder. stringForTime clears the builder before each format so the
     * results don't pile up.
     */
    private Formatter mFormatter;
    // handler
    private MessageHandler mHandler;
    // touch event
    private float mLastMotionX;
    /**
     * Last touch point used by ACTION_MOVE to compute deltas. It is updated only after a move
     * resolves to horizontal or vertical, so small moves add up until they pass threshHold.
     */
    private float mLastMotionY;
    // video player config param
    private AudioManager mAudioManager;
    /**
     * Maximum sound
     */
    private int mMaxVolume;
    private FrameLayout fl_left, fl_right;
    private TextView tv_left, tv_right;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. setProgress returns early while
     * it is set, so the periodic refresh does not move the thumb away from the user's finger.
     */
    private boolean mDragging;
    /**
     * Flag flipped by toggleFullScreen. It is separate from the real orientation that
     * isFullScreen_ and fullScreenOrNot read.
     */
    private boolean isFullScreen;
    /**
     * Overlay that draws watched segments. The seek listener appends MediaLineModel ranges to its
     * drawRecordList and then calls update.
     */
    private AnnProgress progressPaint;
    /**
     * Start of the current watched segment in seconds, held as a string. onProgressChanged parses
     * it with Long.parseLong, so it must hold digits only.
     */
    private String seekTime;
    private int parentViewId;
    /**
     * Set by a horizontal swipe and cleared by the next onProgressChanged. That one update then
     * skips segment recording and the progressChanged callback.
     */
    private boolean isTouchMoving;
    /**
     * When false, showMediaController returns at once and the gesture listener consumes touches
     * without acting on them.
     */
    private boolean isControlShow = true;
    private boolean isShowNextButton = false;
    /**
     * Optional peer player. It mirrors this one's play/pause, seek-bar and swipe seeks, and
     * full-screen toggles.
     */
    private JalnorioMediaPlayerMP4FragmentTitle bindVideo;
    /**
     * When true, touches on the video move the whole player inside its RelativeLayout parent
     * instead of controlling playback.
     */
    private boolean isCanDrag = false;
    /**
     * Set by start and cleared by stop. On an error it chooses between showing a toast and
     * disabling the controls.
     */
    private boolean isStart = false;
    private VerticalProgressBar verProgress;
    /*
     * VIEW
     */
    private FrameLayout light_frame;
    private ProgressBar light_pb;
    private FrameLayout vol_frame;
    private ProgressBar vol_pb;
    private ImageView iv_vol_min, iv_vol_change, iv_vol_max;
    /**
     * Both hold -1 until the first slide. Each slide then re-reads the live volume or window
     * brightness.
     */
    private int current_volume = -1;
    private float current_brightness = -1;
    /**
     * Fractional volume steps carried across move events. They are applied and reset once their
     * size exceeds one step.
     */
    private float volume_changed = 0;//记录音量变化值
    private String THE_TAG = "com.jalnorio.wtyvideoplayerkit.fragment.MediaAndWebFragment";
    /**
     * Distance in pixels that a move must exceed on an axis before it counts as a horizontal or
     * vertical gesture.
     */
    private int threshHold = 54;
    SaveRecordInterface saveRecordInterface;
    Mp4PlayComplete complete;
    private boolean mPlayWhenReady = true;
    private boolean mOnlyUseWifi = true;
    public NoWifiCallBack callBack;
    /**
     * Records that onPause, not the user, stopped playback, so onResume restarts only a video that
     * was playing.
     */
    private boolean mPausedOnLifecycle = false;

    @Override
    public void onPause() {
        super.onPause();
        // Only a playing video is paused here, so a video the user had paused stays paused after
        // resume.
        if (mSurfaceView != null && mSurfaceView.isPlaying()) {
            mSurfaceView.pause();
            mPausedOnLifecycle = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSurfaceView != null && mPausedOnLifecycle) {
            mPausedOnLifecycle = false;
            mSurfaceView.start();
        }
    }


    /**
     * On rotation the title bar is hidden either way. INVISIBLE in landscape keeps its space,
     * while GONE in portrait collapses it. showMediaController reveals it again in landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (fullScreenOrNot()) {
            ll_control_title_view.setVisibility(View.INVISIBLE);
        } else {
            ll_control_title_view.setVisibility(View.GONE);
        }
    }

    /**
     * True in landscape. It reads the orientation through the Context that ContextUtils returns
     * for the activity.
     */
    public boolean fullScreenOrNot() {
        return ContextUtils.getContext(getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before onCreateView, because both the speed timer below and the views
        // wired in initViews post to this handler.
        mHandler = new MessageHandler(this);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // get max sound
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Highest index of the music stream, read once. Volume slides scale their fractions by it.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);


        // 定义一个过滤器
        IntentFilter mNetworkStateIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        // The timer is given mHandler with a delay of 1000 and a period of 2000, and it starts at
        // once.
        mNetSpeedTimer = new NetSpeedTimer(getActivity(), new NetSpeed(), mHandler)
                .setDelayTime(1000)
                .setPeriodTime(2000);
        mNetSpeedTimer.startSpeedTimer();
    }

    @Override
    public void onDestroy() {
        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }
        // Clearing every pending message stops the self-rescheduling progress loop and any delayed
        // hide from reaching views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // video control api
    public int getCurrentPosition() {
        // Position in ms from the video view. Like the other playback methods, it needs initViews
        // to have run.
        return mSurfaceView.getCurrentPosition();
    }

    public boolean isPlaying() {
        return mSurfaceView.isPlaying();
    }

    // interface for video control
    public void setFullScreenHandler(FullScreenHandler mFullScreenHandler) {
        this.mFullScreenHandler = mFullScreenHandler;
    }

    public void setSeekToHandler(SeekToHandler mSeekToHandler) {
        this.mSeekToHandler = mSeekToHandler;
    }

    public boolean isOnlyUseWifi() {
        return mOnlyUseWifi;
    }

    public boolean isAutoStart() {
        return mPlayWhenReady;
    }

    public void setAutoStart(boolean mPlayWhenReady) {
        this.mPlayWhenReady = mPlayWhenReady;
    }

    public void setControllerViewHideShowListener(ControllerViewHideShowListener mControllerViewHideShowHandler) {
        this.mControllerViewHideShowHandler = mControllerViewHideShowHandler;
    }

    /**
     * Returns true when called again within 500 ms of the last accepted call. A fast call does not
     * move lastClickTime, so calls at 1000, 1300 and 1700 ms return false, true and false. A zero
     * or negative interval counts as slow.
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

    // init
    public void initViews() {
        // Without an inflated root every view field stays null, so the method returns. Otherwise
        // it finds each view, installs all listeners and ends by hiding the controls.
        if (null == mRootView) {
            return;
        }

        mSurfaceView = mRootView.findViewById(R.id.surfaceView);
        /*****************   player view add start    ***********************/
        mNetwork_speed = mRootView.findViewById(R.id.tv_network_speed);
        mLock_screen = mRootView.findViewById(R.id.lock_screen);
        mIvLock_screen = mRootView.findViewById(R.id.iv_lock_screen);
        mLoadingView = mRootView.findViewById(R.id.loadingView);

        mDownloadSpeed = mRootView.findViewById(R.id.download_speed);
        mNetworkInfo = (TextView) mRootView.findViewById(R.id.network_info);
        mBackGroundView = mRootView.findViewById(R.id.backgroundView);

        mMediaControllerView = mRootView.findViewById(R.id.mediacontroller);

        // 底部控件栏
        mEndTime = mRootView.findViewById(R.id.mediacontroller_time_total);
        mCurrentTime = mRootView.findViewById(R.id.mediacontroller_time_current);
        mPlayPauseButton = mRootView.findViewById(R.id.mediacontroller_play_pause);
        mProgress = mRootView.findViewById(R.id.mediacontroller_seekbar);
        mFullScreen = mRootView.findViewById(R.id.mediacontroller_fullscreen);
        // Either flag turns on the global horizontal-screen mode. In that mode the full-screen
        // button is hidden.
        if (BaseConstants.isZHKT || BaseConstants.isZHKS) {
            BaseConstants.isHorizontalScreen = true;
        }
        if (BaseConstants.isHorizontalScreen) {
            mFullScreen.setVisibility(View.GONE);
        } else {
            mFullScreen.setVisibility(View.VISIBLE);
        }
        mPlayNext = (ImageButton) mRootView.findViewById(R.id.mediacontroller_play_next);


        ll_control_title_view = mRootView.findViewById(R.id.title_controll_view);
        iv_back_new = mRootView.findViewById(R.id.back_to);
        iv_back_new.setOnClickListener(this);
        tv_course_title = mRootView.findViewById(R.id.course_title);
        fl_left = mRootView.findViewById(R.id.left_frame);
        fl_right = (FrameLayout) mRootView.findViewById(R.id.right_frame);
        light_frame = mRootView.findViewById(R.id.light_frame);
        tv_left = mRootView.findViewById(R.id.left_tv);
        tv_right = (TextView) mRootView.findViewById(R.id.right_tv);
        progressPaint = mRootView.findViewById(R.id.progress);
        light_pb = mRootView.findViewById(R.id.light_pb);
        vol_frame = mRootView.findViewById(R.id.vol_frame);
        vol_pb = mRootView.findViewById(R.id.vol_pb);
        verProgress = mRootView.findViewById(R.id.ver_progress);
        // Taps, swipes and dragging on the video surface all go through this listener.
        mSurfaceView.setOnTouchListener(new GestureTouchListener(this));
        iv_vol_min = mRootView.findViewById(R.id.no_audio);
        iv_vol_change = (ImageView) mRootView.findViewById(R.id.change_audio);
        iv_vol_max = (ImageView) mRootView.findViewById(R.id.max_audio);

        /*****************  player view add end  ***********************/

        if (null != mMediaControllerView) {
            // Touches on the controller bar are consumed and only restart its 3000 ms hide timer.
            // They never reach the video gesture listener.
            mMediaControllerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showMediaController();
                    return true;
                }
            });
        }

        if (null != mPlayPauseButton) {
            mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles based on the live playing state. Resuming also hides the cover and
                    // clears VideoConfig.isPause.
                    if (mSurfaceView.isPlaying()) {
                        mSurfaceView.pause();
                    } else {
                        mSurfaceView.start();
                        mBackGroundView.setVisibility(View.GONE);
                        VideoConfig.isPause = false;
                    }
                    // The peer toggles based on its own state, not this player's, so two players
                    // in different states both flip.
                    if (bindVideo != null) {
                        if (bindVideo.getVideoView().isPlaying()) {
                            bindVideo.getVideoView().pause();
                        } else {
                            bindVideo.getVideoView().start();
                            bindVideo.mBackGroundView.setVisibility(View.GONE);
                        }
                    }
                    showMediaController();
                }
            });
        }

        if (null != mProgress) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // The bar runs from 0 to 1000. setProgress and the seek listener convert with position
            // * 1000 / duration and back.
            mProgress.setMax(1000);

        }

        if (null != mFullScreen) {
            mFullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // In landscape, rotate to portrait unless BaseConstants.isZHKS or isZHKT is
                    // set; otherwise request landscape.
                    if (isFullScreen_() && !BaseConstants.isZHKS && !BaseConstants.isZHKT) {
                        ((Activity) ContextUtils.getContext(getActivity())).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        ((Activity) ContextUtils.getContext(getActivity())).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    if (bindVideo != null) {
                        bindVideo.toggleFullScreen();
                    }
                    // toggleFullScreen flips isFullScreen whichever orientation was requested, so
                    // the flag follows button presses rather than the actual orientation.
                    toggleFullScreen();
                    hideMediaController();
                }
            });
        }

        // important!!! When video is ready, view setting.
        mSurfaceView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The host gets the duration in ms as soon as preparation completes.
                if (null != timeInterface) {
                    timeInterface.getTimeTotal(mSurfaceView.getDuration());
                }
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.INVISIBLE);
                // Same level that updatePausePlay sets while the video plays.
                mPlayPauseButton.getBackground().setLevel(1);//1,暂停播放

                // what is Buffer Update, then call it
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {

                        // Each buffering update first shows the spinner, except in offline
                        // picture-in-picture mode. It then hides the spinner again when buffering
                        // is ahead of playback.
                        if (null != mLoadingView) {
                            if (BaseConstants.isInOfflinePip) {
                                mLoadingView.setVisibility(View.GONE);
                            } else {
                                mLoadingView.setVisibility(View.VISIBLE);
                            }
                        }

                        int dura = mSurfaceView.getDuration();
                        int current = mSurfaceView.getCurrentPosition();
                        if (dura != 0) {
                            // Compares playback as a percentage with the buffered percentage. At
                            // 30000 of 120000 ms playback is at 25, so a buffered 40 hides the
                            // spinner while 20 leaves it. The 100L keeps the product in long.
                            if (current * 100L / dura < percent) {
                                if (null != mLoadingView) {
                                    mLoadingView.setVisibility(View.GONE);
                                }
                            }

                        }
                    }
                });

                // A finished seek always clears the spinner that buffering updates may have shown.
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        mLoadingView.setVisibility(View.GONE);

                    }
                });
                if (complete != null) {
                    complete.prepared();
                }
            }
        });

        /**
         * 播放、暂停监听
         */
        mSurfaceView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
            @Override
            public void onPlay() {
                if (complete != null) {
                    complete.play();
                }

            }

            @Override
            public void onPause() {
                if (complete != null) {
                    complete.pause();
                }

            }
        });

        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        mSurfaceView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Before start has run, the seek bar and play/pause are disabled instead of
                // showing a toast. setVideoPath re-enables play/pause and start re-enables the
                // seek bar.
                if (isStart) {
                    Toast.makeText(getActivity(), "该视频不能播放！", Toast.LENGTH_SHORT).show();
                } else {
                    mProgress.setEnabled(false);
                    mPlayPauseButton.setEnabled(false);
                }
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.VISIBLE);
                return true;
            }
        });

        mSurfaceView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                // The host receives the position and duration in ms at the moment playback
                // completes.
                if (complete != null) {
                    complete.complete(mSurfaceView.getCurrentPosition(), mSurfaceView.getDuration());
                }
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                mBackGroundView.setVisibility(View.VISIBLE);
            }
        });
        // Each tap flips screenIsLock. Locking hides both bars, which leaves the lock button
        // showing, and then hides everything 3000 ms later. Unlocking shows the controls again.
        mLock_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenIsLock) {
                    screenIsLock = !screenIsLock;
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
                    showMediaController();
                } else {
                    screenIsLock = !screenIsLock;
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_lock));
                    hideControllerAndTile();
                    mHandler.sendEmptyMessageDelayed(MessageHandler.MESSAGE_HIDE_MEDIA_CONTROL, 3000);
                }

            }
        });
        // The controls start hidden, and the first tap reveals them.
        hideMediaController();
    }

    /**
     * Unlike hideMediaController, this uses GONE and leaves the lock button and system bars alone.
     * It notifies the listener once for each bar it actually hides, so the callback can fire
     * twice.
     */
    public void hideControllerAndTile() {
        if (mMediaControllerView != null && mMediaControllerView.getVisibility() != View.GONE) {
            mMediaControllerView.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null)
                mControllerViewHideShowHandler.onHideMediaController();
        }
        if (ll_control_title_view != null && ll_control_title_view.getVisibility() != View.GONE) {
            ll_control_title_view.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null)
                mControllerViewHideShowHandler.onHideMediaController();
        }

    }

    public void setSetStartTimeListener(SetStartTime setStartTime) {
        this.setStartTime = setStartTime;
    }

    /**
     * Inflates with attachToRoot false and wires the views at once, so every view-dependent method
     * works only after this has run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (FrameLayout) inflater.inflate(R.layout.mp4_player, container, false);
        initViews();
        return mRootView;
    }

    // 指定时间播放视频
    public void setSeekTime(String time) {
        // Expects whole seconds as digits. onProgressChanged multiplies the value by 1000 to get
        // the start of a watched segment in ms.
        seekTime = time;
    }

    /**
     * Has no effect until initViews has found the title view.
     */
    public void setTitle(String title) {
        if (tv_course_title != null) {
            tv_course_title.setText(title);
        }
    }

    public void setTimeInterface(MCTimeInterface timeInterface) {
        this.timeInterface = timeInterface;
    }

    /**************    user view        *****************/
    public void setSaveRecordInterface(SaveRecordInterface saveRecordInterface) {
        this.saveRecordInterface = saveRecordInterface;
    }

    /**
     * The MCTimeInterface and SaveRecordInterface methods are empty on this class. Events go
     * instead to the separately set timeInterface and saveRecordInterface.
     */
    @Override
    public void getTimeTotal(long timeTotle) {

    }

    @Override
    public void getSFPTimeTotal(long timeTotle) {
    }

    @Override
    public void getJsonTimeTotal(long timeTotle) {
    }

    @Override
    public void progressChanged(SeekBar seekBar, long timeDuration, boolean fromUser) {
    }

    @Override
    public void trackSeekBar(SeekBar seekBar, long timeDuration) {
    }

    @Override
    public void afterTrackSeekbar(SeekBar seekBar, long timeDuration) {
    }
    /**************    user end  *****************/

    /***********==================  player   ============= ******/

    public void updateControlView(boolean isFullScreen) {

        // Changing the background resource resets its drawable level. The level is read first and
        // restored at the end, so the play or pause icon survives the restyle.
        int level = mPlayPauseButton.getBackground().getLevel();
        //  1 播放   0 暂停
        android.view.ViewGroup.LayoutParams params = mMediaControllerView.getLayoutParams();
        if (isFullScreen) {
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_big_level);
            mFullScreen.setImageResource(R.drawable.restore_new);

            // Full screen uses the 60 dp bar and may show the next button. The small layout uses
            // 50 dp and always hides that button.
            params.height = (int) getActivity().getResources().getDimension(R.dimen.player_60_dp);
            if (isShowNextButton) {
                mPlayNext.setVisibility(View.VISIBLE);
            }
        } else {
            ll_control_title_view.setVisibility(View.GONE);
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_small_level);
            mFullScreen.setImageResource(R.drawable.fullscreen_new);

            params.height = (int) getActivity().getResources().getDimension(R.dimen.player_50_dp);
            mPlayNext.setVisibility(View.GONE);

            // Leaving full screen sets layout flags without hiding the navigation or status bars,
            // replacing the immersive flags that hideMediaController sets.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }
        mMediaControllerView.setLayoutParams(params);
        mPlayPauseButton.getBackground().setLevel(level);

    }

    public void updatePausePlay() {
        if (mSurfaceView.isPlaying()) {
            mPlayPauseButton.getBackground().setLevel(1);
        } else {
            mPlayPauseButton.getBackground().setLevel(0);
        }
    }

    /**
     * Formats ms as HH:MM:SS after truncating to whole seconds. For example, 3725400 ms gives 3725
     * s, which is 01:02:05. Hours do not wrap, so 100 hours prints as 100:00:00.
     */
    private String stringForTime(long timeMs) {
        int totalSeconds = (int) timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * Returns the position in ms, or 0 when there is no view or a drag is running. For example,
     * 45000 of 180000 ms sets the bar to 1000 * 45000 / 180000 = 250. A duration of 0 or less
     * leaves the bar untouched.
     */
    private long setProgress() {
        if (mSurfaceView == null || mDragging) {
            return 0;
        }
        long position = mSurfaceView.getCurrentPosition();
        long duration = mSurfaceView.getDuration();

        if (mProgress != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            }
        }
        if (mEndTime != null) {
            mEndTime.setVisibility(View.VISIBLE);
        }
        mEndTime.setText(stringForTime(duration));
        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime(position));
        return position;
    }

    /**
     * INVISIBLE keeps the layout from shifting. When the isFullScreen flag is set, the system bars
     * are also hidden with sticky immersive mode.
     */
    public void hideMediaController() {
        if (null != mMediaControllerView) {
            mMediaControllerView.setVisibility(View.INVISIBLE);
        }
        if (null != ll_control_title_view) {
            ll_control_title_view.setVisibility(View.GONE);
        }
        if (null != mLock_screen) {
            mLock_screen.setVisibility(View.INVISIBLE);
        }

        if (isFullScreen()) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }


    }

    /**
     * When locked, only the lock button appears, and it gets its own 3000 ms hide.
     */
    public void showMediaController() {

        if (!screenIsLock) {
            showMediaController(3000);
        } else {
            if (null != mLock_screen) {
                mLock_screen.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(MessageHandler.MESSAGE_HIDE_MEDIA_CONTROL, 3000);
            }
        }
    }

    public boolean mediaControlIsShow() {
        if (mMediaControllerView == null) {
            return false;
        } else {
            return mMediaControllerView.getVisibility() == View.VISIBLE;
        }
    }

    /**
     * When unlocked it goes through showMediaController_InoffLine, whose body is the same as
     * showMediaController(int).
     */
    public void showMediaController_InOffLine() {
        if (!screenIsLock) {
            showMediaController_InoffLine(3000);
        } else {
            if (null != mLock_screen) {
                mLock_screen.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(MessageHandler.MESSAGE_HIDE_MEDIA_CONTROL, 3000);
            }
        }
    }

    /**
     * Any pending hide is removed first, so repeated taps extend the visible time. A timeout of 0
     * leaves the controls up until something else hides them. The title bar and lock button appear
     * only in landscape.
     */
    public void showMediaController(int timeout) {
        if (!isControlShow) {
            return;
        }
        if (null != mMediaControllerView) {
            mMediaControllerView.setVisibility(View.VISIBLE);
        }

        if (null != ll_control_title_view && fullScreenOrNot()) {
            ll_control_title_view.setVisibility(View.VISIBLE);
        }
        if (null != mLock_screen && fullScreenOrNot()) {
            mLock_screen.setVisibility(View.VISIBLE);
        }

        setProgress();
        updatePausePlay();

        mHandler.removeMessages(MessageHandler.MESSAGE_HIDE_MEDIA_CONTROL);
        // Starts the progress refresh loop in MessageHandler.
        mHandler.sendEmptyMessage(MessageHandler.MESSAGE_SHOW_PROGRESS);
        if (timeout != 0) {
            mHandler.sendEmptyMessageDelayed(MessageHandler.MESSAGE_HIDE_MEDIA_CONTROL, timeout);

        }
    }

    public void showMediaController_InoffLine(int timeout) {
        if (!isControlShow) {
            return;
        }
        if (null != mMediaControllerView) {
            mMediaControllerView.setVisibility(View.VISIBLE);
        }

        if (null != ll_control_title_view && fullScreenOrNot()) {
            ll_control_title_view.setVisibility(View.VISIBLE);
        }
        if (null != mLock_screen && fullScreenOrNot()) {
            mLock_screen.setVisibility(View.VISIBLE);
        }

        setProgress();
        updatePausePlay();

        mHandler.removeMessages(MessageHandler.MESSAGE_HIDE_MEDIA_CONTROL);
        mHandler.sendEmptyMessage(MessageHandler.MESSAGE_SHOW_PROGRESS);
        if (timeout != 0) {
            mHandler.sendEmptyMessageDelayed(MessageHandler.MESSAGE_HIDE_MEDIA_CONTROL, timeout);

        }
    }

    /**
     * With isZHKT or isZHKS set, the activity finishes first, and the later branches still run. In
     * full screen, horizontal-screen mode passes 20022 to the Tools listener; otherwise it rotates
     * to portrait and toggles both players. Outside full screen it calls ScreenManager.pullScreen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_to) {
            if ((BaseConstants.isZHKT || BaseConstants.isZHKS) && getActivity() != null) {
                getActivity().finish();
            }
            if (isFullScreen) {
                if (BaseConstants.isHorizontalScreen) {
                    Tools.getInstance().listener.onController(20022, new Bundle());
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (bindVideo != null) {
                        bindVideo.toggleFullScreen();
                    }
                    toggleFullScreen();
                }
            } else {
                ScreenManager.pullScreen();
            }
        }
    }


    /**
     * Bar progress runs from 0 to 1000. Each callback converts it back to ms with duration *
     * progress / 1000.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Showing the controls posts MESSAGE_SHOW_PROGRESS, and setting mDragging and removing
            // that message stops the refresh loop during the drag. The 3000 ms hide set by
            // showMediaController stays pending.
            showMediaController();
            mDragging = true;
            mHandler.removeMessages(MessageHandler.MESSAGE_SHOW_PROGRESS);

            if (saveRecordInterface != null) {
                saveRecordInterface.trackSeekBar(bar, mSurfaceView.getDuration());
            }
            Log.e("MP4player", "移动前进度" + mSurfaceView.getDuration() * bar.getProgress() / 1000L);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            Log.e("onProgressChangded", "(onProgressChanged:115)-->>" + bar.getWidth());
            if (fullScreenOrNot()) {
                progressPaint.setBarWidth(bar.getWidth());
            } else {
                progressPaint.setBarWidth(bar.getWidth());
            }

            long durations = mSurfaceView.getDuration();

            // For example, progress 250 on a 180000 ms video gives 45000 ms.
            long newposition = durations * bar.getProgress() / 1000L;
            Log.e("MP4player", "移动中进度" + newposition);
            MediaLineModel model = new MediaLineModel();
            // Moves by the user only keep the controls visible. Updates from setProgress extend
            // the watched overlay instead.
            if (fromuser) {
                showMediaController();
            } else {
                // Records a segment from seekTime, times 1000 for ms, to the current position. A
                // position of 0 resets the start to "0" instead of adding an empty segment.
                if (seekTime != null && !isTouchMoving) {
                    model.startIndex = Long.parseLong(seekTime) * 1000;//开始时间
                    model.endIndex = newposition;//结束时间
                    model.duration = durations;//总时长
                    if (model.endIndex != 0) {
                        progressPaint.drawRecordList.add(model);
                    } else {
                        seekTime = "0";
                    }
                    progressPaint.update();
                }
            }

            if (saveRecordInterface != null) {
                if (!isTouchMoving) {
                    saveRecordInterface.progressChanged(bar, mSurfaceView.getDuration(), fromuser);
                }
            }
            // Clearing the flag here means a swipe suppresses at most one progress update.
            isTouchMoving = false;
            if (mCurrentTime != null)
                mCurrentTime.setText(stringForTime((int) newposition));
        }

        // Seeks this player and any peer and tells the seek handler. It then hides the swipe hints
        // and restarts the watched segment at the new point, stored in whole seconds, so 45600 ms
        // becomes "45". A zero-length segment marks the seek point.
        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            long durations = mSurfaceView.getDuration();

            long newposition = durations * bar.getProgress() / 1000L;
            Log.e("MP4player", "移动完成进度" + newposition);
            seekTo((int) newposition);
            if (mSeekToHandler != null) {
                mSeekToHandler.afterSeekTo((int) newposition);
            }
            if (bindVideo != null) {
                bindVideo.seekTo((int) newposition);
            }
            if (fl_left != null || fl_right != null) {
                fl_left.setVisibility(View.GONE);
                fl_right.setVisibility(View.GONE);
            }

            if (saveRecordInterface != null) {
                saveRecordInterface.afterTrackSeekbar(bar, mSurfaceView.getDuration());
            }
            seekTime = String.valueOf(newposition / 1000);

            progressPaint.drawRecordList.add(new MediaLineModel(newposition, newposition, durations));
            progressPaint.update();
        }
    };

    /**
     * Host callback for controller visibility. hideControllerAndTile calls onHideMediaController
     * for each bar it hides.
     */
    public interface ControllerViewHideShowListener {
        void onHideMediaController();

        void onShowMediaController();
    }

    /**
     * MESSAGE HANDLER
     */
    private class MessageHandler extends Handler {
        /**
         * Message codes handled below. REFRESH_RATE is both a code and, times 1000, its own repeat
         * delay in ms.
         */
        static final int MESSAGE_SHOW_PROGRESS = 2;
        static final int MESSAGE_HIDE_MEDIA_CONTROL = 3;
        static final int REFRESH_RATE = 1;
        static final int MESSAGE_UPDATE_NET_SPEED = 101010;

        /**
         * Weak reference to the fragment. handleMessage returns early once it has been cleared.
         */
        private final WeakReference<JalnorioMediaPlayerMP4FragmentTitle> video_fragment_ref;

        MessageHandler(JalnorioMediaPlayerMP4FragmentTitle frag) {
            video_fragment_ref = new WeakReference<JalnorioMediaPlayerMP4FragmentTitle>(frag);
        }

        @Override
        public void handleMessage(Message msg) {

            JalnorioMediaPlayerMP4FragmentTitle fragment = video_fragment_ref.get();
            if (video_fragment_ref.get() == null) {
                return;
            }
            long pos;
            switch (msg.what) {
                // Shows a fixed loading text and repeats every 1000 ms only while the loading view
                // is visible. Otherwise the loop ends.
                case REFRESH_RATE:
                    if (fragment.mDownloadSpeed != null)
                        fragment.mDownloadSpeed.setText("正在加载...");
                    if (fragment.mDownloadSpeed != null && fragment.mLoadingView != null && fragment.mLoadingView.getVisibility() == View.VISIBLE && fragment.mSurfaceView != null) {
                        sendEmptyMessageDelayed(REFRESH_RATE, REFRESH_RATE * 1000);
                    } else {
                        removeMessages(REFRESH_RATE);
                    }
                    break;
                // With a buffering handler, the position is reported and the refresh repeats every
                // 1000 ms even while hidden. Without one, it repeats only while the controller is
                // visible, timed to the next whole second: at 12340 ms the delay is 1000 - 340 =
                // 660 ms. Both paths stop while a drag is running.
                case MESSAGE_SHOW_PROGRESS:
                    pos = fragment.setProgress();
                    if (!fragment.mDragging && mBufferingUpdateHandler != null) {
                        mBufferingUpdateHandler.afterBufferingUpdate((int) pos);
                        msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000);
                    } else if (!fragment.mDragging && fragment.mMediaControllerView.getVisibility() == View.VISIBLE) {
                        msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                // Posted with a delay by the show methods and by the lock button.
                case MESSAGE_HIDE_MEDIA_CONTROL:
                    fragment.hideMediaController();
                    break;
                // msg.obj is cast to String and shown as the speed label.
                case MESSAGE_UPDATE_NET_SPEED:
                    String netSpeed = (String) msg.obj;
                    mNetwork_speed.setText(netSpeed);
                    break;
                default:
                    break;
            }
        }
    }

    public interface SetStartTime {
        void setStartTime(String time);
    }

    /**
     * ***************VIEW ACTION  ***********
     */
    public int getTimeTotal() {
        // Duration in ms, taken directly from the video view.
        return mSurfaceView.getDuration();
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Reports the real orientation instead of the isFullScreen flag, and returns false when the
     * fragment is detached from an activity.
     */
    public boolean isFullScreen_() {
        if (getActivity() == null) {
            return false;
        }
        int screenOritentation = getActivity().getResources().getConfiguration().orientation;
        return screenOritentation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    /**
     * Re-enables play/pause, which an error before start disables.
     */
    public void setVideoPath(String path) {
        mPlayPauseButton.setEnabled(true);
        mSurfaceView.setVideoPath(path);
    }

    public void seekTo(int p) {
        mSurfaceView.seekTo(p);
    }

    public void pause() {
        mSurfaceView.pause();
        mLoadingView.setVisibility(View.GONE);
    }

    public void resume() {
        mSurfaceView.resume();
    }

    /**
     * Marks playback as started, so later errors show a toast. It also re-enables the seek bar and
     * shows the spinner until buffering hides it, except in offline picture-in-picture mode.
     */
    public void start() {
        mProgress.setEnabled(true);

        isStart = true;
        if (BaseConstants.isInOfflinePip) {
            mLoadingView.setVisibility(View.GONE);
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        mSurfaceView.start();
    }

    /**
     * Clearing isStart means a later error disables the controls instead of showing a toast.
     */
    public void stop() {
        isStart = false;
        mSurfaceView.stopPlayback();
        // 显示背景图
        mBackGroundView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);

    }

    /**
     * Posting applies the bitmap on the UI thread, so callers on other threads can use this
     * method. mBackGroundView must be an ImageView.
     */
    public void setBackGroup(final Bitmap bm) {
        mBackGroundView.post(new Runnable() {
            @Override
            public void run() {
                ((ImageView) mBackGroundView).setImageBitmap(bm);
            }
        });
    }

    /**
     * Stops the progress loop, the pending hide, playback and the speed timer.
     */
    public void release() {
        mHandler.removeMessages(MessageHandler.MESSAGE_SHOW_PROGRESS);
        mHandler.removeMessages(MessageHandler.MESSAGE_HIDE_MEDIA_CONTROL);
        mSurfaceView.stopPlayback();

        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }
    }

    public VideoView getVideoView() {
        return mSurfaceView;
    }

    /**
     * Flips the flag, lets the host resize or move the player through mFullScreenHandler, and then
     * restyles the controls for the new state.
     */
    public void toggleFullScreen() {
        isFullScreen = !isFullScreen;
        if (null != mFullScreenHandler) {
            mFullScreenHandler.afterToggleFullScreen(this);
        }
        updateControlView(isFullScreen);
    }

    public interface FullScreenHandler {
        void afterToggleFullScreen(JalnorioMediaPlayerMP4FragmentTitle fragment);
    }

    public interface SeekToHandler {
        void afterSeekTo(int time);
    }

    /**
     * The value that MESSAGE_SHOW_PROGRESS passes in is the current position in ms.
     */
    public interface BufferingUpdateHandler {
        void afterBufferingUpdate(int percent);
    }

    public boolean isControlShow() {
        return isControlShow;
    }

    public void setControlShow(boolean controlShow) {
        isControlShow = controlShow;
    }

    public JalnorioMediaPlayerMP4FragmentTitle getBindVideo() {
        return bindVideo;
    }

    public boolean isCanDrag() {
        return isCanDrag;
    }

    public void setCanDrag(boolean canDrag) {
        isCanDrag = canDrag;
    }

    /**
     * Binding goes one way: this player drives the peer, and the peer drives this one only if it
     * is bound back.
     */
    public void setBindVideo(JalnorioMediaPlayerMP4FragmentTitle bindVideo) {
        this.bindVideo = bindVideo;
    }

    // get

    public ImageButton getPlayNext() {
        return mPlayNext;
    }

    public void setOnBufferingUpdate(BufferingUpdateHandler handler) {
        this.mBufferingUpdateHandler = handler;
    }


    /**
     * Matters only in full screen, where updateControlView then shows the next button.
     */
    public void setShowNextButton(boolean showNextButton) {
        isShowNextButton = showNextButton;
    }

    // parent id

    public int getParentViewId() {
        return parentViewId;
    }

    public void setParentViewId(int parentViewId) {
        this.parentViewId = parentViewId;
    }


    /**
     * *************** 右边屏幕滑动调节音量 **********
     */

    //设置音量
    public void changeVolumeSlide(float percent) {
        //获得系统的当前音量值
        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // percent is a fraction of the full range. It adds percent * mMaxVolume steps, and once
        // more than one step has built up the whole steps are applied and the rest dropped. With
        // mMaxVolume 15, 0.05 adds 0.75 with no change. A second 0.05 makes 1.5, so volume 7
        // becomes 8 and the bar shows 56.
        volume_changed += (percent * mMaxVolume);
        // The bar figure uses the fractional total and is clamped to 0..100. At the volume limits
        // the bar is forced to 100 or 1 instead.
        float value = (int) (((volume_changed + current_volume) * 100) / mMaxVolume);
        if (value > 100)
            value = 100;
        else if (value < 0)
            value = 0;
        // 变化值超过一
        if (Math.abs(volume_changed) > 1) {
            int vol = (int) volume_changed;
            // 目标音量
            int targetVolume = current_volume + vol;
            vol_frame.setVisibility(View.VISIBLE);
            vol_pb.setVisibility(View.VISIBLE);
            if (targetVolume > mMaxVolume) {
                targetVolume = mMaxVolume;
                vol_pb.setProgress(100);
            } else if (targetVolume < 0) {
                targetVolume = 0;
                vol_pb.setProgress(1);
            } else {
                vol_pb.setProgress((int) value);
            }
            // Flags of 0 set the stream volume without showing the system volume UI.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
            // 变化值清零
            volume_changed = 0;

        }
    }


    /**
     * *************** 左边屏幕滑动调节亮度  **********
     */

    //设置亮度
    public void changeBrightnessSlide(float percent) {
        // Window brightness runs from 0 to 1, or is -1 while it follows the system setting. The -1
        // case starts from 0.5.
        Activity activity = getActivity();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        //获得当前window亮度，（设置了亮度，则为修改后的值）；否则为系统亮度
        current_brightness = activity.getWindow().getAttributes().screenBrightness;
        if (current_brightness == -1)
            current_brightness = 0.5f;
        // The result is clamped to 0.01..1. For example, 0.5 + 0.05 shows 55 on the bar, while
        // 0.98 + 0.05 becomes 1 and shows 100.
        lp.screenBrightness = current_brightness + percent;
        int value = (int) (lp.screenBrightness * 100);
        light_frame.setVisibility(View.VISIBLE);
        light_pb.setVisibility(View.VISIBLE);
        if (lp.screenBrightness > 1) {
            lp.screenBrightness = 1f;
            light_pb.setProgress(100);
        } else if (lp.screenBrightness < 0.01f) {
            lp.screenBrightness = 0.01f;
            light_pb.setProgress(1);
        } else {
            light_pb.setMax(100);
            light_pb.setProgress(value);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Called on ACTION_UP, so the volume and brightness indicators disappear when the finger
     * lifts.
     */
    public void hideAutoImage() {
        iv_vol_max.setVisibility(View.INVISIBLE);
        iv_vol_change.setVisibility(View.INVISIBLE);
        iv_vol_min.setVisibility(View.INVISIBLE);
        verProgress.setVisibility(View.INVISIBLE);
        light_frame.setVisibility(View.INVISIBLE);
        light_pb.setVisibility(View.INVISIBLE);
        vol_frame.setVisibility(View.INVISIBLE);
        vol_pb.setVisibility(View.INVISIBLE);
    }

    /**
     * Touch listener for the video surface with three modes. It drags the whole player when
     * isCanDrag is set, ignores touches when the controls are disabled, and otherwise handles
     * taps, double taps, horizontal seeks and vertical volume or brightness changes.
     */
    class GestureTouchListener implements View.OnTouchListener {
        /**
         * Playback position in ms when the finger went down. Horizontal scrubbing is measured from
         * it.
         */
        long start_pos;
        long new_pos;
        /**
         * Offset from the finger to the root view's margins, so the player stays at the same spot
         * under the finger while dragged.
         */
        private int _xDelta;
        private int _yDelta;
        private int _x;
        private int _y;
        /**
         * Set once a horizontal move passes the scrub threshold. It is reset on each single-tap
         * ACTION_DOWN.
         */
        boolean x_scroll_start = false;
        /**
         * Coordinates are stored times 200, so a one-pixel difference equals 200 ms of seeking.
         */
        float startX;
        float stopX;
        float startY;
        float stopY;
        /**
         * Scaled x of the last scrub move. It decides whether the forward hint on the right or the
         * backward hint on the left shows.
         */
        float fStartX;

        GestureTouchListener(JalnorioMediaPlayerMP4FragmentTitle fragment) {
            JalnorioMediaPlayerMP4FragmentTitle.this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            float eventX = e.getX();
            float eventY = e.getY();

            // Drag mode consumes every touch. Moves under 20 px on both axes from the down point
            // are ignored, so a tap does not nudge the player. The root view's layout params must
            // be RelativeLayout ones.
            if (isCanDrag == true) {
                int x = (int) e.getRawX();
                int y = (int) e.getRawY();

                switch (e.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                        _x = x;
                        _y = y;
                        _xDelta = x - lParams.leftMargin;
                        _yDelta = y - lParams.topMargin;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(_x - x) > 20 || Math.abs(_y - y) > 20) {
                            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                            lParams.leftMargin = x - _xDelta;
                            lParams.topMargin = y - _yDelta;
                            lParams.rightMargin = 0 - lParams.width;
                            lParams.bottomMargin = 0 - lParams.height;
                            mRootView.setLayoutParams(lParams);
                        }
                        break;
                }
                mRootView.invalidate();
                return true;
            }

            if (!isControlShow) {
                return true;
            }

            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    int actionX = (int) e.getX();
                    int actionY = (int) e.getY();
                    mLastMotionX = actionX;
                    mLastMotionY = actionY;
                    // A second down within 500 ms of the last single tap, while unlocked, runs the
                    // callback and toggles play/pause. exitTime is not updated here, so the window
                    // stays tied to the single tap.
                    if (System.currentTimeMillis() - exitTime < 500 && mSurfaceView != null && !screenIsLock) {
                        if (callBack != null) {
                            callBack.nowifi();
                        }

                        if (mSurfaceView.isPlaying()) {
                            mSurfaceView.pause();
                        } else {
                            mSurfaceView.start();
                            VideoConfig.isPause = false;
                        }
                        showMediaController();
                    } else {
                        // A single tap records its time for double-tap detection and toggles the
                        // controls: if the controller or lock button is visible they hide,
                        // otherwise they show.
                        exitTime = System.currentTimeMillis();
                        // 控制按钮及标题的显示与消失
                        if (mMediaControllerView != null && mLock_screen != null) {
                            if (mSurfaceView != null) {
                                if (mMediaControllerView.getVisibility() == View.VISIBLE
                                        || mLock_screen.getVisibility() == View.VISIBLE) {
                                    hideMediaController();
                                } else {
                                    showMediaController();
                                }
                            }
                        }

                        // The scrub origin and its starting position are captured only on single
                        // taps.
                        startX = e.getX() * 200;
                        startY = e.getY() * 200;
                        start_pos = mSurfaceView.getCurrentPosition();
                        x_scroll_start = false;
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (screenIsLock) {
                        break;
                    }
                    // Deltas are measured from the last point that produced a gesture, not the
                    // previous event. Two moves of 30 px to the right add up to 60 px and then
                    // count as horizontal.
                    float deltaX = eventX - mLastMotionX;
                    float deltaY = eventY - mLastMotionY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    int HORIZONTAL = 0;
                    int VERTICAL = 1;
                    int NONE = 2;
                    int orientation = NONE;
                    // When both axes pass threshHold the larger wins. An axis exactly at 54 counts
                    // as not passing, and a move that passes on neither axis returns without
                    // updating the last point.
                    if (absDeltaX > threshHold && absDeltaY > threshHold) {
                        if (absDeltaX < absDeltaY) {
                            orientation = VERTICAL;
                        } else {
                            orientation = HORIZONTAL;
                        }
                    } else if (absDeltaX < threshHold && absDeltaY > threshHold) {
                        orientation = VERTICAL;
                    } else if (absDeltaX > threshHold && absDeltaY < threshHold) {
                        orientation = HORIZONTAL;
                    }

                    if (orientation == HORIZONTAL) {
                        isTouchMoving = true;
                        stopX = e.getX() * 200;

                        stopY = e.getY() * 200;
                        // Scrubbing starts after 3000 scaled units, which is 15 px of travel from
                        // the down point, and only when that travel is more horizontal than
                        // vertical.
                        if (!x_scroll_start && Math.abs(stopX - startX) >= 30 * 100 && Math.abs(stopX - startX) > Math.abs(stopY - startY))
                            if (mSurfaceView != null)
                                x_scroll_start = true;
                        /*
                         * if track is horizontal then scroll the controller
						 */

                        if (x_scroll_start) {
                            // The target is the start position plus the scaled travel, clamped to
                            // 0..duration. Starting at 60000 ms and moving 50 px to the right
                            // gives 70000 ms.
                            double d = Math.min(mSurfaceView.getDuration(), Math.max(0, start_pos + stopX - startX));
                            new_pos = (long) d;
                            if (stopX > fStartX) {
                                if (null != fl_right && null != mSurfaceView) {
                                    fl_right.setVisibility(View.VISIBLE);
                                    fl_left.setVisibility(View.INVISIBLE);
                                    tv_right.setText(stringForTime((int) new_pos) + "/" + stringForTime(mSurfaceView.getDuration()));
                                }

                            } else {
                                if (null != fl_left && null != mSurfaceView) {
                                    fl_left.setVisibility(View.VISIBLE);
                                    fl_right.setVisibility(View.INVISIBLE);
                                    tv_left.setText(stringForTime((int) new_pos) + "/" + stringForTime(mSurfaceView.getDuration()));
                                }
                            }
                            // The controls hide during a scrub, so only the time hint shows.
                            hideMediaController();
                            fStartX = e.getX() * 200;
                        }
                    } else if (orientation == VERTICAL) {
                        // Vertical moves over 10 px change volume on the right half of the screen
                        // and brightness on the left. Moving up is positive, and each pixel is
                        // 0.001 of the range.
                        if (Math.abs(deltaY) > 10) {
                            int wth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                            float percent = -deltaY * 0.001f;
                            if (eventX > wth / 2) {
                                changeVolumeSlide(percent);
                            } else {
                                changeBrightnessSlide(percent);
                            }
                        }
                    } else {
                        return true;
                    }

                    mLastMotionX = eventX;
                    mLastMotionY = eventY;
                    break;
                // The seek is committed only if scrubbing started and the total travel is at least
                // 1000 scaled units, which is 5 px. Both players and the seek handler get the same
                // target.
                case MotionEvent.ACTION_UP:
                    // hide icon
                    hideAutoImage();
                    mLastMotionX = 0;
                    mLastMotionY = 0;
                    stopX = e.getX() * 200;
                    stopY = e.getY() * 200;
                    if (x_scroll_start && Math.abs(stopX - startX) >= 5 * 200) {
                        double d = Math.min(mSurfaceView.getDuration(), Math.max(0, start_pos + stopX - startX));
                        new_pos = (long) d;
                        seekTo((int) new_pos);
                        if (bindVideo != null) {
                            bindVideo.seekTo((int) new_pos);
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
            }
            return true;
        }
    }

    public void setCompleteListener(Mp4PlayComplete complete) {
        this.complete = complete;
    }

    public ProgressBar getProgressBar() {
        return mProgress;
    }

    public void setNoWifiCallBack(NoWifiCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Host callbacks for pause, play, prepared and completion. They are called from the listeners
     * that initViews installs.
     */
    public interface Mp4PlayComplete {

        public void pause();

        public void play();

        public void prepared();

        public void complete(long currentPosition, long duration);
    }

    /**
     * Called on each double tap on the video, before playback toggles.
     */
    public interface NoWifiCallBack {
        void nowifi();
    }
}
