/*
 * Hosts a video player inside a FrameLayout: it inflates a layout holding an MP4 surface and a
 * JSON surface, picks a JalnorioMp4PlayerView or JalnorioJSONPlayerView from the path suffix, and
 * drives a media controller (seek bar on a 0–1000 scale, play/pause, fullscreen, time labels,
 * title bar) against it. A MessageHandler runs the timed work by message code: 1 loading text, 2
 * periodic progress refresh, 3 auto-hide, 4 delayed start. An optional second VideoPlayerView
 * (bindVideo) receives the same seeks, play/pause toggles and fullscreen toggles. Seeks and later
 * progress are appended as segments to the AnnProgress overlay so watched ranges can be drawn.
 * Construction must happen with an Activity; play or setVideoPath then runs initBeforePlay before
 * loading, and release clears pending messages.
 */
package com.jalnorio.webkit.wtythreevideokit.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.jalnorio.webkit.wtythreevideokit.R;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.SFPMediaLineModel;
import com.jalnorio.wtyvideoplayerkit.widget.JalnorioJSONPlayerView;
import com.jalnorio.wtyvideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.wtyvideoplayerkit.widget.JalnorioMp4PlayerView;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * Most state lives in fields shared between the seek listener, the touch listener, the player
 * callbacks and MessageHandler, all running on the thread that built the view.
 */
public class VideoPlayerView extends FrameLayout {
    private static final String TAG = "VideoPlayerView";
    private View mRootView;
    /**
     * When false, showMediaController returns at once and non-drag touches are consumed without
     * toggling or seeking.
     */
    private boolean isControlShow = true;
    private JalnorioMediaPlayerView mPlayerView;
    /**
     * Compared in play(); an equal path restarts from 0 instead of reloading.
     */
    private String playingUrl;
    private SurfaceView json_surface_view;
    private VideoView mp4_surface_view;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private Context mContext;
    private Activity activity;
    /**
     * Second player that mirrors seeks, play/pause and fullscreen toggles made on this one.
     */
    private VideoPlayerView bindVideo;
    /**
     * One-shot override: the next onProgressChanged is treated as user-driven and then the flag is
     * cleared.
     */
    boolean isFromUser = false;
    private int parentViewId;
    public View mMediaControllerView;
    private View mLoadingView;
    /**
     * Selects the touch mode: true moves the whole view by its margins, false toggles the
     * controller and allows swipe seeking.
     */
    private boolean isCanDrag = false;
    /**
     * Set once a move passes 20 px; an ACTION_UP without it counts as a tap and calls playNext.
     */
    private boolean isDraging = false;
    private View mBackGroundView;
    public View mRlCommon_top;
    private TextView mTvCommon_title;
    private ProgressBar mProgress;
    /**
     * True while the seek thumb is held; setProgress then returns 0 without touching the bar, and
     * the refresh loop stops rescheduling.
     */
    private boolean mDragging;
    private MessageHandler mHandler;
    private ImageButton mPlayPauseButton;
    private BufferingUpdateHandler mBufferingUpdateHandler;
    private TextView mEndTime;
    private TextView mCurrentTime;
    private View.OnTouchListener mOnTouchListener;
    private SeekBar.OnSeekBarChangeListener mSeekListener;
    private TextView mDownloadSpeed;
    private TextView mSeekInfo;
    private ImageButton mFullScreen;
    private boolean isFullScreen;
    private FullScreenHandler mFullScreenHandler;
    private SeekToHandler mSeekToHandler;
    private PlayNextHandler mPlayNextListener;
    private ImageButton mPlayNext;
    private AnnProgress progressPaint;
    private MCTimeInterface timeInterface;
    private SFPSaveRecordInterface saveRecordInterface;
    private SFPPlayComplete complete;
    /**
     * Set by start and cleared by stop; onError uses it to choose between a toast and disabling
     * the controls.
     */
    private boolean isStart = false;
    /**
     * Seconds as a decimal string, from the last seek release or setSeekTime; onProgressChanged
     * multiplies it by 1000 to get a segment start in milliseconds.
     */
    private String seekTime;

    /**
     * Each constructor casts the context to Activity, so the view can only be created from an
     * Activity context.
     */
    public VideoPlayerView(Context context) {
        super(context);
        setContextForView((Activity) context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContextForView((Activity) context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContextForView((Activity) context);
    }

    /**
     * The handler and formatter are created before inflation because the listeners built in
     * initEvents and stringForTime use them.
     */
    public void setContextForView(Activity activity) {
        mContext = activity;
        this.activity = activity;
        mHandler = new MessageHandler(this);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        onCreatView(mContext);
    }

    /**
     * Inflation happens once; a repeated call only re-runs initViews and initEvents.
     */
    private void onCreatView(Context context) {
        if (mRootView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With this view as root the layout is attached to it, and inflate returns the root,
            // so mRootView is this FrameLayout itself.
            mRootView = inflater.inflate(R.layout.mo_wtythreevideokit_video_view_layout, this);
        }
        initViews();
        initEvents();
    }

    private void initViews() {
        if (mRootView == null) return;
        json_surface_view = mRootView.findViewById(R.id.json_surface_view);
        mp4_surface_view = mRootView.findViewById(R.id.mp4_surface_view);
        mLoadingView = mRootView.findViewById(R.id.loadingView);
        mDownloadSpeed = mRootView.findViewById(R.id.download_speed);
        mBackGroundView = mRootView.findViewById(R.id.backgroundView);
        mMediaControllerView = mRootView.findViewById(R.id.mediacontroller);
        mEndTime = mRootView.findViewById(R.id.mediacontroller_time_total);
        mCurrentTime = mRootView.findViewById(R.id.mediacontroller_time_current);
        mPlayPauseButton = mRootView.findViewById(R.id.mediacontroller_play_pause);
        mProgress = mRootView.findViewById(R.id.mediacontroller_seekbar);
        mFullScreen = mRootView.findViewById(R.id.mediacontroller_fullscreen);
        mSeekInfo = mRootView.findViewById(R.id.seekInfo);
        mPlayNext = mRootView.findViewById(R.id.mediacontroller_play_next);
        progressPaint = mRootView.findViewById(R.id.progress_sfp);
        mRlCommon_top = mRootView.findViewById(R.id.rl_common_top);
        mTvCommon_title = mRootView.findViewById(R.id.tv_common_title);
        // MP4 is the default player; initBeforePlay swaps it for a JSON player when the path ends
        // in .json.
        mPlayerView = new JalnorioMp4PlayerView((Activity) mContext, mp4_surface_view);
    }

    private void initEvents() {
        // Must run first: it builds playerViewListener and mOnTouchListener, which the rest of
        // this method and initBeforePlay attach.
        initPlayerListener();
        mSeekListener = new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar bar) {
                showMediaController();
                mDragging = true;
                // showMediaController just queued a refresh (message 2); removing it keeps the
                // periodic setProgress from overwriting the bar while the thumb is dragged.
                mHandler.removeMessages(2);
                if (null != mSeekInfo) {
                    mSeekInfo.setVisibility(View.VISIBLE);
                }
                if (null != saveRecordInterface) saveRecordInterface.trackSeekBar(bar, mPlayerView.getDuration());
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isFullScreen()) {
                    progressPaint.setBarWidth(seekBar.getWidth());
                } else {
                    progressPaint.setBarWidth(seekBar.getWidth());
                }
                long duration = mPlayerView.getDuration();
                // Converts the 0–1000 bar value to milliseconds, e.g. duration 200000 and progress
                // 250 give 50000, shown as "00:50".
                long newposition = (duration * seekBar.getProgress()) / 1000L;
                if (null != mCurrentTime) mCurrentTime.setText(stringForTime((int) newposition));
                if (null != mSeekInfo) mSeekInfo.setText(stringForTime((int) newposition));
                SFPMediaLineModel sfpMediaLineModel = new SFPMediaLineModel();
                // A pending setFromUser(true) forces this change to be handled as a user change
                // even when the bar was moved by code.
                if (isFromUser) fromUser = isFromUser;
                if (fromUser) {
                    showMediaController();
                } else {
                    // For code-driven ticks after a seek, a segment from the seek point (seekTime
                    // in seconds, times 1000) to the current position is appended to the overlay;
                    // e.g. seekTime "30" and position 45000 give the range 30000–45000.
                    if (null != seekTime) {
                        sfpMediaLineModel.startIndex = Long.parseLong(seekTime) * 1000;
                        sfpMediaLineModel.endIndex = newposition;
                        sfpMediaLineModel.duration = duration;
                        progressPaint.sfpDrawRecordList.add(sfpMediaLineModel);
                        progressPaint.update();
                    }
                }
                if (null != saveRecordInterface) {
                    saveRecordInterface.progressChanged(seekBar, mPlayerView.getDuration(), fromUser);
                }
                isFromUser = false;
            }

            @SuppressLint("SetTextI18n")
            public void onStopTrackingTouch(SeekBar bar) {
                mDragging = false;
                long duration = mPlayerView.getDuration();
                long newposition = (duration * bar.getProgress()) / 1000;
                // The loading view stays visible until onSeekComplete or onBufferComplete hides
                // it.
                mLoadingView.setVisibility(View.VISIBLE);
                seekTo((int) newposition);
                // The same position goes to the seek callback and to the bound view so both
                // players land on one time.
                if (mSeekToHandler != null) mSeekToHandler.afterSeekTo((int) newposition);
                if (null != bindVideo) {
                    bindVideo.seekTo((int) newposition);
                }
                if (null != mSeekInfo) {
                    mSeekInfo.setVisibility(View.GONE);
                }
                if (null != saveRecordInterface) {
                    saveRecordInterface.afterTrackSeekbar(bar, mPlayerView.getDuration());
                }
                // Integer division keeps whole seconds, e.g. 65432 ms becomes "65", so later
                // segment starts fall on a second boundary.
                seekTime = String.valueOf((newposition / 1000));
                // A zero-length segment marks the seek point on the overlay immediately.
                progressPaint.sfpDrawRecordList.add(new SFPMediaLineModel(newposition, newposition, duration));
                progressPaint.update();
            }
        };
        if (null != mMediaControllerView){
            // Touches on the controller are consumed so they do not reach the root touch listener,
            // and they restart the auto-hide timer.
            mMediaControllerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showMediaController();
                    return true;
                }
            });
        }
        if (null != mRlCommon_top){
            // Same for the title bar: any touch keeps the controls visible for another 3 seconds.
            mRlCommon_top.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showMediaController();
                    return true;
                }
            });
        }
        if (null != mPlayPauseButton) {
            mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each player is toggled by its own playing state, and starting either one
                    // hides its background cover.
                    if (mPlayerView.isPlaying()) {
                        mPlayerView.pause();
                    } else {
                        mPlayerView.start();
                        mBackGroundView.setVisibility(View.GONE);
                    }
                    if (null != bindVideo) {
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
            // The 0–1000 maximum matches the per-mille mapping used in setProgress and the seek
            // listener.
            mProgress.setMax(1000);
        }
        if (mFullScreen != null) {
            mFullScreen.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The orientation request is based on the flag before it flips, so fullscreen
                    // asks for landscape and restoring asks for portrait.
                    if (isFullScreen) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    if (null != bindVideo) bindVideo.toggleFullScreen();
                    toggleFullScreen();
                }
            });
        }
        // Attaches callbacks to the default MP4 player; initBeforePlay attaches the same listener
        // to any replacement player.
        mPlayerView.setPlayerViewListener(playerViewListener);
    }

    private JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener playerViewListener;

    private void initPlayerListener() {
        playerViewListener = new JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener() {
            @Override
            public void onPrepared() {
                // Reports the total duration once the media is ready; level 1 on the play/pause
                // drawable shows the playing state, as in updatePausePlay.
                if (null != timeInterface) timeInterface.getSFPTimeTotal(mPlayerView.getDuration());
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.INVISIBLE);
                mPlayPauseButton.getBackground().setLevel(1);
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onCompletion() {
                // Receives the final position and duration before the background cover is shown
                // again.
                if (null != complete) {
                    complete.complete(mPlayerView.getCurrentPosition(), mPlayerView.getDuration());
                }
                mBackGroundView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlaying() {
            }

            @Override
            public void onBuffering() {
            }

            @Override
            public void onBufferComplete() {
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.GONE);
            }

            @Override
            public void onSeekComplete() {
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                // After start() an error only shows a toast; before it, the bar and play/pause
                // button are disabled until start() enables them again.
                if (isStart) {  //播放开始时报错，提示不能播放
                    Toast.makeText(activity, "该视频不能播放！", Toast.LENGTH_SHORT).show();
                } else {        //未开始前报错，禁用控制
                    mProgress.setEnabled(false);
                    mPlayPauseButton.setEnabled(false);
                }
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.VISIBLE);
            }
        };
        // Installed on the root view only by initBeforePlay, so touches are not handled until a
        // .mp4 or .json path has been set.
        mOnTouchListener = new View.OnTouchListener() {
            long start_pos, new_pos;
            int _x, _y;
            int _xDelta, _yDelta;
            float startX, startY;     //落点坐标
            float stopX, stopY;
            boolean x_scroll_start;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                RelativeLayout.LayoutParams lParams;
                if (isCanDrag) {
                    final int x = (int) motionEvent.getRawX();
                    final int y = (int) motionEvent.getRawY();
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        // Records the raw touch point and its offset from the current margins so
                        // the view follows the finger without jumping.
                        case MotionEvent.ACTION_DOWN:
                            // In drag mode the parent must be a RelativeLayout, since the layout
                            // params are cast to that type.
                            lParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                            _x = x;
                            _y = y;
                            _xDelta = x - lParams.leftMargin;
                            _yDelta = y - lParams.topMargin;
                            isDraging = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            // A release that never moved past 20 px is taken as a tap and plays
                            // the next item.
                            if (!isDraging && null != mPlayNextListener) {
                                mPlayNextListener.playNext();
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int value_x = Math.abs(_x - x);
                            int value_y = Math.abs(_y - y);
                            // Moves only after either axis passes 20 px from the down point, so
                            // small jitter stays a tap.
                            if (value_x > 20 || value_y > 20) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView
                                        .getLayoutParams();
                                layoutParams.leftMargin = x - _xDelta;
                                layoutParams.topMargin = y - _yDelta;
                                layoutParams.rightMargin = 0 - layoutParams.width;
                                layoutParams.bottomMargin = 0 - layoutParams.height;
                                mRootView.setLayoutParams(layoutParams);
                                isDraging = true;
                            }
                            break;
                    }
                    mRootView.invalidate();
                } else {
                    // getAction() is compared unmasked here, so secondary-pointer events match no
                    // case and are just consumed.
                    if (!isControlShow) return true;
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (null != mMediaControllerView && null != mPlayerView) {
                                if (mMediaControllerView.getVisibility() == View.VISIBLE) {
                                    hideMediaController();
                                } else {
                                    showMediaController();
                                }
                            }
                            // Coordinates are scaled by 200, so each pixel of horizontal travel
                            // equals 200 ms of seek offset; the down point also stores the
                            // playback position to offset from.
                            startX = motionEvent.getX() * 200f;
                            startY = motionEvent.getY() * 200f;
                            start_pos = mPlayerView.getCurrentPosition();
                            x_scroll_start = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            stopX = motionEvent.getX() * 200f;
                            stopY = motionEvent.getY() * 200f;
                            // The seek is applied only if a horizontal swipe was recognised and
                            // still spans at least 5 px; e.g. start 60000 and a 50 px right swipe
                            // seek to 70000, clamped to 0..duration.
                            if (x_scroll_start && Math.abs(stopX - startX) >= 1000f) {
                                new_pos = (long) Math.min(mPlayerView.getDuration(),
                                        Math.max(0, start_pos + stopX - startX));
                                mLoadingView.setVisibility(View.VISIBLE);
                                seekTo((int) new_pos);
                                if (null != bindVideo) bindVideo.seekTo((int) new_pos);
                                if (null != mSeekToHandler) mSeekToHandler.afterSeekTo((int) new_pos);
                            }
                            if (null != mSeekInfo) mSeekInfo.setVisibility(View.GONE);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            stopX = motionEvent.getX() * 200f;
                            stopY = motionEvent.getY() * 200f;
                            // A swipe starts after 15 px (3000 scaled) of horizontal travel that
                            // exceeds the vertical travel, so vertical drags never seek.
                            if (!x_scroll_start && Math.abs(stopX - startX) >= 3000f
                                    && Math.abs(stopX - startX) > Math.abs(stopY - startY)) {
                                if (null != mPlayerView) {
                                    x_scroll_start = true;
                                }
                            }
                            if (x_scroll_start) {
                                // While swiping only the preview label changes; the actual seek
                                // waits for ACTION_UP.
                                new_pos = (long) Math.min(mPlayerView.getDuration(), Math.max(0, start_pos + stopX
                                        - startX));
                                mSeekInfo.setVisibility(View.VISIBLE);
                                mSeekInfo.setText(stringForTime((int) new_pos));
                                showMediaController();
                            }
                            break;
                    }
                }
                return true;
            }
        };
    }

    /**
     * 视频播放屏幕切换，更新控制栏
     */
    public void updateControlView(boolean isFullScreen) {
        // The drawable level (1 playing, 0 paused) is saved because swapping the background
        // resource resets it; it is restored at the end.
        int level = mPlayPauseButton.getBackground().getLevel();
        ViewGroup.LayoutParams params = mMediaControllerView.getLayoutParams();
        if (isFullScreen) {
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_big_level);
            mFullScreen.setImageResource(R.drawable.restore_new);
            params.height = (int) activity.getResources().getDimension(R.dimen.player_45_dp);
            // In fullscreen a set PlayNextHandler is wired to the next button's click; in both
            // modes the button's visibility is set to GONE.
            if (null != mPlayNextListener) {
                mPlayNext.setVisibility(View.GONE);
                mPlayNext.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPlayNextListener.playNext();
                    }
                });
            }
        } else {
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_small_level);
            mFullScreen.setImageResource(R.drawable.fullscreen_new);
            params.height = (int) activity.getResources().getDimension(R.dimen.player_35_dp);
            mPlayNext.setVisibility(View.GONE);
        }
        mMediaControllerView.setLayoutParams(params);
        mPlayPauseButton.getBackground().setLevel(level);
    }

    /**
     * Level 1 selects the playing image of the play/pause drawable and level 0 the paused one.
     */
    public void updatePausePlay() {
        if (mPlayerView.isPlaying()) {
            mPlayPauseButton.getBackground().setLevel(1);
        } else {
            mPlayPauseButton.getBackground().setLevel(0);
        }
    }

    /**
     * 获取控制栏高度
     */
    public int getMediaControllerHeight() {
        int height = mMediaControllerView.getMeasuredHeight();
        return height;
    }

    /**
     * 毫秒转化
     */
    private String stringForTime(long timeMs) {
        // Splits milliseconds into h/m/s, e.g. 3725000 gives "1:02:05" and 65000 gives "01:05";
        // hours appear only when nonzero.
        int totalSeconds = (int) timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // The formatter appends to the shared builder, so clearing it first keeps earlier results
        // out of this string.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * 设置进度条
     */
    private long setProgress() {
        // Returning 0 while dragging leaves the bar where the user holds it.
        if (mPlayerView == null || mDragging) {
            return 0;
        }
        long position = mPlayerView.getCurrentPosition();
        long duration = mPlayerView.getDuration();
        if (mProgress != null) {
            // A zero duration leaves the bar unchanged and avoids dividing by zero; otherwise e.g.
            // 45000 of 180000 ms gives 250.
            if (duration > 0) {
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            }
        }
        if (mEndTime != null) mEndTime.setText(stringForTime(duration));
        if (mCurrentTime != null) mCurrentTime.setText(stringForTime(position));
        // The position is returned so MessageHandler can align the next refresh to a whole second.
        return position;
    }

    public void hideMediaController() {
        if (null != mMediaControllerView)
            mMediaControllerView.setVisibility(View.INVISIBLE);
        if (null != mRlCommon_top)
            mRlCommon_top.setVisibility(View.INVISIBLE);
    }

    public void showMediaController() {
        // The default timeout hides the controls after 3 seconds of no interaction.
        showMediaController(3000);
    }

    /**
     * 显示控制栏
     *
     * @param timeout 毫秒
     */
    public void showMediaController(int timeout) {
        if (!isControlShow) return;
        if (null != mMediaControllerView)
            mMediaControllerView.setVisibility(View.VISIBLE);
        if (null != mRlCommon_top)
            mRlCommon_top.setVisibility(View.VISIBLE);
        setProgress();
        updatePausePlay();
        // Dropping the pending hide means every call restarts the timer; message 2 starts the
        // refresh loop; timeout 0 keeps the controls visible.
        mHandler.removeMessages(3);
        mHandler.sendEmptyMessage(2);
        if (timeout != 0) {
            mHandler.sendEmptyMessageDelayed(3, timeout);
        }
    }

    public void setmTopTitle(String title) {
        if (null != mTvCommon_title) {
            mTvCommon_title.setText(title);
        }
    }


    public boolean isFullScreen() {
        return this.isFullScreen;
    }

    /**
     * 初始化
     */
    public void initBeforePlay(String path) {
        // Drops any query string before checking the suffix, e.g. "v/a.mp4?t=1" becomes "v/a.mp4";
        // path must not be null.
        if (path.contains("?")) path = path.substring(0, path.indexOf("?"));
        if (path.endsWith(".mp4")) {
            // An existing player of the right type is reused; otherwise the old one is released
            // before its replacement gets the shared listener.
            if (null == mPlayerView || !(mPlayerView instanceof JalnorioMp4PlayerView)) {
                if (mPlayerView != null) {
                    mPlayerView.release();
                }
                mPlayerView = new JalnorioMp4PlayerView(activity, mp4_surface_view);
                mPlayerView.setPlayerViewListener(playerViewListener);
            }
            if (null != json_surface_view) json_surface_view.setVisibility(View.GONE);
            if (null != mp4_surface_view) mp4_surface_view.setVisibility(View.VISIBLE);
            if (null != mRootView) mRootView.setOnTouchListener(mOnTouchListener);
        } else if (path.endsWith(".json")) {
            if (null == mPlayerView || !(mPlayerView instanceof JalnorioJSONPlayerView)) {
                if (mPlayerView != null) {
                    mPlayerView.release();
                }
                mPlayerView = new JalnorioJSONPlayerView(activity, json_surface_view);
                mPlayerView.setPlayerViewListener(playerViewListener);
            }
            if (null != json_surface_view) json_surface_view.setVisibility(View.VISIBLE);
            if (null != mp4_surface_view) mp4_surface_view.setVisibility(View.GONE);
            if (null != mRootView) mRootView.setOnTouchListener(mOnTouchListener);
        }
    }

    public void play(String path) {
        // Replaying the same path only rewinds the current player.
        if (null != playingUrl && playingUrl.equals(path)) {
            mPlayerView.seekTo(0);
            return;
        }
        setVideoPath(path);
        // JSON players start after 800 ms via message 4; MP4 players start immediately.
        if (mPlayerView instanceof JalnorioJSONPlayerView) {
            Message msg = new Message();
            msg.what = 4;
            mHandler.sendMessageDelayed(msg, 800);
        } else {
            start();
        }
    }

    public void setVideoPath(String path) {
        initBeforePlay(path);
        // initBeforePlay must run first so the path goes to a player of the matching type.
        mPlayerView.setVideoPath(null, path, "");
    }

    public void seekTo(int msec) {
        // The loading view is cleared by onSeekComplete or onBufferComplete.
        mLoadingView.setVisibility(View.VISIBLE);
        mPlayerView.seekTo(msec);
    }

    public void pause() {
        mPlayerView.pause();
    }

    public void start() {
        // Re-enables the controls that onError may have disabled and marks playback as started, so
        // later errors show a toast instead.
        mProgress.setEnabled(true);
        isStart = true;
        mPlayPauseButton.setEnabled(true);
        mLoadingView.setVisibility(View.VISIBLE);
        mPlayerView.start();
    }

    public void stop() {
        // Clearing isStart makes an error after stop disable the controls again.
        isStart = false;
        mPlayerView.stop();
        mBackGroundView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
    }

    public void release() {
        // Drops pending refresh, hide and delayed-start messages so none of them runs against a
        // released player.
        mHandler.removeMessages(2);
        mHandler.removeMessages(3);
        mHandler.removeMessages(4);
        mPlayerView.release();
    }

    public boolean isPlaying() {
        return mPlayerView.isPlaying();
    }

    public void setFullScreenHandler(FullScreenHandler fullScreenHandler) {
        this.mFullScreenHandler = fullScreenHandler;
    }

    public void setSeekToHandler(SeekToHandler seekToHandler) {
        this.mSeekToHandler = seekToHandler;
    }

    public void setPlayNextHandler(PlayNextHandler playNextHandler) {
        this.mPlayNextListener = playNextHandler;
    }

    public JalnorioMediaPlayerView getVideoView() {
        return mPlayerView;
    }

    /**
     * 手动切换全屏
     */
    public void toggleFullScreen() {
        // Only flips state and updates the controls; the orientation request is made by the
        // fullscreen button's click listener.
        this.isFullScreen = !isFullScreen;
        if (null != mFullScreenHandler) mFullScreenHandler.afterToggleFullScreen(VideoPlayerView.this);
        updateControlView(isFullScreen);
    }

    /**
     * Dispatches the timed work by message code; the weak reference lets a message arriving after
     * the view is gone do nothing.
     */
    private class MessageHandler extends Handler {
        private final WeakReference<VideoPlayerView> video_fragment_ref;

        MessageHandler(VideoPlayerView view) {
            video_fragment_ref = new WeakReference<>(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            VideoPlayerView video_fragment = video_fragment_ref.get();
            if (video_fragment_ref.get() == null) return;
            int pos;
            switch (msg.what) {
                case 1:
                    // While the loading view is visible and a player exists, the loading text is
                    // re-posted every second; otherwise the loop ends.
                    if (null != mDownloadSpeed) mDownloadSpeed.setText("正在加载...");
                    if (null != mDownloadSpeed && null != mLoadingView && mLoadingView.getVisibility() == View.VISIBLE && null != mPlayerView) {
                        sendEmptyMessageDelayed(1, 1000);
                    } else {
                        removeMessages(1);
                    }
                    break;
                case 2:
                    pos = (int) video_fragment.setProgress();
                    // With a buffering callback the refresh repeats every 1000 ms regardless of
                    // controller visibility; otherwise only while the controller is visible.
                    if (!mDragging && mBufferingUpdateHandler != null) {
                        mBufferingUpdateHandler.afterBufferingUpdate(pos);
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000);
                    } else if (!mDragging && mMediaControllerView.getVisibility() == View.VISIBLE) {
                        msg = obtainMessage(2);
                        // Aligns the next tick to the next whole second of playback, e.g. position
                        // 12300 gives a 700 ms delay.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case 3:
                    video_fragment.hideMediaController();
                    break;
                case 4:
                    // Delayed start posted by play() for JSON players.
                    video_fragment.start();
                    break;
            }
        }
    }

    /**
     * 刷新子View缓冲进度
     */
    public static interface BufferingUpdateHandler {
        /**
         * Receives the playback position from each refresh tick.
         */
        void afterBufferingUpdate(int pos);
    }

    /**
     * 全屏状态切换回调
     */
    public static interface FullScreenHandler {
        /**
         * Called after the fullscreen flag flips and before the controls are restyled.
         */
        void afterToggleFullScreen(VideoPlayerView videoFragment);
    }

    public static interface PlayNextHandler {
        void playNext();
    }

    /**
     * 选取进度完成回调
     */
    public static interface SeekToHandler {
        /**
         * Called with the target position after a seek from the bar or a swipe.
         */
        void afterSeekTo(int msec);
    }

    /**
     * 控制栏显示/隐藏监听
     */
    public static interface ControllerViewHideShowListener {
        void onShowMediaController();

        void onHideMediaController();
    }

    public boolean isControlShow() {
        return isControlShow;
    }

    public void setControlShow(boolean isControlShow) {
        this.isControlShow = isControlShow;
    }

    public VideoPlayerView getBindVideo() {
        return bindVideo;
    }

    public boolean isCanDrag() {
        return isCanDrag;
    }

    public void setCanDrag(boolean isCanDrag) {
        this.isCanDrag = isCanDrag;
    }

    public void setBindVideo(VideoPlayerView bindVideo) {
        this.bindVideo = bindVideo;
    }

    public void setOnBufferingUpdate(BufferingUpdateHandler bufferingUpdateHandler) {
        this.mBufferingUpdateHandler = bufferingUpdateHandler;
    }

    public int getParentViewId() {
        return parentViewId;
    }

    public void setParentViewId(int parentViewId) {
        this.parentViewId = parentViewId;
    }

    /**
     * trackSeekBar fires when a drag starts, progressChanged on every bar change, and
     * afterTrackSeekbar after the seek has been issued on release.
     */
    public interface SFPSaveRecordInterface {
        void trackSeekBar(SeekBar seekBar, long time);

        void progressChanged(SeekBar seekBar, long duration, boolean fromUser);

        void afterTrackSeekbar(SeekBar seekBar, long time);
    }

    public interface SFPPlayComplete {
        /**
         * Receives the position at completion and the total duration.
         */
        void complete(long currPosition, long allPosition);
    }

    public void setMCTimeListener(MCTimeInterface timeListener) {
        // Receives the duration from onPrepared.
        this.timeInterface = timeListener;
    }

    public void setSaveSFPRecordListener(SFPSaveRecordInterface saveSFPRecordInterface) {
        this.saveRecordInterface = saveSFPRecordInterface;
    }

    public void setCompleteListener(SFPPlayComplete completeListener) {
        this.complete = completeListener;
    }

    public void setSeekTime(String seekTime) {
        // Must hold whole seconds as digits; Long.parseLong throws NumberFormatException on the
        // next code-driven progress change otherwise.
        this.seekTime = seekTime;
    }

    public void setFromUser(boolean fromUser) {
        // Makes the next onProgressChanged behave like a user drag, after which it resets to
        // false.
        isFromUser = fromUser;
    }

    public void setSwitchSizeLogo(int resInt) {
        // Replaces the next button's background with the given drawable resource.
        mPlayNext.setBackgroundResource(resInt);
    }
}
