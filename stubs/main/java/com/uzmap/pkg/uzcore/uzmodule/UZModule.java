package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONObject;

import java.io.File;

/**
 * Stand-in for the engine's module base class. The engine makes one instance of a module for a
 * page and calls its {@code jsmethod_*} methods; a module reaches the page and its window through
 * these members.
 */
public class UZModule {
    protected Activity mContext;
    protected UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
        mContext = (Activity) webView.getContext();
    }

    public Activity context() {
        return mContext;
    }

    public Activity getContext() {
        return mContext;
    }

    public void startActivity(Intent intent) {
        mContext.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        ((EntranceActivity) mContext).startActivityForResult(this, intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Called by the engine when the page that holds the module goes away. */
    protected void onClean() {
    }

    /** The module asks the engine to let it go: the page sees no more of it. */
    public void destroy() {
        mWebView.deliver("destroyed " + getClass().getName());
    }

    /** Runs a script in the page (window and frame null: the current page). */
    public void execScript(String winName, String frameName, String script) {
        mWebView.deliver("script " + script);
    }

    /** Fires an event that the page listens for with addEventListener. */
    public void sendEventToHtml5(String eventName, JSONObject extra) {
        mWebView.deliver("event " + eventName + " " + extra);
    }

    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
        ((EntranceActivity) mContext).getWindowLayout().addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Turns a page path (widget://, fs://, cache://) into a path on this device. */
    public String makeRealPath(String path) {
        if (path == null) {
            return null;
        } else if (path.startsWith("widget://")) {
            return "file:///android_asset/widget/" + path.substring("widget://".length());
        } else if (path.startsWith("fs://")) {
            return new File(mContext.getFilesDir(), path.substring("fs://".length())).getPath();
        } else if (path.startsWith("cache://")) {
            return new File(mContext.getCacheDir(), path.substring("cache://".length())).getPath();
        }
        return path;
    }

    public void runOnUiThread(Runnable action) {
        mContext.runOnUiThread(action);
    }

    public void runOnUiThreadDelay(Runnable action, int delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(action, delayMillis);
    }

    public void finishApplication() {
        mContext.finish();
    }
}
