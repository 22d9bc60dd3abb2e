package com.jalnorio.wtyvideoplayerkit.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 系统 VideoView，开始、暂停时告诉监听者（控制条据此换播放/暂停图标）
 */
public class CustomVideoView extends VideoView {
    private PlayPauseListener mListener;

    public interface PlayPauseListener {
        void onPlay();

        void onPause();
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        mListener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (mListener != null) mListener.onPlay();
    }

    @Override
    public void pause() {
        super.pause();
        if (mListener != null) mListener.onPause();
    }
}
