/*
 * A swipe WebView that enables its refresh layout only while scrolled to the very top and disables
 * it at any other vertical offset. canRefresh mirrors that state.
 */
package com.jalnorio.webkit.baselib.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

public class WebView4Scroll extends SwipeWebView {

	private SwipeRefreshLayout swipeRefreshLayout;
	boolean canRefresh = false;

	public WebView4Scroll(Context context) {
		super(context);
	}

	/**
	 * Only this constructor supplies the layout. With the other one, onScrollChanged changes
	 * nothing.
	 */
	public WebView4Scroll(Context context, SwipeRefreshLayout swipeRefreshLayout) {
		super(context);
		this.swipeRefreshLayout = swipeRefreshLayout;
	}


	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (swipeRefreshLayout != null) {
			if (getScrollY() == 0) {
				swipeRefreshLayout.setEnabled(true);
				canRefresh = true;
			} else {
				swipeRefreshLayout.setEnabled(false);
				canRefresh = false;
			}
		}
	}

}
