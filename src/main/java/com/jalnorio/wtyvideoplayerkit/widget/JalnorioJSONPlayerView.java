/*
 * Wraps a JalnorioMediaPlayer behind the JalnorioMediaPlayerView interface and draws it onto a
 * SurfaceView that the caller supplies. The constructor creates the player, registers this object
 * as its listener, decides whether network loading is allowed, and then attaches the surface
 * holder. After that, calls such as setVideoPath, start, pause and seekTo are passed straight on
 * to the player. The player reports back through onPlaybackStateChange, which turns its states
 * into calls on mPlayerViewListener, and through onSubtitle, which fills the TextView given to
 * setTV_Sub. setSurfaceViewSize stores sizes that changeVideoSize later uses to fit the surface to
 * the video's aspect ratio.
 */
package com.jalnorio.wtyvideoplayerkit.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.wtyvideoplayerkit.srtnew.SubtitleView;

public class JalnorioJSONPlayerView extends JalnorioMediaPlayerView implements JalnorioMediaPlayer.Listener {
    private static final String TAG = "JalnorioJSONPlayerView_studio_studio";

    /**
     * Stays null if creating the player in the constructor threw; setVideoPath and start return
     * early in that case.
     */
    private JalnorioMediaPlayer mPlayer;//实际做播放的mediaplayer

    private SurfaceView json_surface_view;

    private Activity activity;

    TextView tv_subtitle;

    /**
     * Written by setSurfaceViewSize and read by changeVideoSize only while viewNeedChange is true.
     */
    private int surfaceViewWight = 0,surfaceViewHeight= 0;
    private boolean viewNeedChange = false;


    public JalnorioJSONPlayerView() {
    }

    public JalnorioJSONPlayerView(Activity activity, SurfaceView json_surface_view) {
        // The result is cast to Activity, so the helper must yield one; it is kept for the window
        // metrics and orientation read in changeVideoSize.
        this.activity = (Activity) ContextUtils.getContext(activity);
        this.json_surface_view = json_surface_view;
        //初始化JSON播放器
        try {
            // Any exception here, from creating the player, adding the listener or checking the
            // network, is printed and swallowed, so the view is still built; if creation failed,
            // mPlayer stays null.
            mPlayer = JalnorioMediaPlayer.Factory.newInstance(this.activity);
            //给播放器添加状态观察者
            mPlayer.addListener(this);

            setAllowNetwork(activity);


        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mPlayer != null) {
            // Binding to the surface holder happens after the try block and only when a player
            // exists, so a failed creation leaves the surface unbound.
            mPlayer.setDisplay(json_surface_view.getHolder());
        }
    }


    /**
     * 仅在WiFi下或用户允许时开启网络加载
     */
    private void setAllowNetwork(Activity activity) {

        ConnectivityManager connectivityManager = (ConnectivityManager) ((Activity) ContextUtils.getContext(activity)).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        // Network loading is on when the active network is Wi-Fi, or when the stored ALLOWSWITCH
        // preference is true (default false); with no active network and the preference unset, it
        // is off.
        if ((activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
            mPlayer.setAllowNetworkLoading(true);
        } else {
            mPlayer.setAllowNetworkLoading(false);
        }
    }


    @Override
    public void setPlayState(int state) {

    }

    @Override
    public void setType(String type) {

    }

    /********
     * 释放播放器资源
     *
     *
     */
    @Override
    public void release() {
        mPlayer.release();
    }

    /********
     * 设置视频路径、字幕路径
     *
     *
     */
    public void setVideoPath(String path, String subtitle_path) {
        // The old source is stopped before the new video and subtitle are set; prepareAsync
        // returns at once, and readiness arrives later as the Prepared state in
        // onPlaybackStateChange.
        if (mPlayer == null) {
            return;
        }
        mPlayer.stop();
        mPlayer.setDataSource(path);
        mPlayer.setSubtitle(subtitle_path);
        mPlayer.prepareAsync();

    }


    /**
     * 设置视频清晰度
     *
     *
     */
    @Override
    public void setCurrentQuality(int index, boolean b) {
        // Index and flag are passed to the player unchanged.
        mPlayer.setCurrentQuality(index, b);
    }

    @Override
    public void setAliCurrentQuality(String index, int locoIndex) {

    }

    @Override
    public int getCurrentQuality() {
        return mPlayer.getCurrentQuality();
    }


    /**
     * 获取视频清晰度列表。
     *
     * @return 清晰度列表
     */
    @Override
    public String[] getQualityLevels() {
        return mPlayer.getQualityLevels();
    }

    /**
     * 设置播放速度。
     *
     * @param playBackRate 播放速率
     */
    @Override
    public void setPlayBackRate(double playBackRate) {
        mPlayer.setPlayBackRate(playBackRate);
    }

    public void suspend() {
    }


    @Override
    public void setSeekTime(String time) {

    }

    public void resume() {
    }

    @Override
    public void seekImageTime(int time) {

    }

    @Override
    public void setAli_Subtitle(SubtitleView tvsubtitle) {

    }

    /**
     * 跳转时间。
     *
     * @param time
     */
    @Override
    public void seekTo(int time) {
        mPlayer.seekTo(time);

    }

    /**
     * 暂停
     */
    @Override
    public void pause() {
        mPlayer.pause();

    }

    /**
     * 开始或者继续播放
     */
    @Override
    public void start() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.start();

    }

    @Override
    public void stop() {
        mPlayer.stop();

    }

    @Override
    public SurfaceView getCurrentView() {
        return this.json_surface_view;
    }

    /**
     * 总播放时长（单位：毫秒）
     */
    @Override
    public int getDuration() {

        // The player's value is cast to int to fit the interface's return type.
        return (int) mPlayer.getDuration();
    }

    /**
     * 当前播放位置（单位：毫秒）
     */
    @Override
    public int getCurrentPosition() {
        return (int) mPlayer.getCurrentPosition();
    }

    /**
     * 判断播放器是否正在播放
     */
    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void setFormat(int format) {
        // This changes the pixel format of the surface holder, not of the player.
        this.json_surface_view.getHolder().setFormat(format);
    }

    @Override
    public void setZOrderOnTop(boolean onDone) {
        this.json_surface_view.setZOrderOnTop(onDone);

    }

    @Override
    public void setZOrderMediaOverlay(boolean pix) {
        this.json_surface_view.setZOrderMediaOverlay(pix);
    }

    @Override
    public void setVideoPath(JalnorioSegDownloadTaskRunner task, String localpath, String subtitle_path) {
        if (mPlayer == null) {
            return;
        }
        // With a segment download task, the task is the data source and localpath is ignored;
        // without one, localpath is used. Both branches stop first, set the subtitle and prepare
        // asynchronously.
        if (task != null) {
            mPlayer.stop();
            mPlayer.setDataSource(task);
            mPlayer.setSubtitle(subtitle_path);

            mPlayer.prepareAsync();

        } else {
            mPlayer.stop();
            mPlayer.setDataSource(localpath);
            mPlayer.setSubtitle(subtitle_path);

            mPlayer.prepareAsync();

        }

    }

    @Override
    public void setServers(String[] rul) {
        mPlayer.setServers(rul);
    }

    @Override
    public void setTV_Sub(TextView tv_sub){
        tv_subtitle = tv_sub;
        // Raised above its siblings so the subtitle is drawn over the video surface.
        tv_subtitle.bringToFront();
    }

    /**
     * 视频加载状态变更回调
     */
    @Override
    public void onPlaybackStateChange(JalnorioMediaPlayer player) {
        // The state is always read from mPlayer, not from the player argument. Buffering and
        // Preparing both map to onBuffering. PLAYING sends onBufferComplete before onPlaying, so a
        // listener sees buffering end first. States not tested below produce only this log line,
        // and every callback is skipped while mPlayerViewListener is null.
        Log.d(TAG, mPlayer.getPlaybackState().toString());
        if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Prepared) {
            if (mPlayerViewListener != null) {
                mPlayerViewListener.onPrepared();
            }

        }
        //视频加载中
        if ((mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering)
                || (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing)) {
            if (mPlayerViewListener != null) {
                mPlayerViewListener.onBuffering();
            }
        }
        //播放完成
        if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PlaybackCompleted) {
            if (mPlayerViewListener != null) {
                mPlayerViewListener.onCompletion();
            }
        }
        //播放继续
        if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING) {
            if (mPlayerViewListener != null) {
                mPlayerViewListener.onBufferComplete();
                mPlayerViewListener.onPlaying();

            }
        }
        //播放出现错误
        if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PrepareError) {
            if (mPlayerViewListener != null) {
                mPlayerViewListener.onError();
            }
        }
        //播放暂停后操作
        if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Paused) {
            if (mPlayerViewListener != null) {
                mPlayerViewListener.onPause();
            }
        }

    }

    @Override
    public void setSurfaceViewSize(boolean newConfig,int wight,int height) {
        // Only stores the values; nothing is laid out until changeVideoSize runs.
        viewNeedChange = newConfig;
        surfaceViewWight =  wight;
        surfaceViewHeight = height;


    }
    /**
     * Sizes the surface to keep the video's aspect ratio inside a box. In portrait the box is
     * screen width by 9/16 of it; in landscape it is the full screen. Example: portrait, 1080
     * wide, so the box is 1080x607. A 1920x1080 video (ratio 0.5625) keeps width 1080 and gets
     * height 1080*1080/1920=607. A 640x480 video (ratio 0.75) keeps height 607 and gets width
     * 607*640/480=809.
     */
    public void changeVideoSize(JalnorioMediaPlayer mPlayer) {
        int video_width = mPlayer.getVideoWidth();
        int video_height = mPlayer.getVideoHeight();
        // Resizing is skipped only when the player reports neither dimension as positive.
        if (video_height <= 0 && video_width <= 0)
            return;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mVideoWidth = dm.widthPixels;
        int mVideoHeight = 0;
        int screenWidth = dm.widthPixels;
        int screenHeight = 0;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 0.5625 is 9/16, making the portrait box 16:9.
            screenHeight = (int) (screenWidth * 0.5625);
            mVideoHeight = screenHeight;
        } else {
            screenHeight = dm.heightPixels;
            mVideoHeight = screenHeight;
        }
        if(viewNeedChange){
            double screenVideo = video_height / (double) video_width;
            // A height/width ratio above 9/16 means the video is taller than 16:9, so height is
            // fixed to the stored surface height and width is scaled. Otherwise width is fixed to
            // the stored surface width and height is scaled.
            if (screenVideo > 0.5625) {
                mVideoHeight = surfaceViewHeight;
                mVideoWidth = (int) (mVideoHeight * (mPlayer.getVideoWidth() / (double) mPlayer.getVideoHeight()));
            } else {
                mVideoWidth = surfaceViewWight;
                mVideoHeight = (int) (mVideoWidth * (mPlayer.getVideoHeight() / (double) mPlayer.getVideoWidth()));
            }
        }else{
            double screenVideo = video_height / (double) video_width;
            // Same rule without stored sizes: taller-than-16:9 video keeps the box height,
            // otherwise it keeps the box width.
            if (screenVideo > 0.5625) {
                mVideoWidth = (int) (mVideoHeight * (mPlayer.getVideoWidth() / (double) mPlayer.getVideoHeight()));
            } else {
                mVideoHeight = (int) (mVideoWidth * (mPlayer.getVideoHeight() / (double) mPlayer.getVideoWidth()));
            }
        }

        // FrameLayout parameters with centre gravity, so in a FrameLayout parent the resized
        // surface sits centred.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mVideoWidth, mVideoHeight);
        params.gravity = Gravity.CENTER;
        this.json_surface_view.setLayoutParams(params);

    }

    /**
     * 视频播放尺寸变更回调
     */
    @Override
    public void onVideoSizeChanged(JalnorioMediaPlayer mPlayer) {
    }


    // 这里是字幕回调函数
    @Override
    public void onSubtitle(JalnorioMediaPlayer mp, String subtitle) {
        // Subtitles are dropped until setTV_Sub provides a view; the view is raised again each
        // time, since the surface may have been reordered.
        if(tv_subtitle != null){
            tv_subtitle.bringToFront();
            tv_subtitle.setText(subtitle);
        }

    }

}
