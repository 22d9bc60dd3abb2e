/*
 * Bottom control bar for the player. It inflates its layout into itself and keeps references to
 * the time labels, the progress bar and the buttons. The owner attaches click and seek listeners
 * through the setters and pushes state in through updatePausePlay, setProgress, onStart, onError
 * and onPrepared. The play/pause button's background is a level drawable: level 1 marks playing
 * and level 0 not playing. Progress is measured in thousandths of the duration.
 */
package com.jalnorio.wtyvideoplayerkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalnorio.wtyvideoplayerkit.R;

public class JalnorioMediaPlayerControllerView extends LinearLayout {

    private LinearLayout mRootView = null;//mediacontrollerview
    private Context mContent;
    private TextView mCurrentTime;//当前播放时间
    private TextView mEndTime;//当前总时长

    private ProgressBar mProgress;//播放进度条

    private ImageButton mPlayPauseButton;//暂停和播放按钮
    private ImageButton mFullScreen;//全屏

    private ImageButton mPlayNext;//播放下一个


    public JalnorioMediaPlayerControllerView(Context context) {
        super(context);
        initView(context);
        // mContent is set after initView; initView does not need it, but updateControlView reads
        // resources through it.
        mContent=context;

    }

    public JalnorioMediaPlayerControllerView(Context context,
                                          AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        mContent=context;

    }

    private void initView(Context context) {
        // Inflating with this as the parent returns the parent, so mRootView is this view itself;
        // the cast holds because the class extends LinearLayout.
        if (mRootView == null) {
            LayoutInflater inflate = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRootView = (LinearLayout) inflate.inflate(
                    R.layout.jalnorio_video_player_controller, this);

        }
        mEndTime = mRootView.findViewById(R.id.mediacontroller_time_total);
        mCurrentTime = mRootView.findViewById(R.id.mediacontroller_time_current);
        mPlayPauseButton = mRootView.findViewById(R.id.mediacontroller_play_pause);
        mProgress = mRootView.findViewById(R.id.mediacontroller_seekbar);
        mFullScreen = mRootView.findViewById(R.id.mediacontroller_fullscreen);
        mPlayNext = mRootView.findViewById(R.id.mediacontroller_play_next);

    }

    /**
     * 刷新暂停/播放按钮
     */
    public void updatePausePlay(boolean isPlaying) {
        if (isPlaying) {
            mPlayPauseButton.getBackground().setLevel(1);
        } else {
            mPlayPauseButton.getBackground().setLevel(0);
        }
    }

    public void updateControlView(boolean fullScreen){
        // setBackgroundResource replaces the drawable and resets its level, so the level is saved
        // here and restored at the end.
        int playBtnLevel = mPlayPauseButton.getBackground().getLevel();// 保存暂停/播放按钮状态
        ViewGroup.LayoutParams params = mRootView.getLayoutParams();
        if (fullScreen) {
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_big_level);
            mFullScreen.setImageResource(R.drawable.jalnorio_mediaplayer_fullscreen_big);
            params.height = (int) mContent.getResources().getDimension(R.dimen.player_60_dp);
        } else {
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_small_level);
            mFullScreen.setImageResource(R.drawable.jalnorio_mediaplayer_fullscreen);
            params.height = (int) mContent.getResources().getDimension(R.dimen.player_30_dp);
            // Hidden in the small layout; switching to full screen does not show it again, only
            // setPlayNextListener does.
            mPlayNext.setVisibility(GONE);
        }

        mRootView.setLayoutParams(params);
        mPlayPauseButton.getBackground().setLevel(playBtnLevel);
    }

    /**
     * 刷新播放进度
     *
     * @param position
     * @param duration
     */
    public void setProgress(long position, long duration) {
        if (mProgress != null && duration > 0) {
            // Example: position 30000 of duration 120000 ms gives 250 of 1000. A duration of 0 or
            // less skips the bar but still updates both labels.
            mProgress.setProgress((int) (1000 * position / duration));
        }
        mEndTime.setText(JalnorioMediaUtil.stringForTime(duration));
        mCurrentTime.setText(JalnorioMediaUtil.stringForTime(position));
    }



    /**
     * 设置暂停/播放按钮监听
     */
    public void setPlayButtonListener(View.OnClickListener l) {
        mPlayPauseButton.setOnClickListener(l);
    }


    /**
     * 设置全屏按钮监听。
     */
    public void setFullScreenButtonListener(View.OnClickListener l) {
        mFullScreen.setOnClickListener(l);
    }

    /**
     * 设置进度拖动监听
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        ((SeekBar) mProgress).setOnSeekBarChangeListener(l);
        // The maximum of 1000 matches the per-thousand scale used by setProgress.
        mProgress.setMax(1000);
    }

    public void setPlayNextListener(View.OnClickListener l){
        // Attaching a listener also makes the button visible.
        mPlayNext.setVisibility(VISIBLE);
        mPlayNext.setOnClickListener(l);
    }

    public void onStart() {
        mProgress.setEnabled(true);
        mPlayPauseButton.setEnabled(true);
    }

    public void onError() {
        // Seeking and play/pause stay disabled until onStart turns them back on.
        mProgress.setEnabled(false);
        mPlayPauseButton.setEnabled(false);
    }

    public void onPrepared() {// 开始播放
        mPlayPauseButton.getBackground().setLevel(1);
    }

    public void setCurrentTime(String seekTime) {
        mCurrentTime.setText(seekTime);
    }

}
