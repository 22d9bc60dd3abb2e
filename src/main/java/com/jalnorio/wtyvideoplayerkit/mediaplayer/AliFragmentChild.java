/*
 * Specialises AliFragment's controls for this player. Icon updates treat mPlayerState 3 as
 * playing, showing pause_new while playing and play_new otherwise. updateControlBeforeToggle sizes
 * the controller bar from the current mode: 50 dp in full screen and 60 dp otherwise.
 * updateControlQuitFullScreen always sets 50 dp, and a background bitmap can be set from any
 * thread.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnorio.wtyvideoplayerkit.R;

public class AliFragmentChild extends AliFragment {
    /**
     * Found in initViews, so setBackGroupImageView must not run before initViews.
     */
    private ImageView im_backGroup;

    @Override
    public void initViews() {
        super.initViews();
        im_backGroup = mRootView.findViewById(R.id.backgroundView);
    }

    /**
     * Returns quietly until both the button and the player exist.
     */
    public void updatePausePlay() {
        if (mPlayPauseButton == null || mPlayer == null) {
            return;
        }
        // 3 表示正在播放
        if (mPlayerState == 3) {
            mPlayPauseButton.setImageResource(R.drawable.pause_new);
        } else {
            mPlayPauseButton.setImageResource(R.drawable.play_new);
        }
    }




    @Override
    public void updatePausedOrPlay() {
        if (mPlayPauseButton == null || mPlayer == null) {
            return;
        }
        if (mPlayerState == 3) {
            mPlayPauseButton.setImageResource(R.drawable.pause_new);
        } else {
            mPlayPauseButton.setImageResource(R.drawable.play_new);
        }
    }

    /**
     * Reads the mode before toggling, and unlike the icon methods it has no null guard, so it
     * needs the controller views and handler to be initialised.
     */
    public void updateControlBeforeToggle(){
        ViewGroup.LayoutParams lp = mMediaControllerView.getLayoutParams();
        if (mFullScreenHandler.isFullScreen_()) {
            lp.height = (int) getResources().getDimension(R.dimen.player_50_dp);
            if (mPlayerState == 3) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        } else {
            lp.height = (int) getResources().getDimension(R.dimen.player_60_dp);
            if (mPlayerState == 3) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        }
        mMediaControllerView.setLayoutParams(lp);
    }

    /**
     * Empty override, so the parent's buffering UI update does not run here.
     */
    @Override
    public void updateBufferingUI(){

    }

    public void updateControlQuitFullScreen() {
        ViewGroup.LayoutParams lp = mMediaControllerView.getLayoutParams();
        lp.height = (int) getResources().getDimension(R.dimen.player_50_dp);
        mMediaControllerView.setLayoutParams(lp);
    }

    /**
     * post defers the update to the image view's UI thread, so callers may decode the bitmap on a
     * background thread.
     */
    public void setBackGroupImageView(final Bitmap bm) {
        im_backGroup.post(new Runnable() {
            @Override
            public void run() {
                im_backGroup.setImageBitmap(bm);
            }
        });
    }

}
