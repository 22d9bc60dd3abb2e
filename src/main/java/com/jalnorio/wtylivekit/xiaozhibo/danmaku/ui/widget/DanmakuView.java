package com.jalnorio.wtylivekit.xiaozhibo.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 弹幕层：每条弹幕从右向左移过一行，移出后删除；toggle 显示/隐藏
 */
public class DanmakuView extends View {
    private static final float SPEED = 0.2f; // 每毫秒移动的像素
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Item> mItems = new ArrayList<>();
    private int mLine;
    private boolean mPaused;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(40);
    }

    public void add(String text) {
        mItems.add(new Item(text, SystemClock.uptimeMillis(), mLine++ % 4));
        invalidate();
    }

    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Item item : mItems) {
            texts.add(item.text);
        }
        return texts;
    }

    public void setPaused(boolean paused) {
        mPaused = paused;
        invalidate();
    }

    public void clear() {
        mItems.clear();
        invalidate();
    }

    public void toggle() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        for (Iterator<Item> it = mItems.iterator(); it.hasNext(); ) {
            Item item = it.next();
            float x = getWidth() - (now - item.start) * SPEED;
            if (x + mPaint.measureText(item.text) < 0) {
                it.remove();
            } else {
                canvas.drawText(item.text, x, (item.line + 1) * mPaint.getTextSize() * 1.5f, mPaint);
            }
        }
        if (!mItems.isEmpty() && !mPaused) {
            postInvalidateOnAnimation();
        }
    }

    private static final class Item {
        final String text;
        final long start;
        final int line;

        Item(String text, long start, int line) {
            this.text = text;
            this.start = start;
            this.line = line;
        }
    }
}
