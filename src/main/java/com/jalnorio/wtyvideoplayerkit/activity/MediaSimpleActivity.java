/*
 * Plays one video whose address comes from a JSON "Play_info" intent extra, and lets the network
 * type decide when playback starts: it plays right away on Wi-Fi, asks for confirmation on mobile
 * data and shows a retry label with no connection. onResume registers a fresh connectivity
 * receiver and runs the same check, and onPause pauses the player and unregisters that receiver,
 * so the two calls must stay paired. The receiver repeats the decision on every connectivity
 * change and resumes from the captured position where it can. The static URL field is shared by
 * play(), setBackGroup() and the image-loading thread it starts.
 */
package com.jalnorio.wtyvideoplayerkit.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.download.network.MCNetwork;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.MediaPlayerInfoModel;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.wtyvideoplayerkit.utils.HttpBitMap;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;

public class MediaSimpleActivity extends AppCompatActivity implements View.OnClickListener, JalnorioVideoView.FullScreenCallBack {
    /**
     * 上次回到本页面的时间
     */
    private long OtherAppBackTime = 0;
    private FrameLayout playerLayout;
    /**
     * Static, so onCreate resets it to null before parsing; otherwise an address left by an
     * earlier instance would survive when the new intent has no usable play info.
     */
    public static String URL;
    public LinearLayout mLl_notWifiStatu;
    private JalnorioVideoView mVideoFragment;
    private TextView mTv_notnet;
    private static String FRAGMENTS_TAG = "android:support:fragments";
    private int CurrentPosition;
    private MediaPlayerInfoModel playInfo;
    private NetWorkBroadCastReceiver mReceiver;
    /**
     * 网络变化时记录的播放进度
     */
    private int currentPosition = 0;
    /**
     * 非WiFi网络时的UI
     */
    public RelativeLayout mRl_notWifiStatu;
    /**
     * 继续播放
     */
    private TextView mContinue_play;
    public static boolean isFullByClick;
    public static int clickCount;
    public static String  WIFISWITCH = "wifiswitch";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keep-screen-on is set on the window before super.onCreate so the display stays lit for
        // the whole playback session.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mo_wtyvideoplayerkit_simple_activity_layout);
        // When this yields null, URL stays null and play() later shows the invalid-address toast
        // instead of starting.
        playInfo = DataFactory.getInstanceByJson(MediaPlayerInfoModel.class, getIntent().getStringExtra("Play_info"));
        URL = null;
        if (playInfo != null) {
            URL = DataFactory.toURLDecoded(playInfo.getResourceURL());
        }
        initView();
    }

    private void initView() {
        playerLayout = findViewById(R.id.player_layout);
        mVideoFragment = findViewById(R.id.video_fragment);
        mLl_notWifiStatu = ((LinearLayout) findViewById(R.id.ll_notWifiStatu));
        mRl_notWifiStatu = ((RelativeLayout) findViewById(R.id.rl_notWifiStatu));
        mContinue_play = ((TextView) findViewById(R.id.continue_play));
        mTv_notnet = ((TextView) findViewById(R.id.tv_notnet));


        // The video view is bound to this activity before the full-screen callback and course name
        // are set on it.
        mVideoFragment.initWithActivity(this);

        mVideoFragment.setFullScreenCallBack(this);

        mContinue_play.setOnClickListener(this);
        mRl_notWifiStatu.setOnClickListener(this);
        mTv_notnet.setOnClickListener(this);
        // Both overlays start hidden; preparePlay, called from onResume, decides which one (if
        // any) to show.
        mLl_notWifiStatu.setVisibility(View.GONE);
        mRl_notWifiStatu.setVisibility(View.GONE);
        if (playInfo != null) {
            mVideoFragment.setCourseName(playInfo.getTitle());
        }
    }

    @Override
    public void adjustVideoView() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The panel and its continue button both confirm playback on mobile data; play() starts
        // first, then the panel is hidden.
        if (id == R.id.rl_notWifiStatu || id == R.id.continue_play) {
            play();
            mRl_notWifiStatu.setVisibility(View.GONE);
        } else if (id == R.id.tv_notnet) {
            // The retry label is hidden first and preparePlay runs 1000 ms later on the main
            // thread, where this Handler is created; without a connection by then, preparePlay
            // shows the label again.
            mTv_notnet.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    preparePlay();
                }
            }, 1000);
        }
    }


    /**
     * Waits for the first global layout so the view's width and height are known, downloads a
     * bitmap from URL on a worker thread and stretches it to the view size. The listener removes
     * itself after its first callback, so each call to this method triggers at most one download.
     */
    public void setBackGroup() {
        if (URL != null) {

            mVideoFragment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            //加载网络原图
                            Bitmap bitmap = HttpBitMap.getHttpBitmap(URL);

                            if (bitmap != null) {
                                //根据容器大小显示缩放后的图片
                                //获取容器宽高
                                int h = mVideoFragment.getHeight();
                                int w = mVideoFragment.getWidth();
                                //按照视图的大小，创建图片的缩放模板
                                Bitmap newScaleBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                                mVideoFragment.setBackGroup(newScaleBitmap);
                            }
                        }
                    }).start();

                    // 请求一次后，就立即销毁监听器
                    mVideoFragment.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        if (playInfo != null) {
            mVideoFragment.setCourseName(playInfo.getTitle());
        }


    }

    /**
     * True when fewer than timeSenderAction ms have passed since the last onResume; with
     * OtherAppBackTime 10000 and a current time of 10100, 100 < 150 gives true.
     */
    private boolean isOtherAppBack(int timeSenderAction) {
        //距离上次回到本页面经过的时间
        long millis = System.currentTimeMillis() - OtherAppBackTime;
        //是否小于给定的毫秒数
        boolean result = millis < timeSenderAction;
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            // A back key released within 150 ms of resuming is consumed and does nothing.
            if (isOtherAppBack(150)){
                //从其他应用回到这个应用时, 不用finish
                return true;
            }
            // In full screen, back only forces portrait and bumps the static counter; otherwise
            // the activity finishes. Both paths consume the event.
            if (mVideoFragment != null && mVideoFragment.isFullScreen()) { //全屏
                clickCount ++;
                isFullByClick = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }else{
                finish();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        OtherAppBackTime = System.currentTimeMillis();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // A new receiver is created on every resume, and onPause unregisters exactly this
        // instance.
        mReceiver = new NetWorkBroadCastReceiver();
        registerReceiver(mReceiver, intentFilter);
        preparePlay();
    }

    @Override
    protected void onPause() {
        if (mVideoFragment != null) {
            //保留播放进度

            CurrentPosition = mVideoFragment.getCurrentPosition();

            if (mVideoFragment.isPlaying()) {
                mVideoFragment.pause();

            }
        }
        super.onPause();

        // Unregistering after super.onPause matches the registration made in onResume; skipping it
        // would leave the receiver attached while the page is in the background.
        unregisterReceiver(mReceiver);
    }

    /**
     * Chooses between three outcomes: no network cancels and shows the retry label, Wi-Fi plays at
     * once, mobile data shows the confirmation panel and waits for a tap.
     */
    private void preparePlay() {

        //判断是否有网络
        if (!MCNetwork.checkedNetwork(this)) {
            mVideoFragment.cancleWhenNoWifi();
            mTv_notnet.setVisibility(View.VISIBLE);
        } else {
            //判断网络
            if (MCNetwork.isWifiContected(this)) {
                play();
            } else { //非WiFi下
                mRl_notWifiStatu.setVisibility(View.VISIBLE);
            }
        }
    }

    public void play() {
        // TextUtils.isEmpty covers both null and an empty address.
        if (TextUtils.isEmpty(URL)) {
            Toast.makeText(this, "无效播放地址", Toast.LENGTH_LONG).show();
        } else {
            // The listener type is picked by a plain substring test anywhere in the address, so
            // "…/list.json?id=1" and "…/json/a.mp4" both take the JSON branch. Both listeners have
            // empty callbacks.
            if (URL.contains("json")) {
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
                    public void json_backStateComplete(long currentPosition, long duration) {

                    }
                });
            } else {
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
                    public void mp4_backStateComplete(long currentPosition, long duration) {

                    }
                });
            }

            // The address is handed over with null as the time argument before playback starts.
            mVideoFragment.setMediaUrlAndTime(URL, null);

            mVideoFragment.startPlay();

        }

    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity's own teardown runs.
        mVideoFragment.release();
        super.onDestroy();
    }

    /**
     * 网络变化监听
     */
    public class NetWorkBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e(getPackageName(), "网络发生了变化");
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // The position is captured before anything changes, so a return to Wi-Fi can
                // resume from it.
                currentPosition = mVideoFragment.getCurrentPosition();

                // Both overlays are cleared first, so only the one matching the new network state
                // is shown again.
                mTv_notnet.setVisibility(View.GONE);
                mRl_notWifiStatu.setVisibility(View.GONE);

                if (MCNetwork.checkedNetwork(MediaSimpleActivity.this)) {
                    //判断网络
                    if (MCNetwork.isWifiContected(MediaSimpleActivity.this)) {
                        // A nonzero saved position resumes from there, e.g. 42000 leads to
                        // start(42000); zero means nothing has played yet, so full playback setup
                        // runs through play().
                        if (currentPosition != 0) {
                            mVideoFragment.start(currentPosition);
                        } else {
                            play();
                        }
                    } else {
                        // On mobile data, playback pauses and the confirmation panel appears; a
                        // tap on it calls play() again.
                        mRl_notWifiStatu.setVisibility(View.VISIBLE);
                        mTv_notnet.setVisibility(View.GONE);
                        mVideoFragment.pause();
                    }
                } else {
                    // With no connection, playback pauses and the retry label is shown.
                    mTv_notnet.setVisibility(View.VISIBLE);
                    mVideoFragment.pause();
                }
            }
        }
    }
}
