/*
 * Hosts a WebView that loads a fixed start page and lets that page's JavaScript drive the activity
 * through a bridge named local. onCreate looks up the views and hands off to initWebView, which
 * sets the clients, settings and bridge before loading the page. Bridge calls rotate the screen
 * through changedScreen and adjust the system bars in tasks posted via ThreadManager. Each
 * configuration change then reloads the page.
 */
package com.jalnorio.wtylivekit.xiaozhibo.play;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jalnorio.webkit.baselib.activity.BaseActivity;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.wtylivekit.R;

public class WebViewActivity extends BaseActivity{

    private WebView mWebView;
    private FrameLayout mFrameLayout;
    /**
     * Start page passed to loadUrl at the end of initWebView; nothing in this class reassigns it.
     */
    private String url="http://203.0.113.10/room/student/demo/0123456789abcdef";
    //SCREEN_ORIENTATION_PORTRAIT竖屏，SCREEN_ORIENTATION_LANDSCAPE横屏
    private final static String SCREEN_ORIENTATION_PORTRAIT="0";
    private final static String SCREEN_ORIENTATION_LANDSCAPE="1";
    /**
     * Window root view, cached so the tasks posted by changedScreen can set its system UI flags.
     */
    private View decorView;
    @Override
    public void onCreate() {
        decorView = getWindow().getDecorView();
        mFrameLayout = findViewById(R.id.frame_layout);
        mWebView = findViewById(R.id.sWebView);
        // Must run after both lookups, because initWebView dereferences mWebView.
        initWebView();
    }

    @Override
    public int setRootLayoutId() {
        return R.layout.mo_wtylivekit_browser_fragment_layout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Replacing the page with a blank one before finishing ends whatever the page was
            // playing or running.
            mWebView.loadUrl("about:blank");
            finish();
        }
        // False is returned for every key, back included, so no key is reported as consumed; back
        // still closes the screen because finish was already called.
        return false;
    }

    private void initWebView() {
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty URL or one that BaseTools rejects returns true, which cancels the
                // navigation; a valid URL is passed to view.loadUrl and false is returned.
                if (!TextUtils.isEmpty(url)&&BaseTools.getInstance().isValid(url)) {
                    view.loadUrl(url);
                }else {
                    return true;
                }
                return false;
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        //设置在js中能够打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Registered before loadUrl so the first page can already call window.local.goBackClick
        // and window.local.openChangeScreenKit.
        mWebView.addJavascriptInterface(new JsBridge(), "local");
        settings.setLoadWithOverviewMode(false);
        settings.setSaveFormData(true);
        settings.setSupportZoom(true);
        // Built-in zoom with the on-screen controls hidden keeps pinch zoom but shows no zoom
        // buttons.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        // A 1 percent initial scale together with the wide viewport starts the page fully zoomed
        // out.
        mWebView.setInitialScale(1);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //支持多窗口
        settings.setSupportMultipleWindows(true);
        // Mixed content mode exists only from API 21, so the call is guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // False lets page audio and video start without a user tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        mWebView.loadUrl(url);
    }

    /**
     * WebView calls these methods off the main thread, so view work is posted through
     * ThreadManager.
     */
    public class JsBridge {

        @JavascriptInterface
        public void goBackClick() {//页面返回
            // A landscape screen is switched back to portrait first, so pullScreen runs with the
            // screen upright.
            if (getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                changedScreen(SCREEN_ORIENTATION_PORTRAIT);
            }
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    ScreenManager.pullScreen();
                }
            });
        }

        @JavascriptInterface
        public void openChangeScreenKit(String screenOrientation) {
            //0表示跳转到竖屏，1表示横屏
            changedScreen(screenOrientation);
        }
    }

    /**
     * Only "0" selects portrait and "1" selects landscape; any other value, null included, changes
     * nothing, since TextUtils.equals accepts null.
     */
    private void changedScreen(String screenOrientation){
        if(TextUtils.equals(SCREEN_ORIENTATION_PORTRAIT,screenOrientation)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    // These layout flags let content draw under the bars while both bars stay
                    // visible.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            });
        }else if(TextUtils.equals(SCREEN_ORIENTATION_LANDSCAPE,screenOrientation)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    // Both bars are hidden; with immersive sticky, a swipe shows them briefly
                    // before they hide again.
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            });
        }
    }
    /***
     * 屏幕配置变化后重新加载页面
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                // Reloading lets the page lay itself out again for the new orientation or size.
                mWebView.reload();
            }
        });
    }
}
