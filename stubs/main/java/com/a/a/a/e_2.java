package com.a.a.a;

/**
 * Stand-in for the media-player library's playback error (ExoPlayer 1 "ExoPlaybackException"),
 * which the player ({@link f}) reports to its listeners when a renderer fails.
 */
public class e_2 extends Exception {
    public e_2(Throwable cause) {
        super(cause);
    }
}
