/*
 * Downloads a file over HTTP GET on its own thread into a ".tmp" file under Contants.APK_PATH,
 * then renames it to the final name if the read loop ends without a cancel. An optional listener
 * gets the total size once and then progress after each chunk. Cancel, HTTP-failure and exception
 * outcomes are posted to the Handler as empty messages. If external storage is not mounted, run
 * returns without any callback.
 */
package com.zaldevo.imooc.logic.upgrade;

import android.os.Environment;
import android.os.Handler;

import com.zaldevo.imooc.logic.contants.Contants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MCDownloadFile extends Thread {
	
	/**
	 * run posts only CANCEL, ERROR and the code 4 to the handler; a finished download is reported
	 * through the listener's onProgressEnd instead.
	 */
	protected static final int DOWNLOAD_BEGIN = 0x00;
	protected static final int DOWNLOAD_OVER = 0x01;
	protected static final int DOWNLOAD_CANCEL = 0x02;
	protected static final int DOWNLOAD_ERROR = 0x03;
	private static final int CONNECT_TIMEOUT = 30*1000;
	/**
	 * Volatile so a cancel() call from another thread is seen by the read loop.
	 */
	private volatile boolean isCancel = false;
	private boolean isStart = false;
	
	private String downloadUrl;
	private String apkName;
	private Handler handler;
	private ProgressChangeListener listener;
	
	public MCDownloadFile(String url,String name,Handler h) {
		downloadUrl = url;
		apkName = name;
		handler = h;
	}
	/**
	 * The loop checks the flag only after its current read, write and callback, so one more chunk
	 * may still be saved and reported.
	 */
	public void cancel() {
		isCancel = true;
		isStart = false;
	}
	protected boolean isStart() {
		return isStart;
	}
	@Override
	public void run() {
		if (isStart) {//不允许重复下载
			return;
		}
		isStart = true;
		int progress = 0;
		byte[] buffer = new byte[1024*8];
		int totalLength = 0;
		HttpURLConnection urlc;
		InputStream in = null;
		FileOutputStream out = null;
		URL url;
		String tmpFile = "";
		String downloadFile = "";
		try {
			String storageState = Environment.getExternalStorageState();
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				//清空目录
				File downloadDir = new File(Contants.APK_PATH);
				if (downloadDir.exists()) {
					downloadDir.delete();
				}
				downloadDir.mkdir();
				//最终保存的文件路径
				downloadFile = downloadDir.getAbsolutePath() + File.separator + apkName;
				//临时保存的文件路劲
				tmpFile = downloadDir.getAbsolutePath() + File.separator + apkName + ".tmp";
				url = new URL(downloadUrl);
				// The output file is opened before connecting, so the ".tmp" file exists even when
				// the request later fails.
				out = new FileOutputStream(new File(downloadDir, apkName+".tmp"));
				//得到输入流
				urlc = (HttpURLConnection)url.openConnection();
				urlc.setRequestMethod("GET");
				// Identity encoding keeps the body uncompressed, so the bytes counted match the
				// Content-Length used as the progress total.
				urlc.setRequestProperty("Accept-Encoding", "identity");
				//超时时间
				urlc.setConnectTimeout(CONNECT_TIMEOUT);
				urlc.connect();
				if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
					totalLength = urlc.getContentLength();
					// getContentLength returns -1 when the header is absent; progress may then
					// pass the substituted total.
					if (totalLength <= 0) {//存在网站报文服务器没有给出文件大小
						totalLength = 8477790;//给一个默认大小
					}
					in = urlc.getInputStream();
					int length = 0;
					if (listener != null) {
						listener.initView(totalLength);
					}
					//读取到out中
					while((length = in.read(buffer, 0, 8192)) != -1) {
						out.write(buffer, 0, length);
						progress+=length;
						//每次读后，回调
						if (listener != null) {
							listener.onProgressChange(totalLength,progress,downloadFile);
						}
						if (isCancel) {//如果取消下载了
							break;
						}
					}
					//删除正式的apk文件
					File apkFile = new File(downloadFile);
					if (apkFile.exists()) {
						apkFile.delete();
					}
					//如果没有被取消，则认为下载完成
					if (isCancel) {//下载取消
						// Reset so a later run on this object is not cancelled after its first
						// chunk.
						isCancel = false;
						if (handler != null) {
							handler.sendEmptyMessage(DOWNLOAD_CANCEL);
						}
					}
					else {//下载完成
						//下载完成后，重命名正式的apk文件
						File file = new File(tmpFile);
						if (file.exists()) {
							file.renameTo(apkFile);
						}
						if (listener != null) {
							listener.onProgressEnd(downloadFile);
						}
					}	
				}
				else {//HTTP响应错误
					handler.sendEmptyMessage(4);
				}
			}
		}
		catch(Exception ex) {
			// A bad URL, a timeout or any read or write failure all end here as DOWNLOAD_ERROR.
			ex.printStackTrace();
			handler.sendEmptyMessage(DOWNLOAD_ERROR);//发生异常错误，如网络异常	
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch(IOException ex) {
					ex.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				}
				catch(IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		// Cleared only after the streams are closed, so isStart() stays true for the whole
		// transfer.
		isStart = false;
	}
	
	public void setProgressChangeListener(ProgressChangeListener listener) {
		this.listener = listener;
	}
	/**
	 * Every callback runs on the download thread, so a listener that touches views must hand the
	 * update to the UI thread.
	 */
	public interface ProgressChangeListener {
		public void initView(int total);
		public void onProgressChange(int total,int progress,String apkFilePath);
		public void onProgressEnd(String apkFilePath);
	}
}
