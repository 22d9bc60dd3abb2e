package com.jalnorio.wtyvideoplayerkit.mediaplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.jalnorio.JalnorioIsHeader;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.wtyvideoplayerkit.learnrecord.model.QueryLearnRecordModel;
import com.jalnorio.wtyvideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.wtyvideoplayerkit.widget.StrokeTextView;

import java.util.List;
import java.util.Timer;

/**
 * 课程视频（m3u8，或转码过的 mp4）的播放界面：里面是阿里播放器的 AliFragmentChild；
 * 播放状态（3 准备好、5 播放、6 暂停、7 播放完）回调给模块。片头片尾用的是 videotitle 里的同类
 */
public class AliJalnorioVideoView extends RelativeLayout implements AliFragment.FullScreenHandler {
    protected Context mContext;
    protected RelativeLayout mRootView;
    protected TextView tv_wifi_set;
    protected View surfaceView_ali;
    protected RelativeLayout mRlNotWifiStatu;
    protected AliPlayer aliyunVodPlayer = null;
    protected AliFragmentChild ali_fragment;
    protected String currentUrl;
    protected Activity parentActivity;
    public MCSectionModel mCurrentPlaySection;
    public SaveRecordInterface recordInterface;
    public int ali_durition = 0;
    public CallBackState callBackState;
    public CallBackTime callBackTime;
    public AliBackStateComplete ali_complete;
    public FixBtnCallBack fixBtnCallBack;
    public RecordCallBack recordCallBack;
    public ObtainState obtainState;
    /** 跳过片头提示到时隐藏 */
    public Timer mVideoTitleTimer;
    public MCTimeInterface timeInterface;
    private AliBigVideoPlayView bigVideoPlayView;
    private ImageView fixed_back_to;
    private View mNoticeLayout;
    private StrokeTextView mWaterMark;
    private boolean isHideBack;
    private boolean autoPlay = true;
    private FullScreenCallBack fullScreenCallBack;
    private List<QueryLearnRecordModel.DataBean> queryLearnRecord;

    public AliJalnorioVideoView(Context context) {
        super(context);
        initView(context);
    }

    public AliJalnorioVideoView(Context context, boolean isHideBack) {
        super(context);
        this.isHideBack = isHideBack;
        initView(context);
    }

    public AliJalnorioVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        mContext = context;
        if (mRootView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRootView = (RelativeLayout) inflater.inflate(R.layout.ali_video_control_layout, this);
        }
        mRlNotWifiStatu = mRootView.findViewById(R.id.rl_notWifiStatu);
        tv_wifi_set = mRootView.findViewById(R.id.tv_wifi_set);
        fixed_back_to = mRootView.findViewById(R.id.fixed_back_to);
        mNoticeLayout = mRootView.findViewById(R.id.ll_notice);
        mWaterMark = mRootView.findViewById(R.id.tv_water_mark);
        fixed_back_to.setVisibility(isHideBack || isFullScreen() ? View.GONE : View.VISIBLE);
        fixed_back_to.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fixBtnCallBack != null) {
                    if (isFullScreen()) {
                        BaseConstants.mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        fixBtnCallBack.clickBack();
                    }
                }
            }
        });
        mRootView.findViewById(R.id.tv_notice_play_head).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mNoticeLayout.setVisibility(GONE);
                if (obtainState != null) {
                    obtainState.obtainState(1, true);
                }
            }
        });
    }

    public View getFixed_back_to() {
        return fixed_back_to;
    }

    public void setBigVideoView(AliBigVideoPlayView bigVideoPlayView) {
        this.bigVideoPlayView = bigVideoPlayView;
        if (ali_fragment != null) {
            ali_fragment.setVideoPlayerView(bigVideoPlayView);
        }
    }

    public void gone_pipLayout() {
        if (ali_fragment != null) ali_fragment.gone_pip();
    }

    /** 跳过片头时提示 5 秒，可以点“观看片头” */
    public void visableNoticeLayout(boolean visable) {
        mVideoTitleTimer = JalnorioVideoView.showNotice(mNoticeLayout, visable, mVideoTitleTimer);
    }

    /** 水印：开始播放 2 秒后显示 */
    public void setVisableWaterMarkText(boolean isVisable, String text) {
        JalnorioVideoView.showWaterMark(mWaterMark, isVisable, text);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (ali_fragment != null) ali_fragment.setAutoStart_(autoPlay);
    }

    public void setPlayerState(int state) {
        ali_fragment.mPlayerState = state;
    }

    public void showMediaControl() {
        if (ali_fragment != null) ali_fragment.showMediaController();
    }

    public void hideMediaControl() {
        if (ali_fragment != null) ali_fragment.hideMediaController_();
    }

    public boolean MediaControlisShow() {
        return ali_fragment != null && ali_fragment.mediaControlIsShow();
    }

    /** 根据父级 Activity 取布局里的 AliFragmentChild */
    public void initWithActivity(Activity activity) {
        parentActivity = activity;
        ali_fragment = (AliFragmentChild) activity.getFragmentManager().findFragmentById(R.id.jalnorio_ali_fragment);
        ali_fragment.setVideoPlayerView(bigVideoPlayView);
        ali_fragment.setAutoStart_(autoPlay);
        ali_fragment.setChangeOri(new AliFragment.ChangeOri() {
            @Override
            public void changeOri() {
                onConfigurationChanged();
            }
        });
        ali_fragment.setCompleteListener(new AliFragment.AliPlayComplete() {
            @Override
            public void complete(long currentPosition, long total) {
                if (callBackState != null) {
                    callBackState.call_back_state("", "7");
                }
                if (ali_complete != null) {
                    ali_complete.ali_backStateComplete(currentPosition, total);
                    ali_fragment.seekTo_(0);
                    ali_fragment.pause_();
                }
            }

            @Override
            public void prepared(boolean isLocal) {
                if (ali_complete != null && !isLocal) {
                    ali_complete.ali_backStatePrepare();
                }
                if (mCurrentPlaySection != null) {
                    mCurrentPlaySection.setTotalTime(getTimeTotal());
                }
            }

            @Override
            public void play() {
                if (ali_complete != null) ali_complete.ali_backStatePlay();
            }

            @Override
            public void pause() {
                if (ali_complete != null) ali_complete.ali_backStatePause();
            }
        });
        ali_fragment.setVideoRecordListener(new AliFragment.JalnorioAliVideoRecordListener() {
            @Override
            public void saveRecord() {
                if (!BaseConstants.isInPip) {
                    commitLearnRecords();
                }
            }
        });
        aliyunVodPlayer = ali_fragment.getMediaPlayer();
        PlayerConfig playerConfig = aliyunVodPlayer.getConfig();
        if (JalnorioIsHeader.header_value_list != null && JalnorioIsHeader.header_key_list != null) {
            for (int i = 0; i < JalnorioIsHeader.header_key_list.size(); i++) {
                if (JalnorioIsHeader.header_key_list.get(i).equalsIgnoreCase("referer")) {
                    playerConfig.mReferrer = JalnorioIsHeader.header_value_list.get(i);
                }
            }
        }
        aliyunVodPlayer.setConfig(playerConfig);
        surfaceView_ali = ali_fragment.getView().findViewById(R.id.ali_sur);
        ali_fragment.setFullScreenHandler_(this);
        ali_fragment.setSetStartTimeListener(new AliFragment.SetStartTime() {
            @Override
            public void setStartTime(String seconds) {
                mCurrentPlaySection.setStartTime(Integer.parseInt(TextUtils.isEmpty(seconds) ? "0" : seconds));
            }
        });
    }

    public void setCurrentPlayingSection(MCSectionModel model) {
        mCurrentPlaySection = model;
    }

    public void setCourseName(String name) {
        if (ali_fragment != null) ali_fragment.setTitle(name);
    }

    public String getItemID() {
        if (mCurrentPlaySection != null && !TextUtils.isEmpty(mCurrentPlaySection.getId())) {
            return mCurrentPlaySection.getId();
        }
        return "";
    }

    /** 查询观看记录（服务器，没有时用本机记录），交给 setQueryLearnRecord 的回调 */
    public void addPreviousRecord() {
        if (mCurrentPlaySection == null) {
            return;
        }
        queryLearnRecord = LearnRecordManager.queryLearnRecordAli(mContext, mCurrentPlaySection, new RecordCallBack() {
            @Override
            public void getRecord(List<QueryLearnRecordModel.DataBean> learnRecord) {
                queryLearnRecord = learnRecord;
                if (recordCallBack != null) {
                    recordCallBack.getRecord(learnRecord);
                }
            }
        });
    }

    /** 提交观看记录：当前位置为本段结束 */
    public void commitLearnRecords() {
        if (mCurrentPlaySection == null || TextUtils.isEmpty(mCurrentPlaySection.getId())) {
            return;
        }
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                mCurrentPlaySection.setEndTime(getCurrentPosition() / 1000);
                LearnRecordManager.commitLearnRecord(mContext, mCurrentPlaySection);
            }
        });
    }

    public void setMediaUrlAndTime(String url, String seconds, String subtitle) {
        if (TextUtils.isEmpty(url)) return;
        if (TextUtils.isEmpty(seconds)) {
            seconds = "0";
        } else {
            if (seconds.contains(".")) seconds = seconds.substring(0, seconds.indexOf("."));
            if (mCurrentPlaySection != null) mCurrentPlaySection.setStartTime(Integer.parseInt(seconds));
        }
        currentUrl = url;
        ali_fragment.setCurrentModel(mCurrentPlaySection);
        ali_fragment.setSeekTime_(seconds);
        ali_fragment.setSubtile(subtitle);
        if (ali_fragment.getView() != null) {
            ali_fragment.getView().setVisibility(VISIBLE);
            surfaceView_ali.setVisibility(VISIBLE);
            ali_fragment.setVideoPath(url);
        }
    }

    public void startPlay() {
        if (aliyunVodPlayer != null) aliyunVodPlayer.start();
    }

    public void release() {
        if (aliyunVodPlayer != null) aliyunVodPlayer.release();
    }

    public boolean isPlaying() {
        return ali_fragment != null && ali_fragment.mPlayerState == 3;
    }

    public int getCurrentPosition() {
        return ali_fragment == null ? 0 : (int) ali_fragment.getCurrentPosition();
    }

    public int getTimeTotal() {
        if (aliyunVodPlayer == null) return 0;
        return aliyunVodPlayer.getDuration() == 0 ? ali_durition : (int) aliyunVodPlayer.getDuration();
    }

    public int getDurition() {
        return aliyunVodPlayer == null ? 0 : (int) aliyunVodPlayer.getDuration();
    }

    public Object getPlayer() {
        return aliyunVodPlayer;
    }

    public void pause() {
        if (aliyunVodPlayer != null) aliyunVodPlayer.pause();
    }

    public void seekTo(int msec) {
        if (aliyunVodPlayer != null) aliyunVodPlayer.seekTo(msec);
    }

    public void start(int msec) {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.start();
            aliyunVodPlayer.seekTo(msec);
        }
    }

    public void stop() {
        if (aliyunVodPlayer != null) aliyunVodPlayer.stop();
    }

    public boolean isFullScreen() {
        return ali_fragment != null && ali_fragment.getActivity() != null
                && ali_fragment.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public boolean isFullScreen_() {
        return isFullScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigurationChanged();
    }

    public void onConfigurationChanged() {
        if (ali_fragment != null && ali_fragment.getView() != null && ali_fragment.getView().getVisibility() == View.VISIBLE) {
            if (fullScreenCallBack != null) {
                fullScreenCallBack.adjustVideoView();
            }
            ali_fragment.updateFullScreen_();
        }
    }

    @Override
    public void toggleFullScreen_() {
        parentActivity.setRequestedOrientation(isFullScreen_() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        if (fullScreenCallBack != null) {
            fullScreenCallBack.adjustVideoView();
        }
    }

    /** 退出界面时需要 remove，否则下一个界面的 Fragment id 重复 */
    public void removeFragment() {
        android.app.FragmentManager fm = parentActivity.getFragmentManager();
        if (ali_fragment != null && fm != null && !fm.isDestroyed()) {
            fm.beginTransaction().remove(ali_fragment).commit();
            fm.executePendingTransactions();
        }
    }

    public void setMCTimeListener(MCTimeInterface timeInterface) {
        this.timeInterface = timeInterface;
        ali_fragment.setTimeInterface(timeInterface);
    }

    public void setRecordListener(SaveRecordInterface record) {
        this.recordInterface = record;
        ali_fragment.setSaveRecordInterface(record);
    }

    public void setFullScreenCallBack(FullScreenCallBack callBack) {
        this.fullScreenCallBack = callBack;
    }

    public void setFixBtnCallBack(FixBtnCallBack fixBtnCallBack) {
        this.fixBtnCallBack = fixBtnCallBack;
    }

    public void setCallBackState(CallBackState backState) {
        callBackState = backState;
    }

    public void setCallBackTime(CallBackTime backTime) {
        callBackTime = backTime;
    }

    public void setAliLisener(AliBackStateComplete complete) {
        ali_complete = complete;
    }

    public void setQueryLearnRecord(RecordCallBack record) {
        recordCallBack = record;
    }

    public void setObtainState(ObtainState obtainState) {
        this.obtainState = obtainState;
    }

    public interface FullScreenCallBack {
        void adjustVideoView();
    }

    public interface FixBtnCallBack {
        void clickBack();
    }

    public interface CallBackTime {
        void call_back_time(String currentTime, String totalTime);
    }

    public interface CallBackState {
        void call_back_state(String mediaType, String state);
    }

    public interface AliBackStateComplete {
        void ali_backStateComplete(long currentPosition, long total);

        void ali_backStatePlay();

        void ali_backStatePause();

        void ali_backStatePrepare();
    }

    /** 用户在提示上的选择（如跳过片头后要看片头），state 与是否片头 */
    public interface ObtainState {
        void obtainState(int state, boolean isHead);
    }

    public interface RecordCallBack {
        void getRecord(List<QueryLearnRecordModel.DataBean> learnRecord);
    }
}
