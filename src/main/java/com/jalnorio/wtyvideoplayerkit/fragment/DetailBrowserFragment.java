/*
 * Shows a web page in a swipe-back fragment and links the page's JavaScript to native
 * audio-player, navigation and download actions. onViewCreated reads the JSON page description
 * from the "WEB_INFO" argument and sets cookies for its URL. initView then places the
 * WebView4Scroll either inside the pull-to-refresh container or in a plain layout. initWebView
 * attaches the clients, two JavaScript objects and the settings, and only then loads the URL. Page
 * calls arrive through the bridge objects and are passed to listeners held by Tools or posted to
 * the UI thread through ThreadManager. audioSwitchBean and dataBean are shared across bridge
 * calls, so later minimize and update calls reuse the last switched track.
 */
package com.jalnorio.wtyvideoplayerkit.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.fragment.SwipeBackFragment;
import com.jalnorio.webkit.baselib.i.FragmentKeyDown;
import com.jalnorio.webkit.baselib.i.IEventHandler;
import com.jalnorio.webkit.baselib.impl.EventHandlerImpll;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.manager.statusbar.StatusBarFontHelper;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.baselib.widget.WebView4Scroll;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.audioplayer.AudioPlayBean;
import com.jalnorio.wtyvideoplayerkit.audioplayer.MusicCallbackToView;
import com.jalnorio.wtyvideoplayerkit.audioplayer.OnMusicListener;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.wtyvideoplayerkit.fragment.model.AudioSwitchBean;
import com.jalnorio.wtyvideoplayerkit.fragment.model.NativeWebPageBean;
import com.jalnorio.webkit.wtymainframekit.utils.CookieUtil;
import com.jalnorio.wtyvideoplayerkit.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailBrowserFragment extends SwipeBackFragment implements FragmentKeyDown {
    /**
     * Created on the first back key that arrives while the WebView has history, and bound to that
     * WebView from then on.
     */
    private IEventHandler mIEventHandler;
    private WebView4Scroll webView;
    /**
     * Stays an empty string when no page description could be parsed; onReceivedError compares
     * failing URLs against this exact value.
     */
    private String Url = "";
    private LinearLayout linearLayout;
    private SwipeRefreshLayout swipe;
    /**
     * Set from the fragment arguments at first, then replaced by the JSON from the first
     * webCustomMadeKit call.
     */
    private NativeWebPageBean infoBean;
    /**
     * Holds the last track sent by audioPlayerSwitchKit; updataPlayer builds its JSON from this
     * object.
     */
    AudioSwitchBean audioSwitchBean = new AudioSwitchBean();
    /**
     * One object reused for every switch: its title and resourceURL are overwritten in place, and
     * the minimize call sends it.
     */
    AudioPlayBean.DataBean dataBean = new AudioPlayBean.DataBean();
    /**
     * Makes webCustomMadeKit act only on its first call.
     */
    boolean isFirst = true;

    /**
     * The bundle is expected to carry the page JSON under "WEB_INFO", the key onViewCreated reads.
     */
    public static DetailBrowserFragment getInstance(Bundle bundle) {
        DetailBrowserFragment detailBrowserFragment = new DetailBrowserFragment();
        detailBrowserFragment.setArguments(bundle);
        return detailBrowserFragment;
    }

    @Override
    public int getContentLayout() {
        return R.layout.mo_wtyvideo_second_browser_fragment_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This parse must run before initView, because initView chooses the layout from infoBean.
        infoBean = DataFactory.getInstanceByJson(NativeWebPageBean.class, getArguments().getString("WEB_INFO"));
        if (infoBean != null) {
            Url = infoBean.getWebURL();
            CookieUtil.setCookie(mContext, Url);
        }
        // initView creates webView, so it has to run before initWebView configures it.
        initView();
        initWebView();
    }

    private void initView() {
        linearLayout = rootView.findViewById(R.id.status_bar);
        swipe = rootView.findViewById(R.id.swipe);
        if (infoBean != null) {
            // The flags are strings, and only an exact "true" selects the pull-to-refresh layout.
            // Any other value puts the WebView in llinearLayout1 and hides and disables the swipe
            // container.
            if (infoBean.isIsSystemRefresh().equals("true")) {
                initSwipe();
            } else {
                LinearLayout linearLayout1 = rootView.findViewById(R.id.llinearLayout1);
                linearLayout1.setVisibility(View.VISIBLE);
                swipe.setVisibility(View.GONE);
                swipe.setEnabled(false);
                webView = new WebView4Scroll(getActivity(), swipe);
                webView.setScrollBarStyle(webView.SCROLLBARS_INSIDE_OVERLAY);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                webView.setLayoutParams(layoutParams);
                linearLayout1.addView(webView);
            }
            // Right-slide-back is turned off only when the flag is exactly "false".
            if(infoBean.isIsRightSlideBack().equals("false")){
                webView.isRightSlideBack(false);
            }

        } else {
            // With no page description, the pull-to-refresh layout is the default.
            initSwipe();
        }


    }

    /**
     * Puts the WebView in llinearLayout inside the swipe container and sets the spinner colours.
     * Pulling down reloads the current page.
     */
    private void initSwipe() {
        LinearLayout linearLayout1 = rootView.findViewById(R.id.llinearLayout);
        webView = new WebView4Scroll(getActivity(), swipe);
        webView.setScrollBarStyle(webView.SCROLLBARS_INSIDE_OVERLAY);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        linearLayout1.addView(webView);
        swipe.setColorSchemeResources(R.color.colorRed, R.color.colorUnBus, R.color.colorUnRun, R.color.black);

        //让刷新加载的图案显示
        swipe.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the swipe view's queue so it runs after the view is attached;
                // onPageFinished clears it.
                swipe.setRefreshing(true);
            }
        });
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloading ends in onPageFinished again, which stops the spinner.
                webView.reload();
            }
        });
    }

    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Only URLs that pass Tools.isValid are loaded in this view. Returning true in
                // both branches means the WebView never navigates by itself, so any other URL is
                // dropped.
                if (!TextUtils.isEmpty(url) && Tools.getInstance().isValid(url)) {
                    webView.loadUrl(url);
                    return true;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, final String s) {
                super.onPageFinished(webView, s);

                // This runs in both layouts; in the plain layout the swipe view is hidden, so
                // stopping it has no visible effect.
                swipe.post(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                });

                // Calls the page's webLoadCompletedKit function after every finished load,
                // including reloads and in-view navigations.
                webView.loadUrl("javascript:webLoadCompletedKit()");
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                // Only a failure of the exact start URL, with right-slide-back set to "true",
                // fires the shared back-key handler. A redirected or differently written URL does
                // not match.
                if (TextUtils.equals(s1, Url) && infoBean.isIsRightSlideBack().equals("true")) {
                    BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();
                }
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError rerror) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                if (request.isForMainFrame()) {
                    // Forwarding only main-frame errors means failed images or scripts never reach
                    // the back-key check.
                    onReceivedError(view,
                            rerror.getErrorCode(), rerror.getDescription().toString(),
                            request.getUrl().toString());
                }
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }

            //添加权限授权，在这里授权才会有效
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // PermissionRequest exists from API 21 on. There, all requested resources are
                // granted when the origin passes isValid, and the request is denied otherwise.
                // Below API 21 nothing is done.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (request.getOrigin() != null
                            && Tools.getInstance().isValid(request.getOrigin().toString())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }

            }
        });


        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The page reaches AndroidInterface as window.local and JsBridge1 as window.webConfig.
        webView.addJavascriptInterface(new AndroidInterface(), "local");
        webView.addJavascriptInterface(new JsBridge1(), "webConfig");
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        webSettings.setAllowFileAccess(false);    // 是否可访问本地文件，默认值 true
        //开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);//关键点
        // //设置display
        webSettings.setLoadWithOverviewMode(true);
        //设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        String ua = webSettings.getUserAgentString();
        // Adds a space, an app marker and the device model in square brackets to the default user
        // agent string.
        webSettings.setUserAgentString(ua + " " + "jalnorioAppAndroid" + " " + "[" + AppUtils.getSystemModel() + "]");
        // The cookie is set again just before the load, after the settings have been applied.
        CookieUtil.setCookie(mContext, Url);
        webView.loadUrl(Url);
    }

    /**
     * Builds a JSON object from audioSwitchBean with an empty imageURL and sends it to the player
     * page in AudioPlayerFragment's static WebView. The send is posted to the UI thread, because
     * WebView calls must run there and this method is called from a bridge thread. If no player
     * WebView exists, nothing is sent.
     */
    private void updataPlayer() {
        final JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("title", audioSwitchBean.getTitle());
            mJSONObject.put("imageURL", "");
            mJSONObject.put("resourceURL", audioSwitchBean.getResourceURL());
            mJSONObject.put("index", audioSwitchBean.getIndex());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (AudioPlayerFragment.mWebView != null)
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    // JSONObject.quote turns the JSON into an escaped string literal, so
                    // {"index":"2"} arrives as "{\"index\":\"2\"}" and the page function receives
                    // one string argument.
                    AudioPlayerFragment.mWebView.loadUrl("javascript:audioPlayerDetailUpdateKit(" + JSONObject.quote(mJSONObject.toString()) + ")");
                }
            });
    }

    /**
     * Reads the entry at index count minus one, the most recently added one, so the shared back
     * stack must have at least one entry when this runs. Only two entry names lead to an action;
     * any other name does nothing.
     */
    private void removeBox() {
        int i = BaseConstants.fragmentManager.getBackStackEntryCount() - 1;
        String entryName = BaseConstants.fragmentManager.getBackStackEntryAt(i).getName();
        if (TextUtils.equals("com.jalnorio.wtyvideoplayerkit.fragment.AudioPlayerFragment", entryName)) {
            Bundle bundle = new Bundle();
            Tools.getInstance().listener.onController(20003, bundle);
        } else if (TextUtils.equals("com.jalnorio.wtyvideoplayerkit.fragment.MediaAndWebFragment", entryName)) {
            if (BaseConstants.ThreeVideoIsShow) {
                Intent intent = new Intent();
                intent.putExtra("MODULE_METHOD", "showPlayerKit");
                intent.setAction("module_method_broadcast");
                // A broadcast with action "module_method_broadcast" asks for "showPlayerKit". It
                // is sent only while BaseConstants.ThreeVideoIsShow is set.
                mContext.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onDestroy() {

        // The null check covers a destroy that happens before the view was built. Child views are
        // removed before destroy releases the WebView.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
        // Runs after super.onDestroy, so it sees the back stack as it stands at that moment.
        removeBox();
    }

    /**
     * 封装keydown事件处理
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        boolean result = false;
        // When the page has history, the key goes to the event handler and its result is returned.
        // Otherwise the fragment closes through onBackPressed and the key is reported as handled.
        if (webView != null && webView.canGoBack()) {
            if (mIEventHandler == null) {
                mIEventHandler = EventHandlerImpll.getInstantce(webView);
            }
            result = mIEventHandler.onKeyDown(keyCode, event);
        } else {
            onBackPressed();
            return true;
        }
        return result;
    }

    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        return handleKeyEvent(keyCode, event);
    }

    public class JsBridge1 {

        @JavascriptInterface
        public void webCustomMadeKit(String json) {
            if (isFirst) {
                // Page JSON replaces the description taken from the arguments. Later calls are
                // ignored because isFirst is cleared below.
                infoBean = DataFactory.getInstanceByJson(NativeWebPageBean.class, json);
                infoBean.isIsSystemRefresh().equals("true");
                ThreadManager.postTaskToUIHandler(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the UI thread because bridge methods run off it.
                                // webStatusStyle true passes false to setStatusBarMode, and any
                                // other value passes true.
                                if (infoBean.isWebStatusStyle()) {
                                    StatusBarFontHelper.setStatusBarMode(BaseConstants.mainActivity, false);
                                } else {
                                    StatusBarFontHelper.setStatusBarMode(BaseConstants.mainActivity, true);
                                }
                            }
                        });
                isFirst = false;
            }

        }
    }

    /**
     * Every method packs a Bundle and passes it, with a state or a numeric code, to a listener
     * held by Tools.
     */
    public class AndroidInterface {
        @JavascriptInterface
        public void audioPlayerStartKit() {
            Bundle bundle = new Bundle();
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Playing, bundle);
        }

        @JavascriptInterface
        public void audioPlayerPauseKit() {
            Bundle bundle = new Bundle();
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Paused, bundle);
        }

        @JavascriptInterface
        public void openNativeWebPageKit(String json) {
            Bundle bundle = new Bundle();
            // Uses "WEB_INFO", the same key this fragment's own arguments use for its page
            // description.
            bundle.putString("WEB_INFO", json);
            Tools.getInstance().listener.onController(20001, bundle);
        }

        @JavascriptInterface
        public void downloadResources(String id) {
            ResDownloadManager instance = ResDownloadManager.getInstanceManager(mContext);
            instance.isDownloaded(id, "");
        }

        @JavascriptInterface
        public void goBackClick() {
            ThreadManager.postTaskToUIHandler(
                    new Runnable() {
                        @Override
                        public void run() {
                            // ScreenManager.pullScreen must run on the UI thread, so it is posted
                            // there.
                            ScreenManager.pullScreen();
                        }
                    });

        }

        @JavascriptInterface
        public void audioPlayerSwitchKit(String json) {
            // Empty JSON keeps the previous audioSwitchBean and dataBean values, so the last track
            // is switched to again.
            if (!TextUtils.isEmpty(json)) {
                audioSwitchBean = DataFactory.getInstanceByJson(AudioSwitchBean.class, json);
                dataBean.setTitle(audioSwitchBean.getTitle());
                dataBean.setResourceURL(audioSwitchBean.getResourceURL());
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("INFO", dataBean);
            // The index must be a decimal string: "3" becomes 3, and anything else throws
            // NumberFormatException.
            bundle.putInt("index", Integer.parseInt(audioSwitchBean.getIndex()));
            // Order: the music listener gets Preparing, the view callback gets Playing, and then
            // updataPlayer sends the track to the player page.
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Preparing, bundle);
            Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.Playing, bundle);
            updataPlayer();
        }

        @JavascriptInterface
        public void audioPlayerMinimizeKit(String json) {
            Bundle bundle = new Bundle();
            // Sends the last switched track, or an empty bean if no switch has happened yet.
            bundle.putSerializable("play_info", dataBean);
            Tools.getInstance().listener.onController(20002, bundle);
        }

        @JavascriptInterface
        public void audioPlayerMaximizeKit() {
            Bundle bundle = new Bundle();
            Tools.getInstance().listener.onController(20003, bundle);
        }

        @JavascriptInterface
        public void audioPlayerDestroyKit() {
            Bundle bundle = new Bundle();
            Tools.getInstance().listener.onController(20004, bundle);
        }

        @JavascriptInterface
        public void invokeAPICloud(String apiName) {
            Bundle bundle = new Bundle();
            bundle.putString("param", apiName);
            Tools.getInstance().listener.onController(20008, bundle);
        }

    }

}
