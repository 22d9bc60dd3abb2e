package com.a.a.a;

/**
 * Stand-in for the media-player library's audio renderer (ExoPlayer 1
 * "MediaCodecAudioTrackRenderer"): takes the audio samples as their time comes (see {@link k});
 * nothing is decoded or played.
 */
public class j extends k {

    public j(r source) {
        super(source);
    }

    @Override
    boolean handlesTrack(n format) {
        return format != null && format.mimeType.startsWith("audio/");
    }
}
