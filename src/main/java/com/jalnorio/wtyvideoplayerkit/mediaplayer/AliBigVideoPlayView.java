/*
 * Embeds one video player and drives its playback, layout and study-time reporting. setData copies
 * a VideoItemModel into mCurrentPlaySection, sets the watermark, autoplay and callbacks, and then
 * either shows the global error toast or runs preparePlay. preparePlay starts playback on wifi,
 * after the user taps the not-wifi overlay, or when the stored ALLOWSWITCH flag permits mobile
 * data. A connectivity receiver registered in the constructor pauses or resumes playback and
 * shares currentPosition and isStartPlay with the click handler. Two Timers run beside playback,
 * and onDestroy must be called to unregister the receiver and cancel them.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.ColoredToast;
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

public class AliBigVideoPlayView extends AliJalnorioVideoView implements AliJalnorioVideoView.FullScreenCallBack, View.OnClickListener, AliJalnorioVideoView.FixBtnCallBack {
    /**
     * Holds learn-time rows: setLearnTimeDataToModel inserts one, and commitLearnTime commits by
     * login id and course id.
     */
    public DBManager dbManager = new DBManager();
    /**
     * Told 1 when switching to full screen and 2 when returning to the embedded rect; may stay
     * null, and every call site checks for that.
     */
    public toogleScreen toogleScreen;
    /**
     * Last playback position, captured on an overlay tap or a connectivity change; a nonzero value
     * resumes through start(position) instead of reloading the URL.
     */
    private int currentPosition;
    private String play_URL;
    /**
     * 视频字幕
     */
    private String video_subtile;
    private NetWorkBroadCastReceiver mReceiver;
    /**
     * Set when the user taps the not-wifi overlay and never cleared in this class, so later
     * preparePlay calls on mobile data start without asking again.
     */
    private boolean userIsClick = false;
    /**
     * True only after preparePlay actually started a video; the receiver resumes on reconnect when
     * this is false or mobile data is allowed.
     */
    boolean isStartPlay;
    /**
     * Timer and task for the once-a-second progress report started by updateSeekbar.
     */
    private Timer timer;
    private TimerTask task;

    /**
     * Timer and task that call commitLearnRecords periodically, started by startTaskRecord.
     */
    private Timer timerRecord;
    private TimerTask taskRecord;

    /**
     * The receiver is registered here and unregistered only in onDestroy, so it stays registered
     * until onDestroy runs.
     */
    public AliBigVideoPlayView(Context context, boolean isLandScape) {
        super(context, isLandScape);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("module_method_broadcast");
        mReceiver = new NetWorkBroadCastReceiver();
        context.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * The section object is created before startTaskRecord because that method reads its title;
     * the record timer therefore starts before the id, course id and URL are filled in.
     */
    public void setData(VideoItemModel PlayURL) {
        mCurrentPlaySection = new MCSectionModel();
        mCurrentPlaySection.setTitle(PlayURL.getTitle());
        startTaskRecord();
        mCurrentPlaySection.setName(PlayURL.getTitle());
        this.addPreviousRecord();
        this.initWithActivity(BaseConstants.mainActivity);
        // 全屏回调
        this.setFullScreenCallBack(this);
        this.setFixBtnCallBack(this);

        this.setOnClickListener(this);
        if (null != PlayURL) {
            // 片头视频不自动播放
            if (BaseConstants.isPlayingVideoHead) {
                this.setAutoPlay(false);
            } else {
                this.setAutoPlay(PlayURL.isAutoplay());
            }
        }
        if (PlayURL != null) {
            // 水印

            if (PlayURL.getWaterMarkModel() != null && !TextUtils.isEmpty(PlayURL.getWaterMarkModel().getContent())
                    && !TextUtils.isEmpty(PlayURL.getWaterMarkModel().getStatus()) && PlayURL.getWaterMarkModel().getStatus().equals("1")) {
                if (TextUtils.isEmpty(BaseConstants.errorInfo)) {
                    this.setVisableWaterMarkText(true, PlayURL.getWaterMarkModel().getContent());
                } else {
                    this.setVisableWaterMarkText(false, "");
                }
            } else {
                this.setVisableWaterMarkText(false, "");
            }
            mCurrentPlaySection.setId(PlayURL.getId());
            mCurrentPlaySection.setCourseId(PlayURL.getCourseID());
            mCurrentPlaySection.setName(PlayURL.getTitle());
            // 当前播放视频名称
            mCurrentPlaySection.setTitle(PlayURL.getTitle());
            this.setCourseName(mCurrentPlaySection.getName());
            mCurrentPlaySection.setRect(PlayURL.getRect());
            mCurrentPlaySection.setMediaUrl(PlayURL.getResourceUrl());
            mCurrentPlaySection.setSeekTime(PlayURL.getSeekTime());
            // M3U8 info is copied only when present, so the fresh section keeps its default
            // otherwise.
            if (null != PlayURL.getM3U8Info()) {
                mCurrentPlaySection.setM3U8Info(PlayURL.getM3U8Info());
            }
            play_URL = PlayURL.getResourceUrl();
            video_subtile = PlayURL.getResourceSubtitle();
            this.setCurrentPlayingSection(mCurrentPlaySection);
            // The fragment may not exist yet; in that case the item's double-speed setting is not
            // applied.
            if (null != ali_fragment) {
                ali_fragment.setDoubleSpeed(PlayURL.getDoubleSpeed());
            }
            // A non-empty BaseConstants.errorInfo replaces playback with a long, centred black
            // toast of that text, and preparePlay is not called.
            if (!TextUtils.isEmpty(BaseConstants.errorInfo)) {
                ColoredToast.Maker colorMaker = new ColoredToast.Maker(BaseConstants.mainActivity);
                colorMaker.setColor(Color.BLACK, BaseConstants.mainActivity.getResources().getColor(R.color.color_f3f4f5));
                colorMaker.setGravity(Gravity.CENTER, 0, 0);
                Toast colorToast = colorMaker.makeToast(BaseConstants.errorInfo, Toast.LENGTH_LONG);
                colorToast.show();
            } else {
                this.preparePlay();
            }
        }
    }


    public void setToogleScreen(AliBigVideoPlayView.toogleScreen toogleScreen) {
        this.toogleScreen = toogleScreen;
    }

    /**
     * Outcomes: with no network, nothing starts and isStartPlay is false. On wifi, or on mobile
     * data after a tap or with ALLOWSWITCH true, the video starts and the overlay is hidden.
     * Otherwise the overlay and its wifi-settings text are shown. The overlay's click listener is
     * set first so that a tap reaches onClick.
     */
    private void preparePlay() {
        if (null != mRlNotWifiStatu) {
            mRlNotWifiStatu.setOnClickListener(this);
        }
        if (!MCNetwork.checkedNetwork(mContext)) {
            isStartPlay = false;
        } else {
            // && binds tighter than ||, so this reads: wifi, or (not wifi and user tapped), or
            // switch allowed.
            if (MCNetwork.isWifiContected(mContext) || !MCNetwork.isWifiContected(mContext) && userIsClick
                    || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                startNewVideo();
                if (null != mRlNotWifiStatu && mRlNotWifiStatu.getVisibility() == View.VISIBLE) {
                    mRlNotWifiStatu.setVisibility(View.GONE);
                    tv_wifi_set.setVisibility(View.GONE);
                }
                isStartPlay = true;
            } else {
                // Reaching this branch means mobile data with no tap and the switch off, so this
                // check always holds.
                if (!userIsClick) {
                    isStartPlay = false;
                    mRlNotWifiStatu.setVisibility(View.VISIBLE);
                    tv_wifi_set.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Silently does nothing when the URL is empty. Otherwise it installs a listener that maps
     * player events to state codes for callBackState: prepare gives "3", play gives "5" and pause
     * gives "6". It then loads the URL-decoded address with the section's seek time.
     */
    public void startNewVideo() {
        if (TextUtils.isEmpty(play_URL)) {
            return;
        }
        this.setAliLisener(new AliBackStateComplete() {
            @Override
            public void ali_backStateComplete(long current, long duration) {
                // Completion posts a task that reports nothing.
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (callBackState != null) {

                        }
                    }
                });
            }

            @Override
            public void ali_backStatePrepare() {
                // Prepare and play are posted to the UI handler; the pause callback below runs on
                // whatever thread delivers it.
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
                        // Every play event cancels the previous progress task and schedules a new
                        // one, so repeated play events do not stack reports.
                        updateSeekbar();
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
        // The seek time falls back to an empty string when there is no section or it has no seek
        // time.
        if (mCurrentPlaySection == null) {
            this.setMediaUrlAndTime(DataFactory.toURLDecoded(play_URL), "", video_subtile);
        } else {
            this.setMediaUrlAndTime(DataFactory.toURLDecoded(play_URL),
                    TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "" : mCurrentPlaySection.getSeekTime(), video_subtile);
        }
    }

    /**
     * Only the not-wifi overlay is handled. A tap records consent, hides the overlay and registers
     * a fragment callback that hides it again. It then resumes at the saved position, for example
     * 42000 gives start(42000), or reloads from the beginning when the position is 0.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_notWifiStatu) {
            userIsClick = true;
            mRlNotWifiStatu.setVisibility(View.GONE);
            tv_wifi_set.setVisibility(View.GONE);
            currentPosition = getCurrentPosition();
            ali_fragment.setNoWifiCallBack(new AliFragment.NoWifiCallBack() {
                @Override
                public void nowifi() {
                    mRlNotWifiStatu.setVisibility(View.GONE);
                    tv_wifi_set.setVisibility(View.GONE);
                }
            });
            if (currentPosition != 0) {
                start(currentPosition);
            } else {
                startNewVideo();
            }
        }
    }

    /**
     * Forwards controller code 20022 with an empty Bundle to the shared Tools listener.
     */
    @Override
    public void clickBack() {
        Bundle outBundle = new Bundle();
        Tools.getInstance().listener.onController(20022,
                outBundle);
    }

    /**
     * Notifies toogleScreen before relayout: full screen sends 1 and fills the display, while the
     * embedded state sends 2 and restores the section's rect.
     */
    @Override
    public void adjustVideoView() {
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
     * Rect values are in dp; Y and X may arrive as decimal strings and are truncated at the dot,
     * for example "12.5" becomes 12. If the rect is at least as wide as the device, width is
     * clamped and height scaled: with a device width of 1080 px and a 400x225 dp rect at density 3
     * (1200 px), the result is 1080 x 1080*225/400 = 607 px. Otherwise both sides convert from dp
     * directly. Nothing is done without a section or a rect.
     */
    private void setVerticalScreen() {
        if (mCurrentPlaySection != null && mCurrentPlaySection.getRect() != null) {

            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    int width = mCurrentPlaySection.getRect().getW();
                    int height = (int) mCurrentPlaySection.getRect().getH();
                    int top = 0;
                    if (mCurrentPlaySection.getRect().getY().contains(".")) {
                        top = Integer.parseInt(mCurrentPlaySection.getRect().getY().split("\\.")[0]);
                    } else {
                        top = Integer.parseInt(mCurrentPlaySection.getRect().getY());
                    }
                    // Splitting on the dot also works without one, because split then returns the
                    // whole string as its first element.
                    int left = Integer.parseInt(mCurrentPlaySection.getRect().getX().split("\\.")[0]);
                    ViewGroup.LayoutParams lp = mRootView.getLayoutParams();
                    // Layout params are null before the view is attached, so the resize is
                    // skipped.
                    if (null == lp) {
                        return;
                    }
                    if (MCResolution.getInstance(mContext).getDevWidth(mContext) <= AppUtils.dp2px(mContext, width)) {
                        lp.width = MCResolution.getInstance(mContext).getDevWidth(mContext);
                        lp.height = (lp.width * height) / width;
                    } else {
                        lp.width = AppUtils.dp2px(mContext, width);
                        lp.height = AppUtils.dp2px(mContext, height);
                    }
                    mRootView.setLayoutParams(lp);
                    ViewGroup.MarginLayoutParams mlp;
                    // Margins need MarginLayoutParams; other types are wrapped in a new one built
                    // from the sized params, which is why the params are set twice.
                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                        mlp = (ViewGroup.MarginLayoutParams) lp;
                    } else {
                        mlp = new ViewGroup.MarginLayoutParams(lp);
                    }
                    mlp.setMargins(AppUtils.dp2px(mContext, left), AppUtils.dp2px(mContext, top), 0, 0);
                    mRootView.setLayoutParams(mlp);
                }
            });
        }
    }

    /**
     * Sizes the root to the full display dimensions from DisplayUtils and clears the offsets left
     * by setVerticalScreen.
     */
    private void setFullScreen() {
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = mRootView.getLayoutParams();
                lp.height = DisplayUtils.getInstance(mContext).getDpiH(mContext);
                lp.width = DisplayUtils.getInstance(mContext).getDpiW(mContext);
                mRootView.setLayoutParams(lp);
                ViewGroup.MarginLayoutParams mlp;
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) lp;
                } else {
                    mlp = new ViewGroup.MarginLayoutParams(lp);
                }
                mlp.setMargins(0, 0, 0, 0);
                mRootView.setLayoutParams(mlp);
            }
        });
    }

    /**
     * Any previous record task is cancelled so that only one runs, and the Timer is reused. The
     * first run is immediate. A section titled 宣传视频 gets no recording. Other titled sections
     * report every 60000 ms (1 minute), and a null title falls back to every 300000 ms (5
     * minutes).
     */
    private void startTaskRecord() {
        this.setCourseName(mCurrentPlaySection.getTitle());
        if (mCurrentPlaySection != null && mCurrentPlaySection.getTitle() != null) {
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
                timerRecord.schedule(taskRecord, 0, 60000);
            }
        } else {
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
            timerRecord.schedule(taskRecord, 0, 300000);
        }
    }

    /**
     * 实时更新已经播放视频的信息
     */
    private void updateSeekbar() {
        // 用于更新进度条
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
                            callBackTime.call_back_time("", String.valueOf(getCurrentPosition() / 1000));
                        }
                    }
                });
            }
        };
        if (null == timer) {
            timer = new Timer();
        }
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Elapsed time is computed in whole seconds since VideoConfig.startTime, with each side
     * truncated separately. For example, a now of 1090500 ms and a start of 1000000 ms give 1090 -
     * 1000 = 90. The course id is empty when there is no section.
     */
    public void setLearnTimeDataToModel() {
        LearnTimeModel learnTimeModel = new LearnTimeModel();
        if (mCurrentPlaySection == null) {
            learnTimeModel.setCourseId("");
        } else {
            learnTimeModel.setCourseId(mCurrentPlaySection.getCourseId());
        }
        learnTimeModel.setLoginId(VideoConfig.loginId);
        long l = System.currentTimeMillis() / 1000 - (VideoConfig.startTime) / 1000;
        learnTimeModel.setLearnTime(String.valueOf(l));
        dbManager.insertTimeData(learnTimeModel);
    }

    /**
     * Does nothing when no section has been set.
     */
    public void commitLearnTime() {
        if (mCurrentPlaySection != null) {
            dbManager.commitLearnRecords(VideoConfig.loginId, mCurrentPlaySection.getCourseId());
        }
    }

    /**
     * The receiver is unregistered first so that no connectivity change reaches a released player;
     * a second call would make unregisterReceiver throw IllegalArgumentException. Callbacks are
     * cleared last.
     */
    public void onDestroy() {
        mContext.unregisterReceiver(mReceiver);
        if (null != mVideoTitleTimer) {
            mVideoTitleTimer.cancel();
            mVideoTitleTimer = null;
        }
        removeTask();
        removeFragment();
        this.release();

        this.setCallBackState(null);
        this.setCallBackTime(null);
    }

    /**
     * A cancelled Timer cannot schedule again, so the fields are nulled; startTaskRecord and
     * updateSeekbar then create fresh Timers.
     */
    public void removeTask() {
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

    public interface toogleScreen {
        void toogleScreen(int action);
    }

    /**
     * 网络变更广播
     */

    public class NetWorkBroadCastReceiver extends BroadcastReceiver {
        /**
         * Only connectivity changes are handled. The position is always saved, but in the
         * background nothing else happens. With no network and no cache, playback pauses and the
         * overlay stays hidden. On mobile data with the switch off and no cache, playback pauses
         * and the overlay is shown. Otherwise playback resumes.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //若为网络变更广播
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                int aliTime = currentPosition;
                currentPosition = getCurrentPosition();
                // 应用不在前台时不处理
                if (!BaseConstants.isAppOnForeground) {
                    return;
                }
                // Inside this branch the network is down, so the inner check always hides the
                // overlay.
                if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity) && !BaseConstants.isCache) {
                    pause();
                    if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                        mRlNotWifiStatu.setVisibility(View.GONE);
                        tv_wifi_set.setVisibility(View.GONE);
                    } else {
                        mRlNotWifiStatu.setVisibility(View.VISIBLE);
                        tv_wifi_set.setVisibility(View.VISIBLE);
                    }
                    ali_fragment.hideMediaController_();
                } else {
                    // Here a network exists, so the inner check always shows the overlay asking
                    // for mobile-data consent.
                    if (!BaseConstants.isCache && !MCNetwork.isWifiContected(BaseConstants.mainActivity)
                            && !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                        pause();
                        if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                            mRlNotWifiStatu.setVisibility(View.GONE);
                            tv_wifi_set.setVisibility(View.GONE);
                        } else {
                            mRlNotWifiStatu.setVisibility(View.VISIBLE);
                            tv_wifi_set.setVisibility(View.VISIBLE);
                        }
                        ali_fragment.hideMediaController_();
                    } else {
                        // Warns with a bottom toast when playback continues over mobile data
                        // because the switch is on.
                        if (!MCNetwork.isWifiContected(BaseConstants.mainActivity) && SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                            VideoToastUtils.getInstance().showBottomToast(BaseConstants.mainActivity, "当前正在使用流量播放");
                        }
                        // Resumes only for cached content, a video that never started, or an
                        // allowed switch; a global pause blocks both paths, and a global error
                        // also blocks a fresh start.
                        if (BaseConstants.isCache || (!isStartPlay || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false))) {
                            if (currentPosition != 0) {
                                if (!BaseConstants.isPaused) {
                                    start(currentPosition);
                                }
                            } else {
                                if (!BaseConstants.isPaused && TextUtils.isEmpty(BaseConstants.errorInfo)) {
                                    startNewVideo();
                                }
                            }
                            mRlNotWifiStatu.setVisibility(View.GONE);
                            tv_wifi_set.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

}
