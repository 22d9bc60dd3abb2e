/*
 * Adds a resource described by JSON to the shared download queue on a background task.
 * addCheckToDownloadQueue parses the bean, runs addToDownLoadQueue off the calling thread, then
 * reports through the callback. addToDownLoadQueue saves a waiting node and enqueues a task whose
 * listener moves it through the queue's add, complete and failed states. modelList and
 * totalmodelList must be set before the call to affect the saved node and which task is built.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_;

import android.content.Context;
import android.widget.Toast;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadListener;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadTask;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.zaldevo.base.model.MCCommonResult;
import com.jalnorio.wtyvideoplayerkit.download.service_.MCAsyncTask;
import com.jalnorio.wtyvideoplayerkit.download.service_.MCAsyncTaskInterface;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.model.ResDownloadBean;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.maneger.DownloadManager;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.zaldevo.base.model.MCXmlSectionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载服务类
 */
public class ResDownloadService extends MCBaseService {

    /**
     * Passed to saveInitVideoNodeToDB when the node is saved; empty by default.
     */
    protected List<MCXmlSectionModel> modelList = new ArrayList<>();
    /**
     * Used as per-address section lists only when its size equals the bean's resource address
     * count.
     */
    protected List<List<MCXmlSectionModel>> totalmodelList = new ArrayList<>();

    public void setModelList(List<MCXmlSectionModel> modelList) {
        this.modelList = modelList;
    }

    public void setTotalModelList(List<List<MCXmlSectionModel>> totalmodelList) {
        this.totalmodelList = totalmodelList;
    }

    public void addCheckToDownloadQueue(final String json, final MCAnalyzeBackBlock resultBack, final Context mContext) {
        final ResDownloadBean playInfo = DataFactory.getInstanceByJson(ResDownloadBean.class, json);
        // If the JSON parses to null, this throws before any task starts.
        final String videoPath = DataFactory.toURLDecoded(playInfo.getResourceURL());
        MCAsyncTask task = new MCAsyncTask(new MCAsyncTaskInterface() {
            private String msg;
            @Override
            public void onProgressUpdate(Integer values) {
            }

            @Override
            public String DoInBackground(MCAsyncTask task) {
                // On success msg stays null. The callback always receives the success code; only
                // its description differs, either null or the failure text when the URL decoded to
                // null.
                if (videoPath != null) {
                    addToDownLoadQueue(modelList, playInfo, mContext);
                    MCDownloadQueue.getInstance().notifyChanged();
                }else {
                    msg = "添加到下载失败！";
                }
                return msg;
            }

            @Override
            public void DoAfterExecute(String result) {
                MCServiceResult mResult = MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, result);
                resultBack.OnAnalyzeBackBlock(mResult, null);
            }
        });
        task.execute(500);
    }

    /**
     * 处理下载方法
     */
    private void addToDownLoadQueue(List<MCXmlSectionModel> modelList, ResDownloadBean playInfo, final Context mContext) {
        MCDownloadListener listener = new MCDownloadListener() {
            @Override
            public void preDownload(MCDownloadVideoNode tempNode) {
                // Looks up the task in the queue's mDownloadTasks map by section id; if there is
                // no entry, null is passed on.
                MCDownloadTask task = MCDownloadQueue.getInstance().mDownloadTasks.get(tempNode.getSectionId());
                LogUtil.e("XCBN", "---addToDownLoadQueue111---" + task);
                MCDownloadQueue.getInstance().addTask(task);
            }

            @Override
            public void updateProcess(MCDownloadVideoNode tempNode) {
            }

            @Override
            public void finishDownload(MCDownloadVideoNode tempNode) {
                MCDownloadTask task = MCDownloadQueue.getInstance().mDownloadTasks.get(tempNode.getSectionId());
                MCDownloadQueue.getInstance().completeTask(task);
                 // After the queue marks the task complete, DownloadManager is told that a
                 // download finished.
                 DownloadManager.getInstance(mContext).noticeIsDownloaded();
            }

            @Override
            public void stopDownload(MCDownloadVideoNode tempNode) {
            }

            @Override
            public void errorDownload(MCDownloadVideoNode tempNode, String error) {
                MCDownloadTask task = MCDownloadQueue.getInstance().mDownloadTasks.get(tempNode.getSectionId());
                MCDownloadQueue.getInstance().failedTask(task);
                Toast.makeText(mContext,"下载失败",Toast.LENGTH_SHORT).show();
            }
        };
        final MCDownloadVideoNode tempNode = new MCDownloadVideoNode(mContext);
        tempNode.setCourseId(playInfo.getCourseID());
        tempNode.setChapter_seq(0);
        tempNode.setCourseName(playInfo.getTitle());
        tempNode.setCourseImageUrl(playInfo.getImageURL());
        tempNode.setSection_seq(0);
        tempNode.setSectionName(playInfo.getTitle());
        tempNode.setSectionId(playInfo.getId());
        tempNode.setNodeType(MCBaseDefine.setType(playInfo));
        tempNode.setFileSize(0);
        tempNode.setDownloadUrl(DataFactory.toURLDecoded(playInfo.getResourceURL()));
        tempNode.setFilename(playInfo.getTitle());
        tempNode.setDownload_status(MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOAD_WAITING));
        // The waiting node is saved to the database before any task is built, so the record stays
        // even when neither branch below enqueues a task.
        tempNode.saveInitVideoNodeToDB(playInfo, modelList);
        // Example: a bean with 3 resource addresses and 3 section lists gets a task built from
        // those lists; 2 section lists fall through to the next branch.
        if(totalmodelList != null && totalmodelList.size() > 0 && totalmodelList.size() == playInfo.getResourceAddress().size()){
            MCDownloadTask downloadTask = new MCDownloadTask(tempNode,totalmodelList);
            downloadTask.setModel(playInfo);
            downloadTask.setListener(listener);
            MCDownloadQueue.getInstance().addTask(downloadTask);
        } else if(tempNode.getNodeType() != MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE){
            MCDownloadTask downloadTask = new MCDownloadTask(tempNode, null);
            downloadTask.setModel(playInfo);
            downloadTask.setListener(listener);
            LogUtil.e("XCBN", "---addToDownLoadQueue333---" + downloadTask);
            MCDownloadQueue.getInstance().addTask(downloadTask);
        }
    }
}
