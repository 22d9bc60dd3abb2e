/*
 * Shows a live-stream web page in a WebView and connects that page to native code both ways.
 * onViewCreated picks the URL from the WEB_INFO JSON argument, or else from the user manager's
 * watch URL, sets cookies for it, and then calls initWebView, which configures the WebView and
 * loads the page. A global layout listener works out whether the soft keyboard is open and reports
 * its size to the page through javascript:softInputStatus. The page calls the "local" bridge to go
 * back, rotate the screen, ask for the current orientation or pass scripts to a native listener.
 * Page failures swap an error view in and out next to the WebView, tracked by mIsErrorPage.
 */
package com.jalnorio.wtylivekit.xiaozhibo.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.fragment.BackBaseFragment;
import com.jalnorio.webkit.baselib.i.FragmentKeyDown;
import com.jalnorio.webkit.baselib.i.IEventHandler;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.baselib.utils.ImageLoaderUtil;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.baselib.utils.network.MCNetwork;
import com.jalnorio.webkit.baselib.widget.SwipeWebView;
import com.jalnorio.webkit.wtymainframekit.utils.CookieUtil;
import com.jalnorio.wtylivekit.R;
import com.jalnorio.wtylivekit.roomutil.commondef.NativeWebPageBean;
import com.jalnorio.wtylivekit.uzListener.Tools;
import com.jalnorio.wtylivekit.xiaozhibo.login.TCUserMgr;

import java.math.BigDecimal;

/**
 * Implements FragmentKeyDown so the host can route key presses here; each of them is consumed.
 */
public class LiveBrowserFragment extends BackBaseFragment implements FragmentKeyDown {
    private static final String TAG = "fragment.LiveBrowserFragment";
    /**
     * These "0"/"1" strings are the values the page sends to openChangeScreenKit and receives back
     * through setScreenOrientationKit.
     */
    private static final String SCREEN_ORIENTATION_PORTRAIT = "0";
    private static final String SCREEN_ORIENTATION_LANDSCAPE = "1";

    private SwipeWebView mWebView;
    /**
     * A static copy so the static reload() can reach the WebView of the most recently created
     * fragment without holding an instance.
     */
    private static SwipeWebView sWebView;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private FrameLayout mFrameLayout;
    private View decorView;
    /**
     * Starts empty and stays empty if neither source gives a URL; it is also compared against
     * failing URLs and broadcast URLs.
     */
    private String Url = "";
    //这两个对象 控制弹出键盘和隐藏键盘时的一些逻辑
    private int measuredHeight;
    private View mChildOfContent;

    private IEventHandler mIEventHandler;
    private View mErrorView;
    private RelativeLayout mRlLoading;
    private ProgressBar mProgressBar;
    private FrameLayout mFrameLayout_Fragment;
    private ImageView mImageView;
    private NativeWebPageBean infoBean;
    /**
     * Set true when the error view is inserted and cleared at every page start; hideAllView
     * removes the error view only while this is false.
     */
    boolean mIsErrorPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decorView = getActivity().getWindow().getDecorView();
        // The flag is set on the host activity's window, so it affects the whole activity and not
        // just this fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    @Override
    public int getContentLayout() {
        return R.layout.mo_wtybaselibkit_browser_fragment_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-empty WEB_INFO argument takes precedence; if its JSON parses to null, Url stays
        // "".
        String web_info = getArguments().getString("WEB_INFO");
        if (TextUtils.isEmpty(web_info)) {
            if (!TextUtils.isEmpty(TCUserMgr.getInstance().getLiveModel().getWatchURL())) {
                Url = TCUserMgr.getInstance().getLiveModel().getWatchURL();
            }
        } else {
            infoBean = DataFactory.getInstanceByJson(NativeWebPageBean.class, web_info);
            if (infoBean != null) {
                Url = infoBean.getLiveWebURL();
            }
        }

        // Cookies are set before initWebView issues loadUrl, so the first request already carries
        // them.
        CookieUtil.setCookie(mContext, Url);

        mFrameLayout = rootView.findViewById(R.id.frame_layout);
        mWebView = rootView.findViewById(R.id.sWebView);
        sWebView = mWebView;
        mProgressBar = rootView.findViewById(R.id.web_progressBar);
        mImageView = rootView.findViewById(R.id.imageView);
        mRlLoading = rootView.findViewById(R.id.rl_loading);
        // The loading overlay stays visible until onPageFinished hides it.
        ImageLoaderUtil.shwGifImage(mImageView,R.drawable.loading_points);
        mRlLoading.setVisibility(View.VISIBLE);
        // initWebView ends by loading the page, so the view lookups above must come first;
        // onPageFinished uses mRlLoading.
        initWebView();
        mWebView.setBackAfterPORTRAIT(false);
        // The listener stays on the activity's content root until onDestroyView removes it.
        setGlobalLayoutListener();
    }

    /**
     * 为键盘弹出 隐藏时做逻辑处理
     */
    private void setGlobalLayoutListener() {
        FrameLayout content = getActivity().findViewById(android.R.id.content);
        // The first child of the content frame is the activity's root layout; its visible display
        // frame shrinks when the keyboard covers the window.
        mChildOfContent = content.getChildAt(0);
        mGlobalLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Runs on every layout pass, so the page may get repeated identical show or
                    // hide calls.
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        mChildOfContent.getWindowVisibleDisplayFrame(r);
                        //获取当前页面高度
                        int usableHeight = r.bottom - r.top;
                        //获取内容视图的高度
                        int heightDifference = mChildOfContent.getHeight();

                        int webViewHeight;
                        if (mWebView != null) {
                            webViewHeight = mWebView.getHeight();
                        } else {
                            webViewHeight = DisplayUtils.getScreenHeight(mContext);
                        }
                        //刘海屏竖屏时虚拟导航栏显示状态变化的高度补偿
                        int extraHeight = 0;
                        // A change in WebView height since page load, on a notched screen in
                        // portrait, is treated as the navigation bar appearing or disappearing.
                        // Before the first onPageFinished, measuredHeight is 0, so extraHeight
                        // becomes the whole WebView height.
                        if (webViewHeight != measuredHeight) {
                            if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity) && BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                extraHeight = webViewHeight - measuredHeight;
                                LogUtil.d(TAG, "虚拟导航栏状态变了");
                            }
                        }
                        // On notched Xiaomi devices, a non-zero value of this global setting
                        // overwrites any extraHeight from the branch above with the bottom bar
                        // height.
                        if (AndroidLiuHaiUtils.isXiaomi() && AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                            int navigationBarExist = Settings.Global.getInt(BaseConstants.mainActivity.getContentResolver(), "force_fsg_nav_bar", 0);
                            if (navigationBarExist != 0) {
                                extraHeight = DisplayUtils.getBottomStatusHeight(BaseConstants.mainActivity);
                            }
                        }
                        //可见比例小于特定值 判定为键盘打开了
                        final boolean isShow = (double) usableHeight / heightDifference < 0.8;
                        // The keyboard counts as shown when the visible height is under 80% of the
                        // root height; for example, 1200 of 2000 is 0.6. A root height of 0 gives
                        // Infinity or NaN, both of which count as hidden. The keyboard height is
                        // screen minus status bar minus visible height plus extraHeight: 2340 − 80
                        // − 1400 + 0 = 860.
                        double keyboardHeight = DisplayUtils.getScreenHeight(mContext) - AndroidLiuHaiUtils.getStatusBarHeight(BaseConstants.mainActivity) - usableHeight + extraHeight;
                        double soft_input_height = DisplayUtils.getScreenHeight(mContext) + extraHeight;
                        // Continuing the example, 860 / 2340 ≈ 0.36752.
                        double height = keyboardHeight / soft_input_height;//键盘高度占屏幕高度的比例
                        BigDecimal bigDecimal = new BigDecimal(height);
                        // Rounded half-up to three decimals, so 0.36752 becomes 0.368.
                        final double finalHeight = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
                        // loadUrl has to run on the UI thread; mWebView is re-checked inside
                        // because the fragment may be destroyed before the task runs. Because
                        // keyboardHeight is a double, the call string reads like
                        // softInputStatus(860.0,0.368).
                        ThreadManager.postTaskToUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                if (isShow) {
                                    LogUtil.d(TAG, "软键盘显示");
                                    if (mWebView != null) {
                                        mWebView.loadUrl("javascript:softInputStatus(" + keyboardHeight + "," + finalHeight + ")");
                                    }
                                } else {
                                    LogUtil.d(TAG, "软键盘隐藏");
                                    if (mWebView != null) {
                                        mWebView.loadUrl("javascript:softInputStatus(0,0)");
                                    }
                                }
                            }
                        });
                    }
                };
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    private void initWebView() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Normal order is started (false), then an error (true), then finished. The
                // finished step therefore keeps the error view, and a later successful reload
                // removes it.
                mIsErrorPage = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mRlLoading.setVisibility(View.GONE);
                // Tells the page that loading has finished. The measurement after it becomes the
                // baseline height used by the keyboard listener.
                mWebView.loadUrl("javascript:webLoadCompletedKit()");
                measuredHeight = mWebView.getHeight();
                hideAllView();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns the default, so the WebView itself handles every navigation.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures show the error page; failed images, scripts and other
                // sub-resources are ignored.
                if (request.isForMainFrame()) {
                    showErrorPage();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The older callback shows the error page only when the failing URL exactly equals
                // the starting Url, so failures after navigating elsewhere are ignored here.
                if (TextUtils.equals(failingUrl, Url)) {
                    showErrorPage();
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        //启用js解析（页面调用 local 桥，原生调用页面的 javascript: 函数）
        webSettings.setJavaScriptEnabled(true);
        //打开新窗口(_blank)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //添加js调用
        mWebView.addJavascriptInterface(new JsBridge(), "local");
        // 设置为false, 能够显示网页的原来大小
        webSettings.setLoadWithOverviewMode(false);
        //表单数据保存
        webSettings.setSaveFormData(true);
        //页面缩放
        webSettings.setSupportZoom(true);
        //启用内置缩放
        webSettings.setBuiltInZoomControls(true);
        //隐藏缩放按钮
        webSettings.setDisplayZoomControls(false);
        //启用应用缓存
        webSettings.setAppCacheEnabled(true);
        //设置缓存模式,根据cache-control决定是否从网络上取数据
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //缩放至屏幕大小
        webSettings.setUseWideViewPort(true);
        // With a wide viewport, an initial scale of 1 lets the WebView zoom out so the page fits
        // the screen width.
        mWebView.setInitialScale(1);
        //不阻止加载网络图片
        webSettings.setBlockNetworkImage(false);
        //开启dom存储
        webSettings.setDomStorageEnabled(true);
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置分辨率自适应屏幕大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //支持多窗口
        webSettings.setSupportMultipleWindows(true);
        //支持https和http混合
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http resources instead of blocking
            // them all.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //允许视频无需用户操作自动播放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        String UserAgent = webSettings.getUserAgentString();
        // The APPNAME preference defaults to "0". Only "1" selects the " isAPP" suffix; any other
        // value gets the other marker. Both append the device model in brackets so the page can
        // tell it runs inside the app.
        String isApps = SharedPreferencesUtil.getStringData(mContext, "APPNAME", "0");
        if (isApps.equals("1")) {
            webSettings.setUserAgentString(UserAgent + " isAPP  [" + AppUtils.getSystemModel() + "]");
        } else {
            webSettings.setUserAgentString(UserAgent + " jalnorioAppAndroid [" + AppUtils.getSystemModel() + "]");
        }
        mWebView.loadUrl(Url);
    }

    /**
     * 旋转屏幕
     */
    private void changedScreen(String orientation) {
        // Maps the current configuration to the same "0"/"1" scheme the page uses.
        String screenOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? SCREEN_ORIENTATION_LANDSCAPE : SCREEN_ORIENTATION_PORTRAIT;
        // When the requested orientation differs from the current one, a reload runs 500 ms later,
        // after the rotation request below, so the page lays out again for the new shape. Any
        // other string, such as "2", also differs and triggers a reload but no rotation.
        if (!TextUtils.equals(screenOrientation, orientation)) {
            ThreadManager.postDelayedTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    mWebView.reload();
                }
            }, 500);
        }
        if (TextUtils.equals(SCREEN_ORIENTATION_PORTRAIT, orientation)) {//竖屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (TextUtils.equals(SCREEN_ORIENTATION_LANDSCAPE, orientation)) {//横屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Reloads the most recently created fragment's WebView after 500 ms; the null check runs at
     * that time because onDestroy may have cleared it.
     */
    public static void reload() {
        ThreadManager.postDelayedTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                if (sWebView != null) {
                    sWebView.reload();
                }
            }
        }, 500);
    }

    /**
     * Leaves the error view in place when the current load has already failed.
     */
    public void hideAllView() {
        if (!mIsErrorPage) {
            hideErrorPage();
        }
    }

    /**
     * haveNetWork rebuilds mErrorView each time, picking the no-network or error layout from
     * current connectivity.
     */
    protected void showErrorPage() {
        LinearLayout webParentView = (LinearLayout) mWebView.getParent();
        haveNetWork();
        if (webParentView != null) {
            // Removes children from the front until one remains, so an earlier error view is
            // dropped before the new one goes in.
            while (webParentView.getChildCount() > 1) {
                webParentView.removeViewAt(0);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            // Inserted at index 0, ahead of the remaining child, at full size.
            webParentView.addView(mErrorView, 0, layoutParams);
            mIsErrorPage = true;
        }

    }

    /**
     * The same trim as in showErrorPage; the flag is reset only when the WebView still has a
     * parent.
     */
    protected void hideErrorPage() {
        LinearLayout webParentView = (LinearLayout) mWebView.getParent();
        if (webParentView != null) {
            while (webParentView.getChildCount() > 1) {
                webParentView.removeViewAt(0);
            }
            mIsErrorPage = false;
        }
    }

    /**
     * Inflates only when mErrorView is null; haveNetWork clears it first, so each error gets a
     * fresh view.
     */
    public void showNotnet() {
        if (mErrorView == null) {
            mErrorView = View.inflate(getActivity(), R.layout.mo_wtybaselibkit_notnet_layout, null);
            TextView reStart = mErrorView.findViewById(R.id.notnet_restart);
            //开始点击监听
            reStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mWebView.reload();
                }
            });
            // Setting even a null listener marks the view clickable, so touches on the error view
            // are consumed instead of reaching views beneath it.
            mErrorView.setOnClickListener(null);
        }
    }

    /**
     * Same as showNotnet but with the general error layout; its retry button also reloads the
     * WebView.
     */
    public void showError() {
        if (mErrorView == null) {
            mErrorView = View.inflate(getActivity(), R.layout.mo_wtybaselibkit_error_layout, null);
            TextView reStart = mErrorView.findViewById(R.id.error_restart);
            reStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mWebView.reload();
                }
            });
            mErrorView.setOnClickListener(null);
        }
    }

    public void haveNetWork() {
        // Clearing the old view forces showNotnet or showError to inflate one that matches the
        // current network state.
        mErrorView = null;
        if (!MCNetwork.checkedNetwork(getActivity())) {
            showNotnet();
        } else {
            showError();
        }
    }

    //释放web资源
    @Override
    public void onDestroy() {
        // Cleared only if the static field still points to this fragment's WebView, so a newer
        // fragment's reference survives.
        if (sWebView == mWebView) {
            sWebView = null;
        }
        if (mWebView != null) {
            // Child views are removed before destroy, and the field is then nulled so posted tasks
            // skip it.
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;

        }
        super.onDestroy();
    }


    /**
     * Ignores the key code, pulls the screen and reports the event as consumed.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        fragmentOnKeyDown();
        return true;
    }

    /**
     * On the "refresh_web_broadcast" action, it reloads the starting Url only when the broadcast's
     * web_url equals it exactly, and does the load on the UI thread.
     */
    class InfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_web_broadcast")) {
                final String web_url = intent.getStringExtra("web_url");
                if (TextUtils.equals(Url, web_url)) {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl(Url);
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        return handleKeyEvent(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the keyboard listener so it does not outlive the view; leaving while in
        // landscape also requests portrait again.
        if (mChildOfContent != null && mGlobalLayoutListener != null) {
            mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener = null;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void fragmentOnKeyDown() {
        ScreenManager.pullScreen();
    }


    /**
     * Exposed to the page as "local". Its methods run on the WebView's bridge thread, not the UI
     * thread, which is why WebView and screen calls are posted to the UI handler.
     */
    public class JsBridge {
        /**
         * 返回
         */
        @JavascriptInterface
        public void goBackClick() {
            // In landscape, this passes the current orientation, so changedScreen schedules no
            // reload and only requests landscape again.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                changedScreen(SCREEN_ORIENTATION_LANDSCAPE);
            }
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    ScreenManager.pullScreen();
                    //通知调用方返回
                    Bundle bundle = new Bundle();
                    // Sends code 40022 with an empty bundle to the listener held by Tools.
                    Tools.getInstance().listener.onController(40022, bundle);
                }
            });
        }

        /**
         * @param screenOrientation 0 竖屏  1 横屏
         */
        @JavascriptInterface
        public void openChangeScreenKit(String screenOrientation) {
            // Takes the page's "0"/"1" value as is; see changedScreen for what other values do.
            changedScreen(screenOrientation);
        }

        @JavascriptInterface
        public void getScreenOrientationKit() {

            // Answers the page's query by calling setScreenOrientationKit with 1 for landscape or
            // 0 for portrait.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:setScreenOrientationKit(1)");
                    }
                });
            } else {//竖屏
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:setScreenOrientationKit(0)");
                    }
                });
            }
        }

        @JavascriptInterface
        public void appExecScript(String scriptJsonString) {
            // The page's JSON string is passed on unparsed under "param" with code 40100.
            Bundle bundle = new Bundle();
            bundle.putString("param",scriptJsonString);
            Tools.getInstance().listener.onController(40100,bundle);
        }


    }

}
