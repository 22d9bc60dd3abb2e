/*
 * A screen that shows a web page from the intent's URL extra in a scroll-aware WebView under a
 * toolbar titled by the TITLE extra. onCreate runs three steps in a fixed order: initView creates
 * the WebView, initSonicSession opens a sonic session for the URL built by getUrl, and initWebView
 * sets clients and settings, then either binds the WebView to the session client or loads the URL
 * directly. At full load progress it fills app details into the page by script, and a JavaScript
 * alert containing the success word closes the screen.
 */
package com.jalnorio.webkit.wtymainframekit.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.widget.WebView4Scroll;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicConfig;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicEngine;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicRuntimeImpl;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicSession;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicSessionClientImpll;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicSessionConfig;
import com.jalnorio.webkit.wtymainframekit.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonWebActivity extends SwipebackBaseActivity {
    private String suggestUri;
    private String title;
    private Toolbar mToolBar;
    private ImageView mToolBar_back,mToolBar_finish,mToolBar_more;
    private TextView mToolBar_title;

    private SwipeRefreshLayout swipe;
    private WebView mWebView;

    public SonicSession sonicSession;
    SonicSessionClientImpll sonicSessionClient = null;

    /**
     * The order matters: the extras must be read before getUrl is used, and initView must create
     * mWebView before initWebView configures it.
     */
    @Override
    public void onCreate() {
        Intent intent = getIntent();
        suggestUri = intent.getStringExtra("URL");
        title = intent.getStringExtra("TITLE");
        initView();
        initSonicSession();
        initWebView();
    }

    private void initView() {
        mToolBar = findViewById(R.id.toolbar);
        mToolBar_back =  findViewById(R.id.iv_back);
        mToolBar_finish =  (ImageView)findViewById(R.id.iv_finish);
        mToolBar_title = findViewById(R.id.toolbar_title);
        mToolBar_more =  (ImageView)findViewById(R.id.iv_more);
        if (!TextUtils.isEmpty("themeColor")){
            // A color is applied only when THEMECOLOR_STRING is "#" plus six characters, e.g.
            // "#1A2B3C"; other forms leave the toolbar background unchanged.
            if(ConstantConfig.THEMECOLOR_STRING.startsWith("#") &&
                    ConstantConfig.THEMECOLOR_STRING.length() == 7)
                mToolBar.setBackgroundColor(Color.parseColor(ConstantConfig.THEMECOLOR_STRING));
        }

        mToolBar_title.setText(title);
        mToolBar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolBar_finish.setVisibility(View.GONE);
        mToolBar_more.setVisibility(View.GONE);
        swipe = findViewById(R.id.swipe);
        LinearLayout llinearLayout = findViewById(R.id.llinearLayout);
        // The WebView is built in code with the SwipeRefreshLayout passed in, then fills the
        // container layout.
        mWebView = new WebView4Scroll(this,swipe);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);
        llinearLayout.addView(mWebView);
    }

    /**
     * Creates the shared SonicEngine only when no instance is available yet, then opens a session
     * for getUrl(); a null session leaves sonicSessionClient null, which makes initWebView load
     * the URL itself.
     */
    public void initSonicSession() {
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(getApplication()), new SonicConfig.Builder().build());
        }
        SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
        sessionConfigBuilder.setSupportLocalServer(true);
        // if it's sonic mode , startup sonic session at first time
        SonicSession sonicSession = SonicEngine.getInstance().createSession(getUrl(), sessionConfigBuilder.build());
        this.sonicSession = sonicSession;
        if (null != sonicSession) {
            sonicSessionClient = new SonicSessionClientImpll();
            sonicSession.bindClient(sonicSessionClient);
        }
    }

    private void initWebView() {
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 percent the script sets a global appName, calls updateTipsInfo(), then
                // sets each map value into the element whose id is the key, e.g. a version code of
                // 12 yields "$('#appCode').val('12');"; HashMap order decides the order of these
                // statements.
                if(newProgress==100){
                    Map<String,String> map = new HashMap<>();
                    map.put("appName", AppUtils.getAppName(CommonWebActivity.this));
                    map.put("appCode", "" + AppUtils.getVersionCode(getApplicationContext()));
                    map.put("packageName", AppUtils.getPackageName(CommonWebActivity.this));
                    map.put("version",AppUtils.getVersionName(CommonWebActivity.this));
                    map.put("otherInfo","");
                    String js = "appName='"+AppUtils.getAppName(CommonWebActivity.this)+"';updateTipsInfo();";
                    for(String key:map.keySet()){
                        js += "$('#"+key+"').val('"+map.get(key)+"');";
                    }
                    mWebView.loadUrl("javascript:"+js);
                }
            }
            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, final JsResult jsResult) {
                boolean success = false;
                if(s1.contains("成功")) {
                    success = true;
                }
                if(success){
                    finish();
                }else {
                    Toast.makeText(CommonWebActivity.this,"反馈失败",Toast.LENGTH_SHORT).show();
                }
                jsResult.confirm();
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if (null != sonicSession) {
                    sonicSession.getSessionClient().pageFinish(s);
                }
            }
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // The request-object overload forwards to the string overload, so both callback
                // forms reach the sonic session.
                return shouldInterceptRequest(webView, webResourceRequest.getUrl().toString());
            }
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                // Returning null lets the WebView fetch the resource itself when there is no
                // session or the session supplies nothing.
                if (sonicSession != null) {
                    return (WebResourceResponse)sonicSession.getSessionClient().requestResource(s);
                }
                return null;
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Every navigation is loaded in this same WebView rather than handed to another
                // app.
                webView.loadUrl(s);
                return true;
            }
        });
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAllowContentAccess(true);
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setSavePassword(false);
        mWebSettings.setSaveFormData(false);
        mWebSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        mWebSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // sonic session client bind page
        if (sonicSessionClient != null && mWebView != null) {
            sonicSessionClient.bindWebView(mWebView);
            sonicSessionClient.clientReady();
        } else { // default mode
            mWebView.loadUrl(getUrl());
        }
    }

    @Override
    public int setRootLayoutId() {
        return R.layout.mo_wtymainframekit_common_activity_layout;
    }

    private String getUrl(){
        // Appends "?" and the theme color to the intent URL, falling back to the default color
        // when ConstantConfig's is empty; e.g. "page" with "#FF0000" gives "page?#FF0000", and a
        // missing URL extra gives a string starting with "null?".
        String themeColor_String = suggestUri+"?";
        themeColor_String += (TextUtils.isEmpty(ConstantConfig.THEMECOLOR_STRING) ? BaseConstants.THEMECOLOR_STRING_Default : ConstantConfig.THEMECOLOR_STRING);
        return themeColor_String;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy() releases the WebView.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

}
