/*
 * A video view that the user can drag around by touch inside a RelativeLayout, once dragging is
 * switched on. setCanDrag sets the flag and builds a single touch listener the first time. On
 * press, that listener records where the finger is. As the finger moves past a 20-pixel slop, it
 * shifts the view's left and top margins to follow. On a release that never passed the slop, it
 * calls setLogMargin with all zeros.
 */
package com.jalnorio.wtylivekit.xiaozhibo.play;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class LivePPTView extends TXCloudVideoView {

    private View.OnTouchListener mOnTouchListener;
    /**
     * Read on every touch event; when false, the listener still consumes events but leaves the
     * view where it is.
     */
    private boolean isCanDrag = false;
    /**
     * Set only once a move passes the 20-pixel threshold, so ACTION_UP can tell a drag from a tap;
     * each ACTION_DOWN clears it.
     */
    private boolean isDraging = false;

    private LivePPTView bindVideo;

    public LivePPTView(Context context) {
        super(context);
    }

    //事件监听
    private void initOnTouchListener() {

        mOnTouchListener = new OnTouchListener() {
            //触屏监听
            int _xDelta;
            int _yDelta;

            // Press position in screen coordinates, used only to measure how far the finger has
            // travelled.
            int _x;
            int _y;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (isCanDrag) {
                    final int X = (int) event.getRawX();
                    final int Y = (int) event.getRawY();
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // The cast assumes the parent is a RelativeLayout; layout params of
                            // any other type throw ClassCastException here.
                            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) LivePPTView.this.getLayoutParams();
                            _x = X;
                            _y = Y;
                            _xDelta = X - lParams.leftMargin;
                            _yDelta = Y - lParams.topMargin;
                            isDraging = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            if (!isDraging) {
                                LivePPTView.this.setLogMargin(0, 0, 0, 0);
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Either axis moving more than 20 pixels counts as a drag, measured
                            // from the press point rather than from the previous move, so jitter
                            // under that distance never moves the view.
                            if (Math.abs(_x - X) > 20 || Math.abs(_y - Y) > 20) {
                                RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) LivePPTView.this.getLayoutParams();
                                mParams.leftMargin = X - _xDelta;
                                mParams.topMargin = Y - _yDelta;
                                // Right and bottom margins are set to minus the view's own width
                                // and height so that only the left and top margins position it.
                                mParams.rightMargin = 0 - LivePPTView.this.getWidth();
                                mParams.bottomMargin = 0 - LivePPTView.this.getHeight();
                                LivePPTView.this.setLayoutParams(mParams);
                                isDraging = true;
                            }
                            break;
                    }
                    LivePPTView.this.invalidate();
                }
                // Returns true even while dragging is off, so once installed the listener consumes
                // every touch on this view.
                return true;
            }
        };
        setOnTouchListener(mOnTouchListener);
    }

    public void setBindVideo(LivePPTView pptVideo) {
        this.bindVideo = pptVideo;
    }

    /**
     * The listener is built on the first enable and kept; disabling later only clears the flag and
     * leaves the listener attached.
     */
    public void setCanDrag(boolean canDrag) {
        this.isCanDrag = canDrag;
        if (canDrag && mOnTouchListener == null) {
            initOnTouchListener();
        }
    }
}
