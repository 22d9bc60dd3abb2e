/*
 * Package-private callback that receives touch-down and touch-up events from SubtitleTextView.
 */
package com.jalnorio.wtyvideoplayerkit.srtnew;

interface SubtitleClickListener {

	public void ClickDown();
	
	public void ClickUp();
}
