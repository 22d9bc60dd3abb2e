/*
 * Extends the JSON play fragment with a background image view, play/pause icon syncing, a download
 * speed label while buffering, and controller height changes around full-screen switches. It works
 * on views and the player held by the parent class. initViews must run before
 * setBackGroupImageView, because the background view is only looked up there.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.wtyvideoplayerkit.R;

public class JalnorioMediaPlayerJSONFragment extends JalnorioJsonPlayPlayerFragment {

    /**
     * Null until initViews finds it in mRootView.
     */
    private ImageView im_backGroup;

    @Override
    public void initViews() {
        // Parent setup runs first, and the lookup below then reads mRootView.
        super.initViews();

        im_backGroup = mRootView.findViewById(R.id.backgroundView);

    }

    @Override
    public void updatePausePlay()
    {
        // Guards calls made before the views or player exist; the icon shows pause while playing
        // and play otherwise.
        if(mPlayPauseButton!=null&&mPlayer!=null) {
            if (mPlayer.isPlaying()) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        }
    }

    /**
     * Picks the controller height from the state before the switch: player_50_dp while full screen
     * is on, player_60_dp otherwise. It has no null checks, so the controller view, button,
     * mPlayer and mFullScreenHandler must all be set.
     */
    public void updateControlBeforeToggle()
    {
        ViewGroup.LayoutParams paramsController = mMediaControllerView.getLayoutParams();

        if(mFullScreenHandler.isFullScreen())
        {
            // getDimension gives pixels as a float, and the cast drops any fraction.
            paramsController.height = (int) getResources().getDimension(R.dimen.player_50_dp);
            if(mPlayer.isPlaying())
            {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        }else {
            paramsController.height = (int) getResources().getDimension(R.dimen.player_60_dp);
            if (mPlayer.isPlaying()) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        }

        mMediaControllerView.setLayoutParams(paramsController);
    }

    public void setBackGroupImageView(final Bitmap bm)
    {
        // Posting queues the update on the view's UI thread, so a caller on a background thread
        // can pass the bitmap.
        im_backGroup.post(new Runnable() {
            @Override
            public void run() {
                im_backGroup.setImageBitmap(bm);
            }
        });
    }

    @Override
    public void updateBufferingUI() {
        if(mDownloadSpeed!=null){
            // The speed text changes only in the Buffering state and on API level 16 or later;
            // otherwise the last text stays.
            if(mPlayer!=null&&mPlayer.getPlaybackState()==JalnorioMediaPlayer.PlayerState.Buffering) {
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
                    mDownloadSpeed.setText(getSpeedStr(mPlayer.getDownloadSpeed()));
                }
            }
            if (mPlayer != null) {
                switch (mPlayer.getPlaybackState())
                {
                    case Buffering:
                        break;

                    case Preparing:
                        break;
                }
            }
        }
    }

    /**
     * 重新设置控制栏大小
     */
    public void updateControlQuitFullScreen()
    {
        ViewGroup.LayoutParams paramsController = mMediaControllerView.getLayoutParams();
        // Uses player_50_dp whatever the current state, the same height updateControlBeforeToggle
        // picks while full screen is on.
        paramsController.height = (int) getResources().getDimension(R.dimen.player_50_dp);
        mMediaControllerView.setLayoutParams(paramsController);

    }

}
