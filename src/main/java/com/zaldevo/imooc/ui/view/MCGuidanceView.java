package com.zaldevo.imooc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 无数据/无网络时的引导: 一张图和一行字
 */
public class MCGuidanceView extends LinearLayout {
    private ImageView image;
    private TextView text;

    public MCGuidanceView(Context context) {
        this(context, null);
    }

    public MCGuidanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(image);
        addView(text);
    }

    public void setGuidanceBitmap(int resId) {
        image.setImageResource(resId);
    }

    public void setGuidanceText(int resId) {
        text.setText(resId);
    }

    public void setGuidanceText(String tip) {
        text.setText(tip);
    }

    //图和字离顶部的距离(px)
    public void setLayoutMarginTop(int top) {
        ((LayoutParams) image.getLayoutParams()).topMargin = top;
        image.requestLayout();
    }
}
