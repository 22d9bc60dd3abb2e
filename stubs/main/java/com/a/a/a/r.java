package com.a.a.a;

/**
 * Stand-in for the media-player library's sample source (ExoPlayer 1 "SampleSource") and its
 * reader ("SampleSourceReader"), which the renderers pull samples from.
 */
public interface r {

    /** Registers a renderer with the source and returns the reader. */
    a a();

    interface a {
        /** Prepares; true when the tracks are known. */
        boolean a(long positionUs);

        /** Number of tracks. */
        int c();

        /** Format of a track. */
        n a(int track);

        /** Enables a track. */
        void a(int track, long positionUs);

        /** Disables a track. */
        void b(int track);

        /** Keeps loading; true when a sample of this track can be read. */
        boolean b(int track, long positionUs);

        /** Reads: -1 end of stream, -2 nothing, -3 a sample, -4 a format, -5 a discontinuity. */
        int a(int track, long positionUs, o formatHolder, q sampleHolder, boolean onlyReadDiscontinuity);

        /** Seeks. */
        void b(long positionUs);

        /** How far it has loaded in microseconds; -3 when it has loaded all. */
        long d();

        /** Throws a loading error, if any. */
        void b();

        /** Releases a registration. */
        void e();
    }
}
