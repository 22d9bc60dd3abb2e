/*
 * A pull-to-refresh layout that stays out of gestures that are mostly horizontal. It stops
 * intercepting once a move drifts far sideways from the touch-down. Its own touch handling
 * declines touches that start within 50 px of the left edge. It also declines moves that turn
 * horizontal, setting mDragger for those, and clears mDragger on cancel.
 */
package com.jalnorio.webkit.baselib.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

	private float mStartX, mStartY;

	private boolean mDragger;

	private int mTouchSlop;

	private float mPrevX;

	private boolean horezontalHandlerAction;


	public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// mPrevX is only set here, so the diff below is the total sideways travel since
				// touch-down, not the travel per move.
				mPrevX = ev.getX();
				break;

			case MotionEvent.ACTION_MOVE:
				// With a touch slop of 8 px the threshold is 68 px. A move 70 px sideways from the
				// down point returns false, leaving the gesture to the child view.
				float dx = ev.getX();

				// Find the difference between the last and current touch x values
				float diff = Math.abs(dx - mPrevX);

				// Increase the touch slop to make it harder to perform a swipe
				if (diff > mTouchSlop + 60) {
					// Once a swipe is performed, do not intercept touch events
					return false;
				}
				break;
		}

		return super.onInterceptTouchEvent(ev);
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_CANCEL:
				Log.e("onTouchEvent", "ACTION_CANCEL");
				mDragger = false;
				break;

			case MotionEvent.ACTION_UP:
				Log.e("onTouchEvent", "ACTION_UP");
				break;

			case MotionEvent.ACTION_DOWN:
				this.setEnabled(true);
				Log.e("onTouchEvent", "ACTION_DOWN");
				mStartY = ev.getY();
				mStartX = ev.getX();
				Log.e("onTouchEvent", "mStartX" + mStartX);
				// Returning false on the down event declines the whole gesture, so the layout does
				// not start a refresh pull from the left edge.
				if (mStartX < 50) {    //禁止 WEBVIEW 滑动
					return false;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				Log.e("onTouchEvent", "ACTION_MOVE");
				float y = ev.getY();
				float dx = ev.getX();
				// 计算偏移量
				float offsetX = Math.abs(dx - mStartX);
				float offsetY = Math.abs(y - mStartY);

				// offsetX>mTouchSlop 认为是水平滑动
				if (offsetX > mTouchSlop && offsetX > offsetY) {
					// A move counts as horizontal when it passes the slop and beats the vertical
					// offset. For example, 20 px across and 5 px down with a slop of 8 qualifies,
					// and the event then skips the refresh handling.
					mDragger = true;
					return false;
				}
				break;
		}
		boolean handled = super.onTouchEvent(ev);
		Log.e("onTouchEvent", "super.onTouchEvent(ev)" + handled);

		return handled;
	}
}
