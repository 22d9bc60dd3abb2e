package com.zaldevo.imooc.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

/**
 * 提示对话框View(布局由调用者给出)
 * 显示标题、内容和确定按钮, 取消按钮与分隔线可隐藏; 按钮交给 IExitListener
 */
public class ExitDailogView extends LinearLayout implements View.OnClickListener {

    private IExitListener listener;
    private final View view;

    public ExitDailogView(Context context, int layoutId) {
        super(context);
        view = LayoutInflater.from(context).inflate(layoutId, null);
        view.findViewById(R.id.submitButton).setOnClickListener(this);
        view.findViewById(R.id.cancelButton).setOnClickListener(this);
        addView(view);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) return;
        if (v.getId() == R.id.submitButton) {
            listener.exit();
        } else if (v.getId() == R.id.cancelButton) {
            listener.cancel();
        }
    }

    public void setIExitListener(IExitListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        ((TextView) view.findViewById(R.id.title)).setText(title);
    }

    public void setContent(String content) {
        ((TextView) view.findViewById(R.id.content)).setText(content);
    }

    public void setSubmmitButtonName(String name) {
        ((TextView) view.findViewById(R.id.submitButton)).setText(name);
    }

    public void showCancelButton(boolean show) {
        view.findViewById(R.id.cancelButton).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showDivieLine(boolean show) {
        view.findViewById(R.id.divideLine).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public interface IExitListener {
        void runback();

        void exit();

        void cancel();
    }
}
