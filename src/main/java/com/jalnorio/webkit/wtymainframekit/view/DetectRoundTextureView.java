package com.jalnorio.webkit.wtymainframekit.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.jalnorio.webkit.baselib.constant.BaseConstants;

/**
 * 圆形TextureView
 */
public class DetectRoundTextureView extends TextureView {
    private static final String TAG = "DetectRoundTextureView";
    private int radius = 0;
    private int ratioW = 0;
    private int ratioH = 0;
    private int width; // 传入的实际宽度
    private int height; // 传入的实际高度

    public DetectRoundTextureView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (BaseConstants.mainActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    outline.setRoundRect(new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight()), Math.min(width , height) / 2);
                } else {
                    outline.setRoundRect(new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight()), 0);
                }
            }
        });

        setClipToOutline(true);
    }

    public void turnRound() {
        invalidateOutline();
    }

    public void setRadius(int width, int height) {
        this.width = width;
        this.height = height;
        this.radius = Math.min(width, height) / 2;
    }

    public int getRadius() {
        return radius;
    }



}
