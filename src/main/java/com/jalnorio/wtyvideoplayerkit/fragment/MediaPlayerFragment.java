/*
 * Plays a video whose address comes from the fragment arguments, and gates playback on the network
 * state. onViewCreated parses the "Play_info" JSON into a model and stores its decoded resource
 * URL in the static URL, which play() later hands to the video view. onResume registers a
 * connectivity receiver and calls preparePlay. preparePlay plays at once on Wi-Fi, shows a
 * continue prompt on other networks and shows a no-network notice when offline. onPause records
 * the position, pauses and unregisters that same receiver, so the two calls must stay paired.
 */
package com.jalnorio.wtyvideoplayerkit.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.fragment.SwipeBackFragment;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.download.network.MCNetwork;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.MediaPlayerInfoModel;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.wtyvideoplayerkit.utils.HttpBitMap;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.zaldevo.uikit.resolution.MCResolution;
import com.jalnorio.wtyvideoplayerkit.utils.Tools;

public class MediaPlayerFragment extends SwipeBackFragment implements View.OnClickListener, JalnorioVideoView.FullScreenCallBack {
    private JalnorioVideoView mVideoFragment;
    private static String FRAGMENTS_TAG = "android:support:fragments";
    public static String WIFISWITCH = "wifiswitch";
    private Activity mContext;
    private NetWorkBroadCastReceiver mReceiver;
    /**
     * Time of the last onResume in milliseconds; isOtherAppBack measures against it so that back
     * presses arriving just after a resume are swallowed.
     */
    private long OtherAppBackTime = 0;
    /**
     * Static, so every instance shares it. If the model fails to parse, onViewCreated leaves it
     * holding whatever value it had before.
     */
    public static String URL;
    private String play_info;
    private MediaPlayerInfoModel playInfo;
    public LinearLayout mLl_notWifiStatu; //该状态可能是断网，可能依靠移动网络
    /**
     * Prompt shown on a non-Wi-Fi connection; tapping it or continue_play starts playback anyway.
     */
    public RelativeLayout mRl_notWifiStatu;
    private TextView mContinue_play;
    private TextView mTv_notnet;
    /**
     * Filled in onPause; it is separate from currentPosition, which only the connectivity receiver
     * writes and reads.
     */
    private int CurrentPosition;
    private int currentPosition = 0;
    /**
     * Static flag that onKeyDown clears when back leaves full screen.
     */
    public static boolean isFullByClick = false;
    private FrameLayout playerLayout;

    /**
     * 实例化Fragment
     */
    public static MediaPlayerFragment getInstance(Bundle bundle) {
        // onViewCreated calls getArguments().getString("Play_info") without a null check, so the
        // bundle passed here must not be null.
        MediaPlayerFragment mediaPlayerFragment = new MediaPlayerFragment();
        mediaPlayerFragment.setArguments(bundle);
        return mediaPlayerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity captured here serves the window flags, receiver registration and network
        // checks in every later callback.
        mContext = getActivity();
    }

    @Override
    public int getContentLayout() {
        return R.layout.mo_wtyvideoplayerkit_player_fragment_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        play_info = getArguments().getString("Play_info");
        // When parsing yields null, URL keeps its earlier value and no course name is set.
        playInfo = DataFactory.getInstanceByJson(MediaPlayerInfoModel.class, play_info);
        if (playInfo != null) {
            URL = DataFactory.toURLDecoded(playInfo.getResourceURL());
        }
        initView(view);
    }

    private void initView(View view) {
        playerLayout = view.findViewById(R.id.player_layout);
        mVideoFragment = view.findViewById(R.id.video_fragment);
        mLl_notWifiStatu = view.findViewById(R.id.ll_notWifiStatu);
        mRl_notWifiStatu = view.findViewById(R.id.rl_notWifiStatu);
        mContinue_play = view.findViewById(R.id.continue_play);
        mTv_notnet = view.findViewById(R.id.tv_notnet);
        mVideoFragment.initWithActivity(mContext);
        // Registers this fragment as the full-screen callback, whose adjustVideoView resizes
        // playerLayout.
        mVideoFragment.setFullScreenCallBack(this);
        mContinue_play.setOnClickListener(this);
        mRl_notWifiStatu.setOnClickListener(this);
        mTv_notnet.setOnClickListener(this);

        // Both prompts start hidden; preparePlay, run from onResume, decides which one to show.
        mLl_notWifiStatu.setVisibility(View.GONE);
        mRl_notWifiStatu.setVisibility(View.GONE);
        if (playInfo != null) {
            mVideoFragment.setCourseName(playInfo.getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Either the prompt body or its continue button plays over the current non-Wi-Fi
        // connection and then hides the prompt.
        if (id == R.id.rl_notWifiStatu || id == R.id.continue_play) {
            //继续播放
            play();
            mRl_notWifiStatu.setVisibility(View.GONE);
        } else if (id == R.id.tv_notnet) {
            // Hides the notice and rechecks the network after 1000 ms; if the device is still
            // offline, preparePlay shows the notice again.
            mTv_notnet.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    preparePlay();
                }
            }, 1000);
        }
    }

    //设置全屏播放设置
    @Override
    public void adjustVideoView() {
        if (mVideoFragment.isFullScreen()) { //全屏
            // Full screen sets the window fullscreen flag and stretches playerLayout to the device
            // size reported by MCResolution.
            mContext.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams linearParams = playerLayout.getLayoutParams();
            linearParams.height = MCResolution.getInstance(mContext).getDevHeight(mContext);
            linearParams.width = MCResolution.getInstance(mContext).getDevWidth(mContext);
            playerLayout.setLayoutParams(linearParams);
        } else { //半屏
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams linearParams = playerLayout.getLayoutParams();
            linearParams.width = MCResolution.getInstance(mContext).getDevWidth(mContext);
            // Half screen keeps a 16:9 box: a width of 1080 gives 1080*9/16 = 607, because integer
            // division drops the .5.
            linearParams.height = linearParams.width * 9 / 16;
            playerLayout.setLayoutParams(linearParams);
        }
    }

    /**
     * Waits for a layout pass so that the video view has a real width and height, then loads the
     * image at URL on a new thread and scales it to exactly that size. The course name is set
     * straight away, outside the listener.
     */
    public void setBackGroup() {
        if (URL != null) {
            mVideoFragment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = HttpBitMap.getHttpBitmap(URL);
                            if (bitmap != null) {
                                Bitmap resizeBmp = Bitmap.createScaledBitmap(bitmap, mVideoFragment.getWidth(), mVideoFragment.getHeight(), true);
                                mVideoFragment.setBackGroup(resizeBmp);
                            }
                        }
                    }).start();
                    // The listener removes itself, so only the first layout pass starts a fetch.
                    mVideoFragment.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        mVideoFragment.setCourseName(playInfo.getTitle());
    }

    private boolean isOtherAppBack(int time) {
        // True when fewer than time ms have passed since the last onResume; for example, with 150,
        // a key 100 ms after resuming returns true.
        return (System.currentTimeMillis() - OtherAppBackTime < time);
    }

    @Override
    public void onResume() {
        super.onResume();
        OtherAppBackTime = System.currentTimeMillis();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // A new receiver is made on each resume; onPause unregisters whichever one this field
        // holds, which keeps registration balanced.
        mReceiver = new NetWorkBroadCastReceiver();
        mContext.registerReceiver(mReceiver, filter);
        preparePlay();
    }

    @Override
    public void onPause() {
        if (mVideoFragment != null) {
            // The position is read before pausing so that it reflects where playback stopped.
            CurrentPosition = mVideoFragment.getCurrentPosition();
            if (mVideoFragment.isPlaying()) {
                mVideoFragment.pause();
            }
        }
        super.onPause();
        mContext.unregisterReceiver(mReceiver);
    }

    private void preparePlay() {
        // There are three outcomes: Wi-Fi plays, another network shows the continue prompt, and no
        // network cancels loading and shows the retry notice.
        if (MCNetwork.checkedNetwork(mContext)) {
            //有网络
            if (MCNetwork.isWifiContected(mContext)) {
                play();
            } else {
                mRl_notWifiStatu.setVisibility(View.VISIBLE);
                //弹出窗口选择继续播放
            }
        } else {
            mVideoFragment.cancleWhenNoWifi();
            mTv_notnet.setVisibility(View.VISIBLE);
        }
    }

    public void play() {
        // Returns without touching the view when URL is null or empty.
        if (TextUtils.isEmpty(URL)) return;
        // Any URL containing "json" anywhere gets the JSON state listener, and every other URL
        // gets the MP4 one.
        if (URL.contains("json")) {
            mVideoFragment.setJsonLisener(new JalnorioVideoView.JsonBackStateComplete() {
                @Override
                public void json_backStatePause() {
                }

                @Override
                public void json_backStatePlay() {
                }

                @Override
                public void json_backStateComplete(long lastposition, long currenttime) {
                }

                @Override
                public void json_backStatePrepare() {
                }
            });
        } else {
            mVideoFragment.setMp4Lisener(new JalnorioVideoView.Mp4BackStateComplete() {
                @Override
                public void mp4_backStatePause() {
                }

                @Override
                public void mp4_backStatePlay() {
                }

                @Override
                public void mp4_backStateComplete(long lastposition, long currenttime) {
                }

                @Override
                public void mp4_backStatePrepare() {
                }
            });
        }
        // The URL is passed with a null second argument.
        mVideoFragment.setMediaUrlAndTime(URL, null);
    }

    @Override
    public void onDestroy() {
        //播放器页面的退出
        mVideoFragment.release();
        super.onDestroy();
    }

    /**
     * Static counter, shared by all instances, that goes up each time back leaves full screen.
     */
    public static int clickCount = 0;

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: ignore it within 150 ms of a resume, leave full screen, or
        // else hand it to the Tools listener. Every back press returns true, and other keys return
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOtherAppBack(150)) {
                return true;
            }
            if (mVideoFragment != null) {
                if (mVideoFragment.isFullScreen()) {
                    clickCount++;
                    isFullByClick = false;
                    // Forces portrait orientation and consumes the key without calling onKeyback.
                    mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return true;
                }
            }
            Tools.getInstance().listener.onKeyback();
            return true;
        }
        return false;
    }

    public class NetWorkBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e(mContext.getPackageName(), "网络发生了变化");
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Reads the position before anything else changes; a non-zero value resumes from
                // there on Wi-Fi, while zero falls back to a full play().
                currentPosition = mVideoFragment.getCurrentPosition(); //获取当前播放时间
                // Both prompts are hidden first, so that only the branch below decides which one
                // shows.
                mTv_notnet.setVisibility(View.GONE);
                mRl_notWifiStatu.setVisibility(View.GONE);
                if (MCNetwork.checkedNetwork(mContext)) {
                    if (MCNetwork.isWifiContected(mContext)) {
                        if (currentPosition != 0) {
                            mVideoFragment.start(currentPosition);
                        } else {
                            play();
                        }
                    } else {
                        // On a network other than Wi-Fi, the prompt appears and playback pauses
                        // until the user taps continue.
                        mRl_notWifiStatu.setVisibility(View.VISIBLE);
                        mTv_notnet.setVisibility(View.GONE);
                        //弹出隐藏的窗口需要跟播放的线程暂停（和wifi连接时相反）
                        mVideoFragment.pause();
                    }
                } else {
                    //没网络
                    mTv_notnet.setVisibility(View.VISIBLE);
                    // With no network, the retry notice shows and playback pauses.
                    mVideoFragment.pause();
                }
            }
        }
    }
}
