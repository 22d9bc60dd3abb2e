package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base;

import android.content.ContentResolver;
import android.database.Cursor;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.maneger.DownloadManager;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.VideoConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载队列: 按章节 id 保存下载任务, 并记下每个任务处于 下载中/等待/暂停/已下载 的哪一组。
 * 同时下载的任务不超过 MAX_DOWNLOADING 个, 其余排队, 有空位时按顺序开始。
 */
public class MCDownloadQueue {
    //同时下载的任务数, 与 MCDownloadHelper 给下载服务设的并行数一致
    private static final int MAX_DOWNLOADING = 5;

    private static MCDownloadQueue queue;

    //章节 id -> 下载任务
    public static Map<String, MCDownloadTask> mDownloadTasks = new ConcurrentHashMap<String, MCDownloadTask>();

    private final List<MCDownloadTask> downloadingTasks = new ArrayList<MCDownloadTask>();
    private final List<MCDownloadTask> waitingTasks = new ArrayList<MCDownloadTask>();
    private final List<MCDownloadTask> pauseTasks = new ArrayList<MCDownloadTask>();
    private final List<MCDownloadTask> downloadedTasks = new ArrayList<MCDownloadTask>();
    //pauseDownLoadingTask 暂停的任务, resumeDownLoadingTask 时继续
    private final List<MCDownloadTask> suspendedTasks = new ArrayList<MCDownloadTask>();

    //initQueue 恢复的任务没有界面的监听: 完成或失败由队列记下
    private final MCDownloadListener queueListener = new MCDownloadListener() {
        @Override
        public void finishDownload(MCDownloadVideoNode node) {
            completeTask(mDownloadTasks.get(node.getSectionId()));
        }

        @Override
        public void errorDownload(MCDownloadVideoNode node, String errorMsg) {
            failedTask(mDownloadTasks.get(node.getSectionId()));
        }

        @Override
        public void updateProcess(MCDownloadVideoNode node) {
        }

        @Override
        public void preDownload(MCDownloadVideoNode node) {
        }

        @Override
        public void stopDownload(MCDownloadVideoNode node) {
        }
    };

    private MCDownloadQueue() {
    }

    public static synchronized MCDownloadQueue getInstance() {
        if (queue == null) {
            queue = new MCDownloadQueue();
        }
        return queue;
    }

    //页面销毁后任务交回队列的监听
    public MCDownloadListener getQueueListener() {
        return queueListener;
    }

    /**
     * 加入队列: 已在队列中的任务保持原来的状态; 已下载完的记为已下载, 其余排队等待
     */
    public synchronized void addTask(MCDownloadTask task) {
        if (task == null || isInQueue(task)) {
            return;
        }
        MCDownloadTask old = mDownloadTasks.put(task.getNode().getSectionId(), task);
        if (old != null) {
            removeFromGroups(old);
        }
        if (task.getNode().isDownloadOver()) {
            downloadedTasks.add(task);
        } else {
            waitingTasks.add(task);
        }
    }

    /**
     * 队列有变化: 有空位时开始等待中的任务, 并刷新下载页面
     */
    public void notifyChanged() {
        startWaitingTasks();
        DownloadManager.getInstance(VideoConfig.mContext).noticeIsDownloaded();
    }

    /**
     * 任务下载完成: 记为已下载并写入数据库, 空出的位置给等待中的任务
     */
    public void completeTask(MCDownloadTask task) {
        synchronized (this) {
            if (task == null || downloadedTasks.contains(task)) {
                return;
            }
            removeFromGroups(task);
            downloadedTasks.add(task);
        }
        int downloaded = MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED);
        task.getNode().setDownload_status(downloaded);
        task.getNode().updateStatusInDB(downloaded);
        startWaitingTasks();
    }

    /**
     * 任务下载失败: 转为暂停, 可由用户重新开始
     */
    public void failedTask(MCDownloadTask task) {
        synchronized (this) {
            if (task == null || !isInQueue(task) || downloadedTasks.contains(task)) {
                return;
            }
            removeFromGroups(task);
            pauseTasks.add(task);
        }
        startWaitingTasks();
    }

    /**
     * 从数据库恢复未下载完的任务, 继续被暂停的任务, 并开始下载
     */
    public void initQueue() {
        List<MCDownloadTask> restored = new ArrayList<MCDownloadTask>();
        Cursor cursor = null;
        try {
            ContentResolver resolver = VideoConfig.mContext.getContentResolver();
            cursor = resolver.query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, DBCommon.DownloadColumns.projects,
                    "download_status!=?", new String[]{String.valueOf(MCBaseDefine.MCDownloadStatus.initWithType(
                            MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED))}, null);
            while (cursor != null && cursor.moveToNext()) {
                String sectionId = cursor.getString(cursor.getColumnIndex("sectionId"));
                if (mDownloadTasks.containsKey(sectionId)) {
                    continue;
                }
                MCDownloadVideoNode node = new MCDownloadVideoNode(VideoConfig.mContext);
                node.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
                node.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
                node.setCourseImageUrl(cursor.getString(cursor.getColumnIndex("courseImageUrl")));
                node.setChapter_seq(cursor.getInt(cursor.getColumnIndex("chapter_seq")));
                node.setSection_seq(cursor.getInt(cursor.getColumnIndex("section_seq")));
                node.setSectionId(sectionId);
                node.setSectionName(cursor.getString(cursor.getColumnIndex("sectionName")));
                node.setResourceSection(cursor.getString(cursor.getColumnIndex("resourceSection")));
                node.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
                node.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
                node.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
                node.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadSize")));
                node.setTaskId(cursor.getString(cursor.getColumnIndex("TASK_ID")));
                node.setNodeType(MCBaseDefine.MCDownloadNodeType.initWithString(cursor.getString(cursor.getColumnIndex("type"))));
                node.setDownload_status(cursor.getInt(cursor.getColumnIndex("download_status")));
                MCDownloadTask task = new MCDownloadTask(node);
                task.setListener(queueListener);
                restored.add(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (MCDownloadTask task : restored) {
            addTask(task);
        }
        resumeDownLoadingTask();
    }

    public boolean isDownloadNodeInQueue(MCDownloadNode node) {
        return node != null && node.getSectionId() != null && mDownloadTasks.containsKey(node.getSectionId());
    }

    public synchronized boolean isTaskDownloading(MCDownloadTask task) {
        return task != null && downloadingTasks.contains(task);
    }

    public synchronized boolean isTaskDownloaded(MCDownloadTask task) {
        return task != null && downloadedTasks.contains(task);
    }

    public synchronized boolean isTaskPause(MCDownloadTask task) {
        return task != null && (pauseTasks.contains(task) || suspendedTasks.contains(task));
    }

    public synchronized boolean isTaskWaiting(MCDownloadTask task) {
        return task != null && waitingTasks.contains(task);
    }

    //课程是否有下载中的任务
    public synchronized boolean isCourseDownloading(String courseId) {
        for (MCDownloadTask task : downloadingTasks) {
            if (courseId != null && courseId.equals(task.getNode().getCourseId())) {
                return true;
            }
        }
        return false;
    }

    //下载中的任务数, MC_SFP_AND_VIDEO_TYPE 计三分屏和视频
    public synchronized int getDownloadingSize(MCBaseDefine.MCDownloadNodeType type) {
        int size = 0;
        for (MCDownloadTask task : downloadingTasks) {
            MCBaseDefine.MCDownloadNodeType nodeType = task.getNode().nodeType;
            if (nodeType == type || (type == MCBaseDefine.MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE
                    && (nodeType == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE
                    || nodeType == MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE))) {
                size++;
            }
        }
        return size;
    }

    //下载出错的任务(界面报来的)记为失败
    public void addToFailedList(MCDownloadTask task) {
        failedTask(task == null ? null : mDownloadTasks.get(task.getNode().getSectionId()));
    }

    /**
     * 暂停所有下载中的任务(空间不足、非 WIFI 或迁移文件时), resumeDownLoadingTask 时继续
     */
    public void pauseDownLoadingTask() {
        List<MCDownloadTask> paused;
        synchronized (this) {
            paused = new ArrayList<MCDownloadTask>(downloadingTasks);
            downloadingTasks.clear();
            suspendedTasks.addAll(paused);
        }
        for (MCDownloadTask task : paused) {
            task.cancel(true);
        }
    }

    /**
     * 继续 pauseDownLoadingTask 暂停的任务
     */
    public void resumeDownLoadingTask() {
        synchronized (this) {
            waitingTasks.addAll(0, suspendedTasks);
            suspendedTasks.clear();
        }
        startWaitingTasks();
    }

    /**
     * 删除任务: 移出队列并删除其下载记录(含三分屏课件的子资源记录)
     */
    public void deleteTaskBySectionId(String sectionId) {
        synchronized (this) {
            MCDownloadTask task = mDownloadTasks.remove(sectionId);
            if (task != null) {
                removeFromGroups(task);
            }
        }
        ContentResolver resolver = VideoConfig.mContext.getContentResolver();
        resolver.delete(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, "sectionId=?", new String[]{sectionId});
        resolver.delete(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO, "parentid=?", new String[]{sectionId});
        startWaitingTasks();
    }

    /**
     * 正在下载 -> 暂停
     */
    public void insertTaskFromDownloadingToPause(String sectionId) {
        MCDownloadTask task;
        synchronized (this) {
            task = mDownloadTasks.get(sectionId);
            if (task == null || !(downloadingTasks.remove(task) | waitingTasks.remove(task))) {
                return;
            }
            pauseTasks.add(task);
        }
        task.cancel(true);
        startWaitingTasks();
    }

    /**
     * 暂停 -> 正在下载
     */
    public void insertTaskFromPauseToDownloading(String sectionId) {
        MCDownloadTask task;
        synchronized (this) {
            task = mDownloadTasks.get(sectionId);
            if (task == null || !(pauseTasks.remove(task) | suspendedTasks.remove(task))) {
                return;
            }
            downloadingTasks.add(task);
        }
        task.execute();
    }

    /**
     * 等待 -> 正在下载(不再排队)
     */
    public void insertTaskFromWaitingToDownloading(String sectionId) {
        MCDownloadTask task;
        synchronized (this) {
            task = mDownloadTasks.get(sectionId);
            if (task == null || !waitingTasks.remove(task)) {
                return;
            }
            downloadingTasks.add(task);
        }
        task.execute();
    }

    //有空位时按顺序开始等待中的任务
    private void startWaitingTasks() {
        List<MCDownloadTask> started = new ArrayList<MCDownloadTask>();
        synchronized (this) {
            while (downloadingTasks.size() < MAX_DOWNLOADING && waitingTasks.size() > 0) {
                MCDownloadTask task = waitingTasks.remove(0);
                downloadingTasks.add(task);
                started.add(task);
            }
        }
        for (MCDownloadTask task : started) {
            task.execute();
        }
    }

    private boolean isInQueue(MCDownloadTask task) {
        return downloadingTasks.contains(task) || waitingTasks.contains(task) || pauseTasks.contains(task)
                || downloadedTasks.contains(task) || suspendedTasks.contains(task);
    }

    private void removeFromGroups(MCDownloadTask task) {
        downloadingTasks.remove(task);
        waitingTasks.remove(task);
        pauseTasks.remove(task);
        downloadedTasks.remove(task);
        suspendedTasks.remove(task);
    }
}
