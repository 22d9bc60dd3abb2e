/*
 * Same three seek hooks with long progress: drag start, drag end, and each change with a fromUser
 * flag.
 */
package com.jalnorio.wtyvideoplayerkit.service;

import android.widget.SeekBar;

public interface SaveRecordInterface {
	public  void trackSeekBar(SeekBar seekBar,long progress);
	public void afterTrackSeekbar(SeekBar seekBar,long progress);
	public void progressChanged(SeekBar seekBar,long progress,boolean fromUser);
}
