package com.a.a.a;

/**
 * Stand-in for the media-player library's track renderer (ExoPlayer 1 "TrackRenderer"): what the
 * player ({@link f}) prepares, lets work on its thread and sends messages to. The renderers are
 * {@link m} (video), {@link j} (audio) and {@link com.a.a.a.c.g} (subtitles).
 */
public abstract class v {

    /** Started by the player: it plays (ready and playWhenReady). */
    boolean started;

    /** Finds and enables the renderer's track; false while its source is not prepared yet. */
    protected abstract boolean prepare(long positionUs);

    /** Does the work due at this position ("doSomeWork"). */
    protected abstract void a(long positionUs, long elapsedRealtimeUs);

    protected abstract boolean isReady();

    protected abstract boolean isEnded();

    /** How far the source has loaded, in microseconds; -3 when it has loaded all. */
    protected abstract long bufferedPositionUs();

    protected abstract void seekTo(long positionUs);

    /** A message sent through the player. */
    protected void handleMessage(int type, Object message) {
    }

    /** Disables the track and releases the source. */
    protected abstract void release();
}
