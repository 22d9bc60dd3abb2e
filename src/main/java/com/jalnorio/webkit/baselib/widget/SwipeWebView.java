/*
 * A WebView that can refuse gestures starting at its left edge and that changes how the back key
 * works. Edge refusal depends on isCanBack, which is set through isRightSlideBack. On back, a
 * landscape phone is first turned to portrait. The key is swallowed there when PORTRAIT is set,
 * and otherwise goes to the shared back handler.
 */
package com.jalnorio.webkit.baselib.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;

public class SwipeWebView extends WebView {

	private float mStartX, mStartY;

	private boolean mDragger;

	private int mTouchSlop;

	private boolean isCanBack = true;
	/**
	 * When true, the back press that turns a landscape phone to portrait is consumed and never
	 * reaches the back handler.
	 */
	private boolean PORTRAIT = true;

	public SwipeWebView(Context context) {
		super(context);
	}

	public SwipeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_CANCEL:
				Log.d("onTouchEvent", "ACTION_CANCEL");
				mDragger = false;
				break;

			case MotionEvent.ACTION_UP:
				Log.d("onTouchEvent", "ACTION_UP");
				break;

			case MotionEvent.ACTION_DOWN:
				// Each touch-down re-enables the view before the edge check, so an earlier disable
				// does not block new gestures.
				this.setEnabled(true);
				Log.d("onTouchEvent", "ACTION_DOWN");
				mStartY = ev.getY();
				mStartX = ev.getX();
				Log.d("onTouchEvent", "mStartX" + mStartX);
				// Returning false on ACTION_DOWN tells Android this view does not want the
				// gesture. A touch at x = 30, for example, then gets none of its later events
				// here.
				if (isCanBack && mStartX < 50) {    //禁止 WEBVIEW 滑动
					return false;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				Log.d("onTouchEvent", "ACTION_MOVE");
				float y = ev.getY();
				float dx = ev.getX();
				// 计算偏移量
				float offsetX = Math.abs(dx - mStartX);
				float offsetY = Math.abs(y - mStartY);
				break;
		}
		boolean handled = super.onTouchEvent(ev);
		Log.d("onTouchEvent", "super.onTouchEvent(ev)" + handled);

		return handled;
	}

	public void isRightSlideBack(boolean isCanBack) {
		this.isCanBack = isCanBack;
	}

	public void setBackAfterPORTRAIT(boolean PORTRAIT) {
		this.PORTRAIT = PORTRAIT;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Needs BaseConstants.mainActivity to be set before any back key arrives. Tablets keep
			// landscape and go straight to the handler.
			if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					&& !AppUtils.isTabletDevice(BaseConstants.mainActivity)) {
			BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if (PORTRAIT) {
					return true;
				}
			}
			if (BaseTools.getInstance().keyBackEventHandler != null) {
				BaseTools.getInstance().keyBackEventHandler.onKeyDown(KeyEvent.KEYCODE_BACK, event);
			}
			// Returning false leaves the back key unconsumed by this view, even after the handler
			// has run.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}


}
