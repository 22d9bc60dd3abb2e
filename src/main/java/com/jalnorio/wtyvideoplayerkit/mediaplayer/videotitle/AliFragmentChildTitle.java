/*
 * Media-controller fragment that picks the play or pause icon from the player state and switches
 * the controller bar height between two dimension resources. initViews must run before
 * setBackGroupImageView, because it looks up the background image view.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer.videotitle;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnorio.wtyvideoplayerkit.R;

/**
 * 播放控制条：播放、暂停图标及控制条高度，背景图
 */
public class AliFragmentChildTitle extends AliFragmentTitle {
    private ImageView im_backGroup;

    @Override
    public void initViews() {
        super.initViews();
        im_backGroup = (ImageView) mRootView
                .findViewById(R.id.backgroundView);

    }

    public void updatePausePlay() {
        // 播放、暂停图标
        if (mPlayPauseButton != null && mPlayer != null) {
            // State 3 shows the pause icon; any other state shows the play icon. Nothing changes
            // while the button or the player is null.
            if (mPlayerState == 3) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        }

    }

    /**
     * Left empty on purpose, so no buffering indicator is drawn by this controller.
     */
    @Override
    public void updateBufferingUI() {
    }

    @Override
    public void updatePausedOrPlay() {
        // 播放、暂停图标
        if (mPlayPauseButton != null && mPlayer != null) {
            if (mPlayerState == 3) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        }

    }

    /**
     * Called before a toggle: while still full screen the bar takes the 50 dp dimension, otherwise
     * 60 dp. The icon rule is the same in both branches, and the button is not null-checked here.
     */
    public void updateControlBeforeToggle() {
        ViewGroup.LayoutParams layoutParams = mMediaControllerView
                .getLayoutParams();
        if (mFullScreenHandler.isFullScreen_()) {
            layoutParams.height = (int)getResources().getDimension(
                    R.dimen.player_50_dp);
            if (mPlayerState == 3) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        } else {
            layoutParams.height = (int) getResources().getDimension(
                    R.dimen.player_60_dp);
            if (mPlayerState == 3) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        }
        mMediaControllerView.setLayoutParams(layoutParams);
    }

    /**
     * Leaving full screen always restores the 50 dp bar height.
     */
    public void updateControlQuitFullScreen() {
        ViewGroup.LayoutParams layoutParams = mMediaControllerView
                .getLayoutParams();
        layoutParams.height = (int) getResources().getDimension(
                R.dimen.player_50_dp);
        mMediaControllerView.setLayoutParams(layoutParams);

    }

    public void setBackGroupImageView(final Bitmap bm) {
        // Posting to the view's queue lets callers on any thread set the bitmap, because the view
        // is updated on the UI thread.
        im_backGroup.post(new Runnable() {
            @Override
            public void run() {
                im_backGroup.setImageBitmap(bm);
            }
        });
    }
}
