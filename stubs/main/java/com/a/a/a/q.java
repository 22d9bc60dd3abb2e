package com.a.a.a;

import java.nio.ByteBuffer;

/**
 * Stand-in for the media-player library's sample holder (ExoPlayer 1 "SampleHolder"): data,
 * size, flags (1 = sync frame) and time in microseconds.
 */
public final class q {
    public ByteBuffer b;
    public int c;
    public int d;
    public long e;
}
