/*
 * Wraps an AliPlayer behind the JalnorioMediaPlayerView interface and renders it into a given
 * SurfaceView. The main constructor copies any "referer" header into the player config, registers
 * player listeners in initPlayer, then registers surface callbacks. Playback starts from both
 * onPrepared and surfaceCreated, and each path then applies the same ZoomOp and cellular-network
 * pause rules. Position events are cached in mCurrentPosition and passed on to the subtitle view
 * and two optional callbacks. Callers set a path with setVideoPath, which triggers prepare, and
 * end with release.
 */
package com.jalnorio.wtyvideoplayerkit.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.jalnorio.JalnorioIsHeader;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtymainframekit.widget.zxinglibrary.common.Constant;
import com.jalnorio.wtyvideoplayerkit.download.network.MCNetwork;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitlesCoding;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitlesModel;

import java.util.ArrayList;

public class JalnorioAliPlayerView extends JalnorioMediaPlayerView {
    /**
     * Static, so it is shared by every instance; setVideoPath writes it through this.url, and the
     * last call wins.
     */
    private static String url;

    private Activity activity;
    public SurfaceView ali_surfaceView;
    public SurfaceHolder surfaceHolder;
    public AliPlayer aliyunVodPlayer;
    private JalnorioMediaPlayer mPlayer;
    /**
     * Last playback position in milliseconds from CurrentPosition info events. getCurrentPosition
     * returns it, and onPrepared and setAliCurrentQuality use it as the resume point.
     */
    private long mCurrentPosition;
    private int currentPos;
    /**
     * Written by the state listener, rendering start (3), completion (6) and setPlayState;
     * isPlaying treats only 3 as playing.
     */
    public int mPlayerState;
    private int surfaceViewWight = 0;
    private int surfaceViewHeight = 0;
    private boolean viewNeedChange = false;
    /**
     * Resume point as a whole number of seconds in text form; onPrepared parses it and multiplies
     * by 1000.
     */
    private String seekTime;
    String type_;
    ArrayList<SubtitlesModel> list_;
    private SubtitleView subtitleView;

     public JalnorioAliPlayerView(Activity activity, SurfaceView mp4_surface_view){
         this.activity = (Activity) ContextUtils.getContext(activity);
         this.ali_surfaceView = mp4_surface_view;
         mp4_surface_view.setKeepScreenOn(true);
         //获取阿里播放器对象
         aliyunVodPlayer = AliPlayerFactory.createAliPlayer(ContextUtils.getContext(activity));
         PlayerConfig playerConfig = aliyunVodPlayer.getConfig();
          // Both header lists must be non-empty. Keys are matched case-insensitively against
          // "referer", the value at the same index is used, and a later match overwrites an
          // earlier one.
          if(JalnorioIsHeader.header_value_list != null && JalnorioIsHeader.header_value_list.size() > 0 && JalnorioIsHeader.header_key_list != null && JalnorioIsHeader.header_key_list.size() > 0){
              for(int i = 0;i < JalnorioIsHeader.header_key_list.size();i++){
                  if(JalnorioIsHeader.header_key_list.get(i).equalsIgnoreCase("referer")){
                      playerConfig.mReferrer = JalnorioIsHeader.header_value_list.get(i);
                  }
              }
          }
         aliyunVodPlayer.setConfig(playerConfig);

         surfaceHolder = ali_surfaceView.getHolder();

         // Listeners are registered before the surface callback, so events that follow attaching
         // the display are already handled.
         initPlayer();
         initCallBack(surfaceHolder);
     }

     /**
      * Creates only the player: no referer config, no listeners and no surface callback. Nothing
      * here attaches a display or reacts to prepare.
      */
     public JalnorioAliPlayerView(Activity activity, SurfaceView mp4_surface_view, String s){
         this.activity = (Activity) ContextUtils.getContext(activity);
         this.ali_surfaceView = mp4_surface_view;
         mp4_surface_view.setKeepScreenOn(true);
         aliyunVodPlayer = AliPlayerFactory.createAliPlayer(ContextUtils.getContext(activity));
     }

     private void initCallBack(SurfaceHolder surfaceHolder){
         surfaceHolder.addCallback(new SurfaceHolder.Callback() {
             @Override
             public void surfaceCreated(SurfaceHolder surfaceHolder) {
                 // A new surface has to be reattached, because surfaceDestroyed sets the display
                 // to null.
                 aliyunVodPlayer.setDisplay(surfaceHolder);
                 if(Constant.ZoomOp){
                     aliyunVodPlayer.pause();
                 }else {
                     aliyunVodPlayer.start();
                     mPlayerState = 3; // started
                 }
                 if (aliyunVodPlayer != null) {
                     aliyunVodPlayer.redraw();
                 }
                 // Pauses again right after starting when all of these hold: not cached, not on
                 // Wi-Fi, not a user click, and ALLOWSWITCH is false (the default). For example, a
                 // non-cached video on mobile data without that preference stays paused.
                 if(!BaseConstants.isCache){
                     if(!MCNetwork.isWifiContected(BaseConstants.mainActivity)){
                         if(!BaseConstants.isUserClick){
                             if (!SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)){
                                 aliyunVodPlayer.pause();
                             }
                         }
                     }

                 }
             }

             @Override
             public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                 if (null != aliyunVodPlayer) {
                     aliyunVodPlayer.redraw();
                 }
             }

             @Override
             public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                 // Pauses only when the cached state is 3. The display is then detached so the
                 // player keeps no reference to the destroyed surface.
                 if(isPlaying()){
                     aliyunVodPlayer.pause();
                 }
                 if (null != aliyunVodPlayer) {
                     aliyunVodPlayer.setDisplay(null);
                 }
             }
         });
     }

     private void initPlayer(){
         aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
             @Override
             public void onPrepared() {
                 if (mPlayerViewListener != null) {
                     mPlayerViewListener.onPrepared();
                 }
                 if(aliyunVodPlayer != null){
                     // Attaches the display here too, because prepare can finish before or after
                     // surfaceCreated.
                     aliyunVodPlayer.setDisplay(ali_surfaceView.getHolder());
                     if(Constant.ZoomOp){
                         aliyunVodPlayer.pause();
                     }else {
                         aliyunVodPlayer.start();
                         // Subtitles load at most once per instance (list_ stays set afterwards).
                         // The global isPrepard flag also stops any other instance from loading
                         // them again until something resets it.
                         if(list_ == null){
                             if(null != subtitleView && !BaseConstants.isPrepard){
                                 BaseConstants.isPrepard = true;
                                 list_ = SubtitlesCoding.getSubtitles();
                                 if(null != subtitleView){
                                     subtitleView.setData(list_);
                                 }
                             }

                         }
                         if(null != subtitleView && subtitleView.getVisibility()==View.GONE){
                             subtitleView.setVisibility(View.VISIBLE);
                         }
                         mPlayerState = 3; // started
                     }

                     //如果视频播放中断则记录视频暂停的位置
                     if(mCurrentPosition!=0 && !BaseConstants.isCache){

                         seekTime = String.valueOf(mCurrentPosition/1000);

                     }
                      if(!TextUtils.isEmpty(seekTime)){
                         seekTo(Integer.parseInt(seekTime)*1000);
                     }else {
                          seekTo((int) mCurrentPosition);
                     }
                     if(!BaseConstants.isCache){
                         if(!MCNetwork.isWifiContected(BaseConstants.mainActivity)){
                             if(!BaseConstants.isUserClick){
                                 if (!SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)){
                                     aliyunVodPlayer.pause();
                                 }
                             }
                         }

                     }
                 }
             }
         });



         aliyunVodPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
             @Override
             public void onLoadingBegin() {
             }

             @Override
             public void onLoadingProgress(int percent, float v1) {
             }

             @Override
             public void onLoadingEnd() {
                 if (mPlayerViewListener != null) {
                     mPlayerViewListener.onBufferComplete();
                 }
             }
         });

         aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
             @Override
             public void onError(ErrorInfo errorInfo) {
                 if (mPlayerViewListener != null) {
                     mPlayerViewListener.onError();
                 }
             }
         });

         aliyunVodPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
             @Override
             public void onRenderingStart() {
                 mPlayerState = 3; // started
             }
         });

         // Global flag set once the listeners above are in place; the info, completion, seek and
         // state listeners are registered after it.
         BaseConstants.isinit = true;

         //设置信息回调
         aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
             @Override
             public void onInfo(InfoBean infoBean) {
                 if(infoBean.getCode() == InfoCode.CurrentPosition){
                     //播放位置
                     mCurrentPosition = infoBean.getExtraValue();
                     if(null != subtitleView){
                         subtitleView.seekTo((int) mCurrentPosition);
                     }

                     if(callBack_sub != null){
                         callBack_sub.call_back_sub((int) mCurrentPosition);
                     }
                     if(null != callBack_sub_image){
                         callBack_sub_image.call_back_sub_image((int) mCurrentPosition);
                     }
                 }
             }
         });

         //播放完成回调
         aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
             @Override
             public void onCompletion() {
                 // Besides marking completion, clears the global subtitle text and both subtitle
                 // lines so no stale caption stays on screen.
                 mPlayerState = 6; // completed
                 BaseConstants.sub = "";
                 if (mPlayerViewListener != null) {
                     mPlayerViewListener.onCompletion();
                 }
                 if(null != subtitleView){
                     subtitleView.setItemSubtitleChina("");
                     subtitleView.setItemSubtitleEnglish("");
                 }
             }
         });

         //seek完成回调
         aliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
             @Override
             public void onSeekComplete() {
                 if (mPlayerViewListener != null) {
                     mPlayerViewListener.onSeekComplete();
                 }
             }
         });

         //状态改变回调
         aliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
             @Override
             public void onStateChanged(int newState) {
                 // Mirrors the player's own state code; other handlers may later overwrite it with
                 // fixed values.
                 mPlayerState = newState;
             }
         });
     }

    @Override
    public SurfaceView getCurrentView() {
        return ali_surfaceView;
    }

    @Override
    public void setType(String type) {
        type_ = type;
    }

    @Override
    public void setPlayBackRate(double  rateFloat) {
        aliyunVodPlayer.setSpeed((float) rateFloat);
    }

    @Override
    public void setFormat(int pixelFormat) {
        ali_surfaceView.getHolder().setFormat(pixelFormat);
    }

    @Override
    public void setZOrderOnTop(boolean on) {
        ali_surfaceView.setZOrderOnTop(on);
    }

    @Override
    public void setZOrderMediaOverlay(boolean on) {
        ali_surfaceView.setZOrderMediaOverlay(on);
    }

    //播放地址
    @Override
    public void setVideoPath(JalnorioSegDownloadTaskRunner runner, String url,String id_id) {
        this.url = url;
        if(null != aliyunVodPlayer){
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(url);
            aliyunVodPlayer.setDataSource(urlSource);
            // prepare opens the stream. onPrepared then handles the start, subtitles and resume
            // seek.
            aliyunVodPlayer.prepare();//才打开流 准备
        }
    }

    @Override
    public void start() {
        if(null != aliyunVodPlayer) {
            aliyunVodPlayer.start();
        }
    }

    @Override
    public void pause() {
        if(null != aliyunVodPlayer) {
            aliyunVodPlayer.pause();
        }
    }

    @Override
    public void seekTo(int i) {
        if(null != aliyunVodPlayer) {
            // Position is in milliseconds; Accurate mode seeks to the exact time instead of a
            // nearby keyframe.
            aliyunVodPlayer.seekTo(i, IPlayer.SeekMode.Accurate);
        }
    }

    @Override
    public void stop() {
        if(null != aliyunVodPlayer) {
            aliyunVodPlayer.stop();
        }
    }

    @Override
    public void suspend() {

    }

    @Override
    public void resume() {

    }

    @Override
    public int getDuration() {
        // The player's long duration is narrowed to int milliseconds.
        return (int) aliyunVodPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        // Returns the cached value, not a fresh query, so it can lag until the next info event.
        return (int) mCurrentPosition;
    }

    @Override
    public boolean isPlaying() {
        // 3 is the started code used throughout this class.
        return mPlayerState == 3; // started
    }

    @Override
    public void setSurfaceViewSize(boolean viewNeedChange, int surfaceViewWight, int surfaceViewHeight) {
        this.viewNeedChange = viewNeedChange;
        this.surfaceViewWight = surfaceViewWight;
        this.surfaceViewHeight = surfaceViewHeight;
    }

    @Override
    public void setServers(String[] setServers) {

    }

    @Override
    public String[] getQualityLevels() {
        return new String[0];
    }

    @Override
    public int getCurrentQuality() {
        return 0;
    }

    @Override
    public void setCurrentQuality(int q, boolean autoIfNoneMatch) {

    }

    @Override
    public void setAliCurrentQuality(String path,int quality) {
        // Reloads the new path and seeks to the cached position right away. onPrepared seeks again
        // once the new source is ready.
        setVideoPath(null,path,"");
        seekTo((int) mCurrentPosition);
    }

    @Override
    public void setPlayState(int aliCurrentQuality) {
        // Overrides the tracked state directly, so isPlaying follows whatever code is passed.
        mPlayerState = aliCurrentQuality;
    }

    @Override
    public void setSeekTime(String seekTime) {
        // Must hold an integer string (seconds) or be empty. A non-numeric value makes
        // Integer.parseInt throw in onPrepared.
        this.seekTime = seekTime;
    }

    @Override
    public void setTV_Sub(TextView tv_Sub) {

    }

    @Override
    public void setAli_Subtitle(SubtitleView ali_subtitle) {
         subtitleView = ali_subtitle;
    }

    @Override
    public void seekImageTime(int id_time) {
    }


    @Override
    public void release() {
        if(null != aliyunVodPlayer){
            // Releases the native player. Clearing subtitleView makes later position and
            // completion handlers skip subtitle updates.
            aliyunVodPlayer.release();
        }
        subtitleView = null;

    }

    /**
     * Receives the current position in milliseconds on every CurrentPosition info event.
     */
    public interface callBack_Sub{
        public void call_back_sub(int time);
    }
    public callBack_Sub callBack_sub;
    public void setCallBack_sub(callBack_Sub mcallBack_sub) {
        this.callBack_sub = mcallBack_sub;
    }

    /**
     * Like callBack_Sub, called with the millisecond position on each position event, after
     * callBack_sub.
     */
    public interface callBack_Sub_Image{
        public void call_back_sub_image(int time);
    }
    public callBack_Sub_Image callBack_sub_image;
    public void setCallBack_sub_image(callBack_Sub_Image mcallBack_sub_image) {
        this.callBack_sub_image = mcallBack_sub_image;
    }
}
