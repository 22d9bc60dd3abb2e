package com.a.a.a;

import java.util.List;

/**
 * Stand-in for the media-player library's track format (ExoPlayer 1 "MediaFormat"), made by its
 * factory methods for a plain, an audio, a video and a text format. It keeps what the stand-in
 * renderers use: the MIME type and the picture size (-1 if none).
 */
public final class n {
    public final String mimeType;
    public final int width;
    public final int height;

    private n(String mimeType, int width, int height) {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }

    public static n a(String trackId, String mimeType, int bitrate, long durationUs) {
        return new n(mimeType, -1, -1);
    }

    public static n a(String trackId, String mimeType, int bitrate, int maxInputSize, long durationUs,
                      int channelCount, int sampleRate, List<byte[]> initializationData, String language) {
        return new n(mimeType, -1, -1);
    }

    public static n a(String trackId, String mimeType, int bitrate, int maxInputSize, long durationUs,
                      int width, int height, List<byte[]> initializationData) {
        return new n(mimeType, width, height);
    }

    public static n a(String trackId, String mimeType, int bitrate, long durationUs, String language) {
        return new n(mimeType, -1, -1);
    }
}
