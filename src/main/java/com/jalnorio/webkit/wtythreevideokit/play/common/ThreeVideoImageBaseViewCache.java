/*
 * Drives two player fragments for one course section: a main video in fm_video_screen and a second
 * track in fm_video_ppt, which is either a screen video or an image slide. Play addresses come
 * from one of two places. In cache mode they come from the local download database. Otherwise
 * remote requests return them, the callbacks write them into modelList.get(0), and then one of the
 * startNewVideo variants runs. While a video plays, a one-second timer reports the position to
 * mBackTime and the WebView, a five-minute timer commits learn records, and seek-bar listeners
 * move mCurrentPlaySection's start and end times. Subclasses build the views and transport
 * controls, and removeTask stops both timers.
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
import android.os.Bundle;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Each instance passes itself as the MCAnalyzeBackBlock when the handler's message 0 asks the
 * course service for presentation nodes.
 */
public abstract class ThreeVideoImageBaseViewCache extends RelativeLayout implements MCAnalyzeBackBlock {

    /**
     * The two fragments and the handler are static, so every instance shares them, and a later
     * instance's constructor replaces mHandler for all of them.
     */
    public static JalnorioImageMediaPlayerCommonFragment fm_video_ppt;
    public static JalnorioImageMediaPlayerCommonFragment fm_video_screen;
    public static Handler mHandler;
    public StrokeTextView tv_subtitle;

    /**
     * Only the first entry's filePath is loaded by startNewVideo_Image, so this list needs at
     * least one element before that call.
     */
    public List<MCImageSectionModel> imageModelList = new ArrayList<MCImageSectionModel>();
    public MCImageSectionModel imageModel;
    public String subtitle;
    public SubtitleView subtitleView;
    /**
     * Holds the local file path of the video task when the database row's origin is "3".
     * Cache-mode playback in startNewVideo_Image reads it.
     */
    public String videoUrl;
    public String screenUrl;



    /**
     * Picks the branch in startNewVideo_Image: when false the decoded remote URL is streamed, and
     * when true the database results stored by getXmlPathAndVideoUrlFromDB are played. It is also
     * forwarded to the node request.
     */
    public boolean isCache;
    /**
     * Entry 0 is the section whose video or screen URL each remote callback overwrites before
     * playback starts.
     */
    protected List<com.zaldevo.base.model.MCXmlSectionModel> modelList;
    protected List<com.zaldevo.base.model.MCXmlSectionModel> modelList1;
    /**
     * Both are created lazily on the first database lookup and stay open for later calls from any
     * instance.
     */
    static DBOpenHelper openHelper;
    private static SQLiteDatabase db;
    public Context mContext;
    protected MCCourseServiceInterface service;
    public List<com.zaldevo.base.model.MCXmlSectionModel> tempList = new ArrayList<com.zaldevo.base.model.MCXmlSectionModel>();
    public List<com.zaldevo.base.model.MCXmlSectionModel> imageList = new ArrayList<com.zaldevo.base.model.MCXmlSectionModel>();
    /**
     * Each call to getXmlPathAndVideoUrlFromDB appends to these lists and does not reset them, so
     * repeated lookups accumulate paths.
     */
    public List<String> thumbPath = new ArrayList<String>();
    public List<String> filePath = new ArrayList<String>();

    /**
     * Set from the database when a row's origin is not "3". startNewVideo_Image casts it to
     * JalnorioSegDownloadTaskRunner in cache mode.
     */
    DownloadTaskRunner  downloadTaskRunnerVideo;

    DownloadTaskRunner downloadTaskRunnerScreen;
    /**
     * Holds the section last loaded by startNewVideo or startNewVideo_Image. playSectionModel
     * compares parent ids against it to choose between seeking and reloading.
     */
    protected static com.zaldevo.base.model.MCXmlSectionModel currentModel;
    protected static com.zaldevo.base.model.MCXmlSectionModel currentSectionModel;
    protected static com.zaldevo.base.model.MCXmlSectionModel currentThumbModel;
    protected String url;
    protected SFPItemModel sfpItemModel;
    /**
     * Receives the learn-record times. When it is null, every record update and commit in this
     * class is skipped.
     */
    protected MCSectionModel mCurrentPlaySection;

    /**
     * Collects the M3U8 data decoded from the _Ali responses and is handed to fm_video_screen
     * before playback starts.
     */
    private MCXmlSectionModel mcXmlSectionModel = new MCXmlSectionModel();


    /**
     * initCustomView runs before the abstract initView so that mContext and mHandler already
     * exist. Subclass field initializers have not run yet when initView executes.
     */
    public ThreeVideoImageBaseViewCache(Context context) {
        super(context);
        initCustomView(context);
        initView(context);
    }

    public ThreeVideoImageBaseViewCache(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomView(context);
        initView(context);
    }

    public ThreeVideoImageBaseViewCache(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCustomView(context);
        initView(context);
    }

    private void initCustomView(final Context context) {
        mContext = context;
        // The no-argument Handler binds to the looper of the thread that builds the view. Message
        // 0 needs service, sfpItemModel and url to be set. Message 1 expects a serializable
        // section under the key "info". Message 2 plays the URLs stored on sfpItemModel.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    service.getSFPNodesFromPresentation(isCache,0, sfpItemModel.getCloudUserName(), url, ThreeVideoImageBaseViewCache.this, context);
                } else if (msg.what == 1) {
                    Bundle b = msg.getData();
                    com.zaldevo.base.model.MCXmlSectionModel model = (com.zaldevo.base.model.MCXmlSectionModel) b.getSerializable("info");
                    playSectionModel(model);

                } else if(msg.what==2){
                    startNewVideo_Ali(sfpItemModel);
                }


                super.handleMessage(msg);
            }
        };
    }


    public abstract void initView(Context context);

    /**
     * @Des 从数据库中获取对应的xml本地路径和视频地址
     */
    public String getXmlPathAndVideoUrlFromDB(String parentId, String sectionID) {
        // Finds the downloaded row for the given parent and section ids and resolves each stored
        // task id to a local file path through MCDownloadHelper. The row also sets videoUrl or
        // downloadTaskRunnerVideo and appends thumbnail and picture paths. If several rows match,
        // the xml path of the last one wins. It returns "" when no row matches.
        if (openHelper == null) {
            openHelper = new DBOpenHelper(BaseConstants.mainActivity);
        }
        if (db == null) {
            db = openHelper.getWritableDatabase();
        }
        // Passes the ids as bound arguments rather than concatenating them into the SQL.
        Cursor cs = db.rawQuery("select xmlTaskId,videoTaskId,screenTaskId,origin,thumb,file_pic from sfpdownloadinfo where parentid=? and sectionId=?", new String[]{parentId, sectionID});
        String xmlLocalpath = "";
        try {
            while (cs.moveToNext()) {
                String xmlTaskUId = cs.getString(cs.getColumnIndex("xmlTaskId"));
                xmlLocalpath = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper
                        .getInstance().getDownloadTaskById(xmlTaskUId));
                // Origin "3" rows store a finished file, so only the path is kept. Other rows keep
                // the download runner so segmented playback can read from it.
                if(cs.getString(cs.getColumnIndex("origin")).equals("3")){
                    String videoId = cs.getString(cs.getColumnIndex("videoTaskId"));
                    videoUrl = MCDownloadHelper
                            .getInstance()
                            .getHttpFilePath(
                                    MCDownloadHelper.getInstance()
                                            .getDownloadTaskById(videoId));

                }else{
                    downloadTaskRunnerVideo = MCDownloadHelper
                            .getInstance()
                            .getDownloadTaskRunner(
                                    MCDownloadHelper.getInstance().getDownloadTaskById(
                                            cs.getString(cs.getColumnIndex("videoTaskId"))));
                }




                // The thumb and file_pic columns hold JSON arrays. Each element's URL field is
                // used as a download task id and resolved to a file path.
                List<ThumbModel> thumbModels = DataFactory.jsonToArrayList(cs.getString(cs.getColumnIndex
                        ("thumb")), ThumbModel.class);
                if(thumbModels!=null&&thumbModels.size()>0){
                    for(int j=0;j<thumbModels.size();j++){
                        thumbPath.add(MCDownloadHelper
                                .getInstance()
                                .getHttpFilePath(
                                        MCDownloadHelper.getInstance()
                                                .getDownloadTaskById(thumbModels.get(j).getThumb_url())));
                    }
                }
                List<FilePicModel> filePicModels = DataFactory.jsonToArrayList(cs.getString(cs.getColumnIndex
                        ("file_pic")), FilePicModel.class);
                if(filePicModels!=null&&filePicModels.size()>0){
                    for(int j=0;j<filePicModels.size();j++){
                        filePath.add(MCDownloadHelper
                                .getInstance()
                                .getHttpFilePath(
                                        MCDownloadHelper.getInstance()
                                                .getDownloadTaskById(filePicModels.get(j).getFilePic_url())));
                    }
                }
                // Single quotes are stripped from the path, so a path such as a'b.xml is returned
                // as ab.xml.
                if (xmlLocalpath.contains("'")) {
                    xmlLocalpath = xmlLocalpath.replace("'", "");
                }
            }
        } catch (Exception e) {

        } finally {
            cs.close();
        }

        return xmlLocalpath;
    }


    /**
     * Builds the cloud path as cloudPath + "/" + the first section's video URL; for example "c"
     * and "v.mp4" give "c/v.mp4". The token is user name + "/" + site code. On success the
     * returned URL replaces the section's video URL and image playback starts. An empty response
     * does nothing, and no message is shown.
     */
    public void getVideo_ImagePaths(){
        String path = sfpItemModel.getCloudPath() + "/" +modelList.get(0).getVideoUrl();
        String token = sfpItemModel.getCloudUserName() + "/"+sfpItemModel.getCloudSiteCode();
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl(token, path, new StringCallback() {
            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String response, int arg1) {
                if (!TextUtils.isEmpty(response)) {
                    SFPVideoUrlModel sfpVideoUrlModel = DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);

                    modelList.get(0).setVideoUrl(sfpVideoUrlModel.getVideoUrl());
                    startNewVideo_Image(modelList.get(0),imageModelList);

                }
            }
        });



    }

    /**
     * Same request as getVideo_ImagePaths, with the meta and directory ids added. The response
     * format depends on sfpItemModel's transcode type.
     */
    public void getVideo_ImagePaths_Ali(){

        String metaId = sfpItemModel.getMetaId();
        String dirId = sfpItemModel.getDirId();
        String path = sfpItemModel.getCloudPath() + "/" +modelList.get(0).getVideoUrl();
        String token = sfpItemModel.getCloudUserName() + "/"+sfpItemModel.getCloudSiteCode();
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl_Ali(token, metaId, dirId,path, new StringCallback() {
            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String response, int arg1) {
                if (!TextUtils.isEmpty(response)) {
                    // For transcode type "1" the response carries a Base64 play field. The decoded
                    // JSON is parsed three times: as M3U8Info, whose LD entry becomes the video
                    // URL, and as VideoM3U8Info and ScreenM3U8Info for fm_video_screen. Any other
                    // type is read as a plain video URL model.
                    if(sfpItemModel.getTranscodeType().equals("1")){
                        SFPAliVideoUrlModel sfpAliVideoUrlModel = DataFactory.getInstanceByJson(SFPAliVideoUrlModel.class, response);


                        // new String(byte[]) decodes with the platform default charset.
                        String jsonValue = new String(Base64.decode(sfpAliVideoUrlModel.getAliyunPlayURI(), Base64.DEFAULT));


                        com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel videoItemModel = new com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel();
                        com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel.M3U8Info videoM3U8Info= DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, jsonValue);
                        videoItemModel.setM3U8Info(videoM3U8Info);
                        modelList.get(0).setVideoUrl(videoItemModel.getM3U8Info().getLD());
                        mcXmlSectionModel.setVideoM3U8Info(DataFactory.getInstanceByJson(MCXmlSectionModel.VideoM3U8Info.class,jsonValue));
                        mcXmlSectionModel.setScreenM3U8Info(DataFactory.getInstanceByJson(MCXmlSectionModel.ScreenM3U8Info.class,jsonValue));
                        // The fragment receives the M3U8 data before startNewVideo_Image so that
                        // it is available when preparation begins.
                        fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                        startNewVideo_Image(modelList.get(0),imageModelList);
                    }else{
                        SFPVideoUrlModel sfpVideoUrlModel = DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);

                        modelList.get(0).setVideoUrl(sfpVideoUrlModel.getVideoUrl());
                        startNewVideo_Image(modelList.get(0),imageModelList);
                    }


                }
            }
        });

    }

    /**
     * Fetches the screen-track URL into modelList.get(0) and then starts two-video playback
     * through startNewVideo, not the image variant.
     */
    private void obtainScreenUrl(String cloudName, String cloudSiteCode) {
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl(cloudName, cloudSiteCode, new StringCallback() {

            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String response, int arg1) {
                if (!TextUtils.isEmpty(response)) {
                    SFPScreenUrlModel sfpScreenUrlModel = DataFactory.getInstanceByJson(SFPScreenUrlModel.class, response);

                    modelList.get(0).setScreenUrl(sfpScreenUrlModel.getScreenUrl());
                    startNewVideo(modelList.get(0));

                }
            }
        });
    }

    /**
     * Decodes the Base64 play field the same way as getVideo_ImagePaths_Ali. The LD entry becomes
     * the screen URL, and the ScreenM3U8Info is attached to fm_video_screen before playback.
     */
    private void obtainScreenUrl_Ali(String cloudName, String metaId, String itemId,String path) {
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl_Ali(cloudName,metaId,itemId,path, new StringCallback() {

            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String response, int arg1) {
                if (!TextUtils.isEmpty(response)) {
                    SFPAliScreenUrlModel sfpAliScreenUrlModel = DataFactory.getInstanceByJson(SFPAliScreenUrlModel.class, response);

                    String jsonValue = new String(Base64.decode(sfpAliScreenUrlModel.getAliyunPlayURI(), Base64.DEFAULT));
                    com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel videoItemModel = new VideoItemModel();
                    com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel.M3U8Info videoM3U8Info= DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, jsonValue);
                    videoItemModel.setM3U8Info(videoM3U8Info);
                    modelList.get(0).setScreenUrl(videoItemModel.getM3U8Info().getLD());
                    mcXmlSectionModel.setScreenM3U8Info(DataFactory.getInstanceByJson(MCXmlSectionModel.ScreenM3U8Info.class,jsonValue));
                    fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                    startNewVideo(modelList.get(0));

                }
            }
        });
    }


    /**
     * A section under the same parent as currentModel is already loaded, so the method records the
     * segment just watched, seeks both players and resumes them. A section under a different
     * parent is reloaded through startNewVideo. Before anything has loaded, currentParentId is "",
     * so only a parent id equal to "" takes the seek path.
     */
    public void playSectionModel(com.zaldevo.base.model.MCXmlSectionModel model) {
        String currentParentId = "";
        if (currentModel == null) {
            currentParentId = "";
        } else {
            currentParentId = currentModel.getParentModel().getId();
        }
        if (currentParentId.equals(model.getParentModel().getId())) {
            if (mCurrentPlaySection != null) {
                // The player reports milliseconds and the record stores seconds, so a position of
                // 95500 is saved as 95.
                mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
                mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
                mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);

                if (!mCurrentPlaySection.getName().equals("宣传视频"))
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
            }

            if (mCurrentPlaySection != null) {
                // model.getTime() is in milliseconds. A time of 95500 sets start and seek time to
                // "95", and seekTo still receives 95500.
                mCurrentPlaySection.setStartTime(model.getTime() / 1000);
                mCurrentPlaySection.setSeekTime(String.valueOf(model.getTime() / 1000));
                fm_video_screen.setSeekTime(String.valueOf(model.getTime() / 1000));
                fm_video_ppt.setSeekTime(String.valueOf(model.getTime() / 1000));
            }


            fm_video_screen.seekTo(model.getTime());
            fm_video_ppt.seekTo(model.getTime());
            fm_video_screen.start();
            fm_video_ppt.start();

            // Only seeks update currentSectionModel, while currentModel keeps the loaded section
            // used for the parent check.
            currentSectionModel = model;
        } else {
            this.startNewVideo(model);
        }
    }

    /**
     * currentModel is assigned first, so a playSectionModel call made during playback compares
     * against this section.
     */
    public void startNewVideo(com.zaldevo.base.model.MCXmlSectionModel model) {
        currentModel = model;
        // Re-arms the listener that loads the server record line once the new video reports its
        // length.
        if (mCurrentPlaySection != null)
            getSFPPlayRecord(mCurrentPlaySection);
        fm_video_screen.SetCustomSubTitle(subtitleView);

        fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
        fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());
        // A player whose URL is null or empty is not prepared, so that track keeps whatever it
        // showed before.
        if (!TextUtils.isEmpty(model.getVideoUrl())) {
            fm_video_screen.preparePlay(DataFactory.toURLDecoded(model.getVideoUrl()), true);

        }


        if (!TextUtils.isEmpty(model.getScreenUrl())) {

            fm_video_ppt.preparePlay(DataFactory.toURLDecoded(model.getScreenUrl()), false);
        }

        // Restarts the once-per-second position report, and then lets the subclass react through
        // startedVideo.
        updateSeekbar();
        startedVideo();
    }

    //播放阿里云视频
    public void startNewVideo_Ali(SFPItemModel model ){
        // Takes both URLs directly from the given item. Unlike startNewVideo, it leaves
        // currentModel and the subtitle view unchanged, and the title comes from the sfpItemModel
        // field, not from the parameter.
        if (mCurrentPlaySection != null)
            getSFPPlayRecord(mCurrentPlaySection);
        fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
        fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());
        if (!TextUtils.isEmpty(model.getVideoURL())) {
            fm_video_screen.preparePlay(DataFactory.toURLDecoded(model.getVideoURL()), true);

        }


        if (!TextUtils.isEmpty(model.getScreenURL())) {

            fm_video_ppt.preparePlay(DataFactory.toURLDecoded(model.getScreenURL()), false);
        }

        updateSeekbar();
        startedVideo();
    }


    /**
     * The second player shows the first slide image instead of a video.
     */
    public void startNewVideo_Image(com.zaldevo.base.model.MCXmlSectionModel model,List<MCImageSectionModel> imageModelList) {
        currentModel = model;
        if (mCurrentPlaySection != null)
            getSFPPlayRecord(mCurrentPlaySection);

        fm_video_screen.SetCustomSubTitle(subtitleView);

        fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
        fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());
        if (!TextUtils.isEmpty(model.getVideoUrl())) {

            fm_video_screen.setSubTitle(subtitle);
            fm_video_screen.setTV_SubTitle(tv_subtitle);
            // Cache mode needs getXmlPathAndVideoUrlFromDB to have run, since it plays videoUrl
            // together with the stored runner. The cast fails with ClassCastException if that
            // runner is another DownloadTaskRunner type.
            if (!isCache){
                fm_video_screen.preparePlay(DataFactory.toURLDecoded(model.getVideoUrl()), true);
            }
            else {

                fm_video_screen.preparePlayisCache(videoUrl, (JalnorioSegDownloadTaskRunner)
                        downloadTaskRunnerVideo, true);

            }

        }


        fm_video_ppt.preparePlayImage(imageModelList.get(0).filePath, false);
        updateSeekbar();
        startedVideo();
    }

    public static boolean isNetUrl(String mP3Path) {
        if (TextUtils.isEmpty(mP3Path)) {
            return false;
        } else {
            if (mP3Path.startsWith("http://") || mP3Path.startsWith("https://")) {
                return true;
            } else {
                return false;
            }
        }
    }
    /**
     * Returns null when the file is missing; BitmapFactory also returns null for data it cannot
     * decode. The stream is closed in every case.
     */
    public static Bitmap getLocalBitmap(String url) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param section
     * @Des 获取录播课件的播放记录
     */
    private void getSFPPlayRecord(final MCSectionModel section) {

        // The listener acts only when the fragment reports a positive SFP total. It then stores
        // the total on the section, installs record listeners on both players, and asks the server
        // for past records to draw on the progress bars. A total of zero or less changes nothing.
        fm_video_screen.setMCTimeListener(new MCTimeInterface() {

            @Override
            public void getTimeTotal(long mTimeTotal) {

            }

            @Override
            public void getSFPTimeTotal(final long mTimeTotal) {
                if (mTimeTotal > 0) {
                    section.setTotalTime(mTimeTotal);

                    setSFPRecordListener(fm_video_screen, mTimeTotal);
                    setSFPRecordListener(fm_video_ppt, mTimeTotal);

                    //获取服务器记录
                    LearnRecordManager.queryLearnRecord(mContext, section, new JalnorioVideoView.RecordCallBack() {
                        @Override
                        public void getRecord(List<QueryLearnRecordModel.DataBean> recordsList) {

                            showRecordLine(mTimeTotal, recordsList);

                        }
                    });

                }

            }


            @Override
            public void getJsonTimeTotal(long timeTotal) {


            }
        });

    }

    /**
     * @param player
     * @param totalTime
     * @Des 设置录播课件学习记录监听
     */
    private void setSFPRecordListener(JalnorioImageMediaPlayerCommonFragment player, final long totalTime) {

        // Each callback recomputes a time in seconds as progress × currentPosition / 1,000,000.
        // For example, 500 × 120000 gives 60. Because currentPosition is a long, the product
        // cannot overflow an int.
        player.setSaveSFPRecordListener(new JalnorioImageMediaPlayerCommonFragment.SFPSaveRecordInterface() {

            @Override
            public void trackSeekBar(SeekBar seekBar, long currentPosition) {
                LogUtil.i("==========trackSeekBar=======", String.valueOf(currentPosition));
                if (mCurrentPlaySection == null)
                    return;
                // When the user releases the seek bar, the end of the segment watched so far is
                // saved as a record, unless the section carries the fixed name 宣传视频.
                mCurrentPlaySection.setEndTime(seekBar.getProgress() * currentPosition / 1000 / 1000);
                mCurrentPlaySection.setTotalTime(totalTime / 1000);
                if (!mCurrentPlaySection.getName().equals("宣传视频"))
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
            }

            @Override
            public void afterTrackSeekbar(SeekBar seekBar, long currentPosition) {
                LogUtil.i("==========afterTrackSeekbar=======", String.valueOf(currentPosition));

                if (mCurrentPlaySection == null)
                    return;
                // The position after the seek becomes the start of the next segment.
                mCurrentPlaySection.setStartTime(currentPosition * seekBar.getProgress() / 1000 / 1000);
            }

            @Override
            public void progressChanged(SeekBar seekBar, long currentPosition, boolean fromUser) {
                LogUtil.i("==========progressChanged=======", String.valueOf(currentPosition));
                // Seeks made by the user are handled by trackSeekBar and afterTrackSeekbar. Only
                // progress from playback itself advances the end time here.
                if (fromUser) {

                } else {
                    if (mCurrentPlaySection == null)
                        return;
                    mCurrentPlaySection.setEndTime(seekBar.getProgress() * currentPosition / 1000 / 1000);
                }

            }
        });

    }

    /**
     * Saves the segment up to the current position, in seconds. A null section name skips the save
     * instead of failing on equals.
     */
    public void addPreviousRecord() {
        if (mCurrentPlaySection != null) {
            mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
            if (mCurrentPlaySection.getName() != null)
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {

                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
        }
    }

    /**
     * Saves the open segment, then sets the next segment's start: 0 for "complete", or the current
     * position in seconds for any other status. It then submits the stored records for the login
     * and course. status must not be null.
     */
    public void commitLearnRecords(String status) {
        addPreviousRecord();
        if (mCurrentPlaySection != null) {
            if (status.equals("complete")) {
                mCurrentPlaySection.setStartTime(0);
            } else {
                mCurrentPlaySection.setStartTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            }
            LearnRecordUtils.getInstance(mContext).commitLearnRecords(VideoConfig.loginId, mCurrentPlaySection.getCourseId());
            ThreeVideoConfig.CommitStatus = status;
        }
    }

    /**
     * Cancels any earlier job so that only one commit loop runs. The new job commits at once and
     * then every 5 × 60 × 1000 = 300000 ms on the Timer's own thread. Nothing starts without
     * sfpItemModel.
     */
    public void startTaskRecord() {
        if (sfpItemModel == null)
            return;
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

        // The timer was just cleared, so a new Timer is always created here. A cancelled Timer
        // cannot accept a schedule.
        if (timerRecord == null) {
            timerRecord = new Timer();

        }
        timerRecord.schedule(taskRecord, 0, 5 * 60 * 1000);
    }

    /**
     * Draws the same watched ranges on the progress bars of both fragments. Records of type "undo"
     * are skipped, and so are ranges whose start is after their end. Each range's duration is the
     * total divided by 1000.
     */
    public void showRecordLine(long mTimeTotal, List<QueryLearnRecordModel.DataBean> recordsList) {
        //进度条显示学习记录
        if (VideoConfig.mainActivity == null || recordsList == null) {
            return;
        }
        AnnProgress seg_screen = fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
        AnnProgress seg_ppt = fm_video_ppt.mRootView.findViewById(R.id.progress_sfp);

        if (seg_screen != null) {
            seg_screen.sfpShowInfoList.clear();
            for (QueryLearnRecordModel.DataBean model : recordsList) {
                if (model.getType().equals("undo")) {
                    //过滤“标记”类型
                    continue;
                }
                SFPMediaLineModel sfpModel = new SFPMediaLineModel();
                sfpModel.startIndex = StringUtils.timeForString(model.getStartTime());
                sfpModel.endIndex = StringUtils.timeForString(model.getEndTime());
                if (sfpModel.startIndex > sfpModel.endIndex) {
                    continue;
                }
                sfpModel.duration = mTimeTotal / 1000;
                seg_screen.sfpShowInfoList.add(sfpModel);
            }
            // When no range survives the filters, one empty range from 0 to 0 is added, and the
            // bar still updates.
            if (seg_screen.sfpShowInfoList.size() == 0) {
                seg_screen.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, mTimeTotal));
            }

            seg_screen.update();
        }

        if (seg_ppt != null) {
            seg_ppt.sfpShowInfoList.clear();
            for (QueryLearnRecordModel.DataBean model : recordsList) {
                if (model.getType().equals("undo")) {
                    continue;
                }
                SFPMediaLineModel sfpModel = new SFPMediaLineModel();
                sfpModel.startIndex = StringUtils.timeForString(model.getStartTime());
                sfpModel.endIndex = StringUtils.timeForString(model.getEndTime());
                if (sfpModel.startIndex > sfpModel.endIndex) {
                    continue;
                }
                sfpModel.duration = mTimeTotal / 1000;
                seg_ppt.sfpShowInfoList.add(sfpModel);
            }
            if (seg_ppt.sfpShowInfoList.size() == 0) {
                seg_ppt.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, mTimeTotal));
            }

            seg_ppt.update();
        }
    }

    /**
     * The first pair serves the once-per-second position report, and the Record pair serves the
     * periodic learn-record commit.
     */
    public CallBackState mBackState;
    public CallBackTime mBackTime;
    private Timer timer;
    private TimerTask task;

    private Timer timerRecord;
    private TimerTask taskRecord;



    public abstract void pause();

    public abstract void start();

    public abstract void stop();

    public abstract void seekTo(int time);


    /**
     * Called at the end of startNewVideo, startNewVideo_Ali and startNewVideo_Image, after both
     * players have been prepared.
     */
    public abstract void startedVideo();

    /**
     * 通过网页保存当前播放的断点
     */
    public void saveVideoBreakPoint() {
        // The JSON is placed inside single quotes in the script. With no current section,
        // breakModel_VideoToJson returns null, so the page receives the text 'null'.
        if (BaseTools.getInstance().mWebView != null) {
            BaseTools.getInstance().mWebView.loadUrl("javascript:saveBreakPointKit('" + breakModel_VideoToJson(mCurrentPlaySection) + "')");
        }
    }


    /**
     * Null course or item ids become "". The time is the current position of the main player in
     * whole seconds.
     */
    private String breakModel_VideoToJson(MCSectionModel currentItem) {
        String str = null;
        if (currentItem != null) {
            BreakPiontModel breakPiontModel = new BreakPiontModel();
            breakPiontModel.setCourseId(currentItem.getCourseId() == null ? "" : currentItem.getCourseId());
            breakPiontModel.setItemId(currentItem.getId() != null ? currentItem.getId() : "");
            breakPiontModel.setLoginId(VideoConfig.loginId);
            breakPiontModel.setTime(String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000));

            str = com.jalnorio.webkit.baselib.utils.DataFactory.objToJson(breakPiontModel);
        }
        return str;
    }

    //安全移除 Fragment
    public void removeChildFragment() {
        // mContext must be an Activity; otherwise the ClassCastException is caught as a
        // RuntimeException, and nothing is removed.
        try {
            FragmentManager fragmentManager = ((Activity) mContext).getFragmentManager();
            if (fragmentManager != null) {
                Fragment f_fragment = fragmentManager.findFragmentById(R.id.fm_video_screen_);
                Fragment b_fragment = fragmentManager.findFragmentById(R.id.fm_video_ppt_);
                if (null != f_fragment) {
                    // Removal happens only while VideoConfig.mainActivity is set.
                    // executePendingTransactions applies each removal immediately, not later.
                    if (VideoConfig.mainActivity != null) {
                        fragmentManager.beginTransaction().remove(f_fragment).commit();
                        fragmentManager.executePendingTransactions();
                    }
                }
                if (null != b_fragment) {
                    if (VideoConfig.mainActivity != null) {
                        fragmentManager.beginTransaction().remove(b_fragment).commit();
                        fragmentManager.executePendingTransactions();
                    }
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * update seekbar
     */
    private void updateSeekbar() {
        if (task != null) {
            task.cancel();
        }

        task = new TimerTask() {

            @Override
            public void run() {
                if (mBackTime != null) {
                    mBackTime.call_Time(getItemID(), String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000));
                }

                if (BaseTools.getInstance().mWebView != null) {
                    ThreadManager.postTaskToUIHandler(new Runnable() {

                        @Override
                        public void run() {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerCurrentTimeBlock(" + fm_video_screen.getVideoView().getCurrentPosition() / 1000 + ")");

                        }
                    });
                }
            }
        };

        if (timer == null) {
            timer = new Timer();
        }

        timer.schedule(task, 1000, 1000);
    }


    /**
     * Both timers are nulled after cancel, so the next updateSeekbar or startTaskRecord builds a
     * new Timer. Scheduling on a cancelled one throws IllegalStateException. taskRecord stays set,
     * and startTaskRecord cancels it.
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

    public interface CallBackState {

        public void call_state(String itemID, String state);
    }

    /**
     * itemID is the current item's id, or "" when no item is set. currentTime is the position in
     * whole seconds as text.
     */
    public interface CallBackTime {

        public void call_Time(String itemID, String currentTime);
    }


    public void setCallBackState(CallBackState mBackState) {
        this.mBackState = mBackState;

    }


    /**
     * 将时间改变的回调接口暴露给外界
     *
     * @param mBackTime
     */
    public void setCallBackTime(CallBackTime mBackTime) {
        this.mBackTime = mBackTime;
    }

    /**
     * 获取视频的itemId
     *
     * @return
     */
    public String getItemID() {
        // Returns "" instead of null when no item is loaded, so listeners always receive a string.
        if (sfpItemModel != null) {
            return sfpItemModel.getId();
        } else {
            return "";
        }
    }

    public boolean isPlaying() {
        // Reports only the main player's state. The second track is not checked.
        return fm_video_screen.getVideoView().isPlaying();
    }
}
