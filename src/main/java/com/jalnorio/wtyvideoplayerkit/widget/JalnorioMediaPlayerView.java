package com.jalnorio.wtyvideoplayerkit.widget;

import android.app.Activity;
import android.view.SurfaceView;
import android.widget.TextView;

import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitleView;

/**
 * 播放器适配：分段（.json）、阿里（m3u8/mp4）、图片等播放器对播放界面的统一接口，
 * 播放状态通过 JalnorioMediaPlayerViewListener 回调给界面
 */
public abstract class JalnorioMediaPlayerView {

    protected JalnorioMediaPlayerViewListener mPlayerViewListener;

    public interface JalnorioMediaPlayerViewListener {
        void onPrepared();

        void onBuffering();

        void onBufferComplete();

        void onError();

        void onPause();

        void onPlaying();

        void onCompletion();

        void onSeekComplete();
    }

    public JalnorioMediaPlayerView() {
    }

    public JalnorioMediaPlayerView(Activity activity) {
    }

    public void setPlayerViewListener(JalnorioMediaPlayerViewListener listener) {
        mPlayerViewListener = listener;
    }

    /** 是否播放视频（图片播放器为 false） */
    public boolean isVideoType() {
        return true;
    }

    public abstract SurfaceView getCurrentView();

    public abstract void setType(String type);

    public abstract void setPlayBackRate(double rate);

    public abstract void setFormat(int format);

    public abstract void setZOrderOnTop(boolean onTop);

    public abstract void setZOrderMediaOverlay(boolean isMediaOverlay);

    public abstract void setVideoPath(JalnorioSegDownloadTaskRunner runner, String path, String id);

    public abstract void start();

    public abstract void pause();

    public abstract void seekTo(int time);

    public abstract void stop();

    public abstract void suspend();

    public abstract void resume();

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    public abstract boolean isPlaying();

    public abstract void setSurfaceViewSize(boolean viewNeedChange, int width, int height);

    public abstract void setServers(String[] servers);

    public abstract String[] getQualityLevels();

    public abstract int getCurrentQuality();

    public abstract void setCurrentQuality(int index, boolean autoIfNoneMatch);

    public abstract void setAliCurrentQuality(String path, int quality);

    public abstract void setPlayState(int state);

    public abstract void setSeekTime(String seekTime);

    public abstract void setTV_Sub(TextView tv_sub);

    public abstract void setAli_Subtitle(SubtitleView subtitleView);

    public abstract void seekImageTime(int time);

    public abstract void release();
}
