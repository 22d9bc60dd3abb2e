package com.jalnorio.wtyvideoplayerkit.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalnorio.wtyvideoplayerkit.R;

/**
 * 倍速、清晰度选择弹窗：从右侧滑入，点外面关闭
 */
public class AnimationWindow extends PopupWindow {

    public AnimationWindow(View contentView, Context context) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.dialog_anim_from_right_to_left);
    }
}
