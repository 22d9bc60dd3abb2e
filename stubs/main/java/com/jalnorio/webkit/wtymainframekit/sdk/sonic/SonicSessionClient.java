package com.jalnorio.webkit.wtymainframekit.sdk.sonic;

import android.os.Bundle;

/**
 * Stand-in for the web-page accelerator SDK's session client (VasSonic, renamed, not served): the
 * WebView side of a session. The app's subclass ({@code SonicSessionClientImpll}) loads URLs into
 * its WebView; the WebView's client reports page loads and resource requests through it.
 */
public abstract class SonicSessionClient {
    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    /** The WebView is set up: the session has it load the page. */
    public void clientReady() {
        if (session != null) {
            session.onClientReady();
        }
    }

    /** The WebView finished loading {@code url}. */
    public void pageFinish(String url) {
        if (session != null) {
            session.onPageFinished(url);
        }
    }

    /**
     * The WebView asks for {@code url}: an {@link android.webkit.WebResourceResponse} with the
     * session's copy of the page, or null to let the WebView load it itself.
     */
    public Object requestResource(String url) {
        return session != null ? session.onClientRequestResource(url) : null;
    }

    /** Loads {@code url} into the client's WebView. */
    public abstract void loadUrl(String url, Bundle extraData);
}
