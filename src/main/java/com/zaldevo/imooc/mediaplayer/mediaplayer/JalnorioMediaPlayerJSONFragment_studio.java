/*
 * Player fragment that restyles its controls to match the full-screen state kept by
 * mFullScreenHandler, using the player, button and controller view fields inherited from the base
 * fragment. After the base initViews has run, it finds a background ImageView that
 * setBackGroupImageView later fills. updatePausePlay picks a play or pause icon for the current
 * mode. updateControlBeforeToggle applies the icons and controller height of the other mode, and
 * updateControlQuitFullScreen restores only the normal height. updateBufferingUI shows the
 * download speed while the player is buffering.
 */
package com.zaldevo.imooc.mediaplayer.mediaplayer;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.zaldevo.mooc.R;

import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioJsonPlayPlayerFragment;

public class JalnorioMediaPlayerJSONFragment_studio extends JalnorioJsonPlayPlayerFragment {

	private ImageView im_backGroup;

	/**
	 * 初始发放，实例化各种控件
	 */
	@Override
	public void initViews() {
		super.initViews();
		// Resolved from mRootView, so setBackGroupImageView needs initViews to have run first, or
		// im_backGroup is still null.
		im_backGroup = (ImageView)mRootView.findViewById(R.id.backgroundView);
	}

	/**
	 * 控制暂停播放动作
	 */
	@Override
	public void updatePausePlay() {
		 // 根据是否全屏切换播放按钮样式
		 if (mPlayPauseButton != null && mPlayer != null) {
		 // Four cases: playing picks a pause icon and paused picks a play icon, each in the big
		 // variant in full screen; e.g. playing in full screen shows pause_big.
		 if (mPlayer.isPlaying()) {
		 if (mFullScreenHandler.isFullScreen()) {
		 mPlayPauseButton.setImageResource(R.drawable.jalnorio_mediaplayer_pause_big);
		 } else {
		 mPlayPauseButton.setImageResource(R.drawable.jalnorio_mediaplayer_pause);
		 }
		 } else {
		 if (mFullScreenHandler.isFullScreen()) {
		 mPlayPauseButton.setImageResource(R.drawable.jalnorio_mediaplayer_play_big);
		 } else {
		 mPlayPauseButton.setImageResource(R.drawable.jalnorio_mediaplayer_play);
		 }
		 }
		 }
	}

	public void updateControlBeforeToggle() {

		// This is the inverse of updatePausePlay: in full screen it sets the normal icons and a
		// 30dp bar, otherwise the big icons and a 60dp bar. It does not null-check mPlayer or the
		// button, so both must exist.
		ViewGroup.LayoutParams lp1 =
				mMediaControllerView.getLayoutParams();
		if (mFullScreenHandler.isFullScreen()) {
			lp1.height =
					(int)getResources().getDimension(R.dimen.player_30_dp);
			if (mPlayer.isPlaying()) {
				mPlayPauseButton.setImageResource(R.drawable.jalnorio_mediaplayer_pause);
			} else {
				mPlayPauseButton.setImageResource(R.drawable.jalnorio_mediaplayer_play);
			}
		} else {
			lp1.height =
					(int)getResources().getDimension(R.dimen.player_60_dp);
			if (mPlayer.isPlaying()) {
				mPlayPauseButton.setImageResource(R.drawable.jalnorio_mediaplayer_pause_big);
			} else {
				mPlayPauseButton.setImageResource(R.drawable.jalnorio_mediaplayer_play_big);
			}
		}
		// Setting the params back is what makes the new height take effect.
		mMediaControllerView.setLayoutParams(lp1);
	}
	
	public void updateControlQuitFullScreen() {
		
		ViewGroup.LayoutParams lp1 =
				mMediaControllerView.getLayoutParams();

		// 30dp is the same height updateControlBeforeToggle picks when leaving full screen.
		lp1.height =
				(int)getResources().getDimension(R.dimen.player_30_dp);

		mMediaControllerView.setLayoutParams(lp1);
	}
	/**
	 * 进行背景图的加载切换
	 * @param bm 背景图
	 */
	public void setBackGroupImageView(final Bitmap bm) {
		// post runs the update on the view's UI thread, so the bitmap may come from a background
		// thread.
		im_backGroup.post(new Runnable() {
			public void run() {
				im_backGroup.setImageBitmap(bm);
			}
		});
	}
	
	@Override
	public void updateBufferingUI() {
			if (mDownloadSpeed != null) {
				if (mPlayer != null && mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering) {
					// Speed text is only updated on API 16 or later and only in the Buffering
					// state.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						mDownloadSpeed.setText(getSpeedStr(mPlayer.getDownloadSpeed()));
					}
				}
				if (mPlayer != null && (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing)) {
				}
			}
	}

	private void ChangeRate() {
	}
}
