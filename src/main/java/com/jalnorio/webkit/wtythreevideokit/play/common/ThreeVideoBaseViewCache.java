/*
 * Drives a two-stream player that pairs a main video fragment with a screen-capture fragment,
 * resolves their stream addresses, starts them together and keeps learning records while they
 * play. getVideoPaths or getVideoPaths_Ali first asks for the video address and then, whether that
 * request succeeds or fails, asks for the screen address; a successful screen reply calls
 * startNewVideo on the first entry of modelList. startNewVideo prepares both fragments from
 * network addresses, or from downloaded task runners when isCache is set, then starts a one-second
 * position reporter. Section taps arrive through the shared Handler and go to playSectionModel,
 * which seeks or restarts. Learning records are closed, saved and uploaded by addPreviousRecord
 * and commitLearnRecords, which startTaskRecord also runs every five minutes until removeTask
 * cancels the timers.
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Subclasses build the layout in initView and supply the playback controls. This view also serves
 * as the parse callback handed to the course service in the Handler.
 */
public abstract class ThreeVideoBaseViewCache extends RelativeLayout implements MCAnalyzeBackBlock {
    /**
     * Both fragments are static, so every instance shares them. Most playback paths dereference
     * them without a null check, so they must be assigned before startNewVideo, playSectionModel
     * or either timer runs.
     */
    public static JalnorioMediaPlayerCommonFragment fm_video_screen;
    public static JalnorioMediaPlayerCommonFragment fm_video_ppt;
    public Context mContext;
    protected String url;
    protected MCCourseServiceInterface service;
    public SubtitleView subtitleView;
    private TimerTask task;
    private Timer timer;
    public TimerTask taskRecord;
    public Timer timerRecord;
    /**
     * Updated by playSectionModel after an in-place seek; currentModel is left unchanged there.
     */
    protected static com.zaldevo.base.model.MCXmlSectionModel currentSectionModel;
    /**
     * Set at the start of startNewVideo; playSectionModel compares its parent id to decide between
     * seeking and restarting.
     */
    protected static com.zaldevo.base.model.MCXmlSectionModel currentModel;
    protected static com.zaldevo.base.model.MCXmlSectionModel currentThumbModel;
    protected SFPItemModel sfpItemModel;
    protected List<com.zaldevo.base.model.MCXmlSectionModel> modelList;
    protected List<com.zaldevo.base.model.MCXmlSectionModel> modelList1;
    protected MCSectionModel mCurrentPlaySection;
    /**
     * Static and replaced in every constructor, so messages go to the Handler of the most recently
     * built instance.
     */
    public static Handler mHandler;
    public CallBackState mBackState;
    public CallBackTime mBackTime;
    /**
     * Created lazily on the first local-path lookup and then shared by all instances, together
     * with the database below.
     */
    static DBOpenHelper openHelper;
    private static SQLiteDatabase db;
    /**
     * Chooses in startNewVideo between network addresses and downloaded data, and is passed to the
     * service when nodes are requested.
     */
    public boolean isCache;
    /**
     * Filled only by getXmlPathAndVideoUrlFromDB for rows whose origin is "3"; used as the play
     * source when isCache is true.
     */
    public String videoUrl;
    public String screenUrl;
    /**
     * Thumbnail paths are only appended here, so repeated lookups keep adding to the same list.
     */
    public List<String> thumbPath = new ArrayList<>();
    /**
     * Collects the M3U8 details parsed from transcoded replies; the screen part is handed to
     * fm_video_screen before playback starts.
     */
    public MCXmlSectionModel mcXmlSectionModel = new MCXmlSectionModel();
    public StrokeTextView tv_subtitle;
    public String subtitle;
    /**
     * Set for downloaded rows whose origin is not "3". A non-null runner lets startNewVideo
     * prepare playback even when the model's URL is empty, and it is cast to
     * JalnorioSegDownloadTaskRunner there, so it must be of that type.
     */
    DownloadTaskRunner downloadTaskRunnerScreen;
    DownloadTaskRunner downloadTaskRunnerVideo;

    public ThreeVideoBaseViewCache(Context context) {
        super(context);
        // initCustomView runs first so that mContext and mHandler already exist when the subclass
        // builds its views.
        initCustomView(context);
        initView(context);
    }

    public ThreeVideoBaseViewCache(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomView(context);
        initView(context);
    }

    public ThreeVideoBaseViewCache(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomView(context);
        initView(context);
    }

    private void initCustomView(Context context) {
        mContext = context;
        // Created without a Looper argument, so it is bound to the looper of the constructing
        // thread. Message 0 needs service, url and sfpItemModel to be set; message 1 needs a
        // Serializable section under the "info" key; message 3 does nothing.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // The view itself is passed as the callback that receives the parsed nodes.
                    service.getSFPNodesFromPresentation(isCache, 0, sfpItemModel.getCloudUserName(),
                            url, ThreeVideoBaseViewCache.this, context);
                } else if (msg.what == 1) {
                    com.zaldevo.base.model.MCXmlSectionModel sectionModel = (com.zaldevo.base.model.MCXmlSectionModel) msg.getData().getSerializable("info");
                    playSectionModel(sectionModel);
                } else if (msg.what == 3) {

                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Called from every constructor, before the subclass's own field initializers have run, so it
     * cannot rely on values those initializers assign.
     */
    public abstract void initView(Context context);

    public abstract void start();
    public abstract void stop();
    public abstract void pause();
    public abstract void seekTo(int time);
    /**
     * Called last in startNewVideo, after both fragments have been prepared and the position timer
     * has been scheduled.
     */
    public abstract void startedVideo();

    /**
     * 获得视频的url地址
     */
    public void getVideoPaths() {
        // modelList must hold at least one entry. The cloud path and the first model's relative
        // name are joined, so "a/b" and "v.mp4" give "a/b/v.mp4"; the screen path is built the
        // same way.
        final String filePath = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
        final String filePath_1 = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getScreenUrl();

        String key = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        // Same value as key; a final copy so the callback can use it.
        final String key_1 = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();

        // The screen request starts only once this request finishes, so any new video URL is
        // already stored before startNewVideo can run.
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl(key, filePath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the model keeps its relative video name and the screen request still
                // goes ahead.
                obtainScreenUrl(key_1, filePath_1);
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty reply leaves the stored video URL as it was.
                if (!TextUtils.isEmpty(response)) {
                    SFPVideoUrlModel sfpUrlModel = DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
                    modelList.get(0).setVideoUrl(sfpUrlModel.getVideoUrl());
                }
                obtainScreenUrl(key_1, filePath_1);
            }
        });
    }
    /**
     * 获得阿里视频的url地址
     */
    public void getVideoPaths_Ali() {
        final String metaID = sfpItemModel.getMetaId();
        final String dirID = sfpItemModel.getDirId();
        // The screen request reuses the same meta and directory ids as the video request.
        final String Screen_MetaID = sfpItemModel.getMetaId();
        final String Screen_DirID = sfpItemModel.getDirId();
        final String filePath = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
        final String filePath_1 = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getScreenUrl();

        String key = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        final String key_1 = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();

        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl_Ali(key, metaID, dirID,filePath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                obtainScreenUrl_Ali(key_1, Screen_MetaID,Screen_DirID, filePath_1);
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    // Transcode type "1" replies carry an encoded play URI. It is Base64-decoded
                    // into a JSON string and parsed twice: once as M3U8Info, whose getLD entry
                    // becomes the video URL, and once as VideoM3U8Info, which is kept in
                    // mcXmlSectionModel.
                    if(sfpItemModel.getTranscodeType().equals("1")){
                        SFPAliVideoUrlModel sfpUrlModel = DataFactory.getInstanceByJson(SFPAliVideoUrlModel.class, response);
                        // new String(byte[]) decodes with the platform default charset.
                        String url = new String(android.util.Base64.decode(sfpUrlModel.getAliyunPlayURI(),Base64.DEFAULT));
                        VideoItemModel videoItemModel = new VideoItemModel();
                        VideoItemModel.M3U8Info info =
                                DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, url);
                        videoItemModel.setM3U8Info(info);
                        modelList.get(0).setVideoUrl(videoItemModel.getM3U8Info().getLD());
                        mcXmlSectionModel.setVideoM3U8Info(
                                DataFactory.getInstanceByJson(MCXmlSectionModel.VideoM3U8Info.class, url));
                    } else {
                        // Other transcode types return the final address directly in plain JSON.
                        SFPVideoUrlModel sfpUrlModel = DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
                        modelList.get(0).setVideoUrl(sfpUrlModel.getVideoUrl());
                    }

                }
                obtainScreenUrl_Ali(key_1, Screen_MetaID,Screen_DirID, filePath_1);
            }
        });
    }


    /**
     * 请求视频信息
     */
    private void obtainScreenUrl(String keyPath, String filePath_1) {
        // Success or failure here decides whether playback starts at all.
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl(keyPath, filePath_1, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                // On failure the user only sees a toast; startNewVideo is not called, so neither
                // stream is prepared.
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty reply also leaves both streams unprepared.
                if (!TextUtils.isEmpty(response)) {
                    SFPScreenUrlModel sfpUrlModel = DataFactory.getInstanceByJson(SFPScreenUrlModel.class, response);
                    modelList.get(0).setScreenUrl(sfpUrlModel.getScreenUrl());
                    startNewVideo(modelList.get(0));
                }
            }
        });
    }
    /**
     * 请求阿里视频信息
     */
    private void obtainScreenUrl_Ali(String keyPath, String meta_ID,String dir_ID,String filePath_1) {
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl_Ali(keyPath, meta_ID, dir_ID,filePath_1, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    if(sfpItemModel.getTranscodeType().equals("1")){
                        // Decoded and parsed the same way as the video reply; the screen M3U8
                        // details go to fm_video_screen before startNewVideo runs.
                        SFPAliScreenUrlModel sfpUrlModel = DataFactory.getInstanceByJson(SFPAliScreenUrlModel.class, response);
                        String url = new String(android.util.Base64.decode(sfpUrlModel.getAliyunPlayURI(),Base64.DEFAULT));
                        VideoItemModel videoItemModel = new VideoItemModel();
                        VideoItemModel.M3U8Info info =
                                DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, url);
                        videoItemModel.setM3U8Info(info);
                        modelList.get(0).setScreenUrl(videoItemModel.getM3U8Info().getLD());
                        mcXmlSectionModel.setScreenM3U8Info(
                                DataFactory.getInstanceByJson(MCXmlSectionModel.ScreenM3U8Info.class, url));
                        fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                        startNewVideo(modelList.get(0));
                    } else {
                        // Non-transcoded reply: the screen URL is read directly and playback
                        // starts.
                        SFPScreenUrlModel sfpUrlModel = DataFactory.getInstanceByJson(SFPScreenUrlModel.class, response);
                        modelList.get(0).setScreenUrl(sfpUrlModel.getScreenUrl());
                        startNewVideo(modelList.get(0));
                    }

                }
            }
        });
    }


    /**
     * A section that shares its parent with the loaded model counts as a jump inside the media
     * already loaded. The open record is closed at the current position, a new one opens at the
     * target, and both fragments seek and resume. Any other section reloads through startNewVideo.
     */
    public void playSectionModel(com.zaldevo.base.model.MCXmlSectionModel tempModel) {
        // With no loaded model the id is "", which matches only a section whose parent id is also
        // "".
        String id = currentModel == null ? "" : currentModel.getParentModel().getId();
        if (id.equals(tempModel.getParentModel().getId())) {
            if (mCurrentPlaySection != null) {
                // Positions come in milliseconds and are stored as whole seconds, so 61999 ms
                // becomes 61.
                mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
                mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
                mCurrentPlaySection.setTotalTime((fm_video_screen.getVideoView().getDuration() / 1000));
                // Sections whose name equals this literal are never saved as learning records.
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {

                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
            }

            if (mCurrentPlaySection != null) {
                // For a target of 125000 ms, the start time becomes 125, and both fragments get
                // the seek string "125".
                mCurrentPlaySection.setStartTime(tempModel.getTime() / 1000);

                mCurrentPlaySection.setSeekTime(String.valueOf((tempModel.getTime() / 1000)));
                fm_video_screen.setSeekTime(String.valueOf(tempModel.getTime() / 1000));
                fm_video_ppt.setSeekTime(String.valueOf(tempModel.getTime() / 1000));
            }

            // seekTo takes milliseconds, while the seek strings above are in seconds.
            fm_video_screen.seekTo(tempModel.getTime());
            fm_video_ppt.seekTo(tempModel.getTime());
            fm_video_screen.start();
            fm_video_ppt.start();
            currentSectionModel = tempModel;
        } else {
            startNewVideo(tempModel);
        }
    }

    /**
     * 获取本地地址
     *
     * @param nodeId_
     * @param path
     * @return
     */
    public String getXmlPathAndVideoUrlFromDB(String nodeId_, String path) {
        // Looks up the download row for this parent and section and returns the local HTTP path of
        // its XML task, or "" when no row matches. As side effects it sets either videoUrl and
        // screenUrl or the two task runners, and appends thumbnail paths. With several rows the
        // last one wins for the address fields, while thumbnails pile up from every row.
        String url = "";
        if (openHelper == null) {
            // The helper is built from BaseConstants.mainActivity rather than mContext.
            openHelper = new DBOpenHelper(BaseConstants.mainActivity);
        }
        if (db == null) {
            db = openHelper.getWritableDatabase();

        }
        Cursor cursor = db.rawQuery("select xmlTaskId,videoTaskId,screenTaskId,origin,thumb,file_pic from sfpdownloadinfo where parentid=? and sectionId=?", new String[]{nodeId_, path});
        // Any exception stops the loop and is swallowed, so the fields set so far remain and the
        // cursor is still closed in finally.
        try {
            while (cursor.moveToNext()) {
                String xmlTaskId = cursor.getString(cursor.getColumnIndex("xmlTaskId"));
                url = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(xmlTaskId));

                // Rows with origin "3" are played from local files by path; other rows are played
                // through their download task runners.
                if (cursor.getString(cursor.getColumnIndex("origin")).equals( "3")){//处理本地文件
                    videoUrl = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(cursor.getString(cursor.getColumnIndex("videoTaskId") )));
                    screenUrl = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(cursor.getString(cursor.getColumnIndex("screenTaskId") )));
                } else {
                    downloadTaskRunnerVideo = MCDownloadHelper.getInstance().getDownloadTaskRunner(MCDownloadHelper.getInstance().getDownloadTaskById(cursor.getString(cursor.getColumnIndex("videoTaskId"))));
                    downloadTaskRunnerScreen = MCDownloadHelper.getInstance().getDownloadTaskRunner(MCDownloadHelper.getInstance().getDownloadTaskById(cursor.getString(cursor.getColumnIndex("screenTaskId"))));
                }



                /**
                 * 解析json 获取缩略图路径
                 */
                List<ThumbModel> ssmVideos = DataFactory.jsonToArrayList(cursor.getString(cursor.getColumnIndex("thumb")), ThumbModel.class);
                // The thumb column holds a JSON array, and each entry's thumb_url is used as a
                // download task id.
                if (ssmVideos != null && ssmVideos.size() > 0) {
                    for (int i = 0; i < ssmVideos.size(); i++) {
                        thumbPath.add(MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(ssmVideos.get(i).getThumb_url())));
                    }
                }
                // Every single quote is removed, so "a'b" becomes "ab".
                if (url.contains("'")) {
                    url = url.replace("'", "");
                }
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return url;
    }

    public void startNewVideo(com.zaldevo.base.model.MCXmlSectionModel tempModel) {
        // Assigned first so that a later playSectionModel compares against the model now being
        // loaded.
        currentModel = tempModel;

        if (mCurrentPlaySection != null) {
            // Installs the total-time listener for the current section; record lines and seek
            // tracking wait for the fragment to report a duration.
            getSFPPlayRecord(mCurrentPlaySection);
        }
        if (sfpItemModel != null) {
            fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
            fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());
        }
        // The main fragment is prepared with flag true and the screen fragment with flag false.
        if (!TextUtils.isEmpty(tempModel.getVideoUrl()) || downloadTaskRunnerVideo != null) {
            fm_video_screen.setSubTitle(subtitle);
            fm_video_screen.setTV_SubTitle(tv_subtitle);
            if (!isCache){
                // Network addresses are URL-decoded before they are passed on.
                fm_video_screen.preparePlay(DataFactory.toURLDecoded(tempModel.getVideoUrl()),true);
            } else {
                // Cached playback uses the address or runner set by getXmlPathAndVideoUrlFromDB,
                // not the model's URL.
                fm_video_screen.preparePlayisCache(videoUrl, (JalnorioSegDownloadTaskRunner) downloadTaskRunnerVideo,true);
            }
        }

        if (!TextUtils.isEmpty(tempModel.getScreenUrl()) || downloadTaskRunnerScreen != null) {
            if (!isCache){
                fm_video_ppt.preparePlay(DataFactory.toURLDecoded(tempModel.getScreenUrl()),false);
            } else {
                fm_video_ppt.preparePlayisCache(screenUrl, (JalnorioSegDownloadTaskRunner) downloadTaskRunnerScreen,false);

            }
        }

        // Replaces any earlier reporter so only one per-second task is scheduled.
        updateSeekbar();
        startedVideo();
    }

    /**
     * 画中画
     * @param tempModel
     */
    private void getSFPPlayRecord(final MCSectionModel tempModel) {
        // Only getSFPTimeTotal acts, and only for a positive total. It stores the total, installs
        // seek tracking on both fragments, then queries the saved records and draws them on the
        // progress bars.
        fm_video_screen.setMCTimeListener(new MCTimeInterface() {
            @Override
            public void getSFPTimeTotal(final long timeMills) {
                if (timeMills > 0) {
                    tempModel.setTotalTime(timeMills);
                    setSFPRecordListener(fm_video_screen,timeMills);
                    setSFPRecordListener(fm_video_ppt,timeMills);
                    LearnRecordManager.queryLearnRecord(mContext, tempModel, new JalnorioVideoView.RecordCallBack() {
                        @Override
                        public void getRecord(List<QueryLearnRecordModel.DataBean> dataBeans) {
                            showRecordLine(timeMills, dataBeans);
                        }
                    });
                }
            }

            @Override
            public void getJsonTimeTotal(long timeMills) {

            }

            @Override
            public void getTimeTotal(long timeMills) {

            }
        });
    }

    /**
     * The parameter hides the static field of the same name, so the listener goes onto whichever
     * fragment is passed in.
     */
    private void setSFPRecordListener(JalnorioMediaPlayerCommonFragment fm_video_screen,final long totalTime) {
        /**
         * 画中画
         */
        fm_video_screen.setSaveSFPRecordListener(new JalnorioMediaPlayerCommonFragment.SFPSaveRecordInterface() {
            @Override
            public void trackSeekBar(SeekBar seekBar, long duration) {
                LogUtil.i("==========trackSeekBar=======", String.valueOf(duration));
                if(mCurrentPlaySection == null){
                    return;
                }
                // Treats progress as thousandths of the duration: progress 500 with a 600000 ms
                // duration gives 500*600000/1000 = 300000 ms, stored as 300 s. The record is then
                // saved with that end time.
                mCurrentPlaySection.setEndTime((seekBar.getProgress() * duration / 1000) / 1000);
                // totalTime is the millisecond total from getSFPTimeTotal, stored in seconds.
                mCurrentPlaySection.setTotalTime(totalTime / 1000);
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {

                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
            }

            @Override
            public void afterTrackSeekbar(SeekBar seekBar, long duration) {
                LogUtil.i("==========afterTrackSeekbar=======", String.valueOf(duration));
                if(mCurrentPlaySection == null){
                    return;
                }
                // Only the start time is set here; the next save closes the segment.
                mCurrentPlaySection.setStartTime((duration * seekBar.getProgress() / 1000) / 1000);
            }

            @Override
            public void progressChanged(SeekBar seekBar, long duration, boolean fromUser) {
                LogUtil.i("==========progressChanged=======", String.valueOf(duration));
                // Only progress that does not come from the user moves the end time, so it keeps
                // pace with normal playback.
                if (!fromUser) {
                    if(mCurrentPlaySection == null){
                        return;
                    }
                    mCurrentPlaySection.setEndTime((seekBar.getProgress() * duration / 1000) / 1000);
                }
            }
        });
    }


    /**
     * Closes the open segment at the current position and saves it. A null name returns after the
     * times have been written, and the literal-named section is never saved.
     */
    public void addPreviousRecord(){
        if (mCurrentPlaySection != null) {
            mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            mCurrentPlaySection.setTotalTime((fm_video_screen.getVideoView().getDuration() / 1000));
            if (mCurrentPlaySection.getName() == null){
                return;
            }
            if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
            }

        }
    }

    /**
     * 提交学习记录
     */
    public void commitLearnRecords(final String status) {
        // Saves the segment first, then reopens it: "complete" restarts from 0, while any other
        // status starts from the current position. status must not be null.
        addPreviousRecord();
        if (mCurrentPlaySection != null) {
            if (status.equals("complete")) {
                mCurrentPlaySection.setStartTime(0);
            } else {
                mCurrentPlaySection.setStartTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            }

            // Uploads the locally held records for the section's course, and the status is then
            // stored in the shared config.
            LearnRecordUtils.getInstance(mContext).commitLearnRecords(VideoConfig.loginId, mCurrentPlaySection.getCourseId());
            ThreeVideoConfig.CommitStatus = status;
        }
    }

    /**
     * 提交视频学习时长
     */
    public void commitLearn_Time() {
        if (mCurrentPlaySection != null) {
            // Sends the current position in whole seconds as the learned time for this section.
            LearnRecordUtils.getInstance(mContext).commitLearnTime(mCurrentPlaySection.getId(), mCurrentPlaySection.getCourseId(), String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000));

        }
    }

    /**
     * 每五分钟提交一次学习记录
     */
    public void startTaskRecord() {
        // Does nothing until an item model has been set.
        if(sfpItemModel == null){
            return;
        }
        // Any earlier task and timer are cancelled first, so repeated calls leave only one
        // schedule running.
        if (taskRecord != null) {
            taskRecord.cancel();
            taskRecord = null;
        }
        if (timerRecord != null) {
            timerRecord.cancel();
            timerRecord = null;
        }
        // Runs on the Timer's background thread, not the UI thread.
        taskRecord = new TimerTask() {
            @Override
            public void run() {
                /**
                 * 每五分钟提交一次播放记录
                 */
                commitLearnRecords("default");

            }
        };

        // Always null at this point because of the cancel above, so each call creates a new Timer.
        if (timerRecord == null) {
            timerRecord = new Timer();
        }
        // A delay of 0 commits at once, then every 300000 ms, which is five minutes.
        timerRecord.schedule(taskRecord, 0, 300000);


    }
    /**
     * 显示学习进度
     */
    public void showRecordLine(long duration, List<QueryLearnRecordModel.DataBean> dataBeens) {
        /**
         * 更新进度条
         */
        if (VideoConfig.mainActivity == null || dataBeens == null) {
            return;
        }
        // Both fragments' bars with this id receive the same segments, and a fragment without the
        // bar is skipped.
        AnnProgress progress_sfp_screen = fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
        AnnProgress progress_sfp_ppt = fm_video_ppt.mRootView.findViewById(R.id.progress_sfp);
        /**
         * 更新画中画的进度条
         */
        if(progress_sfp_screen != null){
            // The list is cleared and rebuilt: "undo" entries are skipped, start and end are
            // parsed by StringUtils.timeForString, segments that end before they start are
            // dropped, and each keeps the total in seconds.
            progress_sfp_screen.sfpShowInfoList.clear();
            for (QueryLearnRecordModel.DataBean dataBean : dataBeens) {
                if(dataBean.getType().equals("undo")) continue;
                SFPMediaLineModel model = new SFPMediaLineModel();
                model.startIndex = StringUtils.timeForString(dataBean.getStartTime());
                model.endIndex = StringUtils.timeForString(dataBean.getEndTime());
                if(model.startIndex > model.endIndex) continue;
                model.duration = duration / 1000;
                progress_sfp_screen.sfpShowInfoList.add(model);
            }
            if(progress_sfp_screen.sfpShowInfoList.size()==0){
                // When no segment survives, a single (0, 0, duration) entry is added, with the
                // total passed as received.
                progress_sfp_screen.sfpShowInfoList.add(new SFPMediaLineModel(0,0,duration));
            }
            progress_sfp_screen.update();
        }
        // Same rebuild for the screen fragment's bar.
        if(progress_sfp_ppt != null){
            progress_sfp_ppt.sfpShowInfoList.clear();
            for (QueryLearnRecordModel.DataBean dataBean : dataBeens) {
                if(dataBean.getType().equals("undo")) continue;
                SFPMediaLineModel model = new SFPMediaLineModel();
                model.startIndex = StringUtils.timeForString(dataBean.getStartTime());
                model.endIndex = StringUtils.timeForString(dataBean.getEndTime());
                if(model.startIndex > model.endIndex) continue;
                model.duration = duration / 1000;
                progress_sfp_ppt.sfpShowInfoList.add(model);
            }
            if(progress_sfp_ppt.sfpShowInfoList.size()==0){
                progress_sfp_ppt.sfpShowInfoList.add(new SFPMediaLineModel(0,0,duration));
            }
            progress_sfp_ppt.update();
        }
    }

    /**
     * 存储断点信息
     */

    public void saveVideoBreakPoint() {

        // Sends the breakpoint JSON to the page's saveBreakPointKit inside single quotes. With no
        // current section the JSON is null, and string concatenation passes the text null.
        if (BaseTools.getInstance().mWebView != null) {
            BaseTools.getInstance().mWebView.loadUrl("javascript:saveBreakPointKit('" + breakModel_VideoToJson(mCurrentPlaySection) + "')");
        }

    }

    /**
     * 配置json
     *
     * @param section
     * @return
     */
    private String breakModel_VideoToJson(MCSectionModel section) {
        // Null course or item ids become "", and the time is the main fragment's position in whole
        // seconds.
        String json = null;
        if (section != null) {
            BreakPiontModel breakModel = new BreakPiontModel();
            breakModel.setCourseId(section.getCourseId() == null ? "" : section.getCourseId());
            breakModel.setItemId(section.getId() == null ? "" : section.getId());
            breakModel.setLoginId(VideoConfig.loginId);
            breakModel.setTime(String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000));
            json = com.jalnorio.webkit.baselib.utils.DataFactory.objToJson(breakModel);
            return json;
        }
        return json;


    }

    /**
     * 移除播放器
     */
    public void removeChildFragment() {
        // mContext must be an Activity; a ClassCastException is a RuntimeException and is caught
        // below with the other errors.
        try {
            FragmentManager fm = ((Activity) mContext).getFragmentManager();
            if (fm != null) {

                Fragment tempFragment_1 = fm.findFragmentById(R.id.fm_video_screen_cache);
                Fragment tempFragment_2 = fm.findFragmentById(R.id.fm_video_ppt_cache);

                // Each fragment is removed only while VideoConfig.mainActivity is set, and
                // executePendingTransactions applies the removal before the next step.
                if (tempFragment_1 != null && VideoConfig.mainActivity != null) {
                    fm.beginTransaction().remove(tempFragment_1).commit();
                    fm.executePendingTransactions();
                }
                if (tempFragment_2 != null && VideoConfig.mainActivity != null) {
                    fm.beginTransaction().remove(tempFragment_2).commit();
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
     * 刷新当前时间
     */
    private void updateSeekbar() {
        // Only the task is cancelled, and the Timer is reused, so just the new task stays
        // scheduled.
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                if (mBackTime != null) {
                    // Runs on the Timer thread, so mBackTime receives the item id and the position
                    // in whole seconds off the UI thread.
                    mBackTime.call_Time(getItemID(), String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000));
                }
                if (BaseTools.getInstance().mWebView != null) {
                    // The WebView call is posted to the UI thread, the thread Android requires for
                    // WebView access.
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
        // First report after 1000 ms, then one every 1000 ms.
        timer.schedule(task, 1000, 1000);
    }

    public void removeTask() {
        // Timer.cancel drops every task scheduled on that timer. After this, startTaskRecord and
        // updateSeekbar create fresh timers.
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

    /**
     * Stored through setCallBackState; it takes a state string and an item id.
     */
    public interface CallBackState {
        void call_state(String state, String itemID);
    }

    /**
     * Called once a second by the position task with the item id and the position in seconds.
     */
    public interface CallBackTime {
        void call_Time(String itemID, String time);
    }


    /**
     * 外部传的监听
     */
    public void setCallBackState(CallBackState mBackState) {
        this.mBackState = mBackState;
    }

    public void setCallBackTime(CallBackTime mBack) {
        this.mBackTime = mBack;
    }

    /**
     * 获取当前视频ID
     */
    public String getItemID() {
        // Returns "" while no item model has been set.
        String id = "";
        if (sfpItemModel != null) {
            id = sfpItemModel.getId();
        }
        return id;
    }


    public boolean isPlaying() {
        // Reports only the main fragment's state; the screen fragment is not checked.
        return fm_video_screen.getVideoView().isPlaying();
    }
}
