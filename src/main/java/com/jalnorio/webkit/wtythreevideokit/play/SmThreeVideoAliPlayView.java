/*
 * Shows one item as two linked players inside this view: fm_video_ppt is the large player with the
 * controls, and fm_video_screen is a small draggable window drawn on top of it. setData turns an
 * SFPItemModel into the current section model and a presentation-XML URL, then sends a delayed
 * handler message. OnAnalyzeBackBlock receives the parsed section list, starts playback and builds
 * the chapter and thumbnail lists used by the popups. Player events from fm_video_screen are
 * passed as state codes to mBackState and to the page's JavaScript. zoomOpera swaps which player
 * is large, and onDestroy commits learning records once before releasing both players.
 */
package com.jalnorio.webkit.wtythreevideokit.play;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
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
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtythreevideokit.R;
import com.jalnorio.webkit.wtythreevideokit.contants.ThreeVideoConfig;
import com.jalnorio.webkit.wtythreevideokit.model.SFPItemModel;
import com.jalnorio.webkit.wtythreevideokit.play.common.ChapterDirView;
import com.jalnorio.webkit.wtythreevideokit.play.common.ThreeAliVideoBaseView;
import com.jalnorio.webkit.wtythreevideokit.play.common.ThumbsView;
import com.jalnorio.webkit.wtythreevideokit.util.Tools;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioMediaPlayerAliCommonFragment;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.zaldevo.uikit.resolution.MCResolution;
import com.zaldevo.uikit.toast.MCToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Each fragment calls back into this view through the implemented handlers: full-screen toggles,
 * seeks, play-next (used here to swap the two players) and the SFP buttons for chapters,
 * thumbnails and replay.
 */
public class SmThreeVideoAliPlayView extends ThreeAliVideoBaseView implements View.OnClickListener, JalnorioMediaPlayerAliCommonFragment.FullScreenHandler,
        JalnorioMediaPlayerAliCommonFragment.SeekToHandler, JalnorioMediaPlayerAliCommonFragment.PlayNextHandler, JalnorioMediaPlayerAliCommonFragment.SFPbtnOnClickListener {
    private final static String TAG = "WTYThreeVideoKit.SmThreeVideoPlayView";
    private RelativeLayout mRootView;
    /**
     * Rect height of the current item, set in setData and passed to both fragments.
     */
    private double height;
    /**
     * playNext sets this to false when it makes fm_video_ppt the large player and to true when it
     * makes fm_video_screen large. startedVideo makes ppt large and clears it; onConfigurationChanged
     * makes ppt large without changing it.
     */
    private boolean isLessonFullScreen = false;
    /**
     * Set true when the display reaches ROTATION_90. On the next ROTATION_0 change,
     * hideVideoViewController reads it, toggles both fragments once and clears it.
     */
    private boolean isFull = false;
    private ImageView mIvback;
    /**
     * Receives each non-parent section from OnAnalyzeBackBlock.
     */
    protected List<MCXmlSectionModel> childSections = new ArrayList<>();
    /**
     * Non-parent sections flagged isChapter. It feeds ChapterDirView and is cleared before each
     * rebuild.
     */
    protected List<MCXmlSectionModel> sections = new ArrayList<>();
    /**
     * Non-parent sections that have a thumbnail image. It feeds ThumbsView, and whether it is
     * empty decides if the thumbnail button shows.
     */
    protected List<MCXmlSectionModel> thumbList = new ArrayList<>();
    /**
     * Kept so that dismissPopWindow can close whichever popup is open when the configuration
     * changes.
     */
    private PopupWindow thumbsPopWindow, chapterPopWindow;
    private ChapterDirView chapterDirView;
    private ThumbsView thumbsView;
    /**
     * Theme colour read from shared preferences in initView; it is null when no value is stored.
     */
    private String themeColor;
    /**
     * Inner root layout; initLiuHaiAdapter shifts its margins on notched screens.
     */
    private RelativeLayout mRl_root;

    /**
     * Only forwards to the base view constructor.
     */
    public SmThreeVideoAliPlayView(Context context) {
        super(context);
    }

    /**
     * Inflates the layout once and then wires the fragments. initViewWithData casts mContext to
     * Activity, so the context passed here must be an Activity.
     */
    @Override
    public void initView(Context context) {
        mContext = context;
        // The null check keeps a repeated initView call from inflating a second copy of the layout
        // into this view.
        if (mRootView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a root attaches the layout and returns that root. mRootView is
            // therefore this view itself, and the cast relies on the base view being a
            // RelativeLayout.
            mRootView = (RelativeLayout) inflater.inflate(R.layout.ali_samll_three_video_play_fragment, this);
        }
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        initViewWithData();
    }

    /**
     * Starts both players. Each one is null-checked, so the call is harmless before the fragments
     * have been looked up.
     */
    @Override
    public void start() {
        if (fm_video_ppt != null) {
            fm_video_ppt.start();
        }
        if (fm_video_screen != null) {
            fm_video_screen.start();
        }
    }

    @Override
    public void pause() {
        if (fm_video_ppt != null) {
            fm_video_ppt.pause();
        }
        if (fm_video_screen != null) {
            fm_video_screen.pause();
        }
    }

    @Override
    public void stop() {
        if (fm_video_ppt != null) {
            fm_video_ppt.stop();
        }
        if (fm_video_screen != null) {
            fm_video_screen.stop();
        }
    }

    /**
     * Moves both players to msec. The section and both fragments store the target in whole
     * seconds, while the players themselves seek in milliseconds.
     */
    @Override
    public void seekTo(int msec) {
        // Called while the section still holds its old start time; the next two lines replace it.
        addPreviousRecord();
        // Integer division truncates: msec 75500 is stored as seek time "75" and start time 75.
        mCurrentPlaySection.setSeekTime(msec / 1000 + "");
        mCurrentPlaySection.setStartTime(msec / 1000);
        if (mCurrentPlaySection != null) {
            // Both fragments get the same seek time, so either one resumes from the same second.
            fm_video_screen.setSeekTime(msec / 1000 + "");
            fm_video_ppt.setSeekTime(msec / 1000 + "");
        }
        // The players take the original millisecond value, not the truncated seconds.
        if (fm_video_ppt != null) {
            fm_video_ppt.seekTo(msec);
        }
        if (fm_video_screen != null) {
            fm_video_screen.seekTo(msec);
        }
    }

    /**
     * Must run after initView, because it uses both fragments straight away. It replaces the
     * current section model and the presentation URL for the new item.
     */
    public void setData(SFPItemModel sfpItemModel) {
        this.sfpItemModel = sfpItemModel;
        // Both fragments get the item rect's height; without a rect the previous height is kept.
        height = sfpItemModel.getRect() != null ? sfpItemModel.getRect().getH() : height;
        fm_video_ppt.setHeight(height);
        fm_video_screen.setHeight(height);
        if (this.sfpItemModel != null) {
            // Both players share the item's autoplay flag, so neither starts before the other.
            fm_video_screen.setAutoStart(sfpItemModel.isAutoplay());
            fm_video_ppt.setAutoStart(sfpItemModel.isAutoplay());
        }
        // A new section model per item; its id, course id and name come from the item, and the
        // name is later compared in the start-time listeners.
        mCurrentPlaySection = new MCSectionModel();
        mCurrentPlaySection.setId(sfpItemModel.getId());
        mCurrentPlaySection.setCourseId(sfpItemModel.getCourseID());
        mCurrentPlaySection.setName(sfpItemModel.getTitle());
        // Example: user "u1", site code "s2" and cloud path "/c" give YUNPAN_PATH +
        // "u1/s2&path=/c/Data/jalnorioPresentation.xml".
        url = ThreeVideoConfig.YUNPAN_PATH + sfpItemModel.getCloudUserName() + "/" +
                sfpItemModel.getCloudSiteCode() + "&path=" +
                sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
        // A match anywhere in the screen URL, such as ".../index.m3u8?t=1", sends handler message
        // 2; any other URL sends message 0. Both are sent 100 ms later.
        if (sfpItemModel.getScreenURL().contains("m3u8")){
            mHandler.sendEmptyMessageDelayed(2, 100);
        } else {
            mHandler.sendEmptyMessageDelayed(0, 100);
        }
        // An empty seek time on the section falls back to "0" for both fragments.
        fm_video_screen.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "0" : mCurrentPlaySection.getSeekTime());
        fm_video_ppt.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "0" : mCurrentPlaySection.getSeekTime());
        // Both fragments get the same server list from the item.
        fm_video_screen.setServices(sfpItemModel.getServers());
        fm_video_ppt.setServices(sfpItemModel.getServers());
        ((AnnProgress) fm_video_screen.mRootView.findViewById(R.id.progress_sfp)).clearLines();
        ((AnnProgress) fm_video_ppt.mRootView.findViewById(R.id.progress_sfp)).clearLines();
    }

    /**
     * Read from fm_video_screen only. The value is in milliseconds, truncated to seconds: 125999
     * gives "125".
     */
    public String getCurrentTime() {
        return String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
    }

    /**
     * Duration of fm_video_screen in milliseconds divided by 1000, returned as a string; 3600000
     * gives "3600".
     */
    public String getTotalTime(){
        return String.valueOf(fm_video_screen.getVideoView().getDuration() / 1000);
    }

    /**
     * 根据数据初始化页面
     */
    private void initViewWithData() {
        // The fragments come from the Activity's fragment manager by id, so the inflated layout
        // must contain both fm_video_screen and fm_video_ppt.
        service = new MCCourseService();
        mRl_root = mRootView.findViewById(R.id.rl_root);
        fm_video_screen = (JalnorioMediaPlayerAliCommonFragment) ((Activity) mContext).getFragmentManager().findFragmentById(R.id.fm_video_screen);
        fm_video_ppt = (JalnorioMediaPlayerAliCommonFragment) ((Activity) mContext).getFragmentManager().findFragmentById(R.id.fm_video_ppt);
        mIvback = mRootView.findViewById(R.id.iv_three_back);
        // changeDoubleVideo assigns the small and large roles first; adjustVideoView then sizes
        // each view for its role.
        changeDoubleVideo();
        adjustVideoView();
        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);
        mIvback.setOnClickListener(this);
        // The parent id lets adjustVideoView(fragment, ratio) tell which of the two players it is
        // resizing.
        fm_video_screen.setParentViewId(R.id.fm_video_screen);
        fm_video_ppt.setParentViewId(R.id.fm_video_ppt);
        // Marks the small player's surface as a media overlay so that it is drawn above the large
        // player's surface.
        fm_video_screen.getVideoView().setZOrderMediaOverlay(true);
        // Each player is bound to the other. afterToggleFullScreen reaches the partner through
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
        // Only fm_video_screen gets this listener, so each player event reaches mBackState and the
        // page once, not twice. Every callback posts its work to the UI handler because WebView
        // calls must run on the main thread.
        fm_video_screen.setSFPMediaPlayerListener(new JalnorioMediaPlayerAliCommonFragment.SFPMediaPlayerListener() {
            @Override
            public void onError() {
                // Reports "2" to mBackState. The page is told only when both the WebView and
                // currentModel are present.
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null)
                            mBackState.call_state(getItemID(), "2");
                        if (BaseTools.getInstance().mWebView != null && currentModel != null)
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(2)");
                    }
                });
            }

            @Override
            public void onCompletion() {
                // Commits the learning record with "complete" on the calling thread before the UI
                // post, then reports "7".
                commitLearnRecords("complete");
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null)
                            mBackState.call_state(getItemID(), "7");
                        LogUtil.e("commitLearnRecords========", "三分屏视频提交学习记录--播放完成" + mCurrentPlaySection.getId());
                        if (BaseTools.getInstance().mWebView != null && currentModel != null)
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(7)");
                    }
                });
            }

            @Override
            public void onPrepared() {
                // Once prepared, start() runs both players, and the page gets state 3 and the
                // total seconds: a 3600000 ms duration gives playerTotalTimeBlock(3600). Neither
                // happens when the WebView is null.
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null)
                            mBackState.call_state(getItemID(), "3");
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
                // After a seek completes, both mBackState and the page get code 2.
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null)
                            mBackState.call_state(getItemID(), "2");
                        if (BaseTools.getInstance().mWebView != null)
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(2)");
                    }
                });
            }

            @Override
            public void onBufferComplete() {
                // Reports "5" to mBackState and state 2 to the page.
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null)
                            mBackState.call_state(getItemID(), "5");
                        if (BaseTools.getInstance().mWebView != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(2)");
                        }
                    }
                });
            }

            @Override
            public void onBuffering() {
                // Buffering is reported as "4" to both mBackState and the page.
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null)
                            mBackState.call_state(getItemID(), "4");
                        if (BaseTools.getInstance().mWebView != null)
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(4)");
                    }
                });
            }

            @Override
            public void onPlaying() {
                // Playing is reported as "5" to both.
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null)
                            mBackState.call_state(getItemID(), "5");
                        if (BaseTools.getInstance().mWebView != null)
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(5)");
                    }
                });
            }

            @Override
            public void onPause() {
                // Pause is reported as "6" to both.
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null)
                            mBackState.call_state(getItemID(), "6");
                        if (BaseTools.getInstance().mWebView != null)
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(6)");
                    }
                });
            }
        });
        // Called with the player's start position. An empty value becomes "0", and a non-integer
        // string such as "12.5" makes parseInt throw.
        fm_video_screen.setSetStartTimeListener(new JalnorioMediaPlayerAliCommonFragment.SetStartTime() {
            @Override
            public void setStartTime(String startTime) {
                if (TextUtils.isEmpty(startTime))
                    startTime = "0";
                // Total time always comes from fm_video_screen, in whole seconds.
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
                // A section named "宣传视频" is never added to the learning records. getName must not
                // be null; setData fills it from the item title.
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(Integer.parseInt(startTime));
                }
            }
        });


        // Same handling for fm_video_ppt; it also uses fm_video_screen's duration, so both
        // listeners record the same total.
        fm_video_ppt.setSetStartTimeListener(new JalnorioMediaPlayerAliCommonFragment.SetStartTime() {
            @Override
            public void setStartTime(String startTime) {
                if (TextUtils.isEmpty(startTime))
                    startTime = "0";
                mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(Integer.parseInt(startTime));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled. fragmentOnKeyDown(true) leaves full screen first and
        // otherwise reports back.
        int i = v.getId();
        if (i == R.id.iv_three_back) {
            fragmentOnKeyDown(true);
        }
    }

    /**
     * Playback starts only on a success result with a non-empty list. An empty list or any other
     * result code shows a toast and leaves the section lists untouched.
     */
    @Override
    public void OnAnalyzeBackBlock(int requestCode, MCServiceResult result, List modelList) {
        if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
            if (modelList != null && modelList.size() > 0) {
                // Stored as a raw List; its entries are used as MCXmlSectionModel.
                this.modelList = modelList;
                /**如果播放地址是空就 请求接口进行播放 */
                if (TextUtils.isEmpty(sfpItemModel.getVideoURL()) || TextUtils.isEmpty(sfpItemModel.getScreenURL())) {
                    /**
                     * 获得视频播放地址
                     */
                    if (TextUtils.isEmpty(this.modelList.get(0).getVideoUrl()) || !this.modelList.get(0).getVideoUrl().endsWith("json")) {
                        // Reached when the item is missing a URL and the first section's video URL
                        // is empty or does not end in "json". A section URL ending in "json" is
                        // started directly instead.
                        getVideoPaths();
                    } else {
                        startNewVideo(this.modelList.get(0));
                    }
                } else {
                    /**
                     * 获得视频播放地址
                     */
                    this.modelList.get(0).setVideoUrl(sfpItemModel.getVideoURL());
                    // When the item carries both URLs, they replace the first section's URLs
                    // before it starts.
                    this.modelList.get(0).setScreenUrl(sfpItemModel.getScreenURL());
                    startNewVideo(this.modelList.get(0));
                }
                // thumbList and sections are rebuilt from scratch on each callback; childSections
                // keeps appending.
                thumbList.clear();
                sections.clear();
                for (MCXmlSectionModel mcXmlSectionModel : this.modelList) {
                    // Parent entries are skipped entirely. A child can land in both thumbList and
                    // sections.
                    if (!mcXmlSectionModel.isParent()) {
                        childSections.add(mcXmlSectionModel);
                        //只要有一个节点带有缩略图即可
                        if (!TextUtils.isEmpty(mcXmlSectionModel.getThumbImage())) {
                            // Example: 3 chapter children and none with a thumbnail give sections
                            // size 3 and an empty thumbList.
                            thumbList.add(mcXmlSectionModel);
                        }
                        if (mcXmlSectionModel.isChapter) {
                            sections.add(mcXmlSectionModel);

                        }
                    }
                }
                // The arguments are (has chapters, has thumbnails); the example above gives (true,
                // false) for both fragments.
                fm_video_screen.setVisibility(sections.size() > 0, thumbList.size() > 0);
                fm_video_ppt.setVisibility(sections.size() > 0, thumbList.size() > 0);

            } else {
                MCToast.show(mContext, "没有节点信息");
            }
        } else if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
            MCToast.show(mContext, "节点信息不存在！");
        } else {
            MCToast.show(mContext, "未知错误！");
        }
    }


    @Override
    public void afterToggleFullScreen(JalnorioMediaPlayerAliCommonFragment fuMediaPlayerFragment) {
        // Hides the controllers of both the toggled fragment and its bound partner.
        fuMediaPlayerFragment.hideMediaController();
        fuMediaPlayerFragment.getBindVideo().hideMediaController();
    }

    @Override
    public void afterSeekTo(int position) {
        // A seek handled in either fragment resumes both players.
        fm_video_screen.start();
        fm_video_ppt.start();
    }

    @Override
    public void playNext() {
        // When true, ppt becomes large and screen small again, and the flag clears.
        if (isLessonFullScreen) {
            zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
            isLessonFullScreen = false;
        } else {
            // When false, screen becomes the large player with controls and ppt the small
            // draggable one, and the flag is set.
            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(), fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView());
            isLessonFullScreen = true;
        }
    }


    /**
     * 切换双视频
     */
    private void changeDoubleVideo() {
        // Screen becomes a draggable window without controls, brought to front; ppt keeps the
        // controls and cannot be dragged. This matches zoomOpera's result with ppt as the large
        // player.
        fm_video_screen.hideMediaController();
        fm_video_screen.setControlShow(false);
        fm_video_screen.setCanDrag(true);
        fm_video_screen.getView().bringToFront();

        fm_video_ppt.showMediaController();
        fm_video_ppt.setControlShow(true);
        fm_video_ppt.setCanDrag(false);

    }


    @Override
    public void startedVideo() {
        // The item's seek time is read as seconds that may have a fraction, then passed as
        // milliseconds: "12.5" becomes seekTo(12500).
        if (sfpItemModel != null && !TextUtils.isEmpty(sfpItemModel.getSeekTime())) {
            //跳转时间不为空时进行跳转
            seekTo((int) (Double.valueOf(sfpItemModel.getSeekTime()) * 1000));
        }
        // Every started video begins with ppt large and screen small.
        zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
        isLessonFullScreen = false;
        // The back-key handler is notified only when one is registered.
        if (BaseTools.getInstance().keyBackEventHandler != null)
            BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();
    }

    /**
     * Makes normalPlayer the large player with controls and zoomedPlayer the small draggable
     * window. Both fragment views must sit in the same RelativeLayout, because zoomedPlayer is
     * removed from normalPlayer's parent.
     */
    private void zoomOpera(JalnorioMediaPlayerAliCommonFragment normalPlayer, SurfaceView normalPlayerSurfaceView,
                           JalnorioMediaPlayerAliCommonFragment zoomedPlayer, SurfaceView zoomedPlayerSurfaceView) {
        if (normalPlayer == null) {
            return;
        }
        RelativeLayout pp = (RelativeLayout) normalPlayer.getView().getParent();
        pp.removeView(normalPlayer.getView());
        // In portrait the existing params object is changed in place, so its earlier rules stay.
        // In landscape it is replaced by a new object, which drops them.
        RelativeLayout.LayoutParams ppLayout = (RelativeLayout.LayoutParams) normalPlayer.getView().getLayoutParams();
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ppLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            ppLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else {
            // Portrait height is 9/16 of the width: width 1080 gives 607.5, truncated to 607.
            double height = 9.0 * (DisplayUtils.getDpiW(mContext)) / 16.0;
            ppLayout.height = (int) height;
            ppLayout.width = DisplayUtils.getDpiW(mContext);
            ppLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
        ppLayout.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        ppLayout.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        ppLayout.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        ppLayout.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        // The large surface goes behind, so the small one can draw over it.
        normalPlayerSurfaceView.setZOrderOnTop(false);
        normalPlayerSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        normalPlayer.getVideoView().setSurfaceViewSize(false, 0, 0);
        normalPlayer.getView().setLayoutParams(ppLayout);
        normalPlayer.showMediaController();
        normalPlayer.setControlShow(true);
        normalPlayer.setCanDrag(false);
        // Removing and re-adding puts the large view at the end of the child list; zoomedPlayer is
        // then re-added after it, so the small window ends up drawn last.
        pp.addView(normalPlayer.getView());
        pp.removeView(zoomedPlayer.getView());
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The box size goes to both the layout params and setSurfaceViewSize, so the surface
            // matches its box: 180x110 dp in landscape and 135x76 dp in portrait.
            ppLayout = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
            zoomedPlayer.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            ppLayout = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
            zoomedPlayer.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }
        // The left margin is in pixels measured from screen width. A width of 1920 or more gives
        // width - 700 in either orientation. Otherwise portrait gives width - 380 with a 30 dp top
        // margin, and landscape gives width - 500. Example: 1080 portrait gives left margin 700.
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            ppLayout.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else {
            if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ppLayout.setMargins(DisplayUtils.getScreenWidth(mContext) - 380, (int) getResources().getDimension(R.dimen.mooc_30_dp), 0, 0);
            } else {
                ppLayout.setMargins(DisplayUtils.getScreenWidth(mContext) - 500, 0, 0, 0);
            }
        }
        // Unlike the large surface, the small one is placed on top of the window and marked as a
        // media overlay.
        zoomedPlayerSurfaceView.setZOrderOnTop(true);
        zoomedPlayerSurfaceView.setZOrderMediaOverlay(true);
        zoomedPlayerSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        zoomedPlayer.getView().setLayoutParams(ppLayout);
        zoomedPlayer.hideMediaController();
        zoomedPlayer.setControlShow(false);
        zoomedPlayer.setCanDrag(true);
        pp.addView(zoomedPlayer.getView());
        // Done last so the back button stays above both players.
        mIvback.bringToFront();
    }

    /**
     * Resizes the player view according to its full-screen state and the video ratio.
     *
     * @param seconds: the video ratio height/width; below 0.1 the height is half of the usable screen height
     */
    public void adjustVideoView(
            JalnorioMediaPlayerAliCommonFragment jalnorioMediaPlayerFragment,
            Double seconds) {
        // Device size from MCResolution, used for both the full-screen and the normal sizes. The
        // ratio is a boxed Double and is unboxed below, so it must not be null.
        int screenHeight = MCResolution.getInstance(mContext).getDevHeight(mContext);
        int screenWidth = MCResolution.getInstance(mContext).getDevWidth(mContext);
        View innerView = jalnorioMediaPlayerFragment.getView();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) innerView
                .getLayoutParams();
        /** 是全屏的情况下*/
        if (jalnorioMediaPlayerFragment.isFullScreen()) {
            // In full screen the screen fragment becomes a 180x120 dp floating box without
            // controls. The ppt fragment instead fills the device.
            if (jalnorioMediaPlayerFragment.getParentViewId() == R.id.fm_video_screen) {
                layoutParams.height = (int) getResources().getDimension(R.dimen.mooc_120_dp);
                layoutParams.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
                jalnorioMediaPlayerFragment.hideMediaController();
                jalnorioMediaPlayerFragment.setControlShow(false);
                jalnorioMediaPlayerFragment.setCanDrag(true);
                jalnorioMediaPlayerFragment.getView().bringToFront();
            } else {
                layoutParams.height = screenHeight;
                layoutParams.width = screenWidth;
                jalnorioMediaPlayerFragment.setControlShow(true);
                // A subject of 0 removes the BELOW rule, letting the full-screen ppt view start at
                // the top.
                layoutParams.addRule(RelativeLayout.BELOW, 0);
            }
        } else {
            layoutParams.width = screenWidth;
            // Example with a 1920 px screen and a 60 px status bar: a ratio of 0.05 gives height
            // 930. A ratio of 0.5625 at width 1080 gives 607.
            if (seconds < 0.1) {
                /** 比例过小时高度取屏幕可用高度的一半*/
                layoutParams.height = (screenHeight - MCResolution.getInstance(mContext).getStatusBarHeight(mContext)) / 2;
                MCLog.d(TAG, "宽高为：" + layoutParams.width + " - " + layoutParams.height);
            } else {
                /** 按视频宽高比计算高度*/
                layoutParams.height = (int) (layoutParams.width * seconds);
            }
            // When not full screen, ppt has no controls and is placed below the screen fragment;
            // the screen fragment gets zero margins, controls and no dragging.
            if (jalnorioMediaPlayerFragment.getParentViewId() == R.id.fm_video_ppt) {
                jalnorioMediaPlayerFragment.hideMediaController();
                jalnorioMediaPlayerFragment.setControlShow(false);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.fm_video_screen);
            } else {
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
                layoutParams.rightMargin = 0;
                jalnorioMediaPlayerFragment.setControlShow(true);
                jalnorioMediaPlayerFragment.setCanDrag(false);
            }
        }
        innerView.setLayoutParams(layoutParams);
        // The surface is redrawn only when the video view has a current surface.
        if (jalnorioMediaPlayerFragment.getVideoView().getCurrentView() != null)
            jalnorioMediaPlayerFragment.getVideoView().getCurrentView().invalidate();
        innerView.invalidate();
    }


    /**
     * 按横竖屏调整两个视频的布局
     */
    public void adjustVideoView() {
        // Initial layout used by initViewWithData. Landscape makes ppt the full DPI size and
        // screen a 180x110 dp box. Portrait makes ppt 16:9 at the top and screen a 135x76 dp box
        // 30 dp down.
        int screenHeight = DisplayUtils.getDpiH(mContext);
        int screenWidth = DisplayUtils.getDpiW(mContext);
        RelativeLayout.LayoutParams ppLayout, screenLayOut;
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            ppLayout = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            screenLayOut = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();
            ppLayout.width = screenWidth;
            ppLayout.height = screenHeight;
            screenLayOut.height = (int) getResources().getDimension(R.dimen.mooc_110_dp);
            screenLayOut.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
            screenLayOut.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
            fm_video_ppt.getVideoView().setSurfaceViewSize(false, 0, 0);
            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            //竖屏
            ppLayout = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            screenLayOut = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();
            ppLayout.width = screenWidth;
            // Same 9/16 rule as zoomOpera: width 1440 gives height 810.
            ppLayout.height = (int) (9.0 * (DisplayUtils.getDpiW(mContext)) / 16.0);
            ppLayout.leftMargin = 0;
            ppLayout.topMargin = 0;
            ppLayout.rightMargin = 0;
            ppLayout.bottomMargin = 0;
            screenLayOut.height = (int) getResources().getDimension(R.dimen.mooc_76_dp);
            screenLayOut.width = (int) getResources().getDimension(R.dimen.mooc_135_dp);
            screenLayOut.topMargin = (int) getResources().getDimension(R.dimen.mooc_30_dp);
            ppLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            fm_video_ppt.getVideoView().setSurfaceViewSize(false, 0, 0);
            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }
        // Same pixel left-margin rule as zoomOpera. Example: a 2400 px wide landscape screen gives
        // left margin 1700.
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            screenLayOut.leftMargin = DisplayUtils.getScreenWidth(mContext) - 700;
        } else {
            if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                screenLayOut.leftMargin = DisplayUtils.getScreenWidth(mContext) - 380;
            } else {
                screenLayOut.leftMargin = DisplayUtils.getScreenWidth(mContext) - 500;
            }
        }
        /** 设置间距都是0*/
        ppLayout.leftMargin = 0;
        // ppt margins are zeroed in both orientations before the params are applied.
        ppLayout.topMargin = 0;
        ppLayout.rightMargin = 0;
        ppLayout.bottomMargin = 0;
        // Layout changes take effect only once the params are set back on each fragment view.
        fm_video_ppt.getView().setLayoutParams(ppLayout);
        fm_video_screen.getView().setLayoutParams(screenLayOut);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Open popups are closed on every configuration change, even when the early return below
        // is taken.
        dismissPopWindow();
        mIvback.bringToFront();
        // When VideoConfig.videoShow is false, only the popups and the back button are handled;
        // the players are not laid out again.
        if (!VideoConfig.videoShow) {
            return;
        }
        // Each rotation lays out ppt large and screen small again.
        zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());

        // The branch follows the display rotation, not newConfig.orientation. ROTATION_180 and
        // ROTATION_270 get no further handling.
        int currentOrientation = ((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation();
        switch (currentOrientation) {
            case Surface.ROTATION_0:
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                // The height in dp is the item rect's height, or 210 when the rect is null or its
                // height is 0 or less. Example: a rect height of 200 gives dp2px(200).
                ViewGroup.LayoutParams boxParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp2px(mContext, sfpItemModel.getRect() != null && sfpItemModel.getRect().getH() > 0 ? (float) sfpItemModel.getRect().getH() : 210));
                // RelativeLayout.LayoutParams is always a MarginLayoutParams, so this is the same
                // object and the margins below land on boxParams.
                ViewGroup.MarginLayoutParams marginBoxParams = boxParams instanceof
                        ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) boxParams : new
                        ViewGroup.MarginLayoutParams(boxParams);
                // The rect's x and y become the left and top margins in dp; a null rect gives 0.
                marginBoxParams.setMargins(AppUtils.dp2px(mContext, sfpItemModel.getRect() != null ? sfpItemModel.getRect().getX() : 0),
                        AppUtils.dp2px(mContext, sfpItemModel.getRect() != null ? sfpItemModel.getRect().getY() : 0),
                        0, 0);
                mRootView.setLayoutParams(boxParams);
                // Leaves full screen if the previous change reached ROTATION_90.
                hideVideoViewController();
                break;
            case Surface.ROTATION_90:
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
                // Landscape fills the parent with no margins.
                boxParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                marginBoxParams = boxParams instanceof
                        ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) boxParams : new
                        ViewGroup.MarginLayoutParams(boxParams);
                marginBoxParams.setMargins(0, 0, 0, 0);
                mRootView.setLayoutParams(boxParams);
                isFull = true;
                // Tools' listener must be set, or this call throws.
                Tools.getInstance().listener.onController(30036, new Bundle());
                break;
        }
    }

    private void hideVideoViewController() {
        // The flag is cleared after one toggle, so a second ROTATION_0 change without passing
        // through ROTATION_90 toggles nothing.
        if (isFull) {
            fm_video_screen.toggleFullScreen();
            fm_video_ppt.toggleFullScreen();

            isFull = !isFull;
        }
    }

    @Override
    public void showThumbs(boolean isChecked) {
        // Only a checked state opens a new thumbnail popup; false leaves any open popup as it is.
        if (isChecked)
            thumbsPopWindow = ThumbsListPop();
    }

    @Override
    public void showChapter(boolean isChecked) {
        // Always builds the landscape style of the chapter popup.
        if (isChecked)
            chapterPopWindow = chapterDownloadPop(true);
    }

    @Override
    public void replay() {
        // Resetting to "default" lets onDestroy commit learning records again after a replay.
        ThreeVideoConfig.CommitStatus = "default";
    }


    /**
     * Each reference is dismissed and then set to null, so a second call does nothing.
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

    /**
     * 章节和目录的弹框
     */
    private PopupWindow chapterDownloadPop(boolean isLand) {
        PopupWindow tempPopupWindow;
        // A new ChapterDirView is built from the current sections list each time the popup opens.
        chapterDirView = new ChapterDirView(mContext, sections);
        if (isLand) {
            // Landscape: a 300 dp wide, full-height panel on the right that slides in from right
            // to left.
            int w = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_300_dp);
            tempPopupWindow = new PopupWindow(chapterDirView, w, ViewGroup.LayoutParams.MATCH_PARENT);
            tempPopupWindow.setClippingEnabled(false);
            chapterDirView.setPop(tempPopupWindow, false);
            tempPopupWindow.setOutsideTouchable(true);
            tempPopupWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
            tempPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            tempPopupWindow.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null), Gravity.RIGHT | Gravity.TOP, 0, 0);
            tempPopupWindow.setFocusable(true);
            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            // Portrait: a 450 dp high panel at the bottom, 90 px up, that slides in from bottom to
            // top.
            int h = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_450_dp);
            tempPopupWindow = new PopupWindow(chapterDirView, ViewGroup.LayoutParams.MATCH_PARENT, h);
            tempPopupWindow.setClippingEnabled(false);
            chapterDirView.setPop(tempPopupWindow, true);
            tempPopupWindow.setOutsideTouchable(true);
            tempPopupWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_bottom_to_top);
            tempPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            tempPopupWindow.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null), Gravity.BOTTOM, 0, 90);
            tempPopupWindow.setFocusable(true);
        }
        return tempPopupWindow;
    }

    /**
     * 缩略图弹框
     */
    private PopupWindow ThumbsListPop() {
        PopupWindow tempPopupWindow;
        // Each call builds a new ThumbsView from the current thumbList.
        thumbsView = new ThumbsView(mContext, thumbList);
        // A 164 dp wide, full-height panel at END|TOP that slides in from right to left.
        int w = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_164_dp);
        tempPopupWindow = new PopupWindow(thumbsView, w, ViewGroup.LayoutParams.MATCH_PARENT);
        tempPopupWindow.setClippingEnabled(false);
        thumbsView.setPop(tempPopupWindow);
        tempPopupWindow.setOutsideTouchable(true);
        tempPopupWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        tempPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        tempPopupWindow.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null), Gravity.END | Gravity.TOP, 0, 0);
        tempPopupWindow.setFocusable(true);
        ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        return tempPopupWindow;


    }

    private void initLiuHaiAdapter() {
        // Changes margins only on notched screens. The back button gets a 25 px top margin in both
        // orientations, and in portrait the root layout moves down by the notch height.
        if (AndroidLiuHaiUtils.hasNotchScreen(((Activity) mContext))) {
            RelativeLayout.LayoutParams rootLayoutParam, backLayoutParam;
            rootLayoutParam = (RelativeLayout.LayoutParams) mRl_root.getLayoutParams();
            backLayoutParam = (RelativeLayout.LayoutParams) mIvback.getLayoutParams();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rootLayoutParam.topMargin = 0;
                backLayoutParam.topMargin = 25;
            } else {
                rootLayoutParam.leftMargin = 0;
                rootLayoutParam.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight((Activity) mContext);
                backLayoutParam.topMargin = 25;
            }
            mRl_root.setLayoutParams(rootLayoutParam);
            mIvback.setLayoutParams(backLayoutParam);
        }
    }

    public void fragmentOnKeyDown(boolean isBack) {
        // A back press while fm_video_screen is full screen only forces portrait and toggles both
        // fragments out. 30035 is sent only when not full screen and isBack is true.
        if (BaseConstants.mainActivity != null && fm_video_screen != null && fm_video_screen.isFullScreen()) {
            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fm_video_screen.toggleFullScreen();
            fm_video_ppt.toggleFullScreen();
        } else if (isBack)
            Tools.getInstance().listener.onController(30035, new Bundle());
    }

    public void onDestroy() {
        // Order matters: the breakpoint is saved and tasks are removed before the records are
        // committed and the players released.
        dismissPopWindow();
        saveVideoBreakPoint();

        removeTask();
        /** 避免重复提交学习记录*/
        if (!ThreeVideoConfig.CommitStatus.equals("complete"))
            commitLearnRecords("default");
        // Reset after the check, so the next video starts from "default".
        ThreeVideoConfig.CommitStatus = "default";

        // The child fragment is removed before both players are released.
        removeChildFragment();
        fm_video_screen.release();
        fm_video_ppt.release();
        if (mHandler != null) {
            // Removing all callbacks drops the delayed messages 0 or 2 from setData, so none runs
            // after the players have been released.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
