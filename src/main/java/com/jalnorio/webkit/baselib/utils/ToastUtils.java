package com.jalnorio.webkit.baselib.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.webkit.baselib.R;

/**
 * 功效：吐司
 * 在主线程显示，新的替换旧的；setGravity、setBgColor、setMsgColor 对之后的吐司都有效。
 */
public class ToastUtils {
    private static final int COLOR_DEFAULT = 0xFEFFFFFF;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static Toast sToast;
    private static int sGravity = -1;
    private static int sXOffset = -1;
    private static int sYOffset = -1;
    private static int sBgColor = COLOR_DEFAULT;
    private static int sMsgColor = COLOR_DEFAULT;

    private ToastUtils() {
    }

    /**
     * 吐司位置
     */
    public static void setGravity(final int gravity, final int xOffset, final int yOffset) {
        sGravity = gravity;
        sXOffset = xOffset;
        sYOffset = yOffset;
    }

    /**
     * 吐司背景色
     */
    public static void setBgColor(final int backgroundColor) {
        sBgColor = backgroundColor;
    }

    /**
     * 吐司文字颜色
     */
    public static void setMsgColor(final int msgColor) {
        sMsgColor = msgColor;
    }

    public static void showShort(final CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(final int resId) {
        showShort(ContextUtils.getContext(null).getText(resId));
    }

    public static void showLong(final CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    /**
     * 长吐司，横屏时放在屏幕中间
     */
    public static void showLongByOrientation(final CharSequence text, boolean landscape) {
        if (landscape) {
            setGravity(android.view.Gravity.CENTER, 0, 0);
        }
        showLong(text);
    }

    private static void cancel() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }

    private static void show(final CharSequence text, final int duration) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                cancel();
                Context context = ContextUtils.getContext(null);
                View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
                TextView message = view.findViewById(R.id.tv_ct);
                message.setText(text);
                if (sMsgColor != COLOR_DEFAULT) {
                    message.setTextColor(sMsgColor);
                }
                if (sBgColor != COLOR_DEFAULT) {
                    view.getBackground().setColorFilter(new PorterDuffColorFilter(sBgColor, PorterDuff.Mode.SRC_IN));
                }
                sToast = new Toast(context.getApplicationContext());
                sToast.setView(view);
                sToast.setDuration(duration);
                if (sGravity != -1) {
                    sToast.setGravity(sGravity, sXOffset, sYOffset);
                }
                sToast.show();
            }
        });
    }
}
