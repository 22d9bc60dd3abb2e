/*
 * Contract for back and key handling; true means the event was consumed.
 */
package com.jalnorio.webkit.baselib.i;

import android.view.KeyEvent;

/**
 * 功效：处理事件接口
 */

public interface IEventHandler {

    public boolean back();//返回事件

    public boolean onKeyDown(int keyCode, KeyEvent event);//按键事件
}
