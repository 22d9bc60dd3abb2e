package com.a.a.a;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

/**
 * Stand-in for the media-player library's video renderer (ExoPlayer 1
 * "MediaCodecVideoTrackRenderer"): takes the video samples as their time comes (see {@link k}),
 * reports the size of each new video format and the first frame taken after a surface was set
 * (message 1). While the player does not play it (not started), it takes the first frame after
 * preparing or a seek and holds the next, as the library's renderer renders one frame and no more
 * until it is started (so a stream paused at its end does not end). Nothing is decoded or drawn;
 * scaling mode, joining time and dropped-frame count are not used.
 */
public class m extends k {

    /** Its event listener ("MediaCodecVideoTrackRenderer.EventListener"). */
    public interface a {
        void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void a(Surface surface);

        void a(int count, long elapsedMs);

        void a(MediaCodec.CryptoException e);

        void a(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);

        void a(k.a e);
    }

    final Handler eventHandler;
    final a eventListener;
    Surface surface;
    boolean drawn;
    boolean firstTaken;
    int width = -1;
    int height = -1;

    public m(Context context, r source, int videoScalingMode, long allowedJoiningTimeMs,
             Handler eventHandler, a eventListener, int maxDroppedFrameCountToNotify) {
        super(source);
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    boolean handlesTrack(n format) {
        return format != null && format.mimeType.startsWith("video/");
    }

    @Override
    void onFormat(n format) {
        if (format.width > 0 && (format.width != width || format.height != height)) {
            width = format.width;
            height = format.height;
            final int w = width, h = height;
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.a(w, h, 0, 1f);
                }
            });
        }
    }

    @Override
    void onSample(q sample) {
        firstTaken = true;
        if (surface != null && !drawn) {
            drawn = true;
            final Surface s = surface;
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.a(s);
                }
            });
        }
    }

    @Override
    boolean holds() {
        return !started && firstTaken;
    }

    @Override
    protected void seekTo(long positionUs) {
        super.seekTo(positionUs);
        firstTaken = false;
    }

    @Override
    protected void handleMessage(int type, Object message) {
        if (type == 1) {
            surface = (Surface) message;
            drawn = false;
        }
    }
}
