/*
 * Embeds a video player that registers a state listener for one of three playback paths, chosen
 * from the resource URL, and forwards their events as callBackState codes while tracking learning
 * time. setData fills the current section from a VideoItemModel, starts the record timer and,
 * unless BaseConstants.errorInfo holds a message, calls preparePlay. preparePlay gates playback on
 * connectivity, Wi-Fi, a user tap or a stored mobile-data permission before startNewVideo hands
 * the decoded URL, seek time and subtitle to the base class. A connectivity receiver, registered
 * in both constructors and unregistered in onDestroy, pauses or resumes using the shared
 * currentPosition field. Two Timers drive per-second progress reports and five-minute record
 * commits, and removeTask or onDestroy stops them.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.ColoredToast;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.baselib.utils.VideoToastUtils;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.download.network.MCNetwork;
import com.jalnorio.wtyvideoplayerkit.learntime.DBManager;
import com.jalnorio.wtyvideoplayerkit.learntime.model.LearnTimeModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.zaldevo.uikit.resolution.MCResolution;
import com.jalnorio.wtyvideoplayerkit.utils.Tools;

import java.util.Timer;
import java.util.TimerTask;

public class BigVideoPlayView extends JalnorioVideoView implements
		JalnorioVideoView.FullScreenCallBack, View.OnClickListener,
		JalnorioVideoView.FixBtnCallBack {

	/**
	 * Drives updateSeekbar's per-second progress reports; created lazily and set to null by
	 * removeTask.
	 */
	private Timer timer;
	private TimerTask task;
	/**
	 * Drives commitLearnRecords every 300000 ms (five minutes); created lazily and set to null by
	 * removeTask.
	 */
	private Timer timerRecord;
	private TimerTask taskRecord;
	/**
	 * Receives 1 before the full-screen layout is applied and 2 before the embedded layout is
	 * restored.
	 */
	public toogleScreen toogleScreen;
	public DBManager dbManager = new DBManager();
	private NetWorkBroadCastReceiver mReceiver;
	/**
	 * Last non-zero playback position, saved by the receiver and by onClick; a non-zero value
	 * means resume with start(position) instead of startNewVideo.
	 */
	private int currentPosition;
	/**
	 * Set once the user taps the not-Wi-Fi overlay; from then on preparePlay starts playback on
	 * mobile data without showing the overlay again.
	 */
	private boolean userIsClick = false;
	/**
	 * Raw resource URL: containing "json" or "m3u8" selects the listener type, and it is
	 * URL-decoded only when handed to the base class.
	 */
	private String play_URL;
	private String video_subtile;

	/**
	 * Registers for connectivity changes and "module_method_broadcast"; onDestroy must be called
	 * to unregister, and onReceive acts only on the connectivity action.
	 */
	public BigVideoPlayView(Context context, boolean test) {
		super(context, test);
		// 注册断网监测广播
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mFilter.addAction("module_method_broadcast");
		mReceiver = new NetWorkBroadCastReceiver();
		context.registerReceiver(mReceiver, mFilter);
	}

	/**
	 * Same receiver registration as the other constructor.
	 */
	public BigVideoPlayView(Context context) {
		super(context);
		// 注册断网监测广播
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mFilter.addAction("module_method_broadcast");
		mReceiver = new NetWorkBroadCastReceiver();
		context.registerReceiver(mReceiver, mFilter);
	}

	@Override
	public void seekTo(int current) {
		// Codes 1, 2 and 4 map to mp4_fragment, player and aliyunVodPlayer; each is started before
		// seeking so a paused player resumes, and any other code does nothing.
		int urlType = checkUrlType();
		if (urlType == 1) {
			mp4_fragment.start();
			mp4_fragment.seekTo(current);
		} else if (urlType == 2) {
			player.start();
			player.seekTo(current);
		} else if (urlType == 4) {
			aliyunVodPlayer.start();
			aliyunVodPlayer.seekTo(current);
		}
	}

	public void setData(VideoItemModel videoItemModel) {
		// A fresh section is created with only the title first so startTaskRecord can decide from
		// it; the remaining fields are filled below. With a null model the section stays empty,
		// the record timer is still scheduled and nothing plays.
		mCurrentPlaySection = new MCSectionModel();
		if (videoItemModel != null) {
			mCurrentPlaySection.setTitle(videoItemModel.getTitle());
		}
		startTaskRecord();
		if (videoItemModel != null) {
			mCurrentPlaySection.setName(videoItemModel.getTitle());
		}
		addPreviousRecord();
		initWithActivity(BaseConstants.mainActivity);
		if (videoItemModel != null) {
			// While BaseConstants.isPlayingVideoHead is true, autoplay is forced off whatever the
			// model says.
			if (BaseConstants.isPlayingVideoHead) { // 视频开头不允许自动播放
				setAutoPlay(false);
			} else {
				setAutoPlay(videoItemModel.isAutoplay());
			}
		}
		setFullScreenCallBack(this);
		setFixBtnCallBack(this);
		setOnClickListener(this);
		// 水印显示和隐藏
		if (videoItemModel != null) {
			// The watermark shows only when the content is non-empty, the status is exactly "1"
			// and no global errorInfo is set; every other case hides it with empty text.
			if (videoItemModel.getWaterMarkModel() != null
					&& !TextUtils.isEmpty(videoItemModel.getWaterMarkModel()
							.getContent())
					&& !TextUtils.isEmpty(videoItemModel.getWaterMarkModel()
							.getStatus())
					&& videoItemModel.getWaterMarkModel().getStatus()
							.equals("1")) {
				if (TextUtils.isEmpty(BaseConstants.errorInfo)) {
					setVisableWaterMarkText(true, videoItemModel
							.getWaterMarkModel().getContent());
				} else {
					setVisableWaterMarkText(false, "");
				}
			} else {
				setVisableWaterMarkText(false, "");
			}
			mCurrentPlaySection.setId(videoItemModel.getId());
			mCurrentPlaySection.setCourseId(videoItemModel.getCourseID());
			mCurrentPlaySection.setName(videoItemModel.getTitle());
			setCourseName(mCurrentPlaySection.getName());
			mCurrentPlaySection.setRect(videoItemModel.getRect());
			mCurrentPlaySection.setMediaUrl(videoItemModel.getResourceUrl());
			mCurrentPlaySection.setSeekTime(videoItemModel.getSeekTime());
			mCurrentPlaySection.setHideBack(videoItemModel.isHideBack());
			if(videoItemModel.getM3U8Info() != null){
				mCurrentPlaySection.setM3U8Info(videoItemModel.getM3U8Info());
			}
			play_URL = videoItemModel.getResourceUrl();
			setCurrentPlayingSection(mCurrentPlaySection);
			// getResourceUrl must be non-null, since contains is called on it; the JSON fragment
			// gets servers and speed only when it exists.
			if(play_URL.contains("json") && json_fragment !=null){
				json_fragment.setServers(videoItemModel.getServers());
				json_fragment.setDoubleSpeed(videoItemModel.getDoubleSpeed());
			}
			video_subtile = videoItemModel.getResourceSubtitle();
			// A non-empty errorInfo replaces playback with a long centred toast showing that
			// message.
			if (TextUtils.isEmpty(BaseConstants.errorInfo)) {
				preparePlay();
			} else {
				ColoredToast.Maker colorMarker = new ColoredToast.Maker(
						BaseConstants.mainActivity);
				colorMarker.setColor(
						Color.BLACK,
						BaseConstants.mainActivity.getResources().getColor(
								R.color.color_f3f4f5));
				colorMarker.setGravity(Gravity.CENTER, 0, 0);
				colorMarker.makeToast(BaseConstants.errorInfo, Toast.LENGTH_LONG).show();
			}
		}
	}

	private void preparePlay() {
		// Attached here so a tap on the overlay reaches onClick, which records userIsClick and
		// starts playback.
		if (mRlNotWifiStatu != null) {
			mRlNotWifiStatu.setOnClickListener(this);
		}
		// Example: on mobile data with ALLOWSWITCH false and no earlier tap, neither branch plays
		// and the overlay is shown; tapping it goes through onClick. With no network at all,
		// cancleWhenNoWifi runs instead.
		if (!MCNetwork.checkedNetwork(mContext)) {
			cancleWhenNoWifi();
		} else {
			// Because Wi-Fi is tested first, the middle term reduces to userIsClick.
			if (MCNetwork.isWifiContected(mContext)
					|| (!MCNetwork.isWifiContected(mContext) && userIsClick)
					|| SharedPreferencesUtil.getBooleanData(
					BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH,
					false)) {// wifi条件
				startNewVideo();
			} else {
				if(!userIsClick){
					tv_wifi_set.setVisibility(View.VISIBLE);
					mRlNotWifiStatu.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public void startNewVideo() {
		// An empty URL returns before any listener is set or any media is loaded.
		if (TextUtils.isEmpty(play_URL)) {
			return;
		}
		// "json" is tested before "m3u8", so a URL containing both uses the JSON listener.
		if (play_URL.contains("json")) {
			setJsonLisener(new JsonBackStateComplete() {
				@Override
				public void json_backStateComplete(long ctime, long ltime) {
					ThreadManager.postTaskToUIHandler(new Runnable() {
						@Override
						public void run() {
							// 播放完成时不回调状态
						}
					});
				}

				@Override
				public void json_backStatePrepare() {
					ThreadManager.postTaskToUIHandler(new Runnable() {
						@Override
						public void run() {
							if (callBackState != null) {
								callBackState.call_back_state("", "3");
							}
						}
					});
				}

				@Override
				public void json_backStatePlay() {
					ThreadManager.postTaskToUIHandler(new Runnable() {
						@Override
						public void run() {
							if (callBackState != null) {
								callBackState.call_back_state("", "5");
							}
							// Each play event restarts the one-second progress task, so only one
							// reporting task runs at a time.
							updateSeekbar();
						}
					});
				}

				@Override
				public void json_backStatePause() {
					ThreadManager.postTaskToUIHandler(new Runnable() {
						@Override
						public void run() {
							if (callBackState != null) {
								callBackState.call_back_state("", "6");
							}
						}
					});
				}

			});
		} else if (play_URL.contains("m3u8")) {
			setAliLisener(new AliBackStateComplete() {
				@Override
				public void ali_backStateComplete(long ctime, long ltime) {
					ThreadManager.postTaskToUIHandler(new Runnable() {
						@Override
						public void run() {
							if (callBackState != null) {
								callBackState.call_back_state("", "7");
							}
						}
					});
				}

				@Override
				public void ali_backStatePrepare() {
					ThreadManager.postTaskToUIHandler(new Runnable() {
						@Override
						public void run() {
							if (callBackState != null) {
								callBackState.call_back_state("", "3");
							}
						}
					});
				}

				@Override
				public void ali_backStatePlay() {
					ThreadManager.postTaskToUIHandler(new Runnable() {
						@Override
						public void run() {
							if (callBackState != null) {
								callBackState.call_back_state("", "5");
							}
							updateSeekbar();
						}
					});

				}

				@Override
				public void ali_backStatePause() {
					// Unlike the other handlers, this one calls callBackState directly on the
					// calling thread instead of posting to the UI handler.
					if (callBackState != null) {
						callBackState.call_back_state("", "6");
					}
				}

			});
		} else {
			setMp4Lisener(new Mp4BackStateComplete() {
				@Override
				public void mp4_backStateComplete(long ctime, long ltime) {
					ThreadManager.postTaskToUIHandler(new Runnable() {
						@Override
						public void run() {
							if (callBackState != null) {
								callBackState.call_back_state("", "7");
							}
						}
					});
				}

				@Override
				public void mp4_backStatePrepare() {
					ThreadManager.postTaskToUIHandler(new Runnable() {
						@Override
						public void run() {
							if (callBackState != null) {
								callBackState.call_back_state("", "3");
							}
						}
					});
				}

				@Override
				public void mp4_backStatePlay() {
					ThreadManager.postTaskToUIHandler(new Runnable() {
						@Override
						public void run() {
							if (callBackState != null) {
								callBackState.call_back_state("", "5");
							}
							updateSeekbar();
						}
					});
				}

				@Override
				public void mp4_backStatePause() {
					ThreadManager.postTaskToUIHandler(new Runnable() {
						@Override
						public void run() {
							if (callBackState != null) {
								callBackState.call_back_state("", "6");
							}
						}
					});

				}
			});
		}
		// Seek time falls back to "" when there is no section or its seek time is empty; the URL
		// is URL-decoded first.
		if(mCurrentPlaySection == null){
			setMediaUrlAndTimeAndSubtitle(
					DataFactory.toURLDecoded(play_URL), "",video_subtile);
		}else{
			setMediaUrlAndTimeAndSubtitle(
					DataFactory.toURLDecoded(play_URL),
					mCurrentPlaySection.getSeekTime() != null && !TextUtils
							.isEmpty(mCurrentPlaySection
									.getSeekTime()) ? mCurrentPlaySection
							.getSeekTime() : "",video_subtile);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the not-Wi-Fi overlay is handled. It hides the overlay, installs no-Wi-Fi callbacks
		// on both fragments that keep it hidden, then resumes at the saved position or starts
		// fresh when that position is 0.
		if (v.getId() == R.id.rl_notWifiStatu) {
			userIsClick = true;
			mRlNotWifiStatu.setVisibility(View.GONE);
			tv_wifi_set.setVisibility(View.GONE);
			currentPosition = getCurrentPosition();
			json_fragment.setNoWifiCallBack(new JalnorioJsonPlayPlayerFragment.NoWifiCallBack() {

				@Override
				public void nowifi() {
					mRlNotWifiStatu.setVisibility(View.GONE);
					tv_wifi_set.setVisibility(View.GONE);
				}
			});
			mp4_fragment.setNoWifiCallBack(new JalnorioMediaPlayerMP4Fragment.NoWifiCallBack() {

				@Override
				public void nowifi() {
					mRlNotWifiStatu.setVisibility(View.GONE);
					tv_wifi_set.setVisibility(View.GONE);
				}
			});
			if(currentPosition != 0){
				start(currentPosition);
			}else{
				startNewVideo();
			}
		}
	}

	@Override
	public void clickBack() {
		Bundle bundle = new Bundle();
		// Sends controller code 20022 with an empty Bundle to the shared Tools listener.
		Tools.getInstance().listener.onController(20022, bundle);
	}

	@Override
	public void adjustVideoView() {
		// The toogleScreen callback runs synchronously, while the layout change is posted to the
		// UI thread and applies afterwards.
		if (isFullScreen()) {
			// 变全屏
			if (toogleScreen != null) {
				toogleScreen.toogleScreen(1);
			}
			setFullScreen();

		} else {
			if (toogleScreen != null) {
				toogleScreen.toogleScreen(2);
			}
			setVerticalScreen();
		}
	}

	public void setToogleScreen(toogleScreen toogleScreen) {
		this.toogleScreen = toogleScreen;
	}

	private void setVerticalScreen() {
		// Restores the embedded rectangle stored in dp and applies it to mRootView on the UI
		// thread; nothing happens without a section or rect.
		if (mCurrentPlaySection != null && mCurrentPlaySection.getRect() != null) {
			ThreadManager.postTaskToUIHandler(new Runnable() {
				@Override
				public void run() {
					int localWidth = mCurrentPlaySection.getRect().getW();

					// Height is cast to int, dropping any fraction.
					int localHeight = (int) mCurrentPlaySection.getRect().getH();
					int localTop ;
					// A decimal string such as "12.7" is cut at the dot to give 12; a value that
					// is not an integer after the cut throws NumberFormatException. X is always
					// split, which gives the same result for strings without a dot.
					if(mCurrentPlaySection.getRect().getY().contains(".")){
						localTop=Integer.parseInt(
								mCurrentPlaySection.getRect().getY().split("\\.")[0]);
					}else{
						localTop=Integer.parseInt(
								mCurrentPlaySection.getRect().getY());
					}
					int localLeft = Integer.parseInt(mCurrentPlaySection
							.getRect().getX().split("\\.")[0]);
					ViewGroup.LayoutParams layoutParams = mRootView
							.getLayoutParams();
					if (layoutParams == null) {
						return;
					}

					// Compared in pixels. Example: a 400×225 dp rect on a 1080 px wide screen at
					// density 3 gives dp2px 1200 ≥ 1080, so width is 1080 and height 1080*225/400
					// = 607 with integer division; narrower rects use their dp sizes directly.
					if (MCResolution.getInstance(mContext).getDevWidth(
							mContext) <= AppUtils.dp2px(mContext, localWidth)) {
						layoutParams.width = MCResolution.getInstance(mContext)
								.getDevWidth(mContext);
						layoutParams.height = layoutParams.width * localHeight
								/ localWidth;

					} else {
						layoutParams.width = AppUtils.dp2px(mContext,
								localWidth);
						layoutParams.height = AppUtils.dp2px(mContext,
								localHeight);
					}
					mRootView.setLayoutParams(layoutParams);
					ViewGroup.MarginLayoutParams marginLayoutParams;
					// Margins need MarginLayoutParams, so other param types are wrapped in a new
					// instance, and that instance is set again so the parent receives the margins.
					if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
						marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
					} else {
						marginLayoutParams = new ViewGroup.MarginLayoutParams(
								layoutParams);
					}
					marginLayoutParams.setMargins(
							AppUtils.dp2px(mContext, localLeft),
							AppUtils.dp2px(mContext, localTop), 0, 0);
					mRootView.setLayoutParams(marginLayoutParams);
				}
			});
		}
	}

	private void setFullScreen() {
		// Sizes the root view to the DisplayUtils display dimensions and zeroes its margins on the
		// UI thread.
		ThreadManager.postTaskToUIHandler(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams layoutParams = mRootView
						.getLayoutParams();
				layoutParams.height = DisplayUtils.getInstance(mContext)
						.getDpiH(mContext);
				layoutParams.width = DisplayUtils.getInstance(mContext)
						.getDpiW(mContext);
				mRootView.setLayoutParams(layoutParams);
				ViewGroup.MarginLayoutParams marginLayoutParams;
				if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
					marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
				} else {
					marginLayoutParams = new ViewGroup.MarginLayoutParams(
							layoutParams);
				}
				marginLayoutParams.setMargins(0, 0, 0, 0);
				mRootView.setLayoutParams(marginLayoutParams);
			}
		});
	}

	// 上传录制timer
	private void startTaskRecord() {
		// Cancels any previous record task and schedules a new one to run at once and then every
		// 300000 ms; a TimerTask cannot be rescheduled, so a new instance is built each time while
		// the Timer is reused. A null section or title still schedules.
		if (mCurrentPlaySection != null
				&& mCurrentPlaySection.getTitle() != null) {
			setCourseName(mCurrentPlaySection.getTitle());
			// For the title "宣传视频" nothing is scheduled or cancelled, so a task already scheduled
			// keeps running.
			if (!mCurrentPlaySection.getTitle().equals("宣传视频")) {
				if (taskRecord != null) {
					taskRecord.cancel();
				}
				this.taskRecord = new TimerTask() {
					@Override
					public void run() {
						commitLearnRecords();
					}
				};
				if (timerRecord == null) {
					timerRecord = new Timer();
				}
				timerRecord.schedule(taskRecord, 0, 300000);
			}
		} else {
			if (taskRecord != null) {
				taskRecord.cancel();
			}
			this.taskRecord = new TimerTask() {
				@Override
				public void run() {
					commitLearnRecords();
				}
			};
			if (timerRecord == null) {
				timerRecord = new Timer();
			}
			timerRecord.schedule(taskRecord, 0, 300000);
		}
	}

	// 进度条实时刷新
	private void updateSeekbar() {
		// Cancels the previous task and schedules a new one after 1 s, repeating every 1 s, that
		// posts the position in whole seconds to callBackTime; for example, 65432 ms is sent as
		// "65".
		if (task != null) {
			task.cancel();
		}
		this.task = new TimerTask() {
			@Override
			public void run() {
				ThreadManager.postTaskToUIHandler(new Runnable() {
					@Override
					public void run() {
						if (callBackTime != null) {
							callBackTime.call_back_time("",
									getCurrentPosition() / 1000 + "");
						}
					}
				});
			}
		};
		if (timer == null) {
			timer = new Timer();
		}
		timer.schedule(task, 1000, 1000);
	}

	/*
	 * 插入录制信息
	 */
	public void setLearnTimeDataToModel() {
		// Each timestamp is divided by 1000 before subtracting; for example, a start of 1000000100
		// ms and a current time of 1000005900 ms give 1000005 - 1000000 = 5 seconds. A missing
		// section stores course id "".
		LearnTimeModel learnDataModel = new LearnTimeModel();
		if (mCurrentPlaySection == null) {
			learnDataModel.setCourseId("");
		} else {
			learnDataModel.setCourseId(mCurrentPlaySection.getCourseId());
		}
		learnDataModel.setLoginId(VideoConfig.loginId);
		learnDataModel.setLearnTime((System.currentTimeMillis() / 1000 - VideoConfig.startTime
				/ 1000) + "");
		dbManager.insertTimeData(learnDataModel);
	}

	/**
	 * 提交录制信息
	 */
	public void commitLearnTime() {
		// Commits only when a section exists, using the current login id and that section's course
		// id.
		if (mCurrentPlaySection != null) {
			dbManager.commitLearnRecords(VideoConfig.loginId,
					mCurrentPlaySection.getCourseId());
		}
	}

	public class NetWorkBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The custom action registered in the constructors passes this check silently and is
			// ignored.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
					.getAction())) {
				/**
				 * 断网暂停，再次连接播放 播放中出现wifi选择
				 */
				int position = getCurrentPosition();
				// The position is saved even when the app is in the background, and a 0 never
				// overwrites an earlier non-zero value.
				if (position != 0) {
					currentPosition = position;
				}
				// Apart from saving the position, connectivity changes are ignored while the app
				// is not in the foreground.
				if (!BaseConstants.isAppOnForeground)
					return;
				// With no network and no cached source, playback pauses and both fragments hide
				// their media controllers.
				if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)
						&& !BaseConstants.isCache) {
					// 不是缓存，没有网络
					pause();
					cancleWhenNoWifi();
					if (!MCNetwork
							.checkedNetwork(BaseConstants.mainActivity)) {// 没有网络
						mRlNotWifiStatu.setVisibility(View.GONE);
						tv_wifi_set.setVisibility(View.GONE);
					} else {
						mRlNotWifiStatu.setVisibility(View.VISIBLE);
						tv_wifi_set.setVisibility(View.VISIBLE);
					}
					mp4_fragment.hideMediaController();
					json_fragment.hideMediaController();
				} else {// 非缓存、缓存
					// Playback is allowed when the source is cached, Wi-Fi is connected or
					// ALLOWSWITCH is stored; mobile data with ALLOWSWITCH also shows the
					// "当前正在使用流量播放" toast.
					if (BaseConstants.isCache
							|| MCNetwork
									.isWifiContected(BaseConstants.mainActivity)
							|| SharedPreferencesUtil.getBooleanData(
									BaseConstants.mainActivity,
									ConstantConfig.ALLOWSWITCH, false)) {
						// wifi条件
						if (!MCNetwork
								.isWifiContected(BaseConstants.mainActivity)
								&& SharedPreferencesUtil.getBooleanData(
										BaseConstants.mainActivity,
										ConstantConfig.ALLOWSWITCH, false)) {// 4G允许
							VideoToastUtils.getInstance().showBottomToast(
									BaseConstants.mainActivity, "当前正在使用流量播放");
						}
						// A saved position resumes unless BaseConstants.isPaused is set; without
						// one, a fresh start also requires an empty errorInfo.
						if (currentPosition != 0) {
							if (!BaseConstants.isPaused) {
								start(currentPosition);
							}
						} else {
							if (!BaseConstants.isPaused
									&& TextUtils.isEmpty(BaseConstants.errorInfo)) {
								startNewVideo();
							}
						}
						mRlNotWifiStatu.setVisibility(View.GONE);
						tv_wifi_set.setVisibility(View.GONE);
					} else {
						// 也不是缓存，也不是wifi状态
						pause();
						// On mobile data without permission, playback pauses and the overlay
						// appears only if some network is present.
						cancleWhenNoWifi();
						if (!MCNetwork
								.checkedNetwork(BaseConstants.mainActivity)) {// 没有网络
							mRlNotWifiStatu.setVisibility(View.GONE);
							tv_wifi_set.setVisibility(View.GONE);
						} else {
							mRlNotWifiStatu.setVisibility(View.VISIBLE);
							tv_wifi_set.setVisibility(View.VISIBLE);
						}
						mp4_fragment.hideMediaController();
						json_fragment.hideMediaController();
					}
				}
			}
		}
	}

	public void removeTask() {
		// Cancels and clears both timers and tasks; updateSeekbar and startTaskRecord recreate
		// them lazily, so playback can start again afterwards.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timerRecord != null) {
			timerRecord.cancel();
			timerRecord = null;
		}
		if (taskRecord != null) {
			taskRecord.cancel();
			taskRecord = null;
		}
	}

	public void onDestroy() {
		// Must run once per registration, since Android throws IllegalArgumentException when
		// unregistering a receiver that is not registered; callbacks are cleared last so later
		// player events report nothing.
		mContext.unregisterReceiver(mReceiver);
		if (mVideoTitleTimer != null) {
			mVideoTitleTimer.cancel();
			mVideoTitleTimer = null;
		}
		removeTask();
		removeFragment();
		release();
		setCallBackState(null);
		setCallBackTime(null);
	}

	/**
	 * Receives 1 for full screen and 2 for the embedded layout, as passed by adjustVideoView.
	 */
	public interface toogleScreen {
		void toogleScreen(int position);
	}
}
