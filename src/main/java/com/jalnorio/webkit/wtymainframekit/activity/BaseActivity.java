package com.jalnorio.webkit.wtymainframekit.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 功效：主框架页面的基类
 * 先设置 setRootLayoutId() 给出的布局，再调子类的 onCreate()。
 */
public abstract class BaseActivity extends AppCompatActivity {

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
