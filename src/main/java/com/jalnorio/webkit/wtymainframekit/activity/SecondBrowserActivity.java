/*
 * Shows one web page in a WebView inside a pull-to-refresh container, described by the JSON
 * "WEB_INFO" extra. onCreate parses the extra into the URL and display flags, shows a shimmer
 * placeholder and sets cookies. It then opens a Sonic session before configuring the WebView,
 * because initWebView loads through the session client when one is bound and calls loadUrl
 * directly otherwise. WebView callbacks hide the placeholder when a page finishes and route
 * resource requests through the session. On a main-frame error they swap in a no-network or error
 * panel whose retry button reloads the same URL.
 */
package com.jalnorio.webkit.wtymainframekit.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.StrictMode;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.widget.WebView4Scroll;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.bean.NativeWebPageBean;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.i.AndroidInterface;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicConfig;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicEngine;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicRuntimeImpl;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicSession;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicSessionClientImpll;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicSessionConfig;
import com.jalnorio.webkit.wtymainframekit.utils.CookieUtil;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.wtymainframekit.utils.Tools;
import com.jalnorio.webkit.wtymainframekit.utils.network.MCNetwork;
import com.jalnorio.webkit.baselib.utils.network.MCNetworkDefine;
import com.jalnorio.webkit.baselib.widget.ShimmerLayout;

public class SecondBrowserActivity extends BaseActivity {

    private Toolbar mToolBar;
    private ImageView mToolBar_back;
    private ImageView mToolBar_finish;
    private TextView mToolBar_title;
    private ImageView mToolBar_more;
    private View mToolBar_top;  // toolbar的顶部
    private SwipeRefreshLayout swipe;
    private WebView webView;
    private LinearLayout include_shimmer;
    private RelativeLayout mRl_error;
    private RelativeLayout mRl_notnet;
    private TextView mError_restart;
    private TextView mNotnet_restart;
    private ShimmerLayout mShimmer_layout;

    private AppCompatActivity mContext;
    private NativeWebPageBean pageBean;

    /**
     * Null when Sonic returns no session for Url; every use checks for that.
     */
    public SonicSession sonicSession;
    /**
     * Set only when a session exists; initWebView uses it to choose between session-driven and
     * plain loading.
     */
    SonicSessionClientImpll sonicSessionClient = null;
    /**
     * Target page from the WEB_INFO JSON; stays null when the extra is missing or empty.
     */
    private String Url;
    /**
     * Becomes false unless the page description's flag is exactly "true"; onKeyDown then swallows
     * one key event.
     */
    private boolean isCanBack = true;     // 右滑是否返回，默认true

    @Override
    public void onCreate() {
        mContext = this;
        // Lifts all StrictMode thread checks on the main thread, so disk or network work done on
        // it is not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        String weburlinfo = getIntent().getStringExtra("WEB_INFO");
        if (!TextUtils.isEmpty(weburlinfo)) {
            pageBean = DataFactory.getInstanceByJson(NativeWebPageBean.class, weburlinfo);
            Url = pageBean.getWebURL();
        }

        // initView creates the WebView and finds the shimmer views, so it must run before
        // showShimmerLayout and initWebView, and after mContext is set above.
        initView();
        showShimmerLayout();
        // 设置cookie
        CookieUtil.setCookie(this, Url);
        // The session must exist before initWebView, which decides there how the page is loaded.
        initSonicSession();
        initWebView();

        if (pageBean != null) {
            // Flags are strings compared exactly. Refresh is enabled only for "true", and the
            // toolbar is hidden only for "false"; any other value keeps it and shows the top view.
            if (pageBean.isIsSystemRefresh().equals("true")) {
                initSwipe();
            }
            if (pageBean.isIsSystemNavBar().equals("false") ) {
                mToolBar.setVisibility(View.GONE);
            } else {
                mToolBar_top.setVisibility(View.VISIBLE);
            }

            isCanBack = pageBean.isIsRightSlideBack().equals("true");
        }

    }


    @Override
    public int setRootLayoutId() {
        // initView looks up the toolbar, swipe, status and shimmer views by id.
        return R.layout.mo_wtymainframekit_common_activity_layout;
    }


    private void initView() {
        mToolBar = findViewById(R.id.toolbar);
        mToolBar_back = findViewById(R.id.iv_back);
        mToolBar_finish = findViewById(R.id.iv_finish);
        mToolBar_title = findViewById(R.id.toolbar_title);
        mToolBar_more = findViewById(R.id.iv_more);
        mToolBar_top = findViewById(R.id.top);

        // The configured color is applied only in #RRGGBB form, for example "#1E88E5"; other forms
        // keep the layout's background.
        if (!TextUtils.isEmpty("themeColor") && ConstantConfig.THEMECOLOR_STRING.startsWith("#") && ConstantConfig.THEMECOLOR_STRING.length() == 7) {
            mToolBar.setBackgroundColor(Color.parseColor(ConstantConfig.THEMECOLOR_STRING));   // ToolBar的背景颜色
        }

        mToolBar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mToolBar_finish.setVisibility(View.GONE);

        mToolBar_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        swipe = findViewById(R.id.swipe);

        LinearLayout llinearLayout = findViewById(R.id.llinearLayout);
        // The WebView is built in code around the swipe container and added to llinearLayout to
        // fill it.
        webView = new WebView4Scroll(mContext, swipe);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        llinearLayout.addView(webView);

        mRl_error = findViewById(R.id.rl_error);
        mRl_notnet = findViewById(R.id.rl_notnet);
        mNotnet_restart = findViewById(R.id.notnet_restart);
        mError_restart = findViewById(R.id.error_restart);
        mShimmer_layout = findViewById(R.id.shimmer_layout);
        include_shimmer = findViewById(R.id.inc_shimmer);
    }


    /**
     * The spinner is started through a posted runnable, and onPageFinished posts the matching
     * stop. Pulling down reloads the original Url rather than whatever page is showing.
     */
    private void initSwipe() {
        swipe.setColorSchemeResources(R.color.colorRed, R.color.colorPrimaryDark, R.color.colorInActive, R.color.colorBarBg);
        swipe.post(new Runnable() {
            @Override
            public void run() {
                swipe.setRefreshing(true);
            }
        });

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.loadUrl(Url);
            }
        });
    }


    /**
     * 闪电：初始化Sonic预加载框架
     */
    public void initSonicSession() {
        // Creates the Sonic engine only if none exists yet, using the application context.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(mContext.getApplication()), new SonicConfig.Builder().build());
        }
        SonicSessionConfig.Builder configBuilder = new SonicSessionConfig.Builder();
        configBuilder.setSupportLocalServer(true);
        // if it's sonic mode , startup sonic session at first time
        sonicSession = SonicEngine.getInstance().createSession(Url, configBuilder.build());
        if (null != sonicSession) {
            sonicSession.bindClient(sonicSessionClient = new SonicSessionClientImpll());
        }
    }

    /**
     * WebView初始化
     */
    private void initWebView() {

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.d("========WebView=========", "onPageStarted");

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.d("========WebView=========", "onPageFinished");
                // When a page finishes, the shimmer placeholder is hidden, the spinner stops, and
                // the session is told the page is done.
                mShimmer_layout.setVisibility(View.GONE);
                include_shimmer.setVisibility(View.GONE);
                swipe.post(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                });

                if (null != sonicSession) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The request-based overload delegates to the string one so both share the session
                // lookup.
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (null != sonicSession) {
                    // The session may serve the resource. A null result, also returned when there
                    // is no session, lets the WebView fetch it itself.
                    return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                }
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("========WebView=========", "shouldOverrideUrlLoading");
                // True is returned either way, so the WebView never follows a link on its own.
                // Valid non-empty URLs are loaded explicitly in this view, and anything else is
                // not loaded.
                if (!TextUtils.isEmpty(url) && Tools.getInstance().isValid(url)) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any error reaching here replaces the page with the no-network or error panel,
                // chosen by the current connection.
                haveNetWork();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors for subresources such as images are ignored; only main-frame failures
                // reach the legacy overload and its panel.
                if (!request.isForMainFrame()) {
                    return;
                }
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                super.onUnhandledKeyEvent(view, event);
                LogUtil.d("========WebView=========", "onUnhandledKeyEvent");
            }


            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                LogUtil.d("========WebView=========", "shouldOverrideKeyEvent");
                return super.shouldOverrideKeyEvent(view, event);
            }


        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The toolbar title follows the page's document title.
                mToolBar_title.setText(title);
            }
        });


        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Page scripts can call AndroidInterface under the name "local", which relies on
        // JavaScript being enabled above.
        webView.addJavascriptInterface(new AndroidInterface(this), "local");

        //禁止WebView使用File协议
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(false);
        //使用localStorage则必须打开
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        //开启应用程序缓存
        settings.setAppCacheEnabled(true);

        //禁用密码保存
        settings.setSavePassword(false);
        settings.setSaveFormData(false);


        //调整视图的大小以适合WebView
        settings.setUseWideViewPort(true);
        //缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //设置UserAgent
        String userAgent = settings.getUserAgentString();
        // The app token is added after the default agent, so it appears in the User-Agent header
        // of the WebView's requests.
        settings.setUserAgentString(userAgent + " jalnorioAppAndroid");

        // With a session, the client binds to the view and clientReady hands loading to the
        // session, so no loadUrl call is made here.
        if (sonicSessionClient != null) {
            sonicSessionClient.bindWebView(webView);
            sonicSessionClient.clientReady();
        }
        // 没有使用sonic时的普通加载
        else {
            webView.loadUrl(Url);
        }
    }


    /**
     * 隐藏所有视图
     */
    public void hideAllView() {
        // Leaves only the WebView visible; called before a status panel is shown and before each
        // retry.
        mRl_error.setVisibility(View.GONE);
        mRl_notnet.setVisibility(View.GONE);
        mShimmer_layout.setVisibility(View.GONE);
        include_shimmer.setVisibility(View.GONE);
    }


    /**
     * shimmer layout
     */
    public void showShimmerLayout() {
        include_shimmer.setVisibility(View.VISIBLE);
        mShimmer_layout.setVisibility(View.VISIBLE);
    }


    /**
     * 显示notnet
     */
    public void showNotnet() {
        // The retry listener is set again on each call; it hides the panels and reloads the
        // original Url.
        mRl_notnet.setVisibility(View.VISIBLE);
        mNotnet_restart.setVisibility(View.VISIBLE);
        mNotnet_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAllView();
                webView.loadUrl(Url);
            }
        });
    }


    /**
     * 显示error
     */
    public void showError() {
        mRl_error.setVisibility(View.VISIBLE);
        mError_restart.setVisibility(View.VISIBLE);
        mError_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAllView();
                webView.loadUrl(Url);
            }
        });
    }


    /**
     * 判断网络状态
     */
    public void haveNetWork() {
        // Clears both panels and the shimmer first, so only one panel ends up visible.
        // MC_NETWORK_STATUS_NONE shows the no-network panel; any other status shows the generic
        // error.
        hideAllView();
        MCNetworkDefine.MCNetworkStatus nwStatus = MCNetwork.currentNetwork(this);
        if (nwStatus == MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_NONE) {
            showNotnet();
        } else {
            showError();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When right-slide back is off, the first key event of any kind is consumed and the flag
        // is reset to true. Example: with the flag "false", the first back press is ignored and
        // the second closes the page.
        if (!isCanBack) {  // 禁止右滑收起
            return isCanBack = true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The session is destroyed and nulled so later WebView callbacks skip it. The WebView's
        // child views are removed before it is destroyed.
        if (null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }

        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }


}
