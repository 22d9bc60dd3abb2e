/*
 * Adapts a JalnorioMediaPlayer to the player-view interface, rendering into a given SurfaceView.
 * The two-argument constructor creates the player, registers this object as its listener and binds
 * the surface. setVideoPath then sets the source and prepares asynchronously. Playback calls
 * forward to the player, and onPlaybackStateChange turns state changes into callbacks on
 * mPlayerViewListener from the base class. The no-argument constructor leaves mPlayer null, so
 * every forwarding method except setVideoPath needs the two-argument constructor.
 */
package com.zaldevo.imooc.mediaplayer.view;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.jalnorio.mediaplayer.JalnorioMediaPlayer;

public class JalnorioJSONPlayerView_studio_studio extends JalnorioMediaPlayerView_studio implements JalnorioMediaPlayer.Listener{

    private static final String      TAG               = "JalnorioJSONPlayerView_studio_studio";
    private JalnorioMediaPlayer mPlayer;
    private SurfaceView json_surface_view;


    public JalnorioJSONPlayerView_studio_studio()
    {
    	
    }
	public JalnorioJSONPlayerView_studio_studio(Activity activity,SurfaceView json_surface_view)
	{
		super();
		this.json_surface_view = json_surface_view;
		mPlayer = JalnorioMediaPlayer.Factory.newInstance(activity);
        mPlayer.addListener(this);
        if (mPlayer != null) {
            // The player draws through this surface's holder, and getCurrentView returns the same
            // SurfaceView.
            mPlayer.setDisplay(this.json_surface_view.getHolder());
        }
        
	}
	
    @Override
    public void release() {
        mPlayer.release();
    }

    @Override
    public void setZOrderMediaOverlay(boolean isOnTop) {
    }

    @Override
    public void setVideoPath(String path) {
        if(mPlayer != null) {
            mPlayer.setDataSource(path);
            // Preparation finishes later, and onPlaybackStateChange reports Prepared to the
            // listener.
            mPlayer.prepareAsync();
        }
    }



    @Override
    public void seekTo(int time) {
        mPlayer.seekTo(time);
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void suspend() {
    	
    }

    @Override
    public void resume() {
    	
    }

    @Override
    public void stop() {
        mPlayer.stop();
    }

    @Override
    public View getCurrentView() {
        return json_surface_view;
    }

    @Override
    public int getDuration() {
        // Narrowed with a cast to fit the int return type, as in getCurrentPosition.
        return (int) mPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return (int) mPlayer.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

	@Override
	public void onPlaybackStateChange(JalnorioMediaPlayer player) {
		Log.d(TAG, mPlayer.getPlaybackState().toString());
		// Each state is tested separately and reads mPlayer, not the player argument; e.g.
		// Buffering or Preparing gives onBuffering, PlaybackCompleted gives onCompletion.
		if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Prepared) {
			if (mPlayerViewListener != null) {
				mPlayerViewListener.onPrepared();
			}
		}
		if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing) {
			if (mPlayerViewListener != null) {
				mPlayerViewListener.onBuffering();
			}
		}
		if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PlaybackCompleted){
			if (mPlayerViewListener != null) {
				mPlayerViewListener.onCompletion();
			}
		}
		// Reaching PLAYING signals onBufferComplete, which ends the buffering reported for
		// Buffering or Preparing.
		if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING){
			if (mPlayerViewListener != null) {
				mPlayerViewListener.onBufferComplete();
			}
		}
	}

	@Override
	public void onVideoSizeChanged(JalnorioMediaPlayer player) {
	}

	@Override
	public void onSubtitle(JalnorioMediaPlayer player, String text) {
	}
}
