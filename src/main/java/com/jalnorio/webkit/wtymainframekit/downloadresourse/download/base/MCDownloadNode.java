package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;

import java.io.Serializable;

/**
 * 下载节点: 一个下载资源(章节)的地址、文件名、大小和已下载大小; 入库、下载和删除由子类完成
 */
public abstract class MCDownloadNode implements Serializable {
    public MCBaseDefine.MCDownloadNodeType nodeType;   //节点类型
    public String filename;                             //文件名
    public String downloadUrl;                          //下载地址
    public long fileSize;                               //文件大小
    public long downloadSize;                           //已下载大小
    public boolean isDownloading;                       //是否正在下载
    private String sectionId;                           //章节(资源) id
    private String sectionName;                         //章节名

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public MCBaseDefine.MCDownloadNodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(MCBaseDefine.MCDownloadNodeType nodeType) {
        this.nodeType = nodeType;
    }

    /**
     * 下载进度(0-100); 文件大小未知时为 0
     */
    public int getDownloadProgress() {
        if (fileSize <= 0) {
            return 0;
        }
        return (int) (Math.min(downloadSize, fileSize) * 100 / fileSize);
    }

    /**
     * 是否已下载完: 文件大小已知且已全部下载
     */
    public boolean isDownloadOver() {
        return fileSize > 0 && downloadSize >= fileSize;
    }

    /**
     * 下载进度写入数据库
     */
    public abstract void updateDownloadSizeInDB();

    /**
     * 下载, 返回已下载的大小
     */
    public abstract long download(MCDownloadTask task) throws Exception;

    public abstract void cancel();

    /**
     * 删除本地文件及其记录
     */
    public abstract void deleteFileFromLocal();
}
