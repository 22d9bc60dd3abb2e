/*
 * A compact audio bar view that inflates its layout into itself and sends user actions to the
 * Tools singleton. Taps on the whole view and on delete go to its controller as codes 20006 and
 * 20003, and play or pause taps go to its musicListener. Playback state comes back through
 * changedState, which initView registers for. Every UI change made there is posted through
 * ThreadManager's UI handler. The isPlaying field holds the last known state and decides what the
 * right-hand button does. Each state change is also mirrored to AudioPlayerFragment's web view as
 * a JavaScript call when that web view exists.
 */
package com.jalnorio.wtyvideoplayerkit.audioplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.fragment.AudioPlayerFragment;
import com.jalnorio.webkit.baselib.utils.ImageLoaderUtil;
import com.jalnorio.webkit.wtymainframekit.utils.StringUtils;
import com.jalnorio.wtyvideoplayerkit.utils.Tools;
import com.jalnorio.wtyvideoplayerkit.widget.CircleProgressBar;

/**
 * app内使用page后台播放音频的view
 */
public class JalnorioAudioView extends RelativeLayout implements View.OnClickListener, MusicCallbackToView {

    private static final String TAG = "JalnorioAudioView";
    private RelativeLayout relativeLayout;
    private ImageView mIv_delete;
    private ImageView mIv_pic;
    private TextView mTv_title;
    private TextView mTv_time;
    private RelativeLayout mRl_right;
    private ImageView mIv_play;
    private CircleProgressBar mPb_duration;
    private RelativeLayout mRootView;
    private int playState;
    /**
     * Last bean shown, set from setBundleInfo's "play_info" or from the "INFO" entry of a Playing
     * callback.
     */
    private AudioPlayBean.DataBean info;
    /**
     * Starts true, so the first tap on the right-hand button sends Paused.
     */
    private boolean isPlaying = true;
    private Context mContext;

    public JalnorioAudioView(Context context) {
        super(context);
        initView(context);
    }

    public JalnorioAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JalnorioAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化布局资源
     *
     * @param context
     */
    public void initView(Context context) {
        // mContext is cast to Activity when images load, so this view must be created with an
        // Activity context.
        mContext = context;
        if (mRootView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this view as root attaches the layout and returns this view itself,
            // which is why the cast to RelativeLayout holds; the null check keeps any later
            // initView call from inflating a second copy.
            mRootView = (RelativeLayout) mInflater.inflate(R.layout.mo_wtyvideoplayerkit_audio_view_layout, this);
        }
        mIv_delete = ((ImageView) mRootView.findViewById(R.id.iv_audio_delete));
        relativeLayout = ((RelativeLayout) mRootView.findViewById(R.id.rl_media_view));
        mIv_pic = ((ImageView) mRootView.findViewById(R.id.iv_audio_pic));
        mTv_title = ((TextView) mRootView.findViewById(R.id.tv_audio_title));
        mTv_time = ((TextView) mRootView.findViewById(R.id.tv_audio_time));
        mRl_right = ((RelativeLayout) mRootView.findViewById(R.id.rl_audio_right));
        mIv_play = mRootView.findViewById(R.id.iv_audio_play);
        mPb_duration = ((CircleProgressBar) mRootView.findViewById(R.id.pb_audio_duration));

        mIv_delete.setOnClickListener(this);
        mRl_right.setOnClickListener(this);
        relativeLayout.setEnabled(true);
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击整个视图时通知控制器
                Tools.getInstance().listener.onController(20006,new Bundle());

            }
        });

        // Registers this view with the Tools singleton so playback state reaches changedState.
        Tools.getInstance().setMusicCallViewListener(this);
    }

    /**
     * 获取封装bean数据，更新界面
     *
     * @param bundle 传递的bundle类型数据
     */
    public void setBundleInfo(Bundle bundle) {
        // A null bundle or a wrong value type throws inside the try and is only printed, leaving
        // the view unchanged.
        try {
            info = (AudioPlayBean.DataBean) bundle.getSerializable("play_info");
            if (info != null) {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecks info because the field can be replaced before the posted
                        // runnable runs.
                        if (mTv_title != null && info != null) {
                            mTv_title.setText(info.getTitle());
                            ImageLoaderUtil.showImage((Activity) mContext, mIv_pic, info.getImageURL(), R.mipmap.default_bg);
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_audio_delete) {  //删除
            Tools.getInstance().listener.onController(20003,new Bundle());

        } else if (id == R.id.rl_audio_right) {   //点击右侧运行比如播放或暂停
            // Chooses from isPlaying: pausing shows delete, sets icon level 1 and tells the page
            // 0; resuming hides delete, sets level 0 and tells the page 1. isPlaying is not
            // changed here and is updated only by later callbacks.
            if(isPlaying){
                Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Paused,new Bundle());
                mIv_delete.setVisibility(View.VISIBLE);
                mIv_play.setImageLevel(1);
                if (AudioPlayerFragment.mWebView != null) {
                    AudioPlayerFragment.mWebView.loadUrl("javascript:audioPlayerBtnStatusKit(" + 0 + ")");
                }
            }else{
                Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Playing,new Bundle());
                mIv_delete.setVisibility(View.GONE);
                mIv_play.setImageLevel(0);
                if (AudioPlayerFragment.mWebView != null) {
                    AudioPlayerFragment.mWebView.loadUrl("javascript:audioPlayerBtnStatusKit(" + 1 + ")");
                }
            }
        }
    }

    @Override
    public void changedState(final MusicCallbackToView.MusicPlayState audioPlayState, Bundle arg1) {
        switch (audioPlayState) {
            case Prepared:
                // Bundle.getLong returns 0 when "duration" is missing, so the label and the page
                // then get 0.
                final Long totalTime = arg1.getLong("duration");
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        mIv_delete.setVisibility(GONE);
                        mTv_time.setText(StringUtils.secondForTime(totalTime));
                        mPb_duration.setProgress(0);
                        if (AudioPlayerFragment.mWebView != null) {
                            AudioPlayerFragment.mWebView.loadUrl("javascript:audioPlayerTotalTimeKit(" + String.valueOf(totalTime) + ")");
                        }
                    }
                });
                break;
            case Playing:   //播放
                isPlaying = true;
                // A missing "INFO" entry leaves info null, and the posted update then changes only
                // the icon and delete button.
                info = (AudioPlayBean.DataBean) arg1.getSerializable("INFO");
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        mIv_delete.setVisibility(GONE);
                        mIv_play.setImageLevel(0);
                        if (info != null) {
                            mTv_title.setText(info.getTitle());
                            ImageLoaderUtil.showImage((Activity) mContext, mIv_pic, info.getImageURL(), R.mipmap.default_bg);

                        }
                    }
                });
                break;
            case Paused: //暂停
                isPlaying = false;
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        mIv_delete.setVisibility(View.VISIBLE);
                        mIv_play.setImageLevel(1);
                    }
                });

                break;
            case Stoped: //停止
                isPlaying = false;
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        mIv_delete.setVisibility(View.VISIBLE);
                        mIv_play.setImageLevel(1);
                    }
                });

                break;
            case UpdateSeekbar:
                //更新播放进度seekBar以及标题播放状态
                try {
                    // Percent uses long arithmetic after unboxing: position 30 and duration 120
                    // give 30*100/120 = 25. The zero check leaves 0 when the duration is unknown.
                    final String title = arg1.getString("title");
                    final Long duration = arg1.getLong("duration");
                    final Long currentPosition = arg1.getLong("currentPosition");
                    int progressPercent = 0;
                    if (duration != 0) {
                        progressPercent = (int) (currentPosition * 100 / duration);
                    }
                    final String status = arg1.getString("status");
                    int finalProgressPercent = progressPercent;
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            // "playing" and "paused" resync isPlaying and the icon; any other
                            // status, including null, asks musicListener to play when it is set.
                            if (TextUtils.equals(status, "playing")) {
                                mIv_play.setImageLevel(0);
                                isPlaying = true;
                            } else if (TextUtils.equals(status, "paused")) {
                                mIv_play.setImageLevel(1);
                                isPlaying = false;
                            } else {
                                if (Tools.getInstance().musicListener != null) {
                                    Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Playing, new Bundle());
                                }
                            }
                            mTv_title.setText(title);
                            mTv_time.setText(StringUtils.secondForTime(duration));
                            mPb_duration.setProgress(finalProgressPercent);
                        }
                    });

                } catch (ArithmeticException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * 开始播放
     */
    public void startAudio() {
        // Expects musicListener to be set. isPlaying is left as it is until a callback reports the
        // new state.
        Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Playing, new Bundle());
        mIv_delete.setVisibility(GONE);
        mIv_play.setImageLevel(0);
    }

    /**
     * 暂停播放
     */
    public void pauseAudio() {
        Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Paused, new Bundle());
        mIv_delete.setVisibility(View.VISIBLE);
        mIv_play.setImageLevel(1);
    }

    /**
     * 移动到指定地方播放
     * @param progress 传递的进度
     */
    public void seekTo(int progress) {
        // The progress is sent as a string under the "progress" key together with the Seekbar
        // state.
        Bundle bundle = new Bundle();
        bundle.putString("progress", String.valueOf(progress));
        Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Seekbar, bundle);
    }

    public void release() {

    }
}
