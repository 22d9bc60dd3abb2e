/*
 * Hosts a video player inside a fragment. The fragment inflates one layout that holds two surfaces
 * and picks an MP4 or JSON player view from the URL's extension. It draws a bottom controller with
 * play/pause, a 0..1000 seek bar, time labels, full-screen and play-next buttons. Playback calls
 * go through mPlayerView, whose callbacks toggle the loading ring and cover view, while a weakly
 * referenced Handler runs timed work by message code: 1 loading text, 2 progress refresh, 3
 * controller hide, 4 delayed start. Touches on the root either drag the player around or show/hide
 * the controller and turn a horizontal swipe into a seek. A bound second fragment, if set, mirrors
 * seeks, play/pause and full-screen toggles.
 */
package com.zaldevo.imooc.mediaplayer.media;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.imooc.mediaplayer.view.JalnorioJSONPlayerView_studio_studio;
import com.zaldevo.imooc.mediaplayer.view.JalnorioMediaPlayerView_studio;
import com.zaldevo.imooc.mediaplayer.view.JalnorioMp4PlayerViewStudio;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class JalnorioMediaPlayerCommonFragment_studio extends Fragment {

    /**
     * Inflated in onCreateView; initViews looks up every other view inside it, and initBeforePlay
     * sets its touch listener.
     */
    private FrameLayout          mRootView;                      //根视图
    private JalnorioMediaPlayerView_studio mPlayerView ;                      //封装的视频播放器的view
    private View                 mLoadingView;                   //中心加载进度小环
    private TextView             mDownloadSpeed;                    //加载进度下方显示文字
    /**
     * Shown on stop, completion or error, and hidden once buffering completes, a seek finishes or
     * play is pressed.
     */
    private View                 mBackGroundView;                   //中心显示播放在播放Cover页面
    private View                 mMediaControllerView;           //底部播放controller
    private ImageButton          mPlayNext;                       //播放下一个按钮
    private TextView             mSeekInfo;                      //手势操作时候显示
    private TextView             mEndTime ;                       //右侧时间
    private TextView             mCurrentTime;                   //左侧时间
    /**
     * Scaled to 0..1000 by setMax in initEvents; it only gets the change listener when the layout
     * view is actually a SeekBar.
     */
    private ProgressBar          mProgress;                      //进度条
    /**
     * Its background is a level drawable: updatePausePlay sets level 1 while playing and level 0
     * otherwise.
     */
    private ImageButton          mPlayPauseButton;               //播放暂停按钮
    private ImageButton          mFullScreen;                    //全屏按钮
    /**
     * Used by the JSON player view and shown in place of mp4_surface_view when the URL ends in
     * .json.
     */
    private SurfaceView json_surface_view;
    private VideoView mp4_surface_view;

    /**
     * Main-thread handler shared by all timers; messages are told apart only by their what code.
     */
    private MessageHandler		mHandler;
    /**
     * Reused buffer behind mFormatter; stringForTime clears it on each call so results don't pile
     * up.
     */
    private StringBuilder		mFormatBuilder;
    private Formatter 			mFormatter;
    /**
     * True while the seek bar thumb is held, so setProgress leaves the bar and labels alone and
     * message 2 stops rescheduling.
     */
    private boolean				mDragging;
    private boolean isFullScreen;       //是否全屏
    /**
     * When false, showMediaController returns at once and non-drag touches are swallowed with no
     * effect.
     */
    private boolean isControlShow = true; //是否显示progressbar等
    /**
     * Switches the root touch listener from controller and seek gestures to moving the whole
     * player by its margins.
     */
    private boolean isCanDrag = false; //是否可以拖动
    /**
     * Set by start and cleared by stop; onError reads it.
     */
    private boolean isStart=false;//当前是否是初始状态，用于区分播放结束发的error,还是初始化时候发的error

    /**
     * Only held for callers through its getter and setter.
     */
    private int parentViewId;

    private boolean mPlayWhenReady=true;
    private boolean mOnlyUseWifi=true; // 非wifi下是否允许播放
    private int mOldVideoWidth = -1;
    private int mOldVideoHeight = -1;
    private int mOldVideoContainerWidth = -1;
    private int mOldVideoContainerHeight = -1;

    private String 		 playingUrl;
    private JalnorioMediaPlayerCommonFragment_studio bindVideo; //绑定的播放器，同步播放暂停和进度
    /**
     * Built once by initPlayerListener and attached to each player view that gets created, so a
     * swapped player keeps the same UI updates.
     */
    private JalnorioMediaPlayerView_studio.JalnorioMediaPlayerViewListener playerViewListener; //播放器view的回调
    /**
     * Installed on the root by initBeforePlay, not by initEvents, so root touches do nothing until
     * an .mp4 or .json URL has been prepared.
     */
    private View.OnTouchListener mOnTouchListener;
    private SeekBar.OnSeekBarChangeListener mSeekListener;

    private FullScreenHandler      mFullScreenHandler;  //是否全屏时的回调
    private SeekToHandler          mSeekToHandler;         //seek到某个位置后的回调
    private PlayNextHandler        mPlayNextListener;
    private BufferingUpdateHandler mBufferingUpdateHandler;//播放时缓存更新后的回调

    private final static String TAG = "JalnorioMediaPlayerCommonFragment_studio";

    //处理界面刷新消息
    private class MessageHandler extends Handler{
        /**
         * Weak so a queued delayed message doesn't keep a destroyed fragment alive.
         */
        private final WeakReference<JalnorioMediaPlayerCommonFragment_studio> video_fragment_ref;

        MessageHandler(JalnorioMediaPlayerCommonFragment_studio video_fragment){
            video_fragment_ref = new WeakReference<JalnorioMediaPlayerCommonFragment_studio>(video_fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            JalnorioMediaPlayerCommonFragment_studio video_fragment = video_fragment_ref.get();
            // Returns without work once the fragment has been garbage collected.
            if(video_fragment_ref.get() == null){
                return;
            }

            switch(msg.what){
                // Re-posts itself every second while the loading ring is visible and the views and
                // player exist; otherwise it clears any pending copy and stops.
                case 1:     //显示加载提示
                    if(video_fragment.mDownloadSpeed != null){
                        video_fragment.mDownloadSpeed.setText("正在加载...");
                    }
                    if(video_fragment.mDownloadSpeed != null && video_fragment.mLoadingView != null
                            && video_fragment.mLoadingView.getVisibility() == View.VISIBLE && video_fragment.mPlayerView != null){
                        sendEmptyMessageDelayed(1, 1000);
                    }else{
                        this.removeMessages(1);
                    }
                    break;
                // Refresh loop. With a buffering handler set, it reports the position and repeats
                // every 1000 ms whatever the controller's visibility. Without one, it repeats only
                // while the controller is visible, timed to the next whole second: pos 12,345
                // waits 655 ms. Dragging stops both branches.
                case 2:		//更新处理视频播放进度
                    long pos = video_fragment.setProgress();
                    if (!video_fragment.mDragging && mBufferingUpdateHandler != null) {
                        mBufferingUpdateHandler.afterBufferingUpdate((int) pos);
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000);
                    }else if (!video_fragment.mDragging && video_fragment.mMediaControllerView.getVisibility() == View.VISIBLE) {
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                // Posted by showMediaController after its timeout.
                case 3:
                    video_fragment.hideMediaController();
                    break;
                // Delayed start posted by play for JSON player views.
                case 4:
                    video_fragment.start();
                    break;
                default:
                    break;
            }

        }
    }

    public interface ControllerViewHideShowListener{
        void onHideMediaController();
        void onShowMediaController();
    }

    /**展示速度
     */
    static String getSpeedStr(long speed){
        // Integer arithmetic truncates before the final division by 100d, giving at most two
        // decimals without rounding: 2,345,678 becomes 234, then 2.34MB/s, and 1,500 gives
        // 1.5KB/s. Limits are strict, so exactly 1000 prints 1000B/s.
        if (speed > 1000000){
            double tmpDb = speed * 100 / 1000/1000/100d;
            return tmpDb + "MB/s";
        }else if (speed > 1000){
            double tmpDb = speed * 100 / 1000/100d;
            return  tmpDb + "KB/s";
        }else{
            return  speed + "B/s";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Handler and formatter exist before onCreateView, so view setup and the listeners can use
        // them straight away.
        mHandler = new MessageHandler(this);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    /**当前是否播放状态
     */
    public boolean isPlaying() {
        // Reads mPlayerView, which initViews creates, so this must not be called before
        // onCreateView.
        return mPlayerView.isPlaying();
    }

    public interface FullScreenHandler{
        public void afterToggleFullScreen(JalnorioMediaPlayerCommonFragment_studio video_fragment);
    }

    public interface SeekToHandler{
        public void afterSeekTo(int pos);
    }

    public interface PlayNextHandler{
        public void playNext(View view);
    }

    public interface BufferingUpdateHandler{
        public void afterBufferingUpdate(int pos);
    }

    public void setFullScreenHandler(FullScreenHandler fullScreenHandler){
        this.mFullScreenHandler = fullScreenHandler;
    }

    public void setSeekToHandler(SeekToHandler seekToHandler){
        this.mSeekToHandler = seekToHandler;
    }

    public void setPlayNextHandler(PlayNextHandler listener){
        this.mPlayNextListener = listener;
    }

    /**
     * Returns early when the root isn't inflated yet. It ends by creating an MP4 player view over
     * the VideoView as the default, which initBeforePlay may replace by URL type.
     */
    public void initViews() {

        if(mRootView == null){
            return;
        }

        json_surface_view = (SurfaceView) mRootView.findViewById(R.id.json_surface_view);
        mp4_surface_view=(VideoView)mRootView.findViewById(R.id.mp4_surface_view);
        mLoadingView = mRootView.findViewById(R.id.loadingView);
        mDownloadSpeed = (TextView)mRootView.findViewById(R.id.download_speed);
        mBackGroundView = mRootView.findViewById(R.id.backgroundView);
        mMediaControllerView = mRootView.findViewById(R.id.mediacontroller);

        mEndTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_total);
        mCurrentTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_current);
        mPlayPauseButton = (ImageButton) mRootView.findViewById(R.id.mediacontroller_play_pause);
        mProgress = (ProgressBar) mRootView.findViewById(R.id.mediacontroller_seekbar);
        mFullScreen = (ImageButton) mRootView.findViewById(R.id.mediacontroller_fullscreen);
        mSeekInfo = (TextView) mRootView.findViewById(R.id.seekInfo);
        mPlayNext = (ImageButton)mRootView.findViewById(R.id.mediacontroller_play_next);


        mPlayerView = new JalnorioMp4PlayerViewStudio(getActivity(),mp4_surface_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //写成fragment化,目前全屏等功能需要activity配合处理
        mRootView = (FrameLayout) inflater.inflate(R.layout.jalnorio_video_player_common_fragment_studio, container, false);

        // initViews must come first, because initEvents binds listeners to the looked-up views and
        // to mPlayerView.
        initViews();
        initEvents();
        return mRootView;
    }

    public void updateControlView(boolean isFullScreen) {
        // The level is read before the background drawable is swapped and restored at the end, so
        // the play/pause state survives the change between big and small icons.
        int playPauseButtonLevel = mPlayPauseButton.getBackground().getLevel();
        ViewGroup.LayoutParams layoutParams = mMediaControllerView.getLayoutParams();
        if (isFullScreen) {
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_big_level);
            mFullScreen.setImageResource(R.drawable.jalnorio_mediaplayer_fullscreen_big);
            layoutParams.height = (int) getActivity().getResources().getDimension(R.dimen.player_60_dp);
            // The play-next button appears only in full screen and only when a PlayNextHandler was
            // set; its click listener is set again on each switch to full screen.
            if(mPlayNextListener != null){
                mPlayNext.setVisibility(View.VISIBLE);
                mPlayNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPlayNextListener.playNext(v);
                    }
                });
            }
        } else {
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_small_level);
            mFullScreen.setImageResource(R.drawable.jalnorio_mediaplayer_fullscreen);
            layoutParams.height = (int) getActivity().getResources().getDimension(R.dimen.player_30_dp);
            mPlayNext.setVisibility(View.GONE);
        }
        mMediaControllerView.setLayoutParams(layoutParams);
        mPlayPauseButton.getBackground().setLevel(playPauseButtonLevel);
    }

    /**
     * Called on each showMediaController so the icon follows state changes made elsewhere.
     */
    public void updatePausePlay() {
        if (mPlayerView.isPlaying()) {
            mPlayPauseButton.getBackground().setLevel(1);
        } else {
            mPlayPauseButton.getBackground().setLevel(0);
        }
    }

    public int getMediaControllerHeight(){
        return mMediaControllerView.getMeasuredHeight();
    }


    /**
     * Formats milliseconds as two-digit minutes and seconds, adding hours only when nonzero, and
     * drops fractions of a second. For example, 3,725,000 ms is 3,725 s, which gives 1:02:05, and
     * 65,000 ms gives 01:05.
     */
    private String stringForTime(long timeMs) {
        int totalSeconds = (int) timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Returns the current position in ms, or 0 while dragging or with no player; message 2 uses
     * the return value for its timing. The bar is set to position per mille of duration, so 45,000
     * of 180,000 ms gives 250. It is skipped when duration isn't positive, to avoid dividing by
     * zero.
     */
    private long setProgress() {
        if (mPlayerView == null || mDragging) {
            return 0;
        }
        long position = mPlayerView.getCurrentPosition();
        long duration = mPlayerView.getDuration();
        if (mProgress != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            }
        }
        if (mEndTime != null){
            mEndTime.setText(stringForTime(duration));
        }

        if (mCurrentTime != null){
            mCurrentTime.setText(stringForTime(position));
        }
        return position;
    }

    /**
     * INVISIBLE rather than GONE keeps the controller's space in the layout.
     */
    public void hideMediaController(){
        if (mMediaControllerView != null) {
            mMediaControllerView.setVisibility(View.INVISIBLE);
        }
    }

    public void showMediaController() {
        showMediaController(3000);                                                                  //默认3s没操作隐藏
    }

    /**
     * A timeout of 0 keeps the controller up until a touch hides it.
     */
    public void showMediaController(int timeout) {
        if (!isControlShow) {                                                                       //如果不显示progressbar等的直接返回
            return;
        }

        if(mMediaControllerView != null){
            mMediaControllerView.setVisibility(View.VISIBLE);
        }

        setProgress();                                                                              //显示的时候（每1s显示），刷新progressbar进度
        updatePausePlay();

        // Cancels any pending hide so each call restarts the countdown, then starts the message 2
        // refresh loop.
        mHandler.removeMessages(3);
        mHandler.sendEmptyMessage(2);
        if (timeout != 0) {                                                                      //默认需要3秒没操作的时候隐藏
            mHandler.sendEmptyMessageDelayed(3, timeout);
        }
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Drops the query string before checking the extension, so a.mp4?t=1 counts as .mp4. The
     * current player view is reused when it is already the needed type; otherwise a new one is
     * built over the matching surface and given the shared listener. Any other ending leaves the
     * player, surfaces and touch listener as they were.
     */
    public void initBeforePlay(String url) {
        String subUrl = url;
        if (subUrl.contains("?")) {
            subUrl = subUrl.substring(0, subUrl.indexOf("?"));
        }

        if (subUrl.endsWith(".mp4")) {
            if (mPlayerView == null || !(mPlayerView instanceof JalnorioMp4PlayerViewStudio)) {
                mPlayerView = new JalnorioMp4PlayerViewStudio(getActivity(),mp4_surface_view);
                mPlayerView.setPlayerViewListener(playerViewListener);
            }
            mp4_surface_view.setVisibility(View.VISIBLE);
            json_surface_view.setVisibility(View.GONE);
            mRootView.setOnTouchListener(mOnTouchListener);

        } else if (subUrl.endsWith(".json")) {
            if (mPlayerView == null || !(mPlayerView instanceof JalnorioJSONPlayerView_studio_studio)) {
                mPlayerView = new JalnorioJSONPlayerView_studio_studio(getActivity(),json_surface_view);
                mPlayerView.setPlayerViewListener(playerViewListener);
            }
            json_surface_view.setVisibility(View.VISIBLE);
            mp4_surface_view.setVisibility(View.GONE);
            mRootView.setOnTouchListener(mOnTouchListener);

        }
    }

    /**
     * A URL equal to playingUrl is restarted by seeking to 0 rather than reloaded. Otherwise the
     * path is set, then JSON player views start 800 ms later through message 4 while other views
     * start at once.
     */
    public void play(String url) {
        if (playingUrl != null && playingUrl.equals(url)) {
            mPlayerView.seekTo(0);
        } else {
            setVideoPath(url);


            if(mPlayerView instanceof JalnorioJSONPlayerView_studio_studio){
                Message msg = new Message();
                msg.what = 4;
                mHandler.sendMessageDelayed(msg, 800);
            }else{
                start();
            }
        }
    }

    /**
     * initBeforePlay must run first, since it may replace mPlayerView with a view of the right
     * type.
     */
    public void setVideoPath(String path) {
        initBeforePlay(path);
        mPlayerView.setVideoPath(path);
    }

    public void seekTo(int pos) {
        // The loading ring stays up until onSeekComplete or onError hides it.
        mLoadingView.setVisibility(View.VISIBLE);
        mPlayerView.seekTo(pos);
    }

    public void pause(){
        mPlayerView.pause();
    }

    /**
     * Re-enables the controls that onError disables before start, and sets isStart so later errors
     * show a toast instead. The loading ring stays up until onPrepared, onBufferComplete or
     * onError.
     */
    public void start() {
        mProgress.setEnabled(true);
        isStart=true;
        mPlayPauseButton.setEnabled(true);
        mLoadingView.setVisibility(View.VISIBLE);
        mPlayerView.start();
    }

    /**
     * Clearing isStart makes later errors disable the controls rather than show a toast.
     */
    public void stop(){
        isStart=false;
        mPlayerView.stop();
        mBackGroundView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Pending refresh, hide and delayed-start messages are dropped first so none of them reach the
     * player after release.
     */
    public void release() {
        mHandler.removeMessages(2);
        mHandler.removeMessages(3);
        mHandler.removeMessages(4);
        mPlayerView.release();
    }

    public JalnorioMediaPlayerView_studio getVideoView() {
        return mPlayerView;
    }

    /**
     * Flips the flag before calling the handler, so afterToggleFullScreen sees the new value
     * through isFullScreen(), then resizes the controller.
     */
    public void toggleFullScreen(){
        isFullScreen = !isFullScreen;
        if (mFullScreenHandler != null) {
            mFullScreenHandler.afterToggleFullScreen(this);
        }
        updateControlView(isFullScreen);
    }

    public boolean isControlShow() {
        return isControlShow;
    }

    public void setControlShow(boolean isControlShow) {
        this.isControlShow = isControlShow;
    }

    public JalnorioMediaPlayerCommonFragment_studio getBindVideo() {
        return bindVideo;
    }

    public boolean isCanDrag() {
        return isCanDrag;
    }

    public void setCanDrag(boolean isCanDrag) {
        this.isCanDrag = isCanDrag;
    }

    public void setBindVideo(JalnorioMediaPlayerCommonFragment_studio bindVideo) {
        this.bindVideo = bindVideo;
    }

    public void setOnBufferingUpdate(BufferingUpdateHandler handler){
        this.mBufferingUpdateHandler = handler;
    }
    public int getParentViewId() {
        return parentViewId;
    }

    public void setParentViewId(int parentViewId) {
        this.parentViewId = parentViewId;
    }


    /**
     * The callbacks only change views: the loading ring, the cover, the play/pause level and
     * whether the controls are enabled.
     */
    private void initPlayerListener(){
        playerViewListener = new JalnorioMediaPlayerView_studio.JalnorioMediaPlayerViewListener() {

            @Override
            public void onCompletion() {
                mBackGroundView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBuffering() {
            }

            @Override
            public void onBufferComplete() {
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.GONE);
            }

            @Override
            public void onPrepared() {
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.INVISIBLE);
                mPlayPauseButton.getBackground().setLevel(1);
            }

            @Override
            public void onError() {
                // An error after start only shows a toast, while one before start also disables
                // the seek bar and play/pause button.
                if(isStart){
                    Toast.makeText(getActivity(), "该视频不能播放！", Toast.LENGTH_SHORT).show();
                }else{
                    mProgress.setEnabled(false);
                    mPlayPauseButton.setEnabled(false);
                }
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSeekComplete() {
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.GONE);
            }
        };
    }

    private void initEvents() {
        initPlayerListener();

        // Fields persist across the events of one gesture: drag mode uses the underscore fields,
        // and seek mode uses the start, stop and position fields.
        mOnTouchListener = new View.OnTouchListener() {

            private int _xDelta; // 手指按下时相对于dragView左边的距离
            private int _yDelta; // 手指按下时相对于dragView顶端的距离
            private int _x;//手指按下时的x坐标
            private int _y;//手指按下时的y坐标


            float startX;
            float startY;
            float stopX;
            float stopY;
            boolean x_scroll_start;
            long start_pos;
            long new_pos;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                //可以移动的播放视频
                if(isCanDrag){
                    // Raw screen coordinates keep the reference frame fixed while the view itself
                    // moves under the finger.
                    final int X = (int) event.getRawX();
                    final int Y = (int) event.getRawY();

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // Assumes the root sits in a RelativeLayout; the deltas keep the grab
                            // point at the same offset from the view's top-left corner during the
                            // move.
                            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                            _x = X;
                            _y = Y;
                            _xDelta = X - lParams.leftMargin;
                            _yDelta = Y -  lParams.topMargin;
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:

                            // Moves only after the finger has gone more than 20 px from the press
                            // point on either axis, so a tap doesn't nudge the view.
                            if(Math.abs(_x - X) > 20 || Math.abs(_y - Y) > 20){
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView
                                        .getLayoutParams();
                                layoutParams.leftMargin = X - _xDelta;
                                layoutParams.topMargin = Y - _yDelta;
                                layoutParams.rightMargin = 0 - layoutParams.width;
                                layoutParams.bottomMargin = 0 - layoutParams.height;
                                mRootView.setLayoutParams(layoutParams);
                            }

                            break;
                    }
                    mRootView.invalidate();

                    // Every event is consumed in drag mode, so the controller and seek gestures
                    // below never run.
                    return true;
                }

                if (!isControlShow) {
                    return true;
                }

                // Compared without masking, so multi-touch pointer actions match no case and are
                // just consumed.
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if (mMediaControllerView != null && mPlayerView != null) {
                            if (mMediaControllerView.getVisibility() == View.VISIBLE) {
                                hideMediaController();
                            } else {
                                showMediaController();
                            }
                        }
                        // Coordinates are scaled by 200 so each pixel of horizontal travel equals
                        // 200 ms of seek. For example, a 60 px swipe right from start_pos 30,000
                        // targets 42,000.
                        startX = event.getX()*200;
                        startY = event.getY()*200;
                        start_pos = mPlayerView.getCurrentPosition();
                        x_scroll_start = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        stopX = event.getX()*200;
                        stopY = event.getY()*200;
                        // A release counts as a seek only if the swipe passed the move threshold
                        // and ends at least 1000 scaled units (5 px) from the start. The target is
                        // clamped to 0..duration and is also sent to the bound fragment and the
                        // seek handler.
                        if (!x_scroll_start || Math.abs(stopX - startX) < 1000) {

                        } else {
                            new_pos = (long) Math.min(mPlayerView.getDuration(), Math.max(0, start_pos + stopX - startX));
                            mLoadingView.setVisibility(View.VISIBLE);
                            seekTo( (int)new_pos);

                            if (bindVideo != null){
                                bindVideo.seekTo((int)new_pos);
                            }
                            if (mSeekToHandler != null) {
                                mSeekToHandler.afterSeekTo((int)new_pos);
                            }
                        }
                        if (mSeekInfo != null){
                            mSeekInfo.setVisibility(View.GONE);
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        stopX = event.getX()*200;
                        stopY = event.getY()*200;
                        // A horizontal seek starts once travel reaches 3000 scaled units (15 px)
                        // and exceeds vertical travel, and stays on for the rest of the gesture.
                        // Each later move previews the clamped target time in mSeekInfo and keeps
                        // the controller visible.
                        if (!x_scroll_start && Math.abs(stopX - startX)>=3000 && Math.abs(stopX - startX) > Math.abs(stopY-startY) && mPlayerView!=null) {
                            x_scroll_start = true;
                        }
                        if (x_scroll_start) {
                            new_pos = (long) Math.min(mPlayerView.getDuration(), Math.max(0, start_pos + stopX - startX));
                            mSeekInfo.setVisibility(View.VISIBLE);
                            mSeekInfo.setText(stringForTime((int) new_pos));
                            showMediaController();
                        }
                        break;
                }

                return true;

            }

        };

        mSeekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                showMediaController();
                // showMediaController has just queued message 2; mDragging is set and that message
                // is removed, so the refresh can't move the thumb under the finger.
                mDragging = true;
                mHandler.removeMessages(2);
                if(mSeekInfo != null)
                    mSeekInfo.setVisibility(View.VISIBLE);
            }
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
                if (fromuser) {
                    showMediaController();
                }

                // Maps the 0..1000 progress back to ms for a preview in the current-time label:
                // progress 250 of a 180,000 ms video shows 00:45.
                long newposition = ((long) mPlayerView.getDuration() * progress) / 1000;

                if (mCurrentTime != null) {
                    mCurrentTime.setText(stringForTime((int)newposition));
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Clearing mDragging lets the refresh resume; the same target goes to the seek
                // handler and the bound fragment.
                mDragging = false;
                long newposition = ((long) mPlayerView.getDuration() * bar.getProgress()) / 1000;
                mLoadingView.setVisibility(View.VISIBLE);
                seekTo( (int)newposition);
                if (mSeekToHandler != null) {
                    mSeekToHandler.afterSeekTo( (int)newposition);
                }

                if (bindVideo != null){
                    bindVideo.seekTo((int)newposition);
                }
                if(mSeekInfo != null)
                    mSeekInfo.setVisibility(View.GONE);
            }
        };

        if (mMediaControllerView != null) {
            // Touches on the controller are consumed so they don't reach the root's show/hide
            // toggle; they only restart the hide timer.
            mMediaControllerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    showMediaController();
                    return true;
                }
            });
        }

        if (mPlayPauseButton != null) {
            mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This fragment and the bound one each toggle from their own playing state,
                    // and starting also hides that fragment's cover.
                    if (mPlayerView.isPlaying()) {
                        mPlayerView.pause();
                    } else {

                        mPlayerView.start();
                        mBackGroundView.setVisibility(View.GONE);
                    }
                    if (bindVideo != null){
                        if (bindVideo.getVideoView().isPlaying()) {
                            bindVideo.getVideoView().pause();
                        } else {
                            bindVideo.getVideoView().start();
                            bindVideo.mBackGroundView.setVisibility(View.GONE);
                        }
                    }

                    showMediaController();
                }
            });
        }

        if (mProgress != null) {
            // Max is 1000, so progress is per mille of duration, matching setProgress and the seek
            // listener.
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            mProgress.setMax(1000);
        }


        if (mFullScreen != null) {
            mFullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Full screen is tied to landscape and normal view to portrait. The bound
                    // fragment toggles first, then this one.
                    if (isFullScreen) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }

                    if (bindVideo != null){
                        bindVideo.toggleFullScreen();
                    }

                    toggleFullScreen();
                }
            });
        }


        // Attaches the callbacks to the default MP4 view created in initViews; views created later
        // get them in initBeforePlay.
        mPlayerView.setPlayerViewListener(playerViewListener);
    }
}
