/*
 * Wraps one web page view with an optional progress bar, ready and hidden flags, and a one-shot
 * animation completion. setConfig either hands progress display to the subclass through setActive
 * or builds a thin bar that setProgress drives. runAnimation starts a view animation and stores a
 * completion callback; when the animation ends that callback runs once, may move the frame by the
 * animation's offset, and reports success to the caller. Loading, script execution and the content
 * view come from subclasses.
 */
package com.uzmap.pkg.uzcore.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.uzmap.pkg.base.view.ProgressView;
import com.uzmap.pkg.base.web.ResultCallback;
import com.uzmap.pkg.base.widget.LayoutParamsFactory;
import com.uzmap.pkg.uzcore.PageWebView;
import com.uzmap.pkg.uzcore.ProgressConfig;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.WebViewHolder;
import com.uzmap.pkg.uzcore.WindowHost;
import com.uzmap.pkg.uzcore.external.Callback;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.param.AnimationParam;

import org.json.JSONObject;

public abstract class PageFrame extends FrameLayout implements PageView {
	/**
	 * PageContainer.getActivePages leaves out frames with this set.
	 */
	private boolean hidden;
	/**
	 * PageContainer reads this to decide between loading a page and reloading it.
	 */
	private boolean ready;
	private ProgressConfig config;
	private WebViewHolder webView;
	private boolean animating;
	private WindowHost host;
	private ProgressView progressBar;
	private UZModuleContext moduleContext;
	private boolean progressShown;
	private Callback pendingCallback;

	public PageFrame(Context context) {
		super(context);
	}

	/**
	 * The bar uses a 0 to 10000 scale: 45 becomes 45 * 10000 / 100 = 4500. Values of 100 or more
	 * fill and hide it, and lower values show it first if it is hidden; without a bar the call
	 * does nothing.
	 */
	public final void setProgress(int v) {
		if (progressBar == null) {
			return;
		}
		if (v >= 100) {
			progressBar.updateProgress(10000);
			progressBar.setVisibility(View.GONE);
			progressShown = false;
		} else {
			if (!progressShown) {
				progressBar.setVisibility(View.VISIBLE);
				progressShown = true;
			}
			progressBar.updateProgress(v * 10000 / 100);
		}
	}

	public final void setConfig(ProgressConfig data) {
		// A null config is ignored and any earlier one is kept.
		if (data == null) {
			return;
		}

		config = data;

		// A custom config switches to subclass-drawn progress; otherwise the bar is built only
		// once, full width at the configured dip height, and starts hidden through
		// setProgress(100).
		if (config.isCustom()) {
			setActive(true);
		} else if (progressBar == null) {
			progressBar = new ProgressView(getContext(), data.color);
			FrameLayout.LayoutParams params = LayoutParamsFactory.frameParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					UZCoreUtil.dipToPix(data.height));
			progressBar.setLayoutParams(params);

			addView(progressBar);

			setProgress(100);
		}
	}

	protected void setModuleContext(UZModuleContext moduleContext) {
		this.moduleContext = moduleContext;
	}

	public final void setWebView(WebViewHolder webView) {
		this.webView = webView;
	}

	public final void runAnimation(AnimationParam data) {
		// A call made while an animation is running is ignored, callback included.
		if (isAnimating()) {
			return;
		}

		setAnimating(true);

		final AnimationParam param = data;
		Animation animation = data.getAnimation();

		// Runs once from onAnimationEnd, clearing the animating flag first so a new animation may
		// start.
		setPendingCallback(new Callback() {
			@Override
			public void call() {
				setAnimating(false);
				// With fill-after and an offset, the margins are moved so the frame keeps its end
				// position after clearAnimation removes the transform.
				if (param.isFillAfter() && param.hasOffset()) {
					offsetLayout(param.offsetX, param.offsetY);
				}
				clearAnimation();
				param.success(new JSONObject(), true);
			}
		});

		startAnimation(animation);
	}

	private void offsetLayout(int x, int y) {
		// Needs RelativeLayout params and an attached parent, or the cast or the parent lookup
		// fails.
		RelativeLayout.LayoutParams lastParams = (RelativeLayout.LayoutParams) this
				.getLayoutParams();
		int left = lastParams.leftMargin;
		int top = lastParams.topMargin;
		left += x;
		top += y;

		int width = lastParams.width;
		int height = lastParams.height;

		// The new params keep the original width and height values, negative layout constants
		// included.
		RelativeLayout.LayoutParams params = LayoutParamsFactory.relativeParams(width, height);
		View parent = (View) this.getParent();
		int containerWidth = parent.getRight();
		int containerHeight = parent.getBottom();

		// Negative sizes (match or wrap constants) count as the container's size for the edge
		// math.
		if (width < 0) {
			width = containerWidth;
		}
		if (height < 0) {
			height = containerHeight;
		}
		int right = left + width;
		int bottom = top + height;

		// A frame that fits and is not full width gets a zero right margin; otherwise the overflow
		// goes in as a negative margin: container 1080, width 500, left 700 gives right 1200 and
		// rightMargin -120.
		if (right <= containerWidth && width != containerWidth) {
			params.rightMargin = 0;
		} else {
			params.rightMargin = containerWidth - right;
		}

		if (bottom <= containerHeight && height != containerHeight) {
			// A bottom edge of exactly 0 moves the top down by one pixel.
			if (bottom == 0) {
				top += 1;
			}
			params.bottomMargin = 0;
		} else {
			params.bottomMargin = containerHeight - bottom;
		}

		params.topMargin = top;
		params.leftMargin = left;

		setLayoutParams(params);
	}

	public final boolean isAnimating() {
		return animating;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public final boolean isReady() {
		return ready;
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public final WebViewHolder getWebView() {
		return webView;
	}

	public final WindowHost getHost() {
		return host;
	}

	private final void runPendingCallback() {
		// The callback is cleared after it runs, so it fires at most once per animation.
		if (pendingCallback != null) {
			pendingCallback.call();
			setPendingCallback(null);
		}
	}

	protected void notifySuccess() {
		UZModuleContext context = this.moduleContext;
		if (context != null) {
			context.success("", true, false);
		}
	}

	public final void finishProgress() {
		setProgress(100);
	}

	public final void requestContentFocus() {
		PageWebView contentView = getContentView();
		if (contentView == null) {
			return;
		}
		if (contentView.isFocused()) {
			return;
		}

		contentView.requestFocus();
	}

	public final void onIdle() {
	}

	public final void setHost(WindowHost host) {
		this.host = host;
	}

	public abstract String getName();

	public abstract String getUrl();

	public abstract boolean isLoaded();

	public abstract void setActive(boolean pulling);

	public abstract void loadContent(PageWebView cView, String url);

	public abstract void callJs(String script, String cbId);

	public abstract void execScript(String script, ResultCallback callback);

	public abstract void showView(View v, boolean front, boolean focus);

	public abstract void reload();

	public abstract PageWebView getContentView();

	public final boolean isHidden() {
		return hidden;
	}

	public final boolean isWebViewAlive() {
		return webView != null && !webView.isReleased();
	}

	public final ProgressConfig getConfig() {
		return config;
	}

	public final void setAnimating(boolean b) {
		animating = b;
	}

	public final void setPendingCallback(
			Callback pendingCallback) {
		this.pendingCallback = pendingCallback;
	}

	/**
	 * Created with the frame and reused for every post.
	 */
	private Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			runPendingCallback();
		}
	};

	@Override
	protected final void onAnimationEnd() {
		super.onAnimationEnd();
		// Run the callback on the next loop pass, or right away if it can't be posted
		if (!post(finishRunnable)) {
			runPendingCallback();
		}
	}
}
