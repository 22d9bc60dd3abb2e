/*
 * Hosts two synchronized players, a left screen player and a right slide player held in static
 * fragments, for one courseware item, and tracks learning progress while they play. For online
 * playback, getVideoPaths or getVideoPaths_Ali resolves the first section's video URL and then its
 * screen URL. startNewVideo then prepares both players, starts a one-second timer that reports the
 * position to a callback and the web page, and calls startedVideo. Choosing a section through
 * mHandler seeks inside the current video or starts a new one. Seeks, section switches and a
 * five-minute timer write learning records and commit them. Records fetched from the service draw
 * progress bars and set BaseConstants.LargestTime, which caps seeking when dragging is disabled.
 * For offline playback, paths and task runners come from the download database instead.
 */
package com.jalnorio.webkit.wtythreevideokit.play.common;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import com.jalnorio.webkit.wtymainframekit.bean.ThumbModel;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBOpenHelper;
import com.jalnorio.webkit.wtythreevideokit.R;
import com.jalnorio.webkit.wtythreevideokit.contants.ThreeVideoConfig;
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
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioMediaPlayerCommonFragment;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Subclasses implement initView, start, pause, stop, seekTo and startedVideo. Every constructor
 * runs initCustomView before initView, so mContext and mHandler already exist when the subclass
 * builds its layout.
 */
public abstract class ThreeVideoBaseView extends RelativeLayout implements MCAnalyzeBackBlock {
    public Context mContext;
    /**
     * Static, so every instance shares it. The playback and record methods use it without null
     * checks, so it must be assigned before any of them run.
     */
    public static JalnorioMediaPlayerCommonFragment fm_video_screen;//左屏
    /**
     * Static like fm_video_screen. It receives the same seeks and starts as the left player, so
     * the two stay aligned.
     */
    public static JalnorioMediaPlayerCommonFragment fm_video_ppt;//右屏
    public CallBackState mBackState;
    public CallBackTime mBackTime;
    public SubtitleView subtitleView;
    public String videoUrl;
    public String screenUrl;
    /**
     * Only getXmlPathAndVideoUrlFromDB touches this list, and it only appends: one path per
     * thumbnail entry of each matching download row.
     */
    public List<String> thumbPath = new ArrayList<>();//视频缩略图保存路径
    /**
     * Created on the first database lookup from BaseConstants.mainActivity and then reused by
     * every instance.
     */
    static DBOpenHelper openHelper;
    /**
     * Opened writable once and kept open for later queries.
     */
    private static SQLiteDatabase db = null;
    /**
     * Assigned only for offline rows whose origin is not "3". When isCache is true, startNewVideo
     * passes it to the left player as a segment runner.
     */
    DownloadTaskRunner downloadTaskRunnerVideo;
    DownloadTaskRunner downloadTaskRunnerScreen;
    /**
     * Selects the offline branch in startNewVideo and is also passed to the node request that
     * mHandler sends.
     */
    public boolean isCache = false;
    private Timer timer;
    private TimerTask task;
    public Timer timerRecord;
    public TimerTask taskRecord;
    protected MCCourseServiceInterface service;
    /**
     * URL resolution reads and rewrites only the element at index 0, so the list must be non-empty
     * before getVideoPaths or getVideoPaths_Ali runs.
     */
    protected List<com.zaldevo.base.model.MCXmlSectionModel> modelList=null;//传递到mediaplayer的sectionModel数据
    public String subtitle;//字幕
    public StrokeTextView tv_subtitle;//字幕
    protected SFPItemModel sfpItemModel;
    protected String url;
    protected MCSectionModel mCurrentPlaySection;
    /**
     * Set on each startNewVideo. playSectionModel compares its parent id with the requested
     * model's parent id to decide between seeking and loading.
     */
    protected static com.zaldevo.base.model.MCXmlSectionModel currentModel = null;//当前播放的sectionModel
    /**
     * Updated only when playSectionModel seeks within the current video.
     */
    protected static com.zaldevo.base.model.MCXmlSectionModel currentSectionModel = null;//当前定位到的sectionModel
    /**
     * Holds the end seconds of each record that showRecordLine reads for the left bar. Its maximum
     * becomes the seek cap.
     */
    private List<Long> largestTime = new ArrayList<>();
    /**
     * Static, and each constructor replaces it, so messages sent through it reach the most
     * recently created view.
     */
    public static Handler mHandler = null;
    protected List<com.zaldevo.base.model.MCXmlSectionModel> modelList1=null;
    protected static com.zaldevo.base.model.MCXmlSectionModel currentThumbModel=null;
    /**
     * Collects the decoded stream info from the transcoded cloud branch. The screen branch then
     * hands it to the left fragment.
     */
    public MCXmlSectionModel mcXmlSectionModel = new MCXmlSectionModel();

    public ThreeVideoBaseView(Context context) {
        super(context);
        initCustomView(context);
        initView(context);
    }

    public ThreeVideoBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomView(context);
        initView(context);
    }

    public ThreeVideoBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomView(context);
        initView(context);
    }

    public abstract void initView(Context context);


    private void initCustomView(final Context context) {
        mContext = context;
        // Message 0 asks the course service for all nodes of the presentation, with this view as
        // the result callback. It needs service, sfpItemModel and url set beforehand. Message 1
        // must carry a serializable section model under the key "info" and plays it.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    //获取sfp课件所有数据信息
                    service.getSFPNodesFromPresentation(isCache, 0, sfpItemModel.getCloudUserName(), url, ThreeVideoBaseView.this, context);
                } else if (msg.what == 1) {
                    //提取回调的sectionModel数据
                    com.zaldevo.base.model.MCXmlSectionModel model = (com.zaldevo.base.model.MCXmlSectionModel) msg.getData().getSerializable("info");
                    //播放
                    playSectionModel(model);

                }
                super.handleMessage(msg);
            }

            ;
        };
    }


    //开始播放接口
    public abstract void start();

    //暂停播放接口
    public abstract void pause();

    //停止播放接口
    public abstract void stop();

    //移动到指定位置接口
    public abstract void seekTo(int position);

    /**
     * 获取视频播放地址
     */
    public void getVideoPaths() {
        // The full path is the cloud path, a slash, and the first section's relative video URL.
        // For example, "a/b" and "v.mp4" give "a/b/v.mp4".
        final String Path = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();

        String getScreenPath = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getScreenUrl();

        // The site and user string is the user name, a slash, and the site code. The screen
        // request below uses the same value.
        final String site_username = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();

        final String site_usernameS = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();

        // The video request always leads to the screen request, whether it succeeds or fails.
        // Playback begins only once the screen URL has been resolved.
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl(site_username, Path, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // On failure the section keeps its relative video URL and the screen lookup still
                // proceeds.
                obtainScreenUrl(site_usernameS, getScreenPath);
            }

            @Override
            public void onResponse(String s, int i) {
                // An empty body leaves the video URL as it was.
                if (!TextUtils.isEmpty(s)) {
                    // Replaces the relative path on section 0 with the resolved address that
                    // startNewVideo later URL-decodes.
                    SFPVideoUrlModel videoUrlModel = DataFactory.getInstanceByJson(SFPVideoUrlModel.class, s);
                    modelList.get(0).setVideoUrl(videoUrlModel.getVideoUrl());
                }
                obtainScreenUrl(site_usernameS, getScreenPath);
            }
        });
    }

    /**
     * 获取视频播放地址 ALY
     */
    public void getVideoPaths_Ali() {
        // Same flow as getVideoPaths, but the cloud lookup also sends the item's meta id and
        // directory id.
        final String metaId = sfpItemModel.getMetaId();
        final String dirId = sfpItemModel.getDirId();

        final String screen_metaId = sfpItemModel.getMetaId();
        final String screenDirId = sfpItemModel.getDirId();

        final String Path = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
        String getScreenPath = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getScreenUrl();

        final String site_username = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();

        final String site_usernameS = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();

        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl_Ali(site_username, metaId, dirId, Path, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                obtainScreenUrl_Ali(site_usernameS, screen_metaId, screenDirId, getScreenPath);
            }

            @Override
            public void onResponse(String s, int i) {
                if (!TextUtils.isEmpty(s)) {
                    // Transcode type "1" returns an encoded play descriptor rather than a plain
                    // URL. Any other type is parsed like the plain response.
                    if (sfpItemModel.getTranscodeType().equals("1")) {//1.阿里云跟新转码
                        SFPAliVideoUrlModel videoUrlModel = DataFactory.getInstanceByJson(SFPAliVideoUrlModel.class, s);
                        // The Base64 field decodes to JSON text. new String without a charset uses
                        // the platform default.
                        String M3U8Json = new String(Base64.decode(videoUrlModel.getAliyunPlayURI(), Base64.DEFAULT));
                        //将解码后的json数据转换成javaBean对象
                        VideoItemModel videoItemModel = new VideoItemModel();
                        videoItemModel.setM3U8Info(DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, M3U8Json));
                        // The LD entry of the parsed stream info becomes the section's video URL.
                        modelList.get(0).setVideoUrl(videoItemModel.getM3U8Info().getLD());
                        // The same JSON is kept in the shared section model, so the left player
                        // can receive every stream entry later.
                        mcXmlSectionModel.setVideoM3U8Info(DataFactory.getInstanceByJson(MCXmlSectionModel.VideoM3U8Info.class,M3U8Json));
                    } else {
                        SFPVideoUrlModel videoUrlModel = DataFactory.getInstanceByJson(SFPVideoUrlModel.class, s);
                        modelList.get(0).setVideoUrl(videoUrlModel.getVideoUrl());
                    }
                }
                obtainScreenUrl_Ali(site_usernameS, screen_metaId, screenDirId, getScreenPath);
            }
        });
    }


    /**
     * 获取屏幕播放地址
     */
    private void obtainScreenUrl(String site_usernameS, String getScreenPath) {
        // This is the only place the non-transcoded flow reaches startNewVideo. An error shows a
        // centered toast, and an empty body ends the flow without playing anything.
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl(site_usernameS, getScreenPath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String s, int i) {
                if (!TextUtils.isEmpty(s)) {
                    SFPScreenUrlModel screenUrlModel = DataFactory.getInstanceByJson(SFPScreenUrlModel.class, s);
                    modelList.get(0).setScreenUrl(screenUrlModel.getScreenUrl());
                    // Both URLs on section 0 are now resolved, so both players can be prepared.
                    startNewVideo(modelList.get(0));
                }
            }
        });
    }

    /**
     * 获取屏幕播放地址 ALY
     */
    private void obtainScreenUrl_Ali(String site_usernameS, String Screenmetaid, String dirId, String getScreenPath) {
        // Mirrors obtainScreenUrl, but decodes the transcoded descriptor when the item's transcode
        // type is "1".
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl_Ali(site_usernameS, Screenmetaid, dirId, getScreenPath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String s, int i) {
                if (!TextUtils.isEmpty(s)) {
                    if (sfpItemModel.getTranscodeType().equals("1")) {//1.阿里云跟新转码
                        SFPAliScreenUrlModel screenUrlModel = DataFactory.getInstanceByJson(SFPAliScreenUrlModel.class, s);
                        String M3U8Json = new String(Base64.decode(screenUrlModel.getAliyunPlayURI(), Base64.DEFAULT));
                        //将解码后的json数据转换成javaBean对象
                        VideoItemModel videoItemModel = new VideoItemModel();
                        videoItemModel.setM3U8Info(DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, M3U8Json));
                        // As with the video, the LD entry becomes the screen URL.
                        modelList.get(0).setScreenUrl(videoItemModel.getM3U8Info().getLD());
                        mcXmlSectionModel.setScreenM3U8Info(DataFactory.getInstanceByJson(MCXmlSectionModel.ScreenM3U8Info.class,M3U8Json));
                        // The model handed over includes the video stream info, if the video
                        // branch parsed it, along with the screen info set just above.
                        fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                        startNewVideo(modelList.get(0));
                    } else {
                        SFPScreenUrlModel screenUrlModel = DataFactory.getInstanceByJson(SFPScreenUrlModel.class, s);
                        modelList.get(0).setScreenUrl(screenUrlModel.getScreenUrl());
                        startNewVideo(modelList.get(0));
                    }
                }
            }
        });
    }

    /**
     * 点击目录时播放视频
     *
     * @param model
     */
    public void playSectionModel(com.zaldevo.base.model.MCXmlSectionModel model) {
        // A null currentModel yields "", so the call falls through to startNewVideo unless the
        // requested parent id is also empty.
        String id = currentModel == null ? "" : currentModel.getParentModel().getId();
        if (id.equals(model.getParentModel().getId())) {
            if (mCurrentPlaySection != null) {
                //上一条结束信息
                mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
                //上一条课件通知结束
                mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
                // Sections with this exact name produce no learning record.
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
            }
            // When dragging is allowed, the target time is used as is. Otherwise it is clamped to
            // BaseConstants.LargestTime, the farthest watched point in milliseconds.
            if (BaseConstants.dragControl) {
                if (mCurrentPlaySection != null) {
                    // model.getTime() is in milliseconds. Records and seek times store seconds,
                    // while seekTo below takes milliseconds.
                    mCurrentPlaySection.setStartTime(model.getTime() / 1000);
                    mCurrentPlaySection.setSeekTime(String.valueOf(model.getTime() / 1000));
                    fm_video_screen.setSeekTime(String.valueOf(model.getTime() / 1000));
                    fm_video_ppt.setSeekTime(String.valueOf(model.getTime() / 1000));
                }
            } else {
                // Example: LargestTime 120000 and a target of 300000 give a start and seek time of
                // 120 s.
                if (model.getTime() >= BaseConstants.LargestTime) {
                    if (mCurrentPlaySection != null) {
                        mCurrentPlaySection.setStartTime(BaseConstants.LargestTime / 1000);
                        mCurrentPlaySection.setSeekTime(String.valueOf(BaseConstants.LargestTime / 1000));
                        fm_video_screen.setSeekTime(String.valueOf(BaseConstants.LargestTime / 1000));
                        fm_video_ppt.setSeekTime(String.valueOf(BaseConstants.LargestTime / 1000));
                    }
                } else {
                    if (mCurrentPlaySection != null) {
                        mCurrentPlaySection.setStartTime(model.getTime() / 1000);
                        mCurrentPlaySection.setSeekTime(String.valueOf(model.getTime() / 1000));
                        fm_video_screen.setSeekTime(String.valueOf(model.getTime() / 1000));
                        fm_video_ppt.setSeekTime(String.valueOf(model.getTime() / 1000));
                    }
                }
            }
            //切换位置以后直接播放不操作停止按钮
            if (!BaseConstants.dragControl) {
                if (model.getTime() >= BaseConstants.LargestTime) {
                    // Continuing the example, both players seek to 120000 ms rather than 300000.
                    fm_video_screen.seekTo((int) BaseConstants.LargestTime);
                    fm_video_ppt.seekTo((int) BaseConstants.LargestTime);
                    CustomToast.INSTANCE.showToast(BaseConstants.mainActivity, "当前视频不允许拖动呦~",true);
                } else {
                    fm_video_screen.seekTo(model.getTime());
                    fm_video_ppt.seekTo(model.getTime());
                }
            } else {
                fm_video_screen.seekTo(model.getTime());
                fm_video_ppt.seekTo(model.getTime());
            }
            // Both players are started right after seeking, so the section change resumes playback
            // without pausing.
            fm_video_screen.start();
            fm_video_ppt.start();
            currentSectionModel = model;
        } else {
            startNewVideo(model);
        }
    }


    /**
     * 获取离线视频路径
     *
     * @param sfPresentationId
     * @param sfpSectionId
     */
    public String getXmlPathAndVideoUrlFromDB(String sfPresentationId, String sfpSectionId) {
        // The helper and the database are opened lazily on the first lookup.
        if (openHelper == null) {
            openHelper = new DBOpenHelper(BaseConstants.mainActivity);
        }
        if (db == null) {
            db = openHelper.getWritableDatabase();
        }
        // Looks up download rows by presentation id and section id. If several rows match, the
        // last one wins for filePath and the URL or runner fields.
        String sql = "select xmlTaskId,videoTaskId,screenTaskId,origin,thumb,file_pic from sfpdownloadinfo where parentid=? and sectionId=?";
        Cursor cursor = db.rawQuery(sql, new String[]{sfPresentationId, sfpSectionId});
        String filePath = "";
        try {
            while (cursor.moveToNext()) {
                String xmlTaskId = cursor.getString(cursor.getColumnIndex("xmlTaskId"));
                // The XML task id resolves to a local file path. This path is the method's return
                // value.
                filePath = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(xmlTaskId));
                String origin = cursor.getString(cursor.getColumnIndex("origin"));
                // Origin "3" resolves direct file paths into videoUrl and screenUrl. Other origins
                // keep task runners, which startNewVideo casts for segmented offline playback.
                if (origin.equals("3")) {
                    String videoTaskId = cursor.getString(cursor.getColumnIndex("videoTaskId"));
                    videoUrl = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(videoTaskId));
                    String screenTaskId = cursor.getString(cursor.getColumnIndex("screenTaskId"));
                    screenUrl = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(screenTaskId));
                } else {
                    String videoTaskId = cursor.getString(cursor.getColumnIndex("videoTaskId"));
                    downloadTaskRunnerVideo = MCDownloadHelper.getInstance().getDownloadTaskRunner(MCDownloadHelper.getInstance().getDownloadTaskById(videoTaskId));
                    String screenTaskId = cursor.getString(cursor.getColumnIndex("screenTaskId"));
                    downloadTaskRunnerScreen = MCDownloadHelper.getInstance().getDownloadTaskRunner(MCDownloadHelper.getInstance().getDownloadTaskById(screenTaskId));
                }
                String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
                // The thumb column holds a JSON array. Each thumb_url is used as a download task
                // id, and its file path is added to thumbPath.
                List<ThumbModel> models = DataFactory.jsonToArrayList(thumb, ThumbModel.class);
                if (models != null && models.size() > 0) {
                    for (int i = 0; i < models.size(); i++) {
                        String sb = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(models.get(i).getThumb_url()));
                        thumbPath.add(sb);
                    }
                }
                // Single quotes are stripped from the path before it is returned.
                if (filePath.contains("'")) {
                    filePath = filePath.replace("'", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return filePath;
    }

    /**
     * 播放视频
     *
     * @param model
     */
    public void startNewVideo(com.zaldevo.base.model.MCXmlSectionModel model) {
        // Set first, so later playSectionModel calls compare against this model.
        currentModel = model;
        if (mCurrentPlaySection != null) {
            //设置视频时长监听，然后获取学习记录并加载到控件上
            getSFPPlayRecord(mCurrentPlaySection);
        }
        if (sfpItemModel != null) {
            //给左右屏幕设置视频标题
            fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
            fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());
        }
        // Each side is prepared only when its URL is non-empty. Only the left player receives the
        // subtitle text and the subtitle view.
        if (!TextUtils.isEmpty(model.getVideoUrl())) {
            //视频网络、字幕
            fm_video_screen.setSubTitle(subtitle);
            fm_video_screen.setTV_SubTitle(tv_subtitle);
            if (isCache) {
                // The offline branch uses the fields filled from the database, not the model's
                // URLs.
                fm_video_screen.preparePlayisCache(videoUrl, (JalnorioSegDownloadTaskRunner) downloadTaskRunnerVideo, true);
            } else {
                // This local variable shadows the videoUrl field, so the offline path stored in
                // the field is not overwritten.
                String videoUrl = DataFactory.toURLDecoded(model.getVideoUrl());//获取视频网络地址
                fm_video_screen.preparePlay(videoUrl, true);
            }
        }
        if (!TextUtils.isEmpty(model.getScreenUrl())) {
            if (isCache) {
                fm_video_ppt.preparePlayisCache(screenUrl, (JalnorioSegDownloadTaskRunner) downloadTaskRunnerScreen, false);
            } else {
                //设置右边播放的页面
                String screenUrl = DataFactory.toURLDecoded(model.getScreenUrl());//获取翻页网络地址
                fm_video_ppt.preparePlay(screenUrl, false);
            }
        }
        //更新sfp页面视频时长及当前时长
        updateSeekbar();
        startedVideo();
    }


    /**
     * 播放视频获取总时长件，然后查询记录并加载到播放器
     *
     * @param model
     */
    private void getSFPPlayRecord(final MCSectionModel model) {
        // Records are loaded only once the left player reports a positive duration. The other two
        // callbacks do nothing.
        fm_video_screen.setMCTimeListener(new MCTimeInterface() {
            @Override
            public void getTimeTotal(long duration) {
            }
            @Override
            public void getSFPTimeTotal(final long duration) {
                //左边播放器和右边播放器加载课程上次播放记录
                if (duration > 0) {
                    model.setTotalTime(duration);
                    // Both players get seek-tracking listeners bound to this duration.
                    setSFPRecordListener(fm_video_screen, duration);
                    setSFPRecordListener(fm_video_ppt, duration);
                    // The learning records returned for this section are drawn by showRecordLine
                    // with the same duration.
                    LearnRecordManager.queryLearnRecord(mContext, model, new JalnorioVideoView.RecordCallBack() {
                        @Override
                        public void getRecord(List<QueryLearnRecordModel.DataBean> list) {
                            showRecordLine(duration, list);
                        }
                    });
                }
            }

            @Override
            public void getJsonTimeTotal(long duration) {
            }
        });
    }

    /**
     * 设置监听，主要用于seekbar拖动时播放时间的保存
     *
     * @param view
     * @param totalTime
     */
    private void setSFPRecordListener(JalnorioMediaPlayerCommonFragment view, final long totalTime) {
        // Translates seek-bar events into updates of the current learning record. Each callback
        // returns early when there is no current section.
        view.setSaveSFPRecordListener(new JalnorioMediaPlayerCommonFragment.SFPSaveRecordInterface() {
            @Override
            public void trackSeekBar(SeekBar seekBar, long duration) {
                //Seekbar滑动时更新时间
                LogUtil.i("==========trackSeekBar=======", String.valueOf(duration));
                if (mCurrentPlaySection == null) {
                    return;
                }

                // Treats the progress as per-mille of the duration, multiplied in long arithmetic.
                // For example, progress 250 and duration 600000 give 150000 ms, which is 150 s.
                long currentMs = seekBar.getProgress() * duration / 1000;
                long currentSeconds = currentMs / 1000;
                mCurrentPlaySection.setEndTime(currentSeconds);
                mCurrentPlaySection.setTotalTime(totalTime / 1000);
                // Each tracking event stores the record immediately, except for the excluded
                // section name.
                if (!mCurrentPlaySection.getName().equals("宣传视频")){
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
            }

            @Override
            public void afterTrackSeekbar(SeekBar seekBar, long duration) {
                LogUtil.i("==========afterTrackSeekbar=======", String.valueOf(duration));
                if (mCurrentPlaySection == null) {
                    return;
                }
                long currentMs = seekBar.getProgress() * duration / 1000;
                long currentSeconds = currentMs / 1000;
                // The start time moves to the drop position only when
                // BaseConstants.setNewStartTime is false.
                if (!BaseConstants.setNewStartTime) {
                    mCurrentPlaySection.setStartTime(currentSeconds);
                }
            }

            @Override
            public void progressChanged(SeekBar seekBar, long duration, boolean b) {
                LogUtil.i("==========progressChanged=======", String.valueOf(duration));
                // Only events whose flag is false update the end time. Events with the flag set
                // are ignored here.
                if (!b) {
                    if (mCurrentPlaySection == null) {
                        return;
                    }
                    long currentMs = seekBar.getProgress() * duration / 1000;
                    long currentSeconds = currentMs / 1000;
                    mCurrentPlaySection.setEndTime(currentSeconds);
                }
            }
        });
    }


/**
     * 添加原位置和结束位置
     */
    public void addPreviousRecord(){
        // Stores the current record ending at the left player's position, in seconds. Unlike
        // playSectionModel, it tolerates a null section name.
        if (mCurrentPlaySection!=null){
            //上一条结束信息
            mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
            if (mCurrentPlaySection.getName() != null && !mCurrentPlaySection.getName().equals("宣传视频")) {
                LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
            }
        }
    }

    /**
     * 提交记录到服务器
     *
     * @param commitStatus complete:已完成
     */
    public void commitLearnRecords(String commitStatus) {
        // The record is saved first, so the start time reset below applies to the next segment
        // only.
        addPreviousRecord();
        if (mCurrentPlaySection != null) {
            // commitStatus must be non-null. "complete" resets the start to 0, and any other value
            // starts the next segment at the current position.
            if (commitStatus.equals("complete")) {
                mCurrentPlaySection.setStartTime(0);
            } else {
                mCurrentPlaySection.setStartTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            }
            // Submits all stored records for the logged-in user and this course. The status is
            // then kept in ThreeVideoConfig.
            LearnRecordUtils.getInstance(mContext).commitLearnRecords(VideoConfig.loginId, mCurrentPlaySection.getCourseId());
            ThreeVideoConfig.CommitStatus = commitStatus;
        }
    }

    /**
     * 学习时长
     */
    public void commitLearn_Time() {
        if (mCurrentPlaySection != null) {
            // Sends the section id, course id and the current position in whole seconds.
            LearnRecordUtils.getInstance(mContext).commitLearnTime(mCurrentPlaySection.getId(), mCurrentPlaySection.getCourseId(), String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000));
        }
    }

    /**
     * 学习记录定时器,开始计时,单位是毫秒
     */
    public void startTaskRecord() {
        // Does nothing without a courseware item. Otherwise any earlier task and timer are
        // cancelled, so only one commit schedule runs.
        if (sfpItemModel != null) {
            if (taskRecord != null) {
                taskRecord.cancel();
                taskRecord = null;
            }
            if (timerRecord != null) {
                timerRecord.cancel();
                timerRecord = null;
            }
            taskRecord = new TimerTask() {
                @Override
                public void run() {
                    commitLearnRecords("default");
                }
            };
            if (timerRecord == null) {
                timerRecord = new Timer();
            }

            // Runs the first commit immediately and then every 300000 ms, which is five minutes,
            // on the timer's own thread.
            timerRecord.schedule(taskRecord, 0, 1000 * 60 * 5);
        }
    }

    /**
     * 显示学习记录小红条
     */
    public void showRecordLine(final long duration, List<QueryLearnRecordModel.DataBean> list) {
        // Needs VideoConfig.mainActivity and a non-null list. Each player's bar is redrawn from
        // the same records, and only the left bar's pass updates the seek cap.
        if (VideoConfig.mainActivity != null && list != null) {
            AnnProgress w_b = fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
            AnnProgress w_s = fm_video_ppt.mRootView.findViewById(R.id.progress_sfp);
            if (w_b != null) {
                w_b.sfpShowInfoList.clear();
                largestTime.clear();
                for (QueryLearnRecordModel.DataBean dataBean : list) {
                    // Records of type "undo" are not drawn.
                    if (dataBean.getType().equals("undo")) {
                        continue;
                    } else {
                        SFPMediaLineModel info = new SFPMediaLineModel();
                        info.startIndex = StringUtils.timeForString(dataBean.getStartTime());
                        info.endIndex = StringUtils.timeForString(dataBean.getEndTime());
                        // The end time is collected before the start-after-end check, so a skipped
                        // inverted record can still raise the cap.
                        largestTime.add(info.endIndex);
                        if (info.startIndex > info.endIndex) {
                            continue;
                        }
                        // The bar receives the duration in seconds.
                        info.duration = duration / 1000;
                        w_b.sfpShowInfoList.add(info);
                    }
                }
                //取看过的最远时间，用于控制拖动条可拖动的最大位置
                if (largestTime.size() > 0) {
                    // Converts the largest end second to milliseconds to match seekTo. For
                    // example, ends of 30, 95 and 60 give 95000.
                    BaseConstants.LargestTime=Collections.max(largestTime)*1000;
                }

                if (w_b.sfpShowInfoList.size() == 0) {
                    // With nothing to draw, a single zero-length entry is added so the bar still
                    // has data.
                    w_b.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, duration));
                }

                w_b.update();
            }
            // Same filtering for the right bar, without collecting end times.
            if (w_s != null) {
                w_s.sfpShowInfoList.clear();
                for (QueryLearnRecordModel.DataBean dataBean : list) {
                    if (dataBean.getType().equals("undo")) {
                        continue;
                    } else {
                        SFPMediaLineModel info = new SFPMediaLineModel();
                        info.startIndex = StringUtils.timeForString(dataBean.getStartTime());
                        info.endIndex = StringUtils.timeForString(dataBean.getEndTime());
                        if (info.startIndex > info.endIndex) {
                            continue;
                        }
                        info.duration = duration / 1000;
                        w_s.sfpShowInfoList.add(info);
                    }
                }
                if (w_s.sfpShowInfoList.size() == 0) {
                    w_s.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, duration));
                }
                w_s.update();
            }
        }
    }


    /**
     * 保存视频断点到后台
     */
    public void saveVideoBreakPoint() {
        // Runs only when the shared web view exists. The JSON is embedded as a single-quoted
        // argument of the page function.
        if (BaseTools.getInstance().mWebView != null) {
            String Json = breakModel_VideoToJson(mCurrentPlaySection);
            BaseTools.getInstance().mWebView.loadUrl("javascript:saveBreakPointKit('" + Json + "')");
        }
    }

    /**
     * 保存视频断点
     *
     * @return
     */
    private String breakModel_VideoToJson(MCSectionModel model) {
        // Returns null without a section. Null course or item ids become "". The time is the left
        // player's position in whole seconds.
        String json = null;
        if (model != null) {
            BreakPiontModel breakPiontModel = new BreakPiontModel();
            String courseId = model.getCourseId() == null ? "" : model.getCourseId();
            breakPiontModel.setCourseId(courseId);
            String id = model.getId() != null ? model.getId() : "";
            breakPiontModel.setItemId(id);
            breakPiontModel.setLoginId(VideoConfig.loginId);
            long position = fm_video_screen.getVideoView().getCurrentPosition() / 1000;
            breakPiontModel.setTime(String.valueOf(position));
            json = com.jalnorio.webkit.baselib.utils.DataFactory.objToJson(breakPiontModel);
        }
        return json;
    }

    /**
     * 移除左右屏的fragment，防止其再次出现
     */
    public void removeChildFragment() {
        // mContext must be an Activity. Each fragment is removed only if found and
        // VideoConfig.mainActivity is set, and executePendingTransactions applies each removal at
        // once. State exceptions are printed, not thrown.
        try {
            FragmentManager manager;
            manager = ((Activity) mContext).getFragmentManager();
            if (manager != null) {
                // These locals shadow the static player fields, which keep their references after
                // removal.
                Fragment fm_video_screen = manager.findFragmentById(R.id.fm_video_screen);
                Fragment fm_video_ppt = manager.findFragmentById(R.id.fm_video_ppt);
                if (fm_video_screen != null && VideoConfig.mainActivity != null) {
                    manager.beginTransaction().remove(fm_video_screen).commit();
                    manager.executePendingTransactions();
                }
                if (fm_video_ppt != null && VideoConfig.mainActivity != null) {
                    manager.beginTransaction().remove(fm_video_ppt).commit();
                    manager.executePendingTransactions();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules a tick every second after a one-second delay. Each tick sends the item id and the
     * left player's position in seconds to mBackTime on the timer thread, and pushes the same
     * seconds to the page.
     */
    private void updateSeekbar() {

        //先取消已有的任务，再新建

        if (task != null) {
            // Cancelling the old task before scheduling a new one keeps a single reporting task
            // per video.
            task.cancel();
        }
        task = new TimerTask() {
            public void run() {
                if (mBackTime != null) {
                    mBackTime.call_Time(getItemID(), String.valueOf(fm_video_screen.getVideoView().getCurrentPosition()/1000));
                }
                if (BaseTools.getInstance().mWebView != null) {
                    //用post方式传递数据到h5页面展示
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerCurrentTimeBlock(" + fm_video_screen.getVideoView().getCurrentPosition() / 1000 + ")");
                        }
                    });
                }
            }

            ;
        };
        // 只是new一次
        if (timer == null) {
            // A cancelled Timer cannot schedule again. removeTask therefore nulls the field, so
            // the next call creates a fresh one.
            timer = new Timer();
        }
        timer.schedule(task, 1000, 1000);
    }

    /**
     * 清除定时器
     */
    public void removeTask() {
        // Stops both the reporting and the record-commit schedules. After this, updateSeekbar and
        // startTaskRecord must create new timers.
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

    public void setCallBackState(CallBackState mBackState) {
        this.mBackState = mBackState;
    }

    public void setCallBackTime(CallBackTime mBackTime) {
        this.mBackTime = mBackTime;
    }

    /**
     * 播放状态回调
     */
    public interface CallBackState {
        void call_state(String type, String msg);
    }

    /**
     * 时间回调
     */
    public interface CallBackTime {
        /**
         * itemId comes from getItemID, and time is the position in whole seconds as a string.
         */
        void call_Time(String itemId, String time);
    }

    /**
     * 获取课件的itemID
     *
     * @return
     */
    public String getItemID() {
        // Returns "" when no courseware item is set.
        String item_id = "";
        if (sfpItemModel != null) {
            item_id = sfpItemModel.getId();
        }
        return item_id;
    }

    /**
     * 视频开始播放后调用
     */
    public abstract void startedVideo();

    /**
     * Reflects the left player only. The right player is assumed to follow it.
     */
    public boolean isPlaying() {
        return fm_video_screen.getVideoView().isPlaying();
    }




}
