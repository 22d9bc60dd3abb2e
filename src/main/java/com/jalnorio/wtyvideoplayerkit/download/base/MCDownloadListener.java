/*
 * Callbacks through which a download reports one MCDownloadVideoNode's lifecycle: pending,
 * progress, completion, failure with a message, and stop.
 */
package com.jalnorio.wtyvideoplayerkit.download.base;

public interface MCDownloadListener {

    void preDownload(MCDownloadVideoNode node);  ///预下载

    void updateProcess(MCDownloadVideoNode node); ///更新下载中的进度

    void finishDownload(MCDownloadVideoNode node); /// 完成下载

    void errorDownload(MCDownloadVideoNode node, String msg);  ///下载出错

    void stopDownload(MCDownloadVideoNode node);

}
