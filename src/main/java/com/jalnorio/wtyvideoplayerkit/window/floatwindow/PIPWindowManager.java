/*
 * Shows a picture-in-picture player view as an overlay window, with close and return icons as two
 * more small windows, then moves the main activity's task to the back. showFloatWindowView adds
 * all three windows only below API 19 or from API 26 on; on the versions between, it does nothing.
 * The icons start hidden and are handed out through getIvClose and getIvReturn. updateViewLayout
 * moves a window, and removeViewLayout takes all three down; onDestroy only drops the singleton.
 */
package com.jalnorio.wtyvideoplayerkit.window.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.wtyvideoplayerkit.R;

public class PIPWindowManager {

    private static final String TAG = "PIPWindowManager";
    /**
     * Replaced by a new instance once onDestroy has set it to null.
     */
    private static PIPWindowManager sInstance = new PIPWindowManager();
    private WindowManager mWindowManager;
    /**
     * Select the size and offset that getWindowLayoutParams returns.
     */
    public static final int TYPE_MAIN = 1;
    public static final int TYPE_CLOSE = 2;
    public static final int TYPE_RETURN = 3;
    public static final int TYPE_UNDEFINE = -1;
    private ImageView iv_close;
    private ImageView iv_return;

    private PIPWindowManager() {
    }

    public static PIPWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new PIPWindowManager();
        }
        return sInstance;
    }


    /**
     * The manager and both icons are created once and then reused. The player view uses the
     * caller's params, and the icons get the TYPE_CLOSE and TYPE_RETURN params.
     */
    public void showFloatWindowView(Context context, View view, WindowManager.LayoutParams layoutParams) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mWindowManager == null) {
                mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            if (iv_close == null) {
                iv_close = new ImageView(context);
                iv_close.setImageResource(R.mipmap.pip_close);
                iv_close.setVisibility(View.GONE);
            }
            if (iv_return == null) {
                iv_return = new ImageView(context);
                iv_return.setImageResource(R.mipmap.pip_return);
                iv_return.setVisibility(View.GONE);
            }
            mWindowManager.addView(view, layoutParams);
            mWindowManager.addView(iv_close, getWindowLayoutParams(TYPE_CLOSE));
            mWindowManager.addView(iv_return, getWindowLayoutParams(TYPE_RETURN));
            // moveTaskToBack(true) moves the whole task behind other tasks, while the added
            // overlay windows stay on screen.
            BaseConstants.mainActivity.moveTaskToBack(true);// 让应用切换到后台
        }
    }

    /**
     * Creates the icon from the main activity when showFloatWindowView has not. An icon made here
     * is not added to any window.
     */
    public ImageView getIvClose() {
        if (iv_close != null) {
            return iv_close;
        }
        iv_close = new ImageView(BaseConstants.mainActivity);
        iv_close.setImageResource(R.mipmap.pip_close);
        iv_close.setVisibility(View.GONE);
        return iv_close;
    }
    public ImageView getIvReturn() {
        if (iv_return != null) {
            return iv_return;
        }
        iv_return = new ImageView(BaseConstants.mainActivity);
        iv_return.setImageResource(R.mipmap.pip_return);
        iv_return.setVisibility(View.GONE);
        return iv_return;
    }

    /**
     * Every window uses bottom|right gravity, so x and y are dp offsets from the right and bottom
     * edges. The main window is 300 by 168.5dp at offsets 18, 50, spanning 18 to 318dp from the
     * right and 50 to 218.5dp from the bottom. Close is 25dp at 30, 190, covering 30 to 55 and 190
     * to 215, inside the main window's upper-right corner. Return is 20dp at 280, 190, inside its
     * upper-left corner.
     */
    public WindowManager.LayoutParams getWindowLayoutParams(int type) {
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        WindowManager.LayoutParams mParam = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParam.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParam.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mParam.format = PixelFormat.RGBA_8888;
        mParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;  // 调整悬浮窗口至右下角
        mParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //不获取焦点
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (type == TYPE_MAIN) {
            mParam.width = DisplayUtils.dp2px(BaseConstants.mainActivity, 300f);//设置悬浮窗口长宽数据
            mParam.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 168.5f);//设置悬浮窗口长宽数据
            mParam.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 18f);
            mParam.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 50f);
        } else if (type == TYPE_CLOSE) {
            mParam.width = DisplayUtils.dp2px(BaseConstants.mainActivity, 25f);//设置悬浮窗口长宽数据
            mParam.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 25f);//设置悬浮窗口长宽数据
            mParam.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 30f);
            mParam.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 190f);
        } else if (type == TYPE_RETURN) {
            mParam.width = DisplayUtils.dp2px(BaseConstants.mainActivity, 20f);//设置悬浮窗口长宽数据
            mParam.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 20f);//设置悬浮窗口长宽数据
            mParam.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 280f);
            mParam.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 190f);
        }
        return mParam;
    }

    /**
     * Assumes showFloatWindowView has already obtained the manager.
     */
    public void updateViewLayout(View view, WindowManager.LayoutParams layoutParams) {
        mWindowManager.updateViewLayout(view, layoutParams);
    }

    /**
     * Removes the player window and each icon that exists. Does nothing if no manager was ever
     * obtained.
     */
    public void removeViewLayout(View view) {
        if (mWindowManager != null) {
            mWindowManager.removeView(view);
            if (iv_close != null) {
                mWindowManager.removeView(iv_close);
            }
            if (iv_return != null) {
                mWindowManager.removeView(iv_return);
            }
        }
    }

    /**
     * Only drops the singleton and leaves any windows in place, so removeViewLayout has to run
     * first to take them down.
     */
    public static void onDestroy() {
        sInstance = null;
    }
}
