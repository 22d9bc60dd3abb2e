/*
 * Drives the player title fragment's control bar from the player's state: it swaps the play/pause
 * icon, sets the controller bar height around fullscreen changes, shows the download speed while
 * buffering, and sets a background bitmap. It relies on fields set up by the superclass (root
 * view, player, controller view, fullscreen handler, speed label), so initViews must run before
 * the other methods touch those views.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer.videotitle;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.wtyvideoplayerkit.R;

public class JalnorioMediaPlayerJSONFragmentTitle extends JalnorioJsonPlayPlayerFragmentTitle {
    private ImageView im_backGroup;

    @Override
    public void initViews() {
        super.initViews();
        // The superclass initViews has to run first, because the lookup uses mRootView.
        // setBackGroupImageView depends on this field, so it can only be called after initViews.
        im_backGroup = mRootView.findViewById(R.id.backgroundView);
    }

    @Override
    public void updatePausePlay() {
        // Either reference may still be null before the views or player are attached, so the icon
        // update is skipped rather than failing.
        if (mPlayPauseButton != null && mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        }
    }

    //此处包括马上要进入横屏但还没进入以及马上要进入竖屏
    public void updateControlBeforeToggle() {
        // The height is chosen from the fullscreen state before the toggle. A player that is
        // fullscreen now gets the 50dp bar and one that is not gets the 60dp bar. Both branches
        // set the icon the same way. Unlike updatePausePlay there is no null check, so mPlayer and
        // mPlayPauseButton must already be set.
        ViewGroup.LayoutParams l = mMediaControllerView.getLayoutParams();
        if (mFullScreenHandler.isFullScreen()) {
            l.height = (int) this.getResources().getDimension(R.dimen.player_50_dp);
            if (mPlayer.isPlaying()) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        } else {
            l.height = (int) this.getResources().getDimension(R.dimen.player_60_dp);
            if (mPlayer.isPlaying()) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        }
        // Setting the params back on the view is what applies the new height; changing the height
        // field alone does not trigger a new layout.
        mMediaControllerView.setLayoutParams(l);
    }

    /**
     * After leaving fullscreen the bar always returns to the 50dp height, whatever the playback
     * state.
     */
    public void updateControlQuitFullScreen() {
        ViewGroup.LayoutParams l = mMediaControllerView.getLayoutParams();
        l.height = (int) this.getResources().getDimension(R.dimen.player_50_dp);
        mMediaControllerView.setLayoutParams(l);
    }

    public void setBackGroupImageView(Bitmap bm) {
        final Bitmap finalBm = bm;
        // Posting to the view's queue runs setImageBitmap on the UI thread, so a bitmap decoded on
        // a worker thread can be passed in directly.
        im_backGroup.post(new Runnable() {
            @Override
            public void run() {
                im_backGroup.setImageBitmap(finalBm);
            }
        });
    }

    @Override
    public void updateBufferingUI() {

        if (mDownloadSpeed != null) {
            // The speed text is refreshed only while the player reports Buffering and the device
            // runs API 16 or higher; in any other state the label keeps its last text.
            if (mPlayer != null && mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mDownloadSpeed.setText(getSpeedStr(mPlayer.getDownloadSpeed()));
            }
            if (mPlayer != null && mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing) {

            } else {

            }
        }
    }
}
