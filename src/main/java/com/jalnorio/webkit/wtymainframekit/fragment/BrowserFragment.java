/*
 * Hosts a web page in a fragment and wires the WebView to the native side of the app.
 * onViewCreated reads the URL, sets cookies and shows a loading placeholder. If a sonic session
 * client exists when initWebView runs, that client is bound to the WebView; otherwise the WebView
 * loads the URL itself. The WebViewClient blocks subresources outside the DomainUtil list, swaps
 * an error view in front of the WebView when the main frame fails, and opens "newtab:" links as a
 * new screen. The page's first "webConfig" bridge call, local broadcasts and file-chooser results
 * each feed back into the same WebView through shared fields such as infoBean, mUMA and
 * mIsErrorPage.
 */
package com.jalnorio.webkit.wtymainframekit.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.fragment.BaseFragment;
import com.jalnorio.webkit.baselib.i.FragmentKeyDown;
import com.jalnorio.webkit.baselib.i.IEventHandler;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.BarUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.baselib.utils.DomainUtil;
import com.jalnorio.webkit.baselib.utils.ImageLoaderUtil;
import com.jalnorio.webkit.baselib.widget.WebViewScroll;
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
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.wtymainframekit.utils.WebViewFileUtils;
import com.jalnorio.webkit.wtymainframekit.utils.network.MCNetwork;
import com.jalnorio.webkit.baselib.widget.ShimmerLayout;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * Implements FragmentKeyDown so that key events routed by the host reach handleKeyEvent through
 * onFragmentKeyDown.
 */
public class BrowserFragment extends BaseFragment implements FragmentKeyDown {
    private static final String TAG = "fragment.BrowserFragment";
    private AlertDialog dialog;
    private WebViewScroll webView;
    private ImageView mImageView;
    /**
     * Page address read from the "url_key" argument. It is the cookie target, the URL compared
     * against failing loads, and the address every retry, login or refresh broadcast reloads.
     */
    private String Url = "";
    /**
     * Null until the page's first webCustomMadeKit call, which is why initStatusBarColor and the
     * retry buttons check it before use.
     */
    private NativeWebPageBean infoBean;
    /**
     * Set by initSonicSession and destroyed in onDestroy. While it is non-null, onPageFinished and
     * shouldInterceptRequest route through its session client.
     */
    public SonicSession sonicSession;
    private SwipeRefreshLayout swipe;
    /**
     * Non-null only after initSonicSession created a session. initWebView then binds this client
     * to the WebView instead of calling loadUrl itself.
     */
    SonicSessionClientImpll sonicSessionClient = null;
    // 参数
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback from the pre-Lollipop openFileChooser overloads. The non-Lollipop branch of
     * onActivityResult answers it and then clears it.
     */
    private ValueCallback<Uri> mUM;
    private ValueCallback<Uri[]> mUploadMessages;// 表单的数据信息
    /**
     * Callback from onShowFileChooser (Lollipop and later). onActivityResult answers it once and
     * resets it to null.
     */
    private ValueCallback<Uri[]> mUMA;
    /**
     * Request code for every chooser launch and the value onActivityResult checks. It is also the
     * message "what" that makes mHandler show the error page.
     */
    private final static int FCR = 1;// 标识符
    /**
     * "file:"-prefixed path of the photo file prepared for the camera. A non-null value with null
     * result data means the camera wrote to filePath.
     */
    private String mCM;// 生成文件uri路径

    private InfoReceiver infoReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;
    private boolean isCanRefresh = false;
    private IEventHandler mIEventHandler;
    /**
     * Guards webCustomMadeKit so that only the page's first configuration call is applied.
     */
    boolean isFirst = true;
    private ShimmerLayout mShimmer_layout;
    private RelativeLayout mRlLoading;
    private LinearLayout include_shimmer;
    /**
     * Error or no-network view placed at index 0 of the WebView's parent. haveNetWork rebuilds it
     * on every showErrorPage call.
     */
    private View mErrorView;
    /**
     * True while the error view is shown. onPageStarted resets it, so hideAllView keeps the error
     * view only when the load that just finished failed.
     */
    boolean mIsErrorPage;
    /**
     * Any message it receives dismisses the dialog if that dialog is currently showing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };
    /**
     * Replaced in onCreate by a handler that reacts to FCR messages.
     */
    private Handler mHandler = new Handler();
    /**
     * Bare absolute path of the camera photo, without the "file:" prefix. onActivityResult passes
     * it to afterChosePic.
     */
    private String filePath = "";

    /**
     * The bundle must contain "url_key", because onViewCreated reads the page address from it.
     */
    public static BrowserFragment getInstance(Bundle args) {
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 返回true 处理back事件  false 不处理back事件
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Always returns false, so this fragment never consumes back or other key events.
        return false;
    }


    @Override
    public int getContentLayout() {
        return R.layout.mo_wtymainframekit_browser_fragment_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relaxes the thread policy for the calling thread so that disk or network work there is
        // not flagged by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // These three actions are the ones InfoReceiver distinguishes in onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_broadcast");
        filter.addAction("refresh_web_broadcast");
        filter.addAction("updata_downloadstatus_broadcast");
        infoReceiver = new InfoReceiver();
        // Registration itself goes through the activity. onDestroy uses this non-null reference as
        // its signal to unregister infoReceiver.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // From API 33 registerReceiver takes an export flag. RECEIVER_NOT_EXPORTED stops other
        // apps from delivering these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(infoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(infoReceiver, filter);
        }
        // Any message whose what equals FCR swaps the error view in front of the WebView.
        mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if (msg.what == FCR) {
                    showErrorPage();
                }
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null at this point, so the fragment has to be created with an
        // arguments bundle such as the one from getInstance.
        Url = getArguments().getString("url_key");
        CookieUtil.setCookie(mContext, Url);
        if (ConstantConfig.packageName_Fliter) {
            CookieUtil.setCookies(mContext, Url);
        }
        initView();
        showShimmerLayout();
        initWebView();
    }

    private void initView() {
        swipe = rootView.findViewById(R.id.swipe);
        webView = (WebViewScroll) rootView.findViewById(R.id.webView);
        // Gives the scroll widget a reference to itself as the WebView it manages.
        webView.setWebView(webView);
        mShimmer_layout = rootView.findViewById(R.id.shimmer_layout);
        include_shimmer = rootView.findViewById(R.id.inc_shimmer);
        mImageView = rootView.findViewById(R.id.imageView);
        mRlLoading = rootView.findViewById(R.id.rl_loading);
        ImageLoaderUtil.shwGifImage(mImageView, R.drawable.loading_points);
        // Pull-to-refresh stays off until the page asks for it through webCustomMadeKit with
        // isSystemRefresh "true".
        swipe.setEnabled(false);
        if (ConstantConfig.packageName_Fliter) {
            CookieUtil.setCookies(mContext, Url);
        }
    }

    /**
     * 下拉刷新
     */
    private void initSwipe() {
        swipe.setEnabled(true);
        webView.setSwipeRefreshLayout(swipe);
        swipe.setColorSchemeResources(R.color.colorRed, R.color.colorPrimaryDark, R.color.colorInActive,
                R.color.colorBarBg);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (ConstantConfig.packageName_Fliter) {
                    CookieUtil.setCookies(mContext, Url);
                }
                // The spinner started by the pull is stopped again in onPageFinished.
                webView.reload();
            }
        });

    }

    private void initWebView() {
        // Remote debugging of page content is turned on only when the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebViewScroll.setWebContentsDebuggingEnabled(
                    (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.d("========WebView=========", "onPageStarted");
                // Clears the error flag at the start of each load, so a successful retry lets
                // hideAllView remove an earlier error view.
                mIsErrorPage = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Sequence on finish: hide the placeholders, stop the refresh spinner, notify the
                // sonic client, sync and reapply cookies, then tell the page through its
                // webLoadCompletedKit function.
                super.onPageFinished(view, url);
                LogUtil.d("========WebView=========", "onPageFinished");
                hideAllView();
                swipe.post(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                });
                if (null != sonicSession) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
                CookieUtil.synCookies(getActivity(), Url);
                if (ConstantConfig.packageName_Fliter) {
                    CookieUtil.setCookies(mContext, Url);
                }
                webView.loadUrl("javascript:webLoadCompletedKit()");
            }

            /**android 5.0以上-------拦截URL*/
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                boolean isIntercept = true;
                for (int i = 0; i < DomainUtil.domainString.length; i++) {
                    if (request.getUrl().toString().contains(DomainUtil.domainString[i])) {
                        isIntercept = false;
                    }
                }
                if (isIntercept) {
                    return new WebResourceResponse(null, null, null);
                }
                // Calls the overload in this same client, not the superclass one. It either serves
                // the resource from the sonic session or returns null so the WebView fetches it
                // normally.
                return this.shouldInterceptRequest(view, request.getUrl().toString());
            }

            /**android4.4-5.0----拦截URL*/
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (sonicSession != null) {
                    return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                }
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("========WebView=========", "shouldOverrideUrlLoading:" + Url);
                if (ConstantConfig.packageName_Fliter) {
                    CookieUtil.setCookies(mContext, Url);
                }
                if (url.startsWith("newtab:")) {
                    String secondUrl = url.replace("newtab:", "");
                    NativeWebPageBean infoBean = new NativeWebPageBean();
                    infoBean.setWebURL(secondUrl);
                    infoBean.setIsRightSlideBack("true");
                    infoBean.setIsSystemNavBar("false");
                    infoBean.setIsSystemRefresh("false");
                    infoBean.setIsWebElasticity("false");
                    String browserInfo = DataFactory.objToJson(infoBean);
                    Bundle bundle = new Bundle();
                    bundle.putString("WEB_INFO", browserInfo);
                    // Passes SecondBrowserFragment's class together with the bundle. ScreenManager
                    // creates the fragment that is actually shown.
                    ScreenManager.pushScreen(SecondBrowserFragment.getInstance(bundle).getClass(), bundle);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // With the package filter on, cookies are reapplied for Url before each resource
                // the page loads.
                if (ConstantConfig.packageName_Fliter) {
                    CookieUtil.setCookies(mContext, Url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // From API 23 the WebResourceRequest overload below reports errors, so this legacy
                // path returns early there. Below 23 it shows the error page only when the failing
                // URL is exactly Url, so failed subresources are ignored.
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.d("========WebView=========", "onReceivedError");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                if (TextUtils.equals(failingUrl,Url)) {
                    showErrorPage();
                    BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();
                }
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures replace the page; failed images or scripts leave it as
                // it is.
                if (request.isForMainFrame()) {
                    showErrorPage();
                    BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grants every requested resource, such as camera or microphone, only when the
                // origin passes isAppDomain; any other origin is denied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (isAppDomain(request.getOrigin())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            }

            // Not part of the public WebChromeClient API, so no @Override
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

            // Takes a raw ValueCallback, which is assigned to mUM without a type check.
            public void openFileChooser(ValueCallback uploadMsg,
                                        String acceptType) {
                WebViewFileUtils.selectImage();
                mUM = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                getActivity().startActivityForResult(
                        Intent.createChooser(i, "File Browser"), FCR);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                WebViewFileUtils.selectImage();
                mUM = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                getActivity().startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FCR);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                WebViewFileUtils.selectImage();
                // Answers any still-pending callback with null before replacing it, so the earlier
                // request is not left open.
                if (mUMA != null) {
                    mUMA.onReceiveValue(null);
                }
                mUMA = filePathCallback;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // 创建File对象用于存储拍照的图片
                    File photoFile = null;
                    try {
                        // If file creation throws IOException, photoFile stays null and the camera
                        // option is dropped from the chooser.
                        photoFile = WebViewFileUtils.createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCM);
                    } catch (IOException ex) {
                        LogUtil.e(TAG, ex.toString());
                    }
                    if (photoFile != null) {
                        // Keeps two forms of the path: mCM with the "file:" prefix, used as the
                        // camera-result marker, and filePath bare, for afterChosePic.
                        mCM = "file:" + photoFile.getAbsolutePath();
                        filePath = photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        takePictureIntent = null;
                    }
                }
                Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                fileIntent.setType("*/*");

                // An empty array makes the chooser show only the file picker.
                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, fileIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "文件选择");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                // Started through the fragment, so the result arrives at this fragment's
                // onActivityResult with requestCode FCR.
                startActivityForResult(chooserIntent, FCR);
                return true;
            }
        });

        WebSettings settings = this.webView.getSettings();
        // Removes the searchBoxJavaBridge_ object that older WebView releases expose by default;
        // here this happens only when the API level is exactly 18.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The default agent is read before it is replaced, so the suffix added below is appended
        // to it once.
        String userAgent = settings.getUserAgentString();
        // Page script reaches these objects as window.local and window.webConfig; the latter is
        // used for webCustomMadeKit.
        webView.addJavascriptInterface(new AndroidInterface(getActivity()), "local");
        webView.addJavascriptInterface(new JsBridge(), "webConfig");
        settings.setSupportZoom(true);
        settings.setTextZoom(100);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(false);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Appends an app marker and the device model in square brackets, which lets pages tell
        // they run inside this app.
        settings.setUserAgentString(userAgent + " jalnorioAppAndroid [" + AppUtils.getSystemModel() + "]");
        // With a bound sonic client, loadUrl is not called here; the client is bound and signalled
        // ready instead. Without one, cookies are set first and the WebView loads Url directly.
        if (sonicSessionClient != null && webView != null) {
            sonicSessionClient.bindWebView(webView);
            sonicSessionClient.clientReady();
            if (ConstantConfig.packageName_Fliter) {
                CookieUtil.setCookies(mContext, Url);
            }
        } else {
            CookieUtil.setCookie(mContext, Url);
            if (ConstantConfig.packageName_Fliter) {
                CookieUtil.setCookies(mContext, Url);
            }
            this.webView.loadUrl(Url);
        }
    }

    /**
     * An entry ending in "://" is matched as a prefix of the whole origin; any other entry must
     * equal the host or be a parent domain of it. With "example.com", the hosts "example.com" and
     * "a.example.com" match but "badexample.com" does not. A null origin, or a null host in the
     * host branch, yields false.
     */
    static boolean isAppDomain(Uri origin) {
        if (origin == null) {
            return false;
        }
        String host = origin.getHost();
        for (int i = 0; i < DomainUtil.domainString.length; i++) {
            String domain = DomainUtil.domainString[i];
            if (domain.endsWith("://") ? origin.toString().startsWith(domain)
                    : host != null && (host.equals(domain) || host.endsWith("." + domain))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the WebView's load progress (0 to 100) from any thread. On the main thread it returns
     * directly; elsewhere it posts the read to the main looper and blocks on a latch until it
     * runs. The caller must not hold anything the main thread is waiting on. If interrupted, it
     * restores the interrupt flag and returns whatever pro[0] holds, 0 if the read had not run
     * yet.
     */
    public int getProgress_() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return webView.getProgress();
        }
        // A one-element array lets the posted Runnable write a result that the waiting thread then
        // reads.
        final int[] pro = {0};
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            webView.loadUrl("javascript:webViewWillAppearKit()");
            initStatusBarColor();
        }
    }

    private void initStatusBarColor() {
        // Does nothing until the page has sent its configuration. The style is applied to
        // BaseConstants.mainActivity rather than to getActivity().
        if (infoBean != null) {
            if (infoBean.isWebStatusStyle()) {
                //白色 暗
                BarUtils.setStatusBarLightMode(BaseConstants.mainActivity, false);
            } else {
                //黑色 亮
                BarUtils.setStatusBarLightMode(BaseConstants.mainActivity, true);
            }
        }
    }

    /**
     * 内部类 用于JavaScript调用 java原生代码
     * javascript调用方式 webConfig.webCustomMadeKit(String)
     */
    public class JsBridge {
        /**
         * Runs on the WebView's JavaScript thread, so UI work is posted to the UI handler. str is
         * JSON for NativeWebPageBean, and its isSystemRefresh value must be present because equals
         * is called on it. Only the first call is applied, because isFirst is then set to false.
         */
        @JavascriptInterface
        public void webCustomMadeKit(String str) {
            if (isFirst) {
                infoBean = DataFactory.getInstanceByJson(NativeWebPageBean.class, str);
                if (infoBean.isIsSystemRefresh().equals("true")) {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            initSwipe();
                        }
                    });
                }
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        initStatusBarColor();
                    }
                });
                isFirst = false;
            }
        }
    }

    /**
     * Creates the shared engine only if it is not available yet. Because it reads the Url field,
     * it creates a session only when Url is non-empty; with an empty Url it stops after preparing
     * the config. A created session gets a fresh client, which initWebView later binds to the
     * WebView.
     */
    public void initSonicSession() {
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(getActivity().getApplication()), new SonicConfig.Builder().build());
        }
        SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
        sessionConfigBuilder.setSupportLocalServer(true);
        if (TextUtils.isEmpty(Url)) {
            return;
        }
        sonicSession = SonicEngine.getInstance().createSession(Url, sessionConfigBuilder.build());
        if (null != sonicSession) {
            sonicSessionClient = new SonicSessionClientImpll();
            sonicSession.bindClient(sonicSessionClient);
        }
    }

    /**
     * Hides every loading placeholder. The error view is removed only if no error was flagged
     * since the last onPageStarted.
     */
    public void hideAllView() {
        mShimmer_layout.setVisibility(View.GONE);
        include_shimmer.setVisibility(View.GONE);
        mRlLoading.setVisibility(View.GONE);
        if (!mIsErrorPage){
            hideErrorPage();
        }

    }

    /**
     * Shows the placeholder container and loading overlay. mShimmer_layout itself is not touched
     * here; hideAllView hides it.
     */
    public void showShimmerLayout() {
        include_shimmer.setVisibility(View.VISIBLE);
        mRlLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载错误页面
     */
    protected void showErrorPage() {
        // Assumes the WebView's parent is a LinearLayout and that the WebView is its last child. A
        // fresh error view is chosen by connectivity, every child before the WebView is removed,
        // and the new view is inserted at index 0 to fill the parent. For example, [oldError,
        // webView] becomes [webView] and then [newError, webView].
        LinearLayout webParentView = (LinearLayout) webView.getParent();
        haveNetWork();
        if (webParentView != null) {
            while (webParentView.getChildCount() > 1) {
                webParentView.removeViewAt(0);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            webParentView.addView(mErrorView, 0, layoutParams);
            mIsErrorPage = true;
        }
    }

    /**
     * 隐藏加载错误页面
     */
    protected void hideErrorPage() {
        // Removes every child placed before the WebView, using the same last-child assumption as
        // showErrorPage. When the parent is null, mIsErrorPage is left unchanged.
        LinearLayout webParentView = (LinearLayout) webView.getParent();
        if (webParentView != null) {
            while (webParentView.getChildCount() > 1) {
                webParentView.removeViewAt(0);
            }
            mIsErrorPage = false;
        }
    }
    /**
     * 无网络时自定义网络不好的页面
     */
    public void showNotnet() {
        // Inflates only when mErrorView is null; haveNetWork always clears it first, so each error
        // display gets a new view. The retry button starts the spinner only when pull-to-refresh
        // is enabled, reapplies cookies and reloads the original Url.
        if (mErrorView == null) {
            mErrorView = View.inflate(getActivity(), R.layout.mo_wtymainframekit_notnet_layout, null);
            TextView restart = mErrorView.findViewById(R.id.notnet_restart);
            restart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (infoBean != null && infoBean.isIsSystemRefresh().equals("true")) {
                        swipe.post(new Runnable() {
                            @Override
                            public void run() {
                                swipe.setRefreshing(true);
                            }
                        });
                    }
                    CookieUtil.setCookie(mContext, Url);
                    if (ConstantConfig.packageName_Fliter) {
                        CookieUtil.setCookies(mContext, Url);
                    }
                    webView.loadUrl(Url);
                }
            });
            mErrorView.setOnClickListener(null);
        }
    }

    /**
     * 页面自定义error页面
     */
    public void showError() {
        // Same construction as showNotnet, with the generic error layout and its own retry button;
        // a retry likewise reloads Url, not the page that failed.
        if (mErrorView == null) {
            mErrorView = View.inflate(getActivity(), R.layout.mo_wtymainframekit_error_layout, null);
            TextView restart = mErrorView.findViewById(R.id.error_restart);
            restart.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (infoBean != null && infoBean.isIsSystemRefresh().equals("true")) {
                        swipe.post(new Runnable() {
                            @Override
                            public void run() {
                                swipe.setRefreshing(true);
                            }
                        });
                    }
                    CookieUtil.setCookie(mContext, Url);
                    if (ConstantConfig.packageName_Fliter) {
                        CookieUtil.setCookies(mContext, Url);
                    }
                    LogUtil.e("ERFG", "go here    " + Url);
                    webView.loadUrl(Url);
                }
            });
            mErrorView.setOnClickListener(null);
        }
    }

    public void haveNetWork() {
        // Clearing the view first makes the showNotnet or showError call below inflate a new view,
        // matching the current connectivity.
        mErrorView = null;
        if (!MCNetwork.checkedNetwork(getActivity())) {
            showNotnet();
        } else {
            showError();
        }
    }

    @Override
    public void onDestroy() {
        if (null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }
        if (null != webView) {
            webView.removeAllViews();
            webView.destroy();
        }

        if (mLocalBroadcastManager != null) {
            getActivity().unregisterReceiver(infoReceiver);
            mLocalBroadcastManager = null;
        }
        if (infoReceiver != null) {
            infoReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        return handleKeyEvent(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果大于等于5.0使用此方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && requestCode == FCR) {
                if (mUMA == null) {
                    return;
                }
                //返回数据
                if (null == data) {
                    if (mCM != null) {
                        results = new Uri[]{WebViewFileUtils.afterChosePic(filePath, WebViewFileUtils.compressPath)};
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                        LogUtil.d("tag", data.toString());
                    }
                }
            }
            if (mUMA != null) {
                mUMA.onReceiveValue(results);
            }
            mUMA = null;
        } else {
            // Pre-Lollipop path: only FCR results are handled, and mUM receives the picked Uri, or
            // null on cancel or when no data comes back.
            if (requestCode != FCR) {
                return;
            }
            if (mUM == null) {
                return;
            }
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            mUM.onReceiveValue(result);
            mUM = null;
        }
    }

    /**
     * 接收广播
     */
    class InfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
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
                String download_status = intent.getStringExtra("DOWNLOAD_STATUS");
                webView.loadUrl("javascript:updatedDownloadStatuClick(" + SecondBrowserFragment.toJsString(download_status) + ")");
            }
            if (action.equals("refresh_web_broadcast")) {
                String web_url = intent.getStringExtra("web_url");
                if (Url.contains(web_url)) {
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
}
