package com.zaldevo.imooc.logic.upgrade;

import android.content.Context;
import android.os.Handler;

import com.zaldevo.base.define.MCBaseDefine;
import com.zaldevo.imooc.logic.utils.OpenFile;

import java.io.File;

/**
 * 安装包和文件的下载: MCDownloadFile 在后台下载, MCDownloadView 显示进度
 */
public class MCDownloadManager {
	private Context context;
	private MCDownloadFile downloadFile;

	public MCDownloadManager(Context context) {
		this.context = context;
	}

	/**
	 * downType 1: 安装包, 进度在通知栏, 完成后安装; 其它: 文件, 进度在对话框(type 决定能否取消), 完成后打开
	 * handler: 必须升级的下载失败时收到消息 0
	 */
	public MCDownloadView download(String url, String name, int downType, MCBaseDefine.MCUpgradeType type, Handler handler) {
		MCDownloadView view = new MCDownloadView(context, downType, this);
		downloadFile = new MCDownloadFile(url, name, view.getHandler());
		downloadFile.setProgressChangeListener(view);
		if (downType == 1) {
			view.showNotification();
		} else {
			view.showDialog(type, handler);
		}
		downloadFile.start();
		return view;
	}

	public void cancelDownLoad() {
		if (downloadFile != null) {
			downloadFile.cancel();
		}
	}

	public void installApk(String path) {
		OpenFile.openFile(new File(path), context);
	}
}
