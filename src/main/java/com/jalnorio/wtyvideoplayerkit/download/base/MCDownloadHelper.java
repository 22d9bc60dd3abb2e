/*
 * Keeps one process-wide connection to NFDownloadService in static fields and relays the service's
 * task events to the MCDownloadTask entries held in MCDownloadQueue.mDownloadTasks. Binding is
 * asynchronous, so getInstance returns null until onServiceConnected has run. When the connection
 * comes up, the service is configured and the single stored AfterBindCallBack runs once. The
 * listener matches each service DownloadTask to a queue entry by comparing its id with the node's
 * taskId. It then writes sizes and status to the node's database row and forwards the state to the
 * entry's MCDownloadListener.
 */
package com.jalnorio.wtyvideoplayerkit.download.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalnorio.download.DownloadService;
import com.jalnorio.download.DownloadState;
import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.wtyvideoplayerkit.download.service_.NFDownloadService;
import com.jalnorio.wtyvideoplayerkit.maneger.DownloadManager;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;

import java.util.Map;
import java.util.Set;

public class MCDownloadHelper {
    /**
     * Set true on connect and false on disconnect; only initWithCallBack reads it.
     */
    public static boolean isBind = false;
    /**
     * Null until the first onServiceConnected; onServiceDisconnected does not clear it.
     */
    public static DownloadService mService;
    /**
     * Single slot: a second initWithCallBack before the connection comes up replaces the first
     * callback, and the slot is emptied after one call.
     */
    private static AfterBindCallBack callBack;
    private static DownloadService.Listener mListener;
    /**
     * Guards against a second Context.bindService while one is pending. It holds the boolean
     * result of that call, so a failed bind leaves it false and the next call tries again.
     */
    private static boolean isBinding = false;
    public static String TAG = "MCDownloadHelper";

    public MCDownloadHelper() {

    }

    /**
     * 初始化下载模块,外界回调接口
     *
     * @param cb 完成后通知外界
     */
    public static void initWithCallBack(AfterBindCallBack cb) {
        // When already bound, the callback is only stored; it runs on a later onServiceConnected,
        // not now.
        callBack = cb;
        if (!isBind) {
            bindService();
        }
    }

    /**
     * 获取下载服务
     *
     * @return 获取下载服务
     */
    public static DownloadService getInstance() {
        // The bind started here completes later, so this same call still returns null.
        if (mService == null) {
            bindService();
        }
        return mService;
    }

    /**
     * 绑定服务
     */
    public static void bindService() {
        if (isBinding) {
            return;
        }
        // A fresh listener is built on each bind, before the connection, so onServiceConnected can
        // register it.
        initListener();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                mService = ((DownloadService.ServiceBinder) iBinder).getService();
                isBind = true;
                isBinding = false;
                // At most three downloads run in parallel.
                mService.setMaxRunningTask(3); // 设置最大并行下载数

                mService.startAll();    // 启动所有任务

                mService.addListener(mListener);

                mService.setAllowsCellularAccess(true);

                if (callBack != null) {
                    callBack.afterBind();
                }
                // Clearing the slot makes each callback fire at most once.
                callBack = null;
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // isBinding is not reset here and mService keeps the old reference.
                isBind = false;
            }
        };
        Intent intent = new Intent(VideoConfig.mContext, NFDownloadService.class);
        // VideoConfig.mContext must be set before the first call.
        isBinding = VideoConfig.mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);


    }

    public static void initListener() {
        mListener=new DownloadService.Listener() {
            @Override
            public void onTaskListChanged() {

            }

            @Override
            public void onDownloadStateChanged(DownloadTask task) {
                //更新下载状态
                updateDownloadState(task);
                // updateDownloadState has already called finishDownload. Completed tasks
                // additionally get their final sizes saved and DownloadManager notified.
                if (task.getState() == DownloadState.Completed) {
                    MCDownloadTask mcDownloadTask = getMatchTask(task);
                    if (mcDownloadTask == null) {
                        return;
                    }
                    mcDownloadTask.getNode().setDownloadSize(task.getDownloadSize());
                    mcDownloadTask.getNode().setFileSize(task.getTotalSize());
                    mcDownloadTask.getNode().updateVideoNodeInDB();
                    DownloadManager.getInstance(VideoConfig.mContext).noticeIsDownloaded();

                }
            }

            @Override
            public void onProgress(DownloadTask task) {
                //更新文件大小
                updateDownloadInfo(task);
            }

        };
    }

    /**
     * For each progress event it copies the service's downloaded and total sizes onto the node,
     * writes them to the row, marks the row MC_DOWNLOADING, and tells the entry's listener.
     */
    private static void updateDownloadInfo(DownloadTask task) {
        MCDownloadTask mcDownloadTask = getMatchTask(task);
        if (mcDownloadTask == null) {
            return;
        }
        mcDownloadTask.getNode().setDownloadSize(task.getDownloadSize());
        mcDownloadTask.getNode().setFileSize(task.getTotalSize());
        mcDownloadTask.getNode().updateVideoNodeInDB();
        mcDownloadTask.getNode().updateStatusInDB(MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADING));
        if (mcDownloadTask.getListener() != null) {
            mcDownloadTask.getListener().updateProcess(mcDownloadTask.getNode());
        }

    }

    /**
     * Linear scan of the queue map that returns the first entry whose node.taskId equals the
     * service task id. Entries without a node are skipped, and the result is null when nothing
     * matches.
     */
    private static MCDownloadTask getMatchTask(DownloadTask task) {
        MCDownloadTask result = null;
        Map<String, MCDownloadTask> tasks = MCDownloadQueue.mDownloadTasks;
        Set<String> keys = tasks.keySet();
        for (String key : keys) {
            MCDownloadTask mcDownloadTask = tasks.get(key);
            if (mcDownloadTask.getNode() == null) {
                continue;
            }
            if (task.getId().equals(mcDownloadTask.getNode().taskId)) {
                result = mcDownloadTask;
                break;
            }
        }
        return result;
    }

    /**
     * Maps the service state to one listener call; any state other than Running, Completed,
     * Stopped or Error is reported as preDownload. Entries without a listener are ignored.
     */
    private static void updateDownloadState(DownloadTask task) {

            MCDownloadTask mcDownloadTask = getMatchTask(task);
            if (mcDownloadTask == null || mcDownloadTask.getListener() == null) {
                return;
            }
            if (task.getState() == DownloadState.Running) {
                mcDownloadTask.getListener().updateProcess(mcDownloadTask.getNode());

            } else if (task.getState() == DownloadState.Completed) {
                mcDownloadTask.getListener().finishDownload(mcDownloadTask.getNode());

            } else if (task.getState() == DownloadState.Stopped) {
                mcDownloadTask.getListener().stopDownload(mcDownloadTask.getNode());
                // Stopped also runs cancel, which asks the service to stop the task and marks the
                // entry canceled.
                mcDownloadTask.cancel(true);

            } else if (task.getState() == DownloadState.Error) {
                mcDownloadTask.getListener().errorDownload(mcDownloadTask.getNode(), "下载失败!");

            } else {
                mcDownloadTask.getListener().preDownload(mcDownloadTask.getNode());

            }

    }


    /**
     * 下载初始化完成接口类
     */
    public interface AfterBindCallBack {
        void afterBind();
    }

}
