/*
 * Process-wide entry point for resource downloads, each described by the JSON of a
 * ResDownloadBean. startDownload hands the JSON to ResDownloadService, and isInDownloadQueue
 * rebuilds a node with the same fields and asks the shared queue whether it is there.
 * isDownloaded, getTaskNode and getDownloadStuta query the download content provider, either by
 * section id or by download URL.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadTask;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.model.ResDownloadBean;
import com.jalnorio.webkit.baselib.utils.DataFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：文件下载管理类
 */

public class ResDownloadManager {

    private Context mContext;

    private static ResDownloadManager manager;

    private ResDownloadManager(Context mContext) {
        super();
        this.mContext = mContext;
    }

    /**
     * Lazily created singleton: the Context passed on the first call is kept, and contexts passed
     * on later calls are ignored.
     */
    public static ResDownloadManager getInstanceManager(Context mContext) {
        if (manager == null) {
            manager = new ResDownloadManager(mContext);
        }
        return manager;
    }
    //开始下载
    public void startDownload(final String json) {
        ResDownloadService service = new ResDownloadService();
        // The callback ignores its result, so the caller gets no feedback from this call,
        // including the failure text.
        service.addCheckToDownloadQueue(json, new MCAnalyzeBackBlock() {

            @Override
            public void OnAnalyzeBackBlock(MCServiceResult result, List models) {

            }
        }, mContext);
    }

    public boolean isInDownloadQueue(String json) {
        // If the JSON parses to null, the first getter below throws NullPointerException.
        ResDownloadBean model = DataFactory.getInstanceByJson(ResDownloadBean.class, json);
        // The node gets the same field values as ResDownloadService.addToDownLoadQueue, but
        // without its waiting status or its database save.
        MCDownloadVideoNode node = new MCDownloadVideoNode(mContext);
        node.setCourseId(model.getCourseID());
        node.setChapter_seq(0);
        node.setCourseName(model.getTitle());
        node.setCourseImageUrl(model.getImageURL());
        node.setSection_seq(0);
        node.setSectionName(model.getTitle());
        node.setSectionId(model.getId());
        node.setNodeType(MCBaseDefine.setType(model));
        node.setFileSize(0);
        node.setDownloadUrl(DataFactory.toURLDecoded(model.getResourceURL()));
        node.setFilename(model.getTitle());
        // The created task is neither stored nor returned.
        new MCDownloadTask(node);
        return MCDownloadQueue.getInstance().isDownloadNodeInQueue(node);
    }

    public boolean isDownloaded(String json, String deviceId) {
        ResDownloadBean model = DataFactory.getInstanceByJson(ResDownloadBean.class, json);
        // deviceId is only a fallback key: a non-empty model id replaces it, so JSON with id "42"
        // queries sectionId "42" whatever deviceId was passed.
        if(model != null && !TextUtils.isEmpty(model.getId())){
            deviceId = model.getId();
        }
        boolean isDownload = false;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
                    DBCommon.DownloadColumns.projects, "sectionId=?", new String[]{deviceId}, null);
            // Any matching row in downloaded status makes the result true, and the loop reads
            // every row. A failed query, including a null cursor, is logged and gives false.
            while (cursor.moveToNext()){
                if(cursor.getInt(cursor.getColumnIndex("download_status"))
                        == MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED)){
                    isDownload = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return isDownload;
    }

    public MCDownloadVideoNode getTaskNode(String json, String deviceId) {
        ResDownloadBean model = DataFactory.getInstanceByJson(ResDownloadBean.class, json);
        if(model != null && !TextUtils.isEmpty(model.getId())){
            deviceId = model.getId();
        }
        Cursor cursor = null;
        // This empty node is returned when no row matches or the query fails.
        MCDownloadVideoNode node = new MCDownloadVideoNode(mContext);
        List<MCDownloadVideoNode> downloadedList = new ArrayList<>();
        try {
            cursor = mContext.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
                    DBCommon.DownloadColumns.projects, "sectionId=?", new String[]{deviceId}, null);
            while (cursor.moveToNext()) {
                MCDownloadVideoNode downloadNode = new MCDownloadVideoNode(mContext);
                downloadNode.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
                downloadNode.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
                downloadNode.setCourseImageUrl(cursor.getString(cursor.getColumnIndex("courseImageUrl")));
                downloadNode.setChapter_seq(cursor.getInt(cursor.getColumnIndex("chapter_seq")));
                downloadNode.setSection_seq(cursor.getInt(cursor.getColumnIndex("section_seq")));
                downloadNode.setSectionId(cursor.getString(cursor.getColumnIndex("sectionId")));
                downloadNode.setSectionName(cursor.getString(cursor.getColumnIndex("sectionName")));
                downloadNode.setResourceSection(cursor.getString(cursor.getColumnIndex("resourceSection")));
                downloadNode.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
                downloadNode.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
                downloadNode.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
                downloadNode.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadSize")));
                downloadNode.setTaskId(cursor.getString(cursor.getColumnIndex("TASK_ID")));
                downloadNode.setNodeType(MCBaseDefine.MCDownloadNodeType.initWithString(cursor.getString(cursor.getColumnIndex("type"))));
                downloadedList.add(downloadNode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        MCDownloadVideoNode videoNode;
        // If several rows share the section id, only the first one read is returned, although
        // every row is turned into a node.
        if(downloadedList.size() > 0){
            videoNode = downloadedList.get(0);
        }else {
            videoNode = node;
        }
        return videoNode;
    }

    /**
     * 获取下载状态
     * @param json
     */
    public String getDownloadStuta(String json){
        // -1 means no row was found. The json argument is matched against the downloadUrl column
        // as-is, not parsed.
        int downType = -1;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
                    DBCommon.DownloadColumns.projects, "downloadUrl=?", new String[]{json}, null);
            while (cursor.moveToNext()){
                    // With several matching rows, the status of the last row read wins.
                    downType = cursor.getInt(cursor.getColumnIndex("download_status"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return nodeToString(json,downType);
    }

    /**
     * Builds a one-key JSON object keyed by the URL; for example, URL "a.mp4" with status -1 gives
     * {"a.mp4":-1}.
     */
    private String nodeToString(String json, int downType){
        JSONObject object = new JSONObject();
        try {
            object.put(json,downType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
