/*
 * Plays a downloaded course video offline in a full-screen window that keeps the screen on, and
 * records learning progress while it plays. onCreate copies the launch values from the Intent's
 * INFO bundle into fields. initView then wires the video view, the touch toggling and the seek-bar
 * record callbacks, and starts a one-minute timer that commits records; play builds the section
 * model and picks either a segmented task runner or a file path as the source. On Android O and
 * later a button enters picture-in-picture, where three RemoteActions send broadcasts that a
 * receiver registered at that moment turns into pause, play and 5-second seeks. The lifecycle
 * methods keep the shared BaseConstants flags for PiP and the download screen in step with the
 * window state, and release the player when it closes.
 */
package com.jalnorio.wtyvideoplayerkit.activity;

import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.uzmap.pkg.EntranceActivity;
import com.jalnorio.download.DownloadTask;
import com.jalnorio.download.DownloadTaskRunner;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownloadDetailActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.wtyvideoplayerkit.service.SaveRecordInterface;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener and as the video view's full-screen callback, whose
 * adjustVideoView is left empty.
 */
public class MediaOfflineActivity extends AppCompatActivity implements View.OnClickListener, JalnorioVideoView.FullScreenCallBack {

    private static String FRAGMENTS_TAG = "android:support:fragments";

    private FrameLayout playerLayout;

    private
    JalnorioVideoView mVideoFragment;

    /**
     * Section model for the current video; setShouldPlayingSection rebuilds it on every play, and
     * the seek-bar callbacks set its start, end and total times before records are saved.
     */
    private MCSectionModel mShouldPlaySection;

    /**
     * Periodic commit task and its timer; onDestroy drops both so no commits run after the player
     * is released.
     */
    private TimerTask taskRecord;
    private Timer timerRecord;

    private RelativeLayout rl_root;

    public LinearLayout mLl_notWifiStatu;
    private TextView mContinue_play;
    private TextView mTv_notnet;
    private LinearLayout lin_pip_mo;

    public static String WIFISWITCH = "wifiswitch";
    /**
     * Static, so these values outlive this activity; onKeyUp raises clickCount and clears
     * isFullByClick on a back press in full screen.
     */
    public static int clickCount = 0;
    public static boolean isFullByClick=false;

    /**
     * Launch values read from the INFO bundle; task_info serves both as the download task id and
     * as the section's media URL.
     */
    private String task_info;
    private String courseId_info;
    private String sectionId_info;
    private String title_info;

    protected boolean isSupportPipMode = false;
    public boolean isInPIPMode = false;
    /**
     * Set and cleared by onPictureInPictureModeChanged; onStop checks it so that playback is
     * paused only after the window has actually entered PiP.
     */
    public boolean isEnteredPIPMode = false;

    /**
     * Time of the last onResume in epoch milliseconds; isOtherAppBack measures against it.
     */
    private long OtherAppBackTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this request comes ahead of
        // inflating the layout.
        requestWindowFeature(1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mo_wtyvideoplayerkit_simple_activity_layout);
        // Clears the shared PiP-support flag while this player is open; onDestroy sets it back to
        // true.
        BaseConstants.isSupportPIP = false;
        // The INFO bundle is required: without it b is null and the getString calls below throw.
        Bundle b = getIntent().getBundleExtra("INFO");
        task_info = b.getString("task_info");
        courseId_info = b.getString("courseId_info");
        sectionId_info = b.getString("sectionId_info");
        title_info = b.getString("title_info");
        VideoConfig.videoShow = true;
        initView();
        // initView must run before play, because play hands the section and source to
        // mVideoFragment, which is looked up there.
        play();
    }

    private void initView() {
        rl_root = findViewById(R.id.rl_root);
        //开启媒体控制界面
        rl_root.setOnTouchListener(new MediaControlToggleListener(this));
        //绑定播放器view 在video类中
        playerLayout = findViewById(R.id.player_layout);
        mVideoFragment = findViewById(R.id.video_fragment);
        mLl_notWifiStatu = findViewById(R.id.ll_notWifiStatu);
        mContinue_play = findViewById(R.id.continue_play);
        mTv_notnet = findViewById(R.id.tv_notnet);
        lin_pip_mo = findViewById(R.id.lin_pip_mo);

        // The PiP button is shown only where PictureInPictureParams and RemoteAction exist, API 26
        // (O) and later; bringToFront keeps it above the player view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lin_pip_mo.setVisibility(View.VISIBLE);
        }else{
            lin_pip_mo.setVisibility(View.GONE);
        }
        lin_pip_mo.bringToFront();
        //绑定控制逻辑
        mVideoFragment.initWithActivity(this);
        mVideoFragment.setCourseName(title_info);
        mVideoFragment.setFullScreenCallBack(this);
        mContinue_play.setOnClickListener(this);
        mTv_notnet.setOnClickListener(this);
        lin_pip_mo.setOnClickListener(this);
        mLl_notWifiStatu.setVisibility(View.GONE);
        // Record commits start as soon as the views are bound, before play sets a source.
        startTaskRecord();
        // Back control on the player. When BaseConstants.isZHKT or isZHKS is set it always closes;
        // otherwise landscape is first rotated to portrait and only portrait closes. If PiP was
        // opened, the main task was moved to the back, so one screen is relaunched in front: the
        // download center for downloadFromActivityID 1, the download detail for 2, and the
        // entrance activity otherwise.
        mVideoFragment.setFixBtnCallBack(new JalnorioVideoView.FixBtnCallBack() {
            @Override
            public void clickBack() {
                if(BaseConstants.isZHKT||BaseConstants.isZHKS){
                    finish();
                }else{
                    if(isFullScreen_()){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }else{
                        finish();
                    }
                }
                if (isOpenedPip == true ) {
                    if (BaseConstants.downloadFromActivityID == 1) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(BaseConstants.mainActivity.getPackageName(), DownLoadCenterActivity.class.getName()));
                        intent.setAction(Intent.ACTION_MAIN);
                        startActivity(intent);
                    } else if (BaseConstants.downloadFromActivityID == 2) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(BaseConstants.mainActivity.getPackageName(), DownloadDetailActivity.class.getName()));
                        intent.setAction(Intent.ACTION_MAIN);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(BaseConstants.mainActivity.getPackageName(), EntranceActivity.class.getName()));
                        intent.setAction(Intent.ACTION_MAIN);
                        startActivity(intent);
                    }
                }
            }
        });

        // Seek-bar callbacks keep mShouldPlaySection's times current; each returns early when no
        // section has been built yet.
        mVideoFragment.setRecordListener(new SaveRecordInterface() {
            @Override
            public void trackSeekBar(SeekBar seekBar, long mDuration) {
                if (mShouldPlaySection == null) {
                    return;
                }
                // Turns bar progress into a time: progress 500 with mDuration 120000 gives
                // 500*120000/1000/1000 = 60. The product is computed as a long before the
                // divisions, so truncation happens only at the end.
                mShouldPlaySection.setEndTime(seekBar.getProgress() * mDuration / 1000 / 1000);
                mShouldPlaySection.setCourseId(mShouldPlaySection.getCourseId());
                // getTimeTotal divided by 1000; a total of 120000 stores 120.
                mShouldPlaySection.setTotalTime(mVideoFragment.getTimeTotal() / 1000);

                // Sections whose name equals 宣传视频 are played but never added to the learning
                // records.
                if (!mShouldPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(MediaOfflineActivity.this, mShouldPlaySection);

                }
            }

            @Override
            public void afterTrackSeekbar(SeekBar seekBar, long mDuration) {
                if (mShouldPlaySection == null) {
                    return;
                }
                // When the user releases the bar, the new position becomes the start of the next
                // recorded span.
                mShouldPlaySection.setStartTime(seekBar.getProgress() * mDuration / 1000 / 1000);
            }

            @Override
            public void progressChanged(SeekBar seekBar, long mDuration, boolean fromUser) {
                // Only progress from playback, not from dragging, advances the end time; drags are
                // handled by the two callbacks above.
                if (!fromUser) {
                    if (mShouldPlaySection == null) {
                        return;
                    }
                    mShouldPlaySection.setEndTime(seekBar.getProgress() * mDuration / 1000 / 1000);
                }
            }
        });
    }

    /**
     * Treats landscape orientation as full screen; the back logic rotates to portrait instead of
     * finishing when this is true.
     */
    public boolean isFullScreen_() {
        return getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 开启 学习记录的 间断提交功能
     */
    private void startTaskRecord() {
        if (timerRecord != null) {
            timerRecord.cancel();  // 将原任务从队列中移除
        }

        // Runs on the Timer's own background thread, so commitLearnRecords is called off the UI
        // thread.
        taskRecord = new TimerTask() {
            @Override
            public void run() {
                // 处理具体逻辑
                if (mVideoFragment != null) {
                    mVideoFragment.commitLearnRecords();
                }
            }
        };

        if (timerRecord == null) {
            timerRecord = new Timer();
        }

        // Fires once right away (delay 0) and then every 60000 ms until onDestroy cancels the
        // timer.
        timerRecord.schedule(taskRecord, 0, 1000 * 60);
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The continue button restarts through play, which rebuilds the section and the source,
        // then hides mLl_notWifiStatu.
        if (viewId == R.id.continue_play) {
            play();

            mLl_notWifiStatu.setVisibility(View.GONE);
        } else if (viewId == R.id.tv_notnet) {
            mTv_notnet.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                public void run() {

                }
            }, 1000);

        } else if (viewId == R.id.lin_pip_mo) {
            // The middle PiP action starts as pause, and the receiver swaps it between pause and
            // play. BaseConstants.mainActivity's task is moved to the back, which is why the back
            // callback later relaunches a screen when isOpenedPip is set.
            isOpenedPip = true;
            updatePictureInPictureActions(R.mipmap.pip_pause, "", CONTROL_TYPE_PAUSE, REQUEST_TYPE_PAUSE);
            enterPictureInPictureMode();
            BaseConstants.mainActivity.moveTaskToBack(true);
            // Unregistering any earlier receiver first keeps a single receiver, so one PiP button
            // press never triggers two seeks.
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d("TAG", "onPipReceive: onReceive1");
                    // Broadcasts without the media_control action are ignored; a missing extra
                    // reads as 0, which matches no case, so nothing happens.
                    if (intent == null
                            || !ACTION_MEDIA_CONTROL.equals(intent.getAction())) {
                        return;
                    }

                    final int controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0);
                    switch (controlType) {
                        // Pause and play each swap the middle action to its opposite before
                        // changing the player, and do nothing when the player is already in the
                        // requested state.
                        case CONTROL_TYPE_PAUSE:
                            try {
                                if (mVideoFragment.isPlaying()) {
                                    updatePictureInPictureActions(R.mipmap.pip_play, "", CONTROL_TYPE_PLAY, REQUEST_TYPE_PLAY);
                                    mVideoFragment.pause();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case CONTROL_TYPE_PLAY:
                            try {
                                if (!mVideoFragment.isPlaying()) {
                                    updatePictureInPictureActions(R.mipmap.pip_pause, "", CONTROL_TYPE_PAUSE, REQUEST_TYPE_PAUSE);
                                    mVideoFragment.startPlay();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        case CONTROL_TYPE_LAST:
                            try {

                                // Rewinds 5000 ms, clamped at 0: at 3000 ms the target 3000-5000
                                // is not above 0, so it seeks to 0; at 12000 ms it seeks to 7000.
                                // When the player was not playing, pause is repeated after the
                                // seek.
                                if (mVideoFragment.getCurrentPosition() - 5000 <= 0) {
                                    if (mVideoFragment.isPlaying()) {
                                        mVideoFragment.seekTo(0);
                                    } else {
                                        mVideoFragment.seekTo(0);
                                        mVideoFragment.pause();
                                    }
                                } else {
                                    if (mVideoFragment.isPlaying()) {
                                        mVideoFragment.seekTo(mVideoFragment.getCurrentPosition() - 5000);
                                    } else {
                                        mVideoFragment.seekTo(mVideoFragment.getCurrentPosition() - 5000);
                                        mVideoFragment.pause();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                            break;
                        case CONTROL_TYPE_NEXT:
                            try {
                                // Forwards 5000 ms, clamped at getDurition: in a 60000 ms video at
                                // 57000 ms the target 62000 reaches the end, so it seeks to 60000;
                                // at 30000 ms it seeks to 35000.
                                if (mVideoFragment.getCurrentPosition() + 5000 >= mVideoFragment.getDurition()) {
                                    if (mVideoFragment.isPlaying()) {
                                        mVideoFragment.seekTo(mVideoFragment.getDurition());
                                    } else {
                                        mVideoFragment.seekTo(mVideoFragment.getDurition());
                                        mVideoFragment.pause();
                                    }
                                } else {
                                    if (mVideoFragment.isPlaying()) {
                                        mVideoFragment.seekTo(mVideoFragment.getCurrentPosition() + 5000);
                                    } else {
                                        mVideoFragment.seekTo(mVideoFragment.getCurrentPosition() + 5000);
                                        mVideoFragment.pause();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                            break;
                    }
                }
            };
            // onDestroy unregisters this receiver, or it is replaced when the button is pressed
            // again.
            registerReceiver(mReceiver, new IntentFilter(ACTION_MEDIA_CONTROL));
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode,
                                              Configuration newConfig) {
        // Entering PiP hides the fixed back button and the controls and sets both PiP flags;
        // leaving clears the flags and shows the back button only outside full screen.
        if (isInPictureInPictureMode) {
            isEnteredPIPMode = true;
            mVideoFragment.getFixed_back_to().setVisibility(View.GONE);
            mVideoFragment.hideMediaControl();
            mVideoFragment.seekTo(mVideoFragment.getCurrentPosition());
            BaseConstants.isInPip = true;
            BaseConstants.isInOfflinePip = true;
        } else {
            isEnteredPIPMode = false;
            if (mVideoFragment.isFullScreen()) {
                mVideoFragment.getFixed_back_to().setVisibility(View.GONE);
            } else {
                mVideoFragment.getFixed_back_to().setVisibility(View.VISIBLE);
            }
            BaseConstants.isInPip = false;
            BaseConstants.isInOfflinePip = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the download screen as active; onPause clears it.
        BaseConstants.isDownloadScreen = true;
        OtherAppBackTime = System.currentTimeMillis();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lin_pip_mo.setVisibility(View.VISIBLE);
        }
        lin_pip_mo.bringToFront();

        // Resumes playback unless the position has reached the duration, then seeks to the current
        // position.
        if (mVideoFragment.getCurrentPosition() < mVideoFragment.getDurition()) {
            mVideoFragment.startPlay();
            mVideoFragment.seekTo(mVideoFragment.getCurrentPosition());
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean isInPictureInPictureMode = false;
        // isInPictureInPictureMode exists only from API 24 (N); earlier versions count as not in
        // PiP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isInPictureInPictureMode = isInPictureInPictureMode();
        }
        // Stopped outside PiP while isInOfflinePip is still set: the player is released and the
        // activity finished. Stopped while in PiP after entering it: playback is only paused.
        if (!isInPictureInPictureMode) {
            if (BaseConstants.isInOfflinePip) {
                mVideoFragment.release();
                finish();
            }
        } else {
            if (BaseConstants.isInOfflinePip) {
                if (isEnteredPIPMode) {
                    if (mVideoFragment!=null) {
                        mVideoFragment.pause();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Clears the download-screen flag before super.onPause, mirroring onResume.
        BaseConstants.isDownloadScreen = false;

        // In PiP (API 24 and later) both PiP flags are set and playback continues; a paused video
        // is restarted unless it is at its end. Outside PiP the flags are cleared and a playing
        // video is paused.
        if (mVideoFragment != null) {
            if (mVideoFragment.isPlaying()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (isInPictureInPictureMode()) {
                        BaseConstants.isInPip = true;
                        BaseConstants.isInOfflinePip = true;
                        mVideoFragment.startPlay();
                    } else {
                        BaseConstants.isInPip = false;
                        BaseConstants.isInOfflinePip = false;
                        mVideoFragment.pause();
                    }
                } else {
                    mVideoFragment.pause();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (isInPictureInPictureMode()) {
                        BaseConstants.isInPip = true;
                        BaseConstants.isInOfflinePip = true;
                        if (mVideoFragment.getCurrentPosition() < mVideoFragment.getDurition()) {
                            mVideoFragment.startPlay();
                        }
                    } else {
                        BaseConstants.isInPip = false;
                        BaseConstants.isInOfflinePip = false;
                    }
                }
            }
            // The PiP button is hidden on every pause and shown again by onResume on API 26 and
            // later; the learning record is committed each time.
            lin_pip_mo.setVisibility(View.INVISIBLE);
            mVideoFragment.commitLearnRecords();
        }
        super.onPause();
    }



    /**
     * Looks up the download task by task_info and falls back to BaseConstants.downloadTask when
     * the lookup throws or finds nothing.
     */
    public void play() {
        setShouldPlayingSection();
        DownloadTask downloadTask = null;
        try {
            downloadTask = MCDownloadHelper.getInstance().getDownloadTaskById(task_info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (downloadTask == null) {
            downloadTask = BaseConstants.downloadTask;
        }

        // Sources whose title or task URL contains json go through the task runner, and play
        // starts only when that runner is a JalnorioSegDownloadTaskRunner. Other sources play the
        // path from getHttpFilePath.
        if (downloadTask != null && (title_info.contains("json") || downloadTask.getUrl().contains("json"))) {
            // All four json state callbacks are empty, so these player events lead to no action
            // here.
            mVideoFragment.setJsonLisener(new JalnorioVideoView.JsonBackStateComplete() {
                @Override
                public void json_backStatePrepare() {
                }

                @Override
                public void json_backStatePlay() {
                }

                @Override
                public void json_backStatePause() {

                }

                @Override
                public void json_backStateComplete(long startTime, long endTime) {

                }
            });
            DownloadTaskRunner taskRunner = MCDownloadHelper.getInstance().getDownloadTaskRunner(downloadTask);
            if (taskRunner instanceof JalnorioSegDownloadTaskRunner) {


                mVideoFragment.setMediaUrl((JalnorioSegDownloadTaskRunner) taskRunner);
                mVideoFragment.startPlay();
                mVideoFragment.seekTo(mVideoFragment.getCurrentPosition());

            }
        }else {
            mVideoFragment.setMp4Lisener(new JalnorioVideoView.Mp4BackStateComplete() {
                @Override
                public void mp4_backStatePrepare() {
                }

                @Override
                public void mp4_backStatePlay() {

                }

                @Override
                public void mp4_backStatePause() {

                }

                @Override
                public void mp4_backStateComplete(long startTime, long endTime) {

                }
            });
            mVideoFragment.setMediaUrl(MCDownloadHelper.getInstance().getHttpFilePath(downloadTask));
            mVideoFragment.startPlay();
            mVideoFragment.seekTo(mVideoFragment.getCurrentPosition());
        }
    }

    /**
     * Builds a fresh section from the launch fields, so earlier start and end times are dropped,
     * and hands it to the video view when one exists.
     */
    public MCSectionModel setShouldPlayingSection() {
        mShouldPlaySection = new MCSectionModel();
        mShouldPlaySection.setCourseId(courseId_info);
        mShouldPlaySection.setId(sectionId_info);
        mShouldPlaySection.setMediaUrl(task_info);
        mShouldPlaySection.setName(title_info);
        if (mVideoFragment != null) {
            mVideoFragment.setCurrentPlayingSection(mShouldPlaySection);
        }
        return mShouldPlaySection;
    }

    @Override
    public void adjustVideoView() {

    }

    @Override
    protected void onDestroy() {
        // isOpenedPip is reset and the player released before super.onDestroy; the timer is
        // cancelled afterwards, which stops any commit still scheduled.
        isOpenedPip = false;
        mVideoFragment.release();

        super.onDestroy();

        if (taskRecord != null) {
            taskRecord = null;
        }

        if (timerRecord != null) {
            timerRecord.cancel();
            timerRecord = null;
        }
        // Restores shared flags changed while this player was open: PiP support on, offline PiP
        // off, and the download origin reset to 0, which the back callback maps to the entrance
        // activity.
        BaseConstants.isSupportPIP = true;
        BaseConstants.isInOfflinePip = false;
        BaseConstants.downloadFromActivityID = 0;

        // A receiver exists only if the PiP button was pressed, the one place where it is
        // registered.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        mReceiver=null;

    }

    /**
     * True when fewer than time ms have passed since onResume: a back press 100 ms after resuming,
     * checked with 150, returns true and is ignored.
     */
    private boolean isOtherAppBack(int time) {
        if (System.currentTimeMillis() - OtherAppBackTime < time) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Root touch handler; its constructor stores the given activity in the outer field fragment.
     */
    class MediaControlToggleListener implements View.OnTouchListener {
        MediaControlToggleListener(MediaOfflineActivity fragment) {
            MediaOfflineActivity.this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts only on ACTION_DOWN and only once a player exists, switching the controls
            // between shown and hidden. It returns true for every event, so the root keeps
            // receiving the rest of each gesture even when nothing is toggled.
            if (mVideoFragment != null && mVideoFragment.getPlayer() != null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 判断媒体播放器是否为空
                    if (mVideoFragment != null) {
                        if (!mVideoFragment.MediaControlisShow()) {
                            mVideoFragment.showMediaControl_inOffLine();
                        } else {
                            mVideoFragment.hideMediaControl();
                        }
                    }
                }
            }

            return true;
        }
    }

    /**
     * Broadcast action and extra shared by the PendingIntents and the PiP receiver; the control
     * types must match the receiver's switch cases.
     */
    private final static String ACTION_MEDIA_CONTROL = "media_control";
    private final static int CONTROL_TYPE_PLAY = 1;
    private final static int REQUEST_TYPE_PLAY = 1;
    private final static int CONTROL_TYPE_PAUSE = 2;
    private final static int REQUEST_TYPE_PAUSE = 2;
    private final static int CONTROL_TYPE_LAST = 3;
    private final static int REQUEST_TYPE_LAST = 3;
    private final static int CONTROL_TYPE_NEXT = 4;
    private final static int REQUEST_TYPE_NEXT = 4;
    private final static String EXTRA_CONTROL_TYPE = "control_type";
    /**
     * Created on the first action update and reused after that.
     */
    private PictureInPictureParams.Builder mPictureInPictureParamsBuilder;
    MediaOfflineActivity fragment;

    /**
     * Set when the PiP button is pressed and reset in onDestroy; the back callback relaunches a
     * screen only when it is true.
     */
    private boolean isOpenedPip;

    private BroadcastReceiver mReceiver;

    /**
     * On API 26 and later, replaces the PiP window's actions with rewind, the given play or pause
     * action, and forward, and applies them through setPictureInPictureParams; on older versions
     * it does nothing.
     */
    void updatePictureInPictureActions(int resourceId, String title, int controlType, int requestType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mPictureInPictureParamsBuilder == null) {
                mPictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
            }

            // All three PendingIntents share one action and differ only in the extra, which does
            // not make PendingIntents distinct, so the request codes keep them apart: rewind uses
            // 4, forward 3, and the middle action 1 or 2.
            final ArrayList<RemoteAction> actions = new ArrayList<>();
            //快退
            final PendingIntent intent_last =
                    PendingIntent.getBroadcast(this, REQUEST_TYPE_NEXT,
                            new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, CONTROL_TYPE_LAST), 0);
            final RemoteAction action_last = new RemoteAction(
                    Icon.createWithResource(this, R.mipmap.pip_rewind), "", "", intent_last);
            actions.add(action_last);
            //播放暂停
            final PendingIntent intent =
                    PendingIntent.getBroadcast(this, requestType,
                            new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, controlType), 0);
            final RemoteAction action = new RemoteAction(
                    Icon.createWithResource(this, resourceId), title, title, intent);
            actions.add(action);
            //快进
            final PendingIntent intent_next =
                    PendingIntent.getBroadcast(this, REQUEST_TYPE_LAST,
                            new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, CONTROL_TYPE_NEXT), 0);
            final RemoteAction action_next = new RemoteAction(
                    Icon.createWithResource(this, R.mipmap.pip_forward), "", "", intent_next);
            actions.add(action_next);
            mPictureInPictureParamsBuilder.setActions(actions);
            setPictureInPictureParams(mPictureInPictureParamsBuilder.build());

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed in every case. It is ignored within 150 ms of onResume. In full screen
        // it counts the press and rotates to portrait, or finishes when isZHKS or isZHKT is set.
        // Outside full screen it finishes. Other keys get the default handling.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (isOtherAppBack(150)) return true;
                if (mVideoFragment != null && mVideoFragment.isFullScreen()) {
                    if(BaseConstants.isZHKS||BaseConstants.isZHKT){
                        finish();
                    }else{
                        //全屏
                        clickCount+=1;
                        isFullByClick = false;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else {
                    finish();
                }
            }
            break;
            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }

}
