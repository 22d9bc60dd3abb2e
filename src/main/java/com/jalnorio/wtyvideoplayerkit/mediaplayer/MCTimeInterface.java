/*
 * Callback contract that reports a total time, as a long, from three sources.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer;

public interface MCTimeInterface {
	
	abstract void getSFPTimeTotal (long total);
	
	abstract void getTimeTotal (long total);
	
	abstract void getJsonTimeTotal (long total);
	
}
