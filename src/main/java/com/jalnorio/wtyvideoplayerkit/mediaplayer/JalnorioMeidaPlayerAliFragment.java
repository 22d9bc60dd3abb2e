/*
 * Drives the overlay controls of a video player fragment: the controller bar, title bar, lock
 * button, seek bar, network-speed label, and the volume and brightness indicators. Timing runs
 * through MessageHandler. Message 2 refreshes the time labels, message 3 hides the controller, and
 * showMediaController schedules that hide 3000 ms ahead. Full-screen changes request an
 * orientation on BaseConstants.mainActivity, flip isFullScreen, notify FullScreenHandler and
 * restyle the bar in updateControlView. A bound second fragment (bindVideo) is toggled and seeked
 * in step. onCreate must run before onCreateView, because it creates the handler, formatter and
 * audio state that the view callbacks use.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.MediaLineModel;
import com.jalnorio.wtyvideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.wtyvideoplayerkit.utils.NetSpeed;
import com.jalnorio.wtyvideoplayerkit.utils.NetSpeedTimer;
import com.jalnorio.wtyvideoplayerkit.widget.VerticalProgressBar;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class JalnorioMeidaPlayerAliFragment extends Fragment implements OnClickListener, MCTimeInterface, SaveRecordInterface {
    MCTimeInterface timeInterface;
    SaveRecordInterface saveRecordInterface;
    Mp4PlayComplete complete;
    public SetStartTime setStartTime;
    public static String title;

    /**
     * Second player fragment kept in step with this one. Full-screen toggles and seek positions
     * made here are forwarded to it, and every forward checks for null.
     */
    private JalnorioMeidaPlayerAliFragment bindVideo;
    /**
     * When set, each message-2 tick passes it the value returned by setProgress and reschedules
     * itself every 1000 ms, whether or not the controller is visible.
     */
    private BufferingUpdateHandler mBufferingUpdateHandler;
    /**
     * When false, showMediaController(int) returns at once, so neither the controller nor the
     * title bar can be shown through it.
     */
    private boolean isControlShow = true;   // 控制栏是否显示
    /**
     * Read only by updateControlView: in full screen the next button becomes visible when this is
     * true, and in windowed mode the button is always hidden.
     */
    private boolean isShowNextButton = false;       // 是否显示下一个视频按钮
    private int parentViewId;
    private boolean isCanDrag = false;


    private static final String CLEAR_URL = "CLEAR_URL";
    /**
     * Changed only by toggleFullScreen and setFullScreen. fullScreenOrNot reads the real
     * configuration instead, and no code here syncs the two.
     */
    private boolean isFullScreen;
    /**
     * Whole seconds as a decimal string, parsed with Long.parseLong in onProgressChanged, so it
     * must stay numeric. After each drag ends it is reset to position / 1000.
     */
    private String seekTime;
    private TextView mNetwork_speed;
    private VerticalProgressBar verProgress;
    private ImageView iv_vol_min, iv_vol_change, iv_vol_max;
    //滑动黑框相关
    private AnnProgress progressPaint;//自定义进度条
    private FrameLayout light_frame, vol_frame;
    private ProgressBar light_pb;
    private ProgressBar vol_pb;
    private boolean isTouchMoving = false;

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
     * Reads the actual orientation of the shared main activity rather than the isFullScreen flag;
     * landscape counts as full screen.
     */
    public boolean fullScreenOrNot() {
        //横屏
        return BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new MessageHandler(this);
        mFormatBuilder = new StringBuilder();
        // The formatter writes into mFormatBuilder, which stringForTime clears before each use, so
        // one builder serves every time string.
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Upper bound of STREAM_MUSIC, used by changeVolumeSlide to turn swipe fractions into
        // volume steps.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // The speed timer reports through mHandler with a 1000 ms delay and a 2000 ms period. It
        // keeps running until release stops it, and onDestroy does not call release.
        mNetSpeedTimer = new NetSpeedTimer(getActivity(), new NetSpeed(), mHandler).setDelayTime(1000L)
                .setPeriodTime(2000L);
        mNetSpeedTimer.startSpeedTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private NetSpeedTimer mNetSpeedTimer;

    private long exitTime = 0;

    /**
     * Carries message 1 (loading text), message 2 (progress refresh) and message 3 (auto-hide of
     * the controller).
     */
    private MessageHandler mHandler;
    private FrameLayout mRootView;
    private SurfaceView mSurfaceView;
    private View mLoadingView;
    private TextView mDownloadSpeed;
    private TextView mNetworkInfo;
    //控制栏相关
    private View mMediaControllerView;
    private ImageButton mPlayPauseButton;
    private ImageButton mFullScreen;
    private ImageButton mPlayNext;
    private TextView mCurrentTime;
    private TextView mEndTime;
    private ProgressBar mProgress;
    private Formatter mFormatter;
    private StringBuilder mFormatBuilder;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, setProgress
     * returns 0 and the message-2 loop stops rescheduling itself.
     */
    private boolean mDragging;
    private boolean isStart = false;

    private boolean mOnlyUseWifi = true;        // 是否仅在wifi下开放流量播放

    private boolean mPlayWhenReady = true;    // 是否自动开始播放

    /**
     * 全屏切换的 handler 回调
     */
    private FullScreenHandler mFullScreenHandler;

    private SeekToHandler mSeekToHandler;

    /**
     * Called by toggleFullScreen after the flag flips but before updateControlView restyles the
     * bar, so the callback sees the new state while the controls still have the old layout.
     */
    public interface FullScreenHandler {
        void afterToggleFullScreen(JalnorioMeidaPlayerAliFragment video);
    }


    public void setFullScreenHandler(FullScreenHandler mFullScreenHandler) {
        this.mFullScreenHandler = mFullScreenHandler;
    }

    public void setSeekToHandler(SeekToHandler mSeekToHandler) {
        this.mSeekToHandler = mSeekToHandler;
    }

    /**
     * hideControllerAndTile calls onHideMediaController once for each bar it actually hides, so a
     * single call can fire it twice.
     */
    public interface ControllerViewHideShowListener {
        void onShowMediaController();

        void onHideMediaController();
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

    private ControllerViewHideShowListener mControllerViewHideShowHandler;

    public void setControllerViewHideShowListener(ControllerViewHideShowListener mControllerViewHideShowHandler) {
        this.mControllerViewHideShowHandler = mControllerViewHideShowHandler;
    }

    private FrameLayout fl_left;
    private TextView tv_left;
    private FrameLayout fl_right;
    private TextView tv_right;
    private LinearLayout mLock_screen;
    private ImageView mIvLock_screen;
    private TextView tv_course_title;
    private View ll_control_title_view;
    private ImageView iv_back_new;
    /**
     * Static, so it is shared by every instance. It is updated only when a click is not treated as
     * a double click.
     */
    private static long lastClickTime;

    /**
     * Returns true when called within 500 ms of the last accepted call, and a true result leaves
     * lastClickTime unchanged. Example: calls at t, t+300 and t+700 give false, true, false,
     * because 700 is measured from t. A gap of 0 (same millisecond) does not count as a double
     * click.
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


    /**
     * Binds every overlay view from mRootView and wires the listeners, and does nothing until
     * onCreateView has inflated the root. It ends by hiding the controller, so the bars start
     * hidden.
     */
    public void initViews() {
        if (mRootView == null) {
            return;
        }

        mSurfaceView = mRootView.findViewById(R.id.surfaceView);
        mNetwork_speed = mRootView.findViewById(R.id.tv_network_speed);
        mLock_screen = mRootView.findViewById(R.id.lock_screen);
        mIvLock_screen = mRootView.findViewById(R.id.iv_lock_screen);
        mLoadingView = mRootView.findViewById(R.id.loadingView);
        mDownloadSpeed = mRootView.findViewById(R.id.download_speed);
        mNetworkInfo = mRootView.findViewById(R.id.network_info);
        mBackGroundView = mRootView.findViewById(R.id.backgroundView);

        mMediaControllerView = mRootView.findViewById(R.id.mediacontroller);
        mEndTime = mRootView.findViewById(R.id.mediacontroller_time_total);
        mCurrentTime = mRootView.findViewById(R.id.mediacontroller_time_current);
        mPlayPauseButton = mRootView.findViewById(R.id.mediacontroller_play_pause);
        mProgress = mRootView.findViewById(R.id.mediacontroller_seekbar);
        mFullScreen = mRootView.findViewById(R.id.mediacontroller_fullscreen);
        mPlayNext = mRootView.findViewById(R.id.mediacontroller_play_next);
        ll_control_title_view = mRootView.findViewById(R.id.title_controll_view);
        iv_back_new = mRootView.findViewById(R.id.back_to);
        iv_back_new.setOnClickListener(this);
        tv_course_title = mRootView.findViewById(R.id.course_title);

        fl_left = mRootView.findViewById(R.id.left_frame);
        fl_right = mRootView.findViewById(R.id.right_frame);
        light_frame = mRootView.findViewById(R.id.light_frame);
        tv_left = mRootView.findViewById(R.id.left_tv);
        tv_right = mRootView.findViewById(R.id.right_tv);
        progressPaint = mRootView.findViewById(R.id.progress);
        light_pb = mRootView.findViewById(R.id.light_pb);
        vol_frame = (FrameLayout) mRootView.findViewById(R.id.vol_frame);
        vol_pb = mRootView.findViewById(R.id.vol_pb);
        verProgress = mRootView.findViewById(R.id.ver_progress);
        iv_vol_min = mRootView.findViewById(R.id.no_audio);
        iv_vol_change = (ImageView) mRootView.findViewById(R.id.change_audio);
        iv_vol_max = (ImageView) mRootView.findViewById(R.id.max_audio);

        if (mMediaControllerView != null) {
            // Any touch on the controller bar is consumed and restarts the 3000 ms auto-hide
            // through showMediaController.
            mMediaControllerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    JalnorioMeidaPlayerAliFragment.this.showMediaController();
                    return true;
                }
            });
        }

        if (mPlayPauseButton != null) {
            // This button only refreshes the controller's visibility and timeout.
            mPlayPauseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    JalnorioMeidaPlayerAliFragment.this.showMediaController();
                }
            });
        }

        if (mProgress != null) {
            // The change listener is attached only when the bar is a SeekBar; a plain ProgressBar
            // only displays progress.
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // Progress uses a 0–1000 scale. The seek listeners map it to milliseconds as progress
            // * duration / 1000, so 250 on a 120000 ms clip gives 30000 ms.
            mProgress.setMax(1000);
        }

        if (mFullScreen != null) {
            mFullScreen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The orientation is requested from the flag as it stands before toggling:
                    // when full screen it asks for portrait, otherwise for landscape.
                    if (isFullScreen) {
                        BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    // The bound video is toggled first so both fragments end in the same state.
                    // The hide that follows applies the immersive flags when the new state is full
                    // screen.
                    if (bindVideo != null) {
                        bindVideo.toggleFullScreen();
                    }
                    toggleFullScreen();
                    hideMediaController();
                }
            });
        }
        // Unlike the other bindings this one has no null check, so the layout must contain
        // lock_screen.
        mLock_screen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocking restores the icon and shows the controller with its normal timeout.
                // Locking hides both bars and queues message 3, so the lock button itself
                // disappears after 3000 ms.
                if (screenIsLock) {
                    screenIsLock = !screenIsLock;
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
                    showMediaController();
                } else {
                    screenIsLock = !screenIsLock;
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_lock));
                    hideControllerAndTile();
                    mHandler.sendEmptyMessageDelayed(3, 3000);
                }
            }
        });

        hideMediaController();
    }


    /**
     * Unlike hideMediaController, this uses GONE, leaves the lock button and system UI flags
     * alone, and skips bars that are already GONE, so the listener fires only on a real change.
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

    public void setSetStartTimeListener(SetStartTime setStartTime) {
        this.setStartTime = setStartTime;
    }

    public interface SetStartTime {
        void setStartTime(String time);
    }

    /**
     * Receives the value from setProgress on each message-2 tick.
     */
    public interface BufferingUpdateHandler {
        void afterBufferingUpdate(int percent);
    }

    ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching (false) and binds the views at once. The root must be a
        // FrameLayout because of the cast.
        mRootView = (FrameLayout) inflater.inflate(R.layout.ali_player, container, false);

        initViews();
        return mRootView;
    }

    /**
     * Expected in whole seconds, since onProgressChanged multiplies it by 1000 to get a segment's
     * start.
     */
    public void setSeekTime(String time) {
        seekTime = time;
    }

    /**
     * 设置播放的标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Ignored until views are bound, because the text view is null before onCreateView.
        if (tv_course_title != null) {
            tv_course_title.setText(title);
        }
    }

    public void setTimeInterface(MCTimeInterface timeInterface) {
        this.timeInterface = timeInterface;
    }

    public void setSaveRecordInterface(SaveRecordInterface saveRecordInterface) {
        this.saveRecordInterface = saveRecordInterface;
    }

    public interface Mp4PlayComplete {
        void pause();

        void play();

        void prepared();

        void complete(long duartion, long currentPosition);
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getTimeTotal() {

        return 0;
    }

    public boolean isPlaying() {
        return false;
    }

    private void onPrepared() {

    }

    /**
     * Switches the controller's art and height between full screen (player_60_dp, big play
     * drawable) and windowed mode (player_50_dp, small drawable). The play button's drawable level
     * is read first and restored last, because a newly set background starts at level 0 and would
     * lose the play/pause state the level encodes.
     */
    public void updateControlView(boolean fullScreen) {
        int index = mPlayPauseButton.getBackground().getLevel();
        LayoutParams params = mMediaControllerView.getLayoutParams();
        if (fullScreen) {
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_big_level);
            mFullScreen.setImageResource(R.drawable.restore_new);

            int height = (int) this.getActivity().getResources().getDimension(R.dimen.player_60_dp);
            params.height = height;

            if (isShowNextButton) {
                mPlayNext.setVisibility(View.VISIBLE);
            }
        } else {
            ll_control_title_view.setVisibility(View.GONE);
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_small_level);
            mFullScreen.setImageResource(R.drawable.fullscreen_new);

            int height = (int) this.getActivity().getResources().getDimension(R.dimen.player_50_dp);
            params.height = height;
            mPlayNext.setVisibility(View.GONE);
            // Windowed mode still lays content out behind the status bar (LAYOUT_FULLSCREEN) but
            // does not hide it.
            this.getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        mMediaControllerView.setLayoutParams(params);
        mPlayPauseButton.getBackground().setLevel(index);
    }

    /**
     * Format a time in milliseconds as hh:mm:ss
     *
     * @param timeMs
     * @return
     */
    private String stringForTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Clears the previous call's text; without this the formatter would append, and the result
        // would hold every earlier time as well.
        mFormatBuilder.setLength(0);

        String time = mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        return time;
    }

    //播放进度
    private long setProgress() {
        // Returns 0 without touching any label while dragging or before the surface view is bound.
        // Otherwise it shows the total-time label and writes both labels, and the returned
        // position drives the message-2 rescheduling.
        if (mSurfaceView == null || mDragging) {
            return 0;
        }

        if (mEndTime != null) {
            mEndTime.setVisibility(View.VISIBLE);
        }

        long position = 0;
        long duration = 0;

        mEndTime.setText(stringForTime(duration));
        if (mCurrentTime != null) {
            mCurrentTime.setText(stringForTime(position));
        }

        return position;
    }

    /**
     * Uses INVISIBLE for the controller so its space stays, and GONE for the title bar. In full
     * screen it also enters sticky immersive mode, which hides the status and navigation bars
     * until the user swipes them back.
     */
    public void hideMediaController() {
        if (mMediaControllerView != null) {
            mMediaControllerView.setVisibility(View.INVISIBLE);
        }
        if (ll_control_title_view != null) {
            ll_control_title_view.setVisibility(View.GONE);
        }
        if (mLock_screen != null) {
            mLock_screen.setVisibility(View.INVISIBLE);
        }
        if (isFullScreen()) {
            this.getActivity().getWindow().getDecorView()
                    .setSystemUiVisibility(View.INVISIBLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }

    /**
     * While locked, only the lock button is shown, and message 3 hides it again after 3000 ms.
     * Otherwise the full controller is shown with a 3000 ms timeout.
     */
    public void showMediaController() {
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
     * A timeout of 0 keeps the controller up until it is hidden explicitly. Any pending hide is
     * removed first, so repeated calls extend the timeout rather than stack it, and message 2
     * starts the progress loop.
     */
    public void showMediaController(int timeout) {
        if (!isControlShow) {
            return;
        }

        if (mMediaControllerView != null) {
            mMediaControllerView.setVisibility(View.VISIBLE);
        }

        if (ll_control_title_view != null) {
            ll_control_title_view.setVisibility(View.VISIBLE);
        }
        if (mLock_screen != null && fullScreenOrNot()) {//只有全屏锁屏按钮才可见
            mLock_screen.setVisibility(View.VISIBLE);
        }
        setProgress();

        updatePausePlay();


        mHandler.removeMessages(3);
        mHandler.sendEmptyMessage(2);
        if (timeout != 0) {
            mHandler.sendEmptyMessageDelayed(3, timeout);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.back_to){
            if (isFullScreen) {
                this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (bindVideo != null) {
                    bindVideo.toggleFullScreen();
                }
                toggleFullScreen();
            } else {
                ScreenManager.pullScreen();
            }
        }

    }

    public void updatePausePlay() {

    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Sets the flag without restyling the controller or notifying FullScreenHandler, unlike
     * toggleFullScreen.
     */
    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    /**
     * 设置播放 path
     *
     * @param path
     */
    public void setVideoPath(String path) {
        mPlayPauseButton.setEnabled(true);
    }

    private View mBackGroundView = null;

    public void pause() {
        mLoadingView.setVisibility(View.GONE);
    }

    public void resume() {

    }

    /**
     * Enables seeking and shows the loading view; stop hides that view again and shows the
     * background view instead.
     */
    public void start() {
        mProgress.setEnabled(true);
        isStart = true;
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void stop() {
        isStart = false;
        mBackGroundView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Posted to the background view's queue, so the bitmap is set on the UI thread. The layout's
     * backgroundView must be an ImageView because of the cast.
     */
    public void setBackGroup(final Bitmap bitmap) {
        mBackGroundView.post(new Runnable() {
            @Override
            public void run() {
                ((ImageView) mBackGroundView).setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Cancels pending progress and hide messages and stops the speed timer started in onCreate.
     */
    public void release() {
        mHandler.removeMessages(2);
        mHandler.removeMessages(3);
        if (mNetSpeedTimer != null) mNetSpeedTimer.stopSpeedTimer();
    }

    public void seekTo(int seekTime) {

    }

    /**
     * Flips the flag only. Orientation is requested by the callers, the full-screen button and the
     * back button.
     */
    public void toggleFullScreen() {
        isFullScreen = !isFullScreen;

        if (mFullScreenHandler != null) {
            mFullScreenHandler.afterToggleFullScreen(this);
        }

        // 切换控制栏视图
        updateControlView(isFullScreen);
    }


    /**
     * Seek bar callbacks. Dragging pauses the progress loop, and releasing seeks this player and
     * the bound one, then marks a new start point on the custom progress bar.
     */
    private OnSeekBarChangeListener mSeekListener = new OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // The controller is shown before mDragging is set, and the message 2 that
            // showMediaController queues is removed right after, so no refresh runs during the
            // drag.
            showMediaController();
            mDragging = true;

            // stop progress updates while the user drags the thumb
            mHandler.removeMessages(2);
        }


        // Fires for user drags and for programmatic progress changes alike. A programmatic change
        // with a pending seekTime records a segment from seekTime seconds to the new position and
        // redraws the bar. Example: seekTime "30" with newposition 45000 adds the segment
        // 30000..45000. An end of 0 resets seekTime to "0" instead of adding a segment.
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            Log.e("onProgressChangded", "(onProgressChanged:115)-->>" + bar.getWidth());
            if (fullScreenOrNot()) {
                progressPaint.setBarWidth(bar.getWidth());
            } else {
                progressPaint.setBarWidth(bar.getWidth());
            }

            long duration = 0;
            long newposition = bar.getProgress() * duration / 1000L;
            Log.e("MP4player", "移动中进度" + newposition);
            MediaLineModel m = new MediaLineModel();
            if (fromuser) {
                showMediaController();
            } else {
                if (seekTime != null && !isTouchMoving) {
                    m.startIndex = Long.parseLong(seekTime) * 1000;
                    m.endIndex = newposition;
                    m.duration = 0;
                    if (m.endIndex != 0) {
                        progressPaint.drawRecordList.add(m);
                    } else {
                        seekTime = "0";
                    }
                    progressPaint.update();
                }
            }
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime((int) newposition));
            }
        }


        // Sends one millisecond position to seekTo, to SeekToHandler and to the bound video. It
        // then hides the left and right hint frames and restarts segment recording from the new
        // point. seekTime becomes whole seconds (45678 ms gives "45"), and a zero-length segment
        // marks the jump.
        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            long duration = 0;
            long newposition = bar.getProgress() * duration / 1000L;
            Log.e("MP4player", "移动完成进度" + newposition);
            seekTo((int) newposition);

            if (mSeekToHandler != null) {
                mSeekToHandler.afterSeekTo((int) newposition);
            }
            // seeking mp4 for both regular player and bind player
            if (bindVideo != null) {
                bindVideo.seekTo((int) newposition);
            }
            if (fl_left != null || fl_right != null) {
                fl_left.setVisibility(View.GONE);
                fl_right.setVisibility(View.GONE);
            }

            seekTime = String.valueOf(newposition / 1000);
            progressPaint.drawRecordList.add(new MediaLineModel(newposition, newposition, 0));

            progressPaint.update();

        }
    };
    private float mLastMotionX;
    private float mLastMotionY;
    private int mMaxVolume;
    private int threshHold = 54;
    private String THE_TAG = "com.jalnorio.wtyvideoplayerkit.fragment.MediaAndWebFragment";
    /**
     * Re-read from AudioManager on every slide, so -1 only marks that no reading has been taken
     * yet.
     */
    private int current_volume = -1;//当前音量
    private AudioManager mAudioManager;
    private float current_brightness = -1;
    /**
     * Collects fractional volume steps across calls until more than one whole step has built up,
     * then returns to 0 once that change is applied.
     */
    private float volume_changed = 0;

    /**
     * percent is a signed fraction of the full range, and each call adds percent * mMaxVolume.
     * Example with max 15 and current 7: a call with 0.05 adds 0.75 and changes nothing. A second
     * such call brings the total to 1.5, so the volume becomes 7 + 1 = 8 and the bar shows (1.5 +
     * 7) * 100 / 15 = 56.
     */
    public void changeVolumeSlide(float percent) {
        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume_changed += percent * mMaxVolume;
        int pro = (int) ((volume_changed + current_volume) * 100 / mMaxVolume);
        if (pro > 100) {
            pro = 100;
        } else if (pro < 0) {
            pro = 0;
        }
        if (Math.abs(volume_changed) > 1) {
            int volume = (int) volume_changed + current_volume;
            vol_frame.setVisibility(View.VISIBLE);
            vol_pb.setVisibility(View.VISIBLE);
            // 变更声音
            if (volume > mMaxVolume) {
                volume = mMaxVolume;
                vol_pb.setProgress(100);
            } else if (volume < 0) {
                volume = 0;
                vol_pb.setProgress(1);
            } else {
                vol_pb.setProgress(pro);
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    volume, 0);
            volume_changed = 0;
        }
    }

    /**
     * Adds percent directly to this window's brightness on the 0–1 scale. -1 means the window
     * follows the system setting and is treated as 0.5. The result is clamped to 0.01..1 so the
     * screen never goes fully dark; for example 0.5 + 0.2 gives 0.7, shown as 70.
     */
    public void changeBrightnessSlide(float percent) {
        Activity activity = this.getActivity();
        current_brightness = activity.getWindow().getAttributes().screenBrightness;
        if (current_brightness == -1) {
            current_brightness = 0.5f;
        }
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        lpa.screenBrightness = current_brightness + percent;
        int pro = (int) (lpa.screenBrightness * 100);
        light_frame.setVisibility(View.VISIBLE);
        light_pb.setVisibility(View.VISIBLE);
        if (lpa.screenBrightness > 1) {
            lpa.screenBrightness = 1;
            light_pb.setProgress(100);
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
            light_pb.setProgress(1);
        } else {
            light_pb.setMax(100);
            light_pb.setProgress(pro);
        }
        activity.getWindow().setAttributes(lpa);
    }

    /**
     * Hides every volume and brightness indicator that the two slide methods make visible; neither
     * method hides them itself.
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
     * Created in onCreate without a looper argument, so it runs on that thread's looper, the UI
     * thread, and every case may touch views.
     */
    private class MessageHandler extends Handler {
        private final WeakReference<JalnorioMeidaPlayerAliFragment> video_fragment_ref;

        MessageHandler(JalnorioMeidaPlayerAliFragment video_fragment) {
            video_fragment_ref = new WeakReference<JalnorioMeidaPlayerAliFragment>(video_fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            // Stops handling once the weakly held fragment has been collected.
            JalnorioMeidaPlayerAliFragment current_video_fragment = video_fragment_ref.get();
            if (video_fragment_ref.get() == null) {
                return;
            }
            long pos;
            switch (msg.what) {
                // Loading-text loop. It repeats every 1000 ms while the loading view is visible
                // and the views are bound, and stops itself otherwise.
                case 1: {
                    if (mDownloadSpeed != null) {
                        mDownloadSpeed.setText("正在加载...");
                    }

                    if (!(mDownloadSpeed != null &&
                            mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE &&
                            mSurfaceView != null)) {
                        removeMessages(1);
                    } else {
                        sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                }
                // Progress loop. With a buffering listener it ticks every 1000 ms whenever no drag
                // is in progress. Without one it continues only while the controller is visible,
                // aligned to the next whole second: pos 2300 gives a delay of 1000 - 300 = 700.
                case 2: {
                    pos = setProgress();
                    if (!mDragging && mBufferingUpdateHandler != null) {
                        mBufferingUpdateHandler.afterBufferingUpdate((int) pos);

                        Message success_msg = obtainMessage(2);
                        sendMessageDelayed(success_msg, 1000);
                    } else {
                        if (!mDragging && current_video_fragment.mMediaControllerView.getVisibility() == View.VISIBLE) {
                            Message msg_next = obtainMessage(2);
                            sendMessageDelayed(msg_next, 1000 - (pos % 1000));
                        }
                    }
                }
                break;
                // Auto-hide queued by showMediaController and by the lock button.
                case 3: {
                    current_video_fragment.hideMediaController();
                    break;
                }
                case 101010:
                    String text = (String) msg.obj;
                    break;
            }
        }
    }

    interface NoWifiCallBack {
        void nowifi();
    }

    public void setCompleteListener(Mp4PlayComplete complete) {
        this.complete = complete;
    }

    public ProgressBar getProgressBar() {
        return mProgress;
    }

    public interface SeekToHandler {
        void afterSeekTo(int newposition);
    }

    /**
     * Takes effect at the next updateControlView call.
     */
    public void setShowNextButton(boolean showNextButton) {
        this.isShowNextButton = showNextButton;
    }

    public int getParentViewId() {
        return parentViewId;
    }

    public void setParentViewId(int parentViewId) {
        this.parentViewId = parentViewId;
    }

    public NoWifiCallBack callBack;

    public void setNoWifiCallBack(NoWifiCallBack callBack) {
        this.callBack = callBack;
    }

    public boolean isControlShow() {
        return isControlShow;
    }

    /**
     * Does not hide bars that are already visible; it only blocks later showMediaController(int)
     * calls.
     */
    public void setControlShow(boolean showControl) {
        this.isControlShow = showControl;
    }

    public JalnorioMeidaPlayerAliFragment getBindVideo() {
        return bindVideo;
    }

    public boolean isCanDrag() {
        return isCanDrag;
    }

    public void setCanDrag(boolean canDrag) {
        this.isCanDrag = canDrag;
    }

    /**
     * Forwarding runs one way only: the bound fragment forwards back only if its own bindVideo is
     * set.
     */
    public void setBindVideo(JalnorioMeidaPlayerAliFragment bindVideo) {
        this.bindVideo = bindVideo;
    }

    @Override
    public void trackSeekBar(SeekBar bar, long position) {

    }

    @Override
    public void progressChanged(SeekBar bar, long position, boolean fromUser) {

    }

    @Override
    public void afterTrackSeekbar(SeekBar bar, long position) {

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

    public ImageButton getPlayNext() {
        return mPlayNext;
    }

    public void setOnBufferingUpdate(BufferingUpdateHandler handler) {
        this.mBufferingUpdateHandler = handler;
    }

    /**
     * While true, showMediaController() only flashes the lock button. It is changed only by the
     * lock button's click handler.
     */
    private boolean screenIsLock;
}
