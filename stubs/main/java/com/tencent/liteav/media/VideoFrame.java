package com.tencent.liteav.media;

/**
 * Stand-in for the LiteAV SDK's video frame (the SDK is not served): the type that the SDK's frame
 * callbacks ({@code com.tencent.liteav.listener.Callbacks}) pass on; no frame is ever decoded here.
 */
public class VideoFrame {
}
