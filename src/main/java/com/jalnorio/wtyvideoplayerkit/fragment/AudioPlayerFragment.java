/*
 * Hosts an HTML audio player in a WebView and relays between the page's JavaScript and a native
 * music service reached through Tools.getInstance(). The page calls JsBridge methods, which update
 * the current item (index, dataBean, audioSwitchBean, mShouldPlaySection) and forward a player
 * state to Tools.getInstance().musicListener. The service reports back through changedState, which
 * pushes progress, duration and end events into page functions through javascript: URLs. A
 * learning record is written from mShouldPlaySection, using mCurrentPosition and mTotalTime,
 * before each seek or track change, at completion and in onDestroy. wb_url must be set, from the
 * arguments or through setAudioArguments with refreshData true, before onViewCreated runs
 * initWebView.
 */
package com.jalnorio.wtyvideoplayerkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.fragment.SwipeBackFragment;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.manager.statusbar.StatusBarFontHelper;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.wtymainframekit.utils.CookieUtil;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.baselib.widget.ShimmerLayout;
import com.jalnorio.webkit.baselib.widget.SwipeWebView;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.audioplayer.AudioPlayBean;
import com.jalnorio.wtyvideoplayerkit.audioplayer.AudioPlayService;
import com.jalnorio.wtyvideoplayerkit.audioplayer.MusicCallbackToView;
import com.jalnorio.wtyvideoplayerkit.audioplayer.OnMusicListener;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.model.ResDownloadBean;
import com.jalnorio.wtyvideoplayerkit.download.network.MCNetwork;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.MCAnalyzeBackBlock;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.MCServiceResult;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadService;
import com.jalnorio.wtyvideoplayerkit.fragment.model.AudioSwitchBean;
import com.jalnorio.wtyvideoplayerkit.fragment.model.NativeWebPageBean;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordUtils;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.wtyvideoplayerkit.utils.Tools;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioPlayerFragment extends SwipeBackFragment implements MusicCallbackToView {
    public final static String TAG = "com.jalnorio.wtyvideoplayerkit.fragment.AudioPlayerFragment";
    /**
     * Static, so every bridge method and callback reaches the current WebView through this field;
     * initView replaces it each time a view is created.
     */
    public static SwipeWebView mWebView;

    //audio
    private MCSectionModel mShouldPlaySection;
    private String courseId;
    /**
     * Latest duration from a Prepared event or from AudioPlayService when a page finishes; used as
     * a record's total time and to turn a slider fraction into a start time.
     */
    private long mTotalTime;
    /**
     * Latest position from UpdateSeekbar; becomes a record's end time and the base for
     * fast-forward and rewind start times.
     */
    private long mCurrentPosition;
    private Activity mContext;

    private String wb_url;

    private LinearLayout include_shimmer;
    private String resourceURL;
    /**
     * Position of the current item in playBean.getData(); nextPlay keeps it at or below size - 1
     * and previousPlay keeps it at or above 0.
     */
    private int index = 0;
    private ShimmerLayout mShimmer_layout;

    /**
     * Fragment-wide guard so a Completed event is acted on once; nextPlay clears it only after a
     * 2000 ms delay, while previousPlay and parseData clear it at once.
     */
    private boolean isPlayEnd = false;
    /**
     * Singleton slot; onDestroy clears it only when it still points at the instance being
     * destroyed.
     */
    private static AudioPlayerFragment fragment;
    private NativeWebPageBean infoBean;
    /**
     * Set by showErrorPage and cleared by onPageStarted and hideErrorPage; hideAllView removes the
     * error view only when it is false.
     */
    boolean mIsErrorPage;
    /**
     * When true, onViewCreated skips reading arguments, so wb_url and courseId must already have
     * come from setAudioArguments.
     */
    public boolean refreshData = false;
    /**
     * Last URL for which audioLoadingCompletedKit was sent, so the page gets that call once per
     * distinct URL rather than on every reload of the same one.
     */
    private String mUrl;
    /**
     * Starts non-null so the bridge and callbacks can read an item before any list has arrived.
     */
    private AudioPlayBean playBean = new AudioPlayBean();
    private AudioPlayBean.DataBean dataBean = new AudioPlayBean.DataBean();
    private AudioSwitchBean audioSwitchBean = new AudioSwitchBean();
    private View mErrorView;

    /**
     * Creates the instance lazily and returns the same one until onDestroy clears it; there is no
     * locking, so it is meant for the UI thread.
     */
    public static AudioPlayerFragment getInstance() {
        if (fragment == null) {
            fragment = new AudioPlayerFragment();
        }
        return fragment;
    }

    /**
     * 设置音频播放数据
     */
    public void setAudioPlayBean(AudioPlayBean playBean) {
        // A null bean is ignored. The item at playBean.getIndex() must exist in the data list, or
        // the get call throws. Clearing the prepared and end flags lets the next Prepared and
        // Completed events be acted on for this item.
        if (playBean != null) {
            this.playBean = playBean;
            index = playBean.getIndex();
            dataBean = playBean.getData().get(playBean.getIndex());
            dataBean.setPrepared(false);
            dataBean.setPlayEnd(false);
            isPlayEnd = false;
            resetDataBean(playBean.getIndex(), playBean.getData().get(playBean.getIndex()));
            setShouldPlayingSection(playBean.getData().get(playBean.getIndex()));
        }
    }

    /**
     * Copies the item into audioSwitchBean, which updataPlayer sends to the page; the index is
     * stored as a string, e.g. 2 becomes "2".
     */
    private void resetDataBean(int index, AudioPlayBean.DataBean bean) {
        audioSwitchBean.setIndex(String.valueOf(index));
        audioSwitchBean.setTitle(bean.getTitle());
        audioSwitchBean.setImageURL(bean.getImageURL());
        audioSwitchBean.setResourceURL(bean.getResourceURL());
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getActivity();

        // Registers this fragment with Tools so that player state reports from the service arrive
        // in changedState.
        Tools.getInstance().setMusicCallFragmentListener(this);

    }

    @Override
    public int getContentLayout() {
        return R.layout.mo_video_test_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a normal first creation the arguments must be present and carry "Play_info" and
        // "courseId"; the cookie is set for that URL before initWebView loads it.
        if (!refreshData) {
            Bundle bundle = getArguments();
            wb_url = bundle.getString("Play_info");
            CookieUtil.setCookie(getActivity(), wb_url);
            courseId = bundle.getString("courseId");
        }
        initView(view);
        initWebView();
        // Sends controller code 20003 on every view creation, the same code onHiddenChanged sends
        // when the fragment is shown again.
        Tools.getInstance().listener.onController(20003, new Bundle());
    }

    public void setAudioArguments(Bundle bundle) {
        wb_url = bundle.getString("Play_info");
        CookieUtil.setCookie(getActivity(), wb_url);
        courseId = bundle.getString("courseId");
    }

    private void initView(View view) {
        mWebView = view.findViewById(R.id.webview);
        mShimmer_layout = view.findViewById(R.id.shimmer_layout);
        include_shimmer = view.findViewById(R.id.inc_shimmer);
        // Turns off the WebView's right-swipe back gesture so horizontal drags stay inside the
        // player page.
        mWebView.isRightSlideBack(false);
    }

    private void initWebView() {
        // The two JavaScript objects are exposed to the page as "local" for player controls and
        // "webConfig" for page styling; the page calls these names directly.
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(initWebViewClient());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JsBridge(), "local");
        mWebView.addJavascriptInterface(new JsBridge1(), "webConfig");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAllowContentAccess(true);
        // File URLs are blocked while content-provider URLs stay allowed.
        settings.setAllowFileAccess(false);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // No cache is used, so every load of wb_url fetches the page again; the appended
        // user-agent marker carries the device model for the page to read.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String userAgent = settings.getUserAgentString();
        settings.setUserAgentString(userAgent + " jalnorioAppAndroid [" + AppUtils.getSystemModel() + "]");
        // wb_url must be set by this point, either from the arguments or from setAudioArguments.
        mWebView.loadUrl(wb_url);
    }

    /**
     * Builds a new section each call, so objects handed out earlier keep their values. An empty
     * course id or item id is stored as "". With a null dataBean the previous section, possibly
     * null, is returned unchanged.
     */
    public MCSectionModel setShouldPlayingSection(AudioPlayBean.DataBean dataBean) {
        MCSectionModel tempSection = new MCSectionModel();
        if (dataBean != null) {
            tempSection.setCourseId(TextUtils.isEmpty(courseId) ? "" : courseId);
            tempSection.setId(TextUtils.isEmpty(dataBean.getItemId()) ? "" : dataBean.getItemId());
            tempSection.setMediaUrl(dataBean.getResourceURL());
            tempSection.setName(dataBean.getTitle());
            mShouldPlaySection = tempSection;
        }
        return mShouldPlaySection;
    }


    @Override
    public void changedState(MusicCallbackToView.MusicPlayState state, Bundle bundle) {
        // Only UpdateSeekbar, Prepared and Completed are handled; any other state is ignored.
        switch (state) {
            case UpdateSeekbar:
                final String currentStatus = bundle.getString("status");
                final Long currentPosition = bundle.getLong("currentPosition");
                // The position is stored at once, while the page call is posted to the UI handler,
                // because WebView methods must run on the UI thread.
                mCurrentPosition = currentPosition;
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            TextUtils.equals(currentStatus, "playing");
                            // The position is passed as a quoted string, so 12345 produces
                            // audioPlayerCurrentProgressKit('12345').
                            mWebView.loadUrl("javascript:audioPlayerCurrentProgressKit('"
                                    +String.valueOf(currentPosition) +"')");
                        }
                    }
                });
                break;
            case Prepared:
                // Total time goes to the page on every Prepared event, but audioPlayerPrepareKit
                // goes only on the first one per item, since dataBean.prepared stays true until a
                // switch or a new list resets it.
                Long totalTime1 = bundle.getLong("duration");
                mTotalTime = totalTime1;
                mWebView.loadUrl("javascript:audioPlayerTotalTimeKit(" + totalTime1 + ")");
                if (!dataBean.isPrepared()) {
                    mWebView.loadUrl("javascript:audioPlayerPrepareKit(" + totalTime1 + ")");
                    dataBean.setPrepared(true);
                }
                break;
            case Completed:
                // Both the per-item flag and the fragment-wide flag must be false; the index
                // string from the bundle is inserted unquoted into the call, and the record for
                // the finished stretch is written right after.
                String index = bundle.getString("index");
                if (!dataBean.isPlayEnd() && !isPlayEnd) {
                    dataBean.setPlayEnd(true);
                    isPlayEnd = true;
                    mWebView.loadUrl("javascript:audioPlayerEndKit(" + index + ")");
                    addPreviousRecord();
                }
                break;
        }
    }

    /**
     * Announces the current item and index as Playing to the music listener, and mirrors the same
     * bundle to musicCallbackToView when one is registered.
     */
    private void startPlay() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("INFO", dataBean);
        bundle.putInt("index", index);
        Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Playing, bundle);
        if (Tools.getInstance().musicCallbackToView != null) {
            Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.Playing, bundle);
        }
    }

    /**
     * Advances only while a later item exists: with 3 items, index 1 becomes 2 and Next is sent,
     * but at index 2 nothing changes and no Next is sent. The section reset and the delayed flag
     * clear below run in both cases.
     */
    private void nextPlay() {
        if (playBean != null && playBean.getData() != null) {
            if (index < playBean.getData().size() - 1) {
                index = ++index;
                resourceURL = playBean.getData().get(index).getResourceURL();
                dataBean = playBean.getData().get(index);
                dataBean.setPrepared(false);
                resetDataBean(index, dataBean);
                Bundle bundle = new Bundle();
                bundle.putSerializable("INFO", dataBean);
                bundle.putInt("index", index);
                Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Next, bundle);
                if (Tools.getInstance().musicCallbackToView != null) {
                    Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.Playing, bundle);
                }
            }
        }
        if (mShouldPlaySection != null) {
            // Start time returns to 0 and the id and URL move to the current item, so the next
            // record covers the new item from its beginning.
            mShouldPlaySection.setStartTime(0); //需要重置开始时间
            mShouldPlaySection.setId(dataBean.getItemId());
            mShouldPlaySection.setMediaUrl(dataBean.getResourceURL());
        }
        // isPlayEnd stays as it was for 2000 ms, so a Completed event arriving in that window
        // while it is still true is dropped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isPlayEnd = false;
            }
        }, 2000);
    }

    /**
     * At index 0 the first item is replayed, and unlike nextPlay, Previous is always sent.
     * isPlayEnd is cleared immediately rather than after a delay.
     */
    private void previousPlay() {
        if (index != 0) {
            index = --index;
        }
        if (playBean != null) {
            resourceURL = playBean.getData().get(index).getResourceURL();
            dataBean = playBean.getData().get(index);
            dataBean.setPrepared(false);
            isPlayEnd = false;
            resetDataBean(index, dataBean);
        }
        if (mShouldPlaySection != null) {
            mShouldPlaySection.setStartTime(0); //需要重置开始时间
            mShouldPlaySection.setId(dataBean.getItemId());
            mShouldPlaySection.setMediaUrl(dataBean.getResourceURL());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("INFO", dataBean);
        bundle.putInt("index", index);
        Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Previous, bundle);

        if (Tools.getInstance().musicCallbackToView != null) {
            Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.Playing, bundle);
        }
    }

    /**
     * Sends the current item as Preparing; used right after a new list has been parsed from the
     * page.
     */
    private void praprePlay() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("INFO", dataBean);
        bundle.putInt("index", index);
        Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Preparing, bundle);
    }

    /**
     * The speed string from the page is forwarded without parsing.
     */
    private void changePlaySpeed(String speed) {
        Bundle bundle = new Bundle();
        bundle.putString("speed", speed);
        Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Speed, bundle);
    }

    /**
     * An empty string is ignored. A JSON string that does not parse leaves playBean null and the
     * other fields unchanged; nextPlay and previousPlay then skip their item updates because they
     * check playBean for null.
     */
    private void parseData(String audioPlayBean) {
        if (!TextUtils.isEmpty(audioPlayBean)) {// 数据不为空
            playBean = DataFactory.getInstanceByJson(AudioPlayBean.class, audioPlayBean);
            if (playBean != null) {
                index = playBean.getIndex();
                dataBean = playBean.getData().get(index);
                resourceURL = playBean.getData().get(index).getResourceURL();
                setShouldPlayingSection(playBean.getData().get(index));
                dataBean.setPrepared(false);
                dataBean.setPlayEnd(false);
                isPlayEnd = false;
                resetDataBean(index, dataBean);
            }
        }
    }


    /**
     * Closes the current stretch with the last known position and duration; the start time was set
     * earlier by a seek handler or a track switch. Every seek and switch calls this first, so each
     * record spans one continuous stretch of playback.
     */
    public void addPreviousRecord() {
        if (mShouldPlaySection != null) {
            mShouldPlaySection.setEndTime(mCurrentPosition);
            mShouldPlaySection.setTotalTime(mTotalTime);
            LearnRecordManager.addLearnRecord(mContext, mShouldPlaySection);
        }
    }

    /**
     * Writes the switch data onto the current dataBean object and returns that same object, with
     * both flags cleared so the next Prepared and Completed events count.
     */
    private AudioPlayBean.DataBean setPlayBean(AudioSwitchBean bean) {
        if (bean != null) {
            dataBean.setResourceURL(bean.getResourceURL());
            dataBean.setTitle(bean.getTitle());
            dataBean.setImageURL(bean.getImageURL());
            dataBean.setItemId(bean.getItemID());
            dataBean.setPlayEnd(false);
            dataBean.setPrepared(false);
        }
        return dataBean;
    }

    /**
     * imageURL is always sent empty. The whole object is quoted as a JavaScript string literal, so
     * the page receives text such as "{\"title\":\"A\",\"index\":\"2\"}" rather than an object. If
     * a put fails, the partly filled object is still sent.
     */
    private void updataPlayer() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", audioSwitchBean.getTitle());
            jsonObject.put("imageURL", "");
            jsonObject.put("resourceURL", audioSwitchBean.getResourceURL());
            jsonObject.put("index", audioSwitchBean.getIndex());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mWebView != null) {
            mWebView.evaluateJavascript("audioPlayerDetailUpdateKit(" + JSONObject.quote(jsonObject.toString()) + ")", null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mWebView != null) {
            CookieUtil.setCookie(getActivity(), wb_url);
            mWebView.loadUrl(wb_url);
        }
        if (BaseTools.getInstance().keyBackEventHandler != null) {
            BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();
        }
        if (hidden) {
            //隐藏
            BaseConstants.audioFragmentIsHidden = true;
            // The hidden flag is kept in step in both BaseConstants and VideoConfig.
            VideoConfig.audioFragmentIsHidden = true;
            //最小化
            Tools.getInstance().listener.onController(20002, new Bundle());
        } else {
            //显示
            if (mWebView != null) {
                // Total time is sent right away; the reload started above sends it again from
                // onPageFinished.
                mWebView.loadUrl("javascript:audioPlayerTotalTimeKit(" + mTotalTime + ")");
            }
            BaseConstants.audioFragmentIsHidden = false;
            VideoConfig.audioFragmentIsHidden = false;
            //恢复屏幕上方
            Tools.getInstance().listener.onController(20003, new Bundle());
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // If the fragment was never hidden, sends the same code and sets the same flag that
        // onHiddenChanged(true) would.
        if (!BaseConstants.audioFragmentIsHidden) {
            Tools.getInstance().listener.onController(20002, new Bundle());
            BaseConstants.audioFragmentIsHidden = true;
        }

        // Reads the name of the top back-stack entry, so the back stack must hold at least one
        // entry here. When ThreeVideoIsShow is set and that entry is MediaAndWebFragment, a
        // "showPlayerKit" broadcast is sent.
        String tempFragmentTag = BaseConstants.fragmentManager.getBackStackEntryAt(BaseConstants.fragmentManager.getBackStackEntryCount() - 1).getName();
        if (BaseConstants.ThreeVideoIsShow && TextUtils.equals("com.jalnorio.wtyvideoplayerkit.fragment.MediaAndWebFragment", tempFragmentTag)) {
            // 存在三分屏，显示小播放
            Intent intent = new Intent();
            intent.putExtra("MODULE_METHOD", "showPlayerKit");
            intent.setAction("module_method_broadcast");
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Playback is stopped before the WebView is destroyed. The last stretch is then recorded,
        // and the stored records are committed for VideoConfig.loginId and the section's course id
        // before super.onDestroy runs.
        Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Stop, new Bundle());
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (fragment == this) {
            fragment = null;
        }
        addPreviousRecord();
        if (mShouldPlaySection != null) {
            LearnRecordUtils.getInstance(mContext).commitLearnRecords(VideoConfig.loginId, mShouldPlaySection.getCourseId());
        }
        super.onDestroy();
        LogUtil.w(TAG, "onDestroy");
    }

    private WebViewClient initWebViewClient() {
        WebViewClient mWebViewClient = new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clearing the flag on each new load lets a successful retry remove the error view
                // in onPageFinished through hideAllView.
                mIsErrorPage = false;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A freshly loaded page knows nothing of the player, so it is sent the duration,
                // the loading-completed call for a new URL, the button state (1 while playing, 0
                // otherwise) and the current item details.
                mTotalTime = AudioPlayService.getPlayDuration();
                mWebView.loadUrl("javascript:audioPlayerTotalTimeKit(" + mTotalTime + ")");
                if (!TextUtils.equals(mUrl, url)) {
                    mWebView.loadUrl("javascript:audioLoadingCompletedKit()");
                    mUrl = url;
                }
                if (AudioPlayService.getPlayStatus()) {
                    mWebView.loadUrl("javascript:audioPlayerBtnStatusKit(1)");
                } else {
                    mWebView.loadUrl("javascript:audioPlayerBtnStatusKit(0)");
                }
                hideAllView();
                updataPlayer();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                showErrorPage();
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures show the error page; failed subresources are ignored.
                // The call passes the error on to the older overload.
                if (request.isForMainFrame()) {
                    onReceivedError(webView, error.getErrorCode(),
                            error.getDescription().toString(), request.getUrl().toString());
                }
            }
        };
        return mWebViewClient;
    }

    public void hideAllView() {
        mShimmer_layout.setVisibility(View.GONE);
        include_shimmer.setVisibility(View.GONE);
        if (!mIsErrorPage) {
            hideErrorPage();
        }
    }

    public void showShimmerLayout() {
        include_shimmer.setVisibility(View.VISIBLE);
        mShimmer_layout.setVisibility(View.VISIBLE);
    }

    protected void showErrorPage() {
        // The error layout is rebuilt first. Children are removed from index 0 until one remains,
        // and the error view is inserted in front of it, filling the parent.
        LinearLayout webParentView = (LinearLayout) mWebView.getParent();
        haveNetWork();
        if (webParentView != null) {
            while (webParentView.getChildCount() > 1) {
                webParentView.removeViewAt(0);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            webParentView.addView(mErrorView, 0, layoutParams);
            mIsErrorPage = true;
        }
    }

    protected void hideErrorPage() {
        // Removes the same leading children, leaving only the last child of the parent.
        LinearLayout webParentView = (LinearLayout) mWebView.getParent();
        if (webParentView != null) {
            while (webParentView.getChildCount() > 1) {
                webParentView.removeViewAt(0);
            }
            mIsErrorPage = false;
        }
    }

    public void showNotnet() {
        // Inflates the no-network layout only when mErrorView is null. haveNetWork nulls it first,
        // so the layout is chosen anew on each error. Retry reloads the WebView.
        if (mErrorView == null) {
            mErrorView = View.inflate(getActivity(), R.layout.mo_wtybaselibkit_notnet_layout, null);
            TextView tv_notnet = mErrorView.findViewById(R.id.notnet_restart);
            tv_notnet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebView.reload();
                }
            });
            // setOnClickListener marks the view clickable, so taps on the error view are consumed
            // rather than reaching the views behind it.
            mErrorView.setOnClickListener(null);
        }
    }

    public void showError() {
        if (mErrorView == null) {
            // Same as showNotnet but with the general error layout; retry reloads the WebView.
            mErrorView = View.inflate(getActivity(), R.layout.mo_wtybaselibkit_error_layout, null);
            TextView tv_error = mErrorView.findViewById(R.id.error_restart);
            tv_error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebView.reload();
                }
            });
            mErrorView.setOnClickListener(null);
        }
    }

    /**
     * Picks the no-network layout when MCNetwork reports no connection, otherwise the general
     * error layout.
     */
    public void haveNetWork() {
        mErrorView = null;
        if (!MCNetwork.checkedNetwork(getActivity())) {
            showNotnet();
        } else {
            showError();
        }
    }

    /**
     * Methods called by the page through window.local. Android runs these on a WebView background
     * thread, which is why WebView and screen work inside them is posted to the UI handler.
     */
    public class JsBridge {

        @JavascriptInterface
        public void audioPlayerStartKit() {
            // html加载完毕，开始播放
            startPlay();
        }

        @JavascriptInterface
        public void audioPlayerPauseKit() {
            // html播放，暂停button点击
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Paused, new Bundle());
        }

        @JavascriptInterface
        public void audioPlayerLoopKit(String circularStatus) {
            //html单曲循环button点击
        }

        /**
         * The current stretch is recorded before switching, so the earlier item's record is not
         * overwritten with the new item's id.
         */
        @JavascriptInterface
        public void audioPlayerLastKit() {
            //html上一首按钮点击
            addPreviousRecord();
            previousPlay();
        }

        @JavascriptInterface
        public void audioPlayerNextKit() {
            //html下一首按钮点击
            addPreviousRecord();
            nextPlay();
        }

        /**
         * An empty string keeps the earlier audioSwitchBean. Otherwise a fresh item is built,
         * keeping course id and autoplay from the previous one, and setPlayBean fills in the rest.
         * In both cases the index must parse as an integer or a NumberFormatException is thrown.
         */
        @JavascriptInterface
        public void audioPlayerSwitchKit(String audioSwitch) {

            if (!TextUtils.isEmpty(audioSwitch)) {// 数据不为空
                audioSwitchBean = DataFactory.getInstanceByJson(AudioSwitchBean.class,audioSwitch);
                AudioPlayBean.DataBean current = dataBean;
                dataBean = new AudioPlayBean.DataBean();
                dataBean.setCourseID(current.getCourseID());
                dataBean.setAutoplay(current.isAutoplay());
                dataBean.setTitle(audioSwitchBean.getTitle());
                dataBean.setResourceURL(audioSwitchBean.getResourceURL());
                index = Integer.parseInt(audioSwitchBean.getIndex());
                dataBean = setPlayBean(audioSwitchBean);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("INFO", dataBean);
            bundle.putInt("index", Integer.parseInt(audioSwitchBean.getIndex()));
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Preparing, bundle);
            // The page details are updated on the UI thread after Preparing has been sent.
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    updataPlayer();
                }
            });
        }

        @JavascriptInterface
        public void audioPlayerFastKit(String second) {
            dataBean.setPlayEnd(false);
            addPreviousRecord();
            // New start time is the last position plus the page's amount, e.g. position 30 and
            // "15" give 45; mShouldPlaySection must already exist.
            mShouldPlaySection.setStartTime(mCurrentPosition + Long.parseLong(second));
            Bundle bundle = new Bundle();
            bundle.putString("time", second);
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Forward, bundle);
        }

        @JavascriptInterface
        public void audioPlayerRecedeKit(String second) {
            dataBean.setPlayEnd(false);
            addPreviousRecord();
            // Clamped at zero: position 40 and "15" give 25, position 10 and "15" give 0.
            if (mCurrentPosition > Long.parseLong(second)) {
                mShouldPlaySection.setStartTime(mCurrentPosition - Long.parseLong(second));
            } else {
                mShouldPlaySection.setStartTime(0);
            }
            Bundle bundle = new Bundle();
            bundle.putString("time", second);
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Rewind, bundle);
        }

        @JavascriptInterface
        public void audioPlayerDoubleSpeedKit(String speed) {
            changePlaySpeed(speed);
        }

        @JavascriptInterface
        public void audioPlayerDragSliderKit(String seekbarPercent) {
            dataBean.setPlayEnd(false);
            addPreviousRecord();
            // The value is multiplied directly by the total, so "0.25" with mTotalTime 200000
            // gives a start time of 50000.
            mShouldPlaySection.setStartTime((long) (Float.parseFloat(seekbarPercent) * mTotalTime));
            Bundle bundle = new Bundle();
            bundle.putString("progress", seekbarPercent);
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Seekbar, bundle);
        }

        @JavascriptInterface
        public void audioPlayerListKit(String audioPlayBean) {
            // Replaces the whole play list and current item, then announces the item as Preparing.
            parseData(audioPlayBean);
            praprePlay();
        }

        @JavascriptInterface
        public void audioPlayerMinimizeKit(String audioConfig) {
            //音频播放器最小化的按钮
            Bundle bundle = new Bundle();
            // Passes the current item and the page's raw config string along with controller code
            // 20002.
            bundle.putSerializable("play_info", dataBean);
            bundle.putString("play_config", audioConfig);
            Tools.getInstance().listener.onController(20002, bundle);
        }

        @JavascriptInterface
        public void audioPlayerMaximizeKit() {
            //最大化
            Tools.getInstance().listener.onController(20003, new Bundle());
        }

        @JavascriptInterface
        public void audioPlayerDestroyKit(String status) {
            // Status "0" sends 20004; any other value, including null, sends 20003.
            if (TextUtils.equals("0", status)) {
                Tools.getInstance().listener.onController(20004, new Bundle());
            } else {
                Tools.getInstance().listener.onController(20003, new Bundle());
            }
        }

        @JavascriptInterface
        public void openNativeWebPageKit(String jsonInfo) {
            Bundle bundle = new Bundle();
            bundle.putString("WEB_INFO", jsonInfo);
            // Pushes a browser screen with the page's raw JSON under "WEB_INFO".
            ScreenManager.pushScreen(DetailBrowserFragment.class, bundle);
        }

        @JavascriptInterface
        public void downloadResources(String bean) {
            // Queues the resource only when it is not already queued; the analysis callback does
            // nothing.
            if (!ResDownloadManager.getInstanceManager(getActivity()).isInDownloadQueue(bean)) {
                ResDownloadService downloadService = new ResDownloadService();
                downloadService.addCheckToDownloadQueue(bean, new MCAnalyzeBackBlock() {
                    @Override
                    public void OnAnalyzeBackBlock(MCServiceResult result, List resultArray) {
                    }
                }, getActivity());
            }
            // Status is looked up by the parsed resource URL right after queueing and sent to the
            // page as a quoted string on the UI thread; an unparsable bean skips the status reply.
            ResDownloadBean resDownloadBean=DataFactory.getInstanceByJson(ResDownloadBean.class,bean);
            if (resDownloadBean!=null){
                final String downloadStuta = ResDownloadManager.getInstanceManager(getActivity()).getDownloadStuta(resDownloadBean.getResourceURL());
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.evaluateJavascript("updatedDownloadStatuClick(" + JSONObject.quote(downloadStuta) + ")", null);
                    }
                });
            }


        }

        @JavascriptInterface
        public void goBackClick() {
            // Popping the screen is posted to the UI thread, since bridge calls arrive off it.
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    ScreenManager.pullScreen();
                }
            });
        }

        @JavascriptInterface
        public void invokeAPICloud(String dataBean) {
            // The raw string goes to the controller unchanged under "param" with code 20008.
            Bundle bundle = new Bundle();
            bundle.putString("param", dataBean);
            Tools.getInstance().listener.onController(20008, bundle);
        }
    }


    /**
     * Makes sure the status-bar style from the page is applied only once per fragment instance.
     */
    boolean isFirst = true;

    /**
     * Exposed to the page as window.webConfig.
     */
    public class JsBridge1 {
        @JavascriptInterface
        public void webCustomMadeKit(String apipostdata) {
            // Parsed on the bridge thread and read inside the posted runnable. isWebStatusStyle
            // true sets status-bar mode false, and false sets it true.
            infoBean = DataFactory.getInstanceByJson(NativeWebPageBean.class, apipostdata);

            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    if (isFirst) {

                        //第一次进入网页时设置web状态栏风格
                        if (infoBean.isWebStatusStyle()) {
                            StatusBarFontHelper.setStatusBarMode(getActivity(), false);
                        } else {
                            StatusBarFontHelper.setStatusBarMode(getActivity(), true);
                        }
                        isFirst = false;
                    }
                }
            });
        }
    }
}
