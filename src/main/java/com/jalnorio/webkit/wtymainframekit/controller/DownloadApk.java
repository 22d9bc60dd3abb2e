/*
 * Downloads a single file from a URL to a local path on a background thread and reports lifecycle
 * events to a DownloadApkListener. onPreExecute signals preparation, and doInBackground streams
 * the response body to disk in 1024-byte chunks while publishing byte counts. onProgressUpdate
 * turns those counts into a percentage on the UI thread, and onPostExecute reports success only
 * when the copy finished. The progress and contentLen fields are the state shared between the
 * background and progress steps.
 */
package com.jalnorio.webkit.wtymainframekit.controller;

import android.os.AsyncTask;

import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * (版本下载)
 */
public class DownloadApk extends AsyncTask<String, Integer, String> {

    private static final int PROGRESS_MAX = 1;
    private static final int UPDATE = 2;
    /**
     * Running total of bytes received so far, accumulated only in onProgressUpdate.
     */
    private int progress;
    /**
     * Total size reported by the server, used as the denominator of the percentage.
     */
    private int contentLen;

    private String fileDir;
    private DownloadApkListener listener;
    private boolean isShowProgress = false;

    public DownloadApk(String fileDir, DownloadApkListener listener, boolean isShowProgress) {
        super();
        this.fileDir = fileDir;
        this.listener = listener;
        this.isShowProgress = isShowProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onPrepare();
        }
    }

    @Override
    protected String doInBackground(String... strings) {

        // Only the first argument is read, as the URL to download.
        String apkUrl = strings[0];

        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            URL url = new URL(apkUrl);
            conn = (HttpURLConnection) url.openConnection();
            contentLen = conn.getContentLength();
            // Tagged PROGRESS_MAX, which onProgressUpdate handles through its default branch, so
            // it does not change the percentage.
            publishProgress(PROGRESS_MAX, contentLen);

            bis = new BufferedInputStream(conn.getInputStream());
            File file = new File(fileDir);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, count);
                bos.flush();
                if (isShowProgress) {
                    // Publishes the size of this chunk, not a running total; onProgressUpdate adds
                    // it up.
                    publishProgress(UPDATE, count);
                }
            }
            bos.close();
            bis.close();
            // Any non-null result marks success for onPostExecute; every exception path falls
            // through to return null.
            return "下载完成";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * 更新下载进度：values[0] 为 UPDATE 时，values[1] 为本次读取的字节数
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        switch (values[0]) {
            // 更新进度条
            case UPDATE:
                // 更新进度
                progress += values[1];
                // Example: with contentLen 4096 and two 1024-byte chunks received, progress is
                // 2048 and value is 2048 / 4096 * 100 = 50.
                int value = (int) (progress * 1.0 / contentLen * 100);
                LogUtil.i("value=" + values[1] + ",  tatal=" + contentLen + " progress=" + value);
                if (listener != null) {
                    listener.onDownload(value);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        LogUtil.i(fileDir);
        // A null result means doInBackground failed, so onSuccessful is skipped and the listener
        // gets no callback here.
        if (listener != null && result != null) {
            listener.onSuccessful(fileDir, isShowProgress);
        }
    }


    public interface DownloadApkListener {
        /**
         * 准备好进行下载
         */
        void onPrepare();

        /**
         * 下载完成
         *
         * @param fileDir 保存该文件的路径
         */
        void onSuccessful(String fileDir, boolean isShowProgress);

        /**
         * 如果已经下载了该文件
         */
        void onAlready();

        /**
         * 正在下载中
         *
         * @param precent 下载的百分比。
         */
        void onDownload(int precent);

    }
}
