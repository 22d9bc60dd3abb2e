/*
 * Hosts an Aliyun player that lives in a fragment of the parent activity, relays its playback
 * events to listeners, and handles screen orientation. Each constructor inflates the layout and
 * wires the back button. initWithActivity must run before any playback call, because it fills
 * ali_fragment, aliyunVodPlayer and surfaceView_ali, applies a referer header, and registers the
 * fragment listeners. setMediaUrlAndTime stores currentUrl, and every control method branches on
 * checkUrlType, which depends only on whether that URL is empty. Full screen means the fragment's
 * activity is in landscape; toggling requests the opposite orientation and then asks
 * FullScreenCallBack to resize.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer.videotitle;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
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
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.learnrecord.model.QueryLearnRecordModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.wtyvideoplayerkit.service.SaveRecordInterface;

import java.util.List;

/**
 * Implements the fragment's full-screen handler, so the fragment asks this view for state and
 * toggling through isFullScreen_ and toggleFullScreen_ once initWithActivity registers it.
 */
public class AliJalnorioVideoViewTitle extends RelativeLayout implements AliFragmentTitle.FullScreenHandlerTitle{
    protected Context mContext;
    protected RelativeLayout mRootView;
    private static final String TAG = "VideoPlayFragment";
    protected View surfaceView;
    protected TextView tv_wifi_set;
    protected View surfaceView_ali;
    protected RelativeLayout mRlNotWifiStatu;
    /**
     * Type codes returned by checkUrlType; as written it yields only ALI_TYPE for a non-empty URL
     * and OTHER_TYPE for an empty one.
     */
    protected static final int MP4_TYPE = 0;
    protected static final int JSON_TYPE = 2;
    protected static final int ALI_TYPE = 1;
    protected static final int OTHER_TYPE = 3;
    public SaveRecordInterface recordInterface;
    protected AliPlayer aliyunVodPlayer = null;
    protected AliFragmentChildTitle ali_fragment;
    /**
     * Fallback length returned by getTimeTotal while the player still reports a duration of 0.
     */
    public int ali_durition = 0;
    public CallBackState callBackState;
    public CallBackTime callBackTime;
    public AliBackStateComplete ali_complete;
    public AliBigVideoPlayView bigVideoPlayView;
    public FixBtnCallBack fixBtnCallBack;
    private ImageView fixed_back_to;
    /**
     * Read by initView, so it has to be assigned before initView runs; only the two-argument
     * constructor sets it.
     */
    private boolean isHideBack;
    private FullScreenCallBack fullScreenCallBack;
    public interface CallBackTime{
        void call_back_time(String currentTime,String totalTime);
    }
    public interface CallBackState{
        /**
         * Called from initWithActivity's listeners with an empty mediaType and state "3" when
         * prepared, "5" on play, "6" on pause and "8" on completion.
         */
        void call_back_state(String mediaType,String state);
    }
    public interface AliBackStateComplete{
        void ali_backStateComplete(long currentPosition,long total);
        void ali_backStatePlay();
        void ali_backStatePause();
        void ali_backStatePrepare();
    }
    public AliJalnorioVideoViewTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        hideMediaControl();
    }

    public AliJalnorioVideoViewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        hideMediaControl();
    }

    public AliJalnorioVideoViewTitle(Context context) {
        super(context);
        initView(context);
        hideMediaControl();
    }

    /**
     * Sets isHideBack before initView so the back button is hidden from the first layout.
     */
    public AliJalnorioVideoViewTitle(Context context,boolean isHideBack){
        super(context);
        this.isHideBack=isHideBack;
        initView(context);
        hideMediaControl();
    }

    /**
     * The layout is inflated into this view only once; repeated calls reuse mRootView and just
     * look up the child views again. At construction ali_fragment is still null, so isFullScreen
     * returns false and the back button shows unless isHideBack is set.
     */
    public void initView(Context context) {
        mContext = context;
        if (mRootView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRootView = (RelativeLayout) inflater.inflate(R.layout.ali_videotitle_control_layout, this);
        }
        mRlNotWifiStatu = mRootView.findViewById(R.id.rl_notWifiStatu);
        tv_wifi_set = mRootView.findViewById(R.id.tv_wifi_set);
        fixed_back_to= mRootView.findViewById(R.id.fixed_back_to);
        if(isHideBack){
            fixed_back_to.setVisibility(View.GONE);
        }else{
            if(isFullScreen()){
                fixed_back_to.setVisibility(View.GONE);
            }else{
                fixed_back_to.setVisibility(View.VISIBLE);
            }
        }
        // Clicks do nothing until a FixBtnCallBack is set. In landscape the click clears the
        // full-screen window flag and forces portrait on BaseConstants.mainActivity instead of
        // calling clickBack.
        fixed_back_to.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fixBtnCallBack!=null){
                    if(isFullScreen()){
                        BaseConstants.mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }else{
                        fixBtnCallBack.clickBack();
                    }
                }
            }
        });
    }

    public interface FixBtnCallBack{
        void clickBack();
    }

    /**
     * 设置返回键
     * @param fixBtnCallBack
     */
    public void setFixBtnCallBack(FixBtnCallBack fixBtnCallBack){
        this.fixBtnCallBack=fixBtnCallBack;
    }

    /**
     * An empty or null value makes checkUrlType return OTHER_TYPE, and then every playback method
     * does nothing.
     */
    protected String currentUrl;
    protected Activity parentActivity;
    /**
     * Receives start times; it must be non-null whenever the fragment reports a start time, since
     * that listener calls it without a null check.
     */
    public MCSectionModel mCurrentPlaySection;
    public void showMediaControl(){
        if (ali_fragment!=null)ali_fragment.showMediaController();
    }
    public void hideMediaControl(){
        if (ali_fragment!=null)ali_fragment.hideMediaController_();
    }
    /**
     * Returns false while no fragment is bound.
     */
    public boolean MediaControlisShow(){
        if (ali_fragment!=null) return ali_fragment.mediaControlIsShow();
        return false;
    }

    /**
     * 根据父级Activity 获取所需 Fragment
     * @param activity
     */
    public void initWithActivity(Activity activity){
        // Precondition: the activity's FragmentManager must hold an AliFragmentChildTitle under
        // jalnorio_ali_fragmenttitle, and bigVideoPlayView should be set beforehand because it is
        // handed over here.
        parentActivity=activity;
        FragmentManager fm=activity.getFragmentManager();
        AliFragmentChildTitle aliFragment=
                (AliFragmentChildTitle)fm.findFragmentById(R.id.jalnorio_ali_fragmenttitle);
        ali_fragment=aliFragment;
        aliFragment.setVideoPlayerView(bigVideoPlayView);
        aliFragment.setVideoTitle();
        aliFragment.setChangeOri(new AliFragmentTitle.ChangeOri(){
            @Override
            public void changeOri() {
                onConfigurationChanged();
            }
        });
        aliFragment.setCompleteListener(new AliFragmentTitle.AliPlayComplete(){
            @Override
            public void complete(long currentPosition,long total) {
                // State "8" is always sent. The rewind to 0 and the pause happen only when an
                // AliBackStateComplete listener is registered.
                if(callBackState!=null){
                    callBackState.call_back_state("","8");
                }
                if(ali_complete!=null){
                    ali_complete.ali_backStateComplete(currentPosition,total);
                    ali_fragment.seekTo_(0);
                    ali_fragment.pause_();
                }
            }

            @Override
            public void prepared(boolean isLocal) {
                // ali_backStatePrepare is skipped for local sources, though state "3" is still
                // sent.
                if(callBackState!=null)callBackState.call_back_state("", "3");
                if(ali_complete!=null){
                    if(!isLocal)ali_complete.ali_backStatePrepare();
                }
            }

            @Override
            public void play() {
                if(callBackState!=null)callBackState.call_back_state("","5");
                if(ali_complete!=null){
                    ali_complete.ali_backStatePlay();
                }
            }

            @Override
            public void pause() {
                if(callBackState!=null)callBackState.call_back_state("","6");
                if(ali_complete!=null){
                    ali_complete.ali_backStatePause();
                }
            }
        });
        // The config is read, changed and written back, so only mReferrer differs from the
        // player's existing settings.
        aliyunVodPlayer = ali_fragment.getMediaPlayer();
        PlayerConfig playerConfig = aliyunVodPlayer.getConfig();
        // Key and value lists are treated as parallel by index, and keys match case-insensitively.
        // If several keys match, the last one wins. Example: keys [Referer, Cookie] with values
        // [a, b] give mReferrer = a.
        if(JalnorioIsHeader.header_value_list!=null&&JalnorioIsHeader.header_value_list.size()>0&&
                JalnorioIsHeader.header_key_list!=null&&JalnorioIsHeader.header_key_list.size()>0){
            for(int i=0;i<JalnorioIsHeader.header_key_list.size();i++){
                if(JalnorioIsHeader.header_key_list.get(i).equalsIgnoreCase("referer")){
                    playerConfig.mReferrer = JalnorioIsHeader.header_value_list.get(i);
                }
            }
        }
        aliyunVodPlayer.setConfig(playerConfig);
        // This surface is found inside the fragment's own view and is made visible by
        // setMediaUrlAndTime.
        surfaceView_ali=aliFragment.getView().findViewById(R.id.ali_sur);
        aliFragment.setFullScreenHandler_(this);
        aliFragment.setSetStartTimeListener(new AliFragmentTitle.SetStartTime(){
            @Override
            public void setStartTime(String seconds) {
                // An empty value becomes 0. The string is not truncated at a decimal point here,
                // so it must be a whole number for parseInt.
                if(TextUtils.isEmpty(seconds)){
                    seconds="0";
                }
                mCurrentPlaySection.setStartTime(Integer.parseInt(seconds));
            }
        });
    }

    /**
     * An empty URL is ignored and the previous currentUrl is kept. Seconds are cut at the first
     * dot, so "75.9" becomes "75". The section's start time is updated only when seconds were
     * given; an empty value becomes "0" without touching the section.
     */
    public void setMediaUrlAndTime(String url,String seconds,String playerType){
        if(TextUtils.isEmpty(url))return;
        if(TextUtils.isEmpty(seconds)){
            seconds="0";
        }else{
            if(seconds.contains("."))seconds=seconds.substring(0,seconds.indexOf("."));
            if(mCurrentPlaySection!=null)mCurrentPlaySection.setStartTime(Integer.parseInt(seconds));
        }
        currentUrl=url;
        // A non-empty url was just stored, so this always resolves to ALI_TYPE.
        int type = checkUrlType();
        switch (type) {
            case MP4_TYPE:
                break;
            case ALI_TYPE:
                // ali_fragment is used here before the null check below, so initWithActivity must
                // already have run.
                ali_fragment.setCurrentModel(mCurrentPlaySection);
                ali_fragment.setSeekTime_(seconds);
                if(ali_fragment!=null&&ali_fragment.getView()!=null){
                    ali_fragment.getView().setVisibility(VISIBLE);
                    surfaceView_ali.setVisibility(VISIBLE);
                    ali_fragment.setVideoPath(url);
                }
                break;
            case JSON_TYPE:
                break;
            default:
                Log.e(TAG,"播放路径不符合条件："+url);
        }
    }

    /**
     * Starts the player only when a URL is set. Otherwise every case falls through without action.
     */
    public void startPlay() {
        int type = checkUrlType();
        switch (type) {
            case MP4_TYPE:
                break;
            case ALI_TYPE:
                aliyunVodPlayer.start();
                break;

            case JSON_TYPE:
                break;
        }
    }

    /**
     * 判断url类型，0:mp4  1：ali  2：json      3:other
     * @return
     */
    public int checkUrlType() {
        if (!TextUtils.isEmpty(currentUrl)) {
            return ALI_TYPE;
        } else {
            return OTHER_TYPE;
        }
    }

    /**
     * Releases the native player if initWithActivity obtained one; the field keeps the reference.
     */
    public void release() {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.release();
        }
    }

    /**
     * getPlayer returns null when no URL is set, so this returns 0. Otherwise the fragment's long
     * position is narrowed to int.
     */
    public int getCurrentPosition() {
        if(getPlayer()==null){
            return 0;
        }else{
        if (getPlayer().equals(aliyunVodPlayer)) {
            long currentPosition=ali_fragment.getCurrentPosition();
            return (int)currentPosition;
        } else {
            return 0;
        }
        }
    }

    public int getTimeTotal() {
        if(getPlayer()==null){
            return 0;
        }else{
        if (getPlayer().equals(aliyunVodPlayer)) {
            // A duration of 0 falls back to ali_durition. For example, getDuration 0 with
            // ali_durition 120000 returns 120000.
            return (int) aliyunVodPlayer.getDuration()==0?ali_durition:(int) aliyunVodPlayer.getDuration();
        } else {
            return 0;
        }
    }}

    public void pause() {
        int type = checkUrlType();
        switch (type){
            case ALI_TYPE:
                aliyunVodPlayer.pause();
                break;
        }

    }

    public void resume() {
        int type = checkUrlType();
        switch (type){
            case ALI_TYPE:
                break;
        }

    }

    /**
     * Starts playback and then seeks, passing time straight to seekTo without conversion.
     */
    public void start(int time) {
        int type = checkUrlType();
        switch (type) {
            case MP4_TYPE:
                break;
            case ALI_TYPE:
                aliyunVodPlayer.start();
                aliyunVodPlayer.seekTo(time);
                break;

            case JSON_TYPE:
                break;
        }
    }

    public void stop() {
        int type = checkUrlType();
        switch (type) {
            case MP4_TYPE:
                break;
            case ALI_TYPE:
                aliyunVodPlayer.stop();
                break;

            case JSON_TYPE:
                break;
        }
    }

    /**
     * Returns aliyunVodPlayer only when a URL is set, and that can still be null if
     * initWithActivity has not run.
     */
    public Object getPlayer() {
        int type = checkUrlType();
        if (type == MP4_TYPE) {
            return null;
        } else if (type == JSON_TYPE) {
            return null;
        } else if (type == ALI_TYPE) {
            return aliyunVodPlayer;
        } else {
            return null;
        }

    }

    /**
     * The progress view is chosen by type. With a URL set it is always progress2, and with none it
     * is null.
     */
    public AnnProgress getAnnProgressObject() {
        int type = checkUrlType();
        if (type == MP4_TYPE) {
            return (AnnProgress) findViewById(R.id.progress);
        } else if (type == JSON_TYPE) {
            return (AnnProgress) findViewById(R.id.progress1);
        } else if (type == ALI_TYPE) {
            return (AnnProgress) findViewById(R.id.progress2);
        } else {
            return null;
        }
    }


    /**
     * Same as getTimeTotal but without the ali_durition fallback, so an unknown duration gives 0.
     */
    public int getDurition() {
        if(getPlayer()==null){
            return 0;
        }else{
           if (getPlayer().equals(aliyunVodPlayer)) {
            return (int)aliyunVodPlayer.getDuration();
        } else {
            return 0;
        }
        }
    }

    /**
     * Returns false while the fragment is unbound or detached from its activity.
     */
    public boolean isFullScreen(){
        if(ali_fragment!=null&&ali_fragment.getActivity()!=null&&ali_fragment.getActivity().getResources().getConfiguration().orientation
                ==Configuration.ORIENTATION_LANDSCAPE){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigurationChanged();
    }

    /**
     * 切换竖屏和横屏
     */
    public void toggleFullScreen() {
        // Requests fixed orientations, unlike toggleFullScreen_. parentActivity is set only by
        // initWithActivity, so that must have run first.
        if (isFullScreen()) {
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (fullScreenCallBack != null) {
            fullScreenCallBack.adjustVideoView();
        }
    }


    public interface FullScreenCallBack {
        void adjustVideoView();
    }

    public void setFullScreenCallBack(FullScreenCallBack callBack) {
        this.fullScreenCallBack = callBack;
    }

    public MCTimeInterface timeInterface;
    public void setMCTimeListener(MCTimeInterface timeInterface) {
        this.timeInterface=timeInterface;

    }

    /**
     * Acts only when the fragment's view is visible. The resize callback runs before the fragment
     * updates its full-screen layout.
     */
    public void onConfigurationChanged(){
        if(ali_fragment!=null&&ali_fragment.getView()!=null&&ali_fragment.getView().getVisibility()==View.VISIBLE){
            if(fullScreenCallBack!=null){
                fullScreenCallBack.adjustVideoView();
            }
            ali_fragment.updateFullScreen_();
        }
    }

    @Override
    public boolean isFullScreen_() {
        if(ali_fragment!=null&&ali_fragment.getActivity()!=null&&ali_fragment.getActivity().getResources().getConfiguration().orientation
                ==Configuration.ORIENTATION_LANDSCAPE){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void toggleFullScreen_() {
        // Sensor variants let the device pick either portrait or either landscape direction. The
        // opposite mode is requested, then FullScreenCallBack resizes the view.
        if (isFullScreen_()) {
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (fullScreenCallBack != null) {
            fullScreenCallBack.adjustVideoView();
        }
    }

    public void setCallBackState(CallBackState backState){
        callBackState=backState;
    }
    public void setCallBackTime(CallBackTime backTime){
        callBackTime=backTime;
    }
    public void setAliLisener(AliBackStateComplete complete){
        ali_complete=complete;
    }

    private List<QueryLearnRecordModel.DataBean> queryLearnRecord;
    private String time;
}
