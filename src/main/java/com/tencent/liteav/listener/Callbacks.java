/*
 * Groups callback interfaces that deliver video frames, frame add and remove events, paired
 * frames, completion, and progress or error results to listeners.
 */
package com.tencent.liteav.listener;

import com.tencent.liteav.media.VideoFrame;

public class Callbacks {

    public interface FrameConsumer {
        void onFrame(VideoFrame frame);
    }

    public interface FrameEventListener {
        void onFrameAdded(VideoFrame frame);
        void onFrameRemoved(VideoFrame frame);
    }

    public interface PairFrameListener {
        void onFrameReceived(VideoFrame frame);
        void onFramesReceived(VideoFrame frame1, VideoFrame frame);
        void onFramesChanged(VideoFrame frame1, VideoFrame frame);
    }

    public interface VoidCallback {
        void onFinish();
    }

    /**
     * Reports progress as a float and failures as an integer code with a message.
     */
    public interface StatusCallback {
        void onProgress(float progress);
        void onError(int error, String message);
    }


}
