/*
 * Hosts one large video player that is sized and placed from a rectangle supplied with each video
 * item, and that only starts playback when the network rules allow it. setData copies a
 * VideoItemModel into a fresh section model and calls preparePlay, which either starts the video
 * through startNewVideo or shows the not-Wi-Fi overlay. The constructor registers a receiver that
 * pauses or resumes playback on connectivity changes, and onDestroy must be called to unregister
 * it. adjustVideoView switches between full screen and the item rectangle, notifies toogleScreen,
 * and posts all layout changes to the UI handler.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer.videotitle;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.baselib.utils.VideoToastUtils;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.download.network.MCNetwork;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.zaldevo.uikit.resolution.MCResolution;
import com.jalnorio.wtyvideoplayerkit.utils.Tools;

/*
大视频播放容器
 */
public class AliBigVideoPlayViewTitle extends AliJalnorioVideoViewTitle implements android.view.View.OnClickListener, AliJalnorioVideoViewTitle.FullScreenCallBack, AliJalnorioVideoViewTitle.FixBtnCallBack {
    /**
     * The player view given through setBigVideoView; it is stored here and not used again in this
     * class.
     */
    public AliJalnorioVideoViewTitle bigVideoPlayView;// 大视频
    /**
     * True once preparePlay has started a video. The network receiver reads it to decide whether
     * to resume playback after a connection change.
     */
    boolean isStartPlay;//是否开始播放 3G4G网络下是否继续播放标志
    private boolean userIsClick = false;//用户手动点击继续播放标志
    /**
     * Source actually passed to the player: it comes from the item's header URL, not from the
     * section's media URL, and is URL-decoded before use.
     */
    private String play_URL;
    public toogleScreen toogleScreen;//全屏通知接口
    /**
     * Playback position captured on every connectivity broadcast, before the foreground check, so
     * it can be used to resume from the same point.
     */
    private int currentPosition;
    private NetWorkBroadCastReceiver mReceiver;

    /**
     * Each instance registers a receiver here, so onDestroy must run exactly once per instance.
     * Without it the receiver leaks, and a second call makes unregisterReceiver throw.
     */
    public AliBigVideoPlayViewTitle(Context context, boolean is_big_full) {
        super(context, is_big_full);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // This action is delivered too, but onReceive only acts on connectivity changes.
        mFilter.addAction("module_method_broadcast");
        mReceiver = new NetWorkBroadCastReceiver();
        context.registerReceiver(mReceiver, mFilter);
    }

    public void setBigVideoView(final AliJalnorioVideoViewTitle bigVideoPlayView) {
        this.bigVideoPlayView = bigVideoPlayView;
    }

    /**
     * A new section model is built on every call, so nothing carries over from the previous video.
     * With a null item the player is initialised but nothing is prepared or played.
     */
    public void setData(VideoItemModel videoObj) {
        mCurrentPlaySection = new MCSectionModel();
        // 播放参数初始化
        initWithActivity(BaseConstants.mainActivity);

        setOnClickListener(this);
        setFullScreenCallBack(this);
        setFixBtnCallBack(this);
        if (videoObj != null) {
            mCurrentPlaySection.setId(videoObj.getId());
            mCurrentPlaySection.setCourseId(videoObj.getCourseID());
            mCurrentPlaySection.setName(videoObj.getTitle());
            mCurrentPlaySection.setTitle(videoObj.getTitle());
            //判断全屏或者窄屏
            mCurrentPlaySection.setRect(videoObj.getRect());
            mCurrentPlaySection.setMediaUrl(videoObj.getResourceUrl());
            mCurrentPlaySection.setSeekTime(videoObj.getSeekTime());
            if (videoObj.getM3U8Info() != null) {
                mCurrentPlaySection.setM3U8Info(videoObj.getM3U8Info());
            }
            play_URL = videoObj.getVideoHeaderURL();

            // The speed is applied only if the fragment already exists at this point.
            if (ali_fragment != null) {
                ali_fragment.setDoubleSpeed(videoObj.getDoubleSpeed());
            }
            preparePlay();
        }
    }

    //点击切换全屏或者窄屏
    @Override
    public void adjustVideoView() {
        // Full screen reports state 1 and non-full reports state 2 to the listener before the
        // layout is changed.
        if (isFullScreen()) {
            if (toogleScreen != null) {
                toogleScreen.toogleScreen(1);
            }
            setFullScreen();
        } else {
            if (toogleScreen != null) {
                toogleScreen.toogleScreen(2);
            }
            setVerticalScreen();
        }
    }

    /**
     * The rectangle values are treated as dp and converted to pixels, with x and y used as left
     * and top margins.
     */
    private void setVerticalScreen() {// 设置竖屏
        if (mCurrentPlaySection == null || mCurrentPlaySection.getRect() == null) {
            return;
        }
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {

                int w = mCurrentPlaySection.getRect().getW();//视频参数宽度
                int h = (int) mCurrentPlaySection.getRect().getH();//视频高度
                int y = 0;//纵向边距
                // Y may arrive as a decimal string, so only the integer part is parsed; "12.5"
                // becomes 12. X is always split, which also works when it has no dot.
                if (mCurrentPlaySection.getRect().getY().contains(".")) {
                    y = Integer.parseInt(mCurrentPlaySection.getRect().getY().split("\\.")[0]);
                } else {
                    y = Integer.parseInt(mCurrentPlaySection.getRect().getY());//纵向边距
                }
                int x = Integer.parseInt(mCurrentPlaySection.getRect().getX().split("\\.")[0]);//横向边距
                ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
                if (layoutParams == null) {
                    return;
                }
                // When the rectangle is at least as wide as the screen, the width is clamped to
                // the screen and the height keeps the aspect ratio. For example, 1080 px screen,
                // w=375, h=211 gives height 1080*211/375 = 607 with integer division.
                if (MCResolution.getInstance(mContext).getDevWidth(mContext) <= AppUtils.dp2px(mContext, w)) {
                    layoutParams.width = MCResolution.getInstance(mContext).getDevWidth(mContext);
                    layoutParams.height = layoutParams.width * h / w;
                } else {
                    layoutParams.width = AppUtils.dp2px(mContext, w);
                    layoutParams.height = AppUtils.dp2px(mContext, h);
                }

                mRootView.setLayoutParams(layoutParams);
                ViewGroup.MarginLayoutParams marginParams = null;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    marginParams = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                // Margins can only be set on MarginLayoutParams, so plain params are wrapped
                // before the offsets are applied.
                marginParams.setMargins(AppUtils.dp2px(mContext, x), AppUtils.dp2px(mContext, y), 0, 0);
                mRootView.setLayoutParams(marginParams);
            }
        });

    }

    @Override
    public void clickBack() {
        // Forwards the back action as controller code 20022 with an empty bundle to the shared
        // Tools listener.
        Tools.getInstance().listener.onController(20022, new Bundle());
    }

    // 切换屏幕的接口
    public interface toogleScreen {
        void toogleScreen(int state);
    }

    public void setToogleScreen(toogleScreen Toogle) {
        toogleScreen = Toogle;
    }


    @Override
    public void onClick(View view) {

    }


    /**
     * 开始播放 此处若需要添加audio请在此添加
     */
    private void preparePlay() {
        // The overlay gets this class as its click listener, and onClick is empty, so a tap on it
        // does nothing here.
        if (mRlNotWifiStatu != null) {
            mRlNotWifiStatu.setOnClickListener(this);
        }
        // 判断网络连接
        if (!MCNetwork.checkedNetwork(mContext)) {    // 判断网络连接
            isStartPlay = false;
        } else if (MCNetwork.isWifiContected(mContext)
                || (!MCNetwork.isWifiContected(mContext) && userIsClick)
                || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {//wifi下 或者非wifi下用户点击播放或者在缓存页设置中允许非wifi状态下播放打开
            // Plays on Wi-Fi, after a user tap, or when the ALLOWSWITCH preference allows mobile
            // data, then hides any overlay left from an earlier refusal.
            startNewVideo();
            if (mRlNotWifiStatu != null && mRlNotWifiStatu.getVisibility() == View.VISIBLE) {
                mRlNotWifiStatu.setVisibility(View.GONE);
                tv_wifi_set.setVisibility(View.GONE);
            }
            isStartPlay = true;
        } else if (!userIsClick) {//wifi 3G4G下 用户未点击播放
            isStartPlay = false;
            // Mobile data without consent: playback is held back and the overlay asks the user to
            // continue.
            mRlNotWifiStatu.setVisibility(View.VISIBLE);
            tv_wifi_set.setVisibility(View.VISIBLE);
        }
    }

    /***
     * 开始播放新视频
     */
    public void startNewVideo() {
        // Without a header URL nothing is played and no state listener is installed.
        if (TextUtils.isEmpty(play_URL)) {
            return;
        }
        // Each player event is forwarded to callBackState as a string code: prepare "3", play "5",
        // pause "6", complete "7". All except pause are posted to the UI handler; pause calls back
        // on whatever thread raised it.
        setAliLisener(new AliBackStateComplete() {
            @Override
            public void ali_backStateComplete(long playtime, long wholetime) {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (callBackState != null) {
                            callBackState.call_back_state("", "7");
                        }
                    }
                });

            }

            @Override
            public void ali_backStatePrepare() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (callBackState != null) {
                            callBackState.call_back_state("", "3");
                        }
                    }
                });
            }

            @Override
            public void ali_backStatePlay() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (callBackState != null) {
                            callBackState.call_back_state("", "5");
                        }
                    }
                });
            }

            @Override
            public void ali_backStatePause() {
                if (callBackState != null) {
                    callBackState.call_back_state("", "6");
                }
            }
        });
        if (mCurrentPlaySection == null) {
            // A seek time of "" is passed when there is no section or its seek time is empty.
            setMediaUrlAndTime(DataFactory.toURLDecoded(play_URL), "", "");
        } else {
            setMediaUrlAndTime(DataFactory.toURLDecoded(play_URL), TextUtils.isEmpty(mCurrentPlaySection.getSeekTime())?"":mCurrentPlaySection.getSeekTime(), "");
        }
    }


    public void onDestroy() {
        // The receiver is removed first so no broadcast can restart playback while the fragment
        // and player are being torn down.
        mContext.unregisterReceiver(mReceiver);
        removeFragment();
        release();
    }

    public void removeFragment() {
        if (ali_fragment != null) {
            FragmentManager fragmentManager = parentActivity.getFragmentManager();
            // FragmentManager.isDestroyed exists only from API 17, so on older versions the
            // fragment is left attached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (fragmentManager != null && !fragmentManager.isDestroyed()) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    if (fragmentTransaction != null) {
                        fragmentTransaction.remove(ali_fragment).commit();
                        // Runs the removal right away, so it has finished before release() in
                        // onDestroy.
                        fragmentManager.executePendingTransactions();
                    }
                }
            }
        }
    }

    private void setFullScreen() {// 设置全屏
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
                DisplayUtils.getInstance(mContext);
                layoutParams.height = DisplayUtils.getDpiH(mContext);
                DisplayUtils.getInstance(mContext);
                layoutParams.width = DisplayUtils.getDpiW(mContext);
                mRootView.setLayoutParams(layoutParams);
                ViewGroup.MarginLayoutParams marginParams = null;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    marginParams = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                // Zero margins undo the offsets set by setVerticalScreen, so the full-screen view
                // starts at the top-left corner.
                marginParams.setMargins(0, 0, 0, 0);
                mRootView.setLayoutParams(marginParams);
            }
        });
    }


    public class NetWorkBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // The position is read before the foreground check, so it is updated even while
                // the app is in the background.
                currentPosition = getCurrentPosition();
                if (!BaseConstants.isAppOnForeground) {
                    return;
                }
                // Lost connection outside cache mode: pause, clear both overlays and hide the
                // media controller.
                if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity) && !BaseConstants.isCache) {//无网络
                    pause();//暂停播放
                    if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {//缓存页有网络显示为无网络
                        mRlNotWifiStatu.setVisibility(View.GONE);
                        tv_wifi_set.setVisibility(View.GONE);
                    } else {
                        mRlNotWifiStatu.setVisibility(View.VISIBLE);
                        tv_wifi_set.setVisibility(View.VISIBLE);
                    }
                    ali_fragment.hideMediaController_();
                    return;
                }
                // Mobile data outside cache mode without the preference: pause, show the overlay
                // while a connection exists, and hide the controller.
                if (!BaseConstants.isCache && !MCNetwork.isWifiContected(BaseConstants.mainActivity)) {//4G下
                    if (!SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {//4g且缓存播放页未允许非wifi情况下播放
                        pause();//暂停播放
                        if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {//缓存页有网络显示为无网络
                            mRlNotWifiStatu.setVisibility(View.GONE);
                            tv_wifi_set.setVisibility(View.GONE);
                        } else {
                            mRlNotWifiStatu.setVisibility(View.VISIBLE);
                            tv_wifi_set.setVisibility(View.VISIBLE);
                        }
                        ali_fragment.hideMediaController_();
                        return;
                    }
                }
                // Reached when playback may go on; on mobile data with the preference enabled the
                // user is told that cellular data is in use.
                if (!MCNetwork.isWifiContected(BaseConstants.mainActivity) && SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                    VideoToastUtils.getInstance().showBottomToast(BaseConstants.mainActivity, "当前正在使用流量播放");
                }
                //针对切换网络  播放器继续播放
                if (!BaseConstants.isCache && isStartPlay && !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {

                    return;
                }
                // Resumes from the saved position when there is one, or otherwise restarts the
                // stream. Both are skipped while the global paused flag is set.
                if (currentPosition != 0) {
                    if (!BaseConstants.isPaused) {
                        start(currentPosition);
                    }
                } else {
                    if (!BaseConstants.isPaused) {
                        startNewVideo();
                    }
                }
                //针对离线缓存非wifi情况下可以播放
                mRlNotWifiStatu.setVisibility(View.GONE);
                tv_wifi_set.setVisibility(View.GONE);
            }
        }
    }

}
