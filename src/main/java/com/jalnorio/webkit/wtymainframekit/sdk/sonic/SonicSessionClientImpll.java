package com.jalnorio.webkit.wtymainframekit.sdk.sonic;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * 闪电：Sonic 会话与 WebView 的绑定
 */
public class SonicSessionClientImpll extends SonicSessionClient {
    private WebView webView;

    public void bindWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
