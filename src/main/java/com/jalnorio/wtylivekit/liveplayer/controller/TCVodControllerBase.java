package com.jalnorio.wtylivekit.liveplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalnorio.wtylivekit.R;
import com.jalnorio.wtylivekit.liveplayer.view.TCVideoQulity;

/**
 * 播放器控制层的基类：子类填充自己的布局，单击时回调 onSingleClick，显示/隐藏由子类实现。
 * 布局里共有的控件（标题、播放/暂停、进度、加载中、重播）在 bindCommonViews 后由这里更新，
 * 播放命令经 VodController 交给播放器。
 */
public abstract class TCVodControllerBase extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * 控制层显示/隐藏的监听（答题卡展开时显示控制层）
     */
    public static ControllerStatusListener controllerStatusListener;
    protected LayoutInflater mLayoutInflater;
    private GestureDetector mGestureDetector;
    protected VodController mVodController;
    protected boolean isShowing;
    /** 1 点播，2 直播，3 时移直播 */
    protected int mPlayType;
    private TextView mTvTitle;
    private TextView mTvCurrent;
    private TextView mTvDuration;
    private View mIvPause;
    private SeekBar mSeekBar;
    private ProgressBar mPbLiveLoading;
    private View mLayoutReplay;

    public TCVodControllerBase(Context context) {
        super(context);
        init(context);
    }

    public TCVodControllerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TCVodControllerBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onSingleClick();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector != null && mGestureDetector.onTouchEvent(event);
    }

    /**
     * 释放控制层：不再响应触摸
     */
    public void release() {
        mGestureDetector = null;
    }

    /** 子类填充布局后调用：找到共有的控件并监听 */
    protected void bindCommonViews() {
        mTvTitle = findViewById(R.id.tv_title);
        mTvCurrent = findViewById(R.id.tv_current);
        mTvDuration = findViewById(R.id.tv_duration);
        mIvPause = findViewById(R.id.iv_pause);
        mSeekBar = findViewById(R.id.seekbar_progress);
        mPbLiveLoading = findViewById(R.id.pb_live);
        mLayoutReplay = findViewById(R.id.layout_replay);
        mIvPause.setOnClickListener(this);
        mLayoutReplay.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_pause) {
            if (mVodController.isPlaying()) {
                mVodController.pause();
            } else {
                mVodController.resume();
            }
        } else if (v.getId() == R.id.layout_replay) {
            mVodController.onReplay();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /** 点播按时长比例跳转；直播按进度条回看（时移） */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int max = seekBar.getMax() > 0 ? seekBar.getMax() : 1;
        if (mPlayType == 1) {
            mVodController.seekTo((int) (mVodController.getDuration() * seekBar.getProgress() / max));
        } else {
            mVodController.seekTo(seekBar.getProgress());
        }
    }

    public void setVodController(VodController vodController) {
        mVodController = vodController;
    }

    public void show() {
        isShowing = true;
        onShow();
    }

    public void hide() {
        isShowing = false;
        onHide();
    }

    public void updatePlayType(int playType) {
        mPlayType = playType;
    }

    public void updateTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    /** 进度和时长（秒） */
    public void updateVideoProgress(long current, long duration) {
        if (mTvCurrent == null) {
            return;
        }
        mTvCurrent.setText(formatTime(current));
        mTvDuration.setText(formatTime(duration));
        if (mPlayType == 1) {
            mSeekBar.setMax((int) duration);
            mSeekBar.setProgress((int) current);
        }
    }

    private static String formatTime(long seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public void updatePlayState(boolean isPlaying) {
        if (mIvPause != null) {
            mIvPause.setSelected(isPlaying);
        }
    }

    public void updateReplay(boolean replay) {
        if (mLayoutReplay != null) {
            mLayoutReplay.setVisibility(replay ? VISIBLE : GONE);
        }
    }

    public void updateLiveLoadingState(boolean loading) {
        if (mPbLiveLoading != null) {
            mPbLiveLoading.setVisibility(loading ? VISIBLE : GONE);
        }
    }

    abstract void onSingleClick();

    abstract void onShow();

    abstract void onHide();

    /** 控制层对播放器的命令 */
    public interface VodController {
        void onBackPress(int currentMode);

        void onRequestPlayMode(int playMode);

        void resume();

        void pause();

        float getDuration();

        float getCurrentPlaybackTime();

        void seekTo(int position);

        boolean isPlaying();

        void onDanmuku(boolean on);

        void onSnapshot();

        void onQualitySelect(TCVideoQulity quality);

        void onSpeedChange(float speedLevel);

        void onMirrorChange(boolean isMirror);

        void onHWAcceleration(boolean isAccelerate);

        void onFloatUpdate(int x, int y);

        void onReplay();

        void resumeLive();
    }

    public interface ControllerStatusListener {
        void showController();

        void hideController();
    }
}
