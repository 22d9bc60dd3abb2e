package com.jalnorio.webkit.wtymainframekit.sdk.sonic;

import android.content.Context;
import android.webkit.CookieManager;

import java.util.List;

/**
 * 闪电：Sonic 运行时，页面请求使用 WebView 的 Cookie
 */
public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Context context) {
        super(context);
    }

    @Override
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public void setCookie(String url, List<String> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        for (String cookie : cookies) {
            cookieManager.setCookie(url, cookie);
        }
    }
}
