/*
 * Hosts a course web page in a swipeable WebView and overlays a native video player at the
 * position and size the page requests. The page drives playback through the "local" and
 * "webConfig" JavaScript interfaces, and the fragment reports back by loading javascript: URLs
 * such as videoPlayerPrepareKit, videoPlayerTimerKit and saveBreakPointKit. A section JSON from
 * the page goes through formartData (playInfo, play_URL, geometry), then setShouldPlayingSection
 * (mShouldPlaySection) and startTaskRecord (periodic record commits), and then a REFRESH message
 * to preparePlay, which checks the network before play. The lifecycle methods register and
 * unregister the connectivity receiver, commit learning records and learn time, save the playback
 * breakpoint and cancel the timers.
 */
package com.jalnorio.wtyvideoplayerkit.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.fragment.BackBaseFragment;
import com.jalnorio.webkit.baselib.i.FragmentKeyDown;
import com.jalnorio.webkit.baselib.i.IEventHandler;
import com.jalnorio.webkit.baselib.impl.EventHandlerImpll;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.manager.statusbar.StatusBarFontHelper;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.baselib.widget.ShimmerLayout;
import com.jalnorio.webkit.baselib.widget.SwipeWebView;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.activity.MediaOfflineActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.download.network.MCNetwork;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.wtyvideoplayerkit.fragment.model.NativeWebPageBean;
import com.jalnorio.wtyvideoplayerkit.learntime.DBManager;
import com.jalnorio.wtyvideoplayerkit.learntime.model.LearnTimeModel;
import com.jalnorio.wtyvideoplayerkit.maneger.DialogManager;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.BreakPiontModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.MediaPlayerModel;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.utils.CookieUtil;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.wtyvideoplayerkit.utils.HttpBitMap;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.zaldevo.uikit.resolution.MCResolution;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.wtyvideoplayerkit.utils.Tools;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with the embedded player as both its full-screen callback and its fix-button callback
 * each time the page initialises the player.
 */
public class MediaAndWebFragment extends BackBaseFragment implements FragmentKeyDown, JalnorioVideoView.FullScreenCallBack, View.OnClickListener, JalnorioVideoView.FixBtnCallBack {
    private View mErrorView;
    private String wb_url;
    private SwipeWebView mWebView;
    private JalnorioVideoView mVideoFragment;
    /**
     * Cleared in onPageStarted and set in showErrorPage; hideAllView reads it when the page
     * finishes, so an error view shown for a failed load stays in place.
     */
    boolean mIsErrorPage;
    /**
     * Created lazily in handleKeyEvent, and only once the web view has history to go back through.
     */
    private IEventHandler mIEventHandler;
    /**
     * The skeleton placeholder pair: shown when the view is created and hidden by hideAllView once
     * the page finishes loading.
     */
    private ShimmerLayout mShimmer_layout;
    private LinearLayout include_shimmer;
    /**
     * Geometry of the page's player div, kept as the raw strings from the section JSON;
     * setVerticalScreen parses them as dp values, and each one keeps its last non-null value.
     */
    private String mTopParam;
    private String mLeftParam;
    private String mWidthParam;
    private String mHeightParam;
    // 关联播放器所需
    private String play_URL = "";
    private FrameLayout mPlayerLayout;
    /**
     * Set in onActivityCreated; receiver registration, broadcasts, dialogs and network checks all
     * use it, so they need the fragment attached.
     */
    private Activity mContext;
    /**
     * Parsed from the first webCustomMadeKit call only (see isFirst).
     */
    private NativeWebPageBean infoBean;
    private long OtherAppBackTime = 0;
    /**
     * Drive the one-second position ticker started in updateSeekbar.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * A new receiver is registered in every onResume and unregistered and nulled in onPause, so
     * each registration has a matching removal.
     */
    private NetWorkBroadCastReceiver mReceiver;
    /**
     * Message codes for handler: REFRESH leads to preparePlay, COMMITRECORD to a learning-record
     * commit.
     */
    private int REFRESH = 0;
    private int COMMITRECORD = 1;
    /**
     * Static, so every instance of this fragment shares it. Holds the last known player position
     * in milliseconds; a nonzero value makes the overlay click and the network receiver resume
     * with start(position) instead of calling play() again.
     */
    private static int currentPosition;
    /**
     * Overlay shown when playback would use a non-Wi-Fi connection; tapping it accepts and starts
     * playback.
     */
    public RelativeLayout mRl_notWifiStatu;
    /**
     * Set only by tapping the non-Wi-Fi overlay and never cleared in this class, so after one tap
     * preparePlay plays on mobile data without asking again.
     */
    private boolean userIsClick = false;
    /**
     * True after videoPlayerDestroyKit detaches the player view; the next initialisation adds the
     * view back and clears it.
     */
    private boolean isRemovePlayer;
    /**
     * Gates saveVideoBreakPoint. It is set for sections whose title is not 宣传视频 and on node
     * switches, and cleared when the page moves to a non-video resource.
     */
    private boolean isVideoPlay;
    private boolean isPause;
    private MediaPlayerModel playInfo;
    /**
     * Course id from the fragment arguments; the learn-time code falls back to it when no section
     * has been parsed.
     */
    private String courseId;
    // 定时提交学习记录
    private TimerTask taskRecord;
    private Timer timerRecord;

    /**
     * The bundle is expected to carry "Play_info" (the page URL) and "courseID", which
     * onViewCreated reads.
     */
    public static MediaAndWebFragment getInstance(Bundle b){
        MediaAndWebFragment fragment = new MediaAndWebFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public int getContentLayout(){
        return R.layout.mo_wtyvideoplayerkit_composite_activity_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view,savedInstanceState);
        Bundle bundle = getArguments();
        wb_url = bundle.getString("Play_info");
        courseId = bundle.getString("courseID");
        CookieUtil.setCookie(getActivity(),wb_url);
        initView(view);
        showShimmerLayout();//设置骨架屏显示
        initWebView();
    }

    /**
     * The non-Wi-Fi overlay starts hidden; preparePlay or the connectivity receiver shows it.
     */
    private void initView(View root) {
        mWebView = root.findViewById(R.id.webview);
        mPlayerLayout = root.findViewById(R.id.player_layout);
        mRl_notWifiStatu = root.findViewById(R.id.rl_notWifiStatu);

        mShimmer_layout = root.findViewById(R.id.shimmer_layout);
        include_shimmer = root.findViewById(R.id.inc_shimmer);

        mRl_notWifiStatu.setOnClickListener(this);
        mRl_notWifiStatu.setVisibility(View.GONE);
    }

    private void initWebView(){
        //网页左滑右滑返回
        mWebView.isRightSlideBack(true);

        //设置监听
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                mIsErrorPage = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Publishes this web view through the BaseTools singleton, then calls the page's
                // videoLoadCompletedKit hook so the page knows the bridges are ready before the
                // placeholders are removed.
                super.onPageFinished(view, url);
                BaseTools.getInstance().mWebView = MediaAndWebFragment.this.mWebView;
                mWebView.loadUrl("javascript:videoLoadCompletedKit()");
                hideAllView();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showErrorPage();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // 只处理主页面的错误，转交旧版回调
                if (request.isForMainFrame()) {
                    onReceivedError(view,
                            error.getErrorCode(), error.getDescription().toString(),
                            request.getUrl().toString());
                }
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient());
        // 配置WebSettings
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be enabled for the two bridge objects below to be reachable from the
        // page. Their @JavascriptInterface methods are called on a WebView background thread,
        // which is why the bridges post view work through ThreadManager.postTaskToUIHandler.
        settings.setJavaScriptEnabled(true);
        // 添加JS接口
        mWebView.addJavascriptInterface(new JsBridge(), "local");
        mWebView.addJavascriptInterface(new JsBridge1(), "webConfig");
        // 设置window.open()弹窗
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置是否支持缩放
        settings.setSupportZoom(true);
        // 设置文本缩放字体
        settings.setTextZoom(100);
        // 设置是否允许从Content URL访问内容提供者的内容
        settings.setAllowContentAccess(true);
        // 禁止加载来自文件系统(file://)的文件
        settings.setAllowFileAccess(false);
        // 设置是否开启数据库存储API权限
        settings.setDatabaseEnabled(false);
        // 启用DOM本地存储API
        settings.setDomStorageEnabled(true);
        // 关闭应用程序缓存
        settings.setAppCacheEnabled(false);
        // 不保存密码
        settings.setSavePassword(false);
        // 不保存表单数据
        settings.setSaveFormData(false);
        // 设置网页自适应
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 在UA中添加终端型号
        // 此处为在UA中添加 whaty标识
        String userAgentString = settings.getUserAgentString();
        // The page can detect the app from the appended marker; a default agent string becomes
        // "<default UA> jalnorioAppAndroid [<device model>]".
        settings.setUserAgentString(userAgentString + " jalnorioAppAndroid [" + AppUtils.getSystemModel() + "]");
        // Loaded after every setting above is in place, so they apply to the first page.
        mWebView.loadUrl(wb_url);//加载地址
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_notWifiStatu) {
            userIsClick = true;
            mRl_notWifiStatu.setVisibility(View.GONE);
            currentPosition = mVideoFragment.getCurrentPosition();
            if (currentPosition != 0){
                mVideoFragment.start(currentPosition);
            } else {
                play();
            }
        }
    }
    /**
     * Section currently assigned to the player, built by setShouldPlayingSection; breakpoint JSON
     * and the resume seek time are taken from it.
     */
    private MCSectionModel mShouldPlaySection;
    // ---------------记录保存相关逻辑---------------
    private String breakModel_VideoToJson(MCSectionModel mCSectionModel) {
        String result = null;
        if (mCSectionModel != null && mVideoFragment != null) {
            BreakPiontModel model = new BreakPiontModel();
            model.setCourseId(mCSectionModel.getCourseId() == null ? "" : mCSectionModel.getCourseId());
            model.setItemId(mCSectionModel.getId() == null ? "" : mCSectionModel.getId());
            model.setLoginId(VideoConfig.loginId);
            model.setTime(mVideoFragment.getCurrentPosition() / 1000 + "");

            result = DataFactory.objToJson(model);
        }
        return result;
    }
    /**
     * Same record as the video breakpoint but without a time and with the caller's item id, used
     * for resources that have no playback position.
     */
    private String breakModel_OtherToJson(MCSectionModel mCSectionModel,String itemId){
        String result = null;
        if (mCSectionModel != null) {
            BreakPiontModel breakPiontModel = new BreakPiontModel();
            breakPiontModel.setCourseId(mCSectionModel.getCourseId() == null ? "" : mCSectionModel.getCourseId());
            breakPiontModel.setItemId(itemId);
            breakPiontModel.setLoginId(VideoConfig.loginId);
            result = DataFactory.objToJson(breakPiontModel);
        }
        return result;
    }

    /**
     * 视频数据做保存
     */
    public void saveVideoBreakPoint() {
        saveVideoBreakPoint(mShouldPlaySection);
    }

    /**
     * Nothing is sent unless isVideoPlay is set; the JSON is placed inside a single-quoted
     * JavaScript string argument of the page's saveBreakPointKit.
     */
    public void saveVideoBreakPoint(MCSectionModel section) {
        if (isVideoPlay) {
            mWebView.loadUrl("javascript:saveBreakPointKit('"+breakModel_VideoToJson(section)+"')");
        }
    }
    /**
     * 其他类型资源的断点保存
     */
    public void saveOtherBreakPoint(String section_info) {
        NativeWebPageBean data = DataFactory.getInstanceByJson(NativeWebPageBean.class, section_info);
        if(!TextUtils.isEmpty(data.getItemId())){
            mWebView.loadUrl("javascript:saveBreakPointKit('"+breakModel_OtherToJson(mShouldPlaySection,data.getItemId())+"')");
        }
        isVideoPlay = false;
    }
    @Override
    public void clickBack() {
        ScreenManager.pullScreen();
    }

    /**
     * js调用java定义的接口
     * TODO 这里注意，方法变量一定要是final的
     *
     */
    public class JsBridge {
        /**
         * 视频播放初始化
         */
        @JavascriptInterface
        public void videoPlayerInitializationKit(final String section_info) {
            BaseConstants.ThreeVideoIsShow = false;
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    // the layout's player: a second one in the Activity would repeat its fragments' ids
                    if (mVideoFragment == null) {
                        mVideoFragment = mPlayerLayout.findViewById(R.id.video_fragment);
                    }
                    // Autoplay is off, so playback starts only through preparePlay and play after
                    // the network check.
                    mVideoFragment.initWithActivity(getActivity());
                    mVideoFragment.setAutoPlay(false);
                    mVideoFragment.setFullScreenCallBack(MediaAndWebFragment.this);
                    mVideoFragment.setFixBtnCallBack(MediaAndWebFragment.this);
                    mPlayerLayout.setVisibility(View.VISIBLE);
                    // Keeps the non-Wi-Fi overlay above the player view that has just been made
                    // visible.
                    mRl_notWifiStatu.bringToFront();
                    // Puts back the view removed by videoPlayerDestroyKit; the same player
                    // instance is reused rather than created again.
                    if (isRemovePlayer) {
                        mPlayerLayout.addView(mVideoFragment);
                        isRemovePlayer = false;
                    }
                }
            });
            formartData(section_info);
            setShouldPlayingSection(playInfo);
            startTaskRecord();
            // 播放
            Message msg = handler.obtainMessage();
            msg.what = REFRESH;
            handler.sendMessage(msg);
        }
        @JavascriptInterface
        public void videoPlayerDestroyKit() {
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    mVideoFragment.stop();
                    mPlayerLayout.removeView(mVideoFragment);
                    mPlayerLayout.setVisibility(View.GONE);
                    isRemovePlayer = true;
                }
            });

        }
        /**
         * Null-guarded because the page may call these before any initialisation has bound the
         * player.
         */
        @JavascriptInterface
        public void videoPlayerStartKit() {
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    if (mVideoFragment!=null)
                        mVideoFragment.startPlay();
                }
            });
        }
        @JavascriptInterface
        public void videoPlayerPauseKit() {
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    if (mVideoFragment!=null)
                        mVideoFragment.pause();
                }
            });
        }
        @JavascriptInterface
        public void getHtmlToken(String unionAccount) {
            SharedPreferencesUtil.saveStringData(mContext,"LOGINTOKEN",unionAccount);
        }
        @JavascriptInterface
        public void openSwitchNodeKit(final String section_info) {
            BaseConstants.ThreeVideoIsShow = false;
            isVideoPlay = true;
            final MCSectionModel lastSection = mShouldPlaySection;
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    saveVideoBreakPoint(lastSection);
                }
            });
            LogUtil.i("=============section_info==========",section_info);
            formartData(section_info);
            mVideoFragment.commitLearnRecords();
            setShouldPlayingSection(playInfo);
            startTaskRecord();
            // 播放
            Message msg = handler.obtainMessage();
            msg.what = REFRESH;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void openNativeWebPageKit(final String section) {
                if (timerRecord != null) {
                    timerRecord.cancel();
                    timerRecord = null;
                }
                if (taskRecord != null) {
                    taskRecord.cancel();
                }
            LogUtil.i("=============section_info==========",section);
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    saveVideoBreakPoint();
                    isVideoPlay = false;
                    saveOtherBreakPoint(section);
                }
            });
            Bundle b=new Bundle();
            b.putString("WEB_INFO",section);
            Tools.getInstance().listener.onController(20001,b);
            // Broadcast on module_method_broadcast; this fragment's own receiver acts only on
            // "pause" and "start".
            sendModuleKit("hidePlayerKit");
        }

        @JavascriptInterface
        public void openAudioPlayerKit(String audioPlayerData){
            sendModuleKit("hidePlayerKit");
            String audioURL =  "";
            String itemId = "";
            String courseId = "";
            try {
                JSONObject jsonObject =  new JSONObject(audioPlayerData);
                audioURL =  jsonObject.optString("audioURL");
                courseId =  jsonObject.optString("courseID");
                itemId =  jsonObject.optString("itemId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String finalItemId = itemId;
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    saveVideoBreakPoint();
                    isVideoPlay = false;
                    mWebView.loadUrl("javascript:saveBreakPointKit('"+breakModel_OtherToJson(mShouldPlaySection,finalItemId)+"')");
                }
            });
            final Bundle b=new Bundle();
            b.putString("courseId",courseId);
            b.putString("url",audioURL);

            Tools.getInstance().listener.onController(20005,b);
        }
        // --------------------ALERT提示框--------------------
        @JavascriptInterface
        public void showWorkBoxKit(String homeWorkTitle) {
            // The dialog manager receives the player as well as the context.
            DialogManager.getInstance1(mContext,mVideoFragment).showHomeworkDialog(homeWorkTitle);
        }
        @JavascriptInterface
        public void goBackClick() {
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    ScreenManager.pullScreen();
                }
            });
        }
        /**
         * 第三方框架的使用
         */
        @JavascriptInterface
        public void openThreeVideoKit(String info) {
            Bundle b = new Bundle();
            b.putString("param",info);
            Tools.getInstance().listener.onController(20007,b);
        }
        @JavascriptInterface
        public void openLiveKit(String info){
            Bundle b=new Bundle();
            b.putString("param",info);
            Tools.getInstance().listener.onController(20011,b);
        }

        @JavascriptInterface
        public void openLiveWatch(String info){
            Bundle b=new Bundle();
            b.putString("param",info);
            Tools.getInstance().listener.onController(20012,b);
        }

        /**
         * 下载音视频资源
         * @param jsonData
         */
        @JavascriptInterface
        public void downloadResources(String jsonData){
            MCDownloadVideoNode downloadVideoNode = ResDownloadManager.getInstanceManager(mContext).getTaskNode(jsonData, "");
            boolean isDownload = ResDownloadManager.getInstanceManager(mContext).isDownloaded(jsonData, "");
            if(isDownload){
                if(downloadVideoNode.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE)){
                    Intent intent = new Intent(mContext, MediaOfflineActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("task_info", downloadVideoNode.getTaskId());
                    bundle.putSerializable("courseId_info", downloadVideoNode.getCourseId());
                    bundle.putSerializable("sectionId_info", downloadVideoNode.getSectionId());
                    bundle.putSerializable("title_info", downloadVideoNode.getCourseName());
                    intent.putExtra("INFO", bundle);
                    mContext.startActivity(intent);
                }else{
                    String param = "(function (p){var o=api.require(\"WTYMainFrameKit\");if(!o){return}o.downloadResourcesKit(p)})" +
                            ".call(this, {\"task_info\":'"+downloadVideoNode.getTaskId()+"',\"courseId_info\":'"+downloadVideoNode.getCourseId()+"',\"sectionId_info\":'"+downloadVideoNode.getSectionId()+"',\"title_info\":"+JSONObject.quote(String.valueOf(downloadVideoNode.getCourseName()))+"});";
                    Bundle bundle = new Bundle();
                    bundle.putString("param", param);
                    Tools.getInstance().listener.onController(20009, bundle);
                }
            }else{
                String title = null;
                String id = null;
                String url = null;
                String type = null;
                // A parse failure leaves these four values null; they are all quoted when the
                // object literal is built below.
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    id = jsonObject.optString("id");
                    type = jsonObject.optString("type");
                    title = jsonObject.optString("title");
                    url = jsonObject.optString("resourceURL");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String param = "(function (p){var o=api.require(\"WTYMainFrameKit\");if(!o){return}o.downloadResourcesKit(p)}).call(this, " +
                        "{\"type\":"+JSONObject.quote(type)+",\"title\":"+JSONObject.quote(title)+",\"sectionId_info\":"+JSONObject.quote(id)+",\"resourceURL\":"+JSONObject.quote(url)+"});";
                Bundle bundle = new Bundle();
                bundle.putString("param", param);
                Tools.getInstance().listener.onController(20009, bundle);
            }
        }

        @JavascriptInterface
        public void appExecScript(String params){
            Bundle bundle = new Bundle();
            bundle.putString("param", params);
            Tools.getInstance().listener.onController(20009, bundle);
        }


    }

    /**
     * Exposed to the page as window.webConfig.
     */
    public class JsBridge1{
        /**
         * 设置网页标识属性
         * @param jsonData
         */
        @JavascriptInterface
        public void webCustomMadeKit(String jsonData){
            if(isFirst) {
                infoBean = DataFactory.getInstanceByJson(NativeWebPageBean.class, jsonData);
                boolean isSystemRefresh = infoBean.isIsSystemRefresh().equals("true");
                if (infoBean.isWebStatusStyle()) {
                    StatusBarFontHelper.setStatusBarMode(BaseConstants.mainActivity, false);
                }else{
                    StatusBarFontHelper.setStatusBarMode(BaseConstants.mainActivity, true);
                }
                isFirst = false;
            }
        }
    }


    /**
     * Returns early without a parsed title, and schedules nothing for the title 宣传视频. Any pending
     * task is cancelled first so only one record task is active. With delay 0 and period 300*1000
     * the first commit fires at once and the next ones every 300 000 ms, or five minutes, on the
     * Timer thread, which hands each one to handler as COMMITRECORD.
     */
    private void startTaskRecord(){
        if(playInfo == null || playInfo.getTitle() == null)
            return;
        if(mVideoFragment != null ){
            mVideoFragment.setCourseName(playInfo.getTitle());
        }
        if (!playInfo.getTitle().equals("宣传视频")) {
            if (taskRecord != null) {
                taskRecord.cancel();
                taskRecord = null;
            }
            taskRecord = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = COMMITRECORD;
                    handler.sendMessage(msg);
                }
            };
            if(timerRecord == null)
                timerRecord = new Timer();

            timerRecord.schedule(taskRecord,0,300*1000);
        }
    }
    /**
     * The broadcast is sent from ThreadManager's network handler; this fragment's receiver,
     * registered for the same action while resumed, handles only "pause" and "start".
     */
    private void sendModuleKit(final String mothod) {
        ThreadManager.postTaskToFastNetworkHandler(new Runnable() {
            @Override
            public void run() {
                Intent demoBroderCastIntent = new Intent();
                demoBroderCastIntent.putExtra("MODULE_METHOD", mothod);
                demoBroderCastIntent.setAction("module_method_broadcast");
                mContext.sendBroadcast(demoBroderCastIntent);
            }
        });
    }
    @Override
    public void adjustVideoView() {
        if (mVideoFragment != null && mVideoFragment.isFullScreen()) {
            setFullScreen();
        } else {
            setVerticalScreen();
        }
    }
    /**
     * The bitmap is fetched only after a global layout pass so that the player's width and height
     * are known for scaling, and the listener removes itself after its first run so the download
     * happens once per call. The download runs on its own thread.
     */
    public void setBackGroup() {
        if (play_URL != null) {
            // 布局完成后加载并设置背景图
            mVideoFragment.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            new Thread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            Bitmap bit = HttpBitMap
                                                    .getHttpBitmap(play_URL);
                                            if (bit != null) {
                                                Bitmap bitcreate = Bitmap
                                                        .createScaledBitmap(
                                                                bit,
                                                                mVideoFragment.getWidth(),
                                                                mVideoFragment.getHeight(),
                                                                true);
                                                mVideoFragment
                                                        .setBackGroup(bitcreate);
                                            }
                                        }
                                    }).start();
                            mVideoFragment.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    }
            );
        }
        mVideoFragment.setCourseName(playInfo.getTitle());
    }

    /**
     * 页面恢复执行
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("module_method_broadcast");
        mReceiver = new NetWorkBroadCastReceiver();
        mContext.registerReceiver(mReceiver, filter);
        OtherAppBackTime = System.currentTimeMillis();
    }
    /**
     * 页面暂停执行
     */
    @Override
    public void onPause() {
        // The MP4 prepare callback reads this flag and skips notifying the page while it is set.
        VideoConfig.isPause = true;
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mVideoFragment != null) {
            if (mVideoFragment.isPlaying()) {
                mVideoFragment.pause();
            }
            //离开页面提交记录
            mVideoFragment.commitLearnRecords();
            currentPosition = mVideoFragment.getCurrentPosition();
            if (mShouldPlaySection != null) {
                mShouldPlaySection.setSeekTime(mVideoFragment.getCurrentPosition() / 1000 + "");
            }
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Millisecond start stamp that setLearnTimeDataToModel subtracts from the time at onStop.
        VideoConfig.startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        // Learn time is stored before super.onStop, while the section data is still in place.
        setLearnTimeDataToModel();//入库学习时间
        super.onStop();
    }

    /**
     * Returns true only when some running process with this app's process name has foreground
     * importance.
     */
    public boolean isRunningForeground() {
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    appProcess.processName.equals(getActivity().getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The course id is taken from the parsed section when it is non-empty, otherwise from the
     * fragment arguments. Both stamps are converted to whole seconds before subtracting: a start
     * at 1000.9 s and a stop at 1060.2 s give 1060 - 1000 = 60.
     */
    public void setLearnTimeDataToModel(){
        LearnTimeModel model = new LearnTimeModel();
        if (playInfo == null) {
            model.setCourseId(courseId);
        }else{
            if(TextUtils.isEmpty(playInfo.getCourseID())){
                model.setCourseId(courseId);
            }else{
                model.setCourseId(playInfo.getCourseID());
            }
        }
        model.setLoginId(VideoConfig.loginId);
        model.setLearnTime(String.valueOf(System.currentTimeMillis() / 1000 - VideoConfig.startTime / 1000));
        dbManager.insertTimeData(model);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; it carries REFRESH from the
     * bridge thread and COMMITRECORD from the record Timer thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == REFRESH) {
                preparePlay();
            }else if (msg.what == COMMITRECORD) {
                if(mVideoFragment != null)
                    mVideoFragment.commitLearnRecords();
            }
        }

        ;
    };
    /**
     * Without a network the player is cancelled. On Wi-Fi it plays at once. On any other
     * connection it plays only after the user has tapped the overlay, and otherwise the overlay is
     * shown and playback waits.
     */
    private void preparePlay() {
        if (!MCNetwork.checkedNetwork(mContext)) {
            mVideoFragment.cancleWhenNoWifi();
        } else {
            if (MCNetwork.isWifiContected(mContext)) {
                play();
            } else {
                if (userIsClick){
                    play();
                } else {
                    if (!userIsClick) {
                        mRl_notWifiStatu.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
    /**
     * The listener type follows the URL: any "json" substring, in the path or the query, selects
     * the JSON listener. Both listeners translate player states into page calls: prepare gives
     * videoPlayerPrepareKit, play gives videoPlayerCompletedKit and starts the position ticker,
     * complete gives videoPlayerEndKit, and pause sends nothing.
     */
    public void play() {
        if(TextUtils.isEmpty(play_URL)){
            return;
        }
        if (play_URL.contains("json")) {
            mVideoFragment
                    .setJsonLisener(new JalnorioVideoView.JsonBackStateComplete() {
                        @Override
                        public void json_backStatePrepare() {
                            ThreadManager.postTaskToUIHandler(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:videoPlayerPrepareKit()");
                                }
                            });
                        }

                        @Override
                        public void json_backStatePlay() {
                            ThreadManager.postTaskToUIHandler(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:videoPlayerCompletedKit()");
                                    updateSeekbar();
                                }
                            });
                        }

                        @Override
                        public void json_backStatePause() {
                        }

                        @Override
                        public void json_backStateComplete(long pc, long cc) {
                            ThreadManager.postTaskToUIHandler(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:videoPlayerEndKit()");
                                }
                            });
                        }
                    });
        } else {
            mVideoFragment
                    .setMp4Lisener(new JalnorioVideoView.Mp4BackStateComplete() {
                        @Override
                        public void mp4_backStatePrepare() {
                            // While VideoConfig.isPause is set, the prepare event is not reported
                            // to the page.
                            if (VideoConfig.isPause) {

                            }else{
                                ThreadManager.postTaskToUIHandler(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.loadUrl("javascript:videoPlayerPrepareKit()");
                                    }
                                });
                            }
                        }

                        @Override
                        public void mp4_backStatePlay() {
                            ThreadManager.postTaskToUIHandler(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:videoPlayerCompletedKit()");
                                    updateSeekbar();
                                }
                            });
                        }

                        @Override
                        public void mp4_backStatePause() {
                            ThreadManager.postTaskToUIHandler(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }

                        @Override
                        public void mp4_backStateComplete(long pc, long cc) {
                            ThreadManager.postTaskToUIHandler(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:videoPlayerEndKit()");
                                }
                            });
                        }
                    });
        }
        // The seek time is the stored string of seconds, or "" to start from the beginning when
        // there is no section or no seek time.
        if (mShouldPlaySection == null) {
            mVideoFragment.setMediaUrlAndTime(play_URL, "");
        } else {
            mVideoFragment.setMediaUrlAndTime(play_URL, TextUtils.isEmpty(mShouldPlaySection.getSeekTime()) ? "" : mShouldPlaySection.getSeekTime());
        }
    }

    /**
     * Any earlier ticker is cancelled first so repeated play events do not stack timers. After 1
     * s, and then every second, the page's videoPlayerTimerKit receives the position in whole
     * seconds; 61 500 ms is sent as 61.
     */
    private void updateSeekbar() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        task = new TimerTask() {
            public void run() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:videoPlayerTimerKit(" + mVideoFragment.getCurrentPosition() / 1000 + ")");
                    }
                });

            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(task, 1000, 1000);
    }
    /**
     * 数据解析
     * @param sectionInfo
     */
    private void formartData(String sectionInfo) {
        if (!TextUtils.isEmpty(sectionInfo)){
            playInfo = DataFactory.getInstanceByJson(MediaPlayerModel.class, sectionInfo);
            if (playInfo != null) {
                if (!playInfo.getTitle().equals("宣传视频")) {
                    isVideoPlay = true;
                }
                play_URL = DataFactory.toURLDecoded(playInfo.getResourceURL());

                if (playInfo.getTop() != null) {
                    mTopParam = playInfo.getTop();
                }
                if (playInfo.getLeft() != null) {
                    mLeftParam = playInfo.getLeft();
                }
                if (playInfo.getWidth() != null) {
                    mWidthParam = playInfo.getWidth();
                }
                if (playInfo.getHeight() != null) {
                    mHeightParam = playInfo.getHeight();
                }
                // 调用设置布局的方法
                setVerticalScreen();
            }
        }
    }

    /**
     * 竖屏并设置布局
     *
     */
    private void setVerticalScreen() {
        if (playInfo != null) {
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    // Div的宽度
                    int width = (int) Double.parseDouble(mWidthParam.trim());
                    // Div的高度
                    int height = (int) Double.parseDouble(mHeightParam.trim());
                    // Div的上边距
                    int topMargin = (int) Double.parseDouble(mTopParam.trim());
                    // Div的左边距
                    int leftMargin = (int) Double.parseDouble(mLeftParam.trim());
                    ViewGroup.LayoutParams layoutParams = mPlayerLayout.getLayoutParams();
                    if (MCResolution.getInstance(mContext).getDevWidth(mContext) <= com.jalnorio.webkit.baselib.utils.AppUtils.dp2px(mContext, (float) width)) {
                        // 不需要转换尺寸,竖屏,使用手机宽
                        layoutParams.width = MCResolution.getInstance(mContext).getDevWidth(mContext);
                        // 为了保证比例,需要重新计算高度
                        layoutParams.height = (layoutParams.width * height) / width;
                    } else {
                        // 需要转换尺寸,竖屏，使用标签写的宽高
                        layoutParams.width = com.jalnorio.webkit.baselib.utils.AppUtils.dp2px(mContext, (float) width);
                        layoutParams.height = com.jalnorio.webkit.baselib.utils.AppUtils.dp2px(mContext, height);
                    }
                    mPlayerLayout.setLayoutParams(layoutParams);

                    // If the layout params are not margin params, a copy is used instead, and the
                    // left and top margins, converted from dp, are applied to it; the right and
                    // bottom margins are always 0.
                    ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(layoutParams);
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        margin = (ViewGroup.MarginLayoutParams) layoutParams;
                    }
                    margin.setMargins(com.jalnorio.webkit.baselib.utils.AppUtils.dp2px(mContext, leftMargin), com.jalnorio.webkit.baselib.utils.AppUtils.dp2px(mContext, topMargin), 0, 0);
                    mPlayerLayout.setLayoutParams(margin);
                }
            });
        }
    }

    /**
     * 全屏并设置布局
     */
    private void setFullScreen() {
        // Sizes the player to the full screen dimensions and clears all margins, so the page's div
        // offsets no longer apply.
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mPlayerLayout.getLayoutParams();
                layoutParams.height = DisplayUtils.getInstance(mContext).getDpiH(mContext);
                layoutParams.width = DisplayUtils.getInstance(mContext).getDpiW(mContext);
                mPlayerLayout.setLayoutParams(layoutParams);
                // 得到布局参数
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(layoutParams);
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    margin = (ViewGroup.MarginLayoutParams) layoutParams;
                }
                margin.setMargins(0, 0, 0, 0);
                mPlayerLayout.setLayoutParams(margin);
            }
        });
    }

    // 记录播放参数
    public MCSectionModel setShouldPlayingSection(MediaPlayerModel model) {
        MCSectionModel mCSectionModel = new MCSectionModel();
        if (model != null) {
            mCSectionModel.setCourseId(TextUtils.isEmpty(model.getCourseID()) ? "" : model.getCourseID());
            mCSectionModel.setId(TextUtils.isEmpty(model.getItemID()) ? "" : model.getItemID());
            mCSectionModel.setMediaUrl(model.getResourceURL());
            mCSectionModel.setName(model.getTitle());
            mCSectionModel.setSeekTime(TextUtils.isEmpty(model.getSeekTime()) ? "" : model.getSeekTime());
            mCSectionModel.setStartTime(Long.parseLong(TextUtils.isEmpty(model.getSeekTime()) ? "0" : model.getSeekTime()));
            mShouldPlaySection = mCSectionModel;
        }
        if (mVideoFragment != null) {
            mVideoFragment.setCurrentPlayingSection(mCSectionModel);
        }
        return mShouldPlaySection;
    }

    /**
     * Removes the player's child fragments by id, and only while VideoConfig.mainActivity is set;
     * commitAllowingStateLoss lets the removal proceed even after state has been saved, and any
     * runtime exception is only printed.
     */
    public void removeChildFragment() {
        try {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                Fragment jsonFragment = fm.findFragmentById(R.id._json_fragment_);
                Fragment mp4Fragment = fm.findFragmentById(R.id._mp4_fragment_);
                if (jsonFragment != null && VideoConfig.mainActivity != null)
                    fm.beginTransaction().remove(jsonFragment).commitAllowingStateLoss();
                if (mp4Fragment != null && VideoConfig.mainActivity != null)
                    fm.beginTransaction().remove(mp4Fragment).commitAllowingStateLoss();
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (RuntimeException e){
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    // 页面销毁摧毁
    @Override
    public void onDestroy() {
        saveVideoBreakPoint();
        if (mVideoFragment != null) {
            mVideoFragment.release();
            removeChildFragment();
        }
        commitLearnTime();
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timerRecord != null) {
            timerRecord.cancel();
            timerRecord = null;
        }
        if (taskRecord != null) {
            taskRecord.cancel();
            taskRecord = null;
        }
    }
    // 页面销毁时提交学习记录
    private void commitLearnTime() {
        if (playInfo == null) {
            dbManager.commitLearnRecords(VideoConfig.loginId, courseId);
        } else {
            String playInfoCourseId = playInfo.getCourseID();
            dbManager.commitLearnRecords(VideoConfig.loginId, playInfoCourseId);
        }
    }
    /**
     * Shared by the learn-time insert in onStop and the commit in onDestroy.
     */
    public DBManager dbManager = new DBManager();

    /**
     * Runs when each page finishes; the error view is removed only when the load did not fail.
     */
    public void hideAllView() {
        mShimmer_layout.setVisibility(View.GONE);
        include_shimmer.setVisibility(View.GONE);
        if (!mIsErrorPage) {
            hideErrorPage();
        }
    }
    /**
     * Cleared after the first webCustomMadeKit call so that call's settings are not applied again.
     */
    boolean isFirst = true;
    public void showShimmerLayout() {
        include_shimmer.setVisibility(View.VISIBLE);
        mShimmer_layout.setVisibility(View.VISIBLE);
    }
    /**
     * haveNetWork rebuilds mErrorView to match the current connectivity. The parent's leading
     * children are then removed until one child is left, and the error view is inserted at index 0
     * with MATCH_PARENT in both directions so it fills the parent.
     */
    protected void showErrorPage() {
        LinearLayout webParent = (LinearLayout) mWebView.getParent();
        haveNetWork();
        if (webParent != null) {
            while (webParent.getChildCount() > 1) {
                webParent.removeViewAt(0);
            }
        } else {
            return;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.MATCH_PARENT);
        webParent.addView(mErrorView,0,layoutParams);
        mIsErrorPage = true;
    }

    /**
     * The same trimming as showErrorPage removes the inserted error view and leaves the single
     * remaining child.
     */
    protected void hideErrorPage() {
        LinearLayout webParent = (LinearLayout) mWebView.getParent();
        if (webParent != null) {
            while (webParent.getChildCount() > 1) {
                webParent.removeViewAt(0);
            }
        } else {
            return;
        }
        mIsErrorPage = false;
    }

    /**
     * Builds the no-network layout only when no error view exists; its restart button reloads the
     * web view. Setting a null click listener still makes the root clickable, so taps on it are
     * consumed.
     */
    public void showNotnet(){

        if(mErrorView == null) {
            mErrorView = View.inflate(BaseConstants.mainActivity, R.layout.mo_wtybaselibkit_notnet_layout, null);
            TextView notnet_restart = mErrorView.findViewById(R.id.notnet_restart);
            notnet_restart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebView.reload();
                }
            });
            mErrorView.setOnClickListener(null);
        }
    };


    /**
     * Same as showNotnet but with the generic error layout and its restart button.
     */
    public void showError(){

        if(mErrorView == null) {
            mErrorView = View.inflate(BaseConstants.mainActivity, R.layout.mo_wtybaselibkit_error_layout, null);
            TextView error_restart = mErrorView.findViewById(R.id.error_restart);
            error_restart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebView.reload();
                }
            });
            mErrorView.setOnClickListener(null);
        }
    };
    /**
     * Clearing mErrorView first forces a fresh inflate on every call, so the chosen layout matches
     * the connectivity at that moment.
     */
    public void haveNetWork(){

        mErrorView = null;
        if ( !MCNetwork.checkedNetwork(BaseConstants.mainActivity) ){
            showNotnet();
        }else{
            showError();
        }
    }




    /**
     * While the web view has history, the key goes to the event handler created for it; otherwise
     * the back logic runs and the key is reported as consumed.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event){
        if(mWebView != null && mWebView.canGoBack()){
            if(mIEventHandler == null){
                mIEventHandler = EventHandlerImpll.getInstantce(mWebView);
            }
            return mIEventHandler.onKeyDown(keyCode, event);
        }else{
            onBackPressed();
            return true;
        }
    }
    /**
     * On a phone in landscape, back first rotates to portrait and stays on the page; only a second
     * back, or any back on a tablet, pulls the screen.
     */
    public void onBackPressed(){
        if(BaseConstants.mainActivity != null  && BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !AppUtils.isTabletDevice(BaseConstants.mainActivity)){
            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return ;
        }
        ScreenManager.pullScreen();
    }
    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event){
        return handleKeyEvent(keyCode, event);
    }
    @Override
    public void fragmentOnKeyDown(){
        onBackPressed();
    }

    /**
     * Registered while the fragment is resumed. Connectivity changes save any nonzero position to
     * the shared static, then pause the player and show the overlay unless Wi-Fi is connected, in
     * which case playback resumes or restarts and the overlay is hidden. Module broadcasts pause
     * or start the player.
     */
    public class NetWorkBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                if (mVideoFragment == null) {
                    return;
                }
                int position = mVideoFragment.getCurrentPosition();
                if (position != 0){
                    currentPosition = position;
                }

                if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                    mVideoFragment.pause();
                    mVideoFragment.cancleWhenNoWifi();
                    mRl_notWifiStatu.setVisibility(View.VISIBLE);
                    return;
                } else {
                    if (MCNetwork.isWifiContected(BaseConstants.mainActivity)) {
                        if (currentPosition != 0){
                            mVideoFragment.start(currentPosition);
                        } else {
                            play();
                        }
                        mRl_notWifiStatu.setVisibility(View.GONE);
                    } else {
                        mVideoFragment.pause();
                        mVideoFragment.cancleWhenNoWifi();
                        mRl_notWifiStatu.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }

            // Only reached for module broadcasts, because every connectivity branch above returns
            // or ends here with a different action.
            if (intent.getAction().equals("module_method_broadcast")) {
                final String moduleMethod = intent.getStringExtra("MODULE_METHOD");
                if (TextUtils.equals("pause",moduleMethod)) {
                    mVideoFragment.pause();
                }else if (TextUtils.equals("start",moduleMethod)) {
                    mVideoFragment.startPlay();
                }
            }
        }
    }
    private boolean isCurrentRunningForeground = true;

}
