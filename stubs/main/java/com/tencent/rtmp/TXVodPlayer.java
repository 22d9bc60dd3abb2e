package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Stand-in for the LiteAV SDK's on-demand player (the SDK is not served; it decodes and renders).
 * It opens the given URL on a thread of its own and reports on the main thread 2013 (prepared)
 * and, with auto-play, 2004 (begin), or -2301 when the file can't be had. Position runs with the
 * clock and the rate; the duration and the bitrates are unknown (nothing is decoded).
 */
public class TXVodPlayer {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener mListener;
    private TXVodPlayConfig mConfig;
    private TXCloudVideoView mView;
    private boolean mAutoPlay = true;
    private volatile int mSession;
    private boolean mPlaying;
    private float mPosition;
    private long mSince;
    private float mRate = 1;
    boolean mute;
    boolean mirror;
    boolean hardwareDecode;
    int renderMode;
    int bitrateIndex;

    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
        mConfig = config;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        mListener = listener;
    }

    public boolean enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
        return true;
    }

    public void setPlayerView(TXCloudVideoView view) {
        mView = view;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public int startPlay(final String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        final int session = ++mSession;
        mPosition = 0;
        mPlaying = false;
        new Thread("TXVodPlayer") {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    int code = conn.getResponseCode();
                    conn.disconnect();
                    if (code != 200) {
                        throw new java.io.IOException("HTTP " + code);
                    }
                    post(session, 2013, "prepared");
                    if (mAutoPlay) {
                        post(session, 2004, "play begin");
                    }
                } catch (Exception e) {
                    post(session, -2301, "net disconnect: " + e);
                }
            }
        }.start();
        return 0;
    }

    private void post(final int session, final int event, String msg) {
        final Bundle param = new Bundle();
        param.putString("EVT_MSG", msg);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (session != mSession) {
                    return;
                }
                if (event == 2004) {
                    resume();
                }
                if (mListener != null) {
                    mListener.onPlayEvent(TXVodPlayer.this, event, param);
                }
            }
        });
    }

    public int stopPlay(boolean clearLastFrame) {
        pause();
        mSession++;
        return 0;
    }

    public void pause() {
        mPosition = getCurrentPlaybackTime();
        mPlaying = false;
    }

    public void resume() {
        mSince = SystemClock.uptimeMillis();
        mPlaying = true;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public int seek(float time) {
        mPosition = time;
        mSince = SystemClock.uptimeMillis();
        return 0;
    }

    public float getCurrentPlaybackTime() {
        return mPlaying ? mPosition + (SystemClock.uptimeMillis() - mSince) * mRate / 1000f : mPosition;
    }

    public float getDuration() {
        return 0;
    }

    public ArrayList<TXBitrateItem> getSupportedBitrates() {
        return new ArrayList<>();
    }

    public void setBitrateIndex(int index) {
        bitrateIndex = index;
    }

    public void setRate(float rate) {
        mPosition = getCurrentPlaybackTime();
        mSince = SystemClock.uptimeMillis();
        mRate = rate;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void snapshot(TXLivePlayer.ITXSnapshotListener listener) {
        TXLivePlayer.snapshot(mView, listener);
    }
}
