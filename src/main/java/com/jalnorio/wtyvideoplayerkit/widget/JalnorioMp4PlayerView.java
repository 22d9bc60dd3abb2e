package com.jalnorio.wtyvideoplayerkit.widget;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitleView;

/**
 * mp4 播放：系统 VideoView。界面在 Fragment attach 之前就创建它，activity 可以为空；
 * 路径 "CLEAR_URL" 表示停止并清掉当前视频
 */
public class JalnorioMp4PlayerView extends JalnorioMediaPlayerView {
    private VideoView mVideoView;

    public JalnorioMp4PlayerView(Activity activity, VideoView videoView) {
        super(activity);
        mVideoView = videoView;
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mPlayerViewListener != null) mPlayerViewListener.onPrepared();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mPlayerViewListener != null) mPlayerViewListener.onCompletion();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mPlayerViewListener != null) mPlayerViewListener.onError();
                return true;
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mPlayerViewListener == null) return false;
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) mPlayerViewListener.onBuffering();
                else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) mPlayerViewListener.onBufferComplete();
                return false;
            }
        });
    }

    @Override
    public SurfaceView getCurrentView() {
        return mVideoView;
    }

    @Override
    public void setType(String type) {
    }

    @Override
    public void setPlayBackRate(double rate) {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setZOrderOnTop(boolean onTop) {
        mVideoView.setZOrderOnTop(onTop);
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        mVideoView.setZOrderMediaOverlay(isMediaOverlay);
    }

    @Override
    public void setVideoPath(JalnorioSegDownloadTaskRunner runner, String path, String id) {
        if ("CLEAR_URL".equals(path)) {
            mVideoView.stopPlayback();
        } else {
            mVideoView.setVideoPath(path);
        }
    }

    @Override
    public void start() {
        mVideoView.start();
    }

    @Override
    public void pause() {
        mVideoView.pause();
    }

    @Override
    public void seekTo(int time) {
        mVideoView.seekTo(time);
    }

    @Override
    public void stop() {
        mVideoView.stopPlayback();
    }

    @Override
    public void suspend() {
        mVideoView.suspend();
    }

    @Override
    public void resume() {
        mVideoView.resume();
    }

    @Override
    public int getDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    @Override
    public void setSurfaceViewSize(boolean viewNeedChange, int width, int height) {
    }

    @Override
    public void setServers(String[] servers) {
    }

    @Override
    public String[] getQualityLevels() {
        return new String[0];
    }

    @Override
    public int getCurrentQuality() {
        return 0;
    }

    @Override
    public void setCurrentQuality(int index, boolean autoIfNoneMatch) {
    }

    @Override
    public void setAliCurrentQuality(String path, int quality) {
    }

    @Override
    public void setPlayState(int state) {
    }

    @Override
    public void setSeekTime(String seekTime) {
    }

    @Override
    public void setTV_Sub(TextView tv_sub) {
    }

    @Override
    public void setAli_Subtitle(SubtitleView subtitleView) {
    }

    @Override
    public void seekImageTime(int time) {
    }

    @Override
    public void release() {
        mVideoView.stopPlayback();
    }
}
