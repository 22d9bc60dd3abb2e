/*
 * A video-player view that picks a playback path from the URL (JSON, m3u8 or other), reports each
 * player's state changes to callBackState on the UI thread, and sizes its root view for inline or
 * full-screen display. setData copies a VideoItemModel into a section model and calls preparePlay,
 * which checks the network before startNewVideo attaches listeners and hands the URL to the base
 * class. A connectivity receiver registered in each constructor pauses playback or resumes it from
 * a saved position. Timers drive the once-a-second position callback and the periodic
 * learning-record commits, and onDestroy must be called to unregister the receiver and cancel
 * those timers.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer.videotitle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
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
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.download.network.MCNetwork;
import com.jalnorio.wtyvideoplayerkit.learntime.DBManager;
import com.jalnorio.wtyvideoplayerkit.learntime.model.LearnTimeModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.zaldevo.uikit.resolution.MCResolution;
import com.jalnorio.wtyvideoplayerkit.utils.Tools;

import java.util.Timer;
import java.util.TimerTask;

public class BigVideoPlayViewTitle extends JalnorioVideoViewTitle implements JalnorioVideoViewTitle.FullScreenCallBack, View.OnClickListener, JalnorioVideoViewTitle.FixBtnCallBack {
    /**
     * Playback position in milliseconds, saved when the network changes or the overlay is tapped,
     * so playback can resume there instead of restarting; 0 means nothing was saved.
     */
    private int currentPosition;
    /**
     * Header URL from the model; startNewVideo picks its listener set from substrings of this
     * value and does nothing while it is null or empty.
     */
    private String play_URL;
    /**
     * Notified with 1 when the view goes full screen and 2 when it returns to the inline layout.
     */
    public toogleScreen toogleScreen;
    /**
     * Task and timer behind the once-a-second position callback in updateSeekbar; the timer is
     * reused and the task is replaced on each play event.
     */
    private TimerTask task;
    private Timer timer;
    /**
     * Timer and task that commit learning records in startTaskRecord; removeTask cancels both and
     * nulls them.
     */
    private Timer timerRecord;
    private TimerTask taskRecord;
    public DBManager dbManager = new DBManager();
    public interface toogleScreen {
        void toogleScreen(int mode);
    }

    private String video_subtile;
    /**
     * Becomes true once the user taps the cellular-data overlay, and then lets preparePlay start
     * playback off Wi-Fi.
     */
    private boolean userIsClick = false;
    /**
     * Kept so onDestroy can unregister the same receiver instance that the constructor registered.
     */
    private NetWorkBroadCastReceiver mReceiver;
    public BigVideoPlayViewTitle(Context context) {
        super(context);
        // Listens for connectivity changes and for a custom action; onReceive only acts on the
        // connectivity action.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("module_method_broadcast");
        mReceiver = new NetWorkBroadCastReceiver();
        context.registerReceiver(mReceiver, filter);
    }

    public BigVideoPlayViewTitle(Context context, boolean isFullScreen) {
        super(context, isFullScreen);
        // Registers the same receiver as the single-argument constructor, so either constructor
        // must be paired with onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("module_method_broadcast");
        mReceiver = new NetWorkBroadCastReceiver();
        context.registerReceiver(mReceiver, filter);
    }

    @Override
    public void seekTo(int time) {
        // Type 1 uses mp4_fragment, 2 uses player and 4 uses aliyunVodPlayer; any other value
        // leaves the call with no effect. start() is called before seekTo so a paused player
        // resumes at the new time.
        int urlType = checkUrlType();
        if (urlType == 1) {
            mp4_fragment.start();
            mp4_fragment.seekTo(time);
        } else if (urlType == 2) {
            player.start();
            player.seekTo(time);
        } else if (urlType == 4) {
            aliyunVodPlayer.start();
            aliyunVodPlayer.seekTo(time);
        }
    }

    public void setData(VideoItemModel model) {
        // A fresh section is created on every call, so later null checks on mCurrentPlaySection
        // only matter before setData runs. With a null model only the activity and callbacks are
        // wired, and no playback starts.
        mCurrentPlaySection = new MCSectionModel();
        initWithActivity(BaseConstants.mainActivity);
        setFullScreenCallBack(this);
        setFixBtnCallBack(this);
        this.setOnClickListener(this);
        if (model != null) {
            mCurrentPlaySection.setId(model.getId());
            mCurrentPlaySection.setCourseId(model.getCourseID());
            mCurrentPlaySection.setName(model.getTitle());
            setCourseName(mCurrentPlaySection.getName());
            mCurrentPlaySection.setRect(model.getRect());
            mCurrentPlaySection.setMediaUrl(model.getResourceUrl());
            mCurrentPlaySection.setSeekTime(model.getSeekTime());
            mCurrentPlaySection.setHideBack(model.isHideBack());
            if (model.getM3U8Info() != null) {
                mCurrentPlaySection.setM3U8Info(model.getM3U8Info());
            }
            play_URL = model.getVideoHeaderURL();
            // The section is installed before the JSON fragment is configured and before
            // preparePlay, because startNewVideo reads its seek time.
            setCurrentPlayingSection(mCurrentPlaySection);
            // Server list and playback speed are only passed on when the header URL contains
            // "json" and the JSON fragment exists.
            if (play_URL != null && play_URL.contains("json") && json_fragment != null) {
                json_fragment.setServers(model.getServers());
                json_fragment.setDoubleSpeed(model.getDoubleSpeed());
            }
            video_subtile = model.getResourceSubtitle();
            preparePlay();
        }
    }

    private void preparePlay() {
        // Registers the overlay tap here so that onClick can receive it.
        if (mRlNotWifiStatu != null) {
            mRlNotWifiStatu.setOnClickListener(this);
        }
        if (!MCNetwork.checkedNetwork(mContext)) {
            //开启页面时候无网络
            cancleWhenNoWifi();
        } else if ((MCNetwork.isWifiContected(mContext) || (!MCNetwork.isWifiContected(mContext) && userIsClick)
            || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false))) {
            //有网
            startNewVideo();
        } else if (!MCNetwork.isWifiContected(mContext) && userIsClick == false) {
            tv_wifi_set.setVisibility(View.VISIBLE);
            mRlNotWifiStatu.setVisibility(View.VISIBLE);
        }
    }

    public void startNewVideo() {
        //没有播放地址
        if (TextUtils.isEmpty(play_URL)) {
            return;
        }
        // The order of checks matters: a URL containing both "json" and "m3u8" takes the JSON
        // path, and any URL with neither takes the MP4 path.
        if (play_URL.contains("json")) {
            // Every listener set forwards the same codes: "3" on prepare, "5" on play, "6" on
            // pause and "7" on complete. All but the m3u8 pause callback are posted to the UI
            // thread.
            setJsonLisener(new JalnorioVideoViewTitle.JsonBackStateComplete() {
                @Override
                public void json_backStateComplete(long position, long length) {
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
                public void json_backStatePrepare() {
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
                public void json_backStatePlay() {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (callBackState != null) {
                                callBackState.call_back_state("", "5");
                            }
                            // Each play event restarts the position timer, so resuming after a
                            // pause brings the per-second callback back.
                            updateSeekbar();
                        }
                    });
                }
                @Override
                public void json_backStatePause() {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (callBackState != null) {
                                callBackState.call_back_state("", "6");
                            }
                        }
                    });
                }
            });
        } else if (play_URL.contains("m3u8")) {
            setAliLisener(new JalnorioVideoViewTitle.AliBackStateComplete() {
                @Override
                public void ali_backStateComplete(long position, long length) {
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
                            updateSeekbar();
                        }
                    });
                }

                @Override
                public void ali_backStatePause() {
                    // Unlike the other callbacks this one is not posted, so callBackState runs on
                    // whatever thread the player calls it from.
                    if (callBackState != null) {
                        callBackState.call_back_state("", "6");
                    }
                }
            });
        } else {
            setMp4Lisener(new JalnorioVideoViewTitle.Mp4BackStateComplete() {
                @Override
                public void mp4_backStateComplete(long postion, long length) {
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
                public void mp4_backStatePrepare() {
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
                public void mp4_backStatePlay() {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (callBackState != null) {
                                callBackState.call_back_state("", "5");
                            }
                            updateSeekbar();
                        }
                    });
                }

                @Override
                public void mp4_backStatePause() {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (callBackState != null) {
                                callBackState.call_back_state("", "6");
                            }
                        }
                    });
                }
            });
        }
        if (mCurrentPlaySection == null) {
            //当前播放的url   拖动播放时间   课件名
            setMediaUrlAndTimeAndSubtitle(DataFactory.toURLDecoded(play_URL), "", video_subtile);
        } else {
            // The URL is URL-decoded before playback, and an empty seek time is passed as "" so
            // playback starts from the beginning.
            setMediaUrlAndTimeAndSubtitle(DataFactory.toURLDecoded(play_URL), (!TextUtils.isEmpty(mCurrentPlaySection.getSeekTime())) ? mCurrentPlaySection.getSeekTime() : "", video_subtile);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_notWifiStatu) {
            // Setting the flag first means later calls to preparePlay start playback on cellular
            // without showing the overlay again.
            userIsClick = true;
            mRlNotWifiStatu.setVisibility(View.GONE);
            tv_wifi_set.setVisibility(View.GONE);
            currentPosition = getCurrentPosition();//记录当前播放时间
            // Both fragments get a callback that hides the overlay when it fires.
            json_fragment.setNoWifiCallBack(new JalnorioJsonPlayPlayerFragmentTitle.NoWifiCallBack() {
                @Override
                public void nowifi() {
                    mRlNotWifiStatu.setVisibility(View.GONE);
                    tv_wifi_set.setVisibility(View.GONE);
                }
            });
            mp4_fragment.setNoWifiCallBack(new JalnorioMediaPlayerMP4FragmentTitle.NoWifiCallBack() {
                @Override
                public void nowifi() {
                    mRlNotWifiStatu.setVisibility(View.GONE);
                    tv_wifi_set.setVisibility(View.GONE);
                }
            });

            // Resumes from the saved position when one exists, for example 42000 ms saved before
            // the overlay appeared; otherwise the video is loaded from scratch.
            if (currentPosition != 0) {
                start(currentPosition);
            } else {
                startNewVideo();
            }
        }
    }

    @Override
    public void clickBack() {
        Bundle bundle = new Bundle();
        // Forwards the back action to the shared Tools listener with controller code 20022 and an
        // empty bundle.
        Tools.getInstance().listener.onController(20022, bundle);
    }

    @Override
    public void adjustVideoView() {
        // The listener hears about the mode change before the layout is posted, so it sees the new
        // mode before the view is resized.
        if (this.isFullScreen()) {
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

    public void setToogleScreen(toogleScreen toogleScreen) {
        this.toogleScreen = toogleScreen;
    }

    //设置竖屏布局
    private void setVerticalScreen() {
        // Without a rect from the model there is no inline geometry, and the view keeps its
        // current size.
        if (mCurrentPlaySection == null || mCurrentPlaySection.getRect() == null) {
            return;
        }
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                int contentWidth = mCurrentPlaySection.getRect().getW();
                int contentHeight = (int) mCurrentPlaySection.getRect().getH();
                int marginTop;
                // The rect's Y and X are strings that may carry a fraction, and only the integer
                // part is kept: "120.5" becomes 120. A value with no dot passes through split
                // unchanged.
                if (mCurrentPlaySection.getRect().getY().contains(".")) {
                    String y_data = mCurrentPlaySection.getRect().getY();
                    String[] data = y_data.split("\\."); // 如果字符串本身含有".", 必须利用"\\.", "."为通配符.
                    marginTop = Integer.parseInt(data[0]);
                } else {
                    marginTop = Integer.parseInt(mCurrentPlaySection.getRect().getY());
                }
                int marginLeft = Integer.parseInt(mCurrentPlaySection.getRect().getX().split("\\.")[0]);
                android.view.ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
                if (layoutParams == null) {
                    return;
                }
                // If the content's width in pixels reaches the device width, the view is clamped
                // to the device width and the height keeps the aspect ratio. For example, 400x225
                // dp at density 3 is 1200 px, so on a 1080 px device the size becomes 1080 by
                // 1080*225/400 = 607 (integer division). Otherwise both sides are converted from
                // dp.
                if(MCResolution.getInstance(mContext).getDevWidth(mContext) <= AppUtils.dp2px(mContext, contentWidth)){
                    layoutParams.width = MCResolution.getInstance(mContext).getDevWidth(mContext);
                    layoutParams.height = layoutParams.width * contentHeight / contentWidth;
                } else {
                    layoutParams.width = AppUtils.dp2px(mContext, contentWidth);
                    layoutParams.height = AppUtils.dp2px(mContext, contentHeight);
                }
                mRootView.setLayoutParams(layoutParams);
                ViewGroup.MarginLayoutParams marginLayoutParamss;
                // Margins need MarginLayoutParams; if the parent supplied plain params, a copy
                // carrying the new width and height is built and set again.
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParamss = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    marginLayoutParamss = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                // The rect's X and Y become the left and top margins in pixels; the right and
                // bottom margins are zeroed.
                marginLayoutParamss.setMargins(AppUtils.dp2px(mContext, marginLeft), AppUtils.dp2px(mContext, marginTop), 0, 0);
                mRootView.setLayoutParams(marginLayoutParamss);
            }
        });
    }

    private void setFullScreen() {
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                android.view.ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
                DisplayUtils.getInstance(mContext);
                // Full screen uses the display height and width from DisplayUtils and clears the
                // margins that the inline layout set.
                layoutParams.height = DisplayUtils.getDpiH(mContext);
                DisplayUtils.getInstance(mContext);
                layoutParams.width = DisplayUtils.getDpiW(mContext);
                mRootView.setLayoutParams(layoutParams);
                ViewGroup.MarginLayoutParams marginLayoutParamss;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParamss = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    marginLayoutParamss = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                marginLayoutParamss.setMargins(0, 0, 0, 0);
                mRootView.setLayoutParams(marginLayoutParamss);
            }
        });
    }


    // 采集学习时长：每隔5分钟提交一次学习记录
    private void startTaskRecord() {
        // A section with no title is still tracked. Titled sections are tracked unless the title
        // is exactly "宣传视频".
        if (mCurrentPlaySection == null || mCurrentPlaySection.getTitle() == null) {
            if (taskRecord != null) {
                taskRecord.cancel();
            }
            taskRecord = new TimerTask() {
                @Override
                public void run() {
                    commitLearnRecords();
                }
            };
            if (timerRecord == null) {
                timerRecord = new Timer();
            }
            // Period 1000*60*5 = 300000 ms with a delay of 0, so one commit runs at once. The old
            // task is cancelled and a new one is built, because a cancelled TimerTask cannot be
            // scheduled again.
            timerRecord.schedule(taskRecord, 0, 1000 * 60 * 5);
        } else {
            setCourseName(mCurrentPlaySection.getTitle());
            if (!mCurrentPlaySection.getTitle().equals("宣传视频")) {
                if (taskRecord != null) {
                    taskRecord.cancel();
                }
                taskRecord = new TimerTask() {
                    @Override
                    public void run() {
                        commitLearnRecords();
                    }
                };
                if (timerRecord == null) {
                    timerRecord = new Timer();
                }
                timerRecord.schedule(taskRecord, 0, 1000 * 60 * 5);
            }
        }
    }

    private void updateSeekbar() {
        // Cancelling the previous task keeps repeated play events from stacking up several
        // per-second callbacks on the shared timer.
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (callBackTime != null) {
                            // Reports whole seconds as a string: a position of 65432 ms is sent as
                            // "65".
                            callBackTime.call_back_time("", getCurrentPosition() / 1000 + "");
                        }
                    }
                });
            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        // The first report comes after 1000 ms, then one follows every 1000 ms until the task or
        // timer is cancelled.
        timer.schedule(task, 1000, 1000);
    }

    public void setLearnTimeDataToModel() {
        LearnTimeModel model = new LearnTimeModel();
        if (mCurrentPlaySection == null) {
            // With no section the record is stored under an empty course id.
            model.setCourseId("");
        } else {
            model.setCourseId(mCurrentPlaySection.getCourseId());
        }
        model.setLoginId(VideoConfig.loginId);
        // Elapsed seconds since VideoConfig.startTime, with each timestamp truncated to seconds
        // first. For example, 1000125000 ms now and 1000005000 ms at start give 1000125 - 1000005
        // = 120, stored as "120".
        model.setLearnTime(System.currentTimeMillis() / 1000 - VideoConfig.startTime / 1000 + "");
        dbManager.insertTimeData(model);
    }

    public void commitLearnTime() {
        if (mCurrentPlaySection != null) {
            // Nothing is committed until setData has created a section.
            dbManager.commitLearnRecords(VideoConfig.loginId, mCurrentPlaySection.getCourseId());
        }
    }

    public class NetWorkBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if   (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // A nonzero position is saved on every connectivity change, even when the app is
                // in the background, so a later resume uses the most recent position.
                int position = getCurrentPosition();
                if (position != 0) {
                    currentPosition = position;//记录当前播放时间
                }
                if (!BaseConstants.isAppOnForeground) {
                    return;
                }
                //没有网络的时候
                if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity) && !BaseConstants.isCache) {
                    pause();
                    cancleWhenNoWifi();
                    //没有网络
                    if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                        mRlNotWifiStatu.setVisibility(View.GONE);
                        tv_wifi_set.setVisibility(View.GONE);
                    } else {
                        mRlNotWifiStatu.setVisibility(View.VISIBLE);
                        tv_wifi_set.setVisibility(View.VISIBLE);
                    }
                    mp4_fragment.hideMediaController();
                    json_fragment.hideMediaController();
                } else if (!BaseConstants.isCache && !MCNetwork.isWifiContected(BaseConstants.mainActivity)
                    && !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                    pause();
                    cancleWhenNoWifi();
                    //没有网络
                    if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                        mRlNotWifiStatu.setVisibility(View.GONE);
                        tv_wifi_set.setVisibility(View.GONE);
                    } else {
                        mRlNotWifiStatu.setVisibility(View.VISIBLE);
                        tv_wifi_set.setVisibility(View.VISIBLE);
                    }
                    mp4_fragment.hideMediaController();
                    json_fragment.hideMediaController();
                } else {
                    // This branch covers Wi-Fi, cellular with the allow-switch preference, and
                    // cached playback. The toast only appears on cellular with the preference on.
                    if (!MCNetwork.isWifiContected(BaseConstants.mainActivity) && SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                        VideoToastUtils.getInstance().showBottomToast(BaseConstants.mainActivity, "当前正在使用流量播放");
                    }
                    if (currentPosition != 0) {
                        // Playback is not resumed while BaseConstants.isPaused is set, so a video
                        // the user paused stays paused when the network returns.
                        if (!BaseConstants.isPaused) {
                            start(currentPosition);
                        }
                    } else {
                        if (!BaseConstants.isPaused) {
                            startNewVideo();
                        }
                    }
                    mRlNotWifiStatu.setVisibility(View.GONE);
                    tv_wifi_set.setVisibility(View.GONE);
                }
            }
        }

    }

    public void onDestroy() {
        // The receiver is unregistered first so a connectivity broadcast cannot restart playback
        // during teardown; Android throws if the same receiver is unregistered twice, so this
        // method should run only once.
        mContext.unregisterReceiver(mReceiver);
        removeTask();
        // Learning time and records are committed after the timers stop and before the fragments
        // and players are released.
        commitLearnTimeNew();
        commitLearnRecords();
        removeFragment();
        release();
        // Clearing the callbacks last means any UI-thread runnables still queued find them null
        // and skip the report.
        setCallBackState(null);
        setCallBackTime(null);
    }

    public void removeTask() {
        // Timers are nulled as well as cancelled because a cancelled Timer rejects new tasks; this
        // lets updateSeekbar and startTaskRecord create fresh ones.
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
}
