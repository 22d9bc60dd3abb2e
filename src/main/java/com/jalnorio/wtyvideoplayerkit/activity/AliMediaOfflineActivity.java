/*
 * Plays one downloaded video offline in a full-screen activity, using the download task id,
 * course, section and title passed in the "INFO" bundle extra. onCreate reads those values, builds
 * the views and calls play(), which builds a section record and hands the local file path to the
 * player view. Seek-bar callbacks write start and end positions into that section and store it as
 * a learning record, and a one-minute timer commits records in the background. On API 26 and later
 * a button enters picture-in-picture, where rewind, play/pause and forward actions come back as
 * broadcasts to a receiver registered here. Lifecycle callbacks keep the shared BaseConstants
 * flags for picture-in-picture and the download screen in step.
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
import android.support.annotation.DrawableRes;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.uzmap.pkg.EntranceActivity;
import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownloadDetailActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AliJalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.wtyvideoplayerkit.service.SaveRecordInterface;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AliMediaOfflineActivity extends AppCompatActivity implements View.OnClickListener, AliJalnorioVideoView.FullScreenCallBack {


    /**
     * Key of the int extra that tells the receiver which picture-in-picture button was pressed.
     */
    private static final String EXTRA_CONTROL_TYPE = "control_type";
    /**
     * Action of the broadcast sent by the picture-in-picture buttons; the receiver is registered
     * for this action and also checks it in onReceive.
     */
    private static final String ACTION_MEDIA_CONTROL = "media_control";
    /**
     * REQUEST_TYPE_* values serve as PendingIntent request codes, and CONTROL_TYPE_* values are
     * the extras the receiver switches on.
     */
    private static final int REQUEST_TYPE_PLAY = 1;
    private static final int REQUEST_TYPE_PAUSE = 2;
    private static final int REQUEST_TYPE_LAST = 3;
    private static final int REQUEST_TYPE_NEXT = 4;
    private static final int CONTROL_TYPE_PLAY = 1;
    private static final int CONTROL_TYPE_PAUSE = 2;
    private static final int CONTROL_TYPE_LAST = 3;
    private static final int CONTROL_TYPE_NEXT = 4;
    private String task_info;
    private String courseId_info;
    private String sectionId_info;
    private String title_info;
    /**
     * Set once the picture-in-picture button is pressed; clickBack reads it to decide whether to
     * relaunch another screen, and onDestroy clears it.
     */
    private boolean isOpenedPip;
    private static String FRAGMENTS_TAG = "android:support:fragments";
    public LinearLayout mLl_notWifiStatu;
    private TextView mTv_notnet;
    private TextView mContinue_play;
    public static String WIFISWITCH = "wifiswitch";
    /**
     * Static and public; in the code shown, only onKeyUp changes it, adding one each time back
     * turns landscape into portrait.
     */
    public static int clickCount;
    public static boolean isFullByClick;
    private AliJalnorioVideoView mVideoFragment;
    private FrameLayout playerLayout;
    /**
     * Time of the last onResume in milliseconds, read by isOtherAppBack to ignore a back key that
     * arrives just after resuming.
     */
    private long OtherAppBackTime = 0;
    private RelativeLayout rl_root;
    private LinearLayout lin_pip_mo;
    /**
     * Timer and task that call commitLearnRecords every minute; both are cancelled and cleared in
     * onDestroy.
     */
    private Timer timerRecord;
    private TimerTask taskRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is set before super.onCreate, so the screen stays awake for the
        // whole activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; called later, it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mo_wtyali_videoplayerkit_simple_activity_layout);

        // Turns the shared picture-in-picture support flag off while this screen is open;
        // onDestroy sets it back to true.
        BaseConstants.isSupportPIP = false;//关闭画中画
        Intent intent = getIntent();
        // The launching intent must carry a bundle under "INFO", because the lines below read it
        // without a null check.
        Bundle bundle = intent.getBundleExtra("INFO");
        task_info = bundle.getString("task_info");
        courseId_info = bundle.getString("courseId_info");
        sectionId_info = bundle.getString("sectionId_info");
        title_info = bundle.getString("title_info");
        // Global flag read by other player code; this class only sets it.
        VideoConfig.videoShow = true;
        initView();
        play();
    }

    private void initView() {
        rl_root = findViewById(R.id.rl_root);

        // The root layout gets the touch listener that shows or hides the player controls on each
        // tap.
        rl_root.setOnTouchListener(new MediaControlTouchListener(this));

        playerLayout = findViewById(R.id.player_layout);
        mVideoFragment = findViewById(R.id.ali_video_fragment);
        mLl_notWifiStatu = findViewById(R.id.ll_notWifiStatu);
        mContinue_play = findViewById(R.id.continue_play);
        mTv_notnet = findViewById(R.id.tv_notnet);
        lin_pip_mo = findViewById(R.id.lin_pip_mo);
        // Picture-in-picture params and actions need API 26, so below that the button is removed
        // from the layout.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //API 26及以上才显示
            lin_pip_mo.setVisibility(View.VISIBLE);
        }else{
            lin_pip_mo.setVisibility(View.GONE);
        }
        lin_pip_mo.bringToFront();
        // The player view is tied to this activity before the course name and callbacks are set on
        // it.
        mVideoFragment.initWithActivity(this);
        mVideoFragment.setCourseName(title_info);//设置课程名
        mVideoFragment.setFullScreenCallBack(this);
        mContinue_play.setOnClickListener(this);
        mTv_notnet.setOnClickListener(this);
        lin_pip_mo.setOnClickListener(this);
        mLl_notWifiStatu.setVisibility(View.GONE);

        // Starts committing learning records at once and then once a minute, on the timer's own
        // thread.
        startTaskRecord();

        mVideoFragment.setFixBtnCallBack(new AliJalnorioVideoView.FixBtnCallBack() {
            @Override
            public void clickBack() {
                // For the isZHKT and isZHKS cases back always closes the screen; otherwise it
                // first turns landscape into portrait and only finishes from portrait.
                if(BaseConstants.isZHKT|| BaseConstants.isZHKS){
                    finish();
                }else{
                    if (isFullScreen_()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        finish();
                    }
                }
                // After picture-in-picture was used the main task was moved to the back, so the
                // screen named by downloadFromActivityID is started again: 1 opens the download
                // centre, 2 opens the download detail, and any other value opens the entrance
                // activity.
                if (isOpenedPip) {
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

        mVideoFragment.setRecordListener(new SaveRecordInterface() {
            @Override
            public void trackSeekBar(SeekBar seekBar, long deration) {
                // Nothing is recorded until play() has built the section.
                if (mShouldPlaySection == null) {
                    return;
                }
                // The seek-bar progress times deration, divided by one million, becomes the end
                // time; for example progress 500 with deration 120000 gives 60000000 / 1000000 =
                // 60.
                long position = seekBar.getProgress() * deration / 1000 / 1000;
                mShouldPlaySection.setEndTime(position);
                mShouldPlaySection.setCourseId(mShouldPlaySection.getCourseId());
                // Total time is the player's total divided by 1000.
                mShouldPlaySection.setTotalTime(mVideoFragment.getTimeTotal() / 1000);
                // The section is updated but not saved as a learning record when its name equals
                // the promotional-video title.
                if (mShouldPlaySection.getName().equals("宣传视频")) {
                    return;
                }
                LearnRecordManager.addLearnRecord(AliMediaOfflineActivity.this, mShouldPlaySection);
            }

            @Override
            public void afterTrackSeekbar(SeekBar seekBar, long deration) {
                if (mShouldPlaySection == null) {
                    return;
                }
                // The same formula as trackSeekBar, stored as the start time of the next watched
                // span.
                long position = deration * seekBar.getProgress() / 1000 / 1000;
                mShouldPlaySection.setStartTime(position);
            }

            @Override
            public void progressChanged(SeekBar seekBar, long deration, boolean fromUser) {
                // Only progress moved by playback, not by the user dragging, moves the end time
                // forward; a drag is handled by the track callbacks.
                if (!fromUser) {
                    if (mShouldPlaySection == null) {
                        return;
                    }
                    long position = seekBar.getProgress() * deration / 1000 / 1000;
                    mShouldPlaySection.setEndTime(position);
                }
            }
        });
    }

    //判断是否为横屏
    public boolean isFullScreen_() {
        // Landscape orientation counts as full screen here.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    private void startTaskRecord() {
        // Cancels an existing timer before a new task is built; the Timer object is created only
        // when the field is null.
        if (timerRecord != null) {
            timerRecord.cancel();
        }
        taskRecord = new TimerTask() {
            @Override
            public void run() {
                if (mVideoFragment != null)
                    mVideoFragment.commitLearnRecords();
            }
        };
        if (timerRecord == null) {
            timerRecord = new Timer();
        }
        // No initial delay, then a fixed period of 60 * 1000 = 60000 ms.
        timerRecord.schedule(taskRecord, 0, 60 * 1000);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.continue_play) {
            // Plays again and hides the not-on-Wi-Fi banner.
            play();
            mLl_notWifiStatu.setVisibility(View.GONE);
        } else if (id == R.id.tv_notnet) {
            mTv_notnet.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                }

            }, 1000);
        } else if (id == R.id.lin_pip_mo) {
            isOpenedPip = true;
            // The actions are set before entering picture-in-picture so the floating window starts
            // with a pause button; both values passed are 2, so the swapped argument order gives
            // the same result.
            updatePictureInPictureActions(R.mipmap.pip_pause, "", REQUEST_TYPE_PAUSE, CONTROL_TYPE_PAUSE);
            enterPictureInPictureMode();
            // Sends the main activity's task to the back so only the floating window stays in
            // view.
            BaseConstants.mainActivity.moveTaskToBack(true);
            // Any earlier receiver is unregistered first, so pressing the button again never
            // leaves two receivers registered.
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d("TAG", "onPipReceive: onReceive1");
                    if (intent == null || !ACTION_MEDIA_CONTROL.equals(intent.getAction())) {
                        return;
                    }
                    // A missing extra yields 0, which falls into the default case and does
                    // nothing.
                    final int controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0);
                    try{
                        switch (controlType) {
                            case CONTROL_TYPE_PLAY:
                                if (!mVideoFragment.isPlaying()) {
                                    // After playback resumes, the middle button is switched to a
                                    // pause icon that sends CONTROL_TYPE_PAUSE with request code
                                    // 2.
                                    updatePictureInPictureActions(R.mipmap.pip_pause, "", CONTROL_TYPE_PAUSE, REQUEST_TYPE_PAUSE);
                                    mVideoFragment.startPlay();
                                }
                                break;
                            case CONTROL_TYPE_PAUSE:
                                if (mVideoFragment.isPlaying()) {
                                    // After pausing, the middle button becomes a play icon that
                                    // sends CONTROL_TYPE_PLAY with request code 1.
                                    updatePictureInPictureActions(R.mipmap.pip_play, "", CONTROL_TYPE_PLAY, REQUEST_TYPE_PLAY);
                                    mVideoFragment.pause();
                                }
                                break;
                            case CONTROL_TYPE_LAST:
                                // Rewinds 5000 in the player's position units and stops at 0; for
                                // example position 3000 gives -2000, which is not above 0, so it
                                // seeks to 0. When the video was paused, pause() runs again after
                                // the seek so it stays paused.
                                if (mVideoFragment.getCurrentPosition() - 5000 > 0) {
                                    try{
                                        if (mVideoFragment.isPlaying()) {
                                            mVideoFragment.seekTo(mVideoFragment.getCurrentPosition() - 5000);
                                        } else {
                                            mVideoFragment.seekTo(mVideoFragment.getCurrentPosition() - 5000);
                                            mVideoFragment.pause();
                                        }
                                    }catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (mVideoFragment.isPlaying()) {
                                        mVideoFragment.seekTo(0);
                                    } else {
                                        mVideoFragment.seekTo(0);
                                        mVideoFragment.pause();
                                    }
                                }
                                break;
                            case CONTROL_TYPE_NEXT:
                                // Forwards 5000 and stops at the duration; for example position
                                // 58000 with duration 60000 gives 63000 >= 60000, so it seeks to
                                // 60000.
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
                                break;
                            default:
                                break;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            registerReceiver(mReceiver, new IntentFilter(ACTION_MEDIA_CONTROL));
        }
    }

    private BroadcastReceiver mReceiver;
    /**
     * Created on the first call to updatePictureInPictureActions and reused after that.
     */
    private PictureInPictureParams.Builder mPictureInPictureParamsBuilder;

    @Override
    public void onPictureInPictureModeChanged(
            boolean isInPictureInPictureMode,
            Configuration newConfig
    ) {
        // Entering the floating window hides the back button and the controls; seeking to the
        // current position is done again right after the switch.
        if (isInPictureInPictureMode) {
            mVideoFragment.setPlayerState(3);
            mVideoFragment.getFixed_back_to().setVisibility(View.GONE);
            mVideoFragment.hideMediaControl();
            mVideoFragment.seekTo(mVideoFragment.getCurrentPosition());
            BaseConstants.isInPip = true;
            BaseConstants.isInOfflinePip = true;
        } else {
            mVideoFragment.setPlayerState(3);
            // Leaving the floating window brings back the back button only when the player is not
            // full screen.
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
        // Shared flag that is true only between onResume and onPause of this screen.
        BaseConstants.isDownloadScreen = true;
        OtherAppBackTime = System.currentTimeMillis();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            lin_pip_mo.setVisibility(View.VISIBLE);
        }
        lin_pip_mo.bringToFront();
        // Resumes playback on return unless the end was reached or the shared isPaused flag is
        // set.
        if (mVideoFragment.getCurrentPosition() < mVideoFragment.getDurition() && !BaseConstants.isPaused) {
            mVideoFragment.startPlay();
            mVideoFragment.seekTo(mVideoFragment.getCurrentPosition());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean isInPip = false;
        // isInPictureInPictureMode exists only from API 24, so on older versions the screen counts
        // as not floating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isInPip = isInPictureInPictureMode();
        }
        // Stopped while isInOfflinePip is set but no longer floating means the floating window was
        // closed, so the player is released and the activity finishes; stopped while still
        // floating only pauses.
        if (!isInPip && BaseConstants.isInOfflinePip) {
            mVideoFragment.release();
            finish();
        } else if (isInPip && BaseConstants.isInOfflinePip) {
            if (mVideoFragment != null) {
                mVideoFragment.pause();
            }
        }
    }

    @Override
    protected void onPause() {
        BaseConstants.isDownloadScreen = false;
        if (mVideoFragment != null) {
            // While floating, playback continues and both shared flags are set; otherwise it
            // pauses and the flags are cleared. Below API 24 it just pauses.
            if (mVideoFragment.isPlaying()) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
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
                    mVideoFragment.pause();//使播放器暂停播放
                }
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    if (isInPictureInPictureMode()) {
                        BaseConstants.isInPip = true;
                        BaseConstants.isInOfflinePip = true;
                        // A paused video is restarted in the floating window only if it has not
                        // reached its end.
                        if(mVideoFragment.getCurrentPosition() < mVideoFragment.getDurition()){
                            mVideoFragment.startPlay();
                        }
                    } else {
                        BaseConstants.isInPip = false;
                        BaseConstants.isInOfflinePip = false;
                    }
                }
            }
            // The button is hidden while paused and onResume shows it again on API 26 and later;
            // learning records are committed on each pause.
            lin_pip_mo.setVisibility(View.INVISIBLE);
            mVideoFragment.commitLearnRecords();
        }
        super.onPause();
    }

    public void play() {
        // The section must exist before playback starts so the seek callbacks and the player have
        // something to write to.
        setShouldPlayingSection();
        DownloadTask detailTask = null;
        try {
            detailTask = MCDownloadHelper.getInstance().getDownloadTaskById(task_info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the lookup by task id throws or finds nothing, the task kept in
        // BaseConstants.downloadTask is used.
        if (detailTask == null) {
            detailTask = BaseConstants.downloadTask;
        }
        mVideoFragment.setAliLisener(new AliJalnorioVideoView.AliBackStateComplete() {
            @Override
            public void ali_backStatePlay() {

            }

            @Override
            public void ali_backStatePause() {
            }

            @Override
            public void ali_backStateComplete(long fromPosition, long returnTime) {
            }

            @Override
            public void ali_backStatePrepare() {
            }
        });
        // The player gets the local file path for the task, with "0" passed as the time argument.
        mVideoFragment.setMediaUrlAndTime(MCDownloadHelper.getInstance().getHttpFilePath(detailTask), "0", "");

        mVideoFragment.startPlay();
        mVideoFragment.seekTo(mVideoFragment.getCurrentPosition());
    }

    /**
     * Builds a new section from the launch extras, with task_info stored as its media URL, keeps
     * it for the record callbacks and hands it to the player view when that view exists.
     */
    public MCSectionModel setShouldPlayingSection() {
        MCSectionModel section = new MCSectionModel();
        section.setCourseId(courseId_info);
        section.setId(sectionId_info);
        section.setMediaUrl(task_info);
        section.setName(title_info);
        mShouldPlaySection = section;
        if (mVideoFragment != null) {
            mVideoFragment.setCurrentPlayingSection(section);
        }
        return mShouldPlaySection;
    }

    private MCSectionModel mShouldPlaySection;

    @Override
    protected void onDestroy() {
        isOpenedPip = false;
        // The player is released before super.onDestroy, and the timer and receiver are cleared
        // after it.
        mVideoFragment.release();
        super.onDestroy();

        if (taskRecord != null) {
            taskRecord.cancel();
            taskRecord = null;
        }
        if (timerRecord != null) {
            timerRecord.cancel();
            timerRecord = null;
        }
        // Restores the shared flags this screen changed: picture-in-picture support comes back on,
        // the offline flag is cleared and the source id returns to 0.
        BaseConstants.isSupportPIP = true;
        BaseConstants.isInOfflinePip = false;
        BaseConstants.downloadFromActivityID = 0;
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        mReceiver = null;
    }

    //距上次onResume是否不足count毫秒
    private boolean isOtherAppBack(int count) {
        // True when fewer than count milliseconds have passed since the last onResume; with count
        // 150, a resume at 1000 and a check at 1100 give 100 < 150, so true.
        return System.currentTimeMillis() - OtherAppBackTime < count;
    }

    /**
     * Replaces the three picture-in-picture actions on API 26 and later and does nothing on older
     * versions.
     */
    void updatePictureInPictureActions(@DrawableRes int iconId, String title, int controlType, int requestCode) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            if (mPictureInPictureParamsBuilder == null) {
                mPictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
            }
            final ArrayList<RemoteAction> actions = new ArrayList<>();

            // 后退、播放/暂停、快进三个按钮
            final PendingIntent intent2 = PendingIntent.getBroadcast(
                    this,
                    CONTROL_TYPE_NEXT,
                    new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, CONTROL_TYPE_LAST),
                    0);
            actions.add(new RemoteAction(
                    Icon.createWithResource(this, R.mipmap.pip_rewind),
                    "",
                    "",
                    intent2));

            final PendingIntent intent = PendingIntent.getBroadcast(
                    this,
                    requestCode,
                    new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, controlType),
                    0);
            actions.add(new RemoteAction(
                    Icon.createWithResource(this, iconId),
                    title,
                    title,
                    intent));

            final PendingIntent intent3 = PendingIntent.getBroadcast(
                    this,
                    REQUEST_TYPE_LAST,
                    new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, CONTROL_TYPE_NEXT),
                    0);
            actions.add(new RemoteAction(
                    Icon.createWithResource(this, R.mipmap.pip_forward),
                    "",
                    "",
                    intent3));

            mPictureInPictureParamsBuilder.setActions(actions);
            // Building and setting the params updates the buttons while the window is already
            // floating, and also sets them before it enters.
            setPictureInPictureParams(mPictureInPictureParamsBuilder.build());
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back key within 150 ms of onResume is swallowed, so a key-up left from another app
            // does not close this screen.
            if (isOtherAppBack(150)) {
                return true;
            } else if (mVideoFragment != null && mVideoFragment.isFullScreen()) {
                // In full screen, the isZHKS and isZHKT cases close the screen; otherwise back
                // counts a click, clears isFullByClick and rotates to portrait without finishing.
                if(BaseConstants.isZHKS || BaseConstants.isZHKT){
                    finish();
                }else{
                    clickCount++;
                    isFullByClick = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                return true;
            } else {
                this.finish();
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void adjustVideoView() {

    }

    AliMediaOfflineActivity fragment;

    /**
     * Each ACTION_DOWN on the root toggles the player controls, and only when a player exists.
     * Every event is consumed because it always returns true.
     */
    class MediaControlTouchListener implements View.OnTouchListener {

        MediaControlTouchListener(AliMediaOfflineActivity fragment) {
            // The constructor stores the given activity in the outer class's fragment field.
            AliMediaOfflineActivity.this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (mVideoFragment != null && mVideoFragment.getPlayer() != null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mVideoFragment != null && !mVideoFragment.MediaControlisShow()) {
                        mVideoFragment.showMediaControl();
                    } else {
                        if (mVideoFragment != null) mVideoFragment.hideMediaControl();
                    }
                }
            }
            return true;
        }
    }
}
