/*
 * Shows download progress either as a status-bar notification (downType 1) or as a dialog with a
 * seek bar, and reacts when the download ends, fails or is cancelled. The download side calls
 * initView, onProgressChange and onProgressEnd, while failure and cancel codes arrive as messages
 * on the handler returned by getHandler. In notification mode, showNotification registers a
 * broadcast receiver on the application context and cancelNotification unregisters it, so the
 * cancel button can stop the download. On completion, mode 1 installs the file through the
 * manager; other modes open the file and record the section's click history.
 */
package com.zaldevo.imooc.logic.upgrade;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.SeekBar;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.define.MCBaseDefine;
import com.zaldevo.imooc.logic.model.MCSectionModel;
import com.zaldevo.imooc.logic.utils.OpenFile;
import com.zaldevo.imooc.ui.showmooc.ShowMoocCommon;
import com.zaldevo.imooc.ui.view.UpgradeDailogView;
import com.zaldevo.uikit.dialog.MCDialog;
import com.zaldevo.uikit.toast.MCToast;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MCDownloadView implements MCDownloadFile.ProgressChangeListener,
		UpgradeDailogView.INetworkListener {
	private SeekBar seekBar;
	private Dialog dialog;
	private Notification notification;
	private NotificationManager manager;
	private UpgradeDailogView dialogView;
	private MCDownloadManager downloadManager;
	/**
	 * Progress value at the last notification refresh, used to throttle updates; reset to 0
	 * whenever the notification is cancelled.
	 */
	private int lastCount;
	private Handler mHandler;
	private MCBaseDefine.MCUpgradeType type;
	private boolean isRegister;
	private int downType;
	/**
	 * A single id, so every notify call replaces the same notification.
	 */
	private static final int NOTFICATION_ID = 1;
	private Context context;
	/**
	 * Action of the broadcast sent by the notification's cancel button; the receiver ignores every
	 * other action.
	 */
	private static final String CANCEL_UPDATE_ACTION = "cancel_update";
	private MCSectionModel section;

	protected MCDownloadView(Context context, int downType,
			MCDownloadManager downloadManager) {
		this.downType = downType;
		lastCount = 0;
		isRegister = false;
		this.downloadManager = downloadManager;
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		type = MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_NO_UPGRADE;
		initReceive();
		this.context = context;
		dialogView = new UpgradeDailogView(context, null, null);
		dialogView.setNetworkListener(this);
		seekBar = dialogView.findViewById(R.id.upgrade_progress);
		seekBar.setProgress(0);
		// Mode 1 builds the notification up front; any other mode only fills in the dialog's title
		// and text.
		if (this.downType == 1) {
			createNotification();
		} else {
			dialogView.setTitle("提示");
			dialogView.setContent(("正在下载文件"));
		}
	}

	private BroadcastReceiver receiver;

	private void initReceive() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// The isEmpty check also covers a null action before equals is called.
				if (!TextUtils.isEmpty(action)
						&& action.equals(CANCEL_UPDATE_ACTION)) {

					if (dialog != null) {
						boolean ifshow = dialog.isShowing();
						if (ifshow) {
							dialog.dismiss();
						}
					}

					cancelDownload();
					cancelDialog();
				}

			}

		};
	}

	private void cancelNotification() {
		if (manager != null) {
			manager.cancel(NOTFICATION_ID);
			lastCount = 0;
			unRegister();
			notification = null;
		}
	}

	private void createNotification() {
		notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = context.getResources().getString(
				R.string.app_name);

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.app_download_notification_view);
		notification.contentView = contentView;

		PendingIntent contentIntent;
		Intent cancelintent = new Intent();
		cancelintent.setAction(CANCEL_UPDATE_ACTION);
		// This broadcast reaches the receiver only while it is registered, from showNotification
		// until unRegister.
		contentIntent = PendingIntent.getBroadcast(context, 0, cancelintent, 0);
		notification.contentIntent = contentIntent;
		// The layout root gets no click intent, and the cancel button gets the cancel broadcast.
		notification.contentView.setOnClickPendingIntent(R.id.notif_layout,
				null);
		notification.contentView.setOnClickPendingIntent(R.id.cancel_update,
				contentIntent);

	}

	@Override
	public void backgrounder() {
		dismissDialog();
	}

	@Override
	public void cancel() {
		cancelDownload();
		cancelDialog();
	}

	private void cancelDownload() {
		downloadManager.cancelDownLoad();
		dismissDialog();
	}

	private void cancelDialog() {
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		dismissDialog();
	}

	protected void dismissDialog() {
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
	}

	// 2: update cancelled, 3: update failed, 4: download resource missing
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				cancelNotification();
				cancelDialog();
				MCToast.show(context, "取消更新");
				break;
			case 3:
				cancelNotification();
				cancelDialog();
				// A failed mandatory upgrade also sends message 0 to the handler passed to
				// showDialog, if one was given.
				if (type == MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_MUST_UPGRADE
						&& mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
				MCToast.show(context,
						context.getString(R.string.update_failed));
				break;
			case 4:
				cancelNotification();
				cancelDialog();
				MCToast.show(context, "下载资源不存在");
				break;
			}
		}

	};

	public Handler getHandler() {
		return handler;
	}

	@Override
	public void initView(int max) {
		if (this.seekBar != null) {
			seekBar.setMax(max);
		}
	}

	@Override
	public void onProgressChange(int max, int progress, String filepath) {
		// Reaching max counts as completion: the dialog is reset and hidden, and in mode 1 the
		// notification is removed, with no final progress update.
		if (max != progress) {
			updateNotificationProgressBar(max, progress);
		} else {
			cancelDialog();
			if (downType == 1)
				cancelNotification();
		}

	}

	/**
	 * Formats value/max as a percentage with at least two decimals, for example 50 of 200 gives
	 * 0.25, shown as 25.00% in an English locale.
	 */
	private String percent(double max, double value) {
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		double d = value / max;
		return nf.format(d);
	}

	/**
	 * The dialog is built only on the first call and only for NEED or MUST upgrade types; later
	 * calls re-show that same dialog whatever the type. The type and handler are kept for the
	 * failure case.
	 */
	protected void showDialog(MCBaseDefine.MCUpgradeType upgradeType, Handler mHandler) {

		this.mHandler = mHandler;
		type = upgradeType;
		if (dialog == null) {
			if (upgradeType == MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_NEED_UPGRADE) {
				dialog = MCDialog.show(dialogView,
						cn.com.zaldevo.mooc.R.style.NetworkDialogStyle,
						context);
			} else if (upgradeType == MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_MUST_UPGRADE) {
				dialog = MCDialog.show(dialogView,
						cn.com.zaldevo.mooc.R.style.NetworkDialogStyle,
						context, false);

			}
		} else {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	protected void showNotification() {
		if (notification == null) {
			createNotification();
		}
		if (manager != null)
			manager.notify(NOTFICATION_ID, notification);

		// The flag prevents a second registration of the same receiver; unRegister clears it.
		if (!isRegister) {
			isRegister = true;
			IntentFilter intentFilter = new IntentFilter();

			intentFilter.addAction(CANCEL_UPDATE_ACTION);
			context.getApplicationContext().registerReceiver(receiver, intentFilter);
		}
	}

	private void unRegister() {

		if (isRegister && context != null) {
			context.getApplicationContext().unregisterReceiver(receiver);
			isRegister = false;
		}

	}

	private void updateNotificationProgressBar(int max, int progress) {
		int progressBarId = R.id.content_view_progress;
		int percentTextId = R.id.content_view_text1;
		// Refreshes only after progress has moved at least 1% of max since lastCount, for example
		// with max 1000 and lastCount 0, progress 9 gives 900/1000 = 0 and is skipped, while 10
		// gives 1 and refreshes. The long cast keeps the multiplication by 100 from overflowing
		// int. In dialog mode lastCount stays 0, so after the first 1% every call moves the seek
		// bar.
		if ((long) (progress - lastCount) * 100 / max >= 1) {
			if (this.seekBar != null) {
				seekBar.setProgress(progress);
			}
			if (downType == 1) {

				String pg = percent(max, progress);
				// Falls back to "0%" when the formatted text has no percent sign.
				if (pg.contains("%")) {
					notification.contentView.setTextViewText(percentTextId, pg);
				} else {
					notification.contentView.setTextViewText(percentTextId, "0%");
				}
				notification.contentView.setProgressBar(progressBarId, max, progress,
						false);
				notification.contentView.setTextViewText(R.id.notif_time,
						new SimpleDateFormat("HH:mm", Locale.CHINA)
								.format(new Date(System.currentTimeMillis())));
				manager.notify(NOTFICATION_ID, notification);
				lastCount = progress;
			}

		}

	}

	/**
	 * Message 0 shows the download-complete toast.
	 */
	private Handler downHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				MCToast.show(context,
						context.getString(R.string.update_download_over));
			}
		}

	};

	@Override
	public void onProgressEnd(String filepath) {
		cancelDialog();
		if (downType == 1) {
			cancelNotification();
		}
		// Any exception from installing or opening the file goes to the handler as a
		// DOWNLOAD_ERROR message, which its switch handles.
		try {
			
			downHandler.sendEmptyMessage(0);
			if (downType == 1) {
				downloadManager.installApk(filepath);
			} else {
				 
				OpenFile.openFile(new File(filepath), context.getApplicationContext());
				saveLearnRecord(filepath);
				 
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(MCDownloadFile.DOWNLOAD_ERROR);
		}
	}

	/**
	 * 保存当前章节的点击记录
	 * 
	 * @param filepath
	 */
	private void saveLearnRecord( String filepath) {
		// Nothing is recorded unless setSection was called before the download ended.
		if (section != null) {
		String url = section.getSharedUrl();
		// 记录学习历史
			ShowMoocCommon.saveClickRecord(section, context);

		}
	}
	
	/**
	 * Set this before the download finishes so that onProgressEnd can record the section.
	 */
	public void setSection(MCSectionModel section) {
		this.section = section;
	}
}
