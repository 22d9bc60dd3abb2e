package com.jalnorio.wtylivekit.liveplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 播放器控制层的基类：子类填充自己的布局，单击时回调 onSingleClick，显示/隐藏由子类实现
 */
public abstract class TCVodControllerBase extends RelativeLayout {
    /**
     * 控制层显示/隐藏的监听（答题卡展开时显示控制层）
     */
    public static ControllerStatusListener controllerStatusListener;
    protected LayoutInflater mLayoutInflater;
    private GestureDetector mGestureDetector;

    public TCVodControllerBase(Context context) {
        super(context);
        init(context);
    }

    public TCVodControllerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TCVodControllerBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onSingleClick();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector != null && mGestureDetector.onTouchEvent(event);
    }

    /**
     * 释放控制层：不再响应触摸
     */
    public void release() {
        mGestureDetector = null;
    }

    abstract void onSingleClick();

    abstract void onShow();

    abstract void onHide();

    public interface ControllerStatusListener {
        void showController();

        void hideController();
    }
}
