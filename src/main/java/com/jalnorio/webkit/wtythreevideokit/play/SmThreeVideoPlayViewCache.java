/*
 * Runs two synchronized video streams in one view. fm_video_ppt is laid out large and
 * fm_video_screen as a small draggable overlay, and both are JalnorioMediaPlayerCommonFragment
 * instances looked up from the host Activity. setData builds the current section and the
 * presentation XML URL, then posts message 0 to mHandler. OnAnalyzeBackBlock receives the parsed
 * sections, picks the stream URLs and starts playback. Transport calls (start, pause, stop, seek)
 * go to both fragments, and the screen fragment's player events are forwarded as string state
 * codes to mBackState and to the WebView page. zoomOpera rebuilds both layouts whenever
 * orientation changes or the large/small roles swap, and isLessonFullScreen records which stream
 * is currently large.
 */
package com.jalnorio.webkit.wtythreevideokit.play;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.jalnorio.webkit.wtythreevideokit.play.common.ThreeVideoBaseViewCache;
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

public class SmThreeVideoPlayViewCache extends ThreeVideoBaseViewCache implements
        View.OnClickListener, JalnorioMediaPlayerCommonFragment.FullScreenHandler, JalnorioMediaPlayerCommonFragment.SeekToHandler,
        JalnorioMediaPlayerCommonFragment.PlayNextHandler, JalnorioMediaPlayerCommonFragment.SFPbtnOnClickListener {

    private static final String TAG = "WTYThreeVideoKit.SmThreeVideoPlayView";
    private RelativeLayout mRootView;
    private ImageView mIvback;
    private ChapterDirView chapterDirView;
    protected Map<Integer, Double> videoSizeMap = new HashMap<>();
    /**
     * True while fm_video_screen is the large stream. playNext flips it, and
     * onConfigurationChanged reads it so that a rotation keeps the same large/small arrangement.
     */
    private boolean isLessonFullScreen = false;
    /**
     * Set only when the display reaches ROTATION_90 in onConfigurationChanged.
     * hideVideoViewController clears it on the next ROTATION_0 after toggling both fragments out
     * of full screen.
     */
    private boolean isFull = false;
    private String themeColor;
    private ThumbsView thumbsView;
    private PopupWindow thumbsPopWindow;
    private PopupWindow chapterPopWindow;
    /**
     * Rect height of the item, read only in streaming mode (isCache false) and handed unchanged to
     * both fragments.
     */
    private double height;
    private RelativeLayout mRl_root;

    /**
     * Every non-parent section collected while OnAnalyzeBackBlock builds its lists. Unlike
     * thumbList and sections, this list is not cleared before it is refilled.
     */
    protected List<MCXmlSectionModel> childSections = new ArrayList<>();
    /**
     * Non-parent sections flagged isChapter. ChapterDirView lists them, and an empty list tells
     * both fragments to hide the chapter entry.
     */
    protected List<MCXmlSectionModel> sections = new ArrayList<>();
    /**
     * Non-parent sections that carry a thumbnail. ThumbsView shows them, and an empty list hides
     * the thumbnail entry.
     */
    protected List<MCXmlSectionModel> thumbList = new ArrayList<>();
    /**
     * Section used only when the parse returns no sections but the item itself carries both stream
     * URLs. OnAnalyzeBackBlock fills its URLs and passes it to startNewVideo.
     */
    private MCXmlSectionModel mcXmlSectionModel_base = new MCXmlSectionModel();

    public SmThreeVideoPlayViewCache(Context context) {
        super(context);
    }

    public SmThreeVideoPlayViewCache(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SmThreeVideoPlayViewCache(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * Inflates the layout at most once; the null check keeps a repeated call from attaching a
     * second copy. It then reads the stored theme colour and wires the fragments. mContext must be
     * an Activity, because initViewWithData casts it to reach the fragment manager.
     */
    @Override
    public void initView(Context context) {
        this.mContext = context;
        if (mRootView == null) {
            // Because a non-null root is given, inflate attaches the layout to this view and
            // returns that root. mRootView is therefore this view itself, typed as RelativeLayout.
            mRootView = (RelativeLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.small_three_video_play_fragment_cache, this);
        }
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);//获取首选项主题色
        initViewWithData();
    }

    /**
     * 开启视频/音频
     */
    @Override
    public void start() {
        // Both streams are started together so they run side by side. The null checks let this be
        // called before initViewWithData has found the fragments.
        if (fm_video_ppt != null) {
            fm_video_ppt.start();
        }
        if (fm_video_screen != null) {
            fm_video_screen.start();
        }
    }

    /**
     * 暂停视频/音频
     */
    @Override
    public void pause() {
        // Pauses both streams in the same order as start, so neither one keeps playing while the
        // other is halted.
        if (fm_video_ppt != null) {
            fm_video_ppt.pause();
        }
        if (fm_video_screen != null) {
            fm_video_screen.pause();
        }
    }

    /**
     * 停止播放/暂停播放
     */
    @Override
    public void stop() {
        // Stops both fragments. Like start and pause, each call is skipped for a fragment that has
        // not been looked up yet.
        if (fm_video_ppt != null) {
            fm_video_ppt.stop();
        }
        if (fm_video_screen != null) {
            fm_video_screen.stop();
        }
    }

    /**
     * 定位视频视讯进度
     *
     * @param position
     */
    @Override
    public void seekTo(int position) {
        // Runs before the section's seek and start times are overwritten, so addPreviousRecord
        // still sees the values from before this seek. position is in milliseconds.
        addPreviousRecord();
        // 设定seekTime，方便学习记录上传，如果没有seek动作，不会改变seekTime
        mCurrentPlaySection.setSeekTime(String.valueOf(position / 1000));
        // Times are kept in whole seconds through integer division, so a seek to 75500 ms stores
        // "75" as the seek time and 75 as the start time.
        mCurrentPlaySection.setStartTime(position / 1000);
        if (mCurrentPlaySection != null) {
            // Both fragments receive the same seek time in seconds before they actually seek,
            // keeping their stored positions identical.
            fm_video_screen.setSeekTime(String.valueOf(position / 1000));
            fm_video_ppt.setSeekTime(String.valueOf(position / 1000));
        }
        // Both streams jump to the same millisecond position so they stay aligned. afterSeekTo
        // then restarts them together.
        if (fm_video_ppt != null) {
            fm_video_ppt.seekTo(position);
        }
        if (fm_video_screen != null) {
            fm_video_screen.seekTo(position);
        }
    }

    /**
     * 显示视频/音频控制栏
     */
    public void showMediaControl() {
        // 显示控制栏
        if (fm_video_screen != null) {
            // The screen fragment's bar is shown first, then the ppt fragment's. Each fragment's
            // own controlShow state still decides what it actually displays.
            fm_video_screen.showMediaController();
        }
        if (fm_video_ppt != null) {
            fm_video_ppt.showMediaController();
        }
    }

    /**
     * 隐藏视频/音频控制栏
     */
    public void hideMediaControl() {
        // 隐藏控制栏
        if (fm_video_screen != null) {
            // Hides the bars of both fragments, in the same order as showMediaControl.
            fm_video_screen.hideMediaController();
        }
        if (fm_video_ppt != null) {
            fm_video_ppt.hideMediaController();
        }
    }

    /**
     * 获取视频/音频控制栏显示状态
     *
     * @return
     */
    public boolean MediaControlisShow() {
        // 判断控制栏是否显示
        if (fm_video_screen.isControlShow()) {
            // Only a fragment that owns the controls (setControlShow(true), which zoomOpera gives
            // to the large stream) is asked whether its bar is visible. fm_video_screen is checked
            // first, and false is returned when neither fragment owns the controls.
            return fm_video_screen.mediaControlIsShow();
        }
        if (fm_video_ppt.isControlShow()) {
            return fm_video_ppt.mediaControlIsShow();
        }
        return false;
    }

    /**
     * 视图消失、关闭、销毁，释放相关资源
     */
    public void release() {
        // Cancels and clears the learning-record task and timer so they no longer fire, then
        // releases both players. Unlike onDestroy, this does not commit learning records or touch
        // mHandler.
        if (taskRecord != null) {
            taskRecord.cancel();
            taskRecord = null;
        }
        if (timerRecord != null) {
            timerRecord.cancel();
            timerRecord = null;
        }

        if (fm_video_screen != null)
            fm_video_screen.release();
        if (fm_video_ppt != null)
            fm_video_ppt.release();
    }

    /**
     * sfpItemModel must be non-null, because its subtitle is read on the first line. In streaming
     * mode the rect height goes to both fragments. The record timer starts before playback is set
     * up, and mCurrentPlaySection is rebuilt from the item's id, course id and title. The XML URL
     * is then chosen, and the next step is deferred by posting message 0 to mHandler after 100 ms.
     */
    public void setData(boolean isCache, final SFPItemModel sfpItemModel, String path) {
        subtitle = sfpItemModel.getSubtitle();//字幕路径
        this.isCache = isCache;
        this.sfpItemModel = sfpItemModel;

        if (!isCache) {
            height = this.sfpItemModel.getRect() != null ? this.sfpItemModel.getRect().getH() : height;
            fm_video_ppt.setHeight(height);
            fm_video_screen.setHeight(height);
        }

        // Starts the learning-record timer whose task and timer are later cancelled by release.
        startTaskRecord();//开启学习记录

        /**
         * 初始化pptVideo
         */
        if (sfpItemModel != null) {
            // Both fragments get the same autoplay flag, so either both streams start on their own
            // or neither does.
            fm_video_screen.setAutoStart(sfpItemModel.isAutoplay());
            fm_video_ppt.setAutoStart(sfpItemModel.isAutoplay());
        }

        // A fresh section object replaces any earlier one, so the records and seek times written
        // later apply to this item only.
        mCurrentPlaySection = new MCSectionModel();
        mCurrentPlaySection.setId(this.sfpItemModel.getId());
        mCurrentPlaySection.setCourseId(this.sfpItemModel.getCourseID());
        mCurrentPlaySection.setName(this.sfpItemModel.getTitle());

        //初始化视频源
        if (!isCache) {
            // When the transcode type is not "1" and the container-type flag is false, the
            // YUNPAN_PATH form is used. Otherwise the ALI_PATH form is used, which also carries
            // metaId and dirId. Both forms end in /Data/jalnorioPresentation.xml. OnAnalyzeBackBlock
            // repeats the same test to choose between getVideoPaths and getVideoPaths_Ali, so the
            // two conditions must stay in agreement.
            if (!sfpItemModel.getTranscodeType().equals("1") && !sfpItemModel.isContainType()) {
                url = ThreeVideoConfig.YUNPAN_PATH + sfpItemModel.getCloudUserName() + "/" +
                        sfpItemModel.getCloudSiteCode() + "&path=" + sfpItemModel.getCloudPath() +
                        "/Data/" + "jalnorioPresentation.xml";
            } else {
                url = ThreeVideoConfig.ALI_PATH + sfpItemModel.getCloudUserName() + "/" +
                        sfpItemModel.getCloudSiteCode() + "&metaId=" + sfpItemModel.getMetaId() +
                        "&dirId=" + sfpItemModel.getDirId() + "&path=" + sfpItemModel.getCloudPath() +
                        "/Data/" + "jalnorioPresentation.xml";
            }
            // Posting with a 100 ms delay lets the current setup finish first. onDestroy removes
            // this message if it is still pending.
            mHandler.sendEmptyMessageDelayed(0, 100);
        } else {
            //从数据库中获取路径========================
            url = getXmlPathAndVideoUrlFromDB(sfpItemModel.getId(), path);
            mHandler.sendEmptyMessageDelayed(0, 100);
        }

        // An empty seek time falls back to "0" for both fragments. Resuming at a stored position
        // is handled later, when startedVideo seeks from sfpItemModel.getSeekTime().
        fm_video_screen.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "0" :
                mCurrentPlaySection.getSeekTime());
        fm_video_ppt.setSeekTime((!TextUtils.isEmpty(mCurrentPlaySection.getSeekTime())) ? mCurrentPlaySection.getSeekTime() :
                "0");
        // Both fragments receive the same server list from the item.
        fm_video_screen.setServices(sfpItemModel.getServers());
        fm_video_ppt.setServices(sfpItemModel.getServers());
        ((AnnProgress) fm_video_screen.mRootView.findViewById(R.id.progress_sfp)).clearLines();
        ((AnnProgress) fm_video_ppt.mRootView.findViewById(R.id.progress_sfp)).clearLines();
    }

    /**
     * Callback told whenever either fragment locks or unlocks its screen. It is registered through
     * setsm_lock.
     */
    public interface sm_lock {
        public void sm_lock(boolean isLocked);
    }


    /**
     * Reads only fm_video_screen and truncates milliseconds to whole seconds, so 125999 ms is
     * returned as "125".
     */
    public String getCurrentTime() {
        return String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
    }

    /**
     * Duration of fm_video_screen in whole seconds, truncated in the same way as getCurrentTime.
     */
    public String getTotalTime() {
        return String.valueOf(fm_video_screen.getVideoView().getDuration() / 1000);
    }

    /**
     * Order matters here. The fragments are looked up first, because every later call uses them.
     * changeDoubleVideo and adjustVideoView then set the starting layout, with fm_video_ppt large
     * and fm_video_screen small and draggable, and only after that are the fragments bound to each
     * other and given their handlers and listeners.
     */
    public void initViewWithData() {
        // 初始化service
        service = new MCCourseService();
        mRl_root = mRootView.findViewById(R.id.rl_root_cache);
        // The fragment ids come from the layout inflated in initView, so that inflation must
        // already have happened and mContext must be an Activity.
        fm_video_screen = (JalnorioMediaPlayerCommonFragment) ((Activity) mContext).getFragmentManager()
                .findFragmentById(R.id.fm_video_screen_cache);
        fm_video_ppt = (JalnorioMediaPlayerCommonFragment) ((Activity) mContext).getFragmentManager()
                .findFragmentById(R.id.fm_video_ppt_cache);
        mIvback = mRootView.findViewById(R.id.iv_three_back);
        // BaseConstants.isCache decides the starting visibility of the back icon.
        // onConfigurationChanged later applies its own rule using this view's isCache field.
        if (BaseConstants.isCache) {
            mIvback.setVisibility(GONE);
        } else {
            mIvback.setVisibility(VISIBLE);
        }
        // While a fragment is locked, the back icon is hidden so it cannot be tapped, and it is
        // shown again on unlock. The lock state is also forwarded to smlock when one is set. The
        // ppt fragment below receives an identical callback, so either stream can drive the lock.
        fm_video_screen.setScreenLoackCallBack(new JalnorioMediaPlayerCommonFragment.ScreenLoackCallBack() {
            @Override
            public void lock_call(boolean mIslock) {
                if (smlock != null) {
                    smlock.sm_lock(mIslock);
                }
                if (mIvback != null) {
                    if (mIslock) {
                        mIvback.setVisibility(View.GONE);
                    } else {
                        mIvback.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        fm_video_ppt.setScreenLoackCallBack(new JalnorioMediaPlayerCommonFragment.ScreenLoackCallBack() {
            @Override
            public void lock_call(boolean mIslock) {
                if (smlock != null) {
                    smlock.sm_lock(mIslock);
                }
                if (mIvback != null) {
                    if (mIslock) {
                        mIvback.setVisibility(View.GONE);
                    } else {
                        mIvback.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Looked up in this view's own hierarchy. zoomOpera brings it to the front, and
        // onConfigurationChanged adjusts its bottom margin.
        subtitleView = (SubtitleView) findViewById(R.id.ali_subtitle);

        changeDoubleVideo();

        adjustVideoView();

        // Only the screen fragment is given the learn-time callback, so commitLearn_Time runs once
        // per trigger rather than once per stream.
        fm_video_screen.setSavaLearnTime(new JalnorioMediaPlayerCommonFragment.SaveLearnTime() {
            @Override
            public void saveLearnTime() {
                commitLearn_Time();
            }
        });

        fm_video_screen.setFullScreenHandler(this);
        fm_video_ppt.setFullScreenHandler(this);

        mIvback.setOnClickListener(this);

        // Each fragment is told the id of the container it lives in.
        fm_video_screen.setParentViewId(R.id.fm_video_screen_cache);
        fm_video_ppt.setParentViewId(R.id.fm_video_ppt_cache);
        // A media-overlay surface is drawn above other surface views in the window. This puts the
        // small screen stream's surface over the large one at start-up.
        fm_video_screen.getVideoView().setZOrderMediaOverlay(true);
        // Binding each fragment to the other lets one reach its partner; afterToggleFullScreen,
        // for example, hides the controls of getBindVideo().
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
        // Player events are taken from fm_video_screen only, so its state stands for both streams.
        // Each callback posts to the UI thread through ThreadManager, because it touches the
        // WebView. It reports a string code with getItemID() to mBackState, and a number to the
        // page's playerStateChangeBlock.
        fm_video_screen.setSFPMediaPlayerListener(new JalnorioMediaPlayerCommonFragment.SFPMediaPlayerListener() {

            @Override
            public void onError() {
                ThreadManager.postTaskToUIHandler(new Runnable() {

                    @Override
                    public void run() {
                        if (mBackState != null) {
                            mBackState.call_state(getItemID(), "2");
                        }
                        // On error, the page is notified only when both the WebView and
                        // currentModel exist. mBackState is notified regardless.
                        if (BaseTools.getInstance().mWebView != null && currentModel != null) {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(2)");
                        }
                    }
                });
            }

            @Override
            public void onCompletion() {
                // The learning record is committed with "complete" on the callback's own thread,
                // before the UI notification is posted.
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
                            // Both streams are started only when the WebView exists and the item
                            // allows autoplay. The page is
                            // then told the state and the total time in whole seconds, for example
                            // 3600500 ms is reported as 3600.
                            if (sfpItemModel == null || sfpItemModel.isAutoplay()) {
                                start();
                            }
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerStateChangeBlock(3)");
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerTotalTimeBlock("
                                    + fm_video_screen.getVideoView().getDuration() / 1000 + ")");
                        }
                    }
                });
            }

            @Override
            public void onSeekComplete() {
                ThreadManager.postTaskToUIHandler(new Runnable() {

                    @Override
                    public void run() {
                        // A finished seek is reported with the same code "2" that onError uses.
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
                        // Buffer completion sends "5" to mBackState and 2 to the page.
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
                        // Buffering is reported as "4" to both mBackState and the page.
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
                        // Playing is reported as "5" to both mBackState and the page.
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
                        // Pause is reported as "6" to both mBackState and the page.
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

        //设置播放进度监听
        fm_video_screen.setSetStartTimeListener(new JalnorioMediaPlayerCommonFragment.SetStartTime() {
            @Override
            public void setStartTime(String seekTime) {
                // An empty seek time becomes "0". The total time is taken from the screen stream
                // in seconds, and a learning record is added unless the section name equals the
                // fixed literal checked here. The seek time is then parsed with Integer.parseInt,
                // so a value such as "12.5" throws NumberFormatException.
                seekTime = TextUtils.isEmpty(seekTime) ? "0" : seekTime;
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(Integer.parseInt(seekTime));
                }
            }
        });

        fm_video_ppt.setSetStartTimeListener(new JalnorioMediaPlayerCommonFragment.SetStartTime() {
            @Override
            public void setStartTime(String seekTime) {
                seekTime = TextUtils.isEmpty(seekTime) ? "0" : seekTime;
                // The ppt listener also reads its duration from fm_video_screen, so both listeners
                // record the same total time.
                mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(Integer.parseInt(seekTime));
                }
            }
        });

    }

    public sm_lock smlock;

    /**
     * Replaces any earlier lock callback. Passing null stops lock changes from being forwarded.
     */
    public void setsm_lock(sm_lock smlock) {
        this.smlock = smlock;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back icon is handled. fragmentOnKeyDown(true) leaves full screen if it is
        // active, and otherwise passes the close request on to the host listener.
        if (id == R.id.iv_three_back) {
            fragmentOnKeyDown(true);
        }
    }

    @Override
    public void OnAnalyzeBackBlock(int totalNum, MCServiceResult result, List modelList) {
        // Only a successful result uses the data. An empty result and any other code each show
        // their own toast and leave playback untouched.
        if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
            if (modelList != null && modelList.size() > 0) {
                this.modelList = modelList;
                //初始化视频源
                if (TextUtils.isEmpty(sfpItemModel.getVideoURL()) || TextUtils.isEmpty(sfpItemModel.getScreenURL())) {
                    // A first section whose video URL ends in "json" is played directly, after a
                    // toast, without building the chapter and thumbnail lists.
                    if (!TextUtils.isEmpty(this.modelList.get(0).getVideoUrl()) && this.modelList.get(0).getVideoUrl().endsWith("json")) {
                        ToastUtils.showLong("暂无节点信息!!!");
                        startNewVideo(this.modelList.get(0));
                    } else if (!isCache) {
                        // Uses the same transcode-type test as setData to pick the path-fetching
                        // call. In this branch no video is started by the code here, only the
                        // lists are built.
                        if (!sfpItemModel.getTranscodeType().equals("1") && !sfpItemModel.isContainType()) {
                            getVideoPaths();
                        } else {
                            getVideoPaths_Ali();
                        }

                        // thumbList and sections are cleared before being refilled from the
                        // non-parent sections, so a repeated callback does not duplicate their
                        // entries.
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
                        // index counts only the sections that have thumbnails. It matches each of
                        // them to the local thumbPath entry at the same position.
                        int index = 0;
                        for (MCXmlSectionModel model : this.modelList) {
                            if (!model.isParent()) {
                                childSections.add(model);
                                if (!TextUtils.isEmpty(model.getThumbImage())) {
                                    thumbList.add(model);
                                    // With sections A (thumb), B (none), C (thumb), A takes
                                    // thumbPath.get(0) and C takes thumbPath.get(1). thumbPath
                                    // needs at least one entry per thumbnailed section, or get
                                    // throws IndexOutOfBoundsException.
                                    model.setThumbImage(thumbPath.get(index));
                                    thumbList.set(index, model);
                                    index++;
                                }
                                if (model.isChapter) {
                                    sections.add(model);
                                }
                            }
                        }

                        // In cache mode the first section is given the locally resolved videoUrl
                        // and screenUrl and is started at once.
                        this.modelList.get(0).setVideoUrl(videoUrl);
                        this.modelList.get(0).setScreenUrl(screenUrl);
                        startNewVideo(this.modelList.get(0));
                    }
                } else {
                    // The item's video URL is JSON describing stream variants. The first parsed
                    // section receives the LD variant, falling back to HD and then SD.
                    VideoItemModel itemModel = new VideoItemModel();
                    itemModel.setM3U8Info(DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, sfpItemModel.getVideoURL()));
                    // The quality order is LD, then HD, then SD. SD is taken without a null check,
                    // so the URL may end up null when all three are missing.
                    if (itemModel.getM3U8Info().getLD() != null) {
                        this.modelList.get(0).setVideoUrl(itemModel.getM3U8Info().getLD());
                    } else if (itemModel.getM3U8Info().getHD() != null) {
                        this.modelList.get(0).setVideoUrl(itemModel.getM3U8Info().getHD());
                    } else {
                        this.modelList.get(0).setVideoUrl(itemModel.getM3U8Info().getSD());
                    }

                    VideoItemModel itemModelScreen = new VideoItemModel();
                    // The screen stream follows the same LD, HD, SD preference, but is parsed from
                    // the item's screen URL.
                    itemModelScreen.setM3U8Info(DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, sfpItemModel.getScreenURL()));
                    if (itemModelScreen.getM3U8Info().getLD() != null) {
                        this.modelList.get(0).setScreenUrl(itemModelScreen.getM3U8Info().getLD());
                    } else if (itemModelScreen.getM3U8Info().getHD() != null) {
                        this.modelList.get(0).setScreenUrl(itemModelScreen.getM3U8Info().getHD());
                    } else {
                        this.modelList.get(0).setScreenUrl(itemModelScreen.getM3U8Info().getSD());
                    }

                    // The parsed video variants are also handed to the screen fragment through
                    // mcXmlSectionModel before playback starts.
                    mcXmlSectionModel.setVideoM3U8Info(DataFactory.getInstanceByJson(com.jalnorio.wtyvideoplayerkit.download.model.MCXmlSectionModel.VideoM3U8Info.class, sfpItemModel.getVideoURL()));
                    fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                    startNewVideo(this.modelList.get(0));
                }

                // Both fragments show the chapter entry only when sections is non-empty and the
                // thumbnail entry only when thumbList is non-empty. In the branch that uses the
                // item's own URLs, these lists are not rebuilt in this call and keep their earlier
                // contents.
                fm_video_screen.setVisibility(sections.size() > 0, thumbList.size() > 0);
                fm_video_ppt.setVisibility(sections.size() > 0, thumbList.size() > 0);
            } else {
                // With no parsed sections, playback still works if the item carries both URLs.
                // They are resolved with the LD, HD, SD preference into mcXmlSectionModel_base,
                // which is then started.
                if (!TextUtils.isEmpty(sfpItemModel.getVideoURL()) && !TextUtils.isEmpty(sfpItemModel.getScreenURL())) {
                    VideoItemModel itemModel = new VideoItemModel();
                    itemModel.setM3U8Info(DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, sfpItemModel.getVideoURL()));
                    if (itemModel.getM3U8Info().getLD() != null) {
                        mcXmlSectionModel_base.setVideoUrl(itemModel.getM3U8Info().getLD());
                    } else if (itemModel.getM3U8Info().getHD() != null) {
                        mcXmlSectionModel_base.setVideoUrl(itemModel.getM3U8Info().getHD());
                    } else {
                        mcXmlSectionModel_base.setVideoUrl(itemModel.getM3U8Info().getSD());
                    }

                    VideoItemModel itemModelScreen = new VideoItemModel();
                    itemModelScreen.setM3U8Info(DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, sfpItemModel.getScreenURL()));
                    if (itemModelScreen.getM3U8Info().getLD() != null) {
                        mcXmlSectionModel_base.setScreenUrl(itemModelScreen.getM3U8Info().getLD());
                    } else if (itemModelScreen.getM3U8Info().getHD() != null) {
                        mcXmlSectionModel_base.setScreenUrl(itemModelScreen.getM3U8Info().getHD());
                    } else {
                        mcXmlSectionModel_base.setScreenUrl(itemModelScreen.getM3U8Info().getSD());
                    }

                    // Both the video and screen variant sets are stored on mcXmlSectionModel for
                    // the screen fragment, and the video set is also kept on the base model.
                    mcXmlSectionModel.setVideoM3U8Info(DataFactory.getInstanceByJson(com.jalnorio.wtyvideoplayerkit.download.model.MCXmlSectionModel.VideoM3U8Info.class, sfpItemModel.getVideoURL()));
                    mcXmlSectionModel.setScreenM3U8Info(DataFactory.getInstanceByJson(com.jalnorio.wtyvideoplayerkit.download.model.MCXmlSectionModel.ScreenM3U8Info.class, sfpItemModel.getScreenURL()));
                    mcXmlSectionModel_base.setVideoM3U8Info(DataFactory.getInstanceByJson(MCXmlSectionModel.VideoM3U8Info.class, sfpItemModel.getVideoURL()));
                    fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                    startNewVideo(mcXmlSectionModel_base);
                } else {
                    // Neither parsed sections nor both item URLs are available, so nothing is
                    // played.
                    MCToast.show(mContext, "没有节点信息");
                }
            }
        } else if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
            MCToast.show(mContext, "节点信息不存在！");
        } else {
            MCToast.show(mContext, "未知错误！");
        }
    }

    @Override
    public void afterToggleFullScreen(JalnorioMediaPlayerCommonFragment mPlayer) {
        // After a full-screen toggle, the controls of the toggled fragment and of its bound
        // partner are both hidden, so neither bar stays over the new layout.
        mPlayer.hideMediaController();
        mPlayer.getBindVideo().hideMediaController();
    }

    @Override
    public void afterSeekTo(int position) {
        // Restarts both streams after a seek, so a paused or finished stream resumes together with
        // its partner.
        fm_video_screen.start();
        fm_video_ppt.start();
    }

    @Override
    public void playNext() {
        // This handler swaps which stream is large rather than loading another section. If the
        // screen stream is large, fm_video_ppt becomes large and the flag is cleared; otherwise
        // fm_video_screen becomes large and the flag is set.
        if (isLessonFullScreen) {
            zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(),
                    fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
            isLessonFullScreen = false;
        } else {
            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(),
                    fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView());
            isLessonFullScreen = true;
        }
    }

    private void changeDoubleVideo() {
        // Sets the starting roles. fm_video_screen is the small overlay: controls off, draggable,
        // and its view brought to front. fm_video_ppt owns the controls and cannot be dragged.
        // zoomOpera later reassigns the same roles to whichever fragment it shows or hides.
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
     * fragmentMediaPlay的初始化回调
     */
    @Override
    public void startedVideo() {
        // The item's seek time is in seconds and may be fractional, and it is converted to
        // milliseconds: "12.5" becomes 12500. seekTo then records it and moves both streams.
        if (sfpItemModel != null && !TextUtils.isEmpty(sfpItemModel.getSeekTime())) {
            seekTo((int) (Double.parseDouble(sfpItemModel.getSeekTime()) * 1000));
        }

        // Playback begins with fm_video_ppt large, so isLessonFullScreen is cleared to
        // match.
        zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(),
                fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
        isLessonFullScreen = false;

        // A registered back-key handler is told to install its key handling once the video has
        // started.
        if (BaseTools.getInstance().keyBackEventHandler != null) {
            BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();
        }
    }

    /**
     * 双屏视频开启后的布局问题
     */
    private void zoomOpera(JalnorioMediaPlayerCommonFragment mShowfragment, SurfaceView mShowSurfaceView, JalnorioMediaPlayerCommonFragment mHidefragment, SurfaceView mHideSurfaceView) {
        // Both fragment views must share one RelativeLayout parent, taken from the shown fragment.
        // Each view is removed and re-added, so the hidden one is added last and is drawn above
        // the large one. The shown fragment gets the full area, the controls and no drag; the
        // hidden one gets a small box near the right edge, an on-top transparent surface, no
        // controls, and drag enabled.
        LogUtil.e("FGLL", "fragmentId1cache-=--->" + mShowfragment.getId() + "---------" + mShowfragment.getParentViewId());
        LogUtil.e("FGLL", "fragmentId2cache-=--->" + mHidefragment.getId() + "---------" + mHidefragment.getParentViewId());
        if (mShowfragment == null) {
            return;
        }
        if (mShowfragment.getView() != null && mShowfragment.getView().getParent() != null) {
            // Fragment所在的ViewLayout的父控件
            RelativeLayout parent = (RelativeLayout) mShowfragment.getView().getParent();
            parent.removeView(mShowfragment.getView());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mShowfragment.getView().getLayoutParams();
            // Orientation is read from the context's current configuration, so this must run after
            // the configuration has changed.
            boolean landscape = ContextUtils.getContext(mContext).getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (!landscape) {
                // In portrait the large stream fills the width at 16:9, so a 1080 px wide display
                // gives a 607 px tall area.
                double height = (DisplayUtils.getDpiW(mContext)) * 9.0 / 16.0;
                params.height = (int) height;
                params.width = DisplayUtils.getDpiW(mContext);

                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            } else {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // The large stream is centred in its parent across the full landscape area.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }
            params.leftMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
            params.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
            params.rightMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
            params.bottomMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);

            mShowSurfaceView.setZOrderOnTop(false);
            mShowSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            // false with zero sizes lets the large stream's surface use its full size rather than
            // a fixed small one.
            mShowfragment.getVideoView().setSurfaceViewSize(false, 0, 0);
            mShowfragment.getView().setLayoutParams(params);
            mShowfragment.showSubView();
            mShowfragment.setControlShow(true);
            mShowfragment.bringMediaControlToFront();
            mShowfragment.setCanDrag(false);
            // Adding the large view back before the small one keeps it underneath in the parent's
            // drawing order.
            parent.addView(mShowfragment.getView());

            parent.removeView(mHidefragment.getView());
            if (!landscape) {
                // The small stream's box is 135x76dp in portrait and 180x110dp in landscape. The
                // same sizes are given to its surface so the picture matches the box.
                params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_135_dp)
                        , (int) getResources().getDimension(R.dimen.mooc_76_dp));
                mHidefragment.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp),
                        (int) getResources().getDimension(R.dimen.mooc_76_dp));
            } else {
                params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.mooc_180_dp)
                        , (int) getResources().getDimension(R.dimen.mooc_110_dp));
                mHidefragment.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp),
                        (int) getResources().getDimension(R.dimen.mooc_110_dp));
            }

            // The left margin pushes the small box toward the right edge. At 1920 px or wider it
            // is width - 700. Narrower displays use width - 380 plus a 15dp top margin in
            // portrait, or width - 500 in landscape. For a 1080 px portrait display the margin is
            // 700 px.
            if (DisplayUtils.getScreenWidth(mContext) >= 1920) {

                params.setMargins(DisplayUtils.getScreenWidth(mContext) - 700, 0, 0, 0);
            } else {
                boolean mIsPortrait = ContextUtils.getContext(mContext).getResources()
                        .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                if (mIsPortrait) {
                    params.setMargins(DisplayUtils.getScreenWidth(mContext) - 380, (int) getResources().getDimension(R.dimen.mooc_15_dp), 0, 0);
                } else {
                    params.setMargins(DisplayUtils.getScreenWidth(mContext) - 500, 0, 0, 0);
                }
            }

            // Placing the small surface on top and as a media overlay keeps it visible over the
            // large stream's surface.
            mHideSurfaceView.setZOrderOnTop(true);
            mHideSurfaceView.setZOrderMediaOverlay(true);

            mHideSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            mHidefragment.getView().setLayoutParams(params);
            mHidefragment.bringMediaControlToFront();
            mHidefragment.hideMediaController();
            mHidefragment.hideSubView();
            mHidefragment.setControlShow(false);
            mHidefragment.setCanDrag(true);
            parent.addView(mHidefragment.getView());
            // The back icon and subtitles are brought to the front last, so they stay above both
            // re-added video views.
            mIvback.bringToFront();
            subtitleView.bringToFront();
        }
    }

    public void adjustVideoView() {
        // Builds the starting layout, which always has fm_video_ppt large. It edits the fragments'
        // existing layout params and assigns them back so the new sizes take effect. The small
        // box's sizes and left margin follow the same rule as zoomOpera, and the two must be kept
        // in agreement.
        int hight = DisplayUtils.getDpiH(mContext);
        int wight = DisplayUtils.getDpiW(mContext);
        RelativeLayout.LayoutParams cLP = null;
        RelativeLayout.LayoutParams sLP = null;
        if (ContextUtils.getContext(mContext).getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the ppt view takes the full display size, and the screen view gets a
            // 180x110dp box with no top margin.
            cLP = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            sLP = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();
            cLP.width = wight;
            cLP.height = hight;
            sLP.height = (int) getResources().getDimension(R.dimen.mooc_110_dp);
            sLP.width = (int) getResources().getDimension(R.dimen.mooc_180_dp);
            sLP.topMargin = (int) getResources().getDimension(R.dimen.mooc_0_dp);
            fm_video_ppt.getVideoView().setSurfaceViewSize(false, 0, 0);
            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_180_dp),
                    (int) getResources().getDimension(R.dimen.mooc_110_dp));
        } else {
            cLP = (RelativeLayout.LayoutParams) fm_video_ppt.getView().getLayoutParams();
            sLP = (RelativeLayout.LayoutParams) fm_video_screen.getView().getLayoutParams();
            cLP.width = wight;
            // In portrait the ppt view is full width at 16:9, so a 1440 px wide display gives 810
            // px. The screen view gets 135x76dp with a 15dp top margin.
            cLP.height = (int) (DisplayUtils.getDpiW(mContext) * 9.0 / 16.0);

            cLP.leftMargin = 0;
            cLP.topMargin = 0;
            cLP.rightMargin = 0;
            cLP.bottomMargin = 0;
            sLP.height = (int) getResources().getDimension(R.dimen.mooc_76_dp);
            sLP.width = (int) getResources().getDimension(R.dimen.mooc_135_dp);
            sLP.topMargin = (int) getResources().getDimension(R.dimen.mooc_15_dp);
            cLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            fm_video_ppt.getVideoView().setSurfaceViewSize(false, 0, 0);
            fm_video_screen.getVideoView().setSurfaceViewSize(true, (int) getResources().getDimension(R.dimen.mooc_135_dp),
                    (int) getResources().getDimension(R.dimen.mooc_76_dp));
        }
        // Same left-margin rule as zoomOpera: width - 700 at 1920 px or wider, otherwise width -
        // 380 in portrait and width - 500 in landscape.
        if (DisplayUtils.getScreenWidth(mContext) >= 1920) {
            sLP.leftMargin = DisplayUtils.getScreenWidth(mContext) - 700;
        } else {
            boolean mIsPortrait = ContextUtils.getContext(mContext).getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            if (mIsPortrait) {
                sLP.leftMargin = DisplayUtils.getScreenWidth(mContext) - 380;
            } else {
                sLP.leftMargin = DisplayUtils.getScreenWidth(mContext) - 500;
            }
        }
        // The large view's margins are zeroed in both orientations, so a leftover margin cannot
        // offset it.
        cLP.leftMargin = 0;
        cLP.topMargin = 0;
        cLP.rightMargin = 0;
        cLP.bottomMargin = 0;
        fm_video_ppt.getView().setLayoutParams(cLP);
        fm_video_screen.getView().setLayoutParams(sLP);
    }

    public boolean isFullScreen() {
        // Landscape orientation alone counts as full screen here. It returns false when
        // fm_video_screen has not been set.
        if (fm_video_screen != null && ContextUtils.getContext(fm_video_screen.getActivity())
                .getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Open popups are dismissed first because they were sized and placed for the previous
        // orientation. Nothing below runs until an item has been set by setData.
        super.onConfigurationChanged(newConfig);
        dismissPopWindow();
        mIvback.bringToFront();
        if (sfpItemModel == null) {
            return;
        } else {
            // The back icon always shows in landscape. In portrait it shows only in streaming mode
            // and stays hidden for cached playback.
            if (isFullScreen()) {
                mIvback.setVisibility(VISIBLE);
            } else {
                if (!isCache) {
                    mIvback.setVisibility(VISIBLE);
                } else {
                    mIvback.setVisibility(GONE);
                }
            }
        }

        if (isFullScreen() || subtitleView == null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            // Subtitles sit 20dp above the bottom edge in full screen.
            layoutParams.bottomMargin = DisplayUtil.dip2px(BaseConstants.mainActivity, 20);
            subtitleView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            // Outside full screen, subtitles sit 30dp above the bottom edge.
            layoutParams.bottomMargin = DisplayUtil.dip2px(BaseConstants.mainActivity, 30);
            subtitleView.setLayoutParams(layoutParams);
        }

        // When VideoConfig.videoShow is false, layout handling stops here and the video
        // arrangement is not rebuilt.
        if (!VideoConfig.videoShow) {
            return;
        }
        // Re-applies the current arrangement after rotation: whichever stream isLessonFullScreen
        // marks as large is shown again.
        if (isLessonFullScreen) {
            zoomOpera(fm_video_screen, fm_video_screen.getVideoView().getCurrentView(),
                    fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView());
        } else {
            zoomOpera(fm_video_ppt, fm_video_ppt.getVideoView().getCurrentView(),
                    fm_video_screen, fm_video_screen.getVideoView().getCurrentView());
        }
        int rotation = ((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation();
        // Only ROTATION_0 and ROTATION_90 change the root layout. For other rotations the root
        // keeps its previous params.
        switch (rotation) {
            case Surface.ROTATION_0:
                // 竖屏
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // The portrait root is full width. Its height in dp is the item's rect height, or
                // 210 when the rect is missing or its height is not positive, so a height of 0
                // gives 210dp.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(mContext, (float) ((sfpItemModel.getRect() != null && sfpItemModel.getRect().getH() > 0) ? sfpItemModel.getRect().getH() : 210)));
                // The margin params carry the rect's x and y offsets (converted from dp, 0 when
                // there is no rect) into a new RelativeLayout.LayoutParams for the root.
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(layoutParams);
                margin.setMargins(AppUtils.dp2px(mContext, (float) ((sfpItemModel.getRect() != null) ? sfpItemModel.getRect().getX() : 0)), AppUtils.dp2px(mContext, (float) ((sfpItemModel.getRect() != null) ? sfpItemModel.getRect().getY() : 0)), 0, 0);
                mRootView.setLayoutParams(new RelativeLayout.LayoutParams(margin));

                //竖屏隐藏全屏模式
                hideVideoViewController();
                break;
            // In landscape the system bars are hidden in sticky immersive mode and the root fills
            // its parent with no margins.
            case Surface.ROTATION_90:
                ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                // 横屏
                ViewGroup.MarginLayoutParams marginLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                ViewGroup.MarginLayoutParams margin_land = new ViewGroup.MarginLayoutParams(marginLayoutParams);
                margin_land.setMargins(0, 0, 0, 0);
                mRootView.setLayoutParams(new RelativeLayout.LayoutParams(margin_land));

                // isFull is set so the next portrait rotation toggles both fragments back out of
                // full screen.
                isFull = true;
                // The host listener receives controller code 30034 with an empty Bundle.
                Tools.getInstance().listener.onController(30034, new Bundle());
                break;
        }
    }


    /**
     * 隐藏窗口控制器
     */
    private void hideVideoViewController() {
        // Acts only while isFull is set. Both fragments are toggled together, and the flag is
        // cleared so repeated portrait changes do not toggle them again.
        if (isFull) {
            fm_video_screen.toggleFullScreen();//退出全屏
            fm_video_ppt.toggleFullScreen();//退出全屏
            isFull = !isFull;
        }
    }


    /**
     * 显示缩略图
     */
    @Override
    public void showThumbs(boolean isOpen) {
        // isOpen false does nothing here. An open thumbnail popup is dismissed by dismissPopWindow
        // on the next configuration change.
        if (isOpen) {
            thumbsPopWindow = ThumbsListPop();
        }
    }

    /**
     * 显示目录
     */
    @Override
    public void showChapter(boolean isOpen) {
        if (isOpen) {
            // The chapter list is always shown in its landscape form, as a right-side panel.
            chapterPopWindow = chapterDownloadPop(true);
        }
    }

    /**
     * 重新播放
     */
    @Override
    public void replay() {
        // Resetting to "default" makes onDestroy's check against "complete" fail again, so another
        // default record is committed on destroy.
        ThreeVideoConfig.CommitStatus = "default";
    }

    /**
     * 销毁弹窗
     */
    private void dismissPopWindow() {
        // Both fields are cleared after dismissing, so a later call skips windows that are already
        // closed.
        if (thumbsPopWindow != null)
            thumbsPopWindow.dismiss();

        thumbsPopWindow = null;

        if (chapterPopWindow != null)
            chapterPopWindow.dismiss();

        chapterPopWindow = null;
    }

    /**
     * 章节目录弹窗
     */
    private PopupWindow chapterDownloadPop(boolean isLandscape) {
        // A new ChapterDirView is built from the current sections each time, so it reflects the
        // latest parse.
        chapterDirView = new ChapterDirView(mContext, sections);

        if (isLandscape) {
            // Landscape form: a 300dp wide, full-height panel that slides in from the right,
            // anchored top right, with the immersive system-UI flags applied again.
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_300_dp);

            final PopupWindow pop = new PopupWindow(chapterDirView, width, ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setClippingEnabled(false);
            chapterDirView.setPop(pop, false);
            pop.setOutsideTouchable(true);    //设置PopupWindow可触摸区区域之外取消之
            pop.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
            pop.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            pop.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null), Gravity.TOP | Gravity.RIGHT, 0, 0);
            pop.setFocusable(true);
            ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            return pop;
        } else {
            // Portrait form: a full-width panel 450dp tall that slides up from the bottom, shown
            // with a y offset of 90.
            int height = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_450_dp);

            final PopupWindow pop = new PopupWindow(chapterDirView, ViewGroup.LayoutParams.MATCH_PARENT, height);
            pop.setClippingEnabled(false);
            chapterDirView.setPop(pop, true);
            pop.setOutsideTouchable(true);    //设置PopupWindow可触摸区区域之外取消之
            pop.setAnimationStyle(R.style.gbanker_dialog_anim_from_bottom_to_top);
            pop.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
            pop.showAtLocation(LayoutInflater.from(mContext).
                    inflate(R.layout.mo_wtythreevideokit_chapter_dir_layout, null), Gravity.BOTTOM, 0, 90);
            pop.setFocusable(true);
            return pop;
        }
    }

    /**
     * 缩略图
     */
    private PopupWindow ThumbsListPop() {
        // Shows thumbList as a 164dp wide, full-height panel at the end side, then applies the
        // same immersive flags as the landscape chapter panel.
        thumbsView = new ThumbsView(mContext, thumbList);

        int width = mContext.getResources().getDimensionPixelSize(R.dimen.mooc_164_dp);

        final PopupWindow pop = new PopupWindow(thumbsView, width, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setClippingEnabled(false);
        thumbsView.setPop(pop);
        pop.setOutsideTouchable(true);    //设置PopupWindow可触摸区区域之外取消之
        pop.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        pop.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        pop.showAtLocation(LayoutInflater.from(mContext).inflate(R.layout.mo_wtythreevideokit_thumb_dir_layout, null), Gravity.TOP | Gravity.END, 0, 0);
        pop.setFocusable(true);
        ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        return pop;
    }

    /**
     * 刘海屏适配
     */
    private void initLiuHaiAdapter() {
        if (AndroidLiuHaiUtils.hasNotchScreen((Activity) mContext)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRl_root.getLayoutParams();
            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mIvback.getLayoutParams();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.topMargin = 0;
                imgParams.topMargin = 25;
            } else {
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight((Activity) mContext);
                imgParams.topMargin = 25;
            }
            mRl_root.setLayoutParams(layoutParams);
            mIvback.setLayoutParams(imgParams);
        }
    }

    /**
     * 返回事件传递
     */
    public void fragmentOnKeyDown(boolean isFinish) {
        //点击返回键时，先判断是否全屏
        if (ContextUtils.getContext(mContext) != null && fm_video_screen != null && fm_video_screen.isFullScreen()) {
            ((Activity) ContextUtils.getContext(mContext)).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // In full screen, the Activity is forced back to portrait and both fragments are
            // toggled out together. The press is consumed there and does not reach the host.
            fm_video_screen.toggleFullScreen();
            fm_video_ppt.toggleFullScreen();

            return;
        }

        if (isFinish) {
            // Only when not in full screen and isFinish is true does the host listener receive
            // controller code 30033 with an empty Bundle.
            Tools.getInstance().listener.onController(30033, new Bundle());
        }
    }

    /**
     * 界面销毁
     */
    public void onDestroy() {
        // Global init and prepared flags are cleared first. The break point, pending task and
        // learn time are saved or removed while the players still exist.
        BaseConstants.isinit = false;
        BaseConstants.isPrepard = false;
        saveVideoBreakPoint();
        removeTask();
        commitLearn_Time();

        // A default record is committed only if a completion record has not already set
        // CommitStatus to "complete". The status is then reset for the next item.
        if (!ThreeVideoConfig.CommitStatus.equals("complete")) {
            commitLearnRecords("default");
        }
        ThreeVideoConfig.CommitStatus = "default";
        removeChildFragment();
        dismissPopWindow();

        // Both players are released after the child fragments are removed, using the references
        // this view still holds.
        fm_video_screen.release();
        fm_video_ppt.release();

        if (mHandler != null) {
            // Removes every pending message, including the delayed message 0 posted by setData, so
            // none runs after destruction. mHandler is nulled afterwards.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        Constant.ZoomOp = false;
    }
}
