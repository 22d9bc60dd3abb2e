/*
 * Hosts a video player inside a fragment: it inflates one layout that holds three rendering
 * surfaces and an overlay of controls, picks a player implementation from the URL suffix, and
 * drives that player. Taps, seek-bar drags and screen gestures flow into the active
 * JalnorioMediaPlayerView. The player's callbacks come back through one listener, which updates
 * the loading, cover, replay and error overlays and forwards each event to an outside
 * SFPMediaPlayerListener. A second instance can be linked with setBindVideo, and play, pause,
 * seek, replay, quality, speed and fullscreen actions are then repeated on it; a timer also pushes
 * this player's position onto the linked one when it stalls. A Handler schedules the controller's
 * auto-hide and its once-a-second progress refresh, and a connectivity receiver pauses playback
 * and shows a notice when WiFi is lost.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.download.network.MCNetwork;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.SFPMediaLineModel;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.wtyvideoplayerkit.widget.JalnorioAliPlayerView;
import com.jalnorio.wtyvideoplayerkit.widget.JalnorioJSONPlayerView;
import com.jalnorio.wtyvideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.wtyvideoplayerkit.widget.JalnorioMp4PlayerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Views are built twice. The constructor inflates the layout through the main activity and binds
 * every field, then onCreateView inflates a new tree and binds every field again. Any view
 * reference taken before onCreateView therefore belongs to the first tree, not the one the
 * fragment shows.
 */
public class JalnorioMediaPlayerAliCommonFragment extends Fragment {

	private static final String TAG = "JalnorioMediaPlayerCommonFragment_studio";
	/**
	 * True while a horizontal scrub gesture is in progress. During that time the seek listener
	 * neither draws watched segments nor calls progressChanged, so the scrub preview does not
	 * count as watching.
	 */
	protected boolean isTouchMoving;
	/**
	 * Stored by play. When it is true, the periodic task started by startTaskRecord seeks a linked
	 * player that has stopped to this player's position.
	 */
	protected boolean isTeacherScreen;
	/**
	 * The player currently in use. initViews starts it as the Ali implementation, and
	 * initBeforePlay releases it and replaces it when the URL suffix needs another type, so a
	 * reference from getVideoView can go stale after the next setVideoPath.
	 */
	private JalnorioMediaPlayerView mPlayerView;// 播放器SDK
	private JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener playerViewListener;// 播放器监听
	private FullScreenHandler mFullScreenHandler;// 全屏事件监听
	private BufferingUpdateHandler mBufferingUpdateHandler; // 缓冲监听

	public View mRlCommon_top; // 上方布局

	public FrameLayout mRootView;// 最外层
	public View mMediaControllerView;// 底部

	public LinearLayout mRight_controller; // 右边

	public LinearLayout mLandscape_btn; // 全屏底部和分辨率比例

	private FrameLayout fl_left;
	private FrameLayout fl_right;
	private TextView tv_left;
	private TextView tv_right;
	private FrameLayout light_frame;
	private FrameLayout vol_frame;
	private ProgressBar light_pb;
	private ProgressBar vol_pb;
	private LinearLayout mLock_screen;
	public NoWifiCallBack callBack; // 无WIFI状态
	/**
	 * 音频管理者
	 */
	private AudioManager mAudioManager;
	/**
	 * 最大音量
	 */
	private int mMaxVolume;

	/**
	 * Static, so one lock state is shared by every instance, the linked one included. While it is
	 * true, showMediaController only flashes the lock button and the gesture handler ignores move
	 * events.
	 */
	private static boolean screenIsLock = false;

	private View mLoadingView; // 网络加载的etc...
	private ImageView mIvLock_screen;

	private View.OnTouchListener mOnTouchListener;

	private TextView mTvCommon_title;

	private TextView mDownloadSpeed; // 网络加载的etc...

	private View mBackGroundView; // 全遮盖背景

	// 控制栏上的控件
	private ImageButton mPlayPauseButton; // 播放

	private ProgressBar mProgress; // 进度条

	private TextView mEndTime, mCurrentTime, mSeekInfo; // 总时间、当前时间、跳转提示

	private ImageButton mPlayNext; // 下一个

	public SetStartTime setStartTime; // 开始时间

	private ImageView mIvReplay; // 重播按钮

	private ImageView mIvChapter; // 章节按钮

	private ImageView mIvThumbs; // 缩略图

	private ImageView mIvMini_screen; // mini界面

	private ImageButton mFullScreen; // 全屏按钮

	private TextView mTvRatio; // 比例

	private boolean mDragging; // 是否在拖动跳转

	private RelativeLayout mRlChapter; // 章节背景

	private RelativeLayout mRlThumbs; // 缩略图的背景

	/**
	 * When false, showMediaController(int) returns at once and the normal-mode touch handler
	 * consumes events without doing anything.
	 */
	private boolean isControlShow = true; // 控制面板是否显示

	/**
	 * Mini-window mode. Touches drag the root view instead of controlling playback, and the replay
	 * button and no-WiFi notice are not shown.
	 */
	private boolean isCanDrag = false; // 是否可拖动mini屏幕 小窗口拖动

	private boolean isDraging = false; // 手指是否在拖动

	/**
	 * The linked instance. When it is non-null, most user actions here are repeated on it, and
	 * onPrepared waits for it so that both start together.
	 */
	private JalnorioMediaPlayerAliCommonFragment bindVideo; // 左右ViewPager 前一个
															// 后一个Fragment中对应的同一个播放器

	private boolean thumbIsShow = true; // 缩略图是否显示

	private boolean chapterIsShow = true; // 章节是否显示

	/**
	 * Cleared by setVideoPath and onBuffering and set by onPrepared. The linked instance reads
	 * this flag in its own onPrepared, so a linked pair starts only once both are ready.
	 */
	private boolean isPreparedForPlayer; // 准备完成

	private boolean isStart = false; // 开始
	private MCTimeInterface timeInterface;
	private TextView mTvResolution;

	/**
	 * Created here and again in onCreate. MSG_FADE, MSG_SHOWPROGRESS and the codes 1 and 4 are
	 * handled by MessageHandler.
	 */
	private MessageHandler mHandler = new MessageHandler(this);
	/**
	 * Buffer behind mFormatter. stringForTime clears it before each format call, so earlier
	 * results do not pile up in it.
	 */
	private StringBuilder mFormatBuilder = new StringBuilder();
	private Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

	private RelativeLayout mRl_notWifiStatu;
	/**
	 * Time of the last single tap down. A new down within 500 ms of it counts as a double tap.
	 */
	private long exitTime = 0;
	/**
	 * Set to true only when the user taps the no-WiFi notice, and nothing shown here resets it.
	 * From then on, play loads the source and onPrepared starts playback even without WiFi.
	 */
	private boolean userIsClick = false;

	/**
	 * Distance in pixels a finger must move on an axis before the move counts as vertical or
	 * horizontal. Moves below it on both axes are dropped.
	 */
	private int threshHold = 54; // 滑动的阈值
	private int current_volume = -1; // 当前音量
	private float current_brightness = -1;// 当前亮度
	/**
	 * Fractional volume steps saved between slide events until they add up to more than one whole
	 * step.
	 */
	private float volume_changed = 0; // 音量变化
	private float light_changed = 0; // 亮度的变化
	/**
	 * Height in dp of the portrait area. It caps how far down the mini window can be dragged when
	 * not in landscape, and setHeight changes it.
	 */
	private double height = 202;
	private TimerTask taskRecord;
	private Timer timerRecord;
	private SFPPlayComplete complete;
	/**
	 * The last seek target, in whole seconds as a string. On progress updates the user did not
	 * make, the seek listener draws a watched segment from this point to the current position.
	 */
	private String seekTime;
	boolean isFromUser = false;

	private SFPSaveRecordInterface saveRecordInterface;

	private boolean isJson;

	private SFPMediaPlayerListener mPlayerViewListener;
	private AnnProgress progressPaint;

	private int currentPosition;

	private int parentViewId;

	private PopupWindow menu_window;
	private PopupWindow menu_definition_window;

	private ListView speed_list_view;

	private ListView listView;

	private String playingUrl;

	private SurfaceView json_surface_view;
	private VideoView mp4_surface_view;
	private SurfaceView ali_surface_view;
	private SFPbtnOnClickListener sfpbtnOnClickListener;
	private String themeColor;

	boolean isShowSpeed = false;
	boolean isShowDefinition = false;
	/**
	 * Set once the player's quality levels include "原画". It is a field, so after it is set it
	 * stays set for every later definition popup.
	 */
	boolean containBase = false;
	/**
	 * Set when a "高清" entry is added to stand for the "原画" level. It then keeps the "超清" entry
	 * from being added in later popups.
	 */
	boolean baseBelongHD = false;
	/**
	 * The label matchResult gave each quality level, in level order and including nulls. It is
	 * rebuilt every time the definition popup opens, and matchResult and matchResult1 read it.
	 */
	List<String> listResult = new ArrayList<String>();

	/**
	 * Index in the speed table of the last rate picked. The starting value 1 selects 1.0, so the
	 * popup first highlights normal speed.
	 */
	int speedPosition = 1;

	public JalnorioMediaPlayerAliCommonFragment() {
		// Builds the view tree through the main activity's inflater before the fragment is
		// attached, so the public view fields and the player exist right after construction.
		mRootView = (FrameLayout) ((LayoutInflater) BaseConstants.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.ali_test, null, false);
		initViews();
		initEvents();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the handler and formatter made by the field initializers, then registers for
		// connectivity changes so the receiver can pause or resume playback.
		mHandler = new MessageHandler(this);
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		IntentFilter filter = new IntentFilter();
		// 创建一个状态改变的广播过滤器
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 创建一个内部的监听receive用于监听wifi的改变
		mReceiver = new NetWorkBroadCastReceiver();
		// Registered on the hosting activity and unregistered in onDestroy. The two lifecycle
		// callbacks must stay paired.
		getActivity().registerReceiver(mReceiver, filter);

		// 获取系统最大音量
		mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		// Top of the STREAM_MUSIC range. changeVolumeSlide uses it to scale slide distance into
		// volume steps.
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates a fresh layout, using the container only for layout params, and rebinds every
		// view and listener. Since initViews makes a new Ali player, mPlayerView is also replaced
		// here.
		mRootView = (FrameLayout) inflater.inflate(R.layout.ali_test, container, false);
		initViews();
		initEvents();
		// Read each time the view is created. The popups use it only when it starts with '#' and
		// has 7 characters, and otherwise use the theme_color resource.
		themeColor = SharedPreferencesUtil.getStringData(getActivity(), "THEMECOLOR", "");
		return mRootView;
	}

	public boolean isPlaying() {
		return mPlayerView.isPlaying();
	}

	public void setFullScreenHandler(FullScreenHandler eh) {
		mFullScreenHandler = eh;
	}

	public void setSeekToHandler(SeekToHandler eh) {
		mSeekToHandler = eh;
	}
	public void setPlayNextHandler(PlayNextHandler eh) {
		mPlayNextListener = eh;
	}

	// =============================================================================
	// UI
	public void initViews() {
		// Returns without doing anything when no layout has been inflated.
		if (mRootView == null) {
			return;
		}
		mLoadingView = mRootView.findViewById(R.id.loadingView);
		mDownloadSpeed = mRootView.findViewById(R.id.download_speed);
		mBackGroundView = mRootView.findViewById(R.id.backgroundView);

		mMediaControllerView = mRootView.findViewById(R.id.mediacontroller); // 底部

		mEndTime = mRootView.findViewById(R.id.mediacontroller_time_total); // 总时间

		mCurrentTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_current); // 当前播放进度时间

		mPlayPauseButton = mRootView.findViewById(R.id.mediacontroller_play_pause); // 播放暂停

		mProgress = mRootView.findViewById(R.id.mediacontroller_seekbar); // 进度条
		mFullScreen = mRootView.findViewById(R.id.mediacontroller_fullscreen); // 全屏按钮

		mSeekInfo = (TextView) mRootView.findViewById(R.id.seekInfo);

		mPlayNext = mRootView.findViewById(R.id.mediacontroller_play_next);

		progressPaint = mRootView.findViewById(R.id.progress_sfp);

		ali_surface_view = mRootView.findViewById(R.id.ali_surface_view);
		json_surface_view = mRootView.findViewById(R.id.json_surface_view);
		mp4_surface_view = mRootView.findViewById(R.id.mp4_surface_view);

		// The first player always draws on the Ali surface. initBeforePlay switches to the mp4 or
		// JSON player later when the URL suffix asks for one.
		mPlayerView = new JalnorioAliPlayerView((Activity) ContextUtils.getContext(getActivity()), ali_surface_view);

		mRlCommon_top = mRootView.findViewById(R.id.rl_common_top); // 上方透明布局

		mTvCommon_title = mRootView.findViewById(R.id.tv_common_title); // 标题

		mIvReplay = mRootView.findViewById(R.id.iv_replay); // 全屏重播按钮

		mIvChapter = mRootView.findViewById(R.id.iv_chapter); // 全屏章节按钮

		mIvMini_screen = mRootView.findViewById(R.id.iv_mini_screen); // 全屏mini按钮

		mIvThumbs = mRootView.findViewById(R.id.iv_thumbs); // 全屏缩略图按钮

		mRight_controller = mRootView.findViewById(R.id.ll_right_controller); // 右边布局

		mLandscape_btn = mRootView.findViewById(R.id.ll_landscape_btn); // 全屏底部布局

		mTvRatio = mRootView.findViewById(R.id.tv_ratio); // 全屏界面 比例 文字

		mTvResolution = mRootView.findViewById(R.id.tv_resolution); // 全屏界面清晰度 文字

		mRlChapter = mRootView.findViewById(R.id.rl_chapter); // 章节布局

		mRlThumbs = mRootView.findViewById(R.id.rl_thumbs); // 缩略图布局

		fl_left = mRootView.findViewById(R.id.left_frame);

		fl_right = mRootView.findViewById(R.id.right_frame);

		tv_left = mRootView.findViewById(R.id.left_tv);

		tv_right = mRootView.findViewById(R.id.right_tv);

		light_frame = mRootView.findViewById(R.id.light_frame);

		vol_frame = mRootView.findViewById(R.id.vol_frame);

		light_pb = mRootView.findViewById(R.id.light_pb);

		vol_pb = mRootView.findViewById(R.id.vol_pb);

		mLock_screen = mRootView.findViewById(R.id.lock_screen);

		mIvLock_screen = mRootView.findViewById(R.id.iv_lock_screen);

		mRl_notWifiStatu = mRootView.findViewById(R.id.rl_notWifiStatu);

		// The no-WiFi notice starts hidden. play and the network receiver show it.
		mRl_notWifiStatu.setVisibility(View.GONE); // 默认不显示
	}

	private void initEvents() {
		// The player and gesture listeners are created first, because this method ends by handing
		// playerViewListener to mPlayerView, and initBeforePlay reuses both listeners for every
		// new player.
		initPlayerListener();// controller view
		mSeekListener = new SeekBar.OnSeekBarChangeListener() {

			// Stops the progress refresh and sets mDragging so that setProgress does not move the
			// thumb under the finger. It also shows the seek hint and passes the duration to the
			// record listener.
			public void onStartTrackingTouch(SeekBar bar) {
				showMediaController();

				mDragging = true;
				// seekinfo 显示时间

				mHandler.removeMessages(MSG_SHOWPROGRESS);
				if (mSeekInfo != null)
					mSeekInfo.setVisibility(View.VISIBLE);
				if (saveRecordInterface != null) {
					saveRecordInterface.trackSeekBar(bar, mPlayerView.getDuration());
				}
			}

			public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
				// Keeps the drawing overlay's width equal to the seek bar's width, so recorded
				// segments line up with the bar in either orientation.
				if (isFullScreen()) {
					progressPaint.setBarWidth(bar.getWidth());
				} else {
					progressPaint.setBarWidth(bar.getWidth());
				}
				long duration = mPlayerView.getDuration();
				// The bar runs from 0 to 1000. For example, progress 250 on a 120000 ms video
				// gives 30000 ms, which is shown as the current time.
				long newposition = (duration * bar.getProgress()) / 1000L;
				if (mCurrentTime != null)
					mCurrentTime.setText(stringForTime((int) newposition));
				// 滑动过的进度条变色
				SFPMediaLineModel sfpDrawRecord = new SFPMediaLineModel();
				// isFromUser keeps a user change for this call only; the linked instance may also
				// have set it through setFromUser. It is sent to the peer and cleared at the end
				// of each call.
				if (fromuser) {
					isFromUser = true;
				}
				if (null != bindVideo) {
					bindVideo.setFromUser(isFromUser);
				}
				if (isFromUser) {
					// 重新复位
					showMediaController();
				} else {
					// 从外部进入，显示当前时间进度条背景变色

					if (null != seekTime && !isTouchMoving) {
						sfpDrawRecord.startIndex = Long.parseLong(seekTime) * 1000L;
						sfpDrawRecord.endIndex = newposition;
						sfpDrawRecord.duration = duration;
						// 添加进度条的绘制列表
						if (sfpDrawRecord.startIndex < sfpDrawRecord.endIndex) {
							progressPaint.sfpDrawRecordList.add(sfpDrawRecord);
							progressPaint.update();
						}
					}
				}
				if (saveRecordInterface != null) {
					if (!isTouchMoving) {
						saveRecordInterface.progressChanged(bar, mPlayerView.getDuration(), fromuser);
					}
				}
				isFromUser = false;
			}

			public void onStopTrackingTouch(SeekBar bar) {
				// The user has left the seekbar so update the progress

				mDragging = false;
				// On release, the thumb position is turned back into milliseconds. This player,
				// the SeekToHandler and the linked player are all seeked to it before the hint and
				// gesture labels are hidden.
				long duration = mPlayerView.getDuration();
				long newposition = (duration * bar.getProgress()) / 1000L;
				seekTo((int) newposition);
				if (mSeekToHandler != null) {
					mSeekToHandler.afterSeekTo((int) newposition);
				}
				if (bindVideo != null) {
					bindVideo.seekTo((int) newposition);
				}
				if (mSeekInfo != null)
					mSeekInfo.setVisibility(View.GONE);
				if ((fl_left != null) && (fl_right != null)) {
					fl_left.setVisibility(View.GONE);
					fl_right.setVisibility(View.GONE);
				}
				if (saveRecordInterface != null) {
					saveRecordInterface.afterTrackSeekbar(bar, mPlayerView.getDuration());
				}
				// Stores the target in whole seconds, for example 45678 ms becomes "45", and
				// shares it with the peer. The zero-length segment added next marks the jump on
				// the overlay.
				seekTime = String.valueOf(newposition / 1000);
				if (null != bindVideo) {
					bindVideo.setSeekTime(seekTime);
				}
				progressPaint.sfpDrawRecordList.add(new SFPMediaLineModel(newposition, newposition, duration));
				progressPaint.update();
				updatePausePlay();
				if (null != bindVideo) {
					bindVideo.updatePausePlay();
				}
			}
		};
		if (mMediaControllerView != null) {
			// Touches on the bottom bar and on the top strip are consumed here. They never reach
			// the root gesture handler and only restart the hide countdown.
			mMediaControllerView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					showMediaController();
					return true;
				}
			});
		}
		if (mRlCommon_top != null) {
			// 如果拦截了 上方的按钮的点击事件等 就需要设置
			mRlCommon_top.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					showMediaController();
					return true;
				}
			});
		}
		if (mPlayPauseButton != null) {
			mPlayPauseButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Chooses pause or start from this player's state and does the same to the
					// linked player. Starting also hides the cover on both.
					if (mPlayerView.isPlaying()) {
						mPlayerView.pause();
						if (getBindVideo() != null) {
							getBindVideo().pause();
						}
					} else {
						mPlayerView.start();
						mBackGroundView.setVisibility(View.GONE);
						if (getBindVideo() != null) {
							getBindVideo().start();
							getBindVideo().mBackGroundView.setVisibility(View.GONE);
						}
					}
					showMediaController();
				}
			});
		}
		if (mIvReplay != null) {
			mIvReplay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Replays locally, then hides the cover and replay button on this instance and
					// on the linked one.
					replay();
					mBackGroundView.setVisibility(View.GONE);
					mIvReplay.setVisibility(View.GONE);
					if (null != bindVideo) {
						bindVideo.replay();
						bindVideo.mBackGroundView.setVisibility(View.GONE);
						bindVideo.mIvReplay.setVisibility(View.GONE);
					}
				}
			});
		}
		if (mIvMini_screen != null) {
			mIvMini_screen.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 是否显示
					if (bindVideo == null) {
						return;
					}
					// Shows or hides the linked fragment's view and its player surface together.
					// Without a linked instance the tap does nothing.
					if (bindVideo.getView().getVisibility() != View.VISIBLE) {
						bindVideo.getView().setVisibility(View.VISIBLE);
						bindVideo.getVideoView().getCurrentView().setVisibility(View.VISIBLE);
					} else {
						bindVideo.getView().setVisibility(View.INVISIBLE);
						bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
					}
				}
			});
		}
		if (mIvThumbs != null) {
			mIvThumbs.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != sfpbtnOnClickListener) {
						// Thumbnails and chapters are asked for only in landscape; in portrait the
						// taps are ignored.
						if (isFullScreen()) {
							sfpbtnOnClickListener.showThumbs(isFullScreen());
						}
					}
				}
			});
		}

		if (mIvChapter != null) {
			mIvChapter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != sfpbtnOnClickListener) {
						if (isFullScreen()) {
							sfpbtnOnClickListener.showChapter(isFullScreen());
						}
					}
				}
			});
		}

		if (mTvRatio != null) {
			mTvRatio.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The speed popup opens only for JSON playback. For other sources
					// updateControlView sets the label to "1.0X".
					if (isJsonPlayUrl()) {
						choicePlaySpeedPopwindow();
					}
				}
			});
		}
		if (mTvResolution != null) {
			mTvResolution.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isJsonPlayUrl()) {
						choiceDefinitionPopWindow();
					}
				}
			});
		}

		if (mProgress != null) {
			// Only a SeekBar gets the drag listener, but any ProgressBar gets the 0..1000 scale
			// that setProgress and the seek listener rely on.
			if (mProgress instanceof SeekBar) {
				SeekBar seeker = (SeekBar) mProgress;
				seeker.setOnSeekBarChangeListener(mSeekListener);
			}
			mProgress.setMax(1000);
		}
		if (mFullScreen != null)
			mFullScreen.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Requests the opposite orientation, then relays controls here and on the
					// peer. onConfigurationChanged runs updateControlView again once the new
					// orientation is in effect.
					if (isFullScreen()) {
						getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					if (null != bindVideo) {
						bindVideo.toggleFullScreen();
					}
					toggleFullScreen();
				}
			});
		mRl_notWifiStatu.setOnClickListener(new View.OnClickListener() {
			// Records the user's consent, so later play and onPrepared calls go ahead off WiFi.
			// Playback then resumes from the current position, or from the start when that
			// position is 0.
			public void onClick(View v) {
				userIsClick = true;
				mRl_notWifiStatu.setVisibility(View.GONE);
				currentPosition = mPlayerView.getCurrentPosition();
				if (currentPosition != 0) {
					seekTo(currentPosition);
					start();
				} else {
					start();
				}
			}
		});
		mLock_screen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unlocking shows the open icon and the controls. Locking hides the controls and
				// queues a fade that hides the lock button after 3000 ms.
				if (screenIsLock) {
					screenIsLock = !screenIsLock;
					mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
					showMediaController();
				} else {
					screenIsLock = !screenIsLock;
					mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_lock));
					hideMediaController();
					// 隐藏
					mHandler.sendEmptyMessageDelayed(MSG_FADE, 3000);
				}
			}
		});
		// Attaches the shared callback set to the first player. Any later replacement gets the
		// same listener from initBeforePlay.
		mPlayerView.setPlayerViewListener(playerViewListener);
	}

	/**
	 * Reads the play button's drawable level before swapping between the big and small backgrounds
	 * and restores it afterward. This keeps the play or pause state (1 or 0, as set by
	 * updatePausePlay) after the swap.
	 */
	public void updateControlView(boolean isFullScreen) {

		int level = mPlayPauseButton.getBackground().getLevel(); // 解决每次旋转屏幕后播放按钮变大缩小

		ViewGroup.LayoutParams params1 = mMediaControllerView.getLayoutParams();
		if (isFullScreen) {
			mFullScreen.setVisibility(View.GONE);
			mLandscape_btn.setVisibility(View.VISIBLE);
			// For sources other than JSON, the landscape labels are reset to "1.0X" and "流畅",
			// because the popups only work for JSON.
			if (!isJsonPlayUrl()) { // json播放，不显示此按钮
				mTvRatio.setText("1.0X");
				mTvResolution.setText("流畅");
			}
			mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_big_level);
			mFullScreen.setImageResource(R.mipmap.restore);

			float height = getActivity().getResources().getDimension(R.dimen.player_45_dp);
			params1.height = (int) height;

			// The next button stays hidden in both orientations. Its click handler is attached
			// only in landscape, and only when a PlayNextHandler has been set.
			if (mPlayNextListener != null) {
				mPlayNext.setVisibility(View.GONE);

				mPlayNext.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPlayNextListener.playNext();
					}
				});
			}
		} else {
			mFullScreen.setVisibility(View.VISIBLE);
			mLandscape_btn.setVisibility(View.GONE);
			mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_small_level);
			mFullScreen.setImageResource(R.mipmap.fullscreen);
			float height = getActivity().getResources().getDimension(R.dimen.player_35_dp);
			params1.height = (int) height;

			mPlayNext.setVisibility(View.GONE);
		}
		mMediaControllerView.setLayoutParams(params1);
		mPlayPauseButton.getBackground().setLevel(level);
	}

	/**
	 * Drawable level 1 shows the playing state and level 0 shows the paused state.
	 */
	public void updatePausePlay() {
		if (mPlayerView.isPlaying()) {
			mPlayPauseButton.getBackground().setLevel(1);
		} else {
			mPlayPauseButton.getBackground().setLevel(0);
		}
	}

	public int getMediaControllerHeight() {
		return mMediaControllerView.getMeasuredHeight();
	}

	// =============================================================================
	// 根据时间点毫秒 换算为00:00:00
	private String stringForTime(long timeMs) {
		// For example, 3725000 ms gives 3725 s, which splits into 1 h 2 min 5 s and prints as
		// "1:02:05". 65000 ms has no hours and prints as "01:05".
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
	 * Returns 0 without touching the UI while mDragging is set, so the refresh loop does not fight
	 * the thumb. Otherwise it returns the position that MSG_SHOWPROGRESS uses to schedule its next
	 * run.
	 */
	private long setProgress() {
		if ((mPlayerView == null) || (mDragging)) {
			return 0;
		}
		long position = mPlayerView.getCurrentPosition();
		long duration = mPlayerView.getDuration();
		if ((mProgress != null) && (duration > 0)) {
			// A zero duration skips this step, which also avoids dividing by zero. For example,
			// 30000 ms of 120000 ms sets progress 250.
			long pos = 1000L * position / duration;
			mProgress.setProgress((int) pos);
		}
		if (mEndTime != null) {
			mEndTime.setText(stringForTime(duration));
		}
		if (mCurrentTime != null) {
			mCurrentTime.setText(stringForTime(position));
		}
		return position;
	}

// =============================================================================

	/**
	 * 无论如何都隐藏掉所有控制栏
	 */
	public void hideMediaController() {
		// The bars become INVISIBLE and keep their layout space, while the lock button is set to
		// GONE.
		if (mMediaControllerView != null)
			mMediaControllerView.setVisibility(View.INVISIBLE);
		if (mRlCommon_top != null)
			mRlCommon_top.setVisibility(View.INVISIBLE);
		if (mRight_controller != null) {
			mRight_controller.setVisibility(View.INVISIBLE);
		}
		if (mLock_screen != null) {
			if (mLock_screen.getVisibility() != View.GONE) {
				mLock_screen.setVisibility(View.GONE);
			}
		}
	}

	public void showMediaController() {
		// While locked, only the lock button appears, and it fades after 3000 ms. Otherwise the
		// whole controller shows with the default 3000 ms timeout.
		if (!screenIsLock) {
			showMediaController(sDefaultTimeout);
		} else {
			if (mLock_screen != null) {
				mLock_screen.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(MSG_FADE, 3000);
			}
		}
	}

	/**
	 * Show the controller on screen.
	 *
	 * @param timeout The timeout in milliseconds. Use 0 to show the controller
	 *                until hideMediaController() is called.
	 */
	public void showMediaController(int timeout) {
		// Does nothing once setControlShow(false) has been called.
		if (!isControlShow) {
			return;
		}
		if (mMediaControllerView != null)
			mMediaControllerView.setVisibility(View.VISIBLE);

		// 两个条件下展示之前的全屏界面
		if (mRight_controller != null && isFullScreen()) { // 如果切换前不是全屏界面时
																// 就不需要出现
			if (mRlCommon_top != null)
				mRlCommon_top.setVisibility(View.VISIBLE);
			mRight_controller.setVisibility(View.VISIBLE);
			if (chapterIsShow) { // 章节界面是否显示
				mRlChapter.setVisibility(View.VISIBLE);
			} else {
				mRlChapter.setVisibility(View.GONE);
			}
			if (thumbIsShow) { // 是否显示缩略图
				mRlThumbs.setVisibility(View.VISIBLE);
			} else {
				mRlThumbs.setVisibility(View.GONE);
			}
		}
		// The lock button is brought back only in landscape, and only if it is not already
		// visible.
		if (mLock_screen != null) {
			if (mLock_screen.getVisibility() != View.VISIBLE) {
				if (isFullScreen()) {
					mLock_screen.setVisibility(View.VISIBLE);
				}
			}
		}
		setProgress();

		updatePausePlay();

		// Removing pending fades before posting a new one restarts the hide countdown.
		// MSG_SHOWPROGRESS starts the refresh loop, which keeps rescheduling itself while the bar
		// stays visible.
		mHandler.removeMessages(MSG_FADE);
		mHandler.sendEmptyMessage(MSG_SHOWPROGRESS);
		if (timeout != 0) {
			mHandler.sendEmptyMessageDelayed(MSG_FADE, timeout);
		}
	}

	/**
	 * 设置顶部标题
	 */
	public void setmTopTitle(String title) {
		if (mTvCommon_title != null) {
			mTvCommon_title.setText(title);
			// On notched screens the title is pushed down by a top margin of 17 pixels.
			if (AndroidLiuHaiUtils.hasNotchScreen(getActivity())) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvCommon_title.getLayoutParams();
				layoutParams.topMargin = 17;
				mTvCommon_title.setLayoutParams(layoutParams);
			}
		}
	}

	public boolean isFullScreen() {
		// Based on the main activity's current orientation, not on anything this fragment stores,
		// so any landscape configuration counts as full screen.
		return BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	// =============================================================================
	/**
	 * Indicates whether the media is playing Json
	 *
	 * @return True if playing url is Json
	 */
	public boolean isJsonPlayUrl() {
		return isJson;
	}

	/**
	 * 通过不同文件后缀判断mp4、json、m3u8
	 * 
	 */
	public void initBeforePlay(String url) {
		// Removes a query string before checking the suffix; for example, "v/a.m3u8?t=1" becomes
		// "v/a.m3u8". Any suffix other than .mp4, .json or .m3u8 leaves the player, isJson and the
		// surfaces unchanged.
		String end_url = url;
		if (end_url.contains("?")) {
			end_url = url.substring(0, end_url.indexOf("?"));
		}
		if (end_url.endsWith(".mp4")) {
			isJson = false;
			if (mPlayerView != null) {
				// A player of another type is released before it is replaced. A player of the
				// right type is kept and reused.
				if (!(mPlayerView instanceof JalnorioMp4PlayerView)) {
					mPlayerView.release();
					mPlayerView = new JalnorioMp4PlayerView(getActivity(), mp4_surface_view);
					mPlayerView.setPlayerViewListener(playerViewListener);
				}
			} else {
				mPlayerView = new JalnorioMp4PlayerView(getActivity(), mp4_surface_view);
				mPlayerView.setPlayerViewListener(playerViewListener);
			}
			mp4_surface_view.setVisibility(View.VISIBLE);
			json_surface_view.setVisibility(View.GONE);
			// Every branch attaches the gesture listener to the root view, so gestures work only
			// after a recognised source has been set.
			mRootView.setOnTouchListener(mOnTouchListener);
		} else if (end_url.endsWith(".json")) {
			isJson = true;
			if (mPlayerView != null) {
				if (!(mPlayerView instanceof JalnorioJSONPlayerView)) {
					mPlayerView.release();
					mPlayerView = new JalnorioJSONPlayerView(getActivity(), json_surface_view);
					mPlayerView.setPlayerViewListener(playerViewListener);
				}
			} else {
				mPlayerView = new JalnorioJSONPlayerView(getActivity(), json_surface_view);
				mPlayerView.setPlayerViewListener(playerViewListener);
			}
			json_surface_view.setVisibility(View.VISIBLE);
			mp4_surface_view.setVisibility(View.GONE);
			mRootView.setOnTouchListener(mOnTouchListener);
		} else if (end_url.endsWith(".m3u8")) {
			isJson = false;
			if (mPlayerView != null) {
				if (!(mPlayerView instanceof JalnorioAliPlayerView)) {
					mPlayerView.release();
					mPlayerView = new JalnorioAliPlayerView(getActivity(), ali_surface_view);
					mPlayerView.setPlayerViewListener(playerViewListener);
				}
			} else {
				mPlayerView = new JalnorioAliPlayerView(getActivity(), ali_surface_view);
				mPlayerView.setPlayerViewListener(playerViewListener);
			}
			ali_surface_view.setVisibility(View.VISIBLE);
			json_surface_view.setVisibility(View.GONE);
			mp4_surface_view.setVisibility(View.GONE);
			mRootView.setOnTouchListener(mOnTouchListener);
		}
	}

	/**
	 * 预播放，直接交给play处理
	 * 
	 * @param urlPath  播放地址
	 */
	public void preparePlay(String urlPath, boolean isTeacherScreen) {
		play(urlPath, isTeacherScreen);
	}

	/**
	 * 播放开始
	 * 
	 */
	public void play(String playerUrl, boolean isTeacherScreen) {
		this.isTeacherScreen = isTeacherScreen;

		// A repeat request for the URL already loaded only resumes this player and the linked one;
		// nothing is reloaded.
		if (playingUrl != null && playingUrl.equals(playerUrl)) {
			mPlayerView.start();
			if (bindVideo != null && bindVideo.getVideoView() != null) {
				bindVideo.getVideoView().start();
			}
		} else if (MCNetwork.isWifiContected(getActivity())
				|| (!MCNetwork.isWifiContected(getActivity()) && userIsClick)) {
			// The URL is stored as playingUrl only on WiFi or after the user has agreed to mobile
			// data, so only then does a repeat call resume instead of reloading.
			playingUrl = playerUrl;
			setVideoPath(playingUrl);
		} else if (!userIsClick) {
			// Without WiFi or consent the source still loads, but playingUrl is not updated and
			// onPrepared will not start playback. The notice is shown unless the fragment is in
			// mini-window mode.
			setVideoPath(playerUrl);
			// 非手动点击播放且手机无网，非wifi环境，需要提示用户
			if (!isCanDrag) {
				mRl_notWifiStatu.setVisibility(View.VISIBLE);
				hideMediaController();
			}
		}
	}

	/**
	 * 设置直播预地址
	 */
	public void setServices(String[] services) {
		// Hands the server list straight to the current player. A later initBeforePlay may replace
		// that player.
		mPlayerView.setServers(services);
	}

	/**
	 * 预播放地址和绘制播放器
	 * 
	 * @param videoPath 播放地址
	 */
	public void setVideoPath(String videoPath) {
		// The order matters. The prepared flag and the cover are reset first, initBeforePlay may
		// swap the player, and only then does the current player get the path. The position sync
		// task is restarted on every load.
		isPreparedForPlayer = false;

		mBackGroundView.setVisibility(View.VISIBLE);

		initBeforePlay(videoPath);

		mPlayerView.setVideoPath(null, videoPath, "");

		startTaskRecord();
	}

	/**
	 * 选择跳转的进度
	 * 
	 */
	public void seekTo(int position) {
		// Seeks only this player. Callers that want the linked player to follow seek it
		// themselves.
		mPlayerView.seekTo(position);
	}

	/**
	 * 触发暂停
	 */
	public void pause() {
		// Also hides the loading view, since buffering progress no longer matters once paused.
		mPlayerView.pause();
		mLoadingView.setVisibility(View.GONE);
	}

	/**
	 * 触发开始播放
	 */
	public void start() {
		// Turns the seek bar and play button back on in case onError turned them off before any
		// start, and marks that playback has been started.
		mProgress.setEnabled(true);
		isStart = true;
		mPlayPauseButton.setEnabled(true);
		mPlayerView.start();
	}

	/**
	 * 触发播放停止
	 */
	public void stop() {
		// Clears isStart, so a later error turns the controls off instead of showing a toast.
		isStart = false;
		mPlayerView.stop();
		mLoadingView.setVisibility(View.GONE);
	}

	public void release() {
		// Removes pending refresh and fade messages so the handler does not update views for a
		// released player.
		mHandler.removeMessages(MSG_SHOWPROGRESS);
		mHandler.removeMessages(MSG_FADE);
		mPlayerView.release();
	}

	public void setReplay() {
		// The replay button appears at completion, except in mini-window mode.
		if (mIvReplay.getVisibility() != View.VISIBLE) {
			if (!isCanDrag) {
				mIvReplay.setVisibility(View.VISIBLE);
			}

		}

	}

	public void removeReplay() {
		if (mIvReplay.getVisibility() == View.VISIBLE) {
			mIvReplay.setVisibility(View.GONE);
		}
	}

	/**
	 * 触发重播 点击左边按钮
	 */
	public void replay() {
		// Acts only after play has stored a URL. seekTime is reset to "0" so the next watched
		// segment starts at zero, and the outside listener hears about the replay before the seek
		// and start.
		if (!TextUtils.isEmpty(playingUrl)) {
			// 说明已经播放过了
			if (sfpbtnOnClickListener != null) {
				sfpbtnOnClickListener.replay();
			}
			setSeekTime("0");
			mPlayerView.seekTo(0);
			start();
		}

	}

	/**
	 * 设置准备完成之后直接播放 默认true
	 * 
	 * @param playWhenReady
	 */
	public void setAutoStart(boolean playWhenReady) {
		// Read by onPrepared; both this instance's flag and the linked one's must be true for
		// automatic start on WiFi.
		mPlayWhenReady = playWhenReady;
	}

	/**
	 * 得到最原始的view
	 * 
	 * @return
	 */
	public JalnorioMediaPlayerView getVideoView() {
		return mPlayerView;
	}

	/**
	 * Toggle Full Screen Mode in a Fragment
	 */
	public void toggleFullScreen() {
		// The FullScreenHandler is told first, then the controls are laid out for the orientation
		// currently reported.
		if (mFullScreenHandler != null) {
			mFullScreenHandler.afterToggleFullScreen(this);
		}
		updateControlView(isFullScreen());
	}

	/**
	 * Does exactly the same as toggleFullScreen.
	 */
	public void toggleFullScreen_() {
		if (mFullScreenHandler != null) {
			mFullScreenHandler.afterToggleFullScreen(this);
		}
		updateControlView(isFullScreen());
	}

	public boolean isControlShow() {
		return isControlShow;
	}

	public void setControlShow(boolean isControllerShow) {
		this.isControlShow = isControllerShow;
	}

	public JalnorioMediaPlayerAliCommonFragment getBindVideo() {
		return bindVideo;
	}

	public boolean isCanDrag() {
		return isCanDrag;
	}

	public void setCanDrag(boolean isCanDrag) {
		this.isCanDrag = isCanDrag;
	}

	public void setBindVideo(JalnorioMediaPlayerAliCommonFragment bindVideo) {
		this.bindVideo = bindVideo;
	}

	public void setOnBufferingUpdate(BufferingUpdateHandler eh) {
		mBufferingUpdateHandler = eh;
	}

	public int getParentViewId() {
		return parentViewId;
	}

	public void setParentViewId(int parentViewId) {
		this.parentViewId = parentViewId;
	}

	public void setMCTimeListener(MCTimeInterface timeInterface) {
		this.timeInterface = timeInterface;
	}

	// =============================================================================

	private static final int MSG_SHOWPROGRESS = 2;
	private static final int MSG_FADE = 3;
	/**
	 * Default hide delay in milliseconds for showMediaController().
	 */
	private static final int sDefaultTimeout = 3000;

	private boolean mPlayWhenReady = true;

	private boolean mOnlyUseWifi = true;

	private void initPlayerListener() {
		playerViewListener = new JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener() {

			@Override
			public void onPrepared() {
				// Starts playback either when WiFi is on, auto-start is on and the linked player
				// is absent or already prepared with auto-start, or when WiFi is off and the user
				// has agreed. For a linked pair, whichever prepares second starts both.
				isPreparedForPlayer = true;
				LogUtil.e("JalnorioMediaPlayerViewListener----------", "onPrepared===" + isTeacherScreen);
				JalnorioMediaPlayerView videoView = getVideoView();
				// wifi&&urlLoaded 或者 非wifi下用户手动点击播放
				if ((MCNetwork.isWifiContected(getActivity())
						&& mPlayWhenReady && (bindVideo == null
						|| (bindVideo.isPreparedForPlayer && bindVideo.mPlayWhenReady)))
						|| (!MCNetwork.isWifiContected(getActivity()) && userIsClick)) {
					mLoadingView.setVisibility(View.GONE);
					mBackGroundView.setVisibility(View.INVISIBLE);
					mPlayPauseButton.getBackground().setLevel(1);
					start();
					if (bindVideo != null) {
						bindVideo.start();
					}
				}
				if (timeInterface != null) {
					// The total duration is reported even when automatic start was skipped.
					timeInterface.getSFPTimeTotal(mPlayerView.getDuration());
				}
				if (mPlayerViewListener != null) {
					mPlayerViewListener.onPrepared();
				}
			}

			@Override
			public void onBuffering() {
				// Clears the prepared flag and pauses the linked player so the pair waits for this
				// one. The spinner is shown only off WiFi with consent and is hidden otherwise.
				isPreparedForPlayer = false;
				LogUtil.e("JalnorioMediaPlayerViewListener----------", "onBuffering===" + isTeacherScreen);
				if (!MCNetwork.isWifiContected(getActivity()) && userIsClick) {
					mLoadingView.setVisibility(View.VISIBLE);
				} else {
					mLoadingView.setVisibility(View.INVISIBLE);
				}

				removeReplay();
				if (bindVideo != null) {
					bindVideo.pause();
				}
				if (getBindVideo() != null) {
					getBindVideo().removeReplay();
				}

				if (mPlayerViewListener != null) {
					mPlayerViewListener.onBuffering();
				}
			}

			@Override
			public void onError() {
				LogUtil.e("JalnorioMediaPlayerViewListener----------", "onError===" + isTeacherScreen);
				// After start has been called, a toast reports the failure. Before any start, the
				// seek bar and play button are turned off instead, and start turns them back on.
				if (isStart) {
					Toast.makeText(getActivity(), "该视频不能播放！", Toast.LENGTH_SHORT).show();
				} else {
					mProgress.setEnabled(false);
					mPlayPauseButton.setEnabled(false);
				}
				mLoadingView.setVisibility(View.GONE);
				mBackGroundView.setVisibility(View.VISIBLE);

				if (mPlayerViewListener != null) {
					mPlayerViewListener.onError();
				}
			}

			@Override
			public void onPause() {
				LogUtil.e("JalnorioMediaPlayerViewListener----------", "onPause===" + isTeacherScreen);
				if (mPlayerViewListener != null) {
					mPlayerViewListener.onPause();
				}
			}

			@Override
			public void onPlaying() {
				LogUtil.e("JalnorioMediaPlayerViewListener----------", "onPlaying===" + isTeacherScreen);
				// Resuming here also starts the linked player that onBuffering paused.
				mLoadingView.setVisibility(View.GONE);
				if (bindVideo != null) {
					bindVideo.start();
				}

				if (mPlayerViewListener != null) {
					mPlayerViewListener.onPlaying();
				}
			}

			@Override
			public void onCompletion() {
				LogUtil.e("JalnorioMediaPlayerViewListener----------", "onCompletion===" + isTeacherScreen);
				// The completion listener gets the final position and duration before the replay
				// button is shown on both instances.
				if (complete != null) {
					complete.complete(mPlayerView.getCurrentPosition(), mPlayerView.getDuration());
				}
				mLoadingView.setVisibility(View.GONE);
				setReplay();

				if (getBindVideo() != null) {
					getBindVideo().setReplay();
				}
				if (mPlayerViewListener != null) {
					mPlayerViewListener.onCompletion();
				}
			}

			@Override
			public void onBufferComplete() {
				LogUtil.e("JalnorioMediaPlayerViewListener----------", "onBufferComplete===" + isTeacherScreen);
					// The cover is hidden once enough data has buffered to draw frames.
					mLoadingView.setVisibility(View.GONE);
					mBackGroundView.setVisibility(View.GONE);

				if (mPlayerViewListener != null) {
					mPlayerViewListener.onBufferComplete();
				}
			}

			@Override
			public void onSeekComplete() {
				LogUtil.e("JalnorioMediaPlayerViewListener----------", "onSeekComplete===" + isTeacherScreen);
				mLoadingView.setVisibility(View.GONE);
				mBackGroundView.setVisibility(View.GONE);

				if (mPlayerViewListener != null) {
					mPlayerViewListener.onSeekComplete();
				}
			}
		};

		// Has two modes. In mini-window mode it drags the root view. Otherwise single taps toggle
		// the controller, double taps toggle playback, vertical slides change volume or
		// brightness, and horizontal slides scrub. It always consumes the event.
		mOnTouchListener = new View.OnTouchListener() {
			// _x and _y keep the raw point where the drag began. _xDelta and _yDelta keep the
			// finger's offset from the view's margins, so the view stays under the same grab
			// point.
			private int _xDelta;
			private int _yDelta;
			private int _x;
			private int _y;
			// Scrub state. Coordinates are multiplied by 200, so each pixel of travel equals 200
			// ms. start_pos is the playback position at touch down, and fStartX is the scaled x of
			// the previous move, used to tell the direction.
			boolean x_scroll_start;
			float startX;
			float fStartX;
			float startY;
			long start_pos;
			long new_pos;

			@SuppressWarnings("deprecation")
			public boolean onTouch(View v, MotionEvent event) {
				final float x = event.getX();
				final float y = event.getY();
				if (isCanDrag) {
					final int X = (int) event.getRawX();
					final int Y = (int) event.getRawY();
					// Masking the action strips the pointer index, so a secondary pointer going
					// down or up counts as its base action.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN:
							RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
							_x = X;
							_y = Y;
							_xDelta = X - lParams.leftMargin;
							_yDelta = Y - lParams.topMargin;
							isDraging = false;
							break;
						case MotionEvent.ACTION_UP:
							// Release without moving more than 20 px counts as a tap. The window
							// gets full-size margins back and the PlayNextHandler is called.
							if (!isDraging) {
								// 如果不是拖动，则返回大窗口播放
								RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
								layoutParams.leftMargin = 0;
								layoutParams.topMargin = 0;
								layoutParams.rightMargin = 0;
								layoutParams.bottomMargin = 0;
								mRootView.setLayoutParams(layoutParams);
								if (mPlayNextListener != null) {
									mPlayNextListener.playNext(); // 播放下一个
								}
							}
							break;

						case MotionEvent.ACTION_MOVE:
							// The portrait drag limit, converted from dp to pixels on every move.
							int dp = AppUtils.dp2px(getActivity(), (float) height);
							// Movement under 20 px on both axes from the down point is ignored, so
							// it still counts as a tap.
							if (Math.abs(_x - X) > 20 || Math.abs(_y - Y) > 20) {
								RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
								layoutParams.leftMargin = X - _xDelta;
								layoutParams.topMargin = Y - _yDelta;
								layoutParams.rightMargin = -layoutParams.width;
								layoutParams.bottomMargin = -layoutParams.height;
								LogUtil.d("MOVE", "--leftmargin=" + layoutParams.leftMargin + "--topmargin="
										+ layoutParams.topMargin + "--rightmargin=" + layoutParams.rightMargin
										+ "--bottommargin=" + layoutParams.bottomMargin);
								// Keeps the window on screen. For example, on a 1080 px wide
								// screen a 400 px wide window has leftMargin capped at 680. The
								// bottom limit is the screen height in landscape and the height
								// from setHeight in portrait.
								if (layoutParams.leftMargin < 0) {
									layoutParams.leftMargin = 0;
								}
								if (layoutParams.topMargin < 0) {
									layoutParams.topMargin = 0;
								}
								if (layoutParams.leftMargin > DisplayUtils.getScreenWidth(BaseConstants.mainActivity) - layoutParams.width) {
									layoutParams.leftMargin = DisplayUtils.getScreenWidth(BaseConstants.mainActivity) - layoutParams.width;
								}
								if (isFullScreen()) {
									if (layoutParams.topMargin > DisplayUtils.getScreenHeight(BaseConstants.mainActivity) - layoutParams.height) {
										layoutParams.topMargin = DisplayUtils.getScreenHeight(BaseConstants.mainActivity) - layoutParams.height;

									}
								} else {
									if (layoutParams.topMargin > dp - layoutParams.height) {
										layoutParams.topMargin = dp - layoutParams.height;
									}
								}
								mRootView.setLayoutParams(layoutParams);
								isDraging = true; // 是在拖动
							}

							break;
					}
					mRootView.invalidate();
					return true; // return true 整个小窗口
				} else {
					// With controls turned off, touches are consumed and nothing else happens.
					if (!isControlShow) {
						return true;
					}
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						int xDown = (int) event.getX();
						int yDown = (int) event.getY();
						mLastMotionX = xDown;
						mLastMotionY = yDown;
						// A second down within 500 ms toggles play and pause on this player and
						// the linked one, hides the notice, and shows the controller when playback
						// is now running.
						if (System.currentTimeMillis() - exitTime < 500 && mPlayerView != null) { // 双击时
							if (mPlayerView.isPlaying()) {
								mPlayerView.pause();
								if (getBindVideo() != null) {
									getBindVideo().pause();
								}
							} else {
								mPlayerView.start();
								if (getBindVideo() != null) {
									getBindVideo().start();
								}
							}
							mRl_notWifiStatu.setVisibility(View.GONE);
							if (mRl_notWifiStatu.getVisibility() == View.GONE) {
								if (mPlayerView.isPlaying()) { // 从播放按钮消失时，再次出现
									showMediaController();
								}
							}
						} else {
							// A single tap toggles the controller, but it does not show the
							// controller while the no-WiFi notice is up. It also records the scrub
							// origin for a possible horizontal slide.
							exitTime = System.currentTimeMillis();

							if (mMediaControllerView != null && mPlayerView != null) {
								if (mMediaControllerView.getVisibility() == View.VISIBLE) {
									hideMediaController();
								} else {
									if (mRl_notWifiStatu.getVisibility() == View.GONE) {
										showMediaController();
									}
								}
							}
							startX = event.getX() * 200.0f;
							startY = event.getY() * 200.0f;
							start_pos = mPlayerView.getCurrentPosition();
							x_scroll_start = false;
						}

						break;
					case MotionEvent.ACTION_MOVE:
						// While locked, moves are consumed without changing volume, brightness or
						// position.
						if (screenIsLock) {
							return true;
						}
						float dx2 = x - mLastMotionX;
						float dy2 = y - mLastMotionY;
						float absDx2 = Math.abs(dx2);

						float absDy2 = Math.abs(dy2);
						boolean isVerticalSlide;
						// Classifies each move against the last point. For example, dx 80 and dy
						// 60 are both above 54, and dx is larger, so the move is horizontal; dx 30
						// with dy 70 is vertical.
						if (absDx2 > threshHold && absDy2 > threshHold) {
							isVerticalSlide = absDx2 < absDy2 ? true : false;
						} else if (absDx2 < threshHold && absDy2 > threshHold) {
							isVerticalSlide = true;
						} else if (absDx2 > threshHold && absDy2 < threshHold) {
							isVerticalSlide = false;
						} else {
							return true;
						}
						if (isVerticalSlide) {
							// Upward moves have negative dy, so negating it gives a positive
							// change. For example, dy -100 px gives +0.2. The right half of the
							// screen changes volume and the left half changes brightness.
							if (Math.abs(dy2) > 10) {
								int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
								float changeDy = dy2 * 0.002f;
								if (x > width / 2) {
									changeVolumeSlide(-changeDy);
								} else {
									changeBrightnessSlide(-changeDy);
								}
							}
						} else { // 左右滑动
							final float dx1 = event.getX() * 200.0f;
							final float dy1 = event.getY() * 200.0f;
							// Marks a scrub so that the seek listener and setProgress leave the
							// bar alone while the finger moves.
							isTouchMoving = true;
							mDragging = true;
							if (!x_scroll_start) {
								// A scrub starts only after 3000 scaled units, which is 15 px of
								// horizontal travel, and only when horizontal travel is larger
								// than vertical.
								if (Math.abs(dx1 - startX) >= 3000 && (Math.abs(dx1 - startX) > Math.abs(dy1 - startY))
										&& mPlayerView != null) {
									x_scroll_start = true;
								}
							}
							if (x_scroll_start) {
								// For example, starting at 60000 ms and moving 50 px right gives
								// 10000 more and a target of 70000 ms. The target is kept between
								// 0 and the duration.
								new_pos = (long) Math.min(mPlayerView.getDuration(),
										Math.max(0, start_pos + dx1 - startX));
								// The direction is measured against the previous move, not the
								// origin, so reversing mid-scrub moves the label to the other
								// side.
								if (dx1 > fStartX) { // 向右滑动
									fl_right.setVisibility(View.VISIBLE);
									fl_left.setVisibility(View.INVISIBLE);
									tv_right.setText(stringForTime((int) new_pos) + "/"
											+ stringForTime(mPlayerView.getDuration()));
								} else { // 向左滑动
									fl_left.setVisibility(View.VISIBLE);
									fl_right.setVisibility(View.INVISIBLE);
									tv_left.setText(stringForTime((int) new_pos) + "/"
											+ stringForTime(mPlayerView.getDuration()));
								}
								if (mRl_notWifiStatu.getVisibility() == View.GONE) {
									showMediaController();
								}
							}
							fStartX = event.getX() * 200.0f;
						}
						mLastMotionX = x;
						mLastMotionY = y;
						break;
					// Clears scrub flags and last-move points and hides the volume and brightness
					// boxes.
					case MotionEvent.ACTION_UP:
						isTouchMoving = false;
						hideAutoImage();
						mLastMotionX = 0;
						mLastMotionY = 0;
						mDragging = false;
						final float dx1 = event.getX() * 200.0f;
						if (x_scroll_start) {
							// The seek happens only after at least 1000 scaled units (5 px) of
							// travel. It is passed on to SetStartTime, to the linked player and to
							// the SeekToHandler.
							if (Math.abs(dx1 - startX) >= 1000) {
								new_pos = (long) Math.min(mPlayerView.getDuration(),
										Math.max(0, start_pos + dx1 - startX));
								seekTo((int) new_pos);
								seekTime = String.valueOf(new_pos / 1000);
								if (setStartTime != null) {
									setStartTime.setStartTime(seekTime);
								}
								if (bindVideo != null) {
									bindVideo.seekTo((int) new_pos);
								}
								if (mSeekToHandler != null) {
									mSeekToHandler.afterSeekTo((int) new_pos);
								}
							}
						}
						if (mSeekInfo != null)
							mSeekInfo.setVisibility(View.GONE);
						if ((fl_left != null) && (fl_right != null)) {
							fl_left.setVisibility(View.GONE);
							fl_right.setVisibility(View.GONE);
						}
						break;
					}
					return true;
				}
			}
		};
	}

	// =============================================================================
	// 全屏时定制
	public void setHeight(double height) {
		this.height = height;
	}

	/**
	 * 根据滑动值改变声音大小
	 *
	 * @param changeDy
	 */
	public void changeVolumeSlide(float changeDy) {
		// Reads the live volume each time, so changes made elsewhere are included.
		current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
		volume_changed += changeDy * mMaxVolume;

		// Percentage shown on the bar, limited to 0..100. For example, volume 9 of 15 with no
		// pending change shows 60.
		int voiceBarStatus = (int) (((volume_changed + current_volume) * 100) / mMaxVolume);
		if (voiceBarStatus > 100) {
			voiceBarStatus = 100;
		} else if (voiceBarStatus < 0) {
			voiceBarStatus = 0;
		}
		// Applied only once the saved change passes one step. For example, with a maximum of 15,
		// changeDy 0.1 adds 1.5 and raises the volume by 1. The total is then reset to 0, so the
		// leftover 0.5 is dropped.
		if (Math.abs(volume_changed) > 1) {
			int volume = (int) volume_changed + current_volume;
			vol_frame.setVisibility(View.VISIBLE);
			vol_pb.setVisibility(View.VISIBLE);
			if (volume > mMaxVolume) {
				vol_pb.setProgress(100);
				volume = mMaxVolume;
			} else if (volume < 0) {
				// At the bottom limit the bar shows 1 instead of 0, so it stays visible.
				vol_pb.setProgress(1);
				volume = 0;
			} else {
				vol_pb.setProgress(voiceBarStatus);
			}
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0); // 设置当前值
			volume_changed = 0;
		}
	}

	/**
	 * 根据滑动值改变亮度
	 *
	 * @param changeDy
	 */
	public void changeBrightnessSlide(float changeDy) {

		Activity activity = getActivity();
		// -1 means the window has no brightness override and follows the system setting. The code
		// treats that as 0.5 so there is a base to slide from.
		current_brightness = activity.getWindow().getAttributes().screenBrightness;
		if (current_brightness == -1) {
			current_brightness = 0.5f;
		}
		WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
		// For example, 0.5 plus 0.2 gives 0.7 and a bar of 70. The result is held between 0.01 and
		// 1 before the window attributes are applied.
		lpa.screenBrightness = current_brightness + changeDy;
		int b1Status = (int) (lpa.screenBrightness * 100);
		light_frame.setVisibility(View.VISIBLE);
		light_pb.setVisibility(View.VISIBLE);
		if (lpa.screenBrightness > 1) {
			lpa.screenBrightness = 1;
			light_pb.setProgress(100);
		} else if (lpa.screenBrightness < 0.01f) {
			lpa.screenBrightness = 0.01f;
			light_pb.setProgress(1);
		} else {
			light_pb.setMax(100);
			light_pb.setProgress(b1Status);
		}
		activity.getWindow().setAttributes(lpa);
	}

	/**
	 * 隐藏亮度 声音框
	 */
	public void hideAutoImage() {
		// Called on finger release to hide the volume and brightness indicators.
		light_frame.setVisibility(View.INVISIBLE);
		light_pb.setVisibility(View.INVISIBLE);
		vol_frame.setVisibility(View.INVISIBLE);
		vol_pb.setVisibility(View.INVISIBLE);
	}

	/**
	 * Applies the quality index and label to this player and then to the linked one, and shows the
	 * controller so the new label can be seen.
	 */
	private void setmQuality(int level, String resolution) {
		if (mPlayerView != null) {
			mPlayerView.setCurrentQuality(level, true);
			setResolutionText(resolution);
			showMediaController();
			if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
				getBindVideo().getVideoView().setCurrentQuality(level, true);
				getBindVideo().setResolutionText(resolution);
			}
		}
	}

	/**
	 * Applies the rate and label to this player and then to the linked one.
	 */
	private void setPlayBackRate(double rate, String speedText) {
		if (mPlayerView != null) {
			mPlayerView.setPlayBackRate(rate);
			setSpeedText(speedText);
			if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
				getBindVideo().getVideoView().setPlayBackRate(rate);
				getBindVideo().setSpeedText(speedText);
			}
		}
	}

	/**
	 * 设置全屏清晰度描述文案
	 */
	public void setResolutionText(String text) {
		if (this.mTvResolution != null) {
			this.mTvResolution.setText(text);
		}
	}

	/**
	 * 设置全屏比例描述文案
	 */
	public void setSpeedText(String text) {
		if (this.mTvRatio != null) {
			this.mTvRatio.setText(text);
		}
	}

	/**
	 * 视频分辨率选择布局
	 */
	@SuppressWarnings("deprecation")
	public void choiceDefinitionPopWindow() {
		// 如果已经显示了，就不弹出了
		if (isShowDefinition) {
			return;
		}
		final List<Map<String, Object>> listData = new ArrayList<>();
		listResult.clear();
		View localView = View.inflate(getActivity(), R.layout.listview_menu, null);
		String[] qualitys;
		if (mPlayerView != null) {
			qualitys = mPlayerView.getQualityLevels();
		} else {
			qualitys = null;
		}

		// Needs at least two quality levels. With fewer, the list holds only the entries added
		// after the loop.
		if (qualitys != null && qualitys.length >= 2) {
			for (int i = 0; i < qualitys.length; i++) {
				Map<String, Object> map = new HashMap<>();
				// For example, with levels "240P", "480P", "原画" on a first opening, the labels are
				// "流畅", "高清" and then null. containBase is set only after the "原画" label is worked
				// out, so the "超清" entry is added after the loop.
				String result = matchResult(listResult, qualitys[i]);
				map.put("DEFINITION", result);
				if (!TextUtils.isEmpty(result)) {
					// HashMap equality compares contents, so a second level with the same label is
					// not listed twice.
					if (!listData.contains(map)) { // 去掉重复的
						listData.add(map);
					}
				}
				listResult.add(result);
				if (TextUtils.equals(qualitys[i],"原画")) {
					containBase = true;
				}
			}
		}

		// 当不存在高清，并且其他存在时，高清置第一位
		if (listResult.contains("高清") == false && containBase == true) {
			// No level was labelled "高清" but "原画" exists, so a "高清" entry is added and
			// baseBelongHD is set.
			Map<String, Object> map = new HashMap<>();
			map.put("DEFINITION", "高清");
			listData.add(map);
			baseBelongHD = true;
		}
		// 原画占用高清，判断存在原画时， 超清放在正确的位置
		else if (listResult.contains("高清") == true && listResult.contains("超清") == false && containBase == true
				&& baseBelongHD == false) {
			// "高清" exists, "超清" does not, and "原画" was not used for "高清", so a "超清" entry is added
			// to stand for "原画".
			Map<String, Object> map = new HashMap<>();
			map.put("DEFINITION", "超清");
			listData.add(map);
			baseBelongHD = false;
		}

		SimpleAdapter sim_adapter = new SimpleAdapter(getActivity(), listData, R.layout.item_text_view,
				new String[] { "DEFINITION" }, new int[] { R.id.onlytextview });
		listView = localView.findViewById(R.id.list_menu);

		listView.setAdapter(sim_adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Colours the picked row, closes the popup, and turns the label back into a level
			// index with matchResult1.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView textView = view.findViewById(R.id.onlytextview);
				if (themeColor.startsWith("#") && themeColor.length() == 7) {
					BaseTools baseTools = BaseTools.getInstance();
					textView.setTextColor(baseTools.getColorResource(themeColor));
				} else {
					textView.setTextColor(getResources().getColor(R.color.theme_color));
				}
				menu_definition_window.dismiss();
				setmQuality(matchResult1(listResult, (String) listData.get(position).get("DEFINITION"), mPlayerView.getQualityLevels()),
						(String) listData.get(position).get("DEFINITION"));
			}
		});
		// Runs after layout so that list rows exist. It colours the row for the player's current
		// quality. A label that is not found gives index -1, getChildAt returns null, and nothing
		// is coloured.
		listView.post(new Runnable() {
			public void run() {
				String result = null;
				if (mPlayerView != null) {
					String[] qualitys = mPlayerView.getQualityLevels();
					int current = mPlayerView.getCurrentQuality();
					if (qualitys != null && current >= 0 && current < qualitys.length) {
						result = matchResult(listResult, qualitys[current]);
					}
				}
				if (!TextUtils.isEmpty(result)) {
					HashMap map = new HashMap();
					map.put("DEFINITION", result);
					int itemIndex = listData.indexOf(map);
					if (listView.getChildAt(itemIndex) == null) {
						return;
					}
					TextView childAt = ((TextView) listView.getChildAt(itemIndex).findViewById(R.id.onlytextview));
					if (themeColor.startsWith("#") && themeColor.length() == 7) {
						BaseTools baseTools = BaseTools.getInstance();
						childAt.setTextColor(baseTools.getColorResource(themeColor));
					} else {
						childAt.setTextColor(getResources().getColor(R.color.theme_color));
					}
				}
			}
		});
		// 需要改成自适应
		int height = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
		// The popup is 300 dp wide and as tall as the window, anchored at the top end, with a
		// transparent background and animation from the right.
		menu_definition_window = new PopupWindow(localView, height, ViewGroup.LayoutParams.MATCH_PARENT);
		menu_definition_window.setClippingEnabled(false);
		menu_definition_window.setOutsideTouchable(true);
		// 设置popwindow显示和消失动画
		menu_definition_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
		menu_definition_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view1 = inflater.inflate(R.layout.listview_menu, null);
		menu_definition_window.showAtLocation(view1, Gravity.END | Gravity.TOP, 0, 0);

		menu_definition_window.setFocusable(true);

		// Immersive flags keep the system bars hidden while the popup is showing in full screen.
		getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		isShowDefinition = true;
		menu_definition_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isShowDefinition = false;
			}
		});
	}

	/**
	 * Maps "240P" and "144P" to "流畅", and "480P" and "360P" to "高清". Any other level other than
	 * "原画" also maps to "高清" once "原画" is known and no "超清" label has been collected. "720P" and,
	 * when "原画" is known, "原画" map to "超清". Anything else gives null.
	 */
	private String matchResult(List<String> listData, String s) {

		String match = null;
		if (TextUtils.equals("240P", s) || TextUtils.equals("144P", s)) {
			match = "流畅";
		} else if (TextUtils.equals("480P", s) || TextUtils.equals("360P", s)
				|| (!listData.contains("超清") && containBase && !TextUtils.equals("原画", s))) { // 如果不存在超清，就遵循原画置高清，自己不在高清
			match = "高清";
		} else if (TextUtils.equals("720P", s) || (containBase && TextUtils.equals("原画", s))) {
			match = "超清";
		}
		return match;
	}

	/**
	 * Works like matchResult but does not check containBase: "原画" always maps to "超清", and unknown
	 * levels map to "高清" while no "超清" label has been collected.
	 */
	private String matchResultrFirst(List<String> listData, String s) {

		String match = null;
		if (TextUtils.equals("240P", s) || TextUtils.equals("144P", s)) {
			match = "流畅";
		} else if (TextUtils.equals("480P", s) || TextUtils.equals("360P", s)
				|| (!listData.contains("超清") && !TextUtils.equals("原画", s))) { // 如果不存在超清，就遵循原画置高清，自己不在高清
			match = "高清";
		} else if (TextUtils.equals("720P", s) || TextUtils.equals("原画", s)) {
			match = "超清";
		}
		return match;
	}

	/**
	 * Turns a label back into an index into qualityLevels. For example, with "240P", "480P",
	 * "720P" and no "原画", "超清" maps to "720P", which is index 2. If nothing matches, the result is
	 * 0, and when a level appears twice the last index wins.
	 */
	private int matchResult1(List<String> listData, String s, String[] qualityLevels) {

		String match = null;
		if (TextUtils.equals("流畅", s)) { // 可能包含144p 和 240p
			if (Arrays.asList(qualityLevels).contains("240P")) {
				match = "240P";
			} else if (Arrays.asList(qualityLevels).contains("144P")) {
				match = "144P";
			}
		} else if (TextUtils.equals("高清", s)) { // 可能包含480p以及360p
			if (listData.contains("超清") || !containBase) {
				if (Arrays.asList(qualityLevels).contains("480P")) {
					match = "480P";
				} else if (Arrays.asList(qualityLevels).contains("360P")) {
					match = "360P";
				}
			} else {
				match = "原画";
			}
		} else if (TextUtils.equals("超清", s)) { // 可能包含720p
			if (!containBase) {
				if (Arrays.asList(qualityLevels).contains("720P")) {
					match = "720P";
				}
			} else {
				match = "原画";
			}
		}
		int returnPosition = 0;

		for (int i = 0; i < qualityLevels.length; i++) {
			if (TextUtils.equals(match, qualityLevels[i])) {
				returnPosition = i;
			}
		}

		return returnPosition;
	}

	/**
	 * Lists five fixed rates in a side popup. Picking one applies it to both players, and the
	 * label is the Double's text plus "X", for example "1.25X" or "1.0X".
	 */
	public void choicePlaySpeedPopwindow() {

		// 如果已经显示了，就不弹出了
		if (isShowSpeed) {
			return;
		}
		final double[] speeds_studio = { 0.8, 1.0, 1.25, 1.5, 2.0 };
		final List<Map<String, Object>> listData = new ArrayList<>();
		View view = View.inflate(getActivity(), R.layout.speed_list_menu, null);

		for (int i = 0; i < 5; i++) {
			Map<String, Object> map = new HashMap<>();
			map.put("SPEED", speeds_studio[i]);
			listData.add(map);
		}
		final SimpleAdapter sim_adapter = new SimpleAdapter(getActivity(), listData, R.layout.item_speed_textview,
				new String[] { "SPEED" }, new int[] { R.id.onlytextview_speed });
		speed_list_view = view.findViewById(R.id.list_menu_speed);

		speed_list_view.setAdapter(sim_adapter);
		speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				speedPosition = position;
				TextView textView = view.findViewById(R.id.onlytextview_speed);
				TextView textX = view.findViewById(R.id.tv_x);
				if (themeColor.startsWith("#") && themeColor.length() == 7) {
					BaseTools baseTools = BaseTools.getInstance();
					textView.setTextColor(baseTools.getColorResource(themeColor));
					textX.setTextColor(baseTools.getColorResource(themeColor));
				} else {
					textView.setTextColor(getResources().getColor(R.color.theme_color));
					textX.setTextColor(getResources().getColor(R.color.theme_color));
				}
				menu_window.dismiss();
				setPlayBackRate((Double) listData.get(position).get("SPEED"), listData.get(position).get("SPEED") + "X");
			}
		});
		speed_list_view.post(new Runnable() {
			public void run() {

				// Highlights the row for speedPosition after layout. If the row does not exist
				// yet, nothing happens.
				double speedBack = speeds_studio[speedPosition];

				Map<String, Object> map = new HashMap<>();
				map.put("SPEED", speedBack);
				int itemIndex = listData.indexOf(map);
				if (speed_list_view.getChildAt(itemIndex) == null) {
					return;
				}

				TextView childAt = ((TextView) speed_list_view.getChildAt(itemIndex)
						.findViewById(R.id.onlytextview_speed));
				TextView childAtX = ((TextView) speed_list_view.getChildAt(itemIndex).findViewById(R.id.tv_x));

				if (themeColor.startsWith("#") && themeColor.length() == 7) {
					BaseTools baseTools = BaseTools.getInstance();
					childAt.setTextColor(baseTools.getColorResource(themeColor));
					childAtX.setTextColor(baseTools.getColorResource(themeColor));
				} else {
					childAt.setTextColor(getResources().getColor(R.color.theme_color));
					childAtX.setTextColor(getResources().getColor(R.color.theme_color));
				}
			}
		});
		// 需要改成自适应
		int height = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
		menu_window = new PopupWindow(view, height, ViewGroup.LayoutParams.MATCH_PARENT);
		menu_window.setClippingEnabled(false);
		menu_window.setOutsideTouchable(true);
		// 设置popwindow显示和消失动画
		menu_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
		menu_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view1 = inflater.inflate(R.layout.speed_list_menu, null);
		menu_window.showAtLocation(view1, Gravity.END | Gravity.TOP, 0, 0);

		menu_window.setFocusable(true);

		getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		isShowSpeed = true;
		menu_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isShowSpeed = false;
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getView().getVisibility() != View.VISIBLE) { // 设置可见
			this.getView().setVisibility(View.VISIBLE);
			this.getVideoView().getCurrentView().setVisibility(View.VISIBLE);
		}
		if (bindVideo != null && bindVideo.getView().getVisibility() != View.VISIBLE) { // 设置可见
			bindVideo.getView().setVisibility(View.VISIBLE);
			bindVideo.getVideoView().getCurrentView().setVisibility(View.VISIBLE);
		}

		// 当切换页面的时候，取消pop弹窗
		if (menu_window != null) {
			menu_window.dismiss();
		}
		if (menu_definition_window != null) {
			menu_definition_window.dismiss();
		}

		updateControlView(isFullScreen());
	}

	/**
	 * A non-static inner class that still holds a weak reference to the fragment, and stops as
	 * soon as that reference has been cleared.
	 */
	private class MessageHandler extends Handler {
		// WeakReference to handle leaks with Fragment
		private final WeakReference<JalnorioMediaPlayerAliCommonFragment> video_fragment_ref;

		MessageHandler(JalnorioMediaPlayerAliCommonFragment vpi) {
			video_fragment_ref = new WeakReference<>(vpi);
		}

		@Override
		public void handleMessage(Message msg) {
			long pos;
			JalnorioMediaPlayerAliCommonFragment videoOption = video_fragment_ref.get();
			if (video_fragment_ref.get() == null) {
				return;
			}

			switch (msg.what) {
			case MSG_FADE:
				videoOption.hideMediaController();
				break;
			case MSG_SHOWPROGRESS:
				pos = videoOption.setProgress();
				// While a BufferingUpdateHandler is set, it gets the position every 1000 ms
				// whether or not the controller is visible. Otherwise the loop goes on only while
				// the bar is visible, timed to the next whole second; for example, position 12345
				// waits 655 ms.
				if (!videoOption.mDragging && mBufferingUpdateHandler != null) {
					mBufferingUpdateHandler.afterBufferingUpdate((int) pos);
					msg = obtainMessage(MSG_SHOWPROGRESS);
					sendMessageDelayed(msg, 1000);
				} else if (!videoOption.mDragging && videoOption.mMediaControllerView.getVisibility() == View.VISIBLE) {
					msg = obtainMessage(MSG_SHOWPROGRESS);
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			// 加载中时显示提示文字，并在加载框可见时每秒重复
			case 1:

				if (videoOption.mDownloadSpeed != null) {
					videoOption.mDownloadSpeed.setText("正在加载...");
				}
				if (videoOption.mDownloadSpeed != null && videoOption.mLoadingView != null
						&& videoOption.mLoadingView.getVisibility() == View.VISIBLE && videoOption.mPlayerView != null) {
					sendEmptyMessageDelayed(1, 1000);
				} else {
					removeMessages(1);
				}
				break;

			// Code 4 starts playback through start, so the controls are turned back on as well.
			case 4:
				videoOption.start();
				break;
			}
		}
	}

	/**
	 * 设置上方的界面
	 * 
	 */
	public void setVisibility(boolean chapterIsShow, boolean thumbIsShow) {
		// Stored only. showMediaController reads the flags the next time it runs in landscape.
		this.chapterIsShow = chapterIsShow;
		this.thumbIsShow = thumbIsShow;
	}

	/**
	 * 添加监听器
	 * 
	 * @param saveRecordInterface
	 */
	public void setSaveSFPRecordListener(SFPSaveRecordInterface saveRecordInterface) {
		this.saveRecordInterface = saveRecordInterface;
	}

	public void setCompleteListener(SFPPlayComplete complete) {
		this.complete = complete;
	}

	/**
	 * Gets the position and duration at the moment playback completes.
	 */
	public interface SFPPlayComplete {
		void complete(long currentTime, long totalantTime);
	}

	/**
	 * The linked instance calls this so both draw watched segments from the same seek point.
	 */
	public void setSeekTime(String seekTime) {
		this.seekTime = seekTime;
	}

	public void setFromUser(boolean isFromUser) {
		this.isFromUser = isFromUser;
	}

	/**
	 * 切换大小 图片
	 */
	public void setSwitchSizeLogo(int SwitchSizeLogoList) {
		// Changes the next button's background drawable using a resource id.
		mPlayNext.setBackgroundResource(SwitchSizeLogoList);
	}

	/**
	 * trackSeekBar is called when a drag on the bar starts, progressChanged on every change except
	 * during a gesture scrub, and afterTrackSeekbar on release. Each gets the current duration.
	 */
	public interface SFPSaveRecordInterface {
		void trackSeekBar(SeekBar seekbar, long duration);

		void progressChanged(SeekBar seekbar, long duration, boolean fromuser);

		void afterTrackSeekbar(SeekBar seekbar, long duration);
	}

	public void setSFPbtnOnClickListener(SFPbtnOnClickListener sfpbtnOnClickListener) {
		this.sfpbtnOnClickListener = sfpbtnOnClickListener;
	}

	/**
	 * showThumbs and showChapter are called only in landscape. replay is called before the local
	 * seek to zero.
	 */
	public interface SFPbtnOnClickListener {
		public void showThumbs(boolean full);

		public void showChapter(boolean full);

		public void replay();
	}

	public void setSFPMediaPlayerListener(SFPMediaPlayerListener videoViewListener) {
		this.mPlayerViewListener = videoViewListener;
	}

	public interface SFPMediaPlayerListener {

		void onPrepared(); // 准备就绪

		void onBuffering(); // 缓冲中

		void onError(); // 错误

		void onPause(); // 暂停

		void onPlaying(); // 播放中

		void onCompletion(); // 播放完毕

		void onBufferComplete(); // 缓冲结束

		void onSeekComplete(); // 跳转完成
	}

	/**
	 * 设置开始时间接口
	 * 
	 */
	public interface SetStartTime {
		/**
		 * Called only after a horizontal gesture scrub, with the target in whole seconds.
		 */
		public void setStartTime(String startTime);
	}

	public void setSetStartTimeListener(SetStartTime setStartTimeListener) {
		this.setStartTime = setStartTimeListener;
	}

	/**
	 * Replaces any earlier sync task. Every 2000 ms, starting at once, it seeks a stalled linked
	 * player to this player's position when isTeacherScreen is set.
	 */
	public void startTaskRecord() {
		if (taskRecord != null) {
			taskRecord.cancel();
		}

		taskRecord = new TimerTask() {
			@Override
			public void run() {
				// Timer tasks run on the timer's own thread, so the check is posted to the
				// main-thread handler before it touches the players.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isTeacherScreen && bindVideo != null && isPlaying() && !bindVideo.isPlaying()) {
							bindVideo.seekTo(mPlayerView.getCurrentPosition());
						}
					}
				});
			}
		};
		if (timerRecord == null) {
			timerRecord = new Timer();
		}
		// The Timer is created once and reused across loads. Each load cancels only the previous
		// task.
		timerRecord.schedule(taskRecord, 0, 2000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate. The sync task and timer are cancelled and set to
		// null so that a later startTaskRecord makes a new Timer.
		getActivity().unregisterReceiver(mReceiver);// 注销监听wifi状态的广播
		if (taskRecord != null) {
			taskRecord.cancel();
			taskRecord = null;
		}
		if (timerRecord != null) {
			timerRecord.cancel();
			timerRecord = null;
		}
	}

	public void setNoWifiCallBack(NoWifiCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Gets the current position from the MSG_SHOWPROGRESS loop about once a second while the user
	 * is not dragging.
	 */
	public interface BufferingUpdateHandler {
		public void afterBufferingUpdate(int currentPosition);
	}

	/**
	 * Called with this instance before the controls are laid out again.
	 */
	public interface FullScreenHandler {
		public void afterToggleFullScreen(JalnorioMediaPlayerAliCommonFragment fmOption);
	}

	/**
	 * Called from the landscape next button and from a tap on the mini window.
	 */
	public interface PlayNextHandler {
		void playNext();
	}

	/**
	 * Gets the target in milliseconds after a seek-bar release or a gesture scrub.
	 */
	public interface SeekToHandler {
		public void afterSeekTo(int currentPosition);
	}

	public interface ControllerViewHideShowListener {

		public void onHideMediaController(); // 隐藏MediaController

		public void onShowMediaController(); // 显示MediaController
	}

	/**
	 * Created and registered in onCreate and unregistered in onDestroy.
	 */
	private NetWorkBroadCastReceiver mReceiver;
	private SeekBar.OnSeekBarChangeListener mSeekListener;
	private SeekToHandler mSeekToHandler;
	private PlayNextHandler mPlayNextListener;
	/**
	 * Finger position at the previous down or move event. Move classification is measured from it,
	 * and it is reset to 0 on release.
	 */
	private float mLastMotionX;
	private float mLastMotionY;

	/**
	 * 无线状态改变广播接收者 监听wifi状态
	 */
	public class NetWorkBroadCastReceiver extends BroadcastReceiver {
		/**
		 * On each connectivity broadcast, WiFi resumes playback and hides the notice. Mobile data
		 * or no network pauses playback and shows the notice unless the fragment is in mini-window
		 * mode.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				if (mPlayerView == null) {
					return;
				}
				currentPosition = mPlayerView.getCurrentPosition();
				// 当前网络是否可用
				if (MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
					// wifi网络
					if (MCNetwork.isWifiContected(BaseConstants.mainActivity)) {
						// A nonzero saved position is only seeked to, and start is not called
						// here. At position 0 playback is started.
						if (currentPosition != 0) {
							seekTo(currentPosition);
						} else {
							start();
						}
						mRl_notWifiStatu.setVisibility(View.GONE);
					} else { // 非wifi网络
						pause();
						if (!isCanDrag) {
							// 非手动点击播放且手机无网，非wifi环境，需要提示用户
							mRl_notWifiStatu.setVisibility(View.VISIBLE);
							hideMediaController();
						}
					}
				} else {
					pause();
					if (!isCanDrag) {
						// 非手动点击播放且手机无网，需要提示用户
						mRl_notWifiStatu.setVisibility(View.VISIBLE);
						hideMediaController();
					}
				}
			}
		}
	}
		/**
		 * Uses integer division to keep two decimals. For example, 2500000 becomes 250 and then
		 * 2.5, giving "2.5MB/s"; 1500 gives "1.5KB/s"; exactly 1000 gives "1000B/s".
		 */
		static String getSpeedStr(long speed) {
			if (speed > 1000 * 1000) {
				return speed * 100 / 1000 / 1000 / 100.0 +
						"MB/s";
			} else if (speed > 1000) {
				return speed * 100 / 1000 / 100.0 +
						"KB/s";
			}

			return speed + "B/s";
		}
	/**
	 * Callback type stored by setNoWifiCallBack in the public callBack field.
	 */
	interface NoWifiCallBack{
		public void nowifi();
	}
}
