/*
 * Drives the paired playback of a screen video and a slide (PPT) video for one SFP item, through
 * two shared player fragments. getVideoPaths asks for the video URL first and then the screen URL,
 * and always moves on to the screen request even when the video request fails. The screen response
 * loads the first section into both players through startNewVideo. A static Handler lets other
 * code request node parsing (what 0) or jump to a section (what 1). Once the screen player reports
 * a positive total time, saved learn records are drawn on both progress bars, and seek bar events
 * are then written back as new records.
 */
package com.jalnorio.webkit.wtythreevideokit.play.common;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.SeekBar;

import com.jalnorio.webkit.baselib.fragment.BackBaseFragment;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.baselib.utils.ToastUtils;
import com.jalnorio.webkit.wtythreevideokit.R;
import com.jalnorio.webkit.wtythreevideokit.model.SFPItemModel;
import com.jalnorio.webkit.wtythreevideokit.model.SFPScreenUrlModel;
import com.jalnorio.webkit.wtythreevideokit.model.SFPVideoUrlModel;
import com.jalnorio.webkit.wtythreevideokit.util.ObtainVideoAndScreenUrlUtil;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.wtyvideoplayerkit.learnrecord.model.QueryLearnRecordModel.DataBean;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioMediaPlayerCommonFragment;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.SFPMediaLineModel;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.utils.StringUtils;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCCourseServiceInterface;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public abstract class ThreeVideoBaseFragment extends BackBaseFragment implements MCAnalyzeBackBlock {

    /**
     * Parses the presentation nodes when the handler gets message 0; this fragment is passed in as
     * the MCAnalyzeBackBlock callback.
     */
    protected MCCourseServiceInterface service;
    /**
     * Static, so the last constructed instance replaces it, and messages go to that instance's
     * service, url and sfpItemModel.
     */
    public static Handler mHandler;
    protected List<MCXmlSectionModel> modelList;
    /**
     * Screen player; also the only fragment whose time listener and record listener are set here.
     */
    public static JalnorioMediaPlayerCommonFragment fm_video_screen;
    public static JalnorioMediaPlayerCommonFragment fm_video_ppt;
    protected String url;
    protected MCSectionModel mCurrentPlaySection;
    /**
     * Section whose video is loaded now; playSectionModel compares its parent id to decide between
     * seeking and reloading.
     */
    protected static MCXmlSectionModel currentModel;
    protected static MCXmlSectionModel currentSectionModel;//当前正在播放的model
    protected static MCXmlSectionModel currentThumbModel;//当前被选择的model
    protected SFPItemModel sfpItemModel;

    public ThreeVideoBaseFragment() {
        // Built in the constructor, so it exists before onCreate; message 0 needs service,
        // sfpItemModel and url set by the time it is handled.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    //获取播放信息
                    service.getSFPNodesFromPresentation(false, 0, sfpItemModel.getCloudUserName(), url, ThreeVideoBaseFragment.this, getActivity());
                } else if (msg.what == 1) {
                    // The local variable shadows the static field of the same name;
                    // playSectionModel updates the static field itself when it only seeks.
                    MCXmlSectionModel currentSectionModel = (MCXmlSectionModel) msg.getData().getSerializable("info");
                    //此为在播放过程中切换到缩略图
                    playSectionModel(currentSectionModel);
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 获取视频和截屏的url
     */
    public void getVideoPaths() {
        // Both URL patterns come from the first entry of modelList, so the list must be filled and
        // non-empty before this is called.
        String videoUrlPattern = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
        final String screenPattern = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getScreenUrl();
        // siteName and sign are built the same way, from cloud user name and site code joined by
        // "/".
        final String siteName = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        final String sign = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        /**获取视频播放地址*/
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl(siteName, videoUrlPattern, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed video request still goes on to the screen request, so the player set-up
                // is not skipped.
                obtainScreenUrl(sign, screenPattern);
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty body leaves the video URL as it was, but the screen request below still
                // runs.
                if (!TextUtils.isEmpty(response)) {
                    SFPVideoUrlModel sfpVideoInfo = DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
                    modelList.get(0).setVideoUrl(sfpVideoInfo.getVideoUrl());
                    MCSectionModel model = new MCSectionModel();
                    model.setId(sfpItemModel.getId());
                    model.setCourseId(sfpItemModel.getCourseID());
                    // Registers the time listener before playback starts, so the record query
                    // waits for the first positive total time.
                    getSFPPlayRecord(model);
                    // Both players start from the section's seek time, or "0" when it is empty;
                    // mCurrentPlaySection must be set before this response arrives.
                    fm_video_screen.setSeekTime(TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "0" : mCurrentPlaySection.getSeekTime());
                    fm_video_ppt.setSeekTime(!TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? mCurrentPlaySection.getSeekTime() : "0");
                }
                obtainScreenUrl(sign, screenPattern);
            }
        });
    }

    /**
     * 获取截屏信息
     */
    private void obtainScreenUrl(String sign, String screenPattern) {
        // Its success callback is the only place here that starts the first section after URL
        // lookup; an error only shows a centred toast.
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl(sign, screenPattern, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    SFPScreenUrlModel sfpVideoInfo = DataFactory.getInstanceByJson(SFPScreenUrlModel.class, response);
                    modelList.get(0).setScreenUrl(sfpVideoInfo.getScreenUrl());
                    // Loads only when the body is non-empty; the video URL set earlier (if any)
                    // and this screen URL are both needed by startNewVideo to prepare the players.
                    startNewVideo(modelList.get(0));
                }
            }
        });
    }

    /**
     * 子类继承实现开始播放
     */
    public abstract void startedVideo();

    /**
     * 点击播放指定model
     */
    public void playSectionModel(MCXmlSectionModel currentSectionModel) {
        //判断当前切换的章节是否在同一个视频中
        String currentParentId = currentModel == null ? "" : currentModel.getParentModel().getId();
        // With no loaded model, currentParentId is "", so a section whose parent id is not ""
        // always loads a new video.
        String parentId = currentSectionModel.getParentModel().getId();
        // Same parent means both tracks are already loaded: both players seek to the section's
        // time and resume without preparing again.
        if (currentParentId.equals(parentId)) {//只切换时间
            fm_video_screen.seekTo(currentSectionModel.getTime());
            fm_video_ppt.seekTo(currentSectionModel.getTime());
            fm_video_screen.start();
            fm_video_ppt.start();
            // The class name is needed because the parameter hides the static field.
            ThreeVideoBaseFragment.currentSectionModel = currentSectionModel;
        } else {//新视频载入
            startNewVideo(currentSectionModel);
        }
    }

    /**
     * 开始一个新的视频
     */
    public void startNewVideo(MCXmlSectionModel currentSectionModel) {
        // Set before preparing, so a later playSectionModel for a section of this parent only
        // seeks.
        ThreeVideoBaseFragment.currentModel = currentSectionModel;
        fm_video_screen.setmTopTitle(currentSectionModel.getTitle());
        fm_video_ppt.setmTopTitle(currentSectionModel.getTitle());

        // Both players are prepared only when both URLs are present; the video URL goes to the
        // screen player and the screen URL to the PPT player.
        if (currentSectionModel != null && !TextUtils.isEmpty(currentSectionModel.getVideoUrl()) && !TextUtils.isEmpty(currentSectionModel.getScreenUrl())) {
            // URLs are stored encoded and decoded only at this point; the boolean differs between
            // the screen player (true) and the PPT player (false).
            fm_video_screen.preparePlay(DataFactory.toURLDecoded(currentSectionModel.getVideoUrl()), true);
            fm_video_ppt.preparePlay(DataFactory.toURLDecoded(currentSectionModel.getScreenUrl()), false);
        }
        // Called even when neither player was prepared, so subclasses must cope with a section
        // that has no URLs.
        startedVideo();
    }

    /**
     * The model carries the item's id and course id; its total time is filled in only once the
     * player reports it.
     */
    private void getSFPPlayRecord(final MCSectionModel model) {
        fm_video_screen.setMCTimeListener(new MCTimeInterface() {

            @Override
            public void getTimeTotal(long totalTime) {

            }

            @Override
            public void getSFPTimeTotal(final long totalTime) {
                // A zero or negative total is ignored, so no record query and no record listener
                // exist until a real duration is reported.
                if (totalTime > 0) {
                    model.setTotalTime(totalTime);
                    LearnRecordManager.queryLearnRecord(getActivity(), model, new JalnorioVideoView.RecordCallBack() {

                        @Override
                        public void getRecord(List<DataBean> data) {
                            showRecordLine(totalTime, data);
                            // The record listener is set only after the saved records arrive, and
                            // it uses the same total time that was used to draw them.
                            setSFPRecordListener(fm_video_screen, totalTime);
                        }
                    });
                }
            }

            @Override
            public void getJsonTimeTotal(long totalTime) {

            }
        });
    }

    /**
     * Keeps mCurrentPlaySection in step with the seek bar; only trackSeekBar saves a record.
     */
    private void setSFPRecordListener(JalnorioMediaPlayerCommonFragment fragmentVideo, final long duration) {

        fragmentVideo.setSaveSFPRecordListener(new JalnorioMediaPlayerCommonFragment.SFPSaveRecordInterface() {

            @Override
            public void trackSeekBar(SeekBar seekBarSFP, long timeTotal) {
                LogUtil.i("==========trackSeekBar=======", String.valueOf(timeTotal));
                if (mCurrentPlaySection == null) {
                    return;
                }
                // Position from progress: progress 500 with timeTotal 120000 gives
                // 500*120000/1000/1000 = 60.
                mCurrentPlaySection.setEndTime(seekBarSFP.getProgress() * timeTotal / 1000 / 1000);
                mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
                mCurrentPlaySection.setTotalTime(duration / 1000);
                // Sections named "宣传视频" update their times but are never saved as learn records.
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
            }

            @Override
            public void progressChanged(SeekBar seekBarSFP, long timeTotal,
                                        boolean fromUser) {
                LogUtil.i("==========progressChanged=======", String.valueOf(timeTotal));
                // User drags are skipped so that only normal playback moves the end time; the drag
                // itself is handled by afterTrackSeekbar.
                if (fromUser) {
                    return;
                }
                if (mCurrentPlaySection == null) {
                    return;
                }
                mCurrentPlaySection.setEndTime(seekBarSFP.getProgress() * timeTotal / 1000 / 1000);
            }

            @Override
            public void afterTrackSeekbar(SeekBar seekBarSFP, long timeTotal) {
                LogUtil.i("==========afterTrackSeekbar=======", String.valueOf(timeTotal));
                if (mCurrentPlaySection == null) {
                    return;
                }
                // Start and end both jump to the new position, so the next saved record begins
                // where the user let go.
                mCurrentPlaySection.setStartTime(seekBarSFP.getProgress() * timeTotal / 1000 / 1000);
                mCurrentPlaySection.setEndTime(seekBarSFP.getProgress() * timeTotal / 1000 / 1000);
            }

        });
    }

    /**
     * Redraws the watched segments on both players' progress bars with the same data.
     */
    public void showRecordLine(long totalTime, List<DataBean> data) {
        if (VideoConfig.mainActivity == null) {
            return;
        }

        // A null list leaves the current bars untouched, while an empty list draws the placeholder
        // below.
        if (data == null) {
            return;
        }

        AnnProgress progress_sfp1 = fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
        AnnProgress progress_sfp2 = fm_video_ppt.mRootView.findViewById(R.id.progress_sfp);
        if (progress_sfp1 != null) {
            // Cleared first so repeated queries replace segments rather than add to them.
            progress_sfp1.sfpShowInfoList.clear();
            for (DataBean dataBean : data) {
                // Records of type "undo" are not drawn.
                if (dataBean.getType().equals("undo")) {
                    continue;
                }
                SFPMediaLineModel model = new SFPMediaLineModel();
                // Start and end times arrive as strings and are converted with
                // StringUtils.timeForString before comparing.
                model.startIndex = StringUtils.timeForString(dataBean.getStartTime());
                model.endIndex = StringUtils.timeForString(dataBean.getEndTime());
                // Segments whose start is after their end are dropped; equal values are kept.
                if (model.startIndex > model.endIndex) {
                    continue;
                }
                // Each kept segment gets totalTime/1000 as its duration, e.g. 120000 becomes 120.
                model.duration = totalTime / 1000;
                progress_sfp1.sfpShowInfoList.add(model);
            }

            // With nothing to draw, one segment (0, 0, totalTime) is added before update.
            if (progress_sfp1.sfpShowInfoList.size() == 0) {
                progress_sfp1.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, totalTime));
            }
            progress_sfp1.update();
        }


        // Same steps as above for the PPT player's bar, which can exist or be missing on its own.
        if (progress_sfp2 != null) {
            progress_sfp2.sfpShowInfoList.clear();
            for (DataBean dataBean : data) {
                if (dataBean.getType().equals("undo")) {
                    continue;
                }
                SFPMediaLineModel model = new SFPMediaLineModel();
                model.startIndex = StringUtils.timeForString(dataBean.getStartTime());
                model.endIndex = StringUtils.timeForString(dataBean.getEndTime());
                if (model.startIndex > model.endIndex) {
                    continue;
                }
                model.duration = totalTime / 1000;
                progress_sfp2.sfpShowInfoList.add(model);
            }

            if (progress_sfp2.sfpShowInfoList.size() == 0) {
                progress_sfp2.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, totalTime));
            }
            progress_sfp2.update();
        }
    }

    /**
     * 移除Fragment
     */
    public void removeChildFragment() {
        // Each child is removed in its own transaction and only while VideoConfig.mainActivity is
        // set; commitAllowingStateLoss lets the removal run after state is saved.
        try {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                Fragment myFragment1 = fragmentManager.findFragmentById(R.id.fm_video_screen);
                Fragment myFragment2 = fragmentManager.findFragmentById(R.id.fm_video_ppt);
                if (myFragment1 != null && VideoConfig.mainActivity != null) {
                    fragmentManager.beginTransaction().remove(myFragment1).commitAllowingStateLoss();
                }
                if (myFragment2 != null && VideoConfig.mainActivity != null) {
                    fragmentManager.beginTransaction().remove(myFragment2).commitAllowingStateLoss();
                }
            }
        } catch (IllegalStateException e) {
            // Failures are only printed, so callers can call this during teardown without handling
            // errors.
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
