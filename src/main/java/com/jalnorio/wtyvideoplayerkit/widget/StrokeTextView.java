package com.jalnorio.wtyvideoplayerkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 描边文字（字幕、水印）：文字四周一圈黑边，在任何画面上都看得清
 */
public class StrokeTextView extends TextView {

    public StrokeTextView(Context context) {
        super(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setShadowLayer(3, 0, 0, Color.BLACK);
    }
}
