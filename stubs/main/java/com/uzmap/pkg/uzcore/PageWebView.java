package com.uzmap.pkg.uzcore;

import android.content.Context;

/**
 * Stand-in for the web-app engine's page view of a frame or window: a {@link UZWebView} with the
 * window's name; the events that the native side fires at it reach the page like everything else
 * it is sent. It is released once destroyed.
 */
public class PageWebView extends UZWebView implements WebViewHolder {
    private final String windowName;
    private boolean released;

    public PageWebView(Context context, String windowName) {
        super(context);
        this.windowName = windowName;
    }

    public void fireWidgetEvent(String name, Object extra) {
        deliver("event " + name + " " + extra);
    }

    public String getWindowName() {
        return windowName;
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    @Override
    public void destroy() {
        released = true;
        super.destroy();
    }

    @Override
    public boolean isReleased() {
        return released;
    }
}
