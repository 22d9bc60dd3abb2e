package com.jalnorio.webkit.baselib.i;

import android.view.KeyEvent;

/**
 * @ Description : Fragment点击back的实体接口回调
 * 子类自行实现和重写
 */
public interface KeyBackEventHandler {
    /**
     * 设置按键处理
     */
    public void setOnKeyDown();
    /**
     * 监听返回按键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event);

}
