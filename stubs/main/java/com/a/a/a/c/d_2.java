package com.a.a.a.c;

/**
 * Stand-in for the media-player library's subtitle parser type (ExoPlayer 1 "SubtitleParser"),
 * the type of the parsers a text renderer ({@link g}) may be given. The app gives none, and the
 * stand-in renderer reads SubRip itself, so this type has no members.
 */
public interface d_2 {
}
