package com.jalnorio.webkit.baselib.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 功效：控件展开/收起动画
 * 展开：显示控件，高度从 0 长到给定高度（dp）；收起：高度从当前高度缩到 0，然后隐藏（GONE）。
 */
public class HiddenAnimUtils {
    private final int mHeight;

    public static HiddenAnimUtils newInstance(Context context, View hideView, int height) {
        return new HiddenAnimUtils(context, hideView, height);
    }

    private HiddenAnimUtils(Context context, View hideView, int height) {
        float density = context.getResources().getDisplayMetrics().density;
        mHeight = (int) (density * height + 0.5f);
    }

    public void openAnim(View view) {
        view.setVisibility(View.VISIBLE);
        createDropAnimator(view, 0, mHeight).start();
    }

    public void openAnim(View view, long duration) {
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(view, 0, mHeight);
        animator.setDuration(duration);
        animator.start();
    }

    public void closeAnimate(View view) {
        createCloseAnimator(view).start();
    }

    public void closeAnimate(View view, long duration) {
        ValueAnimator animator = createCloseAnimator(view);
        animator.setDuration(duration);
        animator.start();
    }

    private ValueAnimator createCloseAnimator(final View view) {
        ValueAnimator animator = createDropAnimator(view, view.getHeight(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        return animator;
    }

    private ValueAnimator createDropAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
}
