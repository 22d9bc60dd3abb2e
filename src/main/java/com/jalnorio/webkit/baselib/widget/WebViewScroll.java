/*
 * A swipe WebView that, after every scroll change, enables the attached refresh layout when
 * scrollY is 0 and disables it otherwise. The result is recorded in canRefresh.
 */
package com.jalnorio.webkit.baselib.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class WebViewScroll extends SwipeWebView {

	private SwipeRefreshLayout swipeRefreshLayout;
	private WebViewScroll webViewScroll;
	boolean canRefresh = false;
	private int startX;

	public WebViewScroll(Context context) {
		super(context);
	}

	public WebViewScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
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

	/**
	 * Scrolls before this call leave the layout untouched. The layout's enabled state only updates
	 * on the next scroll change, not at once.
	 */
	public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
		this.swipeRefreshLayout = swipeRefreshLayout;
	}

	public void setWebView(WebViewScroll webViewScroll) {
		this.webViewScroll = webViewScroll;
	}
}
