package com.a.a.a;

/** Stand-in for the media-player library's format holder (ExoPlayer 1 "MediaFormatHolder"). */
public final class o {
    public n a;
}
