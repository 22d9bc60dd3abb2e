/*
 * Paints horizontal segments along the top edge of a custom View, one for each entry in four
 * public lists of line models. Each model gives a start and end fraction of the view's measured
 * width. Callers fill or edit the lists, then call update() to redraw, while clearLines() empties
 * all four lists and redraws. Stroke width is read from a styled attribute at construction, and
 * the color is chosen from a theme string or a color resource on every draw.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.MediaLineModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.SFPMediaLineModel;

import java.util.ArrayList;
import java.util.List;

public class AnnProgress extends View {
    private AnnProgress progressView;
    private Paint customProgressPaint;
    /**
     * Only used by onMeasure to build a fallback size when a dimension is not exact.
     */
    private float customRadius = 20;
    private float customStrokeWidth = 40;


    /**
     * Read directly by onDraw in this order, all with the same paint, so segments in later lists
     * are painted over earlier ones where they overlap.
     */
    public List<MediaLineModel> showInfoList = new ArrayList<MediaLineModel>();
    public List<MediaLineModel> drawRecordList = new ArrayList<MediaLineModel>();
    public List<SFPMediaLineModel> sfpShowInfoList = new ArrayList<SFPMediaLineModel>();
    public List<SFPMediaLineModel> sfpDrawRecordList = new ArrayList<SFPMediaLineModel>();

    public AnnProgress(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public AnnProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);

    }

    public AnnProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public void setBarWidth(float width) {
        this.barWidth = width;
        invalidate();
    }

    private float barWidth;

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // For AT_MOST or UNSPECIFIED the size ignores the offered size: with no padding and the
        // defaults it is 0 + 20*2 + 2*40 = 120 px.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = (int) (getPaddingLeft() + customRadius * 2 + 2 * customStrokeWidth + getPaddingRight());
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = (int) (getPaddingTop() + customRadius * 2 + 2 * customStrokeWidth + getPaddingBottom());
        }
        setMeasuredDimension(width, height);
    }

    //刷新画布
    public void update() {
        invalidate();
    }

    int width;
    int height;

    protected void onDraw(Canvas canvas) {
        // A new Paint is built on every draw, so any color or stroke change shows up at the next
        // invalidate.
        customProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        customProgressPaint.setAntiAlias(true);
        customProgressPaint.setStyle(Paint.Style.STROKE);
        customProgressPaint.setStrokeWidth(customStrokeWidth);

        // The theme string is parsed only when it has the #RRGGBB form, meaning it starts with "#"
        // and is 7 characters long; any other value falls back to the theme_color resource.
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            customProgressPaint.setColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
        } else {
            customProgressPaint.setColor(getResources().getColor(R.color.theme_color));
        }
        for (MediaLineModel lineModel : showInfoList) {
            // Fractions are scaled by the measured width: with width 400, a start of 0.25 and an
            // end of 0.5 give a line from x 100 to x 200. The stroke is centered on y 0, so half
            // its width lies above the view's top edge.
            canvas.drawLine(lineModel.getStartProgress() * width, 0, lineModel.getEndProgress() * width, 0, customProgressPaint);
        }
        for (MediaLineModel lineModel : drawRecordList) {
            canvas.drawLine(lineModel.getStartProgress() * width, 0, lineModel.getEndProgress() * width, 0, customProgressPaint);
        }
        for (SFPMediaLineModel lineModel : sfpShowInfoList) {
            canvas.drawLine(lineModel.getStartProgress() * width, 0, lineModel.getEndProgress() * width, 0, customProgressPaint);
        }
        for (SFPMediaLineModel lineModel : sfpDrawRecordList) {
            canvas.drawLine(lineModel.getStartProgress() * width, 0, lineModel.getEndProgress() * width, 0, customProgressPaint);
        }
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.AnnProgress, defStyleAttr, 0);
        // getDimension returns pixels; the default is cast to int, so a fractional default would
        // be truncated.
        customStrokeWidth = ta.getDimension(R.styleable.AnnProgress_strokeWidth, (int) customStrokeWidth);
        // The TypedArray must be recycled after reading so it can be reused.
        ta.recycle();
        progressView = findViewById(R.id.progress);
    }

    /**
     * Empties all four lists, so both the MediaLineModel and SFPMediaLineModel segments disappear
     * on the next draw.
     */
    public void clearLines() {
        showInfoList.clear();
        drawRecordList.clear();
        sfpShowInfoList.clear();
        sfpDrawRecordList.clear();
        invalidate();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
