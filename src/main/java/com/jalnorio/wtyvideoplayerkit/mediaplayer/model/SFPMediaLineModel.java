/*
 * Serializable span that turns its start and end positions into fractions of the duration,
 * computed as in MediaLineModel.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer.model;

import java.io.Serializable;

public class SFPMediaLineModel implements Serializable {
    /**
     * 开始下标
     */
    public long startIndex;

    /**
     * 结束下标
     */
    public long endIndex;

    /**
     * 媒体时长
     */
    public long duration;

    public SFPMediaLineModel() {
    }

    public SFPMediaLineModel(long startIndex, long endIndex, long duration) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.duration = duration;
    }

    /**
     * 开始位置的进度
     */
    public float getStartProgress() {
        if (duration == 0) {
            return 0F;
        }
        // With start 45 and duration 180 this returns 0.25; a zero duration returns 0 instead of
        // infinity or NaN.
        return startIndex * 1.0f / duration;
    }

    /**
     * 结束位置的进度
     */
    public float getEndProgress() {
        if (duration == 0) {
            return 0F;
        }
        return endIndex * 1.0f / duration;
    }
}
