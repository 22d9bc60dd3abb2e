package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

/**
 * Stand-in for the web-app engine's page view (the engine itself is not part of this project).
 * It is the page that hosts the modules: every callback, event and script that the native side
 * sends to the page ends in {@link #deliver(String)}, which hands it to the page's listener
 * (the start prints it; by default it is logged).
 */
public class UZWebView extends WebView {

    /** What the page receives from the native side. */
    public interface Page {
        void receive(String line);
    }

    private Page page = line -> Log.i("UZWebView", line);

    public UZWebView(Context context) {
        super(context);
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public void deliver(String line) {
        page.receive(line);
    }
}
