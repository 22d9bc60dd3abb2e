package com.jalnorio.webkit.baselib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * 功效：骨架屏闪光布局
 * 页面加载时显示占位子控件，一道斜向亮光从左到右反复扫过子控件（只画在子控件不透明的地方）；
 * 隐藏或离开窗口时停止动画。
 */
public class ShimmerLayout extends FrameLayout {
    private static final int SHIMMER_COLOR = 0x99FFFFFF;
    private static final int ANIMATION_DURATION = 1500;

    private final Paint mShimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private LinearGradient mGradient;
    private ValueAnimator mAnimator;
    private float mOffset;

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mShimmerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 亮光带宽为布局宽度的一半，两端透明
        int band = Math.max(1, w / 2);
        mGradient = new LinearGradient(0, 0, band, 0,
                new int[]{0x00FFFFFF, SHIMMER_COLOR, 0x00FFFFFF}, null, Shader.TileMode.CLAMP);
        mShimmerPaint.setShader(mGradient);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mAnimator == null || mGradient == null || getWidth() == 0 || getHeight() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        mMatrix.setTranslate(mOffset, 0);
        mMatrix.postSkew(-0.2f, 0);
        mGradient.setLocalMatrix(mMatrix);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mShimmerPaint);
        canvas.restoreToCount(count);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopShimmer();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        if (isShown() && getWindowToken() != null) {
            startShimmer();
        } else {
            stopShimmer();
        }
    }

    private void startShimmer() {
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 从左侧外面扫到右侧外面
                float band = getWidth() / 2f;
                mOffset = -band + (getWidth() + band) * (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private void stopShimmer() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
            invalidate();
        }
    }

}
