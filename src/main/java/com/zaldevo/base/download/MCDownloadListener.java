package com.zaldevo.base.download;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;

/**
 * 课程界面的下载监听: 下载队列(主框架的 MCDownloadTask)按 MCDownloadVideoNode 回调, 转给按 MCDownloadNode 的方法
 */
public interface MCDownloadListener
        extends com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadListener {

    void preDownload(MCDownloadNode node);

    void updateProcess(MCDownloadNode node);

    void finishDownload(MCDownloadNode node);

    void errorDownload(MCDownloadNode node, String error);

    default void preDownload(MCDownloadVideoNode node) {
        preDownload((MCDownloadNode) node);
    }

    default void updateProcess(MCDownloadVideoNode node) {
        updateProcess((MCDownloadNode) node);
    }

    default void finishDownload(MCDownloadVideoNode node) {
        finishDownload((MCDownloadNode) node);
    }

    default void errorDownload(MCDownloadVideoNode node, String error) {
        errorDownload((MCDownloadNode) node, error);
    }

    default void stopDownload(MCDownloadVideoNode node) {
    }
}
