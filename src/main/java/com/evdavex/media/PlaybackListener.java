package com.evdavex.media;

/**
 * 播放回调
 */
public interface PlaybackListener {
    void onError(String message);

    void onCompletion();
}
