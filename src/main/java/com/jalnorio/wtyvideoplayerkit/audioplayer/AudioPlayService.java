/*
 * Plays one audio item at a time through one of three back-ends, picked per item:
 * JalnorioMediaPlayer when the URL contains "json", AliPlayer when Const.isAli is set, and the
 * platform MediaPlayer otherwise. Commands arrive through the listener that setService registers
 * on Tools. Preparing, Next and Previous all go through preparePlay, which commits learning
 * records, stops the old playback, cancels the progress timer, looks for a downloaded copy and
 * then calls inite. Each back-end's prepared callback may auto-start and schedules a one-second
 * TimerTask that pushes duration and position to the view and fragment callbacks and to mBackTime.
 * The isJson and isAli flags set in preparePlay route every later pause, seek and speed call, so
 * they only hold meaning after an item has been prepared.
 */
package com.jalnorio.wtyvideoplayerkit.audioplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.jalnorio.JalnorioIsHeader;
import com.jalnorio.download.DownloadTask;
import com.jalnorio.download.DownloadTaskRunner;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.VideoToastUtils;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.audioplayer.MusicCallbackToView.MusicPlayState;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.download.network.MCNetwork;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordUtils;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.wtyvideoplayerkit.utils.Tools;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayService extends Service {

    /**
     * The current item, set from the "INFO" extra in preparePlay; static so getCurrentPlayInfo and
     * getItemID can read it without binding to the service.
     */
    private static AudioPlayBean.DataBean info;
    /**
     * Only one of the three players serves a given item; the isJson and isAli flags decide which
     * one every control method touches.
     */
    protected AliPlayer aliyunVodPlayer = null;
    private JalnorioMediaPlayer player;
    /**
     * Created once in inite and guarded by a null check there, so preparing further json items
     * does not add duplicate listeners to player.
     */
    private JalnorioMediaPlayer.Listener jsonListener;
    private MediaPlayer mediaPlayer;
    /**
     * onDestroyTask cancels and nulls the timer, and the update methods create a new one when it
     * is null; a cancelled java.util.Timer throws on schedule, so it cannot be reused.
     */
    private Timer timer;
    private TimerTask task;

    /**
     * Last position in milliseconds reported by AliPlayer's CurrentPosition info events; the Ali
     * branches of forward, rewind and the progress task read this cache instead of asking the
     * player.
     */
    private long mCurrentPosition;
    /**
     * Position and length in whole seconds, written by the timer tasks and the prepared callbacks;
     * static so the static getters and the learning-record code can read them.
     */
    private static long currentPosition;
    private static long duration;

    // 乐曲播放和暂停的标志位
    // 由于播放乐曲是频繁操作的，所以使用一个简单的boolean变量即可
    // 也可以使用其他的方式根据MediaPlayer的状态来达到显示播放和暂停图标的效果
    private static boolean isPlaying = true;
    /**
     * Set in the Ali and MediaPlayer prepared callbacks; their completion listeners act only when
     * it is true.
     */
    private boolean isPrepared = false;

    // 快进和快退的时间
    private String SPEEDTIME = "15";

    private String resourceURL;
    /**
     * isJson is tested first in every branch, so a URL containing "json" uses the json player even
     * when isAli is also true.
     */
    private boolean isJson, isAli;
    private boolean downloaded = false;
    private DownloadTask downloadTask;
    private String title;
    /**
     * Read from the "index" extra and sent back as a string in the Completed bundle, so the
     * receiver can pick the next item.
     */
    private int index;//下一张播放

    /**
     * Kept up to date by the Ali state listener; preparePlay and the Ali progress task compare it
     * with AliPlayer.started.
     */
    public int mPlayerState = AliPlayer.idle;
    /**
     * Learning-record section for the current item; its start time moves forward each time records
     * are committed.
     */
    private MCSectionModel mCurrentPlaySection;
    /**
     * Static hooks for an outside listener, set through the static setters and cleared in
     * onDestroy.
     */
    public static CallBackTime mBackTime;
    public static CallBackState mBackState;

    private Notification notification;
    public static final String CHANNEL_ID_STRING = "service_01";
    public static final String PLAY_ACTION = "com.jalnorio.audio.PLAY_ACTION";

    @Override
    public void onCreate() {
        super.onCreate();
        // Gets the notification service through BaseConstants.mainActivity, so that activity must
        // already be set when the service is created.
        NotificationManager notificationManager = (NotificationManager) BaseConstants.mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        //Android 8.0以上后台服务要加这个notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //必须设置channelId 否则报错
            NotificationChannel  mChannel = new NotificationChannel(CHANNEL_ID_STRING, this.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder=new Notification.Builder(getApplicationContext(),CHANNEL_ID_STRING);
            notification=builder.build();
            startForeground(1,notification);
        }

        // In a fresh service instance all three fields are null, so the create branches run; the
        // else branches only release or reset an instance that already exists.
        if ( aliyunVodPlayer == null) {
            aliyunVodPlayer = AliPlayerFactory.createAliPlayer(this);
            PlayerConfig config = aliyunVodPlayer.getConfig();
            //判断是否设置了自定义Header，如果设定了，将Hearder的key 和value分别存入一个数组
            if (JalnorioIsHeader.header_value_list != null && JalnorioIsHeader.header_value_list.size() > 0 && JalnorioIsHeader.header_key_list != null && JalnorioIsHeader.header_key_list.size() > 0) {
                for (int i = 0; i < JalnorioIsHeader.header_key_list.size(); i++) {
                    //若果Key为referer，则自动调用调用referer
                    if (JalnorioIsHeader.header_key_list.get(i).equalsIgnoreCase("referer")) {
                        config.mReferrer = JalnorioIsHeader.header_value_list.get(i);
                    }
                }
            }

            //把config配置到player中
            aliyunVodPlayer.setConfig(config);
        } else {
            aliyunVodPlayer.release();
        }
        if (player == null) {
            player = JalnorioMediaPlayer.Factory.newInstance(this);
        } else {
            player.release();
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command calls setService, which registers a new listener on Tools.
        setService();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 注册音乐控制监听，根据收到的状态做相应的处理
     */
    public void setService() {
        // Creates the timer lazily here, although the update methods also recreate it after
        // onDestroyTask has nulled it.
        if (timer == null) {
            timer = new Timer();
        }

        // Maps each incoming MusicPlayState to a control method; states without a case are
        // ignored.
        Tools.getInstance().setOnMusicListener(new OnMusicListener() {
            @Override
            public void changedState(MusicPlayState state, Bundle bundle) {
                switch (state) {
                    case Playing:
                        // A Playing command is dropped while Const.isForground is false.
                        if (Const.isForground) {
                            // 点击播放时去做什么
                            playMusic();
                        }
                        break;
                    case Paused:
                        // 点击暂停时去做什么
                        pauseMusic();
                        break;
                    // Stop and PrepareError both fall through to stopMusic.
                    case Stop:
                    case PrepareError:
                        stopMusic();
                        break;

                    case Seekbar:

                        seekBarListenerAciton(bundle);
                        break;
                    // Next and Previous carry a new "INFO" and "index" in their bundle and simply
                    // re-prepare with them.
                    case Next:
                        nextPlay(bundle);
                        break;
                    case Previous:
                        previousPlay(bundle);
                        break;
                    case Forward:
                        // 语音快进
                        forwardMusic(bundle);
                        break;

                    case Rewind:
                        // 语音快退
                        rewindMusic(bundle);
                        break;
                    case Preparing:
                        // The mobile-data toast is only a notice; preparation goes ahead either
                        // way.
                        if (!MCNetwork.isWifiContected(BaseConstants.mainActivity)) {
                            VideoToastUtils.getInstance().showBottomToast(BaseConstants.mainActivity, "正在使用流量播放音频");
                        }
                        preparePlay(bundle);
                        break;
                    case Speed:
                        changeplayerSpeed(bundle);
                        break;
                }

            }
        });

    }

    /**
     * Switches to the item in the bundle. The bundle must hold a Serializable "INFO" and an int
     * "index". Every exception is printed and swallowed, so a failure here sends no Stoped or
     * error state to the UI.
     */
    private void preparePlay(Bundle bundle) {

        try{
            // 文章的音频对象
            info = (AudioPlayBean.DataBean) bundle.getSerializable(
                    "INFO");
            // Ignores a repeat request for the item that is already current while isPlaying is
            // true and Const.isDestory is false; info has already been replaced by then.
            if (mCurrentPlaySection != null && info != null && TextUtils.equals(info.getItemID(),mCurrentPlaySection.getId()) && isPlaying && !Const.isDestory) {//不处理在播到一半重复点击前一个或后一个情况
                return;
            }
            // Cleared so that a later repeat tap on this same item counts as a duplicate.
            Const.isDestory = false;

            // Must run before setCurrentPlayingSection: it records the outgoing item with its own
            // section and the last stored position before the section is replaced.
            commitLearnRecords();
            setCurrentPlayingSection(info);

            // Bundle.getInt gives 0 when "index" is absent.
            index = bundle.getInt("index");

            // With a null info, resourceURL and title keep the previous item's values; the
            // info.getItemID call below then throws, the catch at the end swallows it, and inite
            // is not reached.
            if (info != null) {
                resourceURL = info.getResourceURL();
                title = info.getTitle();
            }

            // Case-sensitive substring test anywhere in the URL; for example ".../a.json?x=1"
            // selects the json player.
            isJson = resourceURL.contains("json");

            isAli = Const.isAli;
            // Stops whichever player is active before the back-end may change; AliPlayer is
            // checked through the tracked state, the other two through isPlaying.
            if (aliyunVodPlayer != null && mPlayerState == AliPlayer.started) {
                aliyunVodPlayer.stop();
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (player != null && player.isPlaying()) {
                player.stop();
            }

            // Cancels the progress task so it stops reporting positions from the old player before
            // a new task is scheduled.
            onDestroyTask();

            // Both lookups key on the item id with an empty first argument; node is only used when
            // downloaded is true.
            downloaded = ResDownloadManager.getInstanceManager(BaseConstants.mainActivity).isDownloaded("", info.getItemID());
            MCDownloadVideoNode node = ResDownloadManager.getInstanceManager(BaseConstants.mainActivity).getTaskNode("", info.getItemID());

            downloadTask = null;
            // If getting the task throws, downloaded drops to false and the item streams; if it
            // returns null, BaseConstants.downloadTask is used as the task.
            if (downloaded) {
                try {
                    downloadTask = MCDownloadHelper.getInstance().getDownloadTaskById(node.getTaskId());
                }catch (Exception e){
                    e.printStackTrace();
                    downloaded = false;

                }
                if (downloadTask == null) {
                    downloadTask = BaseConstants.downloadTask;
                }
            }
            inite(resourceURL);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // 初始化播放器对象
    public void inite( final String url) {
        if (isJson) {
            player.stop();
            if (downloaded) {
                DownloadTaskRunner taskRunner = MCDownloadHelper.getInstance().getDownloadTaskRunner(downloadTask);
                // A downloaded json item only gets a data source when its runner is a
                // JalnorioSegDownloadTaskRunner; prepareAsync is called in either case.
                if (taskRunner instanceof JalnorioSegDownloadTaskRunner) {
                    player.setDataSource((JalnorioSegDownloadTaskRunner) taskRunner);
                }
            } else {
                // The URL is decoded before use on this path only.
                player.setDataSource(DataFactory.toURLDecoded(url));
            }
            player.prepareAsync();
            // The listener is added once, but it reads info, index and title at callback time, so
            // it always reports on the item currently loaded.
            if (jsonListener == null) player.addListener(jsonListener = new JalnorioMediaPlayer.Listener() {
                @Override
                public void onSubtitle(JalnorioMediaPlayer player, String text) {

                }

                @Override
                public void onVideoSizeChanged(JalnorioMediaPlayer player) {

                }

                @Override
                public void onPlaybackStateChange(JalnorioMediaPlayer player) {
                    //缓冲/准备/准备完毕
                    if (player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering
                            || player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing) {
                    } else if (player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Prepared) {
                        // Without autoplay the item stays prepared but idle until a Playing
                        // command arrives.
                        if (info != null && info.isAutoplay()) {
                            isPlaying=true;
                            AudioPlayService.this.player.start();
                        }
                        // Schedules a new progress task on each Prepared event; preparePlay has
                        // already cancelled the previous one.
                        updateSeekbar();
                        Bundle bundle = new Bundle();
                        // getDuration is in milliseconds and integer division truncates: 185400 ms
                        // gives 185 s.
                        bundle.putLong("duration", AudioPlayService.this.player.getDuration() / 1000);
                        duration = AudioPlayService.this.player.getDuration() / 1000;
                        if (Tools.getInstance().musicCallbackToView != null) {
                            // 通过回调接口通知Activity相应的指令和状态
                            Tools.getInstance().musicCallbackToView.changedState(MusicPlayState.Prepared, bundle);
                        }
                        if (Tools.getInstance().musicCallbackToFragment != null) {
                            // 通过回调接口通知Fragment相应的指令和状态
                            Tools.getInstance().musicCallbackToFragment.changedState(MusicPlayState.Prepared, bundle);
                        }

                        if (mBackState != null) {
                            // Reports "3" from the prepared branch; every call_state call in this
                            // class passes an empty item id.
                            mBackState.call_state("", "3");
                        }
                    }

                    // These checks are separate ifs, not else-ifs, so one state change can also
                    // reach the buffering block below.
                    if (player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("duration", AudioPlayService.this.player.getDuration() / 1000);
                        if (Tools.getInstance().musicCallbackToView != null) {
                            // 通过回调接口通知Activity相应的指令和状态
                            Tools.getInstance().musicCallbackToView.changedState(MusicPlayState.Playing, bundle);
                        }
                        if (Tools.getInstance().musicCallbackToFragment != null) {
                            // 通过回调接口通知Fragment相应的指令和状态
                            Tools.getInstance().musicCallbackToFragment.changedState(MusicPlayState.Playing, bundle);
                        }
                        if (mBackState != null) {
                            mBackState.call_state("", "5");
                        }
                    }
                    if (player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Paused) {
                        if (Tools.getInstance().musicCallbackToView != null) {
                            // 通过回调接口通知Activity相应的指令和状态
                            Tools.getInstance().musicCallbackToView.changedState(MusicPlayState.Paused, new Bundle());
                        }
                        if (mBackState != null) {
                            mBackState.call_state("", "6");
                        }
                    }
                    // Buffering sends Playhc with state true; the else branch sends Playhc with
                    // state false on every other state change, so the indicator clears whenever
                    // buffering ends.
                    if (player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering) {
                        Bundle b = new Bundle();
                        b.putBoolean("state", true);
                        if (Tools.getInstance().musicCallbackToView != null) {
                            // 通过回调接口通知Activity相应的指令和状态
                            Tools.getInstance().musicCallbackToView.changedState(MusicPlayState.Playhc, b);
                        }
                        if (Tools.getInstance().musicCallbackToFragment != null) {
                            // 通过回调接口通知Fragment相应的指令和状态
                            Tools.getInstance().musicCallbackToFragment.changedState(MusicPlayState.Playhc, b);
                        }

                        if (mBackState != null) {

                            mBackState.call_state("", "4");

                        }
                    } else {

                        Bundle b = new Bundle();
                        b.putBoolean("state", false);
                        if (Tools.getInstance().musicCallbackToView != null) {
                            // 通过回调接口通知Activity相应的指令和状态
                            Tools.getInstance().musicCallbackToView.changedState(MusicPlayState.Playhc, b);
                        }
                        if (Tools.getInstance().musicCallbackToFragment != null) {
                            // 通过回调接口通知Fragment相应的指令和状态
                            Tools.getInstance().musicCallbackToFragment.changedState(MusicPlayState.Playhc, b);
                        }
                    }

                    // On completion, records are committed first, then Completed is sent with the
                    // index as a string.
                    if (player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PlaybackCompleted) {
                        commitLearnRecords();
                        if (Tools.getInstance().musicCallbackToView != null) {
                            // 通过回调接口通知Activity相应的指令和状态

                            Bundle bundle = new Bundle();
                            bundle.putString("index", String.valueOf(index));
                            Tools.getInstance().musicCallbackToView.changedState(MusicPlayState.Completed,bundle);
                        }
                        if (Tools.getInstance().musicCallbackToFragment != null) {
                            // 通过回调接口通知Fragment相应的指令和状态

                            Bundle bundle = new Bundle();
                            bundle.putString("index", String.valueOf(index));
                            Tools.getInstance().musicCallbackToFragment.changedState(MusicPlayState.Completed, bundle);
                        }
                        if (mBackState != null) {
                            mBackState.call_state("", "7");
                        }
                    }
                }
            });
        } else if (isAli) {
            // 重置一下使其回到未初始化的状态，防止执行了setDataSource报错
            aliyunVodPlayer.reset();

            // 通过设置本地或者网络uri uri可以是文件路径/ 网络路径
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(url);
            aliyunVodPlayer.setDataSource(urlSource);

            //初始化视频播放地址，并异步加载视频资源
            aliyunVodPlayer.prepare();
            aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    // Same autoplay rule as the json path; isPrepared then lets the completion
                    // listener act.
                    if (info != null && info.isAutoplay()) {
                        isPlaying=true;
                        aliyunVodPlayer.start();
                    }
                    isPrepared = true;

                    updateSeekbarAli();
                    Bundle bundle = new Bundle();
                    // Duration is converted from milliseconds to whole seconds, as in the other
                    // back-ends.
                    bundle.putLong("duration", aliyunVodPlayer.getDuration() / 1000);
                    duration = aliyunVodPlayer.getDuration() / 1000;
                    if (Tools.getInstance().musicCallbackToView != null) {
                        // 通过回调接口通知Activity相应的指令和状态
                        Tools.getInstance().musicCallbackToView.changedState(MusicPlayState.Prepared, bundle);
                    }
                    if (Tools.getInstance().musicCallbackToFragment != null) {
                        // 通过回调接口通知Fragment相应的指令和状态
                        Tools.getInstance().musicCallbackToFragment.changedState(MusicPlayState.Prepared, bundle);
                    }

                    if (mBackState != null) {
                        mBackState.call_state("", "3");
                    }
                }
            });

            aliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
                @Override
                public void onStateChanged(int newState) {
                    // The only writer of mPlayerState; preparePlay and updateSeekbarAli depend on
                    // it.
                    mPlayerState = newState;//监听状态
                }
            });

            aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
                @Override
                public void onInfo(InfoBean infoBean) {
                    //监听视频当前播放位置
                    if (infoBean.getCode() == InfoCode.CurrentPosition) {
                        mCurrentPosition = infoBean.getExtraValue();
                    }
                }
            });

            aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    // Ignores completion until the first prepare has finished.
                    if (isPrepared) {
                        commitLearnRecords();
                        if (Tools.getInstance().musicCallbackToView != null) {
                            // 通过回调接口通知Activity相应的指令和状态
                            Bundle bundle = new Bundle();
                            bundle.putString("index", String.valueOf(index));
                            Tools.getInstance().musicCallbackToView.changedState(MusicPlayState.Completed,bundle);
                        }
                        if (Tools.getInstance().musicCallbackToFragment != null) {
                            // 通过回调接口通知Fragment相应的指令和状态
                            Bundle bundle = new Bundle();
                            bundle.putString("index", String.valueOf(index));
                            Tools.getInstance().musicCallbackToFragment.changedState(MusicPlayState.Completed, bundle);
                        }
                        if (mBackState != null) {
                            mBackState.call_state("", "7");
                        }
                    }
                }
            });

            aliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete() {

                }
            });

            aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    // On error the player is reset; this path sends no state to the view, the
                    // fragment or mBackState.
                    aliyunVodPlayer.reset();
                }
            });
        } else {
            try {
                // 重置一下使其回到未初始化的状态，防止执行了setDataSource报错
                mediaPlayer.reset();
                if (downloaded) {
                    // A downloaded item plays from the path the download helper returns for its
                    // task.
                    mediaPlayer.setDataSource(MCDownloadHelper.getInstance().getHttpFilePath(downloadTask));
                } else {
                    mediaPlayer.setDataSource(url);
                }
                //设置声音的模式
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // 在播放音频资源之前，必须调用Prepare方法完成些准备工作
                // 准备同步
                mediaPlayer.prepare();

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (info != null && info.isAutoplay()) {
                            isPlaying=true;
                            mediaPlayer.start();
                        }
                        isPrepared = true;
                        // 当prepare完成后，该方法触发，在这里我们播放音频
                        updateSeekbarNormal();
                        Bundle bundle = new Bundle();
                        bundle.putLong("duration", mediaPlayer.getDuration() / 1000);
                        duration = mediaPlayer.getDuration() / 1000;
                        if (Tools.getInstance().musicCallbackToView != null) {
                            // 通过回调接口通知Activity相应的指令和状态
                            Tools.getInstance().musicCallbackToView.changedState(MusicPlayState.Prepared, bundle);
                        }
                        if (Tools.getInstance().musicCallbackToFragment != null) {
                            // 通过回调接口通知Fragment相应的指令和状态
                            Tools.getInstance().musicCallbackToFragment.changedState(MusicPlayState.Prepared, bundle);
                        }

                        if (mBackState != null) {
                            mBackState.call_state("", "3");
                        }
                    }

                });

                // Buffer percentages are only logged.
                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        LogUtil.i("正在缓冲"+ String.valueOf(percent));
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (isPrepared) {
                            commitLearnRecords();
                            if (Tools.getInstance().musicCallbackToView != null) {
                                // 通过回调接口通知Activity相应的指令和状态
                                Bundle bundle = new Bundle();
                                bundle.putString("index", String.valueOf(index));
                                Tools.getInstance().musicCallbackToView.changedState(MusicPlayState.Completed,bundle);
                            }
                            if (Tools.getInstance().musicCallbackToFragment != null) {
                                // 通过回调接口通知Fragment相应的指令和状态
                                Bundle bundle = new Bundle();
                                bundle.putString("index", String.valueOf(index));
                                Tools.getInstance().musicCallbackToFragment.changedState(MusicPlayState.Completed, bundle);
                            }
                            if (mBackState != null) {
                                mBackState.call_state("", "7");
                            }
                        }
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Resets the player and returns true, which marks the error as handled so
                        // MediaPlayer does not also call the completion listener.
                        mp.reset();
                        return true;
                    }
                });

            } catch (IllegalArgumentException e) {
                // Every setup failure on the MediaPlayer path ends in notifyPrepareError, so the
                // UI sees Stoped.
                e.printStackTrace();
                notifyPrepareError();
            } catch (SecurityException e) {
                e.printStackTrace();
                notifyPrepareError();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                notifyPrepareError();
            } catch (IOException e) {
                e.printStackTrace();
                notifyPrepareError();
            }
        }
    }

    /**
     * Clears isPlaying and sends Stoped to the view and fragment callbacks; mBackState is not
     * told.
     */
    private void notifyPrepareError() {
        isPlaying = false;
        if (Tools.getInstance().musicCallbackToView != null) {
            Tools.getInstance().musicCallbackToView.changedState(MusicPlayState.Stoped, new Bundle());
        }
        if (Tools.getInstance().musicCallbackToFragment != null) {
            Tools.getInstance().musicCallbackToFragment.changedState(MusicPlayState.Stoped, new Bundle());
        }
    }

    /**
     * 将音乐暂停
     */
    public void pauseMusic() {
        // The static flag is cleared first so getPlayStatus and the repeat-tap check in
        // preparePlay see the pause right away.
        isPlaying = false;
        if (isJson) {
            if (player != null) {
                player.pause();
            }
        } else if (isAli) {
            if (aliyunVodPlayer != null) {
                aliyunVodPlayer.pause();
            }
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
        // Paused is sent whether or not a player was present.
        if (Tools.getInstance().musicCallbackToView != null) {
            // 通过回调接口通知Activity相应的指令和状态
            Tools.getInstance().musicCallbackToView.changedState(MusicPlayState.Paused, new Bundle());
        }
        if (Tools.getInstance().musicCallbackToFragment != null) {
            // 通过回调接口通知Fragment相应的指令和状态
            Tools.getInstance().musicCallbackToFragment.changedState(MusicPlayState.Paused, new Bundle());
        }

    }

    /**
     * 将音乐播放
     */
    public void playMusic() {
        // The flag is set before start, and Playing is sent whether or not a player was present.
        isPlaying=true;
        if (isJson) {
            if (player != null) {
                player.start();
            }
        } else if (isAli) {
            if (aliyunVodPlayer != null) {
                aliyunVodPlayer.start();
            }
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
        if (Tools.getInstance().musicCallbackToView != null) {
            // 通过回调接口通知Activity相应的指令和状态
            Tools.getInstance().musicCallbackToView.changedState(MusicPlayState.Playing, new Bundle());
        }
        if (Tools.getInstance().musicCallbackToFragment != null) {
            // 通过回调接口通知Fragment相应的指令和状态
            Tools.getInstance().musicCallbackToFragment.changedState(MusicPlayState.Playing, new Bundle());
        }

    }

    /**
     * 将音乐停止
     */
    private void stopMusic() {
        // Besides stopping the player, cancels the progress timer, so position updates stop until
        // the next prepare.
        isPlaying=false;
        if (isJson) {
            player.stop();
        } else if (isAli) {
            if (aliyunVodPlayer != null) {
                aliyunVodPlayer.stop();
            }
        } else {
            mediaPlayer.stop();
        }
        // Without this the timer task would keep reading a stopped player every second.
        onDestroyTask();
        if (Tools.getInstance().musicCallbackToView != null) {
            // 通过回调接口通知Activity相应的指令和状态
            Tools.getInstance().musicCallbackToView.changedState(MusicPlayState.Stoped, new Bundle());
        }
        if (Tools.getInstance().musicCallbackToFragment != null) {
            // 通过回调接口通知Fragment相应的指令和状态
            Tools.getInstance().musicCallbackToFragment.changedState(MusicPlayState.Stoped, new Bundle());
        }


    }

    /**
     * seekbar移动改变时的监听
     */
    public void seekBarListenerAciton(Bundle bundle) {
        try {
            // fromUser defaults to true when absent; false skips the seek altogether even though
            // progress is still computed.
            boolean fromUser = bundle.getBoolean("fromUser", true);
            String progressStr = bundle.getString("progress");
            // A value strictly between 0 and 1 is a fraction of the duration in milliseconds:
            // "0.25" with 200000 ms gives 50000. Any other value is an absolute millisecond
            // position, so "30000" gives 30000 and "1" gives 1 ms. A null or non-numeric string
            // throws, and the catch below swallows it.
            Double progressDouble = Double.valueOf(progressStr);// 从其他地方拖动的时候，拖动的比例
            long progress = (long) 0;
            if (progressDouble > 0 && progressDouble < 1) {

                if (isJson)
                    progress = (long) (progressDouble * player.getDuration());
                else if (!isAli)
                    progress = (long) (progressDouble * mediaPlayer.getDuration());
                else
                    progress = (long) (progressDouble * aliyunVodPlayer.getDuration());
            } else {
                progress = progressDouble.longValue();
            }

            if (isJson) {
                if (player != null && fromUser) {
                    player.seekTo(progress);
                }
            } else if (isAli) {
                if (aliyunVodPlayer != null && fromUser) {
                    // Only the Ali path uses an inaccurate seek and then calls start, so seeking
                    // resumes playback on that back-end alone.
                    aliyunVodPlayer.seekTo(progress, IPlayer.SeekMode.Inaccurate);
                    aliyunVodPlayer.start();
                }
            } else {
                if (mediaPlayer != null && fromUser) {
                    // MediaPlayer.seekTo takes an int, so the position is narrowed.
                    mediaPlayer.seekTo((int) progress);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放快进
     */
    public void forwardMusic(Bundle bundle) {
        // "time" is in seconds, and "undefined" means the 15-second default; "10" gives 10000 ms.
        // Any other string must parse as a whole number.
        String time = bundle.getString("time");
        if (TextUtils.equals(time, "undefined")) {
            time = SPEEDTIME;
        }
        long speedTime = Long.valueOf(time) * 1000;
        if (isJson) {
            if (player != null) {
                long currentPosition = player.getCurrentPosition();
                player.seekTo(currentPosition + speedTime);
            }
        } else if (isAli) {
            if (aliyunVodPlayer != null) {
                // The Ali path adds to the cached position from info events rather than querying
                // the player; no branch limits the target to the duration.
                aliyunVodPlayer.seekTo(mCurrentPosition + speedTime);
            }
        } else {
            if (mediaPlayer != null) {
                long currentPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.seekTo((int) (currentPosition + speedTime));
            }
        }
    }

    /**
     * 播放快退
     */
    public void rewindMusic(Bundle bundle) {
        String time = bundle.getString("time");
        if (TextUtils.equals(time, "undefined")) {
            time = SPEEDTIME;
        }
        long speedTime = Long.valueOf(time) * 1000;
        if (isJson) {
            if (player != null) {
                long currentPosition = player.getCurrentPosition();
                // Clamps at zero: at 10000 ms with a 15000 ms skip the target is 0; at 40000 ms it
                // is 25000.
                currentPosition = (currentPosition > speedTime ? currentPosition - speedTime : 0);
                player.seekTo(currentPosition);
            }
        } else if (isAli) {
            if (aliyunVodPlayer != null) {
                long currentPosition = mCurrentPosition;
                currentPosition = (currentPosition > speedTime ? currentPosition - speedTime : 0);
                aliyunVodPlayer.seekTo(currentPosition);
            }
        } else {
            if (mediaPlayer != null) {
                long currentPosition = mediaPlayer.getCurrentPosition();
                currentPosition = (currentPosition > speedTime ? currentPosition - speedTime : 0);
                mediaPlayer.seekTo((int) currentPosition);
            }
        }
    }

    /**
     * 播放倍速
     */
    private void changeplayerSpeed(Bundle bundle) {
        // "speed" is a decimal string such as "1.5", parsed as a double for the json player and as
        // a float for the others.
        String speed = bundle.getString("speed");
        if (isJson) {
            if (player != null) {
                player.setPlayBackRate(Double.parseDouble(speed));
            }
        } else if (isAli) {
            if (aliyunVodPlayer != null) {
                aliyunVodPlayer.setSpeed(Float.parseFloat(speed));
            }
        } else {
            // MediaPlayer speed needs API 23 (M); on older versions the request is silently
            // ignored.
            if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(Float.parseFloat(speed)));
                }else{
                    // Setting a non-zero speed on a paused MediaPlayer can start it, so the player
                    // is paused again to keep it paused.
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(Float.parseFloat(speed)));
                    mediaPlayer.pause();
                }
            }
        }
    }

    /*
 *下一首
 */
    private void nextPlay(Bundle bundle) {
        // Next and previous both re-prepare with the bundle's item; the direction is carried only
        // by which "INFO" the caller sends.
        preparePlay(bundle);
    }


    /*
  *上一首
  */
    private void previousPlay(Bundle bundle) {
        preparePlay(bundle);
    }


    /**
     * 设置当前已经播放的位置和播放的总时长，通过回调接口给Activity来控制ui
     *
     * 音乐播放滚动条更新
     *
     *
     */
    private void updateSeekbar() {
        // Runs on the Timer's own thread once a second after a one-second delay, so the view,
        // fragment and mBackTime callbacks are called off the main thread.
        task = new TimerTask() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putLong("duration", player.getDuration() / 1000);// 获得乐曲的时间
                bundle.putLong("currentPosition",
                        player.getCurrentPosition() / 1000); // 获得乐曲播放的位置
                currentPosition = player.getCurrentPosition() / 1000;
                // For states other than PLAYING and Paused the bundle has no "status" key.
                if (player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING) {
                    bundle.putString("status", "playing");
                } else if (player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Paused) {
                    bundle.putString("status", "paused");
                }
                bundle.putString("title", title);

                if (Tools.getInstance().musicCallbackToView != null) {
                    // 通过回调接口通知Activity相应的指令和状态
                    Tools.getInstance().musicCallbackToView.changedState(
                            MusicPlayState.UpdateSeekbar, bundle);
                }
                if (Tools.getInstance().musicCallbackToFragment != null) {
                    // 通过回调接口通知Fragment相应的指令和状态
                    Tools.getInstance().musicCallbackToFragment.changedState(
                            MusicPlayState.UpdateSeekbar, bundle);
                }

                // mBackTime receives the current item id and the position in whole seconds as a
                // string.
                if (mBackTime != null) {
                    // 通过回调接口通知当前播放位置
                    mBackTime.call_Time(getItemID(), String.valueOf(player.getCurrentPosition() / 1000));
                }

            }

        };

        if (timer == null) {
            timer = new Timer();
        }
        // Repeats every 1000 ms until onDestroyTask cancels the timer, which preparePlay,
        // stopMusic and onDestroy all do.
        timer.schedule(task, 1000, 1000);

    }

    private void updateSeekbarNormal() {
        task = new TimerTask() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putLong("duration", mediaPlayer.getDuration() / 1000);// 获得乐曲的时间
                bundle.putLong("currentPosition",
                        mediaPlayer.getCurrentPosition() / 1000); // 获得乐曲播放的位置
                currentPosition = mediaPlayer.getCurrentPosition() / 1000;
                // Status comes from MediaPlayer.isPlaying, so any state other than playing reads
                // as "paused".
                if (mediaPlayer.isPlaying()) {
                    bundle.putString("status", "playing");
                } else {
                    bundle.putString("status", "paused");
                }
                bundle.putString("title", title);
                if (Tools.getInstance().musicCallbackToView != null) {
                    // 通过回调接口通知Activity相应的指令和状态
                    Tools.getInstance().musicCallbackToView.changedState(
                            MusicPlayState.UpdateSeekbar, bundle);
                }
                if (Tools.getInstance().musicCallbackToFragment != null) {
                    // 通过回调接口通知Fragment相应的指令和状态
                    Tools.getInstance().musicCallbackToFragment.changedState(
                            MusicPlayState.UpdateSeekbar, bundle);
                }
                if (mBackTime != null) {
                    // 通过回调接口通知当前播放位置
                    mBackTime.call_Time(getItemID(), String.valueOf(mediaPlayer.getCurrentPosition() / 1000));
                }
            }

        };

        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(task, 1000, 1000);

    }

    private void updateSeekbarAli() {
        task = new TimerTask() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putLong("duration", aliyunVodPlayer.getDuration() / 1000);// 获得乐曲的时间
                bundle.putLong("currentPosition",
                        mCurrentPosition / 1000); // 获得乐曲播放的位置
                currentPosition = mCurrentPosition / 1000;
                // Status comes from the state cached by the Ali listener; any state other than
                // started reads as "paused".
                if (mPlayerState == aliyunVodPlayer.started) {
                    bundle.putString("status", "playing");
                } else {
                    bundle.putString("status", "paused");
                }
                bundle.putString("title", title);

                if (Tools.getInstance().musicCallbackToView != null) {
                    // 通过回调接口通知Activity相应的指令和状态
                    Tools.getInstance().musicCallbackToView.changedState(
                            MusicPlayState.UpdateSeekbar, bundle);
                }
                if (Tools.getInstance().musicCallbackToFragment != null) {
                    // 通过回调接口通知Fragment相应的指令和状态
                    Tools.getInstance().musicCallbackToFragment.changedState(
                            MusicPlayState.UpdateSeekbar, bundle);
                }

                if (mBackTime != null) {
                    // 通过回调接口通知当前播放位置
                    mBackTime.call_Time(getItemID(), String.valueOf(mCurrentPosition / 1000));
                }

            }

        };

        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Static getters for other classes; duration and position are in whole seconds, and both are
     * zero until a prepared callback or progress task writes them.
     */
    public static AudioPlayBean.DataBean getCurrentPlayInfo() {
        return AudioPlayService.info;
    }

    public static boolean getPlayStatus() {
        return isPlaying;
    }

    public static long getPlayDuration() {
        return duration;
    }

    public static long getPlayCurrentPostion() {
        return currentPosition;
    }

    /**
     * Always builds a fresh section; a null dataBean leaves it empty. The start time is 0, so the
     * first record counts from the beginning.
     */
    public void setCurrentPlayingSection(AudioPlayBean.DataBean dataBean) {
        mCurrentPlaySection = new MCSectionModel();
        if (dataBean != null) {
            mCurrentPlaySection.setId(dataBean.getItemID());
            mCurrentPlaySection.setCourseId(dataBean.getCourseID());
            mCurrentPlaySection.setName(dataBean.getTitle());
            mCurrentPlaySection.setMediaUrl(dataBean.getResourceURL());
            mCurrentPlaySection.setStartTime(0);
        }
    }

    /**
     * End and total time come from the static second values; a section whose name equals "宣传视频" is
     * not recorded.
     */
    public void addPreviousRecord() {
        if (mCurrentPlaySection != null) {
            mCurrentPlaySection.setEndTime(getPlayCurrentPostion());
            mCurrentPlaySection.setTotalTime(getPlayDuration());
            if (!mCurrentPlaySection.getName().equals("宣传视频"))
                LearnRecordManager.addLearnRecord(this, mCurrentPlaySection);

        }
    }

    /**
     * After committing, the start time moves to the current position, so the next record for this
     * section begins where this one ended: a commit at 120 s sets the start time to 120.
     */
    public void commitLearnRecords() {
        addPreviousRecord();
        if (mCurrentPlaySection != null) {
            LearnRecordUtils.getInstance(this).commitLearnRecords(VideoConfig.loginId, mCurrentPlaySection.getCourseId());
            mCurrentPlaySection.setStartTime(getPlayCurrentPostion());
        }
    }

    @Override
    public void onDestroy() {
        // Records are committed before anything is torn down, while the section and stored
        // positions still describe the last item.
        commitLearnRecords();

        // The timer is cancelled before the players are released so the task cannot read a
        // released player.
        onDestroyTask();
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            aliyunVodPlayer.release();
            aliyunVodPlayer = null;
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        if (mediaPlayer != null) {
            // MediaPlayer is taken down in order pause, stop, reset, release, and the field is
            // nulled so nothing reuses the released instance.
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The static hooks are cleared so they do not outlive this service instance.
        mBackState = null;
        mBackTime = null;
        super.onDestroy();
    }

    /**
     * Nulls the timer as well as cancelling it, because a cancelled Timer cannot schedule again;
     * the update methods create a new one when they see null.
     */
    private void onDestroyTask(){
        if (timer != null) {
            timer.cancel();
            timer = null;

        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }



    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new Binder, and its getService returns this service instance so bound
        // clients can call its public methods directly.
        return new Binder();
    }


    public class Binder extends android.os.Binder {

        /**
         * @return 当前链接的service实例，用于调用service的一些自定义方法。
         */
        public AudioPlayService getService() {

            return AudioPlayService.this;

        }

    }

    /**
     * The callback setters are static, so a listener can be set before the service is created;
     * onDestroy clears both.
     */
    public static void setCallBackState(CallBackState mCallBackState) {
        AudioPlayService.mBackState = mCallBackState;
    }

    public static void setCallBackTime(CallBackTime mCallBackTime) {
        AudioPlayService.mBackTime = mCallBackTime;
    }

    public interface CallBackState {
        void call_state(String ItemID, String State);
    }

    public interface CallBackTime {
        void call_Time(String ItemID, String Time);
    }

    /**
     * Returns an empty string while no item has been set.
     */
    public static String getItemID() {
        String itemID = "";
        if (info != null) {
            itemID = info.getItemID();
        }
        return itemID;
    }
}
