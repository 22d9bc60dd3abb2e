package com.a.a.a.c;

import java.util.List;

/** Stand-in for the media-player library's text output (ExoPlayer 1 "TextRenderer"). */
public interface f {
    /** The cues to show now (an empty list: none). */
    void a(List<a_2> cues);
}
