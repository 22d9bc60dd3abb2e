/*
 * Extends g so that each timeUs passed to a(long, long) is rescaled by the player's playback rate
 * around positionOffset.
 */
package com.jalnorio.mediaplayer;

import android.os.Looper;

import com.a.a.a.c.d_2;
import com.a.a.a.c.f;
import com.a.a.a.c.g;
import com.a.a.a.r;

class PlaybackRateSyncSource extends g {

	DefaultMediaPlayer player;

	public PlaybackRateSyncSource(DefaultMediaPlayer player, r sampleSource, f eventListener, Looper eventHandler, d_2... renderers) {
		super(sampleSource, eventListener, eventHandler, renderers);
		this.player = player;
	}

	long scaleTime(long time) {
		// Offset 10, rate 2 and time 30000 give (30000 - 10000) * 2 + 10000 = 50000.
		return (long) ((time - player.positionOffset * 1000L) * player.getPlayBackRate() + player.positionOffset * 1000L);
	}

	@Override
	protected void a(long timeUs, long elapsedRealtimeMs) {
		super.a(scaleTime(timeUs), elapsedRealtimeMs);
	}

}
