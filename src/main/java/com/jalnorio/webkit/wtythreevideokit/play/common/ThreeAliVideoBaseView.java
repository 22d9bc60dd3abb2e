/*
 * Hosts two video players inside a RelativeLayout, one for the screen stream and one for the slide
 * stream, held in the static fields fm_video_screen and fm_video_ppt, and keeps both at the same
 * position. Playback starts from a message on mHandler, from the two-step URL lookup in
 * getVideoPaths, or from playSectionModel, and each path ends in startNewVideo or
 * startNewVideo_Ali. Those two methods prepare both players, start the one-second position timer
 * and hook up the record listeners. The learn records for mCurrentPlaySection are written on
 * section changes and seek-bar events, and startTaskRecord commits them every five minutes. The
 * two player fragments and sfpItemModel must be set before any play method runs, because those
 * methods dereference them without checks.
 */
package com.jalnorio.webkit.wtythreevideokit.play.common;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.baselib.utils.ToastUtils;
import com.jalnorio.webkit.wtythreevideokit.R;
import com.jalnorio.webkit.wtythreevideokit.contants.ThreeVideoConfig;
import com.jalnorio.webkit.wtythreevideokit.model.SFPItemModel;
import com.jalnorio.webkit.wtythreevideokit.model.SFPScreenUrlModel;
import com.jalnorio.webkit.wtythreevideokit.model.SFPVideoUrlModel;
import com.jalnorio.webkit.wtythreevideokit.util.ObtainVideoAndScreenUrlUtil;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordUtils;
import com.jalnorio.wtyvideoplayerkit.learnrecord.model.QueryLearnRecordModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioMediaPlayerAliCommonFragment;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.BreakPiontModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.SFPMediaLineModel;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.utils.StringUtils;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCCourseServiceInterface;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 基础方法，可直接调其中方法
 */
public abstract class ThreeAliVideoBaseView extends RelativeLayout implements MCAnalyzeBackBlock {
	public Context mContext;
	protected String url;
	/**
	 * task drives the one-second position ticks and taskRecord drives the five-minute record
	 * commits; removeTask cancels both pairs.
	 */
	private TimerTask task, taskRecord;
	private Timer timer, timerRecord;
	public CallBackState mBackState;
	public CallBackTime mBackTime;
	/**
	 * Static, so each new instance replaces the handler, and messages posted through mHandler
	 * reach the most recently built view.
	 */
	public static Handler mHandler;
	//要展示的标题，二级列表数据
	protected List<MCXmlSectionModel> modelList;
	List<MCXmlSectionModel> modelList1 = new ArrayList<>();
	// 记录当前正在播放的model
	protected static MCXmlSectionModel currentModel;
	// 记录当前缩略播放的model
	protected static MCXmlSectionModel currentThumbModel;
	// 当前选中的章节
	protected static MCXmlSectionModel currentSectionModel;
	// 公共服务解析类
	protected MCCourseServiceInterface service;
	/**
	 * Static player fragments used by every instance; most methods here dereference them directly.
	 */
	public static JalnorioMediaPlayerAliCommonFragment fm_video_screen, fm_video_ppt;
	/**
	 * Maps each player container id to a fixed height-to-width ratio, 9/16 for the screen player
	 * and 3/4 for the slide player.
	 */
	protected Map<Integer,Double> videoSizeMap = new HashMap<>();
	/**
	 * Section whose learn record is being built; it is updated on seeks and section changes and
	 * committed by commitLearnRecords.
	 */
	protected MCSectionModel mCurrentPlaySection;
	protected  SFPItemModel sfpItemModel;

	public ThreeAliVideoBaseView(Context context) {
		super(context);
		// initCustomView runs before the abstract initView, so subclass setup can already use
		// mContext and mHandler.
		initCustomView(context);
		initView(context);
	}

	public ThreeAliVideoBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCustomView(context);
		initView(context);
	}

	public ThreeAliVideoBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCustomView(context);
		initView(context);
	}

	private void initCustomView(final Context context) {
		videoSizeMap.put(R.id.fm_video_screen, 9/(double)16);
		videoSizeMap.put(R.id.fm_video_ppt, 3d / 4);
		mContext = context;
		// The no-argument Handler constructor binds to the looper of the thread running the
		// constructor, normally the UI thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 0 asks the course service to parse nodes from url and passes this view
				// as the MCAnalyzeBackBlock callback; it needs service and sfpItemModel to be set.
				if (msg.what == 0) {
					service.getSFPNodesFromPresentation(false, 0, sfpItemModel.getCloudUserName(), url, ThreeAliVideoBaseView.this, context);
				}
				// 阿里云播放
				else if (msg.what == 1) {
					// Message 1 carries the target section as a Serializable under the key "info".
					MCXmlSectionModel model = (MCXmlSectionModel) msg.getData().getSerializable("info");
					playSectionModel(model);
				}
				// 阿里云第一次加载
				else if (msg.what == 2){
					startNewVideo_Ali(sfpItemModel);
				}
				super.handleMessage(msg);
			}
		};
	}

	public abstract void initView(Context context);

	/**
	 * 开始播放视频
	 */
	public abstract void startedVideo();
	public abstract void start();

	/**
	 * Builds both paths from the cloud path plus the first entry of modelList; the video and
	 * screen tokens are the same user/site string.
	 */
	public void getVideoPaths() {
		final String videoPath = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
		final String screenPath = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getScreenUrl();
		final String videoToken = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
		final String screenToken = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
		ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl(videoToken, videoPath, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// A failed video lookup still goes on to the screen lookup, so the stored video
				// URL stays unchanged in that case.
				obtainScreenUrl(screenToken,screenPath);
			}

			@Override
			public void onResponse(String response, int id) {
				if (!TextUtils.isEmpty(response)) {
					SFPVideoUrlModel model = DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
					modelList.get(0).setVideoUrl(model.getVideoUrl());
				}
				// The screen lookup always follows the video lookup, which keeps the first entry
				// updated in order before playback starts.
				obtainScreenUrl(screenToken,screenPath);
			}
		});
	}

	/**
	 * 获取screenUrl
	 *
	 * @param screenPath
	 */
	private void obtainScreenUrl(String token, String screenPath) {
		ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl(token, screenPath, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// On a screen lookup failure only a toast is shown and nothing starts playing.
				ToastUtils.setGravity(Gravity.CENTER, 0, 0);
				ToastUtils.showShort("获取视频信息失败");
			}

			@Override
			public void onResponse(String response, int id) {
				// An empty response also leaves playback unstarted, because startNewVideo runs
				// only inside this branch.
				if (!TextUtils.isEmpty(response)) {
					SFPScreenUrlModel model = DataFactory.getInstanceByJson(SFPScreenUrlModel.class, response);
					modelList.get(0).setScreenUrl(model.getScreenUrl());
					startNewVideo(modelList.get(0));
				}
			}
		});
	}

	/**
	 * 根据model播放视频
	 *
	 * @param node
	 */
	public void playSectionModel(MCXmlSectionModel node) {
		// With no current model the id stays empty, so only a node whose parent id is also empty
		// takes the seek branch.
		String id = "";
		if (currentModel != null) {
			id = currentModel.getParentModel().getId();
		}
		// 判断是否为同一个视频源（screenUrl,videoUrl 为同一个视频源）
		if (id.equals(node.getParentModel().getId())) {
			if (mCurrentPlaySection != null) {
				// Player positions are in milliseconds and records are in seconds; for example
				// 95000 ms is stored as 95.
				mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition()/1000);
				mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
				mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration()/1000);
				if (!mCurrentPlaySection.getName().equals("宣传视频")) {
					LearnRecordManager.addLearnRecord(mContext,mCurrentPlaySection);
				}
				// The next record starts where the user jumped to, so the time is split at the
				// seek point.
				mCurrentPlaySection.setStartTime(node.getTime() / 1000);
				mCurrentPlaySection.setSeekTime(String.valueOf(node.getTime()/1000));
			}

			if (mCurrentPlaySection != null){
				fm_video_screen.setSeekTime(String.valueOf(node.getTime()/1000));
				fm_video_ppt.setSeekTime(String.valueOf(node.getTime()/1000));
			}
			// 设置选中的节点及播放时间
			fm_video_screen.seekTo(node.getTime());
			fm_video_ppt.seekTo(node.getTime());
			// 播放PPT
			fm_video_screen.start();
			fm_video_ppt.start();
			// 记录当前模型
			currentSectionModel = node;
		} else {
			// A different source reloads both players through startNewVideo, which also moves
			// currentModel to this node.
			startNewVideo(node);
		}
	}

	public abstract void pause();

	public abstract void stop();
	/**
	 * 从头开始新播放一个视频(阿里云视频播放)
	 */
	public void startNewVideo_Ali(SFPItemModel model) {
		// Re-arms the total-time listener so the record for the current section is queried once
		// the new stream reports its length.
		if (mCurrentPlaySection != null){
            getSFPPlayRecord(mCurrentPlaySection);
        }
		// 设置标题
		fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
		fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());
		// An empty URL leaves that player unprepared, so either stream can be missing. Unlike
		// startNewVideo, the URLs are used without URL-decoding.
		if (!TextUtils.isEmpty(model.getVideoURL())) {
			final String videoUrl = model.getVideoURL();
			fm_video_screen.preparePlay(videoUrl, true);
		}
		if (!TextUtils.isEmpty(model.getScreenURL())) {
			final String screenUrl = model.getScreenURL();
			fm_video_ppt.preparePlay(screenUrl, false);
		}
		// 更新进度条
		updateSeekbar();
		// 重置按钮状态
		startedVideo();
	}


	/**
	 * 从头开始新播放一个视频
	 *
	 * @param info
	 */
	public void startNewVideo(MCXmlSectionModel info) {
		// currentModel is set first, so later playSectionModel calls compare their parent ids
		// against this section.
		currentModel = info;
		if (mCurrentPlaySection != null){
            getSFPPlayRecord(mCurrentPlaySection);
        }
		// 设置标题
		fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
		fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());

		// Stored URLs are URL-decoded before they are handed to the player.
		if (!TextUtils.isEmpty(info.getVideoUrl())) {
			String videoUrl = DataFactory.toURLDecoded(info.getVideoUrl());
			fm_video_screen.preparePlay(videoUrl, true);
		}

		if (!TextUtils.isEmpty(info.getScreenUrl())) {
			String screenUrl = DataFactory.toURLDecoded(info.getScreenUrl());
			fm_video_ppt.preparePlay(screenUrl, false);
		}
		// 更新进度条
		updateSeekbar();
		// 重置按钮状态
		startedVideo();
	}

	// 获取播放记录
	private void getSFPPlayRecord(final MCSectionModel model){
		// Only the screen player reports the total time, and both players get record listeners
		// from that one value.
		fm_video_screen.setMCTimeListener(new MCTimeInterface() {
			@Override
			public void getTimeTotal(long timeTotal) {

			}

			@Override
			public void getSFPTimeTotal(final long timeTotal) {
                // A non-positive total is ignored, so nothing is queried until the stream knows
                // its length.
                if (timeTotal > 0) {
                    model.setTotalTime(timeTotal);
                    setSFPRecordListener(fm_video_screen,timeTotal);
                    setSFPRecordListener(fm_video_ppt, timeTotal);
                    LearnRecordManager.queryLearnRecord(mContext, model, new JalnorioVideoView.RecordCallBack() {
                        @Override
                        public void getRecord(List<QueryLearnRecordModel.DataBean> learnRecord) {
                            // The queried records are drawn as watched ranges on both players'
                            // progress bars.
                            showRecordLine(timeTotal, learnRecord);
                        }
                    });
                }
			}

			@Override
			public void getJsonTimeTotal(long mTotal) {

			}
		});
	}

	// 查看记录之后停止时在获取一次进度条，保存记录
	private void setSFPRecordListener(JalnorioMediaPlayerAliCommonFragment fm_video_sfp, final long duration) {
		// The listener saves a record when a drag ends and moves the record start once the drag
		// has been applied.
		fm_video_sfp.setSaveSFPRecordListener(new JalnorioMediaPlayerAliCommonFragment.SFPSaveRecordInterface() {
			@Override
			public void trackSeekBar(SeekBar seekBar, long progress) {
				LogUtil.i("==========trackSeekBar=======", String.valueOf(progress));
				if (mCurrentPlaySection == null) {
					return;
				}
				// The bar position is scaled by progress and divided down twice; for example a
				// position of 500 with progress 120000 gives an end time of 60.
				mCurrentPlaySection.setEndTime(seekBar.getProgress() * progress / 1000 / 1000);
				mCurrentPlaySection.setTotalTime(duration / 1000);
				if (!mCurrentPlaySection.getName().equals("宣传视频")) {
					LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
				}
			}

			@Override
			public void afterTrackSeekbar(SeekBar seekBar, long progress) {
				LogUtil.i("==========afterTrackSeekbar=======", String.valueOf(progress));
				if (mCurrentPlaySection == null) {
					return;
				}
				mCurrentPlaySection.setStartTime(progress * seekBar.getProgress() / 1000 / 1000);
			}

			@Override
			public void progressChanged(SeekBar seekBar, long progress, boolean fromUser) {
				LogUtil.i("==========progressChanged=======", String.valueOf(progress));
				// Changes made by the user are ignored here, because trackSeekBar and
				// afterTrackSeekbar handle drags.
				if (fromUser) {
					return;
				}
				if (mCurrentPlaySection == null) {
					return;
				}
				mCurrentPlaySection.setEndTime(seekBar.getProgress() * progress / 1000 / 1000);
			}
		});
	}

	// 添加上一条记录
	public void addPreviousRecord(){
		// Closes the open record at the current position and stores it, unless the section carries
		// the excluded name.
		if (mCurrentPlaySection != null) {
			mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition()/1000);
			mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration()/1000);
			if (mCurrentPlaySection.getName() != null && !mCurrentPlaySection.getName().equals("宣传视频")) {
				LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
			}
		}
	}

	/**
	 * 提交记录
	 */
	public void commitLearnRecords(String commitStatus){
		addPreviousRecord();
		if (null != mCurrentPlaySection) {
			// After the previous record is stored, the start is reset: to 0 when the status is
			// "complete", otherwise to the current position.
			if (commitStatus.equals("complete")){//视频播放完成后，开始时间从0开始
				mCurrentPlaySection.setStartTime(0L);
			}else{
				mCurrentPlaySection.setStartTime(fm_video_screen.getVideoView().getCurrentPosition()/1000);
			}
			// The record is uploaded for the logged-in user and the section's course, and the
			// status is then saved in the shared config.
			LearnRecordUtils.getInstance(mContext).commitLearnRecords(VideoConfig.loginId, mCurrentPlaySection.getCourseId());
			ThreeVideoConfig.CommitStatus = commitStatus;
		}
	}

	/**
	 * 控制上传记录频率为5分钟一次
	 */
	public void startTaskRecord() {
		// Without sfpItemModel nothing is scheduled. Any earlier task and timer are cancelled
		// first, so only one commit schedule runs at a time.
		if (sfpItemModel != null) {
			if (taskRecord != null) {
				taskRecord.cancel();
				taskRecord = null;
			}
			if (timerRecord != null) {
				timerRecord.cancel();
				timerRecord = null;
			}
			taskRecord = new TimerTask() {
				@Override
				public void run() {
					commitLearnRecords("default");
				}
			};
			if (null == timerRecord) {
				timerRecord = new Timer();
			}
			// Timer periods are in milliseconds, so 300000 gives a first commit after five minutes
			// and then one every five minutes.
			timerRecord.schedule(taskRecord, 300000L, 300000L);
		}
	}

	/**
	 * 展示播放进度视频列表
	 */
	public void showRecordLine(long totalTime, List<QueryLearnRecordModel.DataBean> learnList) {
		// Nothing is drawn when the main activity is unset or the query returned no list.
		if (VideoConfig.mainActivity == null || learnList == null) {
			return;
		}
		// Both players use the same progress view id, so each bar is filled separately from the
		// same records.
		AnnProgress seekBar_screen = fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
		AnnProgress seekBar_ppt = fm_video_ppt.mRootView.findViewById(R.id.progress_sfp);
		if (seekBar_screen != null) {
			seekBar_screen.sfpShowInfoList.clear();
			for (QueryLearnRecordModel.DataBean data : learnList) {
				// Records of type "undo" are skipped, as are ranges whose parsed start lies after
				// their end.
				if (data.getType().equals("undo")) {
					continue;
				}
				SFPMediaLineModel model = new SFPMediaLineModel();
				model.startIndex = StringUtils.timeForString(data.getStartTime());
				model.endIndex = StringUtils.timeForString(data.getEndTime());
				if (model.startIndex > model.endIndex) {
					continue;
				}
				// totalTime is divided by 1000 here; for example 600000 becomes 600.
				model.duration = totalTime / 1000;
				seekBar_screen.sfpShowInfoList.add(model);
			}
			if (seekBar_screen.sfpShowInfoList.size() == 0) {
				// With no usable record, a single empty range that carries the undivided total is
				// added so the bar still has an entry.
				seekBar_screen.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, totalTime));
			}
			seekBar_screen.update();
		}

		if (seekBar_ppt != null) {
			seekBar_ppt.sfpShowInfoList.clear();
			for (QueryLearnRecordModel.DataBean data : learnList) {
				if (data.getType().equals("undo")) {
					continue;
				}
				SFPMediaLineModel model = new SFPMediaLineModel();
				model.startIndex = StringUtils.timeForString(data.getStartTime());
				model.endIndex = StringUtils.timeForString(data.getEndTime());
				if (model.startIndex > model.endIndex) {
					continue;
				}
				model.duration = totalTime / 1000;
				seekBar_ppt.sfpShowInfoList.add(model);
			}
			if (seekBar_ppt.sfpShowInfoList.size() == 0) {
				seekBar_ppt.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, totalTime));
			}
			seekBar_ppt.update();
		}
	}

	/**
	 * 保存视频断点 javascript:saveBreakPointKit('JSON')
	 */
	public void saveVideoBreakPoint() {
		// The break point is sent to the page script only when a WebView is registered.
		if (BaseTools.getInstance().mWebView != null) {
			String json = breakModel_VideoToJson(mCurrentPlaySection);
			// 转义后再放入JS单引号字符串
			if (json != null) {
				// Backslashes are escaped before quotes so the JSON fits inside a single-quoted JS
				// string; for example it's becomes it\'s.
				json = json.replace("\\", "\\\\").replace("'", "\\'");
			}
			BaseTools.getInstance().mWebView.loadUrl("javascript:saveBreakPointKit('" + json + "')");
		}
	}

	/**
	 * 断点对象转JSON
	 *
	 * @param section
	 * @return
	 */
	private String breakModel_VideoToJson(MCSectionModel section) {
		// Returns null for a null section, and the script call then receives the text null.
		String json = null;
		if (section != null) {
			BreakPiontModel model = new BreakPiontModel();
			model.setCourseId(section.getCourseId() == null ? "" : section.getCourseId());
			model.setItemId(section.getId() == null ? "" : section.getId());
			model.setLoginId(VideoConfig.loginId);
			// The break-point time is the screen player's position in whole seconds.
			model.setTime(String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000));
			json = com.jalnorio.webkit.baselib.utils.DataFactory.objToJson(model);
		}
		return json;
	}

	/**
	 * 移除当前Activity里面的所有fragment
	 */
	public void removeChildFragment() {
		// mContext must be an Activity; a failed cast or an illegal fragment state is caught and
		// only logged.
		try {
			FragmentManager fm = ((Activity) mContext).getFragmentManager();
			if (fm != null) {
				Fragment fm_screen = fm.findFragmentById(R.id.fm_video_screen);
				Fragment fm_ppt = fm.findFragmentById(R.id.fm_video_ppt);
				// Fragments are removed only while the main activity is set, and pending
				// transactions run at once so the removal finishes before this method returns.
				if (fm_screen != null && VideoConfig.mainActivity != null) {
					fm.beginTransaction().remove(fm_screen).commit();
					fm.executePendingTransactions();
				}
				if (fm_ppt != null && VideoConfig.mainActivity != null) {
					fm.beginTransaction().remove(fm_ppt).commit();
					fm.executePendingTransactions();
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 更新seekbar
	 */
	private void updateSeekbar() {
		// The old tick task is cancelled but the timer is reused, so at most one tick task is
		// scheduled on it.
		if (null != task) {
			task.cancel();
		}

		task = new TimerTask() {
			@Override
			public void run() {
				if (mBackTime != null) {
					// This runs on the Timer thread, so the time callback is invoked off the UI
					// thread with the item id and the position in seconds.
					mBackTime.call_Time(getItemID(), String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000));
				}
				// 视频播放进度js控制
				if (BaseTools.getInstance().mWebView != null) {
					// WebView calls must run on the UI thread, so the JS position update is posted
					// there.
					ThreadManager.postTaskToUIHandler(new Runnable() {
						@Override
						public void run() {
							BaseTools.getInstance().mWebView.loadUrl("javascript:playerCurrentTimeBlock(" + fm_video_screen.getVideoView().getCurrentPosition() / 1000 + ")");
						}
					});
				}
			}
		};

		if (null == timer) {
			timer = new Timer();
		}

		timer.schedule(task, 1000, 1000);
	}

	/**
	 * 清除task
	 */
	public void removeTask() {
		// Clears both timers and tasks; updateSeekbar and startTaskRecord create new ones on their
		// next call.
		if (null != timer) {
			timer.cancel();
			timer = null;
		}

		if (null != task) {
			task.cancel();
			task = null;
		}

		if (null != timerRecord) {
			timerRecord.cancel();
			timerRecord = null;
		}

		if (null != taskRecord) {
			taskRecord.cancel();
			taskRecord = null;
		}
	}

	/**
	 * 设置状态回调
	 */
	public interface CallBackState {
		public void call_state(String type, String msg);
	}

	/**
	 * 设置进度回调
	 */
	public interface CallBackTime {
		public void call_Time(String type, String msg);
	}

	public void setCallBackState(CallBackState back) {
		mBackState = back;
	}

	public void setCallBackTime(CallBackTime back) {
		mBackTime = back;
	}

	/**
	 * Falls back to an empty id until sfpItemModel is set.
	 */
	public String getItemID() {
		if (sfpItemModel != null) {
			return sfpItemModel.getId();
		} else {
			return "";
		}
	}

	public abstract void  seekTo(int time);

	/**
	 * 当前播放器是否正在播放
	 * @return
	 */
	public boolean isPlaying(){
		// The playing state is read from the screen player only.
		return fm_video_screen.getVideoView().isPlaying();
	}

}
