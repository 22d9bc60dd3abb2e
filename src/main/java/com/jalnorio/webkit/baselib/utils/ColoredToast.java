package com.jalnorio.webkit.baselib.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 功效：自定义文字颜色和背景色的吐司
 * 用 Maker 设好颜色、位置，再 makeToast 得到吐司（调用方 show）。
 */
public class ColoredToast {

    public static class Maker {
        private final Context mContext;
        private int mTextColor = Color.WHITE;
        private int mBgColor = Color.DKGRAY;
        private int mGravity = -1;
        private int mXOffset;
        private int mYOffset;

        public Maker(Context context) {
            mContext = context;
        }

        public Maker setColor(int textColor, int backgroundColor) {
            mTextColor = textColor;
            mBgColor = backgroundColor;
            return this;
        }

        public Maker setGravity(int gravity, int xOffset, int yOffset) {
            mGravity = gravity;
            mXOffset = xOffset;
            mYOffset = yOffset;
            return this;
        }

        public Toast makeToast(String text, int duration) {
            float density = mContext.getResources().getDisplayMetrics().density;
            TextView textView = new TextView(mContext);
            textView.setText(text);
            textView.setTextColor(mTextColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padH = (int) (16 * density);
            int padV = (int) (10 * density);
            textView.setPadding(padH, padV, padH, padV);
            GradientDrawable background = new GradientDrawable();
            background.setColor(mBgColor);
            background.setCornerRadius(6 * density);
            textView.setBackground(background);

            Toast toast = new Toast(mContext.getApplicationContext());
            toast.setView(textView);
            toast.setDuration(duration);
            if (mGravity != -1) {
                toast.setGravity(mGravity, mXOffset, mYOffset);
            }
            return toast;
        }
    }
}
