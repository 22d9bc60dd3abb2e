/*
 * Offers app-wide entry points to download one resource described by a JSON string and to ask
 * about its state. Adding a download is handed to ResDownloadService. The queue check rebuilds the
 * same node that service enqueues and asks the shared MCDownloadQueue. The completion check, the
 * node lookup and the status lookup read the download-info content provider, matching on sectionId
 * (the bean's id) or on downloadUrl.
 */
package com.jalnorio.wtyvideoplayerkit.download.service_;

import android.content.Context;
import android.database.Cursor;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.wtyvideoplayerkit.download.base.MCDownloadQueue;
import com.jalnorio.wtyvideoplayerkit.download.base.MCDownloadTask;
import com.jalnorio.wtyvideoplayerkit.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.model.ResDownloadBean;
import com.jalnorio.webkit.baselib.utils.DataFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源下载管理类 (只传入当前文件的json文件即可)
 */

public class ResDownloadManager {

    /**
     * Lazily created singleton. It is not synchronized, and it keeps the Context of the first
     * caller, so later Context arguments are ignored.
     */
    private static ResDownloadManager manager;

    private Context mContext;

  private  ResDownloadManager(Context mContext){
        this.mContext=mContext;
    }

    public static ResDownloadManager getInstanceManager(Context mContext){
        if (manager==null){
            manager=new ResDownloadManager(mContext);
        }
        return manager;
    }

    /**
     * 根据json添加下载  此方法只是传入当前文件的json
     * @param json
     */
    public void startDownload(String json){
        // The callback does nothing, so callers of this method are not told whether enqueueing
        // succeeded.
        ResDownloadService resService=new ResDownloadService();
        resService.addCheckToDownloadQueue(json, new MCAnalyzeBackBlock() {
            @Override
            public void OnAnalyzeBackBlock(MCServiceResult result, List list) {

            }
        },mContext);
    }

    /**
     * json文件 是否在内存下载队列中     是:yes    不在:no
     * @param json
     */
    public boolean isInDownloadQueue(String json){
        boolean isYesOrNo=false;
        ResDownloadBean playInfo = (ResDownloadBean) DataFactory.getInstanceByJson(ResDownloadBean.class, json);
        // Fills the node with the same values as ResDownloadService.addToDownLoadQueue (sequences
        // 0, size 0, title as names and file name), so it describes the same resource as a node
        // that was queued from this JSON.
        MCDownloadVideoNode node = new MCDownloadVideoNode(mContext);
        node.setCourseId(playInfo.getCourseID());
        node.setChapter_seq(0);
        node.setCourseName(playInfo.getTitle());
        node.setCourseImageUrl(playInfo.getImageURL());
        node.setSection_seq(0);
        node.setSectionName(playInfo.getTitle());
        node.setSectionId(playInfo.getId());
        MCBaseDefine.MCDownloadNodeType type=MCBaseDefine.setType(playInfo.getResourceURL());
        node.setNodeType(type);
        node.setFileSize(0);
        node.setDownloadUrl(playInfo.getResourceURL());
        node.setFilename(playInfo.getTitle());
        MCDownloadTask task = new MCDownloadTask(node);
        isYesOrNo=MCDownloadQueue.getInstance().isDownloadNodeInQueue(node);
        return isYesOrNo;
    }

    /**
     * json文件 是否下载完成     是:yes    不在:no
     * @param json
     */
    public boolean isDownloaded(String json){
        boolean isYesOrNo=false;
        ResDownloadBean playInfo = (ResDownloadBean) DataFactory.getInstanceByJson(ResDownloadBean.class, json);
        Cursor cursor = null;
        try {
            // Every row for this sectionId is checked, and the answer is true if any one of them
            // has the downloaded status. A query failure, including a null cursor, is caught and
            // gives false.
            cursor = mContext.getContentResolver().query
                    (DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, DBCommon.DownloadColumns.projects,
                            "sectionId" + "=?", new String[]{playInfo.getId()}, null);
            while (cursor.moveToNext()){
                int status = cursor.getInt(cursor.getColumnIndex("download_status"));
                if (status== MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED))
                isYesOrNo=true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null)
                cursor.close();
        }
        return isYesOrNo;
    }

    /**
     * 获取当前下载节点的对应的下载节点
     * 此方法调用 在下载完成之前的所有状态都可能会返回空  使用时需注意  检测是否在下载完成之前状态 或者下载完成广播回掉中调用
     * @param json
     */
    public MCDownloadVideoNode getTaskNode(String json){
        ResDownloadBean playInfo = (ResDownloadBean) DataFactory.getInstanceByJson(ResDownloadBean.class, json);
        // Returned unchanged when no row matches or the query fails, so callers get an empty node
        // rather than null.
        MCDownloadVideoNode node = new MCDownloadVideoNode(mContext);
        List<MCDownloadVideoNode> dataList = new ArrayList<MCDownloadVideoNode>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query
                    (DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, DBCommon.DownloadColumns.projects,
                            "sectionId" + "=?", new String[]{playInfo.getId()}, null);
            while (cursor.moveToNext()){
                MCDownloadVideoNode nodeToq = new MCDownloadVideoNode(mContext);
                nodeToq.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
                //设置课件的名字
                nodeToq.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
                nodeToq.setCourseImageUrl(cursor.getString(cursor.getColumnIndex("courseImageUrl")));
                nodeToq.setChapter_seq(cursor.getInt(cursor.getColumnIndex("chapter_seq")));
                nodeToq.setSection_seq(cursor.getInt(cursor.getColumnIndex("section_seq")));
                nodeToq.setSectionId(cursor.getString(cursor.getColumnIndex("sectionId")));
                nodeToq.setSectionName(cursor.getString(cursor.getColumnIndex("sectionName")));
                nodeToq.setResourceSection(cursor.getString(cursor.getColumnIndex("resourceSection")));
                nodeToq.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
                nodeToq.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
                nodeToq.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
                nodeToq.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadSize")));
                nodeToq.setTaskId(cursor.getString(cursor.getColumnIndex("TASK_ID")));
                // The stored type string is turned back into a node type. Together with the other
                // columns this rebuilds the node that was saved when it was queued.
                nodeToq.setNodeType(MCBaseDefine.MCDownloadNodeType.initWithString(cursor.getString(cursor.getColumnIndex("type"))));
                dataList.add(nodeToq);
            }
        } catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null)
                cursor.close();
        }
        // When several rows share the sectionId, only the first row read is returned.
        if (dataList.size()>0){
            node=dataList.get(0);
        }
        return node;
    }

    /**
     * 获取当前下载状态
     * @param downloadUrl 下载地址
     */
    public String getDownloadStuta(String downloadUrl) {
        // Stays -1 when no row has this URL. When several rows match, the status of the last row
        // read wins.
        int status=-1;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query
                    (DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, DBCommon.DownloadColumns.projects,
                            "downloadUrl" + "=?", new String[]{downloadUrl}, null);
            while (cursor.moveToNext()) {
                status = cursor.getInt(cursor.getColumnIndex("download_status"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
            cursor.close();
        }
        // The result is a one-entry JSON object keyed by the URL, for example {"<url>":-1} when
        // nothing was found.
        return nodeToString(downloadUrl,status);
    }

    /**
     * Returns "{}" if the put throws a JSONException.
     */
    private String nodeToString (String node,int statu){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(node,statu);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
