/*
 * Forwards device orientation angles to one listener, dropping events that arrive less than 300 ms
 * after the last forwarded one.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationHelper extends OrientationEventListener {
    private long mLastTime;

    public OrientationHelper(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        long curTime = System.currentTimeMillis();
        // mLastTime starts at 0, so the first event passes; with events at 1000 and 1200 ms, only
        // the first is forwarded. The time is recorded even when no listener is set.
        if (curTime - mLastTime < 300) return;
        if (mOnOrientationChangeListener != null) {
            mOnOrientationChangeListener.onOrientationChanged(orientation);
        }
        mLastTime = curTime;
    }

    private OnOrientationChangeListener mOnOrientationChangeListener;

    public void setOnOrientationChangeListener(OnOrientationChangeListener listener) {
        mOnOrientationChangeListener = listener;
    }

    public interface OnOrientationChangeListener {
        public void onOrientationChanged(int orientation);
    }
}
