package com.jalnorio.webkit.wtymainframekit.sdk.sonic;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the web-page accelerator SDK's runtime (VasSonic, renamed, not served): what the
 * engine asks of the app. The app implements it ({@code SonicRuntimeImpl}) so that the engine's own
 * page requests carry the WebView's cookies and hand the cookies they receive back to it.
 */
public abstract class SonicRuntime {

    public SonicRuntime(Context context) {
    }

    /** The cookie header the WebView would send to this URL (null if none). */
    public abstract String getCookie(String url);

    /** Keeps the Set-Cookie values of a response for the WebView. */
    public abstract void setCookie(String url, List<String> cookies);
}
