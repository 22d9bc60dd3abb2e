/*
 * An EditText that paints an extra caption string, supplied through setStr, in black anti-aliased
 * 16sp text near its left edge on every draw pass, alongside its normal edit content.
 */
package com.jalnorio.wtylivekit.liveplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jalnorio.webkit.baselib.utils.DisplayUtils;

public class LimitEditText extends EditText {
    private String text;
    private Context mContext;

    public LimitEditText(Context context) {
        super(context);
        mContext = context;
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setStr(String text) {
        this.text = text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setTextSize(DisplayUtils.sp2px(mContext, 16.0F));
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        // The baseline is height / 2 in integer math plus 20 px; a 101 px tall view gives 50 + 20
        // = 70.
        canvas.drawText(text, 2.0F, this.getHeight() / 2 + 20, paint);
        // Running the stock drawing again after the caption paints the edit content over it.
        super.onDraw(canvas);
    }
}
