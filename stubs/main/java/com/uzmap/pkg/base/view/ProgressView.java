package com.uzmap.pkg.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Stand-in for the web-app engine's page-load progress bar: a bar in the given colour whose
 * length is the progress (0 to 10000) of the view's width.
 */
public class ProgressView extends View {
    private final Paint paint = new Paint();
    private int progress;

    public ProgressView(Context context, int color) {
        super(context);
        paint.setColor(color);
    }

    public void updateProgress(int progress) {
        this.progress = Math.max(0, Math.min(10000, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * (progress / 10000f), getHeight(), paint);
    }
}
