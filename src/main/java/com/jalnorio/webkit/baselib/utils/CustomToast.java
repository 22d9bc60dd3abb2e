package com.jalnorio.webkit.baselib.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.webkit.baselib.R;

/**
 * 功效：播放器上的提示吐司
 * 全屏时显示在屏幕中间，否则在默认位置；新的替换旧的。
 */
public enum CustomToast {
    INSTANCE;

    private Toast mToast;

    public void showToast(Context context, String content, boolean isFullScreen) {
        if (mToast != null) {
            mToast.cancel();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        TextView tv = view.findViewById(R.id.tv_ct);
        tv.setText(content);
        mToast = new Toast(context.getApplicationContext());
        mToast.setView(view);
        mToast.setDuration(Toast.LENGTH_SHORT);
        if (isFullScreen) {
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mToast.show();
    }
}
