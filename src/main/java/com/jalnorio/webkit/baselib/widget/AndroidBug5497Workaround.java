/*
 * Keeps an activity's content view sized to the visible part of the window, so the soft keyboard
 * does not cover it. assistActivity builds an instance, whose constructor takes the first child of
 * the android.R.id.content FrameLayout and registers a global layout listener on it. On each
 * layout pass, possiblyResizeChildOfContent compares the bottom of the visible frame with the last
 * value it saw. When that value changes, it rewrites the child's FrameLayout height and requests a
 * new layout.
 */
package com.jalnorio.webkit.baselib.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 当键盘弹起时, 一个常用的workaround方式是监听全局layout事件,
 * 当输入框获取焦点时,输入法式键盘会弹出,这时, content区域会变小. 我们可以通过监听这个content
 * 大小的变化(即layout的大小变化),来调节根部layout的大小(FrameLayout).
 */
public class AndroidBug5497Workaround {
	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private View mChildOfContent;
	/**
	 * Bottom of the visible frame from the last handled layout pass; it starts at 0, so the first
	 * pass with a nonzero value always resizes.
	 */
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;

	private AndroidBug5497Workaround(Activity activity) {
		//获取activity的根View
		FrameLayout content = (FrameLayout) activity
				.findViewById(android.R.id.content);
		//获取根View的第一个子view，类似系统的根布局
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});
		//获取根子View的params
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	/**
	 * 根据可见高度的变化调整布局高度
	 */
	private void possiblyResizeChildOfContent() {
		//获取layout的可见高度
		int usableHeightNow = computeUsableHeight();
		//如果当前高度与之前不一样，调用
		if (usableHeightNow != usableHeightPrevious) {
			//获取根layout的高度
			int usableHeightSansKeyboard = mChildOfContent.getRootView()
					.getHeight();
			//计算键盘高度
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			//如果该高度大于显示屏高度的1/4时
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				//则指定当前layout的高度（可见区域高度 = 总容器高度 - 键盘高度）
				frameLayoutParams.height = usableHeightSansKeyboard
						- heightDifference;
			} else {
				//键盘高度小于显示屏的1/4,则将容器高度设置为整个容器的高度
				frameLayoutParams.height = usableHeightSansKeyboard;
			}
			// Example: root height 1920 and visible bottom 1100 give a difference of 820, which is
			// more than 480, so the height becomes 1100. A difference of 200 counts as no keyboard
			// and restores 1920. The value is stored after requesting layout, so the pass this
			// request triggers sees no change and does not resize again.
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}

	/**
	 * 计算可见区域高度
	 * @return 返回可显示区域高度
	 */
	private int computeUsableHeight() {
		Rect r = new Rect();
		//获取显示区域
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		//返回显示区域的底部
		return (r.bottom);
	}
}
