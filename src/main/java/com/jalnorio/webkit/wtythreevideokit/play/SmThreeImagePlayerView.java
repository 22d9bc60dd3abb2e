/*
 * Runs a two-pane lesson player: one fragment plays the lecture video and the other shows slide
 * images timed to it. Either pane can fill the view while the other floats as a small draggable
 * window. setData builds the section model and the presentation XML address; the parsed nodes come
 * back through OnAnalyzeBackBlock, which fills the slide, thumbnail and chapter lists, and
 * afterSeekTo then picks the slide for each playback position. Both fragments are bound to each
 * other and report back through the handler interfaces implemented here, and player events are
 * relayed on the UI thread to a state callback and to a page script. Layout is rebuilt at first
 * start, on playNext and on rotation, and onDestroy commits progress and releases the player.
 */
package com.jalnorio.webkit.wtythreevideokit.play;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtymainframekit.widget.zxinglibrary.common.Constant;
import com.jalnorio.webkit.wtythreevideokit.R;
import com.jalnorio.webkit.wtythreevideokit.contants.ThreeVideoConfig;
import com.jalnorio.webkit.wtythreevideokit.model.MCImageSectionModel;
import com.jalnorio.webkit.wtythreevideokit.model.SFPItemModel;
import com.jalnorio.webkit.wtythreevideokit.play.common.ChapterImageDirView;
import com.jalnorio.webkit.wtythreevideokit.play.common.ThreeVideoImageBaseView;
import com.jalnorio.webkit.wtythreevideokit.play.common.ThumbsImageView;
import com.jalnorio.webkit.wtythreevideokit.util.Tools;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioImageMediaPlayerCommonFragment;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.ImageLoaderUtil;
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

/**
 * Implements the fragment callback interfaces itself, so full-screen, seek, play-next, menu-button
 * and buffering events from either fragment all arrive here. fm_video_screen, fm_video_ppt,
 * mCurrentPlaySection, sfpItemModel, imageModelList and mHandler are not declared in this class
 * but are used throughout.
 */
public class SmThreeImagePlayerView extends ThreeVideoImageBaseView implements View.OnClickListener, JalnorioImageMediaPlayerCommonFragment.FullScreenHandler, JalnorioImageMediaPlayerCommonFragment.SeekToHandler, JalnorioImageMediaPlayerCommonFragment.PlayNextHandler, JalnorioImageMediaPlayerCommonFragment.SFPbtnOnClickListener, View.OnTouchListener, JalnorioImageMediaPlayerCommonFragment.BufferingUpdateHandler {

    private static final String TAG = "WTYThreeVideoKit.SmThreeVideoPlayView";

    public static int PORTRAIT = 1;

    /**
     * Never assigned here, so it keeps the int default of 0, while PORTRAIT is 1.
     */
    public static int LANDSPACE;
    private RelativeLayout mRootView;
    private RelativeLayout mRl_root;
    private ImageView mIvback;
    private ChapterImageDirView chapterDirView;
    private PopupWindow chapterPopWindow;
    private ThumbsImageView thumbsView;
    private PopupWindow thumbsPopWindow;
    private String themeColor;
    /**
     * Set through setsm_lock; receives the lock state whenever either fragment's screen lock
     * changes.
     */
    public sm_lock smlock;

    private StrokeTextView sm_image_water;
    private Handler waterHandler = new Handler();
    private Runnable waterRunnable;
    private GestureDetector gestureDetector;
    public showChapter chapter;
    public hideChapter hide_chapter;
    /**
     * Index into imageModelList of the slide last chosen by afterSeekTo; doResult steps forward or
     * back from it when the user flings.
     */
    public int loaction;
    /**
     * Height taken from the item's rect in setData and passed to the screen fragment; it is only
     * set for non-cached playback.
     */
    private double height;
    /**
     * Callback for the screen-lock state; true means locked, and the back arrow is hidden at the
     * same moment.
     */
    public interface sm_lock {
        void sm_lock(boolean b);
    }

    /**
     * Invoked just before the chapter popup is built in showChapter(true).
     */
    public interface showChapter {
        void showChapter();
    }

    /**
     * Invoked from the chapter popup's dismiss listener, so it runs however the popup closes,
     * including outside touches and dismissPopWindow.
     */
    public interface hideChapter {
        void hideChapter();
    }

    /**
     * Host callback stored by setToogleScreen; the int argument is a screen type chosen by the
     * caller.
     */
    public interface ToogleScreen {
        void toogle(int type);
    }

    public ToogleScreen toogleScreen;


    protected Map<Integer, Double> videoSizeMap = new HashMap<Integer, Double>();

    /**
     * True while the video fragment is the large pane and the slide fragment is the small window;
     * playNext flips it and onConfigurationChanged reads it to rebuild the same arrangement.
     */
    private boolean isLessonFullScreen = false;
    /**
     * Set to true when a rotation to 90 or 270 degrees makes the root fill the screen;
     * hideVideoViewController clears it on the way back to portrait, so the fragment's full-screen
     * toggle runs once per return.
     */
    private boolean isFull = false;
    /**
     * Every non-parent node from the parsed presentation; it is appended to and not cleared, and
     * is later split into chapter entries and image entries.
     */
    protected List<MCXmlSectionModel> childSections = new ArrayList<>();
    /**
     * Non-parent nodes flagged as chapters; the chapter popup lists these, and a non-empty list
     * enables the chapter button.
     */
    protected List<MCXmlSectionModel> sections = new ArrayList<>();
    /**
     * Non-parent nodes that carry a thumbnail image; feeds the thumbnail popup and enables its
     * button when non-empty.
     */
    protected List<MCXmlSectionModel> thumbList = new ArrayList<>();
    /**
     * Direction codes passed from the fling detector to doResult: RIGHT steps to the previous
     * slide, LEFT to the next.
     */
    final int RIGHT = 0;
    final int LEFT = 1;


    /**
     * Unlike the other two constructors, this one does not call initView, so the layout and
     * fragments are not set up until initView is called.
     */
    public SmThreeImagePlayerView(Context context) {
        super(context);
    }

    public SmThreeImagePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmThreeImagePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view, reads the stored theme colour, then wires the fragments;
     * every later method depends on the fragments found here.
     */
    @Override
    public void initView(Context context) {
        this.mContext = context;
        // Guard so a repeated initView call does not inflate a second copy of the layout into the
        // same parent.
        if (mRootView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRootView = (RelativeLayout) inflater.inflate(R.layout.small_three_image_play_fragment, this);
        }
        // Reads the colour stored under "THEMECOLOR"; it stays null when nothing has been saved.
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        initViewWithData();
    }
/**
 * Releases both fragments' players; each reference is checked, so a partly set up view can still
 * be released.
 */
public  void  release(){
    if(fm_video_screen!=null){
        fm_video_screen.release();
    }
    if(fm_video_ppt!=null){
        fm_video_ppt.release();
    }
}
    /**
     * Only the video fragment is started; the slide fragment is bound to it via setBindVideo in
     * initViewWithData.
     */
    @Override
    public void start() {
        if (fm_video_screen != null)
            fm_video_screen.start();
    }

    @Override
    public void pause() {
        if (fm_video_screen != null)
            fm_video_screen.pause();
    }

    @Override
    public void stop() {
        if (fm_video_screen != null) {
            fm_video_screen.stop();
        }
    }

    /**
     * Takes a position in milliseconds. The section model and the fragment store it as whole
     * seconds, and the player seeks in milliseconds; 90500 ms, for example, is stored as "90" and
     * then passed to seekTo as 90500.
     */
    @Override
    public void seekTo(int time) {
        // Called before the start time changes, so the record for the segment just played is added
        // with the old start time.
        addPreviousRecord();
        mCurrentPlaySection.setSeekTime(String.valueOf(time / 1000));
        mCurrentPlaySection.setStartTime(time / 1000);
        if (mCurrentPlaySection != null) {
            fm_video_screen.setSeekTime(String.valueOf(time / 1000));
        }
        if (fm_video_screen != null) {
            fm_video_screen.seekTo(time);
        }
    }

    /**
     * Loads a new item. isCach selects between building a remote XML address from the item's cloud
     * fields and looking the address up locally with path. Playback is not started here: the
     * address is handed over through mHandler, and the parsed result later arrives in
     * OnAnalyzeBackBlock.
     */
    public void setData(boolean isCach, SFPItemModel sfpItemModel, String path) {
        this.sfpItemModel = sfpItemModel;
        isCache = isCach;
        subtitle = sfpItemModel.getSubtitle();
        startTaskRecord();
        // Speed and height are applied only for non-cached items; a null double speed is passed
        // through explicitly, so a value from a previous item is replaced.
        if (!isCach && this.sfpItemModel != null) {
            if (sfpItemModel.getDoubleSpeed() != null) {
                fm_video_screen.setDoubleSpeed(sfpItemModel.getDoubleSpeed());
                fm_video_ppt.setDoubleSpeed(sfpItemModel.getDoubleSpeed());
            } else {
                fm_video_screen.setDoubleSpeed(null);
                fm_video_ppt.setDoubleSpeed(null);
            }
            height = this.sfpItemModel.getRect() != null ? this.sfpItemModel.getRect().getH() : height;
            fm_video_screen.setHeight(height);
        }
       
        // The watermark is shown only when it has non-empty content and its status is exactly "1";
        // in every other case it is hidden with empty text.
        if (this.sfpItemModel != null) {
            if (this.sfpItemModel.getWaterMark() != null && !TextUtils.isEmpty(this.sfpItemModel.getWaterMark().getContent()) && !TextUtils.isEmpty(this.sfpItemModel.getWaterMark().getStatus()) && this.sfpItemModel.getWaterMark().getStatus().equals("1")) {
                setVisableWaterMarkText(true, this.sfpItemModel.getWaterMark().getContent());
            } else {
                setVisableWaterMarkText(false, "");
            }
        }
        // A fresh MCSectionModel is built for each item, so start times and seek times from the
        // previous item are not carried over.
        if (this.sfpItemModel != null) {
            fm_video_screen.setAutoStart(this.sfpItemModel.isAutoplay());
            mCurrentPlaySection = new MCSectionModel();
            mCurrentPlaySection.setId(this.sfpItemModel.getId());
            mCurrentPlaySection.setCourseId(this.sfpItemModel.getCourseID());
            mCurrentPlaySection.setName(this.sfpItemModel.getTitle());
            mCurrentPlaySection.setSeekTime(this.sfpItemModel.getSeekTime());

            // Transcode type "1" or isContainType selects ALI_PATH and adds the metaId and dirId
            // parameters; otherwise YUNPAN_PATH is used with the path only. In both cases the
            // address ends in the cloud path plus /Data/jalnorioPresentation.xml.
            if (!isCach) {
                /* 转码类型为 "1" 或含类型时走阿里云路径，否则走云盘路径 */
                if (this.sfpItemModel.getTranscodeType().equals("1") || this.sfpItemModel.isContainType() == true) {
                    url = ThreeVideoConfig.ALI_PATH + this.sfpItemModel.getCloudUserName() + "/"
                            + this.sfpItemModel.getCloudSiteCode() + "&metaId=" + this.sfpItemModel.getMetaId() + "&dirId=" +
                            this.sfpItemModel.getDirId() + "&path=" + this.sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
                } else {
                    url = ThreeVideoConfig.YUNPAN_PATH + this.sfpItemModel.getCloudUserName() + "/"
                            + this.sfpItemModel.getCloudSiteCode() + "&path=" + this.sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
                }
                // Message 0 is queued on the inherited handler 100 ms later, after url has been
                // assigned; both branches do this, so the cached and remote paths continue in the
                // same way.
                mHandler.sendEmptyMessageDelayed(0, 100);

            } else {
                // In cache mode the address comes from getXmlPathAndVideoUrlFromDB, called with
                // the item id and the path passed in.
                url = getXmlPathAndVideoUrlFromDB(this.sfpItemModel.getId(), path);
                mHandler.sendEmptyMessageDelayed(0, 100);
            }
            // An empty or missing seek time becomes "0", so both fragments always receive a
            // parseable start.
            fm_video_screen.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "0" : mCurrentPlaySection.getSeekTime());
            fm_video_ppt.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "0" : mCurrentPlaySection.getSeekTime());
            // Only the video fragment receives the server list.
            fm_video_screen.setServices(sfpItemModel.getServers());
            // Removes the annotation lines left on the progress bar by the previous item before
            // the new one loads.
            AnnProgress progress = fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
            progress.clearLines();
        }
    }
    /**
     * Current position in whole seconds as a string, using integer division: 125430 ms becomes
     * "125".
     */
    public String getCurrentTime() {
        return fm_video_screen.getVideoView().getCurrentPosition()/1000 +"";
    }
    /**
     * Duration in whole seconds as a string, read from the video fragment's player in the same way
     * as getCurrentTime.
     */
    public String getTotalTime(){
        return fm_video_screen.getVideoView().getDuration()/1000 +"";
    }

    /**
     * Finds both fragments, sets their first roles and sizes, binds each one to the other, and
     * registers this view as the handler for their callbacks. The mContext cast means the view
     * must live in an Activity whose fragment manager holds fm_video_ppt_ and fm_video_screen_.
     */
    private void initViewWithData() {
        service = new MCCourseService();
        mRl_root = mRootView.findViewById(R.id.rl_root_);
        fm_video_ppt = (JalnorioImageMediaPlayerCommonFragment) ((Activity) mContext).getFragmentManager().
                findFragmentById(R.id.fm_video_ppt_);
        fm_video_screen = (JalnorioImageMediaPlayerCommonFragment) ((Activity) mContext).getFragmentManager().
                findFragmentById(R.id.fm_video_screen_);
        sm_image_water = mRootView.findViewById(R.id.sm_image_water);
        // Any horizontal fling moves between slides; velocity is ignored and only the sign of the
        // x travel between the two events matters.
        gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            /* 左右滑动切换图片 */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                // A positive x means the finger moved right, which maps to the previous slide. A
                // negative x maps to the next slide. Zero is ignored, but the event is still
                // consumed.
                float x = e2.getX() - e1.getX();
                if (x > 0) {
                    doResult(RIGHT);
                } else if (x < 0) {
                    doResult(LEFT);
                }
                return true;
            }

        });
         mIvback = mRootView.findViewById(R.id.iv_three_back);
         // When the global cache flag is set, the back arrow starts hidden.
         if (BaseConstants.isCache){
              mIvback.setVisibility(GONE);
         }else{
             mIvback.setVisibility(VISIBLE);
         }
        // Both fragments use the same lock handling: the host is told, and the back arrow is
        // hidden while locked so it cannot be pressed through the lock.
        fm_video_screen.setScreenLoackCallBack(new JalnorioImageMediaPlayerCommonFragment.ScreenLoackCallBack() {
            @Override
            public void lock_call(boolean b) {
                if (smlock != null) {
                    smlock.sm_lock(b);
                }
                if (mIvback!=null) {
                    if (b) {
                        mIvback.setVisibility(View.GONE);
                    } else {
                        mIvback.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        fm_video_ppt.setScreenLoackCallBack(new JalnorioImageMediaPlayerCommonFragment.ScreenLoackCallBack() {
            @Override
            public void lock_call(boolean b) {
                if (smlock != null) {
                    smlock.sm_lock(b);
                }
                if (mIvback!=null) {
                    if (b) {
                        mIvback.setVisibility(View.GONE);
                    } else {
                        mIvback.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        // subtitleView is searched through this view and tv_subtitle through the inflated root;
        // zoomOpera brings subtitleView to the front after every re-layout.
        subtitleView = findViewById(R.id.ali_subtitle_image);
        tv_subtitle = mRootView.findViewById(R.id.subtitle);
        // Sets the starting roles: the video pane is small, draggable and has no controller, and
        // the slide pane owns the controller.
        changeDoubleVideo();

        // Sizes the two panes for the current orientation before any re-layout happens.
        adjustVideoView();
        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);
        mIvback.setOnClickListener(this);
        fm_video_screen.setParentViewId(R.id.fm_video_screen);
        fm_video_ppt.setParentViewId(R.id.fm_video_ppt);
        // Lets the small video surface draw over the slide pane's window without being placed
        // above everything.
        fm_video_screen.getVideoView().setZOrderMediaOverlay(true);

        // Each fragment keeps a reference to the other, so afterToggleFullScreen can hide both
        // controllers through getBindVideo.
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
        // Every player event is posted to the UI thread and reported in two ways: a state code to
        // mBackState keyed by the item id, and a playerStateChangeBlock call on the shared web
        // view. Each side is skipped when its target is null.
        fm_video_screen.setSFPMediaPlayerListener(new JalnorioImageMediaPlayerCommonFragment.SFPMediaPlayerListener() {
            @Override
            public void onError() {
                // Errors report code 2. The web call also needs currentModel to be non-null,
                // unlike most of the other events.
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState!=null) {
                            mBackState.call_state(getItemID(), "2");
                        }
                        if (BaseTools.getInstance().mWebView != null && currentModel != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(2)");
                        }
                    }
                });


            }

            // The learn record is committed from the player's callback thread before the UI work
            // is posted; the state code 7 follows.
            @Override
            public void onCompletion() {
                /*视频播放完成更新学习记录*/
                commitLearnRecords("complete");
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState!=null) {
                            mBackState.call_state(getItemID(), "7");
                        }
                        LogUtil.e("commitLearnRecords========", "三分屏视频提交学习记录--播放完成" + mCurrentPlaySection.getId());
                        if (BaseTools.getInstance().mWebView != null && currentModel != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(7)");
                        }
                    }
                });
            }

            // The web view check also gates start(): when there is no web view, the prepared
            // player is not started from here. The total length is then reported in whole seconds.
            @Override
            public void onPrepared() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState!=null){
                            mBackState.call_state(getItemID(), "3");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
                            if (sfpItemModel == null || sfpItemModel.isAutoplay()) {
                                start();
                            }
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(3)");
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerTotalTimeBlock("+(fm_video_screen.getVideoView().getDuration()/1000)+")");
                        }
                    }
                });
            }

            // Seek completion reports code 2 to both targets.
            @Override
            public void onSeekComplete() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState!=null) {
                            mBackState.call_state(getItemID(), "2");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(2)");
                        }
                    }
                });
            }

            // Buffer completion reports through both targets; the two codes are given directly in
            // the calls below.
            @Override
            public void onBufferComplete() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "5");
                        }
                        if (BaseTools.getInstance().mWebView!=null){
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(2)");
                        }
                    }
                });
            }

            // Code 4 marks buffering to both targets.
            @Override
            public void onBuffering() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "4");
                        }
                        if (BaseTools.getInstance().mWebView!=null){
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(4)");
                        }
                    }
                });
            }

            // Code 5 marks playback running.
            @Override
            public void onPlaying() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "5");
                        }
                        if (BaseTools.getInstance().mWebView!=null){
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(5)");
                        }
                    }
                });
            }

            // Code 6 marks a pause.
            @Override
            public void onPause() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "6");
                        }
                        if (BaseTools.getInstance().mWebView!=null){
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(6)");
                        }
                    }
                });
            }
        });
        // Runs when the video fragment reports a start time in seconds. The total time is
        // refreshed from the player, a learn record is added for any section not named with the
        // fixed title literal, and only then is the new start time stored.
        fm_video_screen.setSetStartTimeListener(new JalnorioImageMediaPlayerCommonFragment.SetStartTime() {
            @Override
            public void setStartTime(String time) {
                // An empty time becomes "0" so the parse below has a number.
                if (TextUtils.isEmpty(time)) {
                    time = "0";
                }
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration()/1000);
                if (!mCurrentPlaySection.getName().equals("宣传视频")){
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(Integer.parseInt(time));
                }
            }
        });

        // The same bookkeeping as the video fragment's listener, but the duration is still read
        // from the video fragment, because the slide fragment's player is not the one holding the
        // lecture length.
        fm_video_ppt.setSetStartTimeListener(new JalnorioImageMediaPlayerCommonFragment.SetStartTime() {
            @Override
            public void setStartTime(String time) {
                if (TextUtils.isEmpty(time)) {
                    time = "0";
                }
                mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration()/1000);
               if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                   LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
               }
                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(Integer.parseInt(time));
                }
            }
        });
    }



    /**
     * Shows the watermark text after a 2000 ms delay through waterHandler, or hides it at once,
     * cancelling any pending show.
     */
    public void setVisableWaterMarkText(boolean isVisable, final String messageCount) {
        if (isVisable) {
            if(sm_image_water!=null){
                waterHandler.removeCallbacks(waterRunnable);
                waterRunnable = new Runnable() {
                    @Override
                    public void run() {
                        sm_image_water.setVisibility(VISIBLE);
                        sm_image_water.setText(messageCount);
                    }
                };
                waterHandler.postDelayed(waterRunnable, 2000);
            }

        } else {
            waterHandler.removeCallbacks(waterRunnable);
            if (sm_image_water != null) {
                sm_image_water.setVisibility(GONE);
            }

        }
    }


    /**
     * Stores the lock listener used by both fragments' lock callbacks.
     */
    public void setsm_lock(sm_lock lock) {
        smlock = lock;

    }


    /**
     * The back arrow leaves full screen when the video fragment is in it, and otherwise asks the
     * host to handle back with code 30069.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_three_back) {
            fragmentOnKeyDown(true);
        }
    }

    /**
     * Receives the parsed presentation nodes. It builds the timed slide list, then either starts
     * playback straight away or first builds the chapter and thumbnail lists and fetches media
     * paths, and finally enables the chapter and thumbnail buttons. An empty list or a non-success
     * result only shows a toast.
     */
    @Override
    public void OnAnalyzeBackBlock(int errorCode, MCServiceResult requestResult, List modelList) {
        if (requestResult.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
            if (modelList != null && modelList.size() > 0) {
                this.modelList = modelList;
                imageModelList.clear();
                childSections.clear();
                tempList.clear();
                imageList.clear();
                // Only nodes with a file become slides, each with its display time, in the order
                // parsed, which is the order afterSeekTo searches.
                if (!isCache) {
                    for (int i = 0; i < this.modelList.size(); i++) {
                        /*有图片就画图*/
                        if (this.modelList.get(i).file != null) {
                            imageModel = new MCImageSectionModel();
                            imageModel.filePath = this.modelList.get(i).file;
                            imageModel.time = this.modelList.get(i).getTime();
                            imageModelList.add(imageModel);
                        }
                    }
                } else {
                    for (int i = 0; i < this.modelList.size(); i++) {
                        /*有图片就画图*/
                        if (this.modelList.get(i).file != null) {
                            imageModel = new MCImageSectionModel();
                            imageModel.filePath = this.modelList.get(i).file;
                            imageModel.time = this.modelList.get(i).getTime();
                            imageModelList.add(imageModel);
                        }
                    }
                    /* 缓存时改用本地图片路径 */
                    int count = 0;
                    // In cache mode the nth slide takes the nth entry of filePath, so filePath
                    // must hold at least as many entries as there are slides.
                    for (MCImageSectionModel imageSection : imageModelList) {
                        imageSection.filePath = filePath.get(count);
                        count++;
                    }
                }
                // When the item already carries both a video URL and a screen URL, the first node
                // is given the video URL and playback starts without building the chapter or
                // thumbnail lists.
                if ((!TextUtils.isEmpty(sfpItemModel.getVideoURL())) && (!TextUtils.isEmpty(sfpItemModel.getScreenURL()))) {
                    this.modelList.get(0).setVideoUrl(sfpItemModel.getVideoURL());
                    startNewVideo_Image(this.modelList.get(0), imageModelList);
                } else if (!TextUtils.isEmpty(this.modelList.get(0).getVideoUrl()) && this.modelList.get(0).getVideoUrl().endsWith("json")) {
                    startNewVideo_Image(this.modelList.get(0), imageModelList);
                } else {
                    // The two branches differ only in cache mode, where each thumbnail is replaced
                    // with the next entry of thumbPath; count advances only for nodes that have a
                    // thumbnail, so the nth thumbnail gets the nth path.
                    if (!isCache) {
                        thumbList.clear();
                        sections.clear();
                        for (MCXmlSectionModel model : this.modelList) {
                            if (!model.isParent()) {
                                childSections.add(model);
                                if (!TextUtils.isEmpty(model.getThumbImage())) {
                                    thumbList.add(model);
                                }
                                if (model.isChapter) {
                                    sections.add(model);
                                }
                            }
                        }
                    } else {
                        thumbList.clear();
                        sections.clear();
                        int count = 0;
                        for (MCXmlSectionModel model : this.modelList) {
                            if (!model.isParent()) {
                                childSections.add(model);
                                if (!TextUtils.isEmpty(model.getThumbImage())) {
                                    thumbList.add(model);
                                    model.setThumbImage(thumbPath.get(count));
                                    thumbList.set(count, model);
                                    count++;
                                }
                                if (model.isChapter) {
                                    sections.add(model);
                                }
                            }
                        }
                    }
                    // Remote items fetch their video and image paths with the same transcode test
                    // used in setData; cached items start at once with the inherited videoUrl.
                    if (!isCache) {
                        if (sfpItemModel.getTranscodeType().equals("1") || sfpItemModel.isContainType() == true) {
                            getVideo_ImagePaths_Ali();
                        } else {
                            getVideo_ImagePaths();
                        }
                    } else {
                        this.modelList.get(0).setVideoUrl(videoUrl);
                        startNewVideo_Image(this.modelList.get(0), imageModelList);
                    }
                }

                // Splits the collected child nodes into chapter entries for tempList and the rest
                // for imageList.
                for (int i = 0; i < childSections.size(); i++) {
                    if (childSections.get(i).isChapter) {
                        tempList.add(childSections.get(i));
                    } else {
                        imageList.add(childSections.get(i));
                    }
                }
               // The first flag enables the chapter button and the second the thumbnail button,
               // each only when its list is non-empty.
               fm_video_screen.setVisibility(sections.size() > 0, thumbList.size() > 0);
            } else {
                MCToast.show(mContext, "没有节点信息");
            }
        } else if (requestResult.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
            MCToast.show(mContext, "节点信息不存在！");
        } else {
            MCToast.show(mContext, "未知错误！");
        }
    }

    /**
     * After either fragment toggles full screen, both its own controller and its bound partner's
     * controller are hidden.
     */
    @Override
    public void afterToggleFullScreen(final JalnorioImageMediaPlayerCommonFragment fragment) {
        fragment.hideMediaController();
        fragment.getBindVideo().hideMediaController();
    }



    /**
     * Picks the slide for position i and loads it into the slide pane on the UI thread; each load
     * is skipped when the activity is gone by then.
     */
    @Override
    public void afterSeekTo(int i) {
        if (null == mContext) {

            return;
        }
        // No slides means nothing to show; a single slide is always the one shown, whatever the
        // position.
        if (imageModelList.size() < 1) {
            return;
        }
        if (imageModelList.size() == 1) {
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(0).filePath,
                            com.jalnorio.wtyvideoplayerkit.R.drawable.jalnorio_mediaplayer_default_bg);
                }
            });
            return;
        }
        /* 根据播放时间找到对应的图片 */
        for (int j = 1; j < imageModelList.size(); j++) {
            // A position before the second slide's time shows the first slide, a position at or
            // past the last slide's time shows the last one, and a position from slide j-1's time up to
            // (not including) slide j's time shows slide j-1. With times 0, 10, 20 and 30, position 15 matches at
            // j = 2 and shows slide 1.
            if (i < imageModelList.get(1).time) {
                if (!isNetUrl(imageModelList.get(0).filePath)) {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy((Activity) mContext)) {
                                ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(0).filePath,
                                        com.jalnorio.wtyvideoplayerkit.R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        }
                    });
                } else {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy((Activity) mContext)) {
                                ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(0).filePath,
                                        com.jalnorio.wtyvideoplayerkit.R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        }
                    });
                }
                loaction = 0;
                break;
            } else if (i >= imageModelList.get(imageModelList.size() - 1).time) {
                if (!isNetUrl(imageModelList.get(imageModelList.size() - 1).filePath)) {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy((Activity) mContext)) {

                                ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(imageModelList.size()-1).filePath,
                                        com.jalnorio.wtyvideoplayerkit.R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        }
                    });
                } else {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy((Activity) mContext)) {
                                ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(imageModelList.size()- 1).filePath,
                                        com.jalnorio.wtyvideoplayerkit.R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        }
                    });
                }
                loaction = imageModelList.size() - 1;
                break;
            } else if (i >= imageModelList.get(j - 1).time && i < imageModelList.get(j).time) {
                if (!isNetUrl(imageModelList.get(j - 1).filePath)) {
                    getLocalBitmap(imageModelList.get(j - 1).filePath);
                    final int location = j;
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy((Activity) mContext)) {
                                ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(location-1).filePath,
                                        com.jalnorio.wtyvideoplayerkit.R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        }
                    });
                } else {
                    final int location = j;
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy((Activity) mContext)) {
                                ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(), imageModelList.get(location - 1).filePath,
                                        com.jalnorio.wtyvideoplayerkit.R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        }
                    });
                }
                loaction = j - 1;
                break;
            }
        }

    }

    /**
     * Swaps the panes. When the video is large, the slides become large and the video goes back to
     * the small window; otherwise the video becomes large. The flag is flipped to match.
     */
    @Override
    public void playNext() {
        if (isLessonFullScreen) {
            zoomOpera(fm_video_ppt, fm_video_ppt.getImageView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
            isLessonFullScreen = false;
        } else {
            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(), fm_video_ppt, fm_video_ppt.getImageView());
            isLessonFullScreen = true;
        }

    }

   /**
    * The starting roles: the video pane is brought to the front without a controller and can be
    * dragged, while the slide pane shows the controller and stays fixed.
    */
   private void changeDoubleVideo(){
       fm_video_screen.hideMediaController();
       fm_video_screen.setControlShow(false);
       fm_video_screen.setCanDrag(true);
       fm_video_screen.getView().bringToFront();
       fm_video_ppt.showMediaController();
       fm_video_ppt.setControlShow(true);
       fm_video_ppt.setCanDrag(false);
   }

    /**
     * A saved seek time is given in seconds and may be fractional: "12.5" becomes 12500 ms before
     * seekTo. The first layout is then applied, with slides large and video small, and the
     * back-key handler is notified.
     */
    @Override
    public void startedVideo() {
        if (sfpItemModel != null && !TextUtils.isEmpty(sfpItemModel.getSeekTime())) {
            int time = (int) (Double.parseDouble(sfpItemModel.getSeekTime()) * 1000);
            seekTo(time);
        }
        zoomOpera_First(fm_video_ppt, fm_video_ppt.getImageView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
        isLessonFullScreen = false;
        if (BaseTools.getInstance().keyBackEventHandler != null) {
            BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();
        }

    }

    /* 首次布局：图片全屏，视频为右上角小窗 */
    private void zoomOpera_First(JalnorioImageMediaPlayerCommonFragment fragment1, ImageView imageView, JalnorioImageMediaPlayerCommonFragment fragment2, SurfaceView surfaceView) {

        // Makes fragment1 (the slides) the large pane and fragment2 (the video) the small window.
        // It differs from the matching zoomOpera by also showing the zoom controller and by using
        // a 400 px offset in landscape below 1920 px width.
        if (null == fragment1) {
            return;
        }
        if (null == fragment1.getView()) {
            return;
        }
        // Views are removed and added back so that the large pane is added first and the small
        // window last, which draws it on top.
        RelativeLayout parent = (RelativeLayout) fragment1.getView().getParent();
        parent.removeView(fragment1.getView());

        // Landscape replaces the params so the pane fills the parent centred; portrait keeps the
        // existing params but sets a 16:9 box at the top.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment1.getView().getLayoutParams();
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        } else {
            // A width of 1080 px gives a height of 607, since 1080 × 9 / 16 = 607.5 and the cast
            // truncates.
            layoutParams.height = (int) (DisplayUtils.getDpiW(mContext) * 9.0 / 16.0);
            layoutParams.width = DisplayUtils.getDpiW(mContext);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
        layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        // The image view and the controller, loading, right-side and no-wifi views are raised
        // inside the large pane so they are not covered after it is re-added.
        imageView.bringToFront();
        fragment1.getView().setLayoutParams(layoutParams);
        fragment1.showMediaController_Zoom();
        fragment1.setControlShow(true);
        fragment1.setCanDrag(false);
        fragment1.bringMediaControlToFront();
        fragment1.setMLoadingViewVisblity();
        fragment1.bringRightToFont();
        fragment1.bringNoWifiToFont();
        parent.addView(fragment1.getView());
        // The small window is landscape 180 × 110 dp or portrait 135 × 76 dp, and the video
        // surface is told the same size so it renders to the window and not to the full screen.
        parent.removeView(fragment2.getView());
        RelativeLayout.LayoutParams layoutParams1 = null;
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams1 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
            fragment2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            layoutParams1 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
            fragment2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }

        // The left margin sets the small window near the right edge. Screens 1920 px or wider use
        // width − 700; narrower screens use width − 380 in portrait, with a 15 dp top offset, or
        // width − 400 in landscape. A 1080 px portrait screen, for example, gets a 700 px left
        // margin.
        if (DisplayUtils.getScreenWidth(ContextUtils.getContext(mContext)) >= 1920) {
            layoutParams1.setMargins(DisplayUtils.getScreenWidth(mContext) - 700,
                    0,
                    0,
                    0
            );
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams1.setMargins(DisplayUtils.getScreenWidth(mContext) - 380,
                        (int) getResources().getDimension(R.dimen.mooc_15_dp),
                        0,
                        0
                );
            } else {
                layoutParams1.setMargins(DisplayUtils.getScreenWidth(mContext) - 400,
                        0,
                        0,
                        0
                );
            }
        }
        // A video surface in the small window must sit above the large pane's window, and the
        // transparent format keeps the area around the video see-through.
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);

        fragment2.getView().setLayoutParams(layoutParams1);
        fragment2.hideMediaController();
        fragment2.setControlShow(false);
        fragment2.setCanDrag(true);
        parent.addView(fragment2.getView());
        // The back arrow and subtitles are raised last so that neither pane covers them.
        mIvback.bringToFront();
        subtitleView.bringToFront();
    }

    /**
     * Re-lays out with the slides large and the video small, used on playNext and on rotation. It
     * matches zoomOpera_First except for the 500 px landscape offset and not showing the zoom
     * controller.
     */
    private void zoomOpera(JalnorioImageMediaPlayerCommonFragment fragment1, ImageView imageView, JalnorioImageMediaPlayerCommonFragment fragment2, SurfaceView surfaceView) {

        if (null == fragment1) {
            return;
        }
        if (null == fragment1.getView()) {
            return;
        }
        RelativeLayout parent = (RelativeLayout) fragment1.getView().getParent();
        parent.removeView(fragment1.getView());

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment1.getView().getLayoutParams();
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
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
        imageView.bringToFront();
        fragment1.getView().setLayoutParams(layoutParams);
        fragment1.setControlShow(true);
        fragment1.setCanDrag(false);
        fragment1.bringMediaControlToFront();
        fragment1.setMLoadingViewVisblity();
        fragment1.bringRightToFont();
        fragment1.bringNoWifiToFont();
        parent.addView(fragment1.getView());
        parent.removeView(fragment2.getView());
        RelativeLayout.LayoutParams layoutParams1 = null;
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams1 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
            fragment2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            layoutParams1 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
            fragment2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }

        if (DisplayUtils.getScreenWidth(ContextUtils.getContext(mContext)) >= 1920) {
            layoutParams1.setMargins(DisplayUtils.getScreenWidth(mContext) - 700,
                    0,
                    0,
                    0
            );
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams1.setMargins(DisplayUtils.getScreenWidth(mContext) - 380,
                        (int) getResources().getDimension(R.dimen.mooc_15_dp),
                        0,
                        0
                );
            } else {
                layoutParams1.setMargins(DisplayUtils.getScreenWidth(mContext) - 500,
                        0,
                        0,
                        0
                );
            }
        }
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);

        fragment2.getView().setLayoutParams(layoutParams1);
        fragment2.hideMediaController();
        fragment2.setControlShow(false);
        fragment2.setCanDrag(true);
        parent.addView(fragment2.getView());
        mIvback.bringToFront();
        subtitleView.bringToFront();

    }

    /**
     * The reverse layout: the video fragment fills the large pane and the slide fragment becomes
     * the small window; chosen by the SurfaceView-second argument order.
     */
    private void zoomOpera(JalnorioImageMediaPlayerCommonFragment fragment1, SurfaceView surfaceView, JalnorioImageMediaPlayerCommonFragment fragment2, ImageView imageView) {

        if (null == fragment1) {
            return;
        }
        if (null == fragment1.getView()) {
            return;
        }
        RelativeLayout parent = (RelativeLayout) fragment1.getView().getParent();
        parent.removeView(fragment1.getView());

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment1.getView().getLayoutParams();
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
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
        // The large video surface is moved back into normal z-order so the slide window and the
        // controls can draw over it.
        surfaceView.setZOrderOnTop(false);
        surfaceView.setZOrderMediaOverlay(false);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // false with zero size lets the surface take its full pane size again after being the
        // small window.
        fragment1.getVideoView().setSurfaceViewSize(false, 0, 0);
        fragment1.getView().setLayoutParams(layoutParams);
        fragment1.setControlShow(true);
        com.jalnorio.webkit.wtymainframekit.utils.LogUtil.e("DFGB", "--->444");
        fragment1.setCanDrag(false);
        parent.addView(fragment1.getView());
        parent.removeView(fragment2.getView());
        RelativeLayout.LayoutParams layoutParams1 = null;
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams1 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
            fragment2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            layoutParams1 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
            fragment2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }

        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            layoutParams1.setMargins(DisplayUtils.getScreenWidth(mContext) - 700,
                    0,
                    0,
                    0
            );
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams1.setMargins(DisplayUtils.getScreenWidth(mContext) - 380,
                        (int) getResources().getDimension(R.dimen.mooc_15_dp),
                        0,
                        0
                );
            } else {
                layoutParams1.setMargins(DisplayUtils.getScreenWidth(mContext) - 500,
                        0,
                        0,
                        0
                );
            }
        }
        // The small slide window gets the controller and the overlay views raised, although its
        // controller is hidden and drag is enabled.
        fragment2.getView().setLayoutParams(layoutParams1);
        fragment2.hideMediaController();
        fragment2.setControlShow(false);
        fragment2.setCanDrag(true);
        fragment2.bringMediaControlToFront();
        fragment2.bringRightToFont();
        fragment2.bringNoWifiToFont();
        fragment2.setMLoadingViewVisblity();
        parent.addView(fragment2.getView());
        mIvback.bringToFront();
        subtitleView.bringToFront();
    }

    /**
     * Sets the starting sizes before any zoomOpera call: the slides fill the screen in landscape
     * or a 16:9 top box in portrait, and the video takes the small window size. The left margin
     * uses the same rule as zoomOpera, with width − 500 in landscape.
     */
    public void adjustVideoView() {
        int screenHeight = 0, screenWidth = 0;
        RelativeLayout.LayoutParams fullLayout;
        RelativeLayout.LayoutParams litLayout;
        screenHeight = DisplayUtils.getDpiH(mContext);
        screenWidth = DisplayUtils.getDpiW(mContext);
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullLayout = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            litLayout = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();
            fullLayout.width = screenWidth;
            fullLayout.height = screenHeight;
            litLayout.height = (int) getResources().getDimension(R.dimen.mooc_110_dp);
            litLayout.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
            litLayout.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            fullLayout = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            litLayout = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();
            fullLayout.width = screenWidth;
            fullLayout.height = (int) (DisplayUtils.getDpiW(mContext) * 9.0 / 16.0);
            fullLayout.leftMargin = 0;
            fullLayout.topMargin = 0;
            fullLayout.rightMargin = 0;
            fullLayout.bottomMargin = 0;
            litLayout.height = (int) getResources().getDimension(R.dimen.mooc_76_dp);
            litLayout.width = (int) getResources().getDimension(R.dimen.mooc_135_dp);
            litLayout.topMargin = (int) getResources().getDimension(R.dimen.mooc_15_dp);
            fullLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }
        // For example, a 2400 px wide landscape screen gets a 1700 px left margin, and a 1080 px
        // portrait screen gets 700 px.
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            litLayout.leftMargin = DisplayUtils.getScreenWidth(mContext) - 700;
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                litLayout.leftMargin = DisplayUtils.getScreenWidth(mContext) - 380;
            } else {
                litLayout.leftMargin = DisplayUtils.getScreenWidth(mContext) - 500;
            }
        }
        // The large pane's margins are cleared in both orientations so any earlier offset is
        // removed.
        fullLayout.leftMargin = 0;
        fullLayout.topMargin = 0;
        fullLayout.rightMargin = 0;
        fullLayout.bottomMargin = 0;
        fm_video_ppt.getView().setLayoutParams(fullLayout);
        fm_video_screen.getView().setLayoutParams(litLayout);
    }

    /**
     * Shows or hides the controllers of both fragments, skipping any fragment that is null.
     */
    public void showMediaControl() {
        if (null != fm_video_screen) {
            fm_video_screen.showMediaController();
        }
        if (null != fm_video_ppt) {
            fm_video_ppt.showMediaController();
        }
    }

    public void hideMediaControl() {
        if (null != fm_video_screen) {
            fm_video_screen.hideMediaController();
        }
        if (null != fm_video_ppt) {
            fm_video_ppt.hideMediaController();
        }
    }

    /**
     * Reports the controller state of whichever fragment currently owns the controls, checking the
     * video fragment first; when neither owns them, it returns false.
     */
    public boolean MediaControlisShow() {
        if (fm_video_screen.isControlShow()) {
            return fm_video_screen.mediaControlIsShow();
        } else if (fm_video_ppt.isControlShow()) {
            return fm_video_ppt.mediaControlIsShow();
        } else {
            return false;
        }
    }

    /**
     * Used before every delayed image load, since the posted work may run after the activity has
     * closed.
     */
    public static boolean isDestroy(Activity mActivity) {
        // isDestroyed only exists from API 17, so older devices rely on the null and isFinishing
        // checks.
        if (mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Full screen here means the video fragment's activity is in landscape, not the fragment's own
     * full-screen flag; a null fragment counts as not full screen.
     */
    public boolean isFullScreen() {
        if (fm_video_screen != null) {
            if (ContextUtils.getContext(fm_video_screen.getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    public void setShowChapter(showChapter chapter) {
        this.chapter = chapter;
    }

    public void setHideChapter(hideChapter hide_chapter) {
        this.hide_chapter = hide_chapter;
    }

    public void setToogleScreen(ToogleScreen toogle) {
        this.toogleScreen = toogle;
    }

    /**
     * Runs on rotation. It closes popups, resizes the root, the watermark and the subtitles,
     * rebuilds the pane layout for the current swap state, and then applies system-bar and size
     * changes for the display rotation. Nothing past the back arrow changes before an item has
     * been set.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopWindow();
        mIvback.bringToFront();
        if (sfpItemModel==null){
            return;
        }
        // In landscape the watermark is pushed 220 px from the right edge, and in portrait 40 px.
        if (isFullScreen()){

            if (sm_image_water != null) {
                RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) sm_image_water.getLayoutParams();
                relativeLayout.rightMargin =  220;
                sm_image_water.setLayoutParams(relativeLayout);
            }
        }else{

            if (sm_image_water != null) {
                RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) sm_image_water.getLayoutParams();
                relativeLayout.rightMargin =  40;
                sm_image_water.setLayoutParams(relativeLayout);
            }
        }

        // The inner root fills the screen in landscape and is 211 dp tall in portrait; in portrait
        // the back arrow stays hidden in cache mode.
        if (isFullScreen()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            mRl_root.setLayoutParams(params);
            mIvback.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(ContextUtils.getContext(mContext), 211));
            params.setMargins(0, 0, 0, 0);
            mRl_root.setLayoutParams(params);
            if (!isCache){
                mIvback.setVisibility(View.VISIBLE);
            }else{
                mIvback.setVisibility(View.GONE);
            }
        }
        if (!isFullScreen() && subtitleView != null) {
            RelativeLayout.LayoutParams subtitleViewLayout = (RelativeLayout.LayoutParams)
                    subtitleView.getLayoutParams();
            subtitleViewLayout.bottomMargin =
                    DisplayUtil.dip2px(ContextUtils.getContext(mContext), 30);
            subtitleView.setLayoutParams(subtitleViewLayout);
        } else {
            RelativeLayout.LayoutParams subtitleViewLayout = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            subtitleViewLayout.bottomMargin = DisplayUtil.dip2px(ContextUtils.getContext(mContext), 20);
            subtitleView.setLayoutParams(subtitleViewLayout);
        }

        // When the video is configured as not shown, the pane re-layout and the rotation handling
        // are skipped.
        if (!VideoConfig.videoShow) {
            return;
        }
        // Rebuilds whichever arrangement is current, because the small window's size and offset
        // depend on orientation.
        if (isLessonFullScreen) {
            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(),
                    fm_video_ppt, fm_video_ppt.getImageView());
        } else {
            zoomOpera(fm_video_ppt, fm_video_ppt.getImageView(), fm_video_screen,
                    fm_video_screen.getVideoView().getCurrentView());
        }

        // Rotation values 1 and 3 are the 90 and 270 degree landscape turns, and 0 is natural
        // portrait; 2 falls to default and changes nothing more.
        int rotation = ((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            // Landscape hides the status and navigation bars in sticky immersive mode, makes the
            // root fill its parent, sets isFull and notifies the host with code 30034.
            case 3:
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
                ViewGroup.MarginLayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
                    lp = new ViewGroup.MarginLayoutParams(lp);
                }
                lp.setMargins(0, 0, 0, 0);
                mRootView.setLayoutParams(lp);
                isFull = true;
                Tools.getInstance().listener.onController(30034, new Bundle());
                break;
            case 1:
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
                ViewGroup.MarginLayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (!(lp1 instanceof ViewGroup.MarginLayoutParams)) {
                    lp1 = new ViewGroup.MarginLayoutParams(lp1);
                }
                lp1.setMargins(0, 0, 0, 0);
                mRootView.setLayoutParams(lp1);
                isFull = true;
                Tools.getInstance().listener.onController(30034, new Bundle());
                break;
            // Portrait brings the bars back and sizes the root from the item's rect, given in dp.
            case 0:
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // The height is the rect's height, or 210 dp when the rect is missing or its
                // height is zero or less: a rect height of 180 gives 180 dp.
                ViewGroup.MarginLayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp2px(mContext, (float) ((sfpItemModel.getRect() != null && sfpItemModel.getRect().getH() > 0) ? sfpItemModel.getRect().getH() : 210)));
                if (!(lp2 instanceof ViewGroup.MarginLayoutParams)) {
                    lp2 = new ViewGroup.MarginLayoutParams(lp2);
                }
                // The rect's x and y become the left and top margins, so the player returns to the
                // position the item specifies; without a rect both are 0.
                lp2.setMargins(AppUtils.dp2px(mContext, sfpItemModel.getRect() != null ? (float) sfpItemModel.getRect().getX() : 0), AppUtils.dp2px(mContext, sfpItemModel.getRect() != null ? (float) sfpItemModel.getRect().getY() : 0), 0, 0);
                mRootView.setLayoutParams(lp2);
                // Leaves the fragment's full-screen state only if the landscape branch set isFull.
                hideVideoViewController();
                break;
            default:
                break;
        }
    }

    /**
     * The toggle and the reset happen together, so a second portrait pass does not toggle again.
     */
    private void hideVideoViewController() {
        if (isFull) {
            fm_video_screen.toggleFullScreen();
            isFull = false;
        }

    }


    /**
     * Only a true argument opens the thumbnail popup; false does nothing, and closing is left to
     * the popup and dismissPopWindow.
     */
    @Override
    public void showThumbs(boolean isShow) {
        if (isShow) {
            thumbsPopWindow = ThumbsListPop();
        }
    }

    /**
     * Tells the host first, then opens the side-panel form of the chapter popup.
     */
    @Override
    public void showChapter(boolean isShow) {
        if (isShow) {
            if (chapter != null) {
                chapter.showChapter();
            }
            chapterPopWindow = chapterDownloadPop(true);
        }

    }

    /**
     * Resets the commit state so onDestroy commits the learn record again after a replay.
     */
    @Override
    public void replay() {
        ThreeVideoConfig.CommitStatus = "default";

    }





    /**
     * Both references are cleared even when nothing was showing, so a later dismiss call will not
     * reach a stale window.
     */
    private void dismissPopWindow() {
        if (thumbsPopWindow != null) {
            thumbsPopWindow.dismiss();
        }
        thumbsPopWindow = null;
        if (chapterPopWindow != null) {
            chapterPopWindow.dismiss();
        }
        chapterPopWindow = null;
    }

    /* 章节目录弹窗 */
    private PopupWindow chapterDownloadPop(boolean isH) {
        // Builds the popup from the current chapter list. isH true gives a 300 dp right-side panel
        // at full height that calls hide_chapter on dismiss; false gives a 450 dp bottom sheet
        // shown 90 px above the bottom edge.
        chapterDirView = new ChapterImageDirView(mContext, sections);
        PopupWindow popupWindow;
        // The side panel also hides the system bars again, because showing the popup can bring
        // them back in landscape.
        if (isH) {
            int WIDTH = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_300_dp);
            popupWindow = new PopupWindow(chapterDirView, WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (hide_chapter != null) {
                        hide_chapter.hideChapter();
                    }
                }
            });
            popupWindow.setClippingEnabled(false);
            chapterDirView.setPop(popupWindow, false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
            popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            View v = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
            popupWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 0, 0);
            popupWindow.setFocusable(true);
            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
        } else {

            int HEIGHT = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_450_dp);
            popupWindow = new PopupWindow(chapterDirView, ViewGroup.LayoutParams.MATCH_PARENT, HEIGHT);
            popupWindow.setClippingEnabled(false);
            chapterDirView.setPop(popupWindow, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_bottom_to_top);
            popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            View v = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 90);
            popupWindow.setFocusable(true);
        }
        return popupWindow;
    }

    /* 缩略图列表弹窗 */
    private PopupWindow ThumbsListPop() {
        // A 164 dp wide thumbnail panel on the end side at full height; like the chapter panel, it
        // hides the system bars after showing.
        thumbsView = new ThumbsImageView(mContext, thumbList);
        int WIDTH = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_164_dp);
        final PopupWindow popupWindow = new PopupWindow(thumbsView, WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setClippingEnabled(false);
        thumbsView.setPop(popupWindow);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        View v = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null);
        popupWindow.showAtLocation(v, Gravity.END | Gravity.TOP, 0, 0);
        popupWindow.setFocusable(true);
        ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
        return popupWindow;
    }

    /**
     * Notch handling: in landscape the root keeps a zero top margin, in portrait it is pushed down
     * by the notch height with zero left margin, and in both the back arrow gets a 25 px top
     * margin. Devices without a notch are left unchanged.
     */
    private void initLiuHaiAdapter() {
        if (AndroidLiuHaiUtils.hasNotchScreen((Activity) mContext)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams fullLayout = (RelativeLayout.LayoutParams) mRl_root.getLayoutParams();
                RelativeLayout.LayoutParams RightLayout = (RelativeLayout.LayoutParams) mIvback.getLayoutParams();
                fullLayout.topMargin = 0;
                RightLayout.topMargin = 25;
                mRl_root.setLayoutParams(fullLayout);
                mIvback.setLayoutParams(RightLayout);
            } else {
                RelativeLayout.LayoutParams fullLayout = (RelativeLayout.LayoutParams) mRl_root.getLayoutParams();
                RelativeLayout.LayoutParams RightLayout = (RelativeLayout.LayoutParams) mIvback.getLayoutParams();
                fullLayout.leftMargin = 0;
                fullLayout.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight((Activity) mContext);
                RightLayout.topMargin = 25;
                mRl_root.setLayoutParams(fullLayout);
                mIvback.setLayoutParams(RightLayout);
            }
        }
    }


    /**
     * Back handling. When the video fragment is in full screen, it forces portrait and leaves full
     * screen; otherwise, when controller is true, it passes back to the host with code 30069.
     */
    public void fragmentOnKeyDown(boolean controller) {
        if (ContextUtils.getContext(mContext) != null && (fm_video_screen != null && fm_video_screen.isFullScreen())) {
            ((Activity) ContextUtils.getContext(mContext)).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fm_video_screen.toggleFullScreen();
        } else {
            if (controller) {
                Bundle bundle = new Bundle();
                Tools.getInstance().listener.onController(30069, bundle);
            }
        }
    }

    /**
     * Every touch on this view goes to the fling detector, and its result decides whether the
     * event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
    }


    /* 左滑显示下一张，右滑显示上一张 */
    public void doResult(int action) {
        if (imageModelList.isEmpty()) {
            return;
        }
        switch (action) {
            // Next slide: the seek goes to the start time of the slide after loaction, clamped to
            // the last slide, so with five slides and loaction 4 it stays on slide 4.
            case LEFT:
                if (loaction >= (imageModelList.size() - 1)) {
                    fm_video_screen.seekTo(imageModelList.get(imageModelList.size() - 1).time);
                } else {
                    fm_video_screen.seekTo(imageModelList.get(loaction + 1).time);
                }

                break;
            // Previous slide: loaction 1 or 0 goes to slide 0; otherwise it goes to the slide
            // before. With loaction 3 the seek targets slide 2's time.
            case RIGHT:
                if (loaction <= 1) {
                    fm_video_screen.seekTo(imageModelList.get(0).time);
                } else {
                    fm_video_screen.seekTo(imageModelList.get(loaction - 1).time);
                }
                break;
        }
    }


    /**
     * Teardown in a fixed order: the global flags are reset, the breakpoint is saved, the task is
     * removed, and the learn record is committed unless the status already reads "complete". The
     * status is then reset for the next lesson, the child fragments are removed and the player is
     * released.
     */
    public void onDestroy() {
        BaseConstants.isinit = false;
        BaseConstants.isPrepard = false;
        saveVideoBreakPoint();
        removeTask();
        if (!ThreeVideoConfig.CommitStatus.equals("complete")) {
            commitLearnRecords("default");
        }
        ThreeVideoConfig.CommitStatus = "default";
        removeChildFragment();
        dismissPopWindow();
        fm_video_screen.release();
        // Pending messages are cleared and the handler nulled, so a delayed message sent from
        // setData does not run after teardown.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        waterHandler.removeCallbacksAndMessages(null);
        Constant.ZoomOp = false;
    }

    /**
     * Reuses the slide selection from afterSeekTo, so the shown slide is chosen again whenever the
     * player reports buffering.
     */
    @Override
    public void afterBufferingUpdate(int percent) {
        afterSeekTo(percent);
    }

    /**
     * Returns false, so touches passed to this listener are never consumed here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


}
