/*
 * Maps the back key to WebView history. back() steps one page back and returns true when the
 * WebView has history; otherwise it returns false so the caller handles the key.
 */
package com.jalnorio.webkit.baselib.impl;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.jalnorio.webkit.baselib.i.IEventHandler;

/**
 * 功效：一个事件处理类实现
 */

public class EventHandlerImpll implements IEventHandler {
    private WebView mWebView;

    /**
     * Builds a new instance on every call; nothing is cached.
     */
    public static final EventHandlerImpll getInstantce(WebView webView) {
        return new EventHandlerImpll(webView);
    }

    public EventHandlerImpll(WebView mWebView) {
        this.mWebView = mWebView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return back();
        }
        return false;
    }


    @Override
    public boolean back() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
