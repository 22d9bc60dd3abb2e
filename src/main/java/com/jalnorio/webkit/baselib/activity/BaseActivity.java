package com.jalnorio.webkit.baselib.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 功效：Activity 基类
 * 先设置 setRootLayoutId() 给出的布局，再调子类的 onCreate()。
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setRootLayoutId());
        onCreate();
    }

    /**
     * 布局设置之后的初始化
     */
    public abstract void onCreate();

    /**
     * 页面布局
     */
    public abstract int setRootLayoutId();
}
