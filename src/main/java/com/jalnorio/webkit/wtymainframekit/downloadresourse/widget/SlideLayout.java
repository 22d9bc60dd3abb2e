package com.jalnorio.webkit.wtymainframekit.downloadresourse.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 侧滑删除的列表行: 第一个子 View 是内容, 第二个子 View 是右侧的菜单(如删除按钮)。
 * 左滑超过菜单宽度一半时展开, 否则收回; 状态变化时通知 OnStateChangeListener。
 */
public class SlideLayout extends FrameLayout {

    public interface OnStateChangeListener {
        //展开(isOpen=true)或收回
        void onChange(SlideLayout slideLayout, boolean isOpen);

        //按下时关闭其他已展开的行, 返回是否关闭了
        boolean closeAll(SlideLayout slideLayout);
    }

    private final Scroller scroller;
    private final int touchSlop;
    private OnStateChangeListener listener;
    private boolean unMove;
    private boolean isOpen;
    private boolean isDragging;
    private float downX;
    private float lastX;

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    //true: 不能侧滑
    public void setUnMove(boolean unMove) {
        this.unMove = unMove;
    }

    public boolean isOpen() {
        return isOpen;
    }

    private void open() {
        smoothScrollTo(getMenuWidth());
        setOpen(true);
    }

    public void close() {
        smoothScrollTo(0);
        setOpen(false);
    }

    private void setOpen(boolean open) {
        if (isOpen != open) {
            isOpen = open;
            if (listener != null) {
                listener.onChange(this, open);
            }
        }
    }

    private int getMenuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            //菜单放在内容右侧, 滑动时露出
            View content = getChildAt(0);
            View menu = getChildAt(1);
            int menuLeft = content.getRight();
            menu.layout(menuLeft, menu.getTop(), menuLeft + menu.getMeasuredWidth(), menu.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (unMove) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                isDragging = false;
                if (listener != null && !isOpen) {
                    listener.closeAll(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    isDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (unMove) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                isDragging = false;
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    isDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (isDragging) {
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    if (getScrollX() > getMenuWidth() / 2) {
                        open();
                    } else {
                        close();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothScrollTo(int x) {
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
