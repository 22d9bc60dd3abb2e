package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for the LiteAV SDK's live player (the SDK is not served; it decodes and renders the
 * stream). It reads the given HTTP(-FLV) stream on a thread of its own and reports on the main
 * thread what the SDK reports as the playback goes: 2004 when the stream starts, 2005 progress,
 * 2006 when the stream ends, -2301 when no connection is made after the config's retries. Nothing
 * is decoded; the view stays empty.
 */
public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener mListener;
    private TXLivePlayConfig mConfig = new TXLivePlayConfig();
    private TXCloudVideoView mView;
    private volatile int mSession;
    private volatile boolean mPaused;
    boolean mute;
    boolean hardwareDecode;
    int renderMode;
    int renderRotation;

    public TXLivePlayer(Context context) {
    }

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }

    public void setPlayerView(TXCloudVideoView view) {
        mView = view;
    }

    public void setConfig(TXLivePlayConfig config) {
        mConfig = config;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public boolean enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
        return true;
    }

    /** -1 for an empty URL or an RTMP one (only HTTP streams are read here), else 0. */
    public int startPlay(final String url, int type) {
        if (url == null || !url.startsWith("http")) {
            return -1;
        }
        final int session = ++mSession;
        mPaused = false;
        final TXLivePlayConfig config = mConfig;
        new Thread("TXLivePlayer") {
            @Override
            public void run() {
                for (int attempt = 0; session == mSession; attempt++) {
                    try {
                        read(url, config.headers, session);
                        return;
                    } catch (Exception e) {
                        if (attempt >= config.connectRetryCount) {
                            post(session, -2301, "net disconnect: " + e);
                            return;
                        }
                        try {
                            Thread.sleep(config.connectRetryInterval * 1000L);
                        } catch (InterruptedException ie) {
                            return;
                        }
                    }
                }
            }
        }.start();
        return 0;
    }

    private void read(String url, Map<String, String> headers, int session) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        if (conn.getResponseCode() != 200) {
            throw new java.io.IOException("HTTP " + conn.getResponseCode());
        }
        post(session, 2004, "play begin");
        long start = System.currentTimeMillis();
        byte[] buf = new byte[8192];
        try (InputStream in = conn.getInputStream()) {
            while (session == mSession && in.read(buf) >= 0) {
                Bundle progress = new Bundle();
                progress.putInt("EVT_PLAY_PROGRESS_MS", (int) (System.currentTimeMillis() - start));
                post(session, 2005, progress);
            }
        }
        post(session, 2006, "stream end");
    }

    private void post(int session, int event, String msg) {
        Bundle param = new Bundle();
        param.putString("EVT_MSG", msg);
        post(session, event, param);
    }

    private void post(final int session, final int event, final Bundle param) {
        TXLiveBase.log("TXLivePlayer", "event " + event);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (session == mSession && mListener != null && (!mPaused || event < 0)) {
                    mListener.onPlayEvent(event, param);
                }
            }
        });
    }

    public int stopPlay(boolean clearLastFrame) {
        mSession++;
        return 0;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    /** Time-shift: a live stream read from its start has nothing to seek. */
    public int seek(int time) {
        return 0;
    }

    /** The view's own drawing: no video is rendered into it. */
    public void snapshot(ITXSnapshotListener listener) {
        snapshot(mView, listener);
    }

    static void snapshot(TXCloudVideoView view, final ITXSnapshotListener listener) {
        final Bitmap bmp = Bitmap.createBitmap(Math.max(1, view == null ? 1 : view.getWidth()),
                Math.max(1, view == null ? 1 : view.getHeight()), Bitmap.Config.ARGB_8888);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSnapshot(bmp);
            }
        });
    }
}
