/*
 * Plays two synchronized media players as one presentation, with one shown large and the other as
 * a small draggable overlay, and keeps learning records and a hosting WebView informed. The
 * constructors inflate the layout and call initViewWithData, which finds both
 * JalnorioMediaPlayerCommonFragment instances in the host Activity, binds each to the other and
 * registers this view as their full-screen, seek, play-next and button handler. setData then
 * stores the item, builds the presentation XML URL (or reads it from the local store when cached)
 * and posts message 0 to mHandler. Section lists arrive in OnAnalyzeBackBlock, which picks stream
 * URLs and starts playback. startedVideo, playNext and onConfigurationChanged move the two windows
 * with zoomOpera, using isLessonFullScreen to decide which one is large. onDestroy saves progress,
 * commits records and releases both players.
 */
package com.jalnorio.webkit.wtythreevideokit.play;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.baselib.utils.ToastUtils;
import com.jalnorio.webkit.wtymainframekit.widget.zxinglibrary.common.Constant;
import com.jalnorio.webkit.wtythreevideokit.R;
import com.jalnorio.webkit.wtythreevideokit.contants.ThreeVideoConfig;
import com.jalnorio.webkit.wtythreevideokit.model.SFPItemModel;
import com.jalnorio.webkit.wtythreevideokit.play.common.ChapterDirView;
import com.jalnorio.webkit.wtythreevideokit.play.common.ThreeVideoBaseView;
import com.jalnorio.webkit.wtythreevideokit.play.common.ThumbsView;
import com.jalnorio.webkit.wtythreevideokit.util.Tools;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioMediaPlayerCommonFragment;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.wtyvideoplayerkit.widget.StrokeTextView;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.zaldevo.imooc.logic.utils.DisplayUtil;
import com.zaldevo.uikit.toast.MCToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmThreeVideoPlayView extends ThreeVideoBaseView implements View.OnClickListener,
        JalnorioMediaPlayerCommonFragment.FullScreenHandler, JalnorioMediaPlayerCommonFragment.SeekToHandler,
        JalnorioMediaPlayerCommonFragment.PlayNextHandler, JalnorioMediaPlayerCommonFragment.SFPbtnOnClickListener {


    private static final String TAG = "WTYThreeVideoKit." + SmThreeVideoPlayView.class.getSimpleName();
    /**
     * Screen type codes handed to ToogleScreen.toogle by onConfigurationChanged. They are public
     * and not final, so 0 and 1 hold only while nothing reassigns them.
     */
    public static int  LANDSPACE = 0;
    public static int  PORTRAIT = 1;
    protected Map<Integer, Double> videoSizeMap = new HashMap<>();
    /**
     * Chooses the window layout: false puts the ppt fragment large with the screen fragment as the
     * overlay, and true swaps them. playNext flips it and onConfigurationChanged reads it to redo
     * the same layout after rotation.
     */
    private boolean isLessonFullScreen = false;
    /**
     * mRootView is the inflation result, which is this view itself. mRl_root is the rl_root child
     * that the notch adjustment moves.
     */
    private RelativeLayout mRootView, mRl_root;
    /**
     * Watermark text view. setVisableWaterMarkText shows it after a delay, and
     * onConfigurationChanged adjusts its right margin.
     */
    private StrokeTextView sm_water;
    private Handler waterHandler = new Handler();
    private Runnable waterRunnable;
    private ImageView mIvback;
    /**
     * Set to true in onConfigurationChanged when the display rotation is 1 or 3. It is cleared by
     * hideVideoViewController after both fragments leave full screen.
     */
    private boolean isFull = false;
    private ChapterDirView chapterDirView;
    private ThumbsView thumbsView;
    /**
     * Kept so that dismissPopWindow can close whichever popup is open when the orientation
     * changes.
     */
    private PopupWindow chapterPopWindow, thumbsPopWindow;
    /**
     * Every non-parent entry of the section list. OnAnalyzeBackBlock appends to it but does not
     * clear it.
     */
    protected List<MCXmlSectionModel> childSections = new ArrayList<>();
    /**
     * Non-parent entries flagged isChapter. This list feeds ChapterDirView, and whether it is
     * empty decides if the fragments show their chapter control.
     */
    protected List<MCXmlSectionModel> sections = new ArrayList<>();
    /**
     * Non-parent entries that have a thumbnail image. This list feeds ThumbsView and controls
     * whether the fragments show their thumbnail control.
     */
    protected List<MCXmlSectionModel> thumbList = new ArrayList<>();
    /**
     * Height taken from the item's rect in setData for non-cached playback, and passed to both
     * fragments.
     */
    private double height;
    /**
     * Theme colour string read from shared preferences under THEMECOLOR. It is null when nothing
     * is stored.
     */
    private String themeColor;
    /**
     * Fallback section used by OnAnalyzeBackBlock when the service returns no sections but the
     * item carries both video and screen URL JSON.
     */
    private MCXmlSectionModel mcXmlSectionModel_base = new MCXmlSectionModel();

    /**
     * Passes only the context to the parent. Unlike the two XML constructors, it does not call
     * initView itself.
     */
    public SmThreeVideoPlayView(Context context) {
        super(context);
    }

    /**
     * XML inflation path. initView runs right after the parent constructor, so the layout and both
     * fragments are wired before any setData call.
     */
    public SmThreeVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmThreeVideoPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化View
     */
    @Override
    public void initView(Context mContext) {
        // Stores the context, which must be an Activity because initViewWithData and several
        // layout methods cast it to one.
        this.mContext = mContext;
        // inflate with a non-null root attaches the layout to this view and returns that root, so
        // mRootView ends up being this view. The RelativeLayout cast holds only because this view
        // is one. The null check keeps a second initView call from inflating the layout twice.
        if (mRootView == null)
            mRootView = (RelativeLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.small_three_video_play_fragment, this);

        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        // Must follow inflation, since it looks up child views and fragments by id.
        initViewWithData();
    }

    /**
     * 开始播放
     */
    public void start() {
        // Starts both players. Each call is null-guarded, so this works even if one fragment was
        // not found.
        if (fm_video_ppt != null) {
            fm_video_ppt.start();
        }
        if (fm_video_screen != null) {
            fm_video_screen.start();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {

        // Pauses both players so they stay at matching positions.
        if (fm_video_ppt != null) {
            fm_video_ppt.pause();
        }
        if (fm_video_screen != null) {
            fm_video_screen.pause();
        }
    }

    /**
     * 结束
     */
    public void stop() {

        // Stops both players, each guarded against null.
        if (fm_video_ppt != null) {
            fm_video_ppt.stop();
        }
        if (fm_video_screen != null) {
            fm_video_screen.stop();
        }
    }

    /**
     * The argument is in milliseconds. addPreviousRecord runs before the section's times are
     * overwritten. The section and both seek-time strings get whole seconds by integer division
     * (65500 ms gives "65"), while the players themselves receive the original millisecond value.
     */
    public void seekTo(int secondSeekTo) {
        addPreviousRecord();
        int secondTotal = secondSeekTo / 1000;
        mCurrentPlaySection.setSeekTime(String.valueOf(secondTotal));
        mCurrentPlaySection.setStartTime(secondTotal);
        if (mCurrentPlaySection != null) {
            fm_video_screen.setSeekTime(String.valueOf(secondTotal));
            fm_video_ppt.setSeekTime(String.valueOf(secondTotal));
        }
        // Both players seek to the same millisecond position. afterSeekTo then restarts them
        // together.
        if (fm_video_ppt != null) {
            fm_video_ppt.seekTo(secondSeekTo);
        }
        if (fm_video_screen != null) {
            fm_video_screen.seekTo(secondSeekTo);
        }
    }

    /**
     * 显示播放控制器
     */
    public void showMediaControl() {
        // Shows the controllers of both fragments. Only the one flagged with setControlShow(true)
        // is the active control surface.
        if (fm_video_screen != null) {
            fm_video_screen.showMediaController();
        }
        if (fm_video_ppt != null) {
            fm_video_ppt.showMediaController();
        }
    }

    /**
     * 隐藏播放控制器
     */
    public void hideMediaControl() {

        // Hides the controllers of both fragments.
        if (fm_video_screen != null) {
            fm_video_screen.hideMediaController();
        }
        if (fm_video_ppt != null) {
            fm_video_ppt.hideMediaController();
        }
    }

    /**
     * 控制栏是否处在显示状态
     */
    public boolean MediaControlisShow() {
        // Checks the fragment flagged as the control owner (by changeDoubleVideo or zoomOpera) and
        // returns that fragment's controller visibility. The screen fragment is checked first, and
        // the result is false when neither fragment is flagged.
        if (fm_video_screen.isControlShow()) {
            return fm_video_screen.mediaControlIsShow();
        }
        else if (fm_video_ppt.isControlShow()) {
            return fm_video_ppt.mediaControlIsShow();
        }
        else {
            return false;
        }
    }

    /**
     * 结束播放器播放
     */
    public void release() {
        // Cancels the record timer and its task before the players are released. Setting them to
        // null makes a second release call skip them.
        if (taskRecord != null) {
            taskRecord.cancel();
            taskRecord = null;
        }
        if (timerRecord != null) {
            timerRecord.cancel();
            timerRecord = null;
        }
        // Releases both player fragments after the timers are cancelled.
        if (fm_video_screen != null) {
            fm_video_screen .release();
        }
        if (fm_video_ppt != null) {
            fm_video_ppt.release();
        }
    }

    /**
     * Entry point for a new item, and it must run after initView. Call order matters: the cache
     * flag and the model are stored first, and the URL construction below and OnAnalyzeBackBlock
     * both read them.
     */
    public void setData(boolean isCache, SFPItemModel sfpItemModel, String xmlPath ) {

        subtitle = sfpItemModel.getSubtitle();
        this.isCache = isCache;
        this.sfpItemModel = sfpItemModel;
        if (!isCache) {
            // Only non-cached items size the fragments from the item's rect height. Cached items
            // keep their current height.
            height = this.sfpItemModel.getRect() != null ? this.sfpItemModel.getRect().getH() : height;
            fm_video_ppt.setHeight(height);
            fm_video_screen.setHeight(height);
        }

        startTaskRecord();

        if (this.sfpItemModel != null) {
            // Speed and autoplay settings are applied identically to both fragments so the paired
            // streams behave the same way.
            if (sfpItemModel.getDoubleSpeed() != null)  {
                fm_video_screen.setDoubleSpeed(sfpItemModel.getDoubleSpeed());
                fm_video_ppt.setDoubleSpeed(sfpItemModel.getDoubleSpeed());
            }else  {
                fm_video_screen.setDoubleSpeed(null);
                fm_video_ppt.setDoubleSpeed(null);
            }
            fm_video_screen.setAutoStart(this.sfpItemModel.isAutoplay());
            fm_video_ppt.setAutoStart(this.sfpItemModel.isAutoplay());
        }
        if (this.sfpItemModel != null) {
            // The watermark is shown only when it exists, its content is non-empty and its status
            // is exactly "1". Every other combination hides it. For example, status "0" or an
            // empty content string calls setVisableWaterMarkText(false, "").
            if (this.sfpItemModel.getWaterMark() != null) {
                if (this.sfpItemModel.getWaterMark().getContent() != null && !TextUtils.isEmpty(this.sfpItemModel.getWaterMark().getContent())) {
                    if (this.sfpItemModel.getWaterMark().getStatus() != null && !TextUtils.isEmpty(this.sfpItemModel.getWaterMark().getStatus())) {
                        if (this.sfpItemModel.getWaterMark().getStatus().equals("1")) {
                            setVisableWaterMarkText(true, this.sfpItemModel.getWaterMark().getContent());
                        } else {
                            setVisableWaterMarkText(false, "");
                        }
                    } else {
                        setVisableWaterMarkText(false, "");
                    }
                } else {
                    setVisableWaterMarkText(false, "");
                }
            } else {
                setVisableWaterMarkText(false, "");
            }
        }

        // A fresh section model is built from the item's id, course and title for every setData
        // call. Learning records and the seek handlers use it from here on.
        mCurrentPlaySection = new MCSectionModel();
        mCurrentPlaySection.setId(this.sfpItemModel.getId());
        mCurrentPlaySection.setCourseId(this.sfpItemModel.getCourseID());
        mCurrentPlaySection.setName(this.sfpItemModel.getTitle());

        if (!isCache) {
            // Transcode type "1" or a container type with a meta id builds an ALI_PATH URL that
            // carries metaId and dirId. All other cases use YUNPAN_PATH. Every variant ends with
            // the cloud path plus /Data/jalnorioPresentation.xml, so cloud path "/c" yields
            // "...&path=/c/Data/jalnorioPresentation.xml".
            if (sfpItemModel.getTranscodeType().equals("1") || sfpItemModel.isContainType()) {

                if (!TextUtils.isEmpty(this.sfpItemModel.getMetaId())) {

                    url = ThreeVideoConfig.ALI_PATH + this.sfpItemModel.getCloudUserName()
                            + "/" + this.sfpItemModel.getCloudSiteCode() + "&metaId=" + this.sfpItemModel.getMetaId() + "&dirId=" + this.sfpItemModel.getDirId() + "&path=" + this.sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
                }
                else {
                    url = ThreeVideoConfig.YUNPAN_PATH + this.sfpItemModel.getCloudUserName()
                            + "/" + this.sfpItemModel.getCloudSiteCode() + "&path=" + this.sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
                }
            } else {
                url = ThreeVideoConfig.YUNPAN_PATH + this.sfpItemModel.getCloudUserName()
                        + "/" + this.sfpItemModel.getCloudSiteCode() + "&path=" + this.sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
            }
            // Posts message 0 to mHandler after 100 ms. Both branches do this, so only the source
            // of url differs between streamed and cached playback.
            mHandler.sendEmptyMessageDelayed(0, 100);
        } else {

            // For cached items, the URL comes from the local store, keyed by item id and the given
            // XML path.
            url = getXmlPathAndVideoUrlFromDB(this.sfpItemModel.getId(),xmlPath);
            mHandler.sendEmptyMessageDelayed(0, 100);

        }
        // A section without a seek time makes both players start from "0".
        fm_video_screen.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "0" : mCurrentPlaySection.getSeekTime());
        fm_video_ppt.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "0" : mCurrentPlaySection.getSeekTime());

        // Both fragments get the same server list from the item.
        fm_video_screen.setServices(sfpItemModel.getServers());
        fm_video_ppt.setServices(sfpItemModel.getServers());

        // Clears the lines drawn on each fragment's progress_sfp bar before the new item loads.
        AnnProgress annProgress_screen = fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
        annProgress_screen.clearLines();

        AnnProgress annProgress_ppt = fm_video_ppt.mRootView.findViewById(R.id.progress_sfp);
        annProgress_ppt.clearLines();

    }

    /**
     * 获得视频的当前时间
     */
    public String getCurrentTime() {

        // Reads the screen fragment's position in milliseconds and returns whole seconds as a
        // string. For example, 125900 becomes "125".
        return String.valueOf(fm_video_screen.getVideoView().getCurrentPosition()/1000);
    }

    /**
     * 获得视频的总时间
     */
    public String getTotalTime() {

        // Returns the duration in whole seconds, taken from the screen fragment. For example,
        // 3600500 ms becomes "3600".
        return String.valueOf(fm_video_screen.getVideoView().getDuration()/1000);
    }

    /**
     * 处理数据
     */
    public void initViewWithData() {
        service = new MCCourseService();
        mRl_root = (RelativeLayout) mRootView.findViewById(R.id.rl_root);
        // Both fragments are looked up through the Activity's fragment manager by id, so the
        // layout must declare fm_video_screen and fm_video_ppt, and mContext must be an Activity.
        fm_video_screen = (JalnorioMediaPlayerCommonFragment)
                ((Activity) mContext).getFragmentManager()
                        .findFragmentById(R.id.fm_video_screen);

        fm_video_ppt = (JalnorioMediaPlayerCommonFragment)
                ((Activity) mContext).getFragmentManager()
                        .findFragmentById(R.id.fm_video_ppt);
        sm_water = mRootView.findViewById(R.id.sm_water);
        mIvback = mRootView.findViewById(R.id.iv_three_back);

        // The back icon's visibility depends on the global BaseConstants.isCache flag at this
        // point. onConfigurationChanged later uses the per-view isCache instead.
        if (BaseConstants.isCache) {
            mIvback.setVisibility(GONE);
        } else {
            mIvback.setVisibility(VISIBLE);
        }
        // Both fragments get the same lock callback: the lock state is forwarded to smlock, and
        // the back icon is hidden while the screen is locked.
        fm_video_screen.setScreenLoackCallBack(new JalnorioMediaPlayerCommonFragment.ScreenLoackCallBack() {
            @Override
            public void lock_call(boolean lock) {
                if (smlock != null) {
                    smlock.sm_lock(lock);
                }
                if (mIvback != null){
                    if (lock) {
                        mIvback.setVisibility(GONE);
                    } else {
                        mIvback.setVisibility(VISIBLE);
                    }
                }
            }
        });
        fm_video_ppt.setScreenLoackCallBack(new JalnorioMediaPlayerCommonFragment.ScreenLoackCallBack() {
            @Override
            public void lock_call(boolean lock) {
                if (smlock != null) {
                    smlock.sm_lock(lock);
                }
                if (mIvback != null){
                    if (lock) {
                        mIvback.setVisibility(GONE);
                    } else {
                        mIvback.setVisibility(VISIBLE);
                    }
                }
            }
        });

//字幕
        subtitleView = (SubtitleView) findViewById(R.id.ali_subtitle);

        // Makes the ppt fragment the control owner and the screen fragment the draggable overlay.
        // adjustVideoView then sizes the two.
        changeDoubleVideo();

        adjustVideoView();

        // Only the screen fragment triggers learning-time saving. This avoids a second commit for
        // the same playback.
        fm_video_screen.setSavaLearnTime(new JalnorioMediaPlayerCommonFragment.SaveLearnTime() {
            @Override
            public void saveLearnTime() {
             commitLearn_Time();
            }
        });

        // 全屏监听
        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);

        // The back icon routes to onClick, which calls fragmentOnKeyDown(true).
        mIvback.setOnClickListener(this);
        // Each fragment is told its own container id.
        fm_video_screen.setParentViewId(R.id.fm_video_screen);
        fm_video_ppt.setParentViewId(R.id.fm_video_ppt);
        // Media-overlay z-order places the screen fragment's surface above the ppt surface where
        // they overlap.
        fm_video_screen.getVideoView().setZOrderMediaOverlay(true);
        // Binds each fragment to the other, so afterToggleFullScreen can reach the partner through
        // getBindVideo.
        fm_video_screen.setBindVideo(fm_video_ppt);
        fm_video_ppt.setBindVideo(fm_video_screen);
        fm_video_screen.setSeekToHandler(this);
        fm_video_ppt.setSeekToHandler(this);
        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);
        fm_video_screen.setPlayNextHandler(this);
        fm_video_ppt.setPlayNextHandler(this);
        fm_video_screen.setSFPbtnOnClickListener(this);
        fm_video_ppt.setSFPbtnOnClickListener(this);
        // Player events are taken only from the screen fragment. Each event is re-posted to the UI
        // thread, because WebView.loadUrl must run on the main thread. Each then reports a state
        // code to mBackState and to the page's playerStateChangeBlock.
        fm_video_screen.setSFPMediaPlayerListener(new JalnorioMediaPlayerCommonFragment.SFPMediaPlayerListener() {
            @Override
            public void onError() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "2");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
                            // On error, the page is notified only when currentModel is set.
                            if (currentModel != null) {
                                BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(2)");
                            }
                        }
                    }
                });
            }

            @Override
            public void onCompletion() {
                //学习记录 完成
                commitLearnRecords("complete");
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "7");
                        }
                        LogUtil.e("commitLearnRecords========", "三分屏视频提交学习记录--播放完成" + mCurrentPlaySection.getId());

                        if (BaseTools.getInstance().mWebView != null) {
                            if (currentModel != null) {
                                BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(7)");
                            }
                        }
                    }
                });
            }

            @Override
            public void onPrepared() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        //播放器准备完成
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "3");
                        }
                        // Playback of both players starts here, and the total time is sent to the
                        // page, but only when a WebView is registered. Duration is sent in whole
                        // seconds, so 95400 ms is reported as 95.
                        if (BaseTools.getInstance().mWebView != null) {
                            if (sfpItemModel == null || sfpItemModel.isAutoplay()) {
                                start();
                            }
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(3)");
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerTotalTimeBlock(" + fm_video_screen.getVideoView().getDuration() / 1000 + ")");
                        }
                    }
                });
            }

            @Override
            public void onSeekComplete() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "2");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(2)");
                        }
                    }
                });
            }

            @Override
            public void onBufferComplete() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "5");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(2)");
                        }
                    }
                });
            }

            @Override
            public void onBuffering() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "4");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(4)");
                        }
                    }
                });


            }

            @Override
            public void onPlaying() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "5");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(5)");
                        }
                    }
                });

            }

            @Override
            public void onPause() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "6");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(6)");
                        }
                    }
                });

            }

        });
        //进度条拖动，保存学习记录
        fm_video_screen.setSetStartTimeListener(new JalnorioMediaPlayerCommonFragment.SetStartTime() {
            @Override
            public void setStartTime(String seekTime) {

                // Empty seek time becomes "0". Any other value must be an integer string:
                // something like "12.5" makes Integer.parseInt throw NumberFormatException.
                seekTime = TextUtils.isEmpty(seekTime) ? "0" : seekTime;
                // Total time always comes from the screen fragment, in whole seconds. The record
                // is saved before the new start time is set, so it holds the position from before
                // the drag. Sections titled 宣传视频 are never saved.
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                    //保存学习记录
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }

                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(Integer.parseInt(seekTime));
                }

            }
        });

        // Same handling for drags on the ppt fragment. The total time is still read from the
        // screen fragment.
        fm_video_ppt.setSetStartTimeListener(new JalnorioMediaPlayerCommonFragment.SetStartTime() {
            @Override
            public void setStartTime(String seekTime) {

                seekTime = TextUtils.isEmpty(seekTime) ? "0" : seekTime;
                mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                    //保存学习记录
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }

                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(Integer.parseInt(seekTime));
                }

            }
        });


    }
    /**
     * 设置水印内容
     *
     */
    public void setVisableWaterMarkText(boolean isVisible, final String content) {
        // Showing is delayed by 2000 ms through waterHandler, created with this view on its
        // thread's looper. Hiding happens immediately and cancels any pending show.
        if (isVisible) {
            if (sm_water != null) {
                waterHandler.removeCallbacks(waterRunnable);
                waterRunnable = new Runnable() {
                    @Override
                    public void run() {
                        sm_water.setVisibility(VISIBLE);
                        sm_water.setText(content);
                    }
                };
                waterHandler.postDelayed(waterRunnable, 2000);
            }
        } else {
            waterHandler.removeCallbacks(waterRunnable);
            if (sm_water != null) {
                sm_water.setVisibility(GONE);
            }
        }

    }
    /**
     * Receives the lock state from either fragment's lock callback.
     */
    public sm_lock smlock;

    public void setsm_lock(sm_lock smlock) {
        this.smlock = smlock;
    }

    public interface sm_lock {
        void sm_lock(boolean lock);
    }

    @Override
    public void onClick(View v) {
        // The back icon counts as a click, so when not in full screen the host listener is told
        // with code 30033.
        if (v.getId() == R.id.iv_three_back) {
            fragmentOnKeyDown(true);
        }
    }

    @Override
    public void OnAnalyzeBackBlock(int resultCode, MCServiceResult data, List modelList) {
        // Only a success result with a non-empty list builds section data. A success with an empty
        // list falls back to the item's own URLs. The empty and other result codes only show a
        // toast.
        if (data.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
            if (modelList != null && modelList.size() > 0) {
                this.modelList = modelList;
                // When the item carries both video and screen URL JSON, each is parsed into an
                // M3U8Info, and the first non-null of LD, HD, SD is used. For example, LD null and
                // HD "h.m3u8" picks HD. The chosen URLs go on the first list entry, which is then
                // played.
                if (!TextUtils.isEmpty(sfpItemModel.getVideoURL()) && !TextUtils.isEmpty(sfpItemModel.getScreenURL())) {
                    VideoItemModel videoItemModel = new VideoItemModel();
                    videoItemModel.setM3U8Info(DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, sfpItemModel.getVideoURL()));
                    if (videoItemModel.getM3U8Info().getLD() != null) {
                        this.modelList.get(0).setVideoUrl(videoItemModel.getM3U8Info().getLD());
                    } else if (videoItemModel.getM3U8Info().getHD() != null) {
                        this.modelList.get(0).setVideoUrl(videoItemModel.getM3U8Info().getHD());
                    } else {
                        this.modelList.get(0).setVideoUrl(videoItemModel.getM3U8Info().getSD());
                    }

                    VideoItemModel screenItemModel = new VideoItemModel();
                    screenItemModel.setM3U8Info(DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, sfpItemModel.getScreenURL()));
                    if (screenItemModel.getM3U8Info().getLD() != null) {
                        this.modelList.get(0).setScreenUrl(screenItemModel.getM3U8Info().getLD());
                    } else if (screenItemModel.getM3U8Info().getHD() != null) {
                        this.modelList.get(0).setScreenUrl(screenItemModel.getM3U8Info().getHD());
                    } else {
                        this.modelList.get(0).setScreenUrl(screenItemModel.getM3U8Info().getSD());
                    }
                    // mcXmlSectionModel is the download-package MCXmlSectionModel type, which
                    // differs from the imported one. It receives the parsed video M3U8 info so the
                    // screen fragment can offer stream choices.
                    mcXmlSectionModel.setVideoM3U8Info(DataFactory.getInstanceByJson(com.jalnorio.wtyvideoplayerkit.download.model.MCXmlSectionModel.VideoM3U8Info.class, sfpItemModel.getVideoURL()));
                    fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                    startNewVideo(this.modelList.get(0));
                } else {
                    // A first entry whose video URL ends in "json" is played directly after a
                    // toast, and no section lists are built.
                    if (!TextUtils.isEmpty(this.modelList.get(0).getVideoUrl()) && this.modelList.get(0).getVideoUrl().endsWith("json")) {
                        ToastUtils.showLong("暂无节点信息!!!");

                        startNewVideo(this.modelList.get(0));
                    } else {
                        if (!isCache) {
                            // For streaming, the video paths are fetched from the Ali or the
                            // private-cloud source according to the same transcode rule used in
                            // setData. The thumbnail and chapter lists are then rebuilt from
                            // scratch.
                            if (sfpItemModel.getTranscodeType().equals("1")
                                    || sfpItemModel.isContainType()) {
                                //阿里
                                getVideoPaths_Ali();
                            } else {//专有云
                                getVideoPaths();
                            }
                            this.thumbList.clear();
                            this.sections.clear();
                            for (int i = 0; i < this.modelList.size(); i++) {
                                if (!this.modelList.get(i).isParent()) {
                                    this.childSections.add(this.modelList.get(i));
                                    if (!TextUtils.isEmpty(this.modelList.get(i).getThumbImage())) {
                                        this.thumbList.add(this.modelList.get(i));
                                    }
                                    if (this.modelList.get(i).isChapter) {
                                        this.sections.add(this.modelList.get(i));
                                    }
                                }
                            }
                        } else {
                            // In cached mode, the lists are rebuilt and the stored video and
                            // screen URLs replace the first entry's URLs before playback.
                            this.thumbList.clear();
                            this.sections.clear();

                            int count = 0;
                            for (int i = 0; i < this.modelList.size(); i++) {
                                if (!this.modelList.get(i).isParent()) {
                                    this.childSections.add(this.modelList.get(i));
                                    if (!TextUtils.isEmpty(this.modelList.get(i).getThumbImage())) {
                                        this.thumbList.add(this.modelList.get(i));

                                        // count indexes both thumbPath and thumbList. thumbList
                                        // was just cleared and each thumb was added at position
                                        // count, so set(count) replaces that same entry. For
                                        // example, the third thumbnail gets thumbPath.get(2).
                                        // thumbPath needs at least one entry per thumbnail, or get
                                        // throws IndexOutOfBoundsException.
                                        this.modelList.get(i).setThumbImage(thumbPath.get(count));//给缩略图数据添加本地路径
                                        this.thumbList.set(count, this.modelList.get(i));//给替换缩略图List中数据
                                        count++;
                                    }
                                    if (this.modelList.get(i).isChapter) {
                                        this.sections.add(this.modelList.get(i));
                                    }
                                }

                            }
                            this.modelList.get(0).setVideoUrl(videoUrl);
                            this.modelList.get(0).setScreenUrl(screenUrl);
                            startNewVideo(this.modelList.get(0));
                        }
                    }
                }
                // The chapter and thumbnail controls are shown only when their lists are
                // non-empty.
                fm_video_screen.setVisibility(this.sections.size() > 0, this.thumbList.size() > 0);
                fm_video_ppt.setVisibility(this.sections.size() > 0, this.thumbList.size() > 0);
            } else {
                // With an empty list, the visibility uses whatever the lists still hold from a
                // previous load.
                fm_video_screen.setVisibility(this.sections.size() > 0, this.thumbList.size() > 0);
                fm_video_ppt.setVisibility(this.sections.size() > 0, this.thumbList.size() > 0);
                // Same LD, HD, SD preference, but the URLs go into mcXmlSectionModel_base. Both
                // video and screen M3U8 info are set on mcXmlSectionModel before the fallback
                // section starts.
                if (!TextUtils.isEmpty(sfpItemModel.getVideoURL()) && !TextUtils.isEmpty(sfpItemModel.getScreenURL())) {
                    VideoItemModel videoItemModel = new VideoItemModel();
                    videoItemModel.setM3U8Info(DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, sfpItemModel.getVideoURL()));
                    if (videoItemModel.getM3U8Info().getLD() != null) {
                        mcXmlSectionModel_base.setVideoUrl(videoItemModel.getM3U8Info().getLD());
                    } else if (videoItemModel.getM3U8Info().getHD() != null) {
                        mcXmlSectionModel_base.setVideoUrl(videoItemModel.getM3U8Info().getHD());
                    } else {
                        mcXmlSectionModel_base.setVideoUrl(videoItemModel.getM3U8Info().getSD());
                    }

                    VideoItemModel screenItemModel = new VideoItemModel();
                    screenItemModel.setM3U8Info(DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, sfpItemModel.getScreenURL()));
                    if (screenItemModel.getM3U8Info().getLD() != null) {
                        mcXmlSectionModel_base.setScreenUrl(screenItemModel.getM3U8Info().getLD());
                    } else if (screenItemModel.getM3U8Info().getHD() != null) {
                        mcXmlSectionModel_base.setScreenUrl(screenItemModel.getM3U8Info().getHD());
                    } else {
                        mcXmlSectionModel_base.setScreenUrl(screenItemModel.getM3U8Info().getSD());
                    }
                    mcXmlSectionModel.setVideoM3U8Info(DataFactory.getInstanceByJson(com.jalnorio.wtyvideoplayerkit.download.model.MCXmlSectionModel.VideoM3U8Info.class, sfpItemModel.getVideoURL()));
                    mcXmlSectionModel.setScreenM3U8Info(DataFactory.getInstanceByJson(com.jalnorio.wtyvideoplayerkit.download.model.MCXmlSectionModel.ScreenM3U8Info.class, sfpItemModel.getScreenURL()));
                    mcXmlSectionModel_base.setVideoM3U8Info(DataFactory.getInstanceByJson(MCXmlSectionModel.VideoM3U8Info.class, sfpItemModel.getVideoURL()));
                    fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                    startNewVideo(mcXmlSectionModel_base);
                } else {
                    MCToast.show(mContext, "没有节点信息");
                }
            }
        } else if (data.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
            MCToast.show(mContext, "节点信息不存在！");
        } else {
            MCToast.show(mContext, "未知错误！");
        }

    }

    @Override
    public void afterToggleFullScreen(JalnorioMediaPlayerCommonFragment fragment) {
        // Called after either fragment toggles full screen. It hides both controllers by reaching
        // the partner through getBindVideo, which initViewWithData set up.
        fragment.hideMediaController();
        JalnorioMediaPlayerCommonFragment bindVideoFragment = fragment.getBindVideo();
        bindVideoFragment.hideMediaController();
    }

    @Override
    public void afterSeekTo(int position) {
        // The seek position is not used here. Both players simply restart so that they resume
        // together after a seek.
        fm_video_screen.start();
        fm_video_ppt.start();
    }

    @Override
    public void playNext() {
        // Swaps the large and small windows and flips the flag. When false, the screen fragment
        // becomes large and the flag turns true. When true, the ppt fragment becomes large again
        // and the flag turns false.
        if (isLessonFullScreen) {
            zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
            isLessonFullScreen = false;
        } else {
            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(), fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView());
            isLessonFullScreen = true;
        }
    }



    /**
     * 设置默认播放哪个视频
     */
    private void changeDoubleVideo() {
        // Initial roles: the screen fragment is hidden-controller, draggable and brought to the
        // front as the overlay, and the ppt fragment owns the controls and cannot be dragged.
        fm_video_screen.hideSubView();
        fm_video_screen.hideMediaController();
        fm_video_screen.setControlShow(false);
        fm_video_screen.setCanDrag(true);
        fm_video_screen.getView().bringToFront();
        fm_video_ppt.showMediaController();
        fm_video_ppt.setControlShow(true);
        fm_video_ppt.setCanDrag(false);

    }

    /**
     * PPT 真正加载成功
     */
    @Override
    public void startedVideo() {
        // The item's seek time is in seconds and may be fractional. "12.5" becomes 12500 ms before
        // seekTo is called.
        if (sfpItemModel != null && !TextUtils.isEmpty(sfpItemModel.getSeekTime())){
            seekTo((int)(1000 * Double.parseDouble(sfpItemModel.getSeekTime())));
        }
        // Always makes the ppt fragment large here and clears isLessonFullScreen to match.
        zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
        isLessonFullScreen = false;

        // 解决全屏情况，按返回键习未设置方向问题
        if (BaseTools.getInstance().keyBackEventHandler != null) {
            BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();
        }
    }

    /**
     * 全屏方法
     *
     * @param bigFragment        大窗口播放控制器Fragment
     * @param bigVideoView       大窗口播放surfaceView
     * @param subViewFragment    小窗口播放控制器Fragment
     * @param subViewSurfaceView 小窗口播放surfaceView
     */
    private void zoomOpera(JalnorioMediaPlayerCommonFragment bigFragment, SurfaceView bigVideoView, JalnorioMediaPlayerCommonFragment subViewFragment, SurfaceView subViewSurfaceView) {
        // Both fragment views must share the same RelativeLayout parent, because the small view is
        // removed from the large view's parent. Nothing changes when the large fragment has no
        // view or is detached.
        if (bigFragment == null) {
            return;
        }
        // 扩大屏幕
        if (bigFragment.getView() == null || bigFragment.getView().getParent() == null)
            return;
        RelativeLayout bigFragmentRootView = (RelativeLayout) bigFragment.getView().getParent();
        // Detaches the large view so it can be re-added first. The small view is then removed and
        // re-added last, which places it above the large one in child order.
        bigFragmentRootView.removeView(bigFragment.getView());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bigFragment.getView().getLayoutParams();
        int orientation = ContextUtils.getContext(mContext).getResources().getConfiguration().orientation;
        // Landscape fills the parent, centred. Portrait uses the full DisplayUtils.getDpiW width
        // with a 16:9 height, so a width of 1080 gives a height of 607.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else {
            layoutParams.height = (int) (DisplayUtils.getDpiW(mContext) * 9.0 / 16.0);
            layoutParams.width = DisplayUtils.getDpiW(mContext);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
        layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        // The large surface is kept off the top z-order, and its size reset is requested through
        // setSurfaceViewSize(false, 0, 0). It becomes the control owner and cannot be dragged.
        bigVideoView.setZOrderOnTop(false);
        bigVideoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        bigFragment.getVideoView().setSurfaceViewSize(false, 0, 0);
        bigFragment.getView().setLayoutParams(layoutParams);
        bigFragment.showSubView();
        bigFragment.setControlShow(true);
        bigFragment.bringMediaControlToFront();
        bigFragment.setCanDrag(false);
        bigFragmentRootView.addView(bigFragment.getView());
        bigFragmentRootView.removeView(subViewFragment.getView());
        RelativeLayout.LayoutParams smallLP;
        // 缩小屏幕
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            smallLP = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
            subViewFragment.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            smallLP = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
            subViewFragment.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }
        // The left margin in pixels is the screen width minus 700 when the width is at least 1920.
        // Otherwise it is the width minus 380 in portrait (with a 15 dp top margin) or minus 400
        // in landscape. For example, a 1080-wide portrait screen gives 700.
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            smallLP.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                smallLP.setMargins(DisplayUtils.getScreenWidth(mContext) - 380, (int) getResources().getDimension(R.dimen.mooc_15_dp), 0, 0);
            } else {
                smallLP.setMargins(DisplayUtils.getScreenWidth(mContext) - 400, 0, 0, 0);
            }

        }
        // The overlay surface is placed on top and as a media overlay so that it stays visible
        // over the large surface.
        subViewSurfaceView.setZOrderOnTop(true);
        subViewSurfaceView.setZOrderMediaOverlay(true);
        subViewSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        subViewFragment.getView().setLayoutParams(smallLP);
        subViewFragment.bringMediaControlToFront();
        subViewFragment.hideMediaController();
        subViewFragment.hideSubView();
        subViewFragment.setControlShow(false);
        subViewFragment.setCanDrag(true);
        bigFragmentRootView.addView(subViewFragment.getView());
        // The back icon and subtitles are brought in front of both re-added player views.
        mIvback.bringToFront();
        subtitleView.bringToFront();
    }

    public  void adjustVideoView() {

        // mWidth receives getDpiH and mHeight receives getDpiW, as the inline comments say.
        // Consequently, ppt width below always comes from getDpiW.
        int mWidth = DisplayUtils.getDpiH(mContext);//屏幕高
        int mHeight = DisplayUtils.getDpiW(mContext);//屏幕宽
        RelativeLayout.LayoutParams screenLP;
        RelativeLayout.LayoutParams pptLP;

        // In landscape, the ppt fragment spans getDpiW by getDpiH and the screen overlay is
        // 180×110 dp. In portrait, the ppt fragment is getDpiW wide with a 16:9 height, and the
        // overlay is 135×76 dp with a 15 dp top margin.
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //全屏
            pptLP = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            screenLP = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();

            pptLP.width = mHeight;
            pptLP.height = mWidth;

            screenLP.height = (int) getResources().getDimension(R.dimen.mooc_110_dp);
            screenLP.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
            screenLP.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
            fm_video_ppt.getVideoView().setSurfaceViewSize(false, 0, 0);
            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            //竖屏
            pptLP = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            screenLP = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();
            pptLP.width = mHeight;
            pptLP.height = (int) (DisplayUtils.getDpiW(mContext) * 9.0 / 16.0);
            pptLP.leftMargin = 0;
            pptLP.topMargin = 0;
            pptLP.rightMargin = 0;
            pptLP.bottomMargin = 0;
            screenLP.height = (int) getResources().getDimension(R.dimen.mooc_76_dp);
            screenLP.width = (int) getResources().getDimension(R.dimen.mooc_135_dp);
            screenLP.topMargin = (int) getResources().getDimension(R.dimen.mooc_15_dp);
            pptLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            fm_video_ppt.getVideoView().setSurfaceViewSize(false, 0, 0);
            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));

        }
        // The overlay left margin is the screen width minus 700 at widths of 1920 or more.
        // Otherwise it is minus 380 in portrait and minus 500 in landscape, which differs from the
        // 400 that zoomOpera uses.
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            screenLP.leftMargin = DisplayUtils.getScreenWidth(mContext) - 700;
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                screenLP.leftMargin = DisplayUtils.getScreenWidth(mContext) - 380;
            } else {
                screenLP.leftMargin = DisplayUtils.getScreenWidth(mContext) - 500;
            }
        }
        // The ppt margins are zeroed in both orientations before both param sets are applied.
        pptLP.leftMargin = 0;
        pptLP.topMargin = 0;
        pptLP.rightMargin = 0;
        pptLP.bottomMargin = 0;
        fm_video_ppt.getView().setLayoutParams(pptLP);
        fm_video_screen.getView().setLayoutParams(screenLP);

    }

    /**
     * 播放器是否为全屏
     */
    public boolean isFullScreen() {
        // Full screen here means only that the screen fragment's activity is in landscape. The
        // result is false when that fragment is null.
        if (fm_video_screen != null && ContextUtils.getContext(fm_video_screen.getActivity()).getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 播放器横竖屏切换回调
     */
    public ToogleScreen toogleScreen;
    public void setToogleScreen(ToogleScreen toogleScreen) {
        this.toogleScreen = toogleScreen;
    }
    public interface ToogleScreen{

        /**
         * 0 LANDSPACE   1 PORTRAIT
         */
        public void toogle(int screenType);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Popups are dismissed first, because they were placed for the previous orientation.
        super.onConfigurationChanged(newConfig);
        /** 竖屏弹出框消失
         */
        dismissPopWindow();
        mIvback.bringToFront();


        // Without an item model, no layout below is attempted.
        if(sfpItemModel ==null ){
            return;
        }
        // The watermark's right margin is 220 px in landscape and 40 px in portrait. These are raw
        // pixels, not dp.
        if (isFullScreen()) {//水印
            if (sm_water != null) {
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) sm_water.getLayoutParams();

                rl.rightMargin = 220;
                sm_water.setLayoutParams(rl);
            }
        } else {
            if (sm_water != null) {
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) sm_water.getLayoutParams();

                rl.rightMargin = 40;
                sm_water.setLayoutParams(rl);
            }
        }
        if (isFullScreen()) {//全屏  横屏
            if (toogleScreen != null)
                toogleScreen.toogle(LANDSPACE);
            mIvback.setVisibility(VISIBLE);


        } else {//非全屏  竖屏
            if (toogleScreen != null)
                toogleScreen.toogle(PORTRAIT);
            // In portrait, the back icon is hidden only for cached playback.
            if (!isCache){
                mIvback.setVisibility(VISIBLE);
            } else {
                mIvback.setVisibility(GONE);
            }

        }
        //字幕
        if (!isFullScreen() && subtitleView != null) {

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            lp.bottomMargin = DisplayUtil.dip2px(BaseConstants.mainActivity, 30);
            subtitleView.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            lp.bottomMargin = DisplayUtil.dip2px(BaseConstants.mainActivity, 20);
            subtitleView.setLayoutParams(lp);
        }

        // When VideoConfig.videoShow is false, the windows and the root layout are left unchanged.
        if (!VideoConfig.videoShow) {
            return;
        }

        // Re-applies the current large and small arrangement for the new orientation.
        if (isLessonFullScreen) {

            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(), fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView());

        } else {

            zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
        }

        // Rotation 0 restores the embedded portrait layout. Rotations 1 and 3 go immersive full
        // screen. Any other rotation value changes nothing further.
        int rotation = ((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case 0: //竖屏
                //显示状态栏
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                // The root is sized and placed from the item's rect, in dp. The height falls back
                // to 210 dp when the rect is missing or its height is not positive, and x and y
                // fall back to 0.
                ViewGroup.MarginLayoutParams marginParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        AppUtils.dp2px(mContext, (float) (sfpItemModel.getRect() != null && sfpItemModel.getRect().getH() > 0 ? sfpItemModel.getRect().getH() : 210)));
                marginParams = marginParams instanceof ViewGroup.MarginLayoutParams ? marginParams : new ViewGroup.MarginLayoutParams(marginParams);
                marginParams.setMargins(AppUtils.dp2px(mContext, sfpItemModel.getRect() != null ? sfpItemModel.getRect().getX() : 0),
                        AppUtils.dp2px(mContext, sfpItemModel.getRect() != null ? sfpItemModel.getRect().getY() : 0), 0, 0);
                mRootView.setLayoutParams(marginParams);
                // Takes the fragments out of full screen if the last change had put the view in
                // landscape.
                hideVideoViewController();
                break;
            case 1: //横屏
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                marginParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                marginParams = marginParams instanceof ViewGroup.MarginLayoutParams ? marginParams : new ViewGroup.MarginLayoutParams(marginParams);
                marginParams.setMargins(0, 0, 0, 0);
                mRootView.setLayoutParams(marginParams);
                isFull = true;
                // The host listener receives code 30034 with an empty bundle after the root fills
                // the screen.
                Tools.getInstance().listener.onController(30034, new Bundle());
                break;
            case 3: //横屏
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                marginParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                marginParams = marginParams instanceof ViewGroup.MarginLayoutParams ? marginParams : new ViewGroup.MarginLayoutParams(marginParams);
                marginParams.setMargins(0, 0, 0, 0);
                mRootView.setLayoutParams(marginParams);
                isFull = true;
                Tools.getInstance().listener.onController(30034, new Bundle());
                break;
        }
    }

    private void hideVideoViewController() {

        // Runs the toggle once per return from landscape: both fragments toggle and then the flag
        // is cleared, so a repeated portrait change does not toggle them back.
        if (isFull) {
            fm_video_screen.toggleFullScreen();
            fm_video_ppt.toggleFullScreen();
            isFull = !isFull;
        }

    }

    @Override
    public void showThumbs(boolean isshow) {
        // Builds and shows the thumbnail popup only for a show request. A hide request leaves any
        // open popup in place.
        if (isshow) {
            thumbsPopWindow = ThumbsListPop();
        }
    }

    /**
     * Notified just before the chapter popup is built.
     */
    public showChapter chapter;
    public void setShowChapter(showChapter chapter) {
        this.chapter = chapter;
    }

    public interface showChapter{
        public void showChapter();
    }

    @Override
    public void showChapter(boolean isshow) {
        // Always builds the right-side (vertical) variant of the chapter popup.
        if (isshow) {
            if (chapter != null) {
                chapter.showChapter();
            }
            chapterPopWindow = chapterDownloadPop(true);
        }
    }

    @Override
    public void replay() {

        // Resetting the status makes the next onDestroy commit a default record again.
        ThreeVideoConfig.CommitStatus = "default";
    }

    /**
     * 竖屏弹出框消失
     */
    private void dismissPopWindow() {
        // Both references are cleared, so showThumbs and showChapter build fresh popups next time.
        if (thumbsPopWindow != null) {
            thumbsPopWindow.dismiss();
        }
        thumbsPopWindow = null;
        if (chapterPopWindow != null) {
            chapterPopWindow.dismiss();
            chapterPopWindow = null;
        }
    }

    /**
     * Called when the right-side chapter popup is dismissed.
     */
    public interface hideChapter{
        public void hideChapter();
    }
    public hideChapter hide_chapter;
    public void setHideChapter(hideChapter chapter) {
        this.hide_chapter = chapter;
    }
    /**
     * 章节列表pop
     * @param isvertical
     * @return
     */
    private PopupWindow chapterDownloadPop(boolean isvertical) {
        // A new ChapterDirView over the current sections list is built on each call.
        chapterDirView = new ChapterDirView(mContext, sections);
        PopupWindow pop = null;
        // The vertical variant is 300 dp wide and full height, anchored top-right, and it
        // re-applies the immersive full-screen flags. The other variant is 450 dp tall, at the
        // bottom with a 90 px offset.
        if (isvertical) {
            int popWidth = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_300_dp);
            pop = new PopupWindow(chapterDirView, popWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (hide_chapter != null) {
                        hide_chapter.hideChapter();
                    }
                }
            });
            pop.setClippingEnabled(false);
            chapterDirView.setPop(pop, false);
            pop.setOutsideTouchable(true);
            pop.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
            pop.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            pop.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null), Gravity.RIGHT | Gravity.TOP, 0, 0);
            pop.setFocusable(true);
            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            int popHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_450_dp);
            pop = new PopupWindow(chapterDirView, ViewGroup.LayoutParams.MATCH_PARENT, popHeight);
            pop.setClippingEnabled(false);
            chapterDirView.setPop(pop, true);
            pop.setOutsideTouchable(true);
            pop.setAnimationStyle(R.style.gbanker_dialog_anim_from_bottom_to_top);
            pop.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            pop.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null), Gravity.BOTTOM, 0, 90);
            pop.setFocusable(true);
        }
        return pop;
    }

    /**
     * Builds a 164 dp wide, full-height popup over the current thumbList, anchored top-end, and
     * re-applies the immersive full-screen flags.
     */
    private PopupWindow ThumbsListPop() {
        //设置节点适配器
        thumbsView = new ThumbsView(mContext, thumbList);
        int popWidth = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_164_dp);
        PopupWindow pop = new PopupWindow(thumbsView, popWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setClippingEnabled(false);
        thumbsView.setPop(pop);
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        pop.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        pop.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null), Gravity.TOP | Gravity.END, 0, 0);
        pop.setFocusable(true);
        ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        return pop;

    }

    /**
     * 处理刘海屏
     */
    private void initLiuHaiAdapter() {
        // Applies only to notch screens. Landscape clears the root's top margin, while portrait
        // pushes the root down by the notch height and clears its left margin. The back icon gets
        // a 25 px top margin in both orientations.
        if (AndroidLiuHaiUtils.hasNotchScreen((Activity) mContext)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRl_root.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mIvback.getLayoutParams();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.topMargin = 0;
                layoutParams1.topMargin = 25;
            } else {
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight((Activity) mContext);
                layoutParams1.topMargin = 25;
            }
            mRl_root.setLayoutParams(layoutParams);
            mIvback.setLayoutParams(layoutParams1);
        }
    }


    public void fragmentOnKeyDown(boolean isclick) {

        // When full screen, the activity is forced to portrait and both fragments leave full
        // screen. Otherwise, only a click (isclick true) tells the host listener with code 30033,
        // so a key press with false does nothing.
        if ((ContextUtils.getContext(mContext) != null && fm_video_screen != null)) {
            if (fm_video_screen.isFullScreen()) {
                ((Activity) ContextUtils.getContext(mContext)).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fm_video_screen.toggleFullScreen();
                fm_video_ppt.toggleFullScreen();
            } else {
                if (isclick)
                    Tools.getInstance().listener.onController(30033, new Bundle());
            }

        } else {
            if (isclick)
                Tools.getInstance().listener.onController(30033, new Bundle());
        }
    }

    public void onDestroy() {
        // Clears the global init and prepared flags before teardown.
        BaseConstants.isinit = false;

        BaseConstants.isPrepard = false;

        //保存视频断点
        saveVideoBreakPoint();

        //移除任务
        removeTask();


        // Learning time is committed first. The default record commit follows only if completion
        // was not already committed, and the status is then reset for the next item.
        commitLearn_Time();
        if (!ThreeVideoConfig.CommitStatus.equals("complete")) {
            commitLearnRecords("default");
        }
        ThreeVideoConfig.CommitStatus = "default";


        // 移除子控件
        removeChildFragment();
        dismissPopWindow();

        // Players are released after their child fragments are removed and the records are
        // committed.
        fm_video_screen.release();
        fm_video_ppt.release();

        if (mHandler != null) {
            // Removes pending messages, including the delayed message 0 from setData, so nothing
            // reaches the handler after destroy. It is then set to null.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        waterHandler.removeCallbacksAndMessages(null);
        Constant.ZoomOp = false;
    }
}
