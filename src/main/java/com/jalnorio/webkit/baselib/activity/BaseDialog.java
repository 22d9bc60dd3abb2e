package com.jalnorio.webkit.baselib.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.jalnorio.webkit.baselib.R;

/**
 * 功效：对话框基类，铺满窗口
 * 创建时设置 setRootLayoutId() 的布局，然后依次调 onCreate()（找控件）和 onCreateData()（填数据）。
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.common_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setRootLayoutId());
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        onCreate();
        onCreateData();
    }

    /**
     * 布局设置之后的初始化
     */
    public abstract void onCreate();

    /**
     * 加载数据，子类按需重写
     */
    public void onCreateData() {
    }

    /**
     * 对话框布局
     */
    public abstract int setRootLayoutId();
}
