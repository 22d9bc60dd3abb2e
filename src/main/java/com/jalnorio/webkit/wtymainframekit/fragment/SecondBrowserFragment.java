/*
 * Hosts a secondary in-app browser page: it reads a JSON page description from the fragment
 * arguments, builds a scrolling WebView (with or without pull-to-refresh), and loads the
 * configured URL with cookies set first. Control runs from onViewCreated through initView, which
 * creates the WebView, to initWebView, which attaches the clients, JavaScript bridges and settings
 * and starts the load. Load errors swap an error view in front of the WebView inside the same
 * parent, and onPageFinished hides the loading views. Broadcasts trigger reloads or page
 * callbacks, file-chooser requests go out through startActivityForResult and come back in
 * onActivityResult, and a shared static counter decides whether an external player module is shown
 * again when this page closes.
 */
package com.jalnorio.webkit.wtymainframekit.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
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
import android.widget.Toast;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.fragment.SwipeBackFragment;
import com.jalnorio.webkit.baselib.i.FragmentKeyDown;
import com.jalnorio.webkit.baselib.i.IEventHandler;
import com.jalnorio.webkit.baselib.impl.EventHandlerImpll;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.BarUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.DomainUtil;
import com.jalnorio.webkit.baselib.utils.ImageLoaderUtil;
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
import com.jalnorio.webkit.wtymainframekit.utils.AppUtils;
import com.jalnorio.webkit.wtymainframekit.utils.CookieUtil;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.wtymainframekit.utils.Tools;
import com.jalnorio.webkit.wtymainframekit.utils.WebViewFileUtils;
import com.jalnorio.webkit.wtymainframekit.utils.network.MCNetwork;
import com.jalnorio.webkit.baselib.widget.ShimmerLayout;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class SecondBrowserFragment extends SwipeBackFragment implements FragmentKeyDown {
    private static final String TAG = "fragment.SecondBrowserFragment";
    /**
     * Request code shared by every file-chooser launch; onActivityResult only delivers a selection
     * for this code.
     */
    private static final int FCR = 1;

    /**
     * Top-level page URL from the page description. It is used for cookie setup, reloads and for
     * deciding which load errors count as a first-level failure.
     */
    private String Url = "";
    private NativeWebPageBean infoBean;
    private WebView4Scroll webView;

    private Toolbar mToolBar;
    private ImageView mToolBar_back;
    private ImageView mToolBar_finish;
    private TextView mToolBar_title;
    private ImageView mToolBar_more;
    private LinearLayout include_shimmer;
    private View mErrorView;
    private SwipeRefreshLayout swipe;
    private ShimmerLayout mShimmer_layout;
    private RelativeLayout mRlLoading;
    private InfoReceiver infoReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;
    private IEventHandler mIEventHandler;
    private ImageView mImageView;
    /**
     * Set by showErrorPage and cleared by hideErrorPage and onPageStarted. hideAllView reads it so
     * a finished load does not remove an error view that the same load put up.
     */
    boolean mIsErrorPage;
    /**
     * Pending upload callback for the single-URI openFileChooser path; it is answered and cleared
     * in the pre-Lollipop branch of onActivityResult.
     */
    private ValueCallback<Uri> mUM;
    /**
     * Pending upload callback for onShowFileChooser. It must be answered exactly once, so a new
     * request first answers the old one with null.
     */
    private ValueCallback<Uri[]> mUMA;

    /**
     * Only assigned by initSonicSession, which binds it to the created session.
     */
    SonicSessionClientImpll sonicSessionClient = null;
    public SonicSession sonicSession;

    /**
     * Replaced in onCreate by a handler whose message code 1 shows the error page.
     */
    private Handler mHandler = new Handler();
    /**
     * Plain absolute path of the photo file created for the camera option, used after capture to
     * build the result URI.
     */
    private String filePath = "";
    /**
     * The same camera photo path with a "file:" prefix. onActivityResult only uses it as a marker
     * that a camera file was prepared.
     */
    private String mCM;
    /**
     * Makes webCustomMadeKit act only on its first call from the page.
     */
    boolean isFirst = true;

    /**
     * Arguments must carry the page description JSON under "WEB_INFO", which onViewCreated parses.
     */
    public static SecondBrowserFragment getInstance(Bundle bundle) {
        SecondBrowserFragment mFragment = new SecondBrowserFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered on the activity, not through mLocalBroadcastManager. On API
        // 33 and above it is registered as not exported, as that platform level requires a flag
        // for this call.
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_broadcast");
        intentFilter.addAction("updata_downloadstatus_broadcast");
        intentFilter.addAction("refresh_web_broadcast");
        infoReceiver = new InfoReceiver();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(infoReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(infoReceiver, intentFilter);
        }
        // Counts open pages stacked above the player module. onDestroyView decrements the counter
        // and uses it to decide whether to show or close the player.
        if (BaseConstants.ThreeVideoIsShow) {
            BaseConstants.ThreeVideo_UpFragment_Number++;
        }
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        showErrorPage();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Reads the WebView's load progress, which may only be touched on the main thread. On the main
     * thread it returns directly. From another thread it posts the read to the main looper and
     * blocks on a one-count latch until it runs. If the wait is interrupted, the interrupt flag is
     * restored and 0 is returned.
     */
    public int getProgress_() {
        // A one-element array so the posted runnable can write the value that the waiting thread
        // returns.
        final int[] pro = {0};
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return webView.getProgress();
        }
        final CountDownLatch latch = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                pro[0] = webView.getProgress();
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return pro[0];
    }

    @Override
    public int getContentLayout() {
        return R.layout.mo_wtymainframekit_second_browser_fragment_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: the page description must be parsed before initView, because it
        // decides the layout. initView must run before initWebView, because that is where the
        // WebView is created.
        infoBean = DataFactory.getInstanceByJson(NativeWebPageBean.class, getArguments().getString("WEB_INFO"));
        if (null != infoBean) {
            if (!TextUtils.isEmpty(infoBean.getIsHorizontalScreen())) {
                // Only the value "1" requests landscape. Any other non-empty value forces
                // portrait, and an empty value leaves the orientation unchanged.
                if (infoBean.getIsHorizontalScreen().equals("1")) {
                    //横屏
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            Url = infoBean.getWebURL();
            // Cookies are written before any view exists so that the first request already carries
            // them.
            CookieUtil.setCookie(mContext, Url);
            if (ConstantConfig.packageName_Fliter) {
                CookieUtil.setCookies(mContext, Url);
            }
        }
        initView();
        showShimmerLayout();
        initWebView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mToolBar = rootView.findViewById(R.id.toolbar);
        mToolBar_back = rootView.findViewById(R.id.iv_back);
        mToolBar_finish = rootView.findViewById(R.id.iv_finish);
        mToolBar_title = rootView.findViewById(R.id.toolbar_title);
        mToolBar_more = rootView.findViewById(R.id.iv_more);

        // 导航栏背景颜色
        if (!TextUtils.isEmpty("themeColor")) {
            // Only a seven-character value starting with "#", such as "#1A2B3C", is applied. Other
            // formats leave the layout's background in place.
            if (ConstantConfig.THEMECOLOR_STRING.startsWith("#") && ConstantConfig.THEMECOLOR_STRING.length() == 7) {
                mToolBar.setBackgroundColor(Color.parseColor(ConstantConfig.THEMECOLOR_STRING));
            }
        }
        // 导航栏文字、图标颜色
        if (!TextUtils.isEmpty(BaseConstants.NAVATTRIBUTE_COLOR_STRING)) {
            // The same seven-character "#RRGGBB" rule gates both the title colour and the tinted
            // back icon.
            if (BaseConstants.NAVATTRIBUTE_COLOR_STRING.startsWith("#") && BaseConstants.NAVATTRIBUTE_COLOR_STRING.length() == 7) {
                mToolBar_title.setTextColor(Color.parseColor(BaseConstants.NAVATTRIBUTE_COLOR_STRING));
                mToolBar_back.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(getActivity(), "mo_new_back", BaseConstants.NAVATTRIBUTE_COLOR_STRING));
            }
        }
        mToolBar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The close button is always hidden here, so only the back button remains active.
        mToolBar_finish.setVisibility(View.GONE);
        mToolBar_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "更多功能", Toast.LENGTH_SHORT).show();
            }
        });

        mShimmer_layout = rootView.findViewById(R.id.shimmer_layout);
        include_shimmer = rootView.findViewById(R.id.inc_shimmer);
        swipe = rootView.findViewById(R.id.swipe);
        mImageView = rootView.findViewById(R.id.imageView);
        mRlLoading = rootView.findViewById(R.id.rl_loading);
        // Loading animation shown with the shimmer until hideAllView runs on page finish.
        ImageLoaderUtil.shwGifImage(mImageView, R.drawable.loading_points);

        if (null != infoBean) {
            // These flags are string values compared literally, so only the exact text "false" or
            // "true" changes the default behaviour.
            if (infoBean.isIsSystemNavBar().equals("false")) {
                mToolBar.setVisibility(View.GONE);
            }
            // With system refresh enabled, the WebView goes inside the SwipeRefreshLayout.
            // Otherwise it goes into a separate container, and the swipe layout is hidden and
            // disabled so pulling down does nothing.
            if (infoBean.isIsSystemRefresh().equals("true")) {
                initSwipe();
            } else {
                LinearLayout llinearLayout1 = rootView.findViewById(R.id.llinearLayout1);
                llinearLayout1.setVisibility(View.VISIBLE);
                swipe.setVisibility(View.GONE);
                swipe.setEnabled(false);
                // The swipe layout is passed in even when hidden, so WebView4Scroll still gets a
                // reference to it.
                webView = new WebView4Scroll(getActivity(), swipe);
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                webView.setLayoutParams(layoutParams);
                llinearLayout1.addView(webView);
            }
            if (infoBean.isIsRightSlideBack().equals("false")) {
                // Turns off swipe-to-go-back on the WebView when the page description asks for it.
                // At this point webView has been created by one of the branches above.
                webView.isRightSlideBack(false);
            }
        } else {
            // Without a page description, pull-to-refresh is the default layout.
            initSwipe();
        }

        if (ConstantConfig.packageName_Fliter) {
            CookieUtil.setCookies(mContext, Url);
        }
    }

    private void initSwipe() {
        LinearLayout llinearLayout = rootView.findViewById(R.id.llinearLayout);
        webView = new WebView4Scroll(getActivity(), swipe);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        llinearLayout.addView(webView);
        swipe.setColorSchemeResources(R.color.colorRed, R.color.colorPrimaryDark, R.color.colorInActive,
                R.color.colorBarBg);
        // Posted so the spinner is turned on after the layout pass, showing refresh progress
        // during the first load. onPageFinished turns it off the same way.
        swipe.post(new Runnable() {
            @Override
            public void run() {
                swipe.setRefreshing(true);
            }
        });
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cookies are re-applied before every pull-to-refresh reload so the reloaded page
                // sees current values.
                if (ConstantConfig.packageName_Fliter) {
                    CookieUtil.setCookies(mContext, Url);
                }
                if (ConstantConfig.packageName_Fliter) {
                    CookieUtil.setCookies(mContext, Url);
                }
                webView.reload();
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initWebView() {
        // Remote WebView debugging is enabled only when the app is built debuggable, based on
        // ApplicationInfo.FLAG_DEBUGGABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView4Scroll.setWebContentsDebuggingEnabled(
                    (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Publishes this WebView through a shared BaseTools field so code outside this
                // fragment can reach the page that just finished loading.
                BaseTools.getInstance().mWebView = SecondBrowserFragment.this.webView;
                // Removes the loading views. The error view stays if this load failed, because
                // mIsErrorPage is still true.
                hideAllView();
                swipe.post(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                });
                if (sonicSession != null) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
                // Syncs cookies for the URL that just finished, which can differ from Url after
                // in-page navigation.
                CookieUtil.synCookies(mContext, url);
                if (ConstantConfig.packageName_Fliter) {
                    CookieUtil.setCookies(mContext, Url);
                }
                // Calls the page's JavaScript function webLoadCompletedKit to tell it the native
                // side saw the load finish.
                SecondBrowserFragment.this.webView.loadUrl("javascript:webLoadCompletedKit()");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new navigation starts with the error flag cleared, so a later error
                // callback alone decides whether the error view stays.
                mIsErrorPage = false;
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                boolean isSet = true;
                for (int index = 0; index < DomainUtil.domainString.length; index++) {
                    if (request.getUrl().toString().contains(DomainUtil.domainString[index])) {
                        isSet = false;
                    }
                }
                if (isSet) {
                    return new WebResourceResponse(null, null, null);
                } else {
                    return shouldInterceptRequest(view, request.getUrl().toString());
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // When a Sonic session exists, it may serve the resource from its cache. Returning
                // null lets the WebView fetch it over the network as usual.
                if (sonicSession != null) {
                    return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                }
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (ConstantConfig.packageName_Fliter) {
                    CookieUtil.setCookies(mContext, Url);
                }
                // Always returns true, so the WebView never handles navigation itself. Empty URLs
                // or URLs rejected by Tools.isValid are dropped, and valid ones are loaded into
                // this same WebView.
                if (TextUtils.isEmpty(url) || !Tools.getInstance().isValid(url)) {
                    return true;
                } else {
                    webView.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (ConstantConfig.packageName_Fliter) {
                    CookieUtil.setCookies(mContext, Url);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From API 23 this older callback is skipped, because the WebResourceRequest
                // overload below handles the same errors and would otherwise show the error page
                // twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0及其以上以 onReceivedError(WebView, WebResourceRequest, WebResourceError) 的方法为准
                    return;
                }
                // Only a failure of the top-level Url shows the error page. Errors on
                // sub-resources or other pages are ignored here.
                if (TextUtils.equals(failingUrl, Url)) {//只处理一级页面的加载错误
                    showErrorPage();
                    // When swipe-back is enabled, the shared back-key handler is triggered after
                    // the error page is shown.
                    if (infoBean.isIsRightSlideBack().equals("true")) {
                        BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();
                    }
                }
            }

            @RequiresApi(api = 23)
            @Override
            public void onReceivedError(WebView wv, WebResourceRequest req, WebResourceError rerr) {
                // isForMainFrame limits the error page to failures of the page document itself,
                // not images or scripts within it.
                if (req.isForMainFrame()) {
                    showErrorPage();
                    if (infoBean.isIsRightSlideBack().equals("true")) {
                        BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();
                    }
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The toolbar title follows the page's document title.
                mToolBar_title.setText(title);
            }

            /**
             * 发起权限请求时回调
             */
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Grants every requested resource, such as camera or microphone, only when
                    // BrowserFragment.isAppDomain accepts the request origin. Every other origin
                    // is denied.
                    if (BrowserFragment.isAppDomain(request.getOrigin())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            }

            // This openFileChooser overload and the two below are not overrides. They are the
            // older WebView entry points for file inputs before onShowFileChooser. Each stores a
            // single-URI callback in mUM and opens a generic picker for any file type.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                WebViewFileUtils.selectImage();
                mUM = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                getActivity().startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FCR);
            }

            public void openFileChooser(ValueCallback uploadMsg,
                                        String acceptType) {
                WebViewFileUtils.selectImage();
                mUM = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                getActivity().startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FCR);

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String ignore) {
                WebViewFileUtils.selectImage();
                mUM = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                getActivity().startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FCR);
            }

            /**
             * 打开拍照或文件选择
             */
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                WebViewFileUtils.selectImage();

                // Any earlier callback still waiting is answered with null first, because the
                // WebView expects every callback to get exactly one answer.
                if (mUMA != null) {
                    mUMA.onReceiveValue(null);
                }
                mUMA = filePathCallback;
                Intent takePictureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                File photoFile = null;
                // The camera option is offered only if some app can take a picture and the target
                // file could be created. If creation fails, takePictureIntent becomes null and
                // only the file picker is shown.
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    try {
                        photoFile = WebViewFileUtils.createImageFile();
                        takePictureIntent.putExtra(
                                "PhotoPath", mCM);
                    } catch (IOException ex) {
                        LogUtil.e(TAG, ex.toString());
                    }
                    if (photoFile != null) {
                        // The photo path is recorded here because a camera activity that writes to
                        // EXTRA_OUTPUT returns no data intent. onActivityResult then rebuilds the
                        // result from filePath.
                        mCM = ("file:" + photoFile.getAbsolutePath());
                        filePath = photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(photoFile));
                    } else {
                        takePictureIntent = null;
                    }


                }
                Intent contentSelectionIntent = new Intent(
                        Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("*/*");

                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                // Builds a chooser with the file picker as the main choice and the camera, when
                // available, as an extra initial choice. For example, with a camera app present,
                // intentArray has one element, and otherwise it is empty.
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "文件选择");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                // Returning true tells the WebView the request is being handled and mUMA will be
                // answered later in onActivityResult.
                startActivityForResult(chooserIntent, FCR);
                return true;
            }
        });

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes two Java objects to page JavaScript, as window.local and window.webConfig. Any
        // page loaded in this WebView can call their @JavascriptInterface methods.
        webView.addJavascriptInterface(new AndroidInterface(getActivity()), "local");
        webView.addJavascriptInterface(new JsBridge(), "webConfig");
        webSetting.setSupportZoom(true);
        webSetting.setTextZoom(100);
        webSetting.setAllowContentAccess(true);
        webSetting.setAllowFileAccess(false);

        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setSavePassword(false);
        webSetting.setSaveFormData(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Adds a marker and the device model to the default user agent so servers can recognise
        // requests from this app.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + " jalnorioAppAndroid [" + AppUtils.getSystemModel() + "]");
        // Both branches set the cookies the same way and load Url. Cookies are written immediately
        // before the load, so the first request carries them.
        if (sonicSessionClient != null && webView != null) {
            CookieUtil.setCookie(mContext, Url);
            if (ConstantConfig.packageName_Fliter) {
                CookieUtil.setCookies(mContext, Url);
            }
            webView.loadUrl(Url);
        } else {
            CookieUtil.setCookie(mContext, Url);
            if (ConstantConfig.packageName_Fliter) {
                CookieUtil.setCookies(mContext, Url);
            }
            webView.loadUrl(Url);
        }
    }

    /**
     * Creates the Sonic engine on first use and then a session for Url with local-server support.
     * When the session is created, it binds a new client to it. After this, shouldInterceptRequest
     * and onPageFinished route through the session.
     */
    public void initSonicSession() {
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(getActivity().getApplication()), new SonicConfig.Builder().build());
        }
        SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
        builder.setSupportLocalServer(true);
        sonicSession = SonicEngine.getInstance().createSession(Url, builder.build());
        if (null != sonicSession) {
            sonicSession.bindClient(sonicSessionClient = new SonicSessionClientImpll());
        }
    }

    /**
     * 隐藏正在加载的view
     */
    public void hideAllView() {
        mShimmer_layout.setVisibility(View.GONE);
        include_shimmer.setVisibility(View.GONE);
        mRlLoading.setVisibility(View.GONE);
        // The error view is left in place when the load that just finished failed.
        if (!mIsErrorPage) {
            hideErrorPage();
        }
    }

    /**
     * 显示正在加载的view
     */
    public void showShimmerLayout() {
        include_shimmer.setVisibility(View.VISIBLE);
        mRlLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 加载异常页
     */
    protected void showErrorPage() {
        // The WebView's parent is expected to be a LinearLayout whose last child is the WebView.
        // Every child before it is removed, and the freshly built error view is inserted at index
        // 0.
        LinearLayout webParentView = (LinearLayout) webView.getParent();
        // Must run before the view is inserted: it rebuilds mErrorView according to current
        // connectivity.
        haveNetWork();
        if (null != webParentView) {
            while (webParentView.getChildCount() > 1) {
                webParentView.removeViewAt(0);
            }
            LinearLayout.LayoutParams mErrorViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            webParentView.addView(mErrorView, 0, mErrorViewParams);
            mIsErrorPage = true;
        }
    }

    /**
     * 隐藏异常页
     */
    protected void hideErrorPage() {
        // Removes every child except the last, which leaves the WebView alone in its parent.
        LinearLayout webParentView = (LinearLayout) webView.getParent();
        if (null != webParentView) {
            while (webParentView.getChildCount() > 1) {
                webParentView.removeViewAt(0);
            }
            mIsErrorPage = false;
        }
    }

    /**
     * 网络异常
     */
    public void showNotnet() {
        // Inflates the no-network layout only when no error view exists yet. Its restart button
        // shows the spinner and reloads the current page.
        if (null == mErrorView) {
            mErrorView = View.inflate(getActivity(), R.layout.mo_wtymainframekit_notnet_layout, null);
            TextView restart = mErrorView.findViewById(R.id.notnet_restart);
            restart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    swipe.post(new Runnable() {
                        @Override
                        public void run() {
                            swipe.setRefreshing(true);
                        }
                    });
                    webView.reload();
                }
            });
            // A null click listener still makes the view clickable, so taps on the error view do
            // not pass through to views behind it.
            mErrorView.setOnClickListener(null);
        }
    }

    /**
     * 产品异常
     */
    public void showError() {
        // Same as showNotnet but with the general error layout and its own restart button.
        if (null == mErrorView) {
            mErrorView = View.inflate(getActivity(), R.layout.mo_wtymainframekit_error_layout, null);
            TextView restart = mErrorView.findViewById(R.id.error_restart);
            restart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    swipe.post(new Runnable() {
                        @Override
                        public void run() {
                            swipe.setRefreshing(true);
                        }
                    });
                    webView.reload();
                }
            });
            mErrorView.setOnClickListener(null);
        }
    }

    /**
     * 判断有没有网络
     */
    public void haveNetWork() {
        // Clearing the field forces showNotnet or showError to inflate a new view, so the error
        // layout always matches the current network state.
        mErrorView = null;
        if (!MCNetwork.checkedNetwork(getActivity())) {
            showNotnet();
        } else {
            showError();
        }
    }

    @Override
    public void onDestroyView() {
        // The counter is decremented whenever it is at least 0, so it can reach -1. For example,
        // from 0 it becomes -1, and then closePlayerKit is sent when the player is showing and the
        // top back-stack entry is not the media fragment.
        if (BaseConstants.ThreeVideo_UpFragment_Number >=0 ) {
            BaseConstants.ThreeVideo_UpFragment_Number --;
        }
        if (BaseConstants.fragmentManager.getBackStackEntryCount() > 0) {
            String name = BaseConstants.fragmentManager.getBackStackEntryAt(BaseConstants.fragmentManager.getBackStackEntryCount() - 1).getName();
            if (BaseConstants.ThreeVideoIsShow) {
                // The player is shown again when the fragment on top of the back stack is the
                // media-and-web fragment, or when no other page remains above the player (counter
                // at 0).
                if (TextUtils.equals(name, "com.jalnorio.wtyvideoplayerkit.fragment.MediaAndWebFragment")
                        || BaseConstants.ThreeVideo_UpFragment_Number == 0) {
                    sendModeuleMethod("showPlayerKit");
                } else {
                    if (BaseConstants.ThreeVideo_UpFragment_Number < 0) {
                        sendModeuleMethod("closePlayerKit");
                    }
                }
            }
        }
        super.onDestroyView();
    }

    static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (char c : text.toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Asks another module to run the named method through a broadcast with action
     * "module_method_broadcast" and the method name in "MODULE_METHOD".
     */
    private void sendModeuleMethod(String method) {
        Intent intent = new Intent();
        intent.putExtra("MODULE_METHOD", method);
        intent.setAction("module_method_broadcast");
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {

        // The Sonic session is destroyed before the WebView that uses it. Child views are removed
        // before the WebView itself is destroyed.
        if (null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }
        if (null != webView) {
            webView.removeAllViews();
            webView.destroy();
        }
        // mLocalBroadcastManager is set in onCreate together with the registration, so a non-null
        // value marks a receiver that still needs unregistering from the activity.
        if (null != mLocalBroadcastManager) {
            getActivity().unregisterReceiver(infoReceiver);
            mLocalBroadcastManager = null;
        }
        if (null != infoReceiver) {
            infoReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * While the WebView has history, key events go to a lazily created handler bound to this
     * WebView, which returns its own consumed flag. Without history, the fragment is closed and
     * the event is always reported as consumed.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        if (null != webView && webView.canGoBack()) {
            if (null == mIEventHandler) {
                mIEventHandler = EventHandlerImpll.getInstantce(webView);
            }
            return mIEventHandler.onKeyDown(keyCode, keyEvent);
        } else {
            onBackPressed();
            return true;
        }
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent keyEvent) {
        return handleKeyEvent(keyCode, keyEvent);
    }

    /**
     * Runs on the main thread for broadcasts registered in onCreate. It reaches the WebView and
     * swipe layout directly, so it assumes the views exist.
     */
    class InfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // After login, cookies are rewritten and the original Url is reloaded, not the page
            // currently shown, with the spinner on.
            if (action.equals("login_broadcast")) {
                CookieUtil.setCookie(context, Url);
                if (ConstantConfig.packageName_Fliter) {
                    CookieUtil.setCookies(mContext, Url);
                }
                swipe.post(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(true);
                        webView.loadUrl(Url);
                    }
                });
            } else if (action.equals("updata_downloadstatus_broadcast")) {
                String status = intent.getStringExtra("DOWNLOAD_STATUS");
                // The download status is passed through toJsString so any characters in it stay
                // inside the JavaScript string literal.
                webView.loadUrl("javascript:updatedDownloadStatuClick(" + toJsString(status) + ")");
            }
            if (action.equals("refresh_web_broadcast")) {
                String url = intent.getStringExtra("web_url");
                if (Url.contains(url)) {
                    swipe.post(new Runnable() {
                        @Override
                        public void run() {
                            swipe.setRefreshing(true);
                            webView.loadUrl(Url);
                        }
                    });
                }
            }
        }
    }

    /**
     * Object exposed to page JavaScript as "webConfig". WebView calls its methods on a background
     * thread, not the UI thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void webCustomMadeKit(String data) {
            // Only the first call has any effect. It replaces the page description with the JSON
            // sent by the page and then sets the status bar style.
            if (isFirst) {
                infoBean = DataFactory.getInstanceByJson(NativeWebPageBean.class, data);
                infoBean.isIsSystemRefresh().equals("true");
                // Status bar changes touch views, so they are posted to the UI thread instead of
                // running on the bridge thread.
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (infoBean.isWebStatusStyle()) {
                            // 状态栏背景白色、文字色深色
                            BarUtils.setStatusBarLightMode(BaseConstants.mainActivity, false);
                        } else {
                            // 状态栏背景色深、文字色白色
                            BarUtils.setStatusBarLightMode(BaseConstants.mainActivity, true);
                        }
                    }
                });
                // Later calls from the page, such as after a reload in the same fragment, are
                // ignored.
                isFirst = false;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        // A null results array is delivered for cancellation or failure, which still answers the
        // pending callback so the page's file input can be used again.
        super.onActivityResult(requestCode, resultCode, intent);
        Uri[] results = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == FCR) {
                    if (null == mUMA) {
                        return;
                    }
                    // A null intent after RESULT_OK means the camera wrote to the prepared file.
                    // That file is passed through afterChosePic with WebViewFileUtils.compressPath
                    // to produce the URI handed back to the page.
                    if (intent == null) {
                        //Capture Photo if no image available
                        if (mCM != null) {
                            Uri uri = WebViewFileUtils.afterChosePic(filePath, WebViewFileUtils.compressPath);
                            results = new Uri[]{uri};
                        }
                    } else {
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                            LogUtil.d("tag", intent.toString());
                        }
                    }
                }
            }
            // The callback is answered and cleared for every FCR result, not only successful ones.
            // Otherwise a cancelled picker would leave the page waiting.
            if (requestCode == FCR && mUMA != null) {
                mUMA.onReceiveValue(results);
                mUMA = null;
            }
        } else {
            // Below Lollipop, the single-URI callback gets the picked URI on RESULT_OK with data,
            // and null in every other case.
            if (requestCode == FCR) {
                if (null == mUM) return;
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                mUM.onReceiveValue(result);
                mUM = null;
            }
        }
    }
}
