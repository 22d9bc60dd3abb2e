package com.jalnorio.webkit.baselib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 功效：右滑关闭的容器
 * 从左边缘向右拖动内容；松手时拖过三分之一宽度（或快速右滑）就把内容滑出并回调 onFinish，否则弹回。
 */
public class SwipeLayout extends FrameLayout {
    /** 左边缘多宽（px）内按下才开始右滑，与 SwipeWebView 让出触摸的宽度一致 */
    private static final int EDGE_SIZE = 50;
    private static final int ANIM_DURATION = 250;

    private View mContentView;
    private OnFinishListener mOnFinishListener;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private float mDownX, mDownY, mLastX;
    private long mDownTime;
    private boolean mIsDragging;
    private boolean mFinishing;

    public interface OnFinishListener {
        void onFinish();
    }

    public SwipeLayout(Context context) {
        super(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 8;
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 设置要滑动的内容
     */
    public void setContentView(View contentView) {
        mContentView = contentView;
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }

    /**
     * 把内容滑出屏幕，然后结束
     */
    public void closeActivityAnimation() {
        scrollContentTo(getWidth(), true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDownTime = ev.getEventTime();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = Math.abs(ev.getY() - mDownY);
                if (mDownX < EDGE_SIZE && dx > mTouchSlop && dx > dy) {
                    mIsDragging = true;
                    mLastX = ev.getX();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mContentView == null || mFinishing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 没有子控件接手的边缘按下，由这里接着处理
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDownTime = ev.getEventTime();
                mIsDragging = false;
                return mDownX < EDGE_SIZE;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging && mDownX < EDGE_SIZE && ev.getX() - mDownX > mTouchSlop) {
                    mIsDragging = true;
                }
                if (mIsDragging) {
                    float x = Math.max(0, mContentView.getTranslationX() + ev.getX() - mLastX);
                    mContentView.setTranslationX(x);
                }
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    mIsDragging = false;
                    float moved = mContentView.getTranslationX();
                    long time = Math.max(1, ev.getEventTime() - mDownTime);
                    float velocity = (ev.getX() - mDownX) * 1000f / time;
                    boolean finish = ev.getAction() == MotionEvent.ACTION_UP
                            && (moved > getWidth() / 3f || velocity > mMinFlingVelocity);
                    scrollContentTo(finish ? getWidth() : 0, finish);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void scrollContentTo(int target, final boolean finish) {
        if (mContentView == null) {
            if (finish && mOnFinishListener != null) {
                mOnFinishListener.onFinish();
            }
            return;
        }
        mFinishing = finish;
        ValueAnimator animator = ValueAnimator.ofFloat(mContentView.getTranslationX(), target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mContentView.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (finish) {
                    mFinishing = false;
                    if (mOnFinishListener != null) {
                        mOnFinishListener.onFinish();
                    }
                }
            }
        });
        animator.start();
    }
}
