package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the LiteAV SDK's video view (the SDK is not served; it renders decoded video): a
 * plain FrameLayout that keeps the margins of the SDK's debug log overlay and draws no video.
 */
public class TXCloudVideoView extends FrameLayout {
    private final float[] logMargin = new float[4];

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLogMargin(float left, float right, float top, float bottom) {
        logMargin[0] = left;
        logMargin[1] = right;
        logMargin[2] = top;
        logMargin[3] = bottom;
    }

    /** The SDK drops its render surface here; this view holds none. */
    public void removeVideoView() {
    }
}
