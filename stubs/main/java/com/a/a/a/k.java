package com.a.a.a;

import java.nio.ByteBuffer;

/**
 * Stand-in for the media-player library's codec renderer (ExoPlayer 1 "MediaCodecTrackRenderer"),
 * the base of {@link m} and {@link j}: it reads its track's format and samples from a sample
 * source and takes each sample when the playback position reaches its time. Nothing is decoded
 * (no MediaCodec work).
 */
public abstract class k extends v {

    /** The decoder could not be set up ("DecoderInitializationException"); nothing decodes here. */
    public static class a extends Exception {
        public a(String message) {
            super(message);
        }
    }

    final r source;
    r.a reader;
    int track = -1;
    final o formatHolder = new o();
    final q sampleHolder = new q();
    n format;
    boolean sourceReady;
    boolean sampleWaiting; // read, but its time has not come
    boolean inputEnded;

    k(r source) {
        this.source = source;
        sampleHolder.b = ByteBuffer.allocate(512 * 1024);
    }

    abstract boolean handlesTrack(n format);

    void onFormat(n format) {
    }

    void onSample(q sample) {
    }

    /** Whether it takes no more samples for now, though their time has come. */
    boolean holds() {
        return false;
    }

    @Override
    protected boolean prepare(long positionUs) {
        if (reader == null) reader = source.a();
        if (!reader.a(positionUs)) return false;
        for (int i = 0; i < reader.c() && track < 0; i++) {
            if (handlesTrack(reader.a(i))) {
                track = i;
                reader.a(i, positionUs);
            }
        }
        return true;
    }

    @Override
    protected void a(long positionUs, long elapsedRealtimeUs) {
        if (track < 0) return;
        sourceReady = reader.b(track, positionUs);
        while (!inputEnded) {
            if (sampleWaiting) {
                if (sampleHolder.e > positionUs || holds()) return;
                onSample(sampleHolder);
                sampleWaiting = false;
            }
            sampleHolder.b.clear();
            sampleHolder.c = 0;
            sampleHolder.d = 0;
            int result = reader.a(track, positionUs, formatHolder, sampleHolder, false);
            if (result == -4) {
                format = formatHolder.a;
                onFormat(format);
            } else if (result == -3) {
                sampleWaiting = true;
            } else if (result == -1) {
                inputEnded = true;
            } else if (result == -2) {
                return;
            }
        }
    }

    @Override
    protected boolean isReady() {
        return track < 0 || format != null && (sourceReady || sampleWaiting);
    }

    @Override
    protected boolean isEnded() {
        return track < 0 || inputEnded && !sampleWaiting;
    }

    @Override
    protected long bufferedPositionUs() {
        return track < 0 ? -3 : reader.d();
    }

    @Override
    protected void seekTo(long positionUs) {
        if (track < 0) return;
        reader.b(positionUs);
        sampleWaiting = false;
        inputEnded = false;
    }

    @Override
    protected void release() {
        if (reader == null) return;
        if (track >= 0) reader.b(track);
        reader.e();
        reader = null;
        track = -1;
    }
}
