package com.a.a.a.c;

/** Stand-in for the media-player library's subtitle cue (ExoPlayer 1 "Cue"): its text. */
public class a_2 {
    public final CharSequence a;

    public a_2(CharSequence text) {
        a = text;
    }
}
