package com.uzmap.pkg.uzcore;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Stand-in for the web-app engine's gesture tracker: it classifies one finger's touch sequence as
 * a tap (it stays within the touch slop and is released before a long press) or a swipe (it moves
 * at least {@value #SWIPE_MIN_DIP} dip within {@value #SWIPE_MAX_MS} ms; its main direction names
 * it: "swipeleft", "swiperight", "swipeup", "swipedown").
 */
public abstract class GestureTracker {
    static final int SWIPE_MIN_DIP = 50;
    static final int SWIPE_MAX_MS = 1000;

    private final int touchSlop;
    private final float minSwipeDistance;
    private float downX;
    private float downY;
    private long downTime;
    private boolean tracking;

    public GestureTracker(int touchSlop, float density) {
        this.touchSlop = touchSlop;
        this.minSwipeDistance = SWIPE_MIN_DIP * density;
    }

    public abstract void onTap();

    public abstract void onSwipe(String eventName);

    public void handleTouch(MotionEvent e) {
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = e.getX();
            downY = e.getY();
            downTime = e.getEventTime();
            tracking = true;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
        case MotionEvent.ACTION_CANCEL:
            tracking = false;
            break;
        case MotionEvent.ACTION_UP:
            if (!tracking) {
                break;
            }
            tracking = false;
            float dx = e.getX() - downX;
            float dy = e.getY() - downY;
            long duration = e.getEventTime() - downTime;
            float adx = Math.abs(dx);
            float ady = Math.abs(dy);
            if (adx <= touchSlop && ady <= touchSlop) {
                if (duration < ViewConfiguration.getLongPressTimeout()) {
                    onTap();
                }
            } else if (Math.max(adx, ady) >= minSwipeDistance && duration <= SWIPE_MAX_MS) {
                if (adx >= ady) {
                    onSwipe(dx > 0 ? "swiperight" : "swipeleft");
                } else {
                    onSwipe(dy > 0 ? "swipedown" : "swipeup");
                }
            }
            break;
        default:
            break;
        }
    }
}
