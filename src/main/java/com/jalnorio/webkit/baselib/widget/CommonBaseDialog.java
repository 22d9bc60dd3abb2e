/*
 * A dialog built from a single layout with three LinearLayout slots (title, centre, bottom) that
 * callers fill by layout resource id. It also has helpers that set the window's width, gravity,
 * animation, offset and outside-touch cancelling. Both constructors set the content view and look
 * up the slots; the one-argument form uses the common_dialog style. show and dismiss are
 * overridden to do nothing while the owning activity is finishing, and show also does nothing when
 * the dialog is already on screen. Both overrides catch any Throwable.
 */
package com.jalnorio.webkit.baselib.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalnorio.webkit.baselib.R;

public class CommonBaseDialog extends Dialog {
    private Window window;
    private LinearLayout mLLTitleView;/* 标题布局*/
    private LinearLayout mLLCenterView;/* 内容布局*/
    private LinearLayout mLLBottomView;/* 底部按钮布局*/

    public CommonBaseDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.mo_wtybaselibkit_dialog_app);
        window = getWindow();// 得到对话框
        mLLTitleView = findViewById(R.id.dialog_ll_title_view);
        mLLCenterView = findViewById(R.id.dialog_ll_center_view);
        mLLBottomView = findViewById(R.id.dialog_ll_bottom_view);
    }

    public CommonBaseDialog(Context context) {
        super(context,R.style.common_dialog);
        setContentView(R.layout.mo_wtybaselibkit_dialog_app);
        window = getWindow();// 得到对话框
        mLLTitleView = findViewById(R.id.dialog_ll_title_view);
        mLLCenterView = findViewById(R.id.dialog_ll_center_view);
        mLLBottomView = findViewById(R.id.dialog_ll_bottom_view);


    }

    /**
     * 按屏幕宽度的比例设置对话框宽度
     */
    public void setWindowWidth(Activity activity,double share){
        Window dialogWindow = getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        // Example: a 1080px-wide display with share 0.8 gives a width of 864; the cast to int
        // drops any fraction.
        p.width = (int) (d.getWidth() * share);    // 宽度设置为屏幕宽度的share倍

        dialogWindow.setAttributes(p);
    }
    public void setViewLocation(int paramInt)
    {
        // Takes Gravity flags, such as Gravity.BOTTOM, which decide where the window sits on
        // screen.
        window.setGravity(paramInt);
    }

    /**
     * 设置对话框的显示或者隐藏的动画
     */
    public void setAnimation(int paramInt)
    {
        window.setWindowAnimations(paramInt);
    }

    /**
     * 设置偏移的位移量
     */
    public void seteEcursion(int paramInt1, int paramInt2)
    {
        // Window x and y are offsets from the position chosen by the gravity set in
        // setViewLocation.
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        localLayoutParams.x = paramInt1;
        localLayoutParams.y = paramInt2;
        window.setAttributes(localLayoutParams);
    }

    /**
     * 点击外边是否能退出
     */
    public void isCanDismiss(boolean paramBoolean) {
        this.setCanceledOnTouchOutside(paramBoolean);
    }

    /**
     * 设置标题视图
     *
     * @param ResId
     *            布局文件资源id
     */
    public View addTitleView(int ResId) {
        // Clearing the slot first means each call replaces its content rather than adding to it.
        // The slot is then made visible, so a slot that was hidden shows.
        mLLTitleView.removeAllViews();
        // Because a root is passed, inflate attaches the layout to the slot and returns the slot
        // itself, not the inflated layout's root view; callers look up child views through it.
        View contentView = getLayoutInflater().inflate(ResId, mLLTitleView);
        mLLTitleView.setVisibility(View.VISIBLE);
        return contentView;
    }

    /**
     * 设置中间内容视图
     *
     * @param ResId
     *            布局文件资源id
     */
    public View addCentreView(int ResId) {
        mLLCenterView.removeAllViews();
        View contentView = getLayoutInflater().inflate(ResId, mLLCenterView);
        mLLCenterView.setVisibility(View.VISIBLE);
        return contentView;
    }

    /**
     * 添加底部按钮视图
     *
     * @param ResId
     *            布局文件资源id
     */
    public View addBottomView(int ResId) {
        mLLBottomView.removeAllViews();
        View contentView = getLayoutInflater().inflate(ResId, mLLBottomView);
        mLLBottomView.setVisibility(View.VISIBLE);
        return contentView;
    }

    @Override
    public void show() {
        try {
            Context context = getContext();
            if (context!=null && (context instanceof Activity) && ((Activity) context).isFinishing()) {
                return;
            } else if(isShowing()){
                return;
            }
            super.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            Context context = getContext();
            // Dismissing is skipped while the activity is finishing and when the dialog is not
            // showing. Any exception here is dropped without printing, unlike in show.
            if (context!=null && (context instanceof Activity) && ((Activity) context).isFinishing()) {
                return;
            }else if(isShowing()){
                super.dismiss();
            }
        } catch (Throwable e) {}
    }
}
