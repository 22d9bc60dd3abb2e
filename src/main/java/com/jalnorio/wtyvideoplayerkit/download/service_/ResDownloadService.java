/*
 * Enqueues one resource described by a JSON string for download. addCheckToDownloadQueue parses it
 * into a ResDownloadBean and works in an MCAsyncTask, which later reports through
 * MCAnalyzeBackBlock. The background step builds a waiting MCDownloadVideoNode, wraps it in a task
 * with a listener, adds it to the shared MCDownloadQueue and saves it to the database. The
 * listener then keeps the queue in step as downloads start, finish or fail, looking tasks up by
 * section id.
 */
package com.jalnorio.wtyvideoplayerkit.download.service_;

import android.content.Context;
import android.widget.Toast;

import com.jalnorio.wtyvideoplayerkit.download.base.MCDownloadListener;
import com.jalnorio.wtyvideoplayerkit.download.base.MCDownloadQueue;
import com.jalnorio.wtyvideoplayerkit.download.base.MCDownloadTask;
import com.jalnorio.wtyvideoplayerkit.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.zaldevo.base.model.MCCommonResult;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.model.ResDownloadBean;
import com.jalnorio.wtyvideoplayerkit.maneger.DownloadManager;
import com.jalnorio.webkit.baselib.utils.DataFactory;

public class ResDownloadService extends MCBaseService {

  public ResDownloadService(){};
    public void addCheckToDownloadQueue(String json, final MCAnalyzeBackBlock resultBack, final Context mContext) {
        final ResDownloadBean playInfo = (ResDownloadBean) DataFactory.getInstanceByJson(ResDownloadBean.class, json);
        final String videoPath= playInfo.getResourceURL();
        new MCAsyncTask(new MCAsyncTaskInterface() {

            private String msg;

            @Override
            public String DoInBackground(MCAsyncTask asyncTask) {
                // Only a missing resource URL blocks enqueueing. In that case msg carries the
                // failure text, and otherwise it stays null.
                if (videoPath != null) {
                    addToDownLoadQueue(playInfo,mContext);
                    MCDownloadQueue.getInstance().notifyChanged();

                } else {
                    msg = "添加到下载失败！";
                }
                return msg;
            }

            @Override
            public void onProgressUpdate(Integer progress) {
            }

            @Override
            public void DoAfterExecute(String msg) {
                MCServiceResult result;
                    // The result code is always SUCCESS, so callers must read the description to
                    // notice a missing URL. The list passed back is always null.
                    result = MCServiceResult.resultWithData(
                            MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS,
                            msg);
                resultBack.OnAnalyzeBackBlock(result, null);
            }
        }).execute(500);
    }

    //添加到下载队列
    private void addToDownLoadQueue(ResDownloadBean playInfo,
                                                     final Context mContext) {

        MCDownloadListener listener = new MCDownloadListener() {

            @Override
            public void preDownload(MCDownloadVideoNode node) {
                MCDownloadQueue.getInstance();
                // Tasks are found in MCDownloadQueue.mDownloadTasks by the node's section id, so
                // each of these callbacks relies on that id matching the one set when the node was
                // built.
                MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(node
                        .getSectionId());
                MCDownloadQueue.getInstance().addTask(task);
            }

            @Override
            public void updateProcess(MCDownloadVideoNode node) {

            }

            @Override
            public void finishDownload(MCDownloadVideoNode node) {
                MCDownloadQueue.getInstance();
                MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(node
                        .getSectionId());
                MCDownloadQueue.getInstance().completeTask(task);
                // Once the queue has marked the task complete, DownloadManager is told that a
                // download has finished.
                DownloadManager.getInstance(mContext).noticeIsDownloaded();
            }

            @Override
            public void stopDownload(MCDownloadVideoNode node) {

            }

            @Override
            public void errorDownload(MCDownloadVideoNode node, String error) {
                MCDownloadQueue.getInstance();
                MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(node
                        .getSectionId());
                MCDownloadQueue.getInstance().failedTask(task);
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            }
        };

        MCDownloadVideoNode node = new MCDownloadVideoNode(mContext);
        node.setCourseId(playInfo.getCourseID());
        node.setChapter_seq(0);
        node.setCourseName(playInfo.getTitle());
        node.setCourseImageUrl(playInfo.getImageURL());
        node.setSection_seq(0);
        node.setSectionName(playInfo.getTitle());
        node.setSectionId(playInfo.getId());
        // The node type is derived from the resource URL, and the size starts at 0, presumably to
        // be filled during download.
        node.setNodeType(MCBaseDefine.setType(playInfo.getResourceURL()));
        node.setFileSize(0);
        node.setDownloadUrl(playInfo.getResourceURL());
        node.setFilename(playInfo.getTitle());
        // New nodes start in the waiting state. This is the state the queue and database see until
        // the listener reports progress.
        node.setDownload_status(MCBaseDefine.MCDownloadStatus
                .initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOAD_WAITING));
        MCDownloadTask task = new MCDownloadTask(node);
        task.setListener(listener);
        // The task is queued before the node is written to the database, so a save failure does
        // not undo the queueing.
        MCDownloadQueue.getInstance().addTask(task);
        node.saveInitVideoNodeToDB();
    }



}
