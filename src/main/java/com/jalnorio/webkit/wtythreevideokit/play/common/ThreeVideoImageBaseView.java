/*
 * An abstract two-pane player view that drives a main video fragment and a second fragment for a
 * screen stream or slide images, both held in static fields shared by every instance. Playback
 * starts in one of three ways: a handler message, a callback from a cloud URL lookup that rewrites
 * the first entry of modelList, or a cached path read from the local download database. A seek
 * either reloads media or seeks in place, clamped to the furthest watched time unless dragging is
 * allowed. Learning-record segments are kept in mCurrentPlaySection, committed every five minutes,
 * and current time is pushed to a WebView each second. Subclasses must set the fragments,
 * sfpItemModel, service and modelList before playback is triggered.
 */
package com.jalnorio.webkit.wtythreevideokit.play.common;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.jalnorio.download.DownloadTaskRunner;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.CustomToast;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.baselib.utils.ToastUtils;
import com.jalnorio.webkit.wtymainframekit.bean.FilePicModel;
import com.jalnorio.webkit.wtymainframekit.bean.ThumbModel;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBOpenHelper;
import com.jalnorio.webkit.wtythreevideokit.R;
import com.jalnorio.webkit.wtythreevideokit.contants.ThreeVideoConfig;
import com.jalnorio.webkit.wtythreevideokit.model.MCImageSectionModel;
import com.jalnorio.webkit.wtythreevideokit.model.SFPAliScreenUrlModel;
import com.jalnorio.webkit.wtythreevideokit.model.SFPAliVideoUrlModel;
import com.jalnorio.webkit.wtythreevideokit.model.SFPItemModel;
import com.jalnorio.webkit.wtythreevideokit.model.SFPScreenUrlModel;
import com.jalnorio.webkit.wtythreevideokit.model.SFPVideoUrlModel;
import com.jalnorio.webkit.wtythreevideokit.util.ObtainVideoAndScreenUrlUtil;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.download.model.MCXmlSectionModel;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordUtils;
import com.jalnorio.wtyvideoplayerkit.learnrecord.model.QueryLearnRecordModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioImageMediaPlayerCommonFragment;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.BreakPiontModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.SFPMediaLineModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.webkit.wtymainframekit.utils.StringUtils;
import com.jalnorio.wtyvideoplayerkit.widget.StrokeTextView;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCCourseServiceInterface;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Subclasses build the layout in initView and supply the start, pause, stop, seekTo and
 * startedVideo hooks; this class also serves as the MCAnalyzeBackBlock passed to the course
 * service.
 */
public abstract class ThreeVideoImageBaseView extends RelativeLayout implements MCAnalyzeBackBlock {

    /**
     * Static, so every instance and the handler below reach the same pair; fm_video_screen is
     * prepared with true and fm_video_ppt with false in every preparePlay call here.
     */
    public static JalnorioImageMediaPlayerCommonFragment fm_video_screen;
    public static JalnorioImageMediaPlayerCommonFragment fm_video_ppt;

    /**
     * Created lazily on the first database lookup and kept open for all later lookups by any
     * instance.
     */
    static DBOpenHelper openHelper;
    private static SQLiteDatabase db;
    protected SFPItemModel sfpItemModel;
    protected MCCourseServiceInterface service;
    protected String url;
    /**
     * Segment of the learning record being watched; start, end and total times written here are in
     * seconds, and a null value turns off every record update below.
     */
    protected MCSectionModel mCurrentPlaySection;  //记录学习记录对象
    /**
     * Compared by parent id in playSectionModel to decide between reloading media and seeking
     * within the loaded media.
     */
    protected static com.zaldevo.base.model.MCXmlSectionModel currentModel;  //用来记录当前播放的是哪一段
    protected static com.zaldevo.base.model.MCXmlSectionModel currentSectionModel;  //播放的是哪一段用来加入学习记录
    protected static com.zaldevo.base.model.MCXmlSectionModel currentThumbModel;

    /**
     * Element 0 is read and rewritten by the URL lookups, so the list must be non-empty before any
     * of them runs.
     */
    protected List<com.zaldevo.base.model.MCXmlSectionModel> modelList;
    protected List<com.zaldevo.base.model.MCXmlSectionModel> modelList1;

    /**
     * task and timer report position each second; taskRecord and timerRecord commit learning
     * records every five minutes.
     */
    private TimerTask task;
    private TimerTask taskRecord;
    private Timer timer;
    private Timer timerRecord;
    /**
     * Static and replaced by each new instance, so messages reach the most recently constructed
     * view.
     */
    public static Handler mHandler;

    /**
     * End times in seconds of the watched segments; its maximum, times 1000, becomes
     * BaseConstants.LargestTime in milliseconds.
     */
    private List<Long> largestTime = new ArrayList<>();

    public CallBackState mBackState;
    public CallBackTime mBackTime;
    public List<MCImageSectionModel> imageModelList = new ArrayList<>();

    public Context mContext;

    public String videoUrl;
    public String screenUrl;
    public SubtitleView subtitleView;
    public String subtitle;
    public StrokeTextView tv_subtitle;
    public boolean isCache;
    /**
     * Used instead of videoUrl when a cached section did not come from origin "3";
     * startNewVideo_Image casts it to the segmented runner type.
     */
    DownloadTaskRunner downloadTaskRunnerVideo;
    DownloadTaskRunner downloadTaskRunnerScreen;
    public List<com.zaldevo.base.model.MCXmlSectionModel> tempList = new ArrayList<>();
    public List<com.zaldevo.base.model.MCXmlSectionModel> imageList = new ArrayList<>();
    /**
     * Collects the stream variants parsed from Ali responses before it is handed to the screen
     * fragment.
     */
    private MCXmlSectionModel mcXmlSectionModel = new MCXmlSectionModel();
    public MCImageSectionModel imageModel;
    /**
     * Both lists are appended for each database row and never cleared here, so repeated lookups
     * add to the earlier entries.
     */
    public List<String> thumbPath = new ArrayList<>();
    public List<String> filePath = new ArrayList<>();

    /**
     * initCustomView runs before initView so that mContext and mHandler already exist when the
     * subclass builds its layout; the other two constructors keep the same order.
     */
    public ThreeVideoImageBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomView(context);
        initView(context);
    }

    public ThreeVideoImageBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomView(context);
        initView(context);
    }

    public ThreeVideoImageBaseView(Context context) {
        super(context);
        initCustomView(context);
        initView(context);
    }

    /**
     * The Handler has no explicit Looper, so it is bound to the thread that constructs the view.
     */
    private void initCustomView(Context context) {
        mContext = context;
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //接收到消息后处理
                if (msg.what == 0) {
                    // Uses the constructor's context, and needs service, sfpItemModel and url to
                    // be set before the message arrives.
                    service.getSFPNodesFromPresentation(isCache, 0, sfpItemModel.getCloudUserName(), url, ThreeVideoImageBaseView.this, context);
                } else if (msg.what == 1) {
                    com.zaldevo.base.model.MCXmlSectionModel sfpItem = (com.zaldevo.base.model.MCXmlSectionModel) msg.getData().getSerializable("info");
                    //点击哪个页切换到哪页
                    playSectionModel(sfpItem);
                } else if (msg.what == 2) {
                    startNewVideo_Ali(sfpItemModel);
                }
                super.handleMessage(msg);
            }
        };
    }


    public abstract void initView(Context context);

    /**
     * Reads every row for the parent and section pair: each row resolves its XML task to a file
     * path, picks either a direct video path or a download runner, and appends thumbnail and slide
     * image paths. With several rows the last one's XML path is returned, and with no rows the
     * result is "".
     */
    public String getXmlPathAndVideoUrlFromDB(String parentId, String sectionId) {
        if (openHelper == null) {
            openHelper = new DBOpenHelper(BaseConstants.mainActivity);
        }
        if (db == null) {
            db = openHelper.getWritableDatabase();
        }
        // The ids are passed as selection arguments rather than joined into the SQL text.
        Cursor cr = db.rawQuery("select xmlTaskId,videoTaskId,screenTaskId,origin,thumb,file_pic from sfpdownloadinfo where parentid=? and sectionId=?", new String[]{parentId, sectionId});
        String xmlPath = "";
        try {
            while (cr.moveToNext()) {
                String xmlTaskId = cr.getString(cr.getColumnIndex("xmlTaskId"));
                xmlPath = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(xmlTaskId));

                // Origin "3" stores a finished file path in videoUrl; any other origin keeps the
                // runner so that preparePlayisCache can play from the download.
                if (cr.getString(cr.getColumnIndex("origin")).equals("3")) {
                    videoUrl = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(cr.getString(cr.getColumnIndex("videoTaskId"))));
                } else {
                    downloadTaskRunnerVideo = MCDownloadHelper.getInstance().getDownloadTaskRunner(MCDownloadHelper.getInstance().getDownloadTaskById(cr.getString(cr.getColumnIndex("videoTaskId"))));
                }

                // The thumb column holds a JSON array whose thumb_url values are download task
                // ids, not URLs; file_pic below is read the same way.
                List<ThumbModel> thumbList = DataFactory.jsonToArrayList(cr.getString(cr.getColumnIndex("thumb")), ThumbModel.class);
                if (thumbList != null && thumbList.size() > 0) {
                    for (int i = 0; i < thumbList.size(); i++) {
                        thumbPath.add(MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(thumbList.get(i).getThumb_url())));
                    }
                }
                List<FilePicModel> filePicList = DataFactory.jsonToArrayList(cr.getString(cr.getColumnIndex("file_pic")), FilePicModel.class);
                if (filePicList != null && filePicList.size() > 0) {
                    for (int i = 0; i < filePicList.size(); i++) {
                        filePath.add(MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(filePicList.get(i).getFilePic_url())));
                    }
                }

                // Single quotes are removed from the path, so a path containing it's comes back
                // with its.
                if (xmlPath.contains("'")) {
                    xmlPath = xmlPath.replace("'", "");
                }
            }
        } catch (Exception e) {
        } finally {
            cr.close();
        }

        return xmlPath;
    }

    /**
     * Resolves the first section's video through the cloud service and then starts video plus
     * image playback. For example, cloud path "a" and video URL "b.mp4" give the request path
     * "a/b.mp4", and the token joins the cloud user name and the site code with "/".
     */
    public void getVideo_ImagePaths() {
        String videoPath = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
        String token = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl(token, videoPath, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // The toast gravity is set before each error toast so that the message appears
                // centred.
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty response is ignored, so nothing starts and no message is shown.
                if (!TextUtils.isEmpty(response)) {
                    SFPVideoUrlModel aliVideoUrl = DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
                    modelList.get(0).setVideoUrl(aliVideoUrl.getVideoUrl());
                    startNewVideo_Image(modelList.get(0), imageModelList);
                }
            }
        });
    }

    /**
     * Ali lookup that also sends metaId and dirId; the transcode type decides how the response is
     * read.
     */
    public void getVideo_ImagePaths_Ali() {
        String metaId = sfpItemModel.getMetaId();
        String dirId = sfpItemModel.getDirId();
        String videoPath = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
        String token = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl_Ali(token, metaId, dirId, videoPath, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    // For type "1" the response carries a Base64 play URI that decodes to JSON,
                    // and that same JSON is parsed three times: once for the LD URL and once each
                    // for the video and screen variant sets.
                    if (sfpItemModel.getTranscodeType().equals("1")) {
                        SFPAliVideoUrlModel aliVideoUrl = DataFactory.getInstanceByJson(SFPAliVideoUrlModel.class, response);

                        // new String(byte[]) decodes the Base64 output with the platform default
                        // charset.
                        String jsonStr = new String(Base64.decode(aliVideoUrl.getAliyunPlayURI(), Base64.DEFAULT));
                        VideoItemModel videoItemModel = new VideoItemModel();
                        videoItemModel.setM3U8Info(DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, jsonStr));
                        modelList.get(0).setVideoUrl(videoItemModel.getM3U8Info().getLD());

                        mcXmlSectionModel.setVideoM3U8Info(DataFactory.getInstanceByJson(MCXmlSectionModel.VideoM3U8Info.class,jsonStr));
                        mcXmlSectionModel.setScreenM3U8Info(DataFactory.getInstanceByJson(MCXmlSectionModel.ScreenM3U8Info.class,jsonStr));
                        // The variants reach the screen fragment before startNewVideo_Image
                        // prepares playback.
                        fm_video_screen.setXmlSectionModel(mcXmlSectionModel);

                        startNewVideo_Image(modelList.get(0), imageModelList);
                    } else {
                        SFPVideoUrlModel aliVideoUrl = DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
                        modelList.get(0).setVideoUrl(aliVideoUrl.getVideoUrl());
                        startNewVideo_Image(modelList.get(0), imageModelList);
                    }
                }
            }
        });
    }

    /**
     * Resolves the screen stream for the first section and then starts both panes through
     * startNewVideo, which also sets currentModel.
     */
    private void obtainScreenUrl(String token, String screenPath) {
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl(token, screenPath, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    SFPScreenUrlModel aliScreenUrl = DataFactory.getInstanceByJson(SFPScreenUrlModel.class, response);
                    modelList.get(0).setScreenUrl(aliScreenUrl.getScreenUrl());
                    startNewVideo(modelList.get(0));
                }
            }
        });
    }

    /**
     * Same Base64 decoding as the Ali video lookup, but only the screen variants are stored, and
     * the LD URL becomes the screen URL.
     */
    private void obtainScreenUrl_Ali(String token, String metaId, String dirId, String screenPath) {
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl_Ali(token, metaId, dirId, screenPath, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    SFPAliScreenUrlModel aliScreenUrl = DataFactory.getInstanceByJson(SFPAliScreenUrlModel.class, response);
                    String jsonStr = new String(Base64.decode(aliScreenUrl.getAliyunPlayURI(), Base64.DEFAULT));
                    VideoItemModel videoItemModel = new VideoItemModel();
                    videoItemModel.setM3U8Info(DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, jsonStr));
                    modelList.get(0).setScreenUrl(videoItemModel.getM3U8Info().getLD());
                    mcXmlSectionModel.setScreenM3U8Info(DataFactory.getInstanceByJson(MCXmlSectionModel.ScreenM3U8Info.class,jsonStr));
                    fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                    startNewVideo(modelList.get(0));
                }
            }
        });
    }

    /**
     * A section from another parent reloads both panes. Within the same parent, the open record
     * segment is closed at the current position and saved, then both panes seek and restart. When
     * dragging is off and the target lies at or past the furthest watched time, the target is
     * clamped: with time 95000 ms and LargestTime 60000, both panes seek to 60000 and the record
     * restarts at 60 s.
     */
    public void playSectionModel(com.zaldevo.base.model.MCXmlSectionModel sfpItem) {
        // With no current model the id is "", so the first selected section normally takes the
        // reload path.
        String id = currentModel == null ? "" : currentModel.getParentModel().getId();
        if (!id.equals(sfpItem.getParentModel().getId())) {
            startNewVideo(sfpItem);
        } else {
            if (mCurrentPlaySection != null) {
                // Player positions are in milliseconds and records are in seconds, hence the
                // division by 1000.
                mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000L);
                mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000L);
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
            }
            // This branch sets only the record start and the fragments' stored seek times; the
            // matching check below moves the players.
            if (!BaseConstants.dragControl && sfpItem.getTime() >= BaseConstants.LargestTime) {
                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(BaseConstants.LargestTime / 1000);
                    mCurrentPlaySection.setSeekTime(String.valueOf(BaseConstants.LargestTime / 1000));
                    fm_video_screen.setSeekTime(String.valueOf(BaseConstants.LargestTime / 1000));
                    fm_video_ppt.setSeekTime(String.valueOf(BaseConstants.LargestTime / 1000));
                }
            } else {
                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setStartTime(sfpItem.getTime() / 1000);
                    mCurrentPlaySection.setSeekTime(String.valueOf(sfpItem.getTime() / 1000));
                    fm_video_screen.setSeekTime(String.valueOf(sfpItem.getTime() / 1000));
                    fm_video_ppt.setSeekTime(String.valueOf(sfpItem.getTime() / 1000));
                }
            }

            // The same clamp test applied to the players, and a toast tells the user that dragging
            // is not allowed.
            if (!BaseConstants.dragControl && sfpItem.getTime() >= BaseConstants.LargestTime) {
                fm_video_screen.seekTo((int) BaseConstants.LargestTime);
                fm_video_ppt.seekTo((int) BaseConstants.LargestTime);
                CustomToast.INSTANCE.showToast(BaseConstants.mainActivity, "当前视频不允许拖动呦~", true);
            } else {
                fm_video_screen.seekTo(sfpItem.getTime());
                fm_video_ppt.seekTo(sfpItem.getTime());
            }
            fm_video_screen.start();
            fm_video_ppt.start();
            // Only the in-place path updates currentSectionModel, while the reload path updates
            // currentModel.
            currentSectionModel = sfpItem;
        }
    }

    /**
     * currentModel is set first so that the next playSectionModel compares against this section.
     * The record listener is then attached again, each pane is prepared only if its URL is
     * non-empty, the per-second reporting restarts, and the subclass hook runs last.
     */
    public void startNewVideo(com.zaldevo.base.model.MCXmlSectionModel sfpItem) {
        currentModel = sfpItem;
        if (mCurrentPlaySection != null) {
            getSFPPlayRecord(mCurrentPlaySection);
        }
        fm_video_screen.SetCustomSubTitle(subtitleView);
        fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
        fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());
        if (!TextUtils.isEmpty(sfpItem.getVideoUrl())) {
            // URLs are URL-decoded before they are handed to the player.
            fm_video_screen.preparePlay(DataFactory.toURLDecoded(sfpItem.getVideoUrl()), true);
        }
        if (!TextUtils.isEmpty(sfpItem.getScreenUrl())) {
            fm_video_ppt.preparePlay(DataFactory.toURLDecoded(sfpItem.getScreenUrl()), false);
        }
        updateSeekbar();
        startedVideo();
    }

    /**
     * Takes its URLs from the item model's getVideoURL and getScreenURL, and sets neither
     * currentModel nor the subtitle view.
     */
    public void startNewVideo_Ali(SFPItemModel sfpItem) {
        if (mCurrentPlaySection != null) {
            getSFPPlayRecord(mCurrentPlaySection);
        }
        fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
        fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());
        if (!TextUtils.isEmpty(sfpItem.getVideoURL())) {
            fm_video_screen.preparePlay(DataFactory.toURLDecoded(sfpItem.getVideoURL()), true);
        }
        if (!TextUtils.isEmpty(sfpItem.getScreenURL())) {
            fm_video_ppt.preparePlay(DataFactory.toURLDecoded(sfpItem.getScreenURL()), false);
        }
        updateSeekbar();
        startedVideo();
    }

    /**
     * The screen pane plays the video either by streaming or from the local cache, and the second
     * pane shows images starting at the first entry, so list must be non-empty.
     */
    public void startNewVideo_Image(com.zaldevo.base.model.MCXmlSectionModel sfpItem, List<MCImageSectionModel> list) {
        currentModel = sfpItem;
        if (mCurrentPlaySection != null) {
            getSFPPlayRecord(mCurrentPlaySection);
        }
        fm_video_screen.SetCustomSubTitle(subtitleView);
        fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
        fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());
        if (!TextUtils.isEmpty(sfpItem.getVideoUrl())) {
            fm_video_screen.setSubTitle(subtitle);   //设置字幕
            fm_video_screen.setTV_SubTitle(tv_subtitle);   //设置字幕
            // When isCache is true, videoUrl and downloadTaskRunnerVideo must have been filled by
            // the database lookup, and the runner must be a JalnorioSegDownloadTaskRunner or the
            // cast throws.
            if (!isCache) {
                fm_video_screen.preparePlay(DataFactory.toURLDecoded(sfpItem.getVideoUrl()), true);
            } else {
                fm_video_screen.preparePlayisCache(videoUrl, (JalnorioSegDownloadTaskRunner) downloadTaskRunnerVideo, true);
            }
        }
        fm_video_ppt.preparePlayImage(list.get(0).filePath, false);
        updateSeekbar();
        startedVideo();
    }

    public static boolean isNetUrl(String url) {
        boolean isNet = false;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            isNet = true;
        }
        return isNet;
    }

    /**
     * try-with-resources closes the stream; a missing or unreadable file yields null, and
     * BitmapFactory also returns null for data it cannot decode.
     */
    public static Bitmap getLocalBitmap(String url) {
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * 监听学习记录回调
     */
    private void getSFPPlayRecord(final MCSectionModel model) {
        // Replaces any earlier listener on the screen fragment, and only the SFP total callback
        // does any work.
        fm_video_screen.setMCTimeListener(new MCTimeInterface() {
            @Override
            public void getTimeTotal(long TimeMills) {
            }

            @Override
            public void getSFPTimeTotal(final long TimeMills) {
                // Once the total is known and positive, it is stored on the record, both panes get
                // seek listeners, and the saved records are fetched to draw the watched segments.
                if (TimeMills > 0) {
                    model.setTotalTime(TimeMills);
                    setSFPRecordListener(fm_video_screen, TimeMills);
                    setSFPRecordListener(fm_video_ppt, TimeMills);
                    LearnRecordManager.queryLearnRecord(mContext, model, new JalnorioVideoView.RecordCallBack() {
                        @Override
                        public void getRecord(List<QueryLearnRecordModel.DataBean> recordList) {
                            showRecordLine(TimeMills, recordList);
                        }
                    });
                }
            }

            @Override
            public void getJsonTimeTotal(long l) {

            }
        });
    }

    /**
     * 记录学习记录
     */
    private void setSFPRecordListener(final JalnorioImageMediaPlayerCommonFragment commonFragment, final long TimeMills) {
        commonFragment.setSaveSFPRecordListener(new JalnorioImageMediaPlayerCommonFragment.SFPSaveRecordInterface() {
            @Override
            public void trackSeekBar(SeekBar seekBar, long duration) {
                LogUtil.i("==========trackSeekBar=======", String.valueOf(duration));
                // A drag closes the segment at the drag position and saves it, unless the section
                // has the excluded promotional name.
                if (mCurrentPlaySection == null) return;
                mCurrentPlaySection.setEndTime(((seekBar.getProgress() * duration) / 1000 / 1000));
                mCurrentPlaySection.setTotalTime(TimeMills / 1000);
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
            }

            @Override
            public void afterTrackSeekbar(SeekBar seekBar, long duration) {
                LogUtil.i("==========afterTrackSeekbar=======", String.valueOf(duration));
                if (mCurrentPlaySection == null) {
                    return;
                }
                // While BaseConstants.setNewStartTime is set, the start time picked after a drag
                // is left as it was.
                if (!BaseConstants.setNewStartTime) {
                    mCurrentPlaySection.setStartTime(((seekBar.getProgress() * duration) / 1000 / 1000));
                }
            }

            @Override
            public void progressChanged(SeekBar seekBar, long duration, boolean fromUser) {
                LogUtil.i("==========progressChanged=======", String.valueOf(duration));
                // Only progress changes made by playback move the end time; user drags are handled
                // by the two callbacks above.
                if (!fromUser) {
                    if (mCurrentPlaySection == null) {
                        return;
                    }
                    mCurrentPlaySection.setEndTime(((seekBar.getProgress() * duration) / 1000 / 1000));
                }
            }
        });
    }

    /**
     * 把没看完视频的 进度添加到提交条数
     */
    public void addPreviousRecord() {
        if (mCurrentPlaySection != null) {
            mCurrentPlaySection.setEndTime((fm_video_screen.getVideoView().getCurrentPosition()) / 1000);
            mCurrentPlaySection.setTotalTime((fm_video_screen.getVideoView().getDuration()) / 1000);
            if (mCurrentPlaySection.getName() != null && !mCurrentPlaySection.getName().equals("宣传视频")) {
                LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
            }
        }
    }

    /**
     * 提交学习记录
     *
     * @param status commitStatus
     */
    public void commitLearnRecords(String status) {
        addPreviousRecord();
        if (mCurrentPlaySection != null) {
            if (status.equals("complete")) {
                mCurrentPlaySection.setStartTime(0);
            } else {
                mCurrentPlaySection.setStartTime((fm_video_screen.getVideoView().getCurrentPosition()) / 1000);
            }
            LearnRecordUtils.getInstance(mContext).commitLearnRecords(VideoConfig.loginId, mCurrentPlaySection.getCourseId());
            ThreeVideoConfig.CommitStatus = status;
        }
    }

    /**
     * Does nothing without an item. Otherwise it commits at once and then every 300000 ms on the
     * timer's own thread, not the UI thread.
     */
    public void startTaskRecord() {
        if (sfpItemModel != null) {
            // Both the earlier task and the earlier timer are cancelled, so repeated calls leave a
            // single schedule running.
            if (null != taskRecord) {
                taskRecord.cancel();
                taskRecord = null;
            }
            if (null != timerRecord) {
                timerRecord.cancel();
                timerRecord = null;
            }
            taskRecord = new TimerTask() {
                @Override
                public void run() {
                    commitLearnRecords("default");
                }
            };
            // Always true after the cancel above, so a fresh Timer is created; a cancelled Timer
            // cannot take new tasks.
            if (null == timerRecord) {
                timerRecord = new Timer();
            }
            timerRecord.schedule(taskRecord, 0, 1000 * 60 * 5);
        }
    }

    /**
     * Draws the watched segments from the saved records on both panes' progress bars; nothing
     * happens without a main activity or a record list.
     */
    public void showRecordLine(long mediaTime, List<QueryLearnRecordModel.DataBean> mSFPRecordModelList) {
        if (VideoConfig.mainActivity == null) {
            return;
        }
        if (mSFPRecordModelList == null) {
            return;
        }

        AnnProgress mSeekProgress = fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
        AnnProgress mSeekProgress_PPT = fm_video_ppt.mRootView.findViewById(R.id.progress_sfp);
        if (null != mSeekProgress) {
            mSeekProgress.sfpShowInfoList.clear();
            largestTime.clear();
            int len = mSFPRecordModelList.size();
            for (int i = 0; i < len; i++) {
                QueryLearnRecordModel.DataBean model = mSFPRecordModelList.get(i);
                // Records of type "undo" are not drawn, and neither are records whose start is
                // after their end.
                if (model.getType().equals("undo")) {
                    continue;
                }
                SFPMediaLineModel mModel = new SFPMediaLineModel();
                mModel.startIndex = StringUtils.timeForString(model.getStartTime());
                mModel.endIndex = StringUtils.timeForString(model.getEndTime());
                // The end time is collected before the start/end check, so even a skipped inverted
                // record counts toward the furthest time.
                largestTime.add(mModel.endIndex);
                if (mModel.startIndex > mModel.endIndex) {
                    continue;
                }
                mModel.duration = mediaTime / 1000;
                mSeekProgress.sfpShowInfoList.add(mModel);
            }
            //看过的最远时间
            if (largestTime.size() > 0) {
                // Ends of 30, 120 and 75 s give a LargestTime of 120000 ms, which playSectionModel
                // then uses as the drag limit.
                BaseConstants.LargestTime = Collections.max(largestTime) * 1000;
            }
            // With no drawable segment, a single empty segment is added so that the bar still has
            // the media length.
            if (mSeekProgress.sfpShowInfoList.size() == 0) {
                mSeekProgress.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, mediaTime));
            }
            mSeekProgress.update();
        }

        // Uses the same filtering as the screen bar but leaves LargestTime untouched.
        if (null != mSeekProgress_PPT) {
            mSeekProgress_PPT.sfpShowInfoList.clear();
            int len = mSFPRecordModelList.size();
            for (int i = 0; i < len; i++) {
                QueryLearnRecordModel.DataBean model = mSFPRecordModelList.get(i);

                if (model.getType().equals("undo")) {
                    continue;
                }
                SFPMediaLineModel mModel = new SFPMediaLineModel();
                mModel.startIndex = StringUtils.timeForString(model.getStartTime());
                mModel.endIndex = StringUtils.timeForString(model.getEndTime());
                if (mModel.startIndex > mModel.endIndex) {
                    continue;
                }
                mModel.duration = mediaTime / 1000;
                mSeekProgress_PPT.sfpShowInfoList.add(mModel);
            }
            if (mSeekProgress_PPT.sfpShowInfoList.size() == 0) {
                mSeekProgress_PPT.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, mediaTime));
            }
            mSeekProgress_PPT.update();
        }
    }

    /**
     * Hands the breakpoint to the page's saveBreakPointKit function; with no section the
     * concatenation passes the text null.
     */
    public void saveVideoBreakPoint() {
        if (BaseTools.getInstance().mWebView != null) {
            BaseTools.getInstance().mWebView.loadUrl("javascript:saveBreakPointKit('" + breakModel_VideoToJson(mCurrentPlaySection) + "')");
        }
    }

    /**
     * Null course and item ids become "", and the time is the screen player's position in whole
     * seconds.
     */
    private String breakModel_VideoToJson(MCSectionModel section) {
        String jsonStr = null;
        if (null != section) {
            BreakPiontModel breakPiontModel = new BreakPiontModel();
            breakPiontModel.setCourseId(section.getCourseId() == null ? "" : section.getCourseId());
            breakPiontModel.setItemId(section.getId() == null ? "" : section.getId());
            breakPiontModel.setLoginId(VideoConfig.loginId);
            breakPiontModel.setTime(String.valueOf((fm_video_screen.getVideoView().getCurrentPosition()) / 1000));
            jsonStr = com.jalnorio.webkit.baselib.utils.DataFactory.objToJson(breakPiontModel);
        }
        return jsonStr;
    }


    /**
     * Removes both player fragments, running the pending transactions at once so that removal is
     * finished on return. This only happens while VideoConfig.mainActivity is set, and a context
     * that is not an Activity ends up in the RuntimeException catch.
     */
    public void removeChildFragment() {
        try {
            FragmentManager fm = ((Activity) mContext).getFragmentManager();
            if (null != fm) {
                Fragment f = fm.findFragmentById(R.id.fm_video_screen_);
                Fragment f1 = fm.findFragmentById(R.id.fm_video_ppt_);
                if (null != f && null != VideoConfig.mainActivity) {
                    fm.beginTransaction().remove(f).commit();
                    fm.executePendingTransactions();
                }
                if (null != f1 && null != VideoConfig.mainActivity) {
                    fm.beginTransaction().remove(f1).commit();
                    fm.executePendingTransactions();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call cancels the earlier task and schedules a new one that starts after 1 s and repeats
     * every 1 s. The Timer is reused unless removeTask has cleared it.
     */
    private void updateSeekbar() {
        if (null != task) {
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so the callback receives the item id and position
                // seconds off the UI thread.
                if (null != mBackTime) {
                    mBackTime.call_Time(getItemID(), String.valueOf((fm_video_screen.getVideoView().getCurrentPosition()) / 1000));
                }
                if (BaseTools.getInstance().mWebView != null) {
                    // WebView calls must run on the UI thread, so the JavaScript update is posted
                    // there.
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerCurrentTimeBlock(" + (fm_video_screen.getVideoView().getCurrentPosition()) / 1000 + ")");
                        }
                    });
                }
            }
        };
        if (null == timer) {
            timer = new Timer();
        }
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Cancelling a Timer also drops its scheduled tasks, so the five-minute commits stop even
     * though taskRecord is kept.
     */
    public void removeTask() {
        if (timerRecord != null) {
            timerRecord.cancel();
            timerRecord = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void seekTo(int seekToPosition);

    /**
     * Called at the end of every start method, after the panes are prepared and the reporting
     * timer is set.
     */
    public abstract void startedVideo();

    /**
     * 设置回调
     */
    public void setCallBackState(CallBackState mCallBack) {
        this.mBackState = mCallBack;
    }

    public void setCallBackTime(CallBackTime mCallBackTime) {
        this.mBackTime = mCallBackTime;
    }

    /**
     * Returns "" when no item model is set.
     */
    public String getItemID() {
        if (sfpItemModel != null) {
            return sfpItemModel.getId();
        }
        return "";
    }

    public interface CallBackTime {
        public void call_Time(String itemId, String time);
    }

    public interface CallBackState {
        public void call_state(String itemId, String state);
    }


    /**
     * Reflects only the main video pane; the second pane's state is not checked.
     */
    public boolean isPlaying() {
        return fm_video_screen.getVideoView().isPlaying();
    }
}
