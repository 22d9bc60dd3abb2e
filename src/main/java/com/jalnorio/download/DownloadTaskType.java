package com.jalnorio.download;

public enum DownloadTaskType {
    /**
     * 分片
     */
    VIDEOSEG,
    /**
     * Http
     */
    HTTP
}
