package com.jalnorio.wtyvideoplayerkit.mediaplayer;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.wtyvideoplayerkit.learnrecord.model.QueryLearnRecordModel;
import com.jalnorio.wtyvideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.wtyvideoplayerkit.widget.StrokeTextView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 课程视频（.json 分段、.mp4）的播放界面：放在页面上的 RelativeLayout，里面是 JSON 和 MP4 两个播放 Fragment，
 * 按地址类型用其中一个；播放状态（3 准备好、5 播放、6 暂停、7 播放完）回调给模块。片头片尾用的是 videotitle 里的同类
 */
public class JalnorioVideoView extends RelativeLayout implements JalnorioJsonPlayPlayerFragment.FullScreenHandler,
		JalnorioMediaPlayerMP4Fragment.FullScreenHandler {
	private static final String TAG = "VideoPlayFragment";
	protected static final int MP4_TYPE = 1;
	protected static final int JSON_TYPE = 2;
	protected static final int OTHER_TYPE = 3;
	protected static final int ALI_TYPE = 4;

	protected Context mContext;
	protected JalnorioMediaPlayer player = null;
	protected AliPlayer aliyunVodPlayer = null;
	protected RelativeLayout mRootView;
	protected JalnorioMediaPlayerMP4Fragment mp4_fragment;
	protected JalnorioMediaPlayerJSONFragment json_fragment;
	public SaveRecordInterface recordInterface;
	protected RelativeLayout mRlNotWifiStatu;
	protected TextView tv_wifi_set;
	protected View surfaceView;
	protected Activity parentActivity;
	protected String currentUrl;
	protected JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner;
	public MCSectionModel mCurrentPlaySection;
	/** 跳过片头提示、水印到时隐藏/显示 */
	public Timer mVideoTitleTimer;
	private boolean isHideBack;
	private ImageView fixed_back_to;
	private View mNoticeLayout;
	private StrokeTextView mWaterMark;
	private BigVideoPlayView bigVideoPlayView;
	private FullScreenCallBack fullScreenCallBack;
	private List<QueryLearnRecordModel.DataBean> queryLearnRecord;

	public CallBackTime callBackTime;
	public CallBackState callBackState;
	public RecordCallBack recordCallBack;
	public ObtainState obtainState;
	public JsonBackStateComplete json_complete;
	public Mp4BackStateComplete mp4_complete;
	public AliBackStateComplete ali_complete;
	public FixBtnCallBack fixBtnCallBack;

	public JalnorioVideoView(Context context) {
		super(context);
		initView(context);
	}

	public JalnorioVideoView(Context context, boolean isHideBack) {
		super(context);
		this.isHideBack = isHideBack;
		initView(context);
	}

	public JalnorioVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context) {
		this.mContext = context;
		if (mRootView == null) {
			LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mRootView = (RelativeLayout) inflate.inflate(R.layout.video_control_layout, this);
		}
		mRlNotWifiStatu = mRootView.findViewById(R.id.rl_notWifiStatu);
		tv_wifi_set = mRootView.findViewById(R.id.tv_wifi_set);
		fixed_back_to = mRootView.findViewById(R.id.fixed_back_to);
		mNoticeLayout = mRootView.findViewById(R.id.ll_notice);
		mWaterMark = mRootView.findViewById(R.id.tv_water_mark);
		fixed_back_to.setVisibility(isHideBack || isFullScreen() ? GONE : VISIBLE);
		fixed_back_to.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fixBtnCallBack != null) {
					if (isFullScreen()) {
						BaseConstants.mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						fixBtnCallBack.clickBack();
					}
				}
			}
		});
		mRootView.findViewById(R.id.tv_notice_play_head).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNoticeLayout.setVisibility(GONE);
				if (obtainState != null) {
					obtainState.obtainState(1, true);
				}
			}
		});
	}

	public View getFixed_back_to() {
		return fixed_back_to;
	}

	public void setBigVideoView(BigVideoPlayView bigVideoPlayView) {
		this.bigVideoPlayView = bigVideoPlayView;
		if (json_fragment != null) {
			json_fragment.setVideoPlayerView(bigVideoPlayView);
		}
	}

	public void gone_pipLayout() {
		if (json_fragment != null)
			json_fragment.gone_pip();
	}

	/** 跳过片头时提示 5 秒，可以点“观看片头” */
	public void visableNoticeLayout(boolean visable) {
		mVideoTitleTimer = showNotice(mNoticeLayout, visable, mVideoTitleTimer);
	}

	static Timer showNotice(final View notice, boolean visable, Timer timer) {
		notice.setVisibility(visable ? VISIBLE : GONE);
		if (!visable) {
			return timer;
		}
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				ThreadManager.postTaskToUIHandler(new Runnable() {
					@Override
					public void run() {
						notice.setVisibility(GONE);
					}
				});
			}
		}, 5000);
		return timer;
	}

	/** 水印：开始播放 2 秒后显示 */
	public void setVisableWaterMarkText(boolean isVisable, String text) {
		showWaterMark(mWaterMark, isVisable, text);
	}

	static void showWaterMark(final TextView mark, boolean isVisable, final String text) {
		// a show still pending is cancelled by the next call, so a hide is not undone by it
		mark.removeCallbacks((Runnable) mark.getTag());
		if (isVisable) {
			Runnable show = new Runnable() {
				@Override
				public void run() {
					mark.setText(text);
					mark.setVisibility(VISIBLE);
				}
			};
			mark.setTag(show);
			mark.postDelayed(show, 2000);
		} else {
			mark.setVisibility(GONE);
		}
	}

	public void setAutoPlay(boolean autoPlay) {
		if (json_fragment != null) json_fragment.setAutoStart(autoPlay);
		if (mp4_fragment != null) mp4_fragment.setAutoStart(autoPlay);
	}

	public void setBackGroup(Bitmap bitmap) {
		if (json_fragment != null) json_fragment.setBackGroupImageView(bitmap);
		if (mp4_fragment != null) mp4_fragment.setBackGroup(bitmap);
	}

	public void showMediaControl() {
		if (mp4_fragment != null) mp4_fragment.showMediaController();
		if (json_fragment != null) json_fragment.showMediaController();
	}

	public void showMediaControl_inOffLine() {
		if (mp4_fragment != null) mp4_fragment.showMediaController_InOffLine();
		if (json_fragment != null) json_fragment.showMediaController();
	}

	public void hideMediaControl() {
		if (mp4_fragment != null) mp4_fragment.hideMediaController();
		if (json_fragment != null) json_fragment.hideMediaController();
	}

	public boolean MediaControlisShow() {
		if (mp4_fragment != null) return mp4_fragment.mediaControlIsShow();
		if (json_fragment != null) return json_fragment.mediaControlIsShow();
		return false;
	}

	public void initWithActivity(Activity activity) {
		parentActivity = activity;
		FragmentManager fm = parentActivity.getFragmentManager();
		json_fragment = (JalnorioMediaPlayerJSONFragment) fm.findFragmentById(R.id._json_fragment_);
		json_fragment.setVideoPlayerView(bigVideoPlayView);
		json_fragment.setChangeOri(new JalnorioJsonPlayPlayerFragment.ChangeOri() {
			@Override
			public void changeOri() {
				onConfigurationChanged();
			}
		});
		json_fragment.setCompleteListener(new JalnorioJsonPlayPlayerFragment.JsonPlayComplete() {
			@Override
			public void complete(long current_time, long total_time) {
				if (callBackState != null) {
					callBackState.call_back_state("", "7");
				}
				if (null != json_complete) {
					json_complete.json_backStateComplete(current_time, total_time);
					json_fragment.seekToAtEnd((int) total_time);
					json_fragment.pause();
					addPreviousRecord();
				}
			}

			@Override
			public void prepared(boolean isFromSeek) {
				if (null != json_complete) {
					if (!isFromSeek)
						json_complete.json_backStatePrepare();
					if (mCurrentPlaySection != null) {
						mCurrentPlaySection.setTotalTime(getTimeTotal());
					}
				}
			}

			@Override
			public void play() {
				if (null != json_complete) json_complete.json_backStatePlay();
			}

			@Override
			public void pause() {
				if (null != json_complete) json_complete.json_backStatePause();
			}
		});
		json_fragment.setVideoRecordListener(new JalnorioJsonPlayPlayerFragment.JalnorioVideoRecordListener() {
			@Override
			public void saveRecord() {
				if (!BaseConstants.isInPip) {
					commitLearnRecords();
				}
			}
		});
		mp4_fragment = (JalnorioMediaPlayerMP4Fragment) fm.findFragmentById(R.id._mp4_fragment_);
		mp4_fragment.setCompleteListener(new JalnorioMediaPlayerMP4Fragment.Mp4PlayComplete() {
			@Override
			public void complete(long current_time, long total_time) {
				if (null != mp4_complete) {
					mp4_complete.mp4_backStateComplete(current_time, total_time);
					mp4_fragment.showMediaController(1000);
					mp4_fragment.pause();
				}
			}

			@Override
			public void prepared() {
				if (null != mp4_complete) {
					mp4_complete.mp4_backStatePrepare();
					if (mCurrentPlaySection != null) {
						mCurrentPlaySection.setTotalTime(getTimeTotal());
					}
				}
			}

			@Override
			public void play() {
				if (null != mp4_complete) mp4_complete.mp4_backStatePlay();
			}

			@Override
			public void pause() {
				if (null != mp4_complete) mp4_complete.mp4_backStatePause();
			}
		});
		player = json_fragment.getMediaPlayer();
		surfaceView = json_fragment.getView().findViewById(R.id.surfaceView);
		json_fragment.setFullScreenHandler(this);
		mp4_fragment.setFullScreenHandler(this);
		json_fragment.setSetStartTimeListener(new JalnorioJsonPlayPlayerFragment.SetStartTime() {
			@Override
			public void setStartTime(String time) {
				mCurrentPlaySection.setStartTime(Integer.parseInt(TextUtils.isEmpty(time) ? "0" : time));
			}
		});
		mp4_fragment.setSetStartTimeListener(new JalnorioMediaPlayerMP4Fragment.SetStartTime() {
			@Override
			public void setStartTime(String time) {
				mCurrentPlaySection.setStartTime(Integer.parseInt(TextUtils.isEmpty(time) ? "0" : time));
			}
		});
	}

	public void setCurrentPlayingSection(MCSectionModel model) {
		mCurrentPlaySection = model;
	}

	/** 查询观看记录（服务器，没有时用本机记录），交给 setQueryLearnRecord 的回调 */
	public void addPreviousRecord() {
		if (mCurrentPlaySection == null) {
			return;
		}
		queryLearnRecord = LearnRecordManager.queryLearnRecord(mContext, mCurrentPlaySection, new RecordCallBack() {
			@Override
			public void getRecord(List<QueryLearnRecordModel.DataBean> learnRecord) {
				queryLearnRecord = learnRecord;
				if (recordCallBack != null) {
					recordCallBack.getRecord(learnRecord);
				}
			}
		});
	}

	/** 提交观看记录：当前位置为本段结束 */
	public void commitLearnRecords() {
		if (mCurrentPlaySection == null || TextUtils.isEmpty(mCurrentPlaySection.getId())) {
			return;
		}
		ThreadManager.postTaskToUIHandler(new Runnable() {
			@Override
			public void run() {
				mCurrentPlaySection.setEndTime(getCurrentPosition() / 1000);
				LearnRecordManager.commitLearnRecord(mContext, mCurrentPlaySection);
			}
		});
	}

	public String getItemID() {
		if (mCurrentPlaySection != null && !TextUtils.isEmpty(mCurrentPlaySection.getId())) {
			return mCurrentPlaySection.getId();
		}
		return "";
	}

	public void setMediaUrlAndTime(String url, String time) {
		setMediaUrlAndTimeAndSubtitle(url, time, "");
	}

	public void setMediaUrlAndTimeAndSubtitle(String url, String time, String subtitle) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (TextUtils.isEmpty(time)) {
			time = "0";
		} else {
			if (time.contains(".")) {
				time = time.substring(0, time.indexOf("."));
			}
			if (mCurrentPlaySection != null) {
				mCurrentPlaySection.setStartTime(Integer.parseInt(time));
			}
		}
		this.currentUrl = url;
		int currentType = checkUrlType();
		if (currentType == MP4_TYPE) {
			mp4_fragment.setSeekTime(time);
			if (player != null) player.stop();
			showFragment(false);
			if (mp4_fragment.getView() != null) {
				mp4_fragment.setVideoPath(url);
				mp4_fragment.start();
				mp4_fragment.seekTo(Integer.parseInt(time) * 1000);
			}
		} else if (currentType == JSON_TYPE) {
			json_fragment.setSeekTime(time);
			mp4_fragment.stop();
			showFragment(true);
			if (player != null) {
				// stop() also drops the servers that setData gave the player: only a video already loaded is stopped
				if (player.getDataSource() != null) player.stop();
				player.setDataSource(url);
				player.setSubtitle(subtitle);
				player.prepareAsync();
				json_fragment.seekTo(Integer.parseInt(time) * 1000);
			}
		} else {
			Log.e(TAG, "播放路径不符合条件：" + url);
		}
	}

	private void showFragment(boolean json) {
		if (json_fragment.getView() != null) {
			json_fragment.getView().setVisibility(json ? VISIBLE : GONE);
			surfaceView.setVisibility(json ? VISIBLE : GONE);
		}
		if (mp4_fragment.getView() != null) {
			mp4_fragment.getView().setVisibility(json ? GONE : VISIBLE);
		}
	}

	public void setMediaUrl(JalnorioSegDownloadTaskRunner file) {
		json_fragment.setSeekTime("0");
		jalnorioSegDownloadTaskRunner = file;
		currentUrl = null;
		mp4_fragment.stop();
		showFragment(true);
		if (player != null) {
			player.stop();
			player.setDataSource(file);
			player.prepareAsync();
		}
	}

	public void setMediaUrl(String url) {
		this.currentUrl = url;
		mp4_fragment.setSeekTime("0");
		if (player != null) {
			player.stop();
		}
		showFragment(false);
		mp4_fragment.setVideoPath(url);
		mp4_fragment.start();
	}

	public int checkUrlType() {
		if (TextUtils.isEmpty(currentUrl)) {
			return jalnorioSegDownloadTaskRunner != null ? JSON_TYPE : OTHER_TYPE;
		}
		if (currentUrl.endsWith(".mp4")) {
			return MP4_TYPE;
		} else if (currentUrl.endsWith(".json")) {
			return JSON_TYPE;
		} else if (currentUrl.contains("m3u8")) {
			return ALI_TYPE;
		}
		return OTHER_TYPE;
	}

	public void startPlay() {
		int type = checkUrlType();
		if (type == MP4_TYPE) {
			mp4_fragment.start();
		} else if (type == JSON_TYPE && player != null) {
			player.start();
		}
	}

	public void release() {
		if (mp4_fragment != null) mp4_fragment.release();
		if (player != null) player.release();
	}

	public boolean isPlaying() {
		int type = checkUrlType();
		if (type == MP4_TYPE) {
			return mp4_fragment.isPlaying();
		} else if (type == JSON_TYPE) {
			return player.isPlaying();
		}
		return false;
	}

	public int getCurrentPosition() {
		int type = checkUrlType();
		if (type == MP4_TYPE) {
			return mp4_fragment.getCurrentPosition();
		} else if (type == JSON_TYPE) {
			return (int) player.getCurrentPosition();
		}
		return 0;
	}

	public int getTimeTotal() {
		return getDurition();
	}

	public int getDurition() {
		int type = checkUrlType();
		if (type == MP4_TYPE) {
			return mp4_fragment.getVideoView().getDuration();
		} else if (type == JSON_TYPE) {
			return (int) player.getDuration();
		}
		return 0;
	}

	public void pause() {
		int type = checkUrlType();
		if (type == MP4_TYPE) {
			mp4_fragment.pause();
		} else if (type == JSON_TYPE) {
			player.pause();
		}
	}

	public void seekTo(int msec) {
		int type = checkUrlType();
		if (type == MP4_TYPE) {
			mp4_fragment.seekTo(msec);
		} else if (type == JSON_TYPE) {
			player.seekTo(msec);
		}
	}

	public void start(int msec) {
		int type = checkUrlType();
		if (type == MP4_TYPE) {
			mp4_fragment.start();
			mp4_fragment.seekTo(msec);
		} else if (type == JSON_TYPE) {
			player.start();
			player.seekTo(msec);
		}
	}

	public void stop() {
		int type = checkUrlType();
		if (type == MP4_TYPE) {
			mp4_fragment.stop();
		} else if (type == JSON_TYPE) {
			player.stop();
		}
	}

	public Object getPlayer() {
		int type = checkUrlType();
		if (type == MP4_TYPE) {
			return mp4_fragment.getVideoView();
		} else if (type == JSON_TYPE) {
			return player;
		}
		return null;
	}

	@Override
	public boolean isFullScreen() {
		Fragment shown = json_fragment != null ? json_fragment : mp4_fragment;
		return shown != null && shown.getActivity() != null
				&& shown.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onConfigurationChanged();
	}

	@Override
	public void toggleFullScreen() {
		json_fragment.updateControlBeforeToggle();
		parentActivity.setRequestedOrientation(isFullScreen() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (null != fullScreenCallBack) {
			fullScreenCallBack.adjustVideoView();
		}
	}

	@Override
	public void afterToggleFullScreen(com.jalnorio.wtyvideoplayerkit.mediaplayer.videotitle.JalnorioMediaPlayerMP4FragmentTitle fragment) {
		if (null != fullScreenCallBack) {
			fullScreenCallBack.adjustVideoView();
		}
	}

	public void onConfigurationChanged() {
		if (null != json_fragment && null != json_fragment.getView() && json_fragment.getView().getVisibility() == VISIBLE) {
			if (!isFullScreen()) {
				json_fragment.updateControlQuitFullScreen();
			}
			if (null != fullScreenCallBack) fullScreenCallBack.adjustVideoView();
			json_fragment.updateFullScreen();
		}
		if (null != mp4_fragment && null != mp4_fragment.getView() && mp4_fragment.getView().getVisibility() == VISIBLE) {
			if (null != fullScreenCallBack) fullScreenCallBack.adjustVideoView();
			mp4_fragment.updateControlView(isFullScreen());
		}
	}

	/** 退出界面时需要 remove，否则下一个界面的 Fragment id 重复 */
	public void removeFragment() {
		FragmentManager fm = parentActivity.getFragmentManager();
		if (fm != null && !fm.isDestroyed()) {
			if (json_fragment != null) fm.beginTransaction().remove(json_fragment).commit();
			if (mp4_fragment != null) fm.beginTransaction().remove(mp4_fragment).commit();
			fm.executePendingTransactions();
		}
	}

	public void setCourseName(String name) {
		if (null != mp4_fragment) mp4_fragment.setTitle(name);
		if (null != json_fragment) json_fragment.setTitle(name);
	}

	public void setMCTimeListener(MCTimeInterface timeInterface) {
		mp4_fragment.setTimeInterface(timeInterface);
		json_fragment.setTimeInterface(timeInterface);
	}

	public void setRecordListener(SaveRecordInterface record) {
		this.recordInterface = record;
		mp4_fragment.setSaveRecordInterface(record);
		json_fragment.setSaveRecordInterface(record);
	}

	/** 没有网络：停止播放，显示背景 */
	public void cancleWhenNoWifi() {
		pause();
		hideMediaControl();
	}

	public void setFullScreenCallBack(FullScreenCallBack fullScreenCallBack) {
		this.fullScreenCallBack = fullScreenCallBack;
	}

	public void setJsonLisener(JsonBackStateComplete complete) {
		json_complete = complete;
	}

	public void setMp4Lisener(Mp4BackStateComplete complete) {
		mp4_complete = complete;
	}

	public void setAliLisener(AliBackStateComplete complete) {
		ali_complete = complete;
	}

	public void setQueryLearnRecord(RecordCallBack record) {
		recordCallBack = record;
	}

	public void setFixBtnCallBack(FixBtnCallBack callBack) {
		fixBtnCallBack = callBack;
	}

	public void setCallBackState(CallBackState callBackState) {
		this.callBackState = callBackState;
	}

	public void setCallBackTime(CallBackTime callBackTime) {
		this.callBackTime = callBackTime;
	}

	public void setObtainState(ObtainState obtainState) {
		this.obtainState = obtainState;
	}

	public interface FullScreenCallBack {
		void adjustVideoView();
	}

	public interface FixBtnCallBack {
		void clickBack();
	}

	public interface Mp4BackStateComplete {
		void mp4_backStateComplete(long current_time, long total_time);

		void mp4_backStatePlay();

		void mp4_backStatePause();

		void mp4_backStatePrepare();
	}

	public interface JsonBackStateComplete {
		void json_backStateComplete(long current_time, long total_time);

		void json_backStatePlay();

		void json_backStatePause();

		void json_backStatePrepare();
	}

	public interface AliBackStateComplete {
		void ali_backStateComplete(long current_time, long total_time);

		void ali_backStatePlay();

		void ali_backStatePause();

		void ali_backStatePrepare();
	}

	public interface CallBackState {
		void call_back_state(String state, String type);
	}

	public interface CallBackTime {
		void call_back_time(String time, String totattime);
	}

	/** 用户在提示上的选择（如跳过片头后要看片头），state 与是否片头 */
	public interface ObtainState {
		void obtainState(int state, boolean isHead);
	}

	public interface RecordCallBack {
		void getRecord(List<QueryLearnRecordModel.DataBean> learnRecord);
	}
}
