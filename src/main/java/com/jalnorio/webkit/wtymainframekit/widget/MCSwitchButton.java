package com.jalnorio.webkit.wtymainframekit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 功效：设置页的开关按钮（开/关两态，点按切换并通知 OnCheckedChangeListener）
 */
public class MCSwitchButton extends Switch {

    public MCSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
