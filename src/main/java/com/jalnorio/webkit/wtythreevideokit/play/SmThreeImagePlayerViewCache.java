/*
 * Runs a two-pane lesson player: one JalnorioImageMediaPlayerCommonFragment plays the recorded video,
 * and the other shows slide images that change with the playback time. setData builds the section
 * record and the XML address and posts to mHandler. OnAnalyzeBackBlock turns the parsed nodes into
 * image, thumbnail and chapter lists and starts playback, and afterSeekTo picks the slide for each
 * reported time and stores its index in loaction for swipe navigation. The zoomOpera methods swap
 * which pane fills the layout and which floats as a small draggable window, keyed by
 * isLessonFullScreen and the orientation. Player events are relayed on the UI thread to mBackState
 * and to a JavaScript function in the shared WebView.
 */
package com.jalnorio.webkit.wtythreevideokit.play;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.jalnorio.webkit.wtythreevideokit.play.common.ThreeVideoImageBaseViewCache;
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
 * Implements the fragment handler interfaces so both panes report full-screen toggles, seeks, pane
 * swaps, thumbnail and chapter buttons, and buffering updates back to this one view.
 */
public class SmThreeImagePlayerViewCache extends ThreeVideoImageBaseViewCache
        implements View.OnClickListener, JalnorioImageMediaPlayerCommonFragment.FullScreenHandler,
        JalnorioImageMediaPlayerCommonFragment.SeekToHandler, JalnorioImageMediaPlayerCommonFragment.PlayNextHandler,
        JalnorioImageMediaPlayerCommonFragment.SFPbtnOnClickListener, View.OnTouchListener, JalnorioImageMediaPlayerCommonFragment.BufferingUpdateHandler {
    private static final String TAG = "WTYThreeVideoKit.SmThreeVideoPlayView";
    /**
     * Kept as fields, not locals, so dismissPopWindow can close whichever popup is open when the
     * configuration changes.
     */
    private PopupWindow thumbsPopWindow;
    private PopupWindow chapterPopWindow;
    private ThumbsImageView thumbsView;
    private ChapterImageDirView chapterDirView;
    private RelativeLayout mRootView;

    protected Map<Integer, Double> videoSizeMap = new HashMap<>();

    private ImageView mIvback;
    private RelativeLayout mRl_root;
    /**
     * Height from the item's rect, read only in non-cache mode and handed to the video fragment by
     * setData.
     */
    private double height;

    /**
     * True while the video pane fills the layout and the slide pane floats; false, the start
     * state, means the slide pane is the large one. playNext flips it, and onConfigurationChanged
     * reapplies the matching layout after rotation.
     */
    private boolean isLessonFullScreen = false;

    /**
     * Optional listener told when either pane locks or unlocks the screen; null means nobody is
     * notified.
     */
    public sm_lock smlock;

    private String themeColor;

    /**
     * Non-parent nodes from the parsed XML; after playback starts, they are split into tempList
     * (chapters) and imageList (the rest).
     */
    protected List<MCXmlSectionModel> childSections = new ArrayList<>();
    /**
     * Chapter nodes shown by the chapter popup; its size decides whether the chapter button is
     * shown.
     */
    protected List<MCXmlSectionModel> sections = new ArrayList<>();
    /**
     * Nodes that carry a thumbnail image, shown by the thumbnail popup; in cache mode their image
     * paths are replaced with local ones.
     */
    protected List<MCXmlSectionModel> thumbList = new ArrayList<>();
    /**
     * Set to true when the display reaches ROTATION_90. hideVideoViewController clears it again,
     * and the subtitle margin in onConfigurationChanged reads it.
     */
    private boolean isFull = false;
    /**
     * Fed from onTouchEvent so that horizontal flings over this view step between slides.
     */
    private GestureDetector gestureDetector;
    /**
     * Index into imageModelList of the slide last chosen by afterSeekTo; doResult steps backward
     * or forward from it.
     */
    public int loaction;
    /**
     * Swipe directions passed to doResult: RIGHT for a left-to-right fling, LEFT for
     * right-to-left.
     */
    final int RIGHT = 0;
    final int LEFT = 1;

    /**
     * Unlike the two attribute constructors, this one does not call initView, so the root view,
     * fragments and listeners stay null until initView is called.
     */
    public SmThreeImagePlayerViewCache(Context context) {
        super(context);
    }

    public SmThreeImagePlayerViewCache(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SmThreeImagePlayerViewCache(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this view and then wires both panes; mContext is set first because
     * every later step reads it.
     */
    @Override
    public void initView(Context context) {
        this.mContext = context;
        // Inflation happens only once, so a second initView call reuses the existing root, while
        // initViewWithData still runs again and re-registers all listeners.
        if (mRootView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRootView = (RelativeLayout) inflater.inflate(R.layout.small_three_image_play_fragment, this);

        }
        // The theme color comes from shared preferences under the key THEMECOLOR and is null when
        // it was never saved.
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
        initViewWithData();

    }

    //释放播放器
    public void release() {
        // Both panes own a player, so both are released; each is skipped when its fragment was
        // never found.
        if (fm_video_screen != null) {
            fm_video_screen.release();
        }
        if (fm_video_ppt != null) {
            fm_video_ppt.release();
        }
    }

    /**
     * 开始播放
     */
    @Override
    public void start() {
        // Only the video pane is started here; the slide pane is tied to it through setBindVideo
        // in initViewWithData.
        if (fm_video_screen != null) {
            fm_video_screen.start();
        }
    }

    @Override
    public void pause() {
        if (fm_video_screen != null) {
            fm_video_screen.pause();
        }
    }

    @Override
    public void stop() {
        if (fm_video_screen != null) {
            fm_video_screen.stop();
        }
    }

    /**
     * 跳转到指定位置播放
     *
     * @param time
     */
    @Override
    public void seekTo(int time) {
        // The learning record for the span before the jump is saved first, because the following
        // lines overwrite the section's seek and start times.
        addPreviousRecord();
        // The section stores whole seconds while the argument is in milliseconds; for example,
        // 65300 becomes "65" and start time 65.
        mCurrentPlaySection.setSeekTime(String.valueOf(time / 1000));//设置跳转时间
        mCurrentPlaySection.setStartTime(time / 1000);
        if (mCurrentPlaySection != null) {
            fm_video_screen.setSeekTime(String.valueOf(time / 1000));
        }
        // The fragment itself is given the original millisecond value.
        if (fm_video_screen != null)
            fm_video_screen.seekTo(time);
    }

    // 已知id获取信息
    public void setData(boolean isCache, SFPItemModel mSfpItemModel, String XmlPath) {
        // Stores the item and the cache flag, then reads the subtitle and starts the task record
        // before any player setup, so later steps can rely on sfpItemModel being set.
        this.sfpItemModel = mSfpItemModel;
        this.isCache = isCache;
        subtitle = this.sfpItemModel.getSubtitle();
        startTaskRecord();
        // Only online items carry a rect height that sizes the video pane; cached items keep the
        // layout height.
        if (!isCache) {
            height = this.sfpItemModel.getRect() != null ? this.sfpItemModel.getRect().getH() : height;
            fm_video_screen.setHeight(height);
        }
        if (this.sfpItemModel != null) {
            // Whether playback starts on its own follows the item's autoplay flag.
            fm_video_screen.setAutoStart(this.sfpItemModel.isAutoplay());
        }
        // A fresh section record is built on each call from the item's id, course, title and saved
        // seek time, and the learn-record calls later update this object.
        mCurrentPlaySection = new MCSectionModel();
        mCurrentPlaySection.setId(sfpItemModel.getId());
        mCurrentPlaySection.setCourseId(sfpItemModel.getCourseID());
        mCurrentPlaySection.setName(sfpItemModel.getTitle());
        mCurrentPlaySection.setSeekTime(sfpItemModel.getSeekTime());

        String xmlPath;
        if (!isCache) {
            // Transcode type "1", or an item marked as containing a type, uses ALI_PATH with
            // metaId and dirId; every other online item uses YUNPAN_PATH. Both point at
            // Data/jalnorioPresentation.xml under the item's cloud path.
            if (sfpItemModel.getTranscodeType().equals("1") || sfpItemModel.isContainType()) {
                xmlPath = ThreeVideoConfig.ALI_PATH + sfpItemModel.getCloudUserName() + "/" +
                        sfpItemModel.getCloudSiteCode() + "&metaId=" + sfpItemModel.getMetaId()
                        + "&dirId=" + sfpItemModel.getDirId() +
                        "&path=" + sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
            } else {
                xmlPath = ThreeVideoConfig.YUNPAN_PATH + sfpItemModel.getCloudUserName() + "/" +
                        sfpItemModel.getCloudSiteCode() + "&path=" +
                        sfpItemModel.getCloudPath() + "/Data/jalnorioPresentation.xml";
            }
            // url has to be assigned before the delayed message is sent, because mHandler acts on
            // it about 100 ms later.
            url = xmlPath;
            mHandler.sendEmptyMessageDelayed(0, 100);
        } else {
            // Cached items take the XML location from the local database lookup, using the passed
            // XmlPath, and then follow the same delayed handler path.
            url = getXmlPathAndVideoUrlFromDB(sfpItemModel.getId(), XmlPath);
            mHandler.sendEmptyMessageDelayed(0, 100);
        }
        // An empty or null saved seek time is sent to both panes as "0", so the panes always get a
        // number string.
        fm_video_screen.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "0" : mCurrentPlaySection.getSeekTime());
        fm_video_ppt.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "0" : mCurrentPlaySection.getSeekTime());
        // The server list of the item is passed to the video pane only.
        fm_video_screen.setServices(mSfpItemModel.getServers());
        // Clears any marks from an earlier item off the progress bar inside the video pane.
        AnnProgress view = fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
        AnnProgress mResultProgressAdapter = view;
        mResultProgressAdapter.clearLines();
    }

    /**
     * 获取当前播放视频的时间
     *
     * @return
     */
    public String getCurrentTime() {
        // The position is converted from milliseconds to whole seconds by integer division, so
        // 125900 ms is returned as "125".
        return String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
    }

    /**
     * 获取当前播放视频的总时间
     *
     * @return
     */
    public String getTotalTime() {
        return String.valueOf(fm_video_screen.getVideoView().getDuration() / 1000);
    }


    /**
     * Only onFling is overridden; the other gestures keep the default behaviour of
     * SimpleOnGestureListener.
     */
    private GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Only the horizontal distance counts: a positive value goes back one slide, a
            // negative one goes forward, and exactly zero does nothing.
            float textX = e2.getX() - e1.getX();
            if (textX > 0) {
                // 由左向右滑动
                doResult(RIGHT);
            } else if (textX < 0) {
                // 由右向左滑动
                doResult(LEFT);
            }
            // The fling is always reported as consumed, even when neither branch runs.
            return true;
        }

    };

    /**
     * Finds both pane fragments, sets their first layout, binds them to each other and installs
     * all player callbacks; it runs once for each initView call.
     */
    private void initViewWithData() {
        service = new MCCourseService();
        // mContext must be an Activity: both panes are looked up in its fragment manager, and the
        // lookups fail if the layout does not hold those fragment ids.
        mRl_root = mRootView.findViewById(R.id.rl_root_);
        //三分屏ppt播放
        fm_video_ppt = (JalnorioImageMediaPlayerCommonFragment) ((Activity) mContext).getFragmentManager().findFragmentById(R.id.fm_video_ppt_);
        //三分屏视频播放
        fm_video_screen = (JalnorioImageMediaPlayerCommonFragment) ((Activity) mContext).getFragmentManager().findFragmentById(R.id.fm_video_screen_);
        // the base class's constructor runs this before this class's listener field is set
        if (simpleOnGestureListener != null) {
            gestureDetector = new GestureDetector(mContext, simpleOnGestureListener);
        }
        mIvback = mRootView.findViewById(R.id.iv_three_back);
        // The back button's first visibility follows the global BaseConstants.isCache flag rather
        // than this view's own isCache, which setData sets later.
        if (BaseConstants.isCache) {
            mIvback.setVisibility(View.GONE);
        } else {
            mIvback.setVisibility(View.VISIBLE);
        }
        // While the video pane is locked, the back button is hidden so it cannot be tapped, and
        // the lock state is passed on to smlock when one is registered.
        fm_video_screen.setScreenLoackCallBack(new JalnorioImageMediaPlayerCommonFragment.ScreenLoackCallBack() {
            @Override
            public void lock_call(boolean islock) {
                if (smlock != null) {
                    smlock.sm_lock(islock);
                }
                if (mIvback != null) {
                    if (islock) {
                        mIvback.setVisibility(View.GONE);
                    } else {
                        mIvback.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The slide pane gets the same lock handling, so locking from either pane has the same
        // effect.
        fm_video_ppt.setScreenLoackCallBack(new JalnorioImageMediaPlayerCommonFragment.ScreenLoackCallBack() {
            @Override
            public void lock_call(boolean islock) {
                if (smlock != null) {
                    smlock.sm_lock(islock);
                }
                if (mIvback != null) {
                    if (islock) {
                        mIvback.setVisibility(View.GONE);
                    } else {
                        mIvback.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        // The subtitle view is found through this view, while the stroke-text subtitle is found
        // under the inflated root.
        subtitleView = (SubtitleView) findViewById(R.id.ali_subtitle_image);
        tv_subtitle = (StrokeTextView) mRootView.findViewById(R.id.subtitle);
        // changeDoubleVideo sets the controller and drag roles first, and adjustVideoView then
        // sizes both panes for the current orientation.
        changeDoubleVideo();
        adjustVideoView();
        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);
        mIvback.setOnClickListener(this);
        fm_video_screen.setParentViewId(R.id.fm_video_screen);
        fm_video_ppt.setParentViewId(R.id.fm_video_ppt);
        // Places the video surface above the slide pane's surface so the small floating video
        // stays visible on top of it.
        fm_video_screen.getVideoView().setZOrderMediaOverlay(true);
        // Each pane is bound to the other so that a fragment can reach its partner, as
        // afterToggleFullScreen does through getBindVideo.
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
        // Player events arrive through this listener on the video pane only. Each one is posted to
        // the UI thread, where it reports a state code to mBackState and calls
        // playerStateChangeBlock in the shared WebView.
        fm_video_screen.setSFPMediaPlayerListener(new JalnorioImageMediaPlayerCommonFragment.SFPMediaPlayerListener() {
            @Override
            public void onError() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "2");
                        }
                        // The error state reaches JavaScript only when a WebView exists and
                        // currentModel is set; mBackState gets code "2" either way.
                        if (BaseTools.getInstance().mWebView != null && currentModel != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(2)");
                        }
                    }
                });
            }

            @Override
            public void onCompletion() {

                // The completion record is committed on the calling thread before the UI post, so
                // it does not wait for the UI queue.
                commitLearnRecords("complete");
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "7");
                        }
                        LogUtil.e("commitLearnRecords========", "三分屏视频提交学习记录--播放完成" + mCurrentPlaySection.getId());
                        if (BaseTools.getInstance().mWebView != null && currentModel != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(7)");
                        }
                    }
                });
            }


            @Override
            public void onPrepared() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "3");
                        }
                        if (BaseTools.getInstance().mWebView != null) {
                            // Playback is started only when the shared WebView exists and the item allows autoplay; without
                            // one, onPrepared reports code "3" to mBackState and nothing else.
                            if (sfpItemModel == null || sfpItemModel.isAutoplay()) {
                                start();
                            }
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(3)");
                            // The total time sent to JavaScript is the video duration in whole
                            // seconds, by integer division of milliseconds.
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerTotalTimeBlock(" + (fm_video_screen.getVideoView().getDuration() / 1000) + ")");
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
                // Buffer completion reports "5" to mBackState but "2" to JavaScript, so the two
                // receivers get different codes for this one event.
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


        // Called by the video pane with a start time in seconds as a string. The duration is
        // stored, a learn record is added, and the new start time is recorded.
        fm_video_screen.setSetStartTimeListener(new JalnorioImageMediaPlayerCommonFragment.SetStartTime() {
            @Override
            public void setStartTime(String time) {
                // An empty time string becomes "0" so that the later Integer.parseInt does not
                // fail on it.
                if (TextUtils.isEmpty(time)) {
                    time = "0";
                }
                // Total time is the video duration in whole seconds, stored before the record is
                // added so the record carries it.
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);//设置总时间
                // Sections named with the literal 宣传视频 are played without adding a learn record.
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
                if (mCurrentPlaySection != null) {
                    // The start time is stored after the record is added, so the record just
                    // written keeps the previous start time; a non-integer string such as "12.5"
                    // throws NumberFormatException.
                    mCurrentPlaySection.setStartTime(Integer.parseInt(time));//设置开始时间
                }
            }
        });

        // The slide pane's handler mirrors the video pane's, but it takes the duration from the
        // video pane, since the shared section timing is measured on the video.
        fm_video_ppt.setSetStartTimeListener(new JalnorioImageMediaPlayerCommonFragment.SetStartTime() {
            @Override
            public void setStartTime(String time) {
                if (TextUtils.isEmpty(time)) {
                    time = "0";
                }
                mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);//设置总时间
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(Integer.parseInt(time));//设置开始时间
                }

            }
        });

    }

    /**
     * Registers the listener used by both lock callbacks; passing null stops the notifications.
     */
    public void setsm_lock(sm_lock smlock) {
        this.smlock = smlock;
    }

    /**
     * Callback contract for screen-lock changes: true while locked, false when unlocked.
     */
    public interface sm_lock {
        public void sm_lock(boolean islock);
    }

    @Override
    public void onClick(View v) {
        // The back arrow counts as a click exit: it leaves full screen if needed, and otherwise
        // sends controller code 30069.
        if (v.getId() == R.id.iv_three_back) {
            fragmentOnKeyDown(true);
        }
    }

    @Override
    public void OnAnalyzeBackBlock(int i, MCServiceResult mcServiceResult, List list) {
        if (mcServiceResult.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
            // A successful result with an empty or null list is treated like missing data and
            // shows the no-nodes toast.
            if (list != null && list.size() > 0) {
                modelList = list;
                imageModelList.clear();
                childSections.clear();
                tempList.clear();
                imageList.clear();
                // Online mode keeps each node's file path and time as they are; nodes without a
                // file produce no image entry, so image indexes do not match node indexes.
                if (!isCache) {
                    for (int j = 0; j < modelList.size(); j++) {
                        if (modelList.get(j).file != null) {
                            imageModel = new MCImageSectionModel();
                            imageModel.filePath = modelList.get(j).file;
                            imageModel.time = modelList.get(j).getTime();
                            imageModelList.add(imageModel);
                        }
                    }
                } else {
                    for (int j = 0; j < modelList.size(); j++) {
                        if (modelList.get(j).file != null) {
                            imageModel = new MCImageSectionModel();
                            imageModel.filePath = modelList.get(j).file;
                            imageModel.time = modelList.get(j).getTime();
                            imageModelList.add(imageModel);
                        }
                    }
                    // 缓存模式下替换为本地图片路径
                    int filePathIndex = 0;
                    // Cache mode replaces the image paths with entries of filePath by position, so
                    // filePath must hold at least as many entries as imageModelList, or get throws
                    // IndexOutOfBoundsException.
                    for (MCImageSectionModel model : imageModelList) {
                        model.filePath = filePath.get(filePathIndex);
                        filePathIndex++;
                    }
                }
                // When the item has both a video URL and a screen URL, that video URL is placed on
                // the first node and playback starts right away, with no thumbnail or chapter
                // lists built.
                if (!TextUtils.isEmpty(sfpItemModel.getVideoURL()) &&
                        !TextUtils.isEmpty(sfpItemModel.getScreenURL())) {
                    modelList.get(0).setVideoUrl(sfpItemModel.getVideoURL());
                    startNewVideo_Image(modelList.get(0), imageModelList);
                } else if (!TextUtils.isEmpty(modelList.get(0).getVideoUrl()) && modelList.get(0).getVideoUrl().endsWith("json")) {
                    startNewVideo_Image(modelList.get(0), imageModelList);
                } else {
                    // For the remaining case, the non-parent nodes are sorted into childSections,
                    // thumbList (those with a thumbnail) and sections (chapters); both filtered
                    // lists are cleared first so a repeat call does not duplicate them.
                    if (!isCache) {
                        thumbList.clear();
                        sections.clear();
                        for (MCXmlSectionModel xmlSectionModel : modelList) {
                            if (!xmlSectionModel.isParent()) {
                                childSections.add(xmlSectionModel);
                                if (!TextUtils.isEmpty(xmlSectionModel.getThumbImage())) {
                                    thumbList.add(xmlSectionModel);
                                }
                                if (xmlSectionModel.isChapter) {
                                    sections.add(xmlSectionModel);
                                }
                            }
                        }
                    } else {
                        // Cache mode swaps each thumbnail for the next entry of thumbPath, in
                        // order of appearance; for example, the third node with a thumbnail takes
                        // thumbPath.get(2).
                        thumbList.clear();
                        sections.clear();
                        int thumbPathIndex = 0;
                        for (MCXmlSectionModel model : modelList) {
                            if (!model.isParent()) {
                                childSections.add(model);
                                if (!TextUtils.isEmpty(model.getThumbImage())) {
                                    thumbList.add(model);
                                    model.setThumbImage(thumbPath.get(thumbPathIndex));
                                    thumbList.set(thumbPathIndex, model);
                                    thumbPathIndex++;
                                }
                                if (model.isChapter) {
                                    sections.add(model);
                                }
                            }
                        }
                    }
                    // Online items fetch the video and image paths by the same transcode rule that
                    // setData used to build the XML path; cached items start at once with the
                    // stored videoUrl.
                    if (!isCache) {
                        if (sfpItemModel.getTranscodeType().equals("1") || sfpItemModel.isContainType()) {
                            getVideo_ImagePaths_Ali();
                        } else {
                            getVideo_ImagePaths();
                        }
                    } else {
                        modelList.get(0).setVideoUrl(videoUrl);
                        startNewVideo_Image(modelList.get(0), imageModelList);
                    }
                }
                // Chapters and non-chapter nodes from childSections are divided into tempList and
                // imageList for later use.
                for (int i1 = 0; i1 < childSections.size(); i1++) {
                    if (childSections.get(i1).isChapter) {
                        tempList.add(childSections.get(i1));
                    } else {
                        imageList.add(childSections.get(i1));
                    }
                }
                // The chapter button is shown only when chapters exist, and the thumbnail button
                // only when thumbnails exist.
                fm_video_screen.setVisibility(sections.size() > 0, thumbList.size() > 0);
            } else {
                MCToast.show(mContext, "没有节点信息");
            }
        } else if (mcServiceResult.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
            // An empty result code shows a node-missing toast; any other failure code shows a
            // generic error toast.
            MCToast.show(mContext, "节点信息不存在！");
        } else {
            MCToast.show(mContext, "未知错误！");
        }
    }

    /**
     * After either pane toggles full screen, the controllers of that pane and of its bound partner
     * are both hidden.
     */
    @Override
    public void afterToggleFullScreen(JalnorioImageMediaPlayerCommonFragment fragment) {
        fragment.hideMediaController();
        fragment.getBindVideo().hideMediaController();
    }

    /**
     * Finds the slide whose time span holds the given time, shows it in the slide pane on the UI
     * thread, and records its index in loaction. It needs a context and at least one image.
     */
    @Override
    public void afterSeekTo(int time) {
        if (mContext == null) {
            return;
        }
        if (this.imageModelList.size() < 1) {
            return;
        }
        // With exactly one image, that image is always shown and loaction is left unchanged.
        if (this.imageModelList.size() == 1) {
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(),
                            imageModelList.get(0).filePath, com.jalnorio.wtyvideoplayerkit.R.drawable.jalnorio_mediaplayer_default_bg);
                }
            });
            return;
        }
        // Times are assumed to rise through the list. With image times 0, 30 and 60: a time of 10
        // is before entry 1, so entry 0 is shown; 70 is at or past the last, so entry 2; 45 fails
        // both checks at i=1 and matches the span 30 to 60 at i=2, so entry 1.
        for (int i = 1; i < this.imageModelList.size(); i++) {
            // Any time before the second image's time shows the first image and sets loaction
            // to 0.
            if (time < this.imageModelList.get(1).time) {
                if (!isNetUrl(this.imageModelList.get(0).filePath)) {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            // Each post checks isDestroy again when it runs, because the activity
                            // may finish between posting and running.
                            if (!isDestroy((Activity) mContext)) {
                                ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(),
                                        imageModelList.get(0).filePath, com.jalnorio.wtyvideoplayerkit.R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        }
                    });

                } else {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy((Activity) mContext)) {
                                ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(),
                                        imageModelList.get(0).filePath, com.jalnorio.wtyvideoplayerkit.R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        }
                    });

                }
                loaction = 0;
                break;
            }
            // This check is repeated on every pass of the loop, but any time at or past the last
            // image's time breaks out on the first pass, with loaction at the last index.
            if (time >= this.imageModelList.get(this.imageModelList.size() - 1).time) {
                if (!isNetUrl(this.imageModelList.get(imageModelList.size() - 1).filePath)) {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy((Activity) mContext)) {
                                ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(),
                                        imageModelList.get(imageModelList.size() - 1).filePath, com.jalnorio.wtyvideoplayerkit.R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        }
                    });

                } else {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy((Activity) mContext)) {
                                ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(),
                                        imageModelList.get(imageModelList.size() - 1).filePath, com.jalnorio.wtyvideoplayerkit.R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        }
                    });
                }
                loaction = imageModelList.size() - 1;

                break;
            }
            // The lower bound is inclusive, so a time equal to an inner image's own time selects
            // that image.
            if (time >= this.imageModelList.get(i - 1).time && time < this.imageModelList.get(i).time) {
                if (!isNetUrl(this.imageModelList.get(i - 1).filePath)) {
                    // A local path is also passed to getLocalBitmap before the image is loaded on
                    // the UI thread.
                    getLocalBitmap(this.imageModelList.get(i - 1).filePath);
                    // The loop index is copied to a final local because the Runnable runs later
                    // and can only capture effectively final values.
                    final int finalI = i;
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy((Activity) mContext)) {
                                ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(),
                                        imageModelList.get(finalI - 1).filePath, com.jalnorio.wtyvideoplayerkit.R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        }
                    });

                } else {
                    final int finalI1 = i;
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroy((Activity) mContext)) {
                                ImageLoaderUtil.showImage((Activity) mContext, fm_video_ppt.getImageView(),
                                        imageModelList.get(finalI1 - 1).filePath, com.jalnorio.wtyvideoplayerkit.R.drawable.jalnorio_mediaplayer_default_bg);
                            }
                        }
                    });

                }
                loaction = i - 1;
                break;
            }
        }
    }

    /**
     * Swaps the panes. When the video is large, the slide pane is enlarged and the video floats;
     * otherwise the video pane is enlarged through the SurfaceView-first overload. The flag is
     * flipped to match the new layout.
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
     * Gives the first roles: the video pane floats without controls and can be dragged, and the
     * slide pane holds the controller and stays fixed.
     */
    private void changeDoubleVideo() {
        fm_video_screen.hideMediaController();
        fm_video_screen.setControlShow(false);
        fm_video_screen.setCanDrag(true);
        fm_video_screen.getView().bringToFront();
        fm_video_ppt.showMediaController();
        fm_video_ppt.setControlShow(true);
        fm_video_ppt.setCanDrag(false);
    }

    /**
     * 视频加载成功开始播放
     */
    @Override
    public void startedVideo() {
        // The item's saved seek time is in seconds and may be fractional; for example, "12.5"
        // becomes 12500 ms before seekTo.
        if (sfpItemModel != null && !TextUtils.isEmpty(sfpItemModel.getSeekTime())) {
            int time = (int) (Double.parseDouble(sfpItemModel.getSeekTime()) * 1000);
            seekTo(time);
        }
        // Whatever the previous arrangement, the start of playback always lays out the slide pane
        // large and the video pane as the floating window.
        zoomOpera_First(fm_video_ppt, fm_video_ppt.getImageView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
        isLessonFullScreen = false;
        // The key-back handler is registered only after the video has started.
        if (BaseTools.getInstance().keyBackEventHandler != null) {
            BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();
        }
    }

    /**
     * Layout used when playback starts. The first fragment is enlarged, and the second becomes a
     * small window with its surface on top. It differs from zoomOpera only by showing the zoom
     * controller on the enlarged pane.
     */
    private void zoomOpera_First(JalnorioImageMediaPlayerCommonFragment fragment, ImageView imageView, JalnorioImageMediaPlayerCommonFragment fragment2, SurfaceView surfaceView) {
        if (fragment == null) {
            return;
        }
        if (fragment.getView() == null) {
            return;
        }
        // Each pane is removed, given new layout params and added back, so the pane added last
        // sits above the other in the parent's child order.
        RelativeLayout parent = (RelativeLayout) fragment.getView().getParent();//获取父视图
        parent.removeView(fragment.getView());//移除第一个fragment
        RelativeLayout.LayoutParams fragLP = (RelativeLayout.LayoutParams) fragment.getView().getLayoutParams();
        // Landscape fills the parent and centres the pane. Portrait keeps the existing params at
        // full width with a 16:9 height pinned to the top; for example, a width of 1080 gives 1080
        // × 9 / 16 = 607 after truncation.
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            fragLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fragLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else {//竖屏
            fragLP.height = (int) (DisplayUtils.getDpiW(mContext) * 9D / 16D);//应为16:9
            fragLP.width = DisplayUtils.getDpiW(mContext);
            fragLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }

        fragLP.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        fragLP.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        fragLP.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        fragLP.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);

        // The slide image is raised inside its own pane so it stays above the pane's other
        // children after the re-layout.
        imageView.bringToFront();

        fragment.getView().setLayoutParams(fragLP);
        fragment.showMediaController_Zoom();//设置控制器 显示
        fragment.setControlShow(true);
        fragment.setCanDrag(false);//不可拖动
        fragment.bringMediaControlToFront();//显示控制器
        fragment.setMLoadingViewVisblity();//显示加载  隐藏
        fragment.bringRightToFont();
        fragment.bringNoWifiToFont();
        // The large pane is re-added before the small one, so the small window is added later and
        // sits above it.
        parent.addView(fragment.getView());//添加第一个fragment


        // The small window is 180 × 110 dp in landscape and 135 × 76 dp in portrait, and its
        // surface is resized to match.
        parent.removeView(fragment2.getView());//移除第二个fragment
        RelativeLayout.LayoutParams droidLP1;
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            droidLP1 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
            fragment2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            // width=135dp height=76dp
            droidLP1 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
            fragment2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }

        // The left margin pushes the window toward the right edge: width minus 700 on screens at
        // least 1920 wide, otherwise minus 380 in portrait or minus 500 in landscape. A width of
        // 1080 in portrait gives 700.
        if (DisplayUtils.getScreenWidth(ContextUtils.getContext(mContext)) >= 1920) {
            droidLP1.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                droidLP1.setMargins(DisplayUtils.getScreenWidth(mContext) - 380, (int) getResources().getDimension(R.dimen.mooc_15_dp), 0, 0);
            } else {
                droidLP1.setMargins(DisplayUtils.getScreenWidth(mContext) - 500, 0, 0, 0);
            }
        }

        // The floating video surface is drawn on top with a transparent format so it shows above
        // the large slide pane.
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        fragment2.getView().setLayoutParams(droidLP1);
        fragment2.hideMediaController();//隐藏控制器
        fragment2.setControlShow(false);
        fragment2.setCanDrag(true);//拖动
        parent.addView(fragment2.getView());//添加第二个fragment
        // The back arrow and subtitles are raised last so neither pane covers them.
        mIvback.bringToFront();
        subtitleView.bringToFront();
    }

    /**
     * Enlarges a slide pane and floats a video pane. This matches zoomOpera_First but sets the
     * controller state without showing the zoom controller.
     */
    private void zoomOpera(JalnorioImageMediaPlayerCommonFragment fragment, ImageView imageView, JalnorioImageMediaPlayerCommonFragment fragment2, SurfaceView surfaceView) {
        if (fragment == null) {
            return;
        }
        if (fragment.getView() == null) {
            return;
        }
        RelativeLayout parent = (RelativeLayout) fragment.getView().getParent();//获取父视图
        parent.removeView(fragment.getView());//移除第一个fragment
        RelativeLayout.LayoutParams fragLP = (RelativeLayout.LayoutParams) fragment.getView().getLayoutParams();
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            fragLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fragLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else {//竖屏
            fragLP.height = (int) (DisplayUtils.getDpiW(mContext) * 9D / 16D);//应为16:9
            fragLP.width = DisplayUtils.getDpiW(mContext);
            fragLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }

        fragLP.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        fragLP.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        fragLP.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        fragLP.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);

        imageView.bringToFront();

        fragment.getView().setLayoutParams(fragLP);
        fragment.setControlShow(true);//设置控制器 显示
        fragment.setCanDrag(false);//不可拖动
        fragment.bringMediaControlToFront();//显示控制器
        fragment.setMLoadingViewVisblity();//显示加载  隐藏
        fragment.bringRightToFont();
        fragment.bringNoWifiToFont();
        parent.addView(fragment.getView());//添加第一个fragment

        parent.removeView(fragment2.getView());//移除第二个fragment
        RelativeLayout.LayoutParams droidLP1;
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            droidLP1 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
            fragment2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            // width=135dp height=76dp
            droidLP1 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
            fragment2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }

        if (DisplayUtils.getScreenWidth(ContextUtils.getContext(mContext)) >= 1920) {
            droidLP1.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                droidLP1.setMargins(DisplayUtils.getScreenWidth(mContext) - 380, (int) getResources().getDimension(R.dimen.mooc_15_dp), 0, 0);
            } else {
                droidLP1.setMargins(DisplayUtils.getScreenWidth(mContext) - 500, 0, 0, 0);
            }

        }

        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        fragment2.getView().setLayoutParams(droidLP1);
        fragment2.hideMediaController();//隐藏控制器
        fragment2.setControlShow(false);
        fragment2.setCanDrag(true);//拖动
        parent.addView(fragment2.getView());//添加第二个fragment
        mIvback.bringToFront();
        subtitleView.bringToFront();
    }

    /**
     * The opposite swap: the video pane is enlarged and the slide pane floats. The enlarged
     * surface loses its on-top Z order so it does not cover the controls drawn over it.
     */
    private void zoomOpera(JalnorioImageMediaPlayerCommonFragment fragment, SurfaceView surfaceView, JalnorioImageMediaPlayerCommonFragment fragment2, ImageView imageView) {
        if (fragment == null) {
            return;
        }
        if (fragment.getView() == null) {
            return;
        }
        RelativeLayout parent = (RelativeLayout) fragment.getView().getParent();//获取父视图
        parent.removeView(fragment.getView());//移除第一个fragment
        RelativeLayout.LayoutParams fragLP = (RelativeLayout.LayoutParams) fragment.getView().getLayoutParams();
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            fragLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fragLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else {//竖屏
            fragLP.height = (int) (DisplayUtils.getDpiW(mContext) * 9D / 16D);//应为16:9
            fragLP.width = DisplayUtils.getDpiW(mContext);
            fragLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }

        fragLP.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        fragLP.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        fragLP.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
        fragLP.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);


        // Both Z flags must be cleared on the enlarged surface; otherwise it would keep drawing
        // above the other pane and the controls.
        surfaceView.setZOrderOnTop(false);
        surfaceView.setZOrderMediaOverlay(false);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // Passing false with zero sizes turns off the fixed small surface size that the floating
        // role set.
        fragment.getVideoView().setSurfaceViewSize(false, 0, 0);

        fragment.getView().setLayoutParams(fragLP);

        fragment.setControlShow(true);//设置控制器 显示
        com.jalnorio.webkit.wtymainframekit.utils.LogUtil.e("DFGB", "--->444");
        fragment.setCanDrag(false);//不可拖动
        parent.addView(fragment.getView());//添加第一个fragment

        parent.removeView(fragment2.getView());//移除第二个fragment
        RelativeLayout.LayoutParams droidLP1;
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            droidLP1 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
            fragment2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            // width=135dp height=76dp
            droidLP1 = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
            fragment2.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }

        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            droidLP1.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                droidLP1.setMargins(DisplayUtils.getScreenWidth(mContext) - 380, (int) getResources().getDimension(R.dimen.mooc_15_dp), 0, 0);
            } else {
                droidLP1.setMargins(DisplayUtils.getScreenWidth(mContext) - 500, 0, 0, 0);
            }

        }

        fragment2.getView().setLayoutParams(droidLP1);

        fragment2.hideMediaController();//隐藏控制器
        fragment2.setControlShow(false);
        fragment2.setCanDrag(true);//拖动
        // The floating slide pane still raises its controller, right-side and no-Wi-Fi layers and
        // sets its loading view, so they stay in order inside the small window.
        fragment2.bringMediaControlToFront();//显示控制器
        fragment2.bringRightToFont();
        fragment2.bringNoWifiToFont();
        fragment2.setMLoadingViewVisblity();
        parent.addView(fragment2.getView());//添加第二个fragment
        mIvback.bringToFront();
        subtitleView.bringToFront();
    }

    /**
     * Sets the first sizes of both panes before any swap. The slide pane fills the display in
     * landscape or takes a 16:9 band in portrait, and the video pane gets the same small-window
     * size and margins that zoomOpera uses.
     */
    public void adjustVideoView() {

        int videoHeight = DisplayUtils.getDpiH(mContext);
        int videoWidth = DisplayUtils.getDpiW(mContext);
        RelativeLayout.LayoutParams pptParam;
        RelativeLayout.LayoutParams screenParam;
        // In landscape, the slide pane takes the full display width and height, and the video
        // window is 180 × 110 dp with no top margin.
        if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            pptParam = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            screenParam = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();
            pptParam.width = videoWidth;
            pptParam.height = videoHeight;

            screenParam.height = (int) getResources().getDimension(R.dimen.mooc_110_dp);
            screenParam.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
            screenParam.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);

            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp), (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            pptParam = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            screenParam = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();
            pptParam.width = videoWidth;
            pptParam.height = (int) (DisplayUtils.getDpiW(mContext) * 9D / 16D);

            pptParam.leftMargin = 0;
            pptParam.topMargin = 0;
            pptParam.rightMargin = 0;
            pptParam.bottomMargin = 0;

            screenParam.height = (int) getResources().getDimension(R.dimen.mooc_76_dp);
            screenParam.width = (int) getResources().getDimension(R.dimen.mooc_135_dp);
            screenParam.topMargin = (int) getResources().getDimension(R.dimen.mooc_15_dp);

            pptParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp), (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }
        // Same left-margin rule as the zoom methods: width minus 700 when at least 1920 wide,
        // otherwise minus 380 in portrait or minus 500 in landscape.
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            screenParam.leftMargin = DisplayUtils.getScreenWidth(mContext) - 700;
        } else {
            if (ContextUtils.getContext(mContext).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                screenParam.leftMargin = DisplayUtils.getScreenWidth(mContext) - 380;
            } else {
                screenParam.leftMargin = DisplayUtils.getScreenWidth(mContext) - 500;
            }

        }

        // Clears the slide pane's margins in both orientations, so the pane always starts at the
        // parent's corner.
        pptParam.leftMargin = 0;
        pptParam.topMargin = 0;
        pptParam.rightMargin = 0;
        pptParam.bottomMargin = 0;

        fm_video_ppt.getView().setLayoutParams(pptParam);
        fm_video_screen.getView().setLayoutParams(screenParam);
    }

    /**
     * 显示媒体控制面板
     */
    public void showMediaControl() {
        if (fm_video_screen != null) {
            fm_video_screen.showMediaController();
        }
        if (fm_video_ppt != null) {
            fm_video_ppt.showMediaController();
        }
    }

    /**
     * 隐藏媒体控制面板
     */
    public void hideMediaControl() {
        if (fm_video_screen != null) {
            fm_video_screen.hideMediaController();
        }
        if (fm_video_ppt != null) {
            fm_video_ppt.hideMediaController();
        }
    }

    /**
     * Answers for the pane that currently owns the controller, checking the video pane first; when
     * neither owns it, the result is false.
     */
    public boolean MediaControlisShow() {
        if (fm_video_screen.isControlShow()) {
            return fm_video_screen.mediaControlIsShow();
        } else {
            if (fm_video_ppt.isControlShow()) {
                return fm_video_ppt.mediaControlIsShow();
            }
            return false;
        }
    }

    /**
     * Reports true for a null activity, one that is finishing, or, from API 17 on, one already
     * destroyed, so posted image loads can skip dead screens.
     */
    public static boolean isDestroy(Activity mActivity) {
        if (mActivity == null ||
                mActivity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    //判断当前是否全屏
    public boolean isFullScreen() {
        // Full screen here means only that the video fragment's activity is in landscape; a null
        // video fragment counts as not full screen.
        if (fm_video_screen != null) {
            Configuration mConfiguration = ContextUtils.getContext(fm_video_screen.getActivity()).getResources().getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Rebuilds the layout after rotation. Popups are closed, the root and subtitles are resized,
     * the pane arrangement matching isLessonFullScreen is reapplied, and the system UI and root
     * placement are set by display rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Open popups are dismissed first, because they were placed and sized for the old
        // orientation.
        dismissPopWindow();
        mIvback.bringToFront();
        // Before setData has supplied an item, only the popup dismissal and back-arrow raise take
        // place.
        if (sfpItemModel == null) {
            return;
        }
        // Landscape gives the inner root the full screen and always shows the back arrow.
        if (isFullScreen()) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rlp.setMargins(0, 0, 0, 0);
            mRl_root.setLayoutParams(rlp);
            mIvback.setVisibility(View.VISIBLE);
        } else {
            // Portrait gives the inner root a fixed 211 dp height, and the back arrow is shown
            // only for online items.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(ContextUtils.getContext(mContext), 211));
            rlp.setMargins(0, 0, 0, 0);
            mRl_root.setLayoutParams(rlp);
            if (!isCache) {
                mIvback.setVisibility(View.VISIBLE);
            } else {
                mIvback.setVisibility(View.GONE);
            }

        }
        // The subtitle sits 30 dp from the bottom when not full, otherwise 20 dp.
        if ((!isFullScreen()) && subtitleView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();

            lp.bottomMargin = DisplayUtil.dip2px(ContextUtils.getContext(mContext), 30);

            subtitleView.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();

            lp.bottomMargin = DisplayUtil.dip2px(ContextUtils.getContext(mContext), 20);

            subtitleView.setLayoutParams(lp);
        }
        // When VideoConfig.videoShow is false, the pane swap and the rotation handling below are
        // skipped.
        if (!VideoConfig.videoShow) {
            return;
        }
        // Reapplies the current arrangement for the new orientation: the video large when
        // isLessonFullScreen is true, otherwise the slide pane large.
        if (isLessonFullScreen) {
            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(), fm_video_ppt, fm_video_ppt.getImageView());
        } else {
            zoomOpera(fm_video_ppt, fm_video_ppt.getImageView(), fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
        }

        //获取屏幕旋转方向
        int screenOrientation = ((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation();

        // Only 0° and 90° are handled; 180° and 270° leave the root layout and system UI as they
        // are.
        switch (screenOrientation) {
            case Surface.ROTATION_0:// 竖屏
            {
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                // The portrait root height is the item's rect height in dp, or 210 dp when the
                // rect is missing or not positive; the rect's x and y become the left and top
                // margins, with 0 when there is no rect.
                ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp2px(mContext, (float) (sfpItemModel.getRect() != null && (sfpItemModel.getRect().getH() > 0) ? sfpItemModel.getRect().getH() : 210)));
                layoutParams.setMargins(AppUtils.dp2px(mContext, (sfpItemModel.getRect() != null ? sfpItemModel.getRect().getX() : 0)), AppUtils.dp2px(mContext, (sfpItemModel.getRect() != null ? sfpItemModel.getRect().getY() : 0)), 0, 0);
                mRootView.setLayoutParams(layoutParams);
                // Leaving landscape undoes the video pane's full-screen toggle when isFull was
                // set.
                hideVideoViewController();

                break;
            }
            case Surface.ROTATION_90:// 横屏
            {
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
                // In landscape, the root fills the window and isFull is set, so the next portrait
                // pass toggles full screen back.
                ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 0, 0, 0);
                mRootView.setLayoutParams(layoutParams);
                isFull = true;
                Bundle bundle = new Bundle();
                // Controller code 30034 is sent with an empty bundle through the Tools listener.
                Tools.getInstance().listener.onController(30034, bundle);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Toggles the video pane out of full screen only once for each landscape pass, and clears
     * isFull so a later call does nothing.
     */
    private void hideVideoViewController() {
        if (isFull) {
            fm_video_screen.toggleFullScreen();
            isFull = !isFull;
        }
    }

    /**
     * A popup is created only when the flag is true; false leaves any open popup alone.
     */
    @Override
    public void showThumbs(boolean think) {
        if (think) {
            thumbsPopWindow = ThumbsListPop();
        }
    }

    /**
     * Always opens the side-panel style popup, since it passes true.
     */
    @Override
    public void showChapter(boolean chapter) {
        if (chapter) {
            chapterPopWindow = chapterDownloadPop(true);
        }
    }

    /**
     * Resetting the commit status to "default" means onDestroy will commit the learning records
     * again after a replay.
     */
    @Override
    public void replay() {
        ThreeVideoConfig.CommitStatus = "default";
    }

    @Override
    public void afterBufferingUpdate(int percent) {
        afterSeekTo(percent);
    }

    /**
     * Returns false so touches on views using this listener are never consumed here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    /**
     * The fields are nulled even when the popup was already null, so a later dismiss never touches
     * a stale window.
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
     * Builds a chapter popup from sections. true gives a 300 dp wide panel on the right at full
     * height with immersive system UI; false gives a full-width bottom sheet 450 dp tall, 90 px
     * above the bottom.
     */
    private PopupWindow chapterDownloadPop(boolean flag) {
        int pixels = 0;
        chapterDirView = new ChapterImageDirView(mContext, sections);
        PopupWindow popWindow;
        // The boolean passed to setPop is the opposite of this flag, so the chapter view knows
        // which of the two layouts it is in.
        if (flag) {
            pixels = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_300_dp);
            popWindow = new PopupWindow(chapterDirView, pixels, WindowManager.LayoutParams.MATCH_PARENT);
            popWindow.setClippingEnabled(false);
            chapterDirView.setPop(popWindow, false);
            popWindow.setOutsideTouchable(true);
            popWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
            popWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            View layout_main = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
            // The popup is placed against a newly inflated layout, at the top-right corner in this
            // branch.
            popWindow.showAtLocation(layout_main, Gravity.RIGHT | Gravity.TOP, 0, 0);
            popWindow.setFocusable(true);
            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            pixels = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_450_dp);
            popWindow = new PopupWindow(chapterDirView, WindowManager.LayoutParams.MATCH_PARENT, pixels);
            popWindow.setClippingEnabled(false);
            chapterDirView.setPop(popWindow, true);
            popWindow.setOutsideTouchable(true);
            popWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_bottom_to_top);
            popWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            View layout_main = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null);
            popWindow.showAtLocation(layout_main, Gravity.BOTTOM, 0, 90);
            popWindow.setFocusable(true);
        }
        return popWindow;
    }


    /**
     * Shows the thumbnail list as a 164 dp wide full-height panel at the end edge, slides it in
     * from the right, and switches to immersive full-screen system UI.
     */
    private PopupWindow ThumbsListPop() {
        thumbsView = new ThumbsImageView(mContext, thumbList);
        int pixels = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_164_dp);
        PopupWindow popWindow = new PopupWindow(thumbsView, pixels, WindowManager.LayoutParams.MATCH_PARENT);
        popWindow.setClippingEnabled(false);
        thumbsView.setPop(popWindow);
        popWindow.setOutsideTouchable(true);
        popWindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        popWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        View layout_main = LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null);
        popWindow.showAtLocation(layout_main, Gravity.END | Gravity.TOP, 0, 0);
        popWindow.setFocusable(true);
        ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        return popWindow;

    }

    /**
     * Adjusts for a notched screen only. In landscape, the inner root's top margin is cleared; in
     * portrait, the root is pushed down by the notch height. The back arrow gets a top margin of
     * 25 px in both cases.
     */
    private void initLiuHaiAdapter() {
        if (AndroidLiuHaiUtils.hasNotchScreen((Activity) mContext)) {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mRl_root.getLayoutParams();
            RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) mIvback.getLayoutParams();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rlParams.topMargin = 0;
                ivParams.topMargin = 25;
            } else {
                rlParams.leftMargin = 0;
                rlParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight((Activity) mContext);
                ivParams.topMargin = 25;
            }
            mRl_root.setLayoutParams(rlParams);
            mIvback.setLayoutParams(ivParams);
        }
    }

    /**
     * 当前fragment调用退出播放
     */

    public void fragmentOnKeyDown(boolean isOnclick) {
        // When the video pane is in full screen, the activity is forced to portrait and full
        // screen is toggled off, and the exit stops there.
        if (ContextUtils.getContext(mContext) != null && fm_video_screen != null && fm_video_screen.isFullScreen()) {
            ((Activity) ContextUtils.getContext(mContext)).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fm_video_screen.toggleFullScreen();
            return;
        }
        // Only a tap on the back arrow sends controller code 30069; a call with false outside full
        // screen does nothing.
        if (isOnclick) {
            Bundle bundle = new Bundle();
            Tools.getInstance().listener.onController(30069, bundle);
        }
    }

    /**
     * All touch events on this view go to the gesture detector, and its return value decides
     * whether the event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Seeks the video to a neighbouring slide's time based on loaction, clamping to the first or
     * last image; it does nothing while imageModelList is empty.
     */
    public void doResult(int type) {
        if (imageModelList.isEmpty()) {
            return;
        }
        switch (type) {
            case RIGHT:
                // Going back from loaction 3 seeks to the time of image 2; a loaction of 0 or 1
                // seeks to image 0.
                if (loaction <= 1) {
                    fm_video_screen.seekTo(imageModelList.get(0).time);
                } else {
                    fm_video_screen.seekTo(imageModelList.get(loaction - 1).time);
                }
                break;
            case LEFT:
                // Going forward from loaction 1 seeks to image 2, and at or past the last index it
                // stays on the last image's time.
                if (loaction >= imageModelList.size() - 1) {
                    fm_video_screen.seekTo(imageModelList.get(imageModelList.size() - 1).time);
                } else {
                    fm_video_screen.seekTo(imageModelList.get(loaction + 1).time);
                }
                break;
        }
    }

    /**
     * Tears the player down. Global flags are reset, the breakpoint and the learning record are
     * saved, the child fragments are removed and the video player is released, and the handler is
     * cleared.
     */
    public void onDestroy() {
        BaseConstants.isinit = false;
        BaseConstants.isPrepard = false;
        saveVideoBreakPoint();
        removeTask();
        //退出时若尚未提交完成记录，则再次提交学习记录
        if (!ThreeVideoConfig.CommitStatus.equals("complete")) {
            // The final commit runs only when no completion commit was recorded, so a finished
            // lesson is not committed twice.
            commitLearnRecords("default");
        }
        // The status is reset so that the next player starts from "default".
        ThreeVideoConfig.CommitStatus = "default";
        //移除所有fragment
        removeChildFragment();
        dismissPopWindow();
        //完成资源释放
        fm_video_screen.release();
        // removeCallbacksAndMessages(null) drops every pending message, including the delayed one
        // posted by setData, so none runs after teardown.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Clears the shared zoom flag in Constant.
        Constant.ZoomOp = false;
    }

}
