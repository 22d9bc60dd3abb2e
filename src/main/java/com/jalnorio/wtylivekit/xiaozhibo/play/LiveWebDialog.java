/*
 * Shows a fixed live-room page in a dialog's WebView and lets page scripts control the host
 * activity through a JavaScript bridge exposed as local. onCreate turns on hardware acceleration,
 * keeps the window's decor view, sets the URL, finds the views and configures the WebView, whose
 * setup already loads the URL; onCreateData loads it again. Scripts call goBackClick to return to
 * portrait if needed and close the dialog, or openChangeScreenKit to switch orientation and
 * reload. Orientation goes through BaseConstants.mainActivity, while system-UI flags, dismiss and
 * reload are posted to the UI thread.
 */
package com.jalnorio.wtylivekit.xiaozhibo.play;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jalnorio.webkit.baselib.activity.BaseDialog;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.widget.SwipeWebView;
import com.jalnorio.wtylivekit.R;

public class LiveWebDialog extends BaseDialog {
    private static final String TAG = "fragment.LiveBrowserFragment";
    private String Url = "";
    private SwipeWebView webView;
    /**
     * Values the page passes in for orientation: "0" requests portrait, "1" landscape; any other
     * string leaves orientation unchanged.
     */
    private static final String SCREEN_ORIENTATION_PORTRAIT = "0";
    private static  final String SCREEN_ORIENTATION_LANDSCAPE = "1";

    private FrameLayout mFrameLayout;

    /**
     * Kept from onCreate so the runnables posted by changedScreen can set system-UI flags on this
     * dialog's window.
     */
    private View decorView;



    public LiveWebDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        // Must be set before any bridge call can arrive, since changedScreen's posted runnables
        // dereference decorView.
        decorView = getWindow().getDecorView();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        Url = "http://live.example/room/student/demo/0000000000000000";

        mFrameLayout = findViewById(R.id.frame_layout);
        webView = findViewById(R.id.sWebView);
        // initWebView ends by loading Url, so Url has to be assigned above this call.
        initWebView();
    }

    @Override
    public void onCreateData() {
        super.onCreateData();
        if (webView != null) {
            webView.loadUrl(Url);
        }
    }

    @Override
    public int setRootLayoutId() {
        return R.layout.mo_wtybaselibkit_browser_fragment_layout;
    }

    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //有效链接在当前WebView中打开
                if (!TextUtils.isEmpty(url) && BaseTools.getInstance().isValid(url)) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = webView.getSettings();
        //启用js
        webSettings.setJavaScriptEnabled(true);
        //允许js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //注册js接口，页面中以local调用
        webView.addJavascriptInterface(new JsBridge(), "local");
        //不以概览模式加载页面
        webSettings.setLoadWithOverviewMode(false);
        // 自动缓存表格数据
        webSettings.setSaveFormData(true);
        // 设置支持缩放
        webSettings.setSupportZoom(true);
        // 设置内置的缩放控件
        webSettings.setBuiltInZoomControls(true);
        // 隐藏缩放按钮
        webSettings.setDisplayZoomControls(false);
        //启用应用缓存
        webSettings.setAppCacheEnabled(true);
        //默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //支持viewport
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webView.setInitialScale(1);
        // Images and DOM storage are enabled so the page can fetch images and use localStorage and
        // sessionStorage.
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        //支持内容重新布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //多窗口
        webSettings.setSupportMultipleWindows(true);
        // Mixed-content mode exists only from API 21, so earlier versions skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许混合内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        //加载URL
        webView.loadUrl(Url);
    }

    private void changedScreen(String orientation) {
        // TextUtils.equals is null-safe, so a null orientation from the page matches neither
        // branch and nothing happens.
        if (TextUtils.equals(SCREEN_ORIENTATION_PORTRAIT, orientation)) {
            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    //横竖切换显示状态栏
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            });
        } else if (TextUtils.equals(SCREEN_ORIENTATION_LANDSCAPE, orientation)) {
            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    //横竖切换隐藏状态栏
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            });
        }
    }


    public class JsBridge {
        @JavascriptInterface
        public void goBackClick() {
            // Portrait is requested only when the activity is currently landscape, so closing from
            // portrait makes no orientation request.
            if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                changedScreen(SCREEN_ORIENTATION_PORTRAIT);
            }
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    // dismiss is posted because dialog and view calls must happen on the UI
                    // thread, not on the bridge thread.
                    dismiss();
                }
            });
        }

        @JavascriptInterface
        public void openChangeScreenKit(final String platform) {
            // The reload is posted after any orientation request, including for unrecognized
            // values, so the page is fetched again in every case.
            changedScreen(platform);
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    webView.reload();
                }
            });
        }
    }

}
