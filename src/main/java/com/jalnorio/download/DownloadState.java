/*
 * States a download task moves between while queued, running or finished.
 */
package com.jalnorio.download;

public enum DownloadState {
    Stopped,
    Waiting,
    Running,
    Error,
    Completed,
}
