/*
 * Defines the contract for a media player that can play a URL or a segment download task. Callers
 * drive it through a prepare, play and release lifecycle and receive state, video-size and
 * subtitle events through registered listeners. It also adjusts quality, playback rate and
 * servers. The nested Factory builds each instance as a DefaultMediaPlayer, configured with two
 * buffering thresholds in milliseconds.
 */
package com.jalnorio.mediaplayer;

import android.content.Context;
import android.view.SurfaceHolder;

import java.util.Map;

public interface JalnorioMediaPlayer{

    String PlayerVersion = "android_";

    /**
     * -1 is used as a time value that no real position or duration can take.
     */
    int UNKNOWN_TIME = -1;

    enum PlayerState {
        Idle,
        Preparing,
        PreparingPaused,
        PrepareError,
        Prepared,
        Buffering,
        BufferingPaused,
        PLAYING,
        Paused,
        PlaybackCompleted
    }

    final class Factory {
        public static final int DEFAULT_MIN_BUFFER_MS = 500; //播放时，小于此值，则缓冲
        public static final int DEFAULT_MIN_REBUFFER_MS = 5000;//缓冲后，大于等于此值，则播放

        private Factory() {
        }

        /**
         * Both thresholds are passed unchecked to DefaultMediaPlayer.
         */
        public static JalnorioMediaPlayer newInstance(Context context, int minBufferMs, int minRebufferMs) {
            return new DefaultMediaPlayer(context, minBufferMs, minRebufferMs);
        }

        /**
         * Uses 500 ms and 5000 ms.
         */
        public static JalnorioMediaPlayer newInstance(Context context) {
            return newInstance(context, DEFAULT_MIN_BUFFER_MS, DEFAULT_MIN_REBUFFER_MS);
        }
    }

    interface Listener {

        /*
            播放进度或者播放状态改变
         */
        void onPlaybackStateChange(JalnorioMediaPlayer jalnorioMediaPlayer);

        /*
            视频尺寸发生变化
         */
        void onVideoSizeChanged(JalnorioMediaPlayer jalnorioMediaPlayer);

        /**
         * Gives the subtitle text that goes with the current playback.
         */
        void onSubtitle(JalnorioMediaPlayer jalnorioMediaPlayer, String subtitle);
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void setCurrentQuality(int quality);

    void setCurrentQuality(int index, boolean saveToLocal);

    void setPlayBackRate(double rate);

    double getPlayBackRate();

    int getCurrentQuality();

    String[] getQualityLevels();

    void seekTo(long position);

    void stop();

    void prepareAsync();

    void start();

    void pause();

    void release();

    void setDataSource(String url);

    void setAllowNetworkLoading(boolean isAllow);

    /**
     * Returns the flag set by setAllowNetworkLoading.
     */
    boolean istAllowNetworkLoading();

    /**
     * An alternative to the URL overload; getDataSource is typed Object, which is wide enough for
     * either source.
     */
    void setDataSource(JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner);

    JalnorioMediaPlayer.PlayerState getPlaybackState();

    boolean isPlaying();

    int getAudioSessionId();

    long getDuration();

    long getCurrentPosition();

    long getBufferedPosition();

    int getBufferPercentage();

    int getVideoHeight();

    int getVideoWidth();

    long getDownloadSpeed();

    /**
     * Returns whichever source was last set, typed as Object.
     */
    Object getDataSource();

    Map<String, String> getCustomHttpArgsMap();

    void setScreenOnWhilePlaying(boolean value);

    void setServers(String[] servers);

    void setSearchServers(String[] servers);

    void setSubtitle(String filepath);

    void setDisplay(SurfaceHolder holder);
 }
