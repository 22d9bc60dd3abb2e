/*
 * Turns one download node into downloader tasks, saves the task ids through the app's content
 * provider and SQLite tables, and starts or stops those tasks based on a stored preference and the
 * network state. Nodes with a download URL get a single task. Nodes without one get a task for
 * each asset (video, screen, file, thumb, subtitle, xml) in nested section model lists, and each
 * id is written to the sfpdownloadinfo row of its section. getTaskFromDB rebuilds an SFP node's
 * task list from that table, and cancel and startTask rely on it. Many fields are static, so every
 * instance shares the model lists, the accumulators, the last single task and the database handle.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalnorio.download.DownloadState;
import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.bean.FilePicModel;
import com.jalnorio.webkit.wtymainframekit.bean.ThumbModel;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBOpenHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.model.ResDownloadBean;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.network.MCNetwork;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.zaldevo.base.model.MCXmlSectionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnable wrapper around a download node; run only reports state, while execute, startTask and
 * cancel drive the downloader.
 */
public class MCDownloadTask implements Runnable {
    /**
     * Opened lazily by getTaskFromDB and then reused by every instance for the life of the
     * process.
     */
    private static SQLiteDatabase db;
    /**
     * The node this task acts on; its type, section id, taskId and taskIdList decide which path
     * execute and cancel take.
     */
    private MCDownloadVideoNode node;
    private MCDownloadListener listener;
    /**
     * Reset to false at the start of execute and set to true at the end of cancel; exposed through
     * isCancelled.
     */
    private boolean isCanceled = false;
    /**
     * Rebuilt by the no-URL path of execute and copied to MCDownloadVideoNode.downloadTaskList; it
     * can end up as the same object as downloadTasks after the getTaskFromDB fallback.
     */
    public static List<DownloadTask> downloadTaskList = new ArrayList<>();
    private MCBaseDefine.MCDownloadNodeType taskType;
    /**
     * Per-instance section models; execute uses them before the shared totalModelList.
     */
    private List<List<MCXmlSectionModel>> sectionModelList;
    private ResDownloadBean resourceBean;
    /**
     * Shared by all instances: the task most recently created or looked up by the URL path of
     * execute.
     */
    public static DownloadTask  downloadTask;
    /**
     * Written by setModel on any instance and used by execute when an instance has no resourceBean
     * of its own.
     */
    public static ResDownloadBean resDownloadBean;
    /**
     * In the URL path of execute, the last path segment of the first entry's xml path becomes the
     * node filename when this list is not empty.
     */
    public static List<MCXmlSectionModel> modelList = new ArrayList<>();//课程数据
    /**
     * Replaced by the two-argument constructor; execute falls back to it when sectionModelList is
     * null.
     */
    public static List<List<MCXmlSectionModel>> totalModelList = new ArrayList<>();//模型数据集合
    private static String TAG = MCDownloadTask.class.getSimpleName();
    /**
     * Collects file task ids across assets; it is written as JSON and cleared only when its size
     * equals the asset's file_count.
     */
    public static List<FilePicModel> pic_list = new ArrayList<>();
    /**
     * Collects thumb task ids the same way, keyed to thumb_count.
     */
    public static List<ThumbModel> thumb_list = new ArrayList<>();
    /**
     * Created on first use from BaseConstants.mainActivity.
     */
    static DBOpenHelper openHelper;
    /**
     * Cleared and refilled on every getTaskFromDB call and returned by reference, so any caller
     * holding the result sees it change on the next call.
     */
    private static List<DownloadTask> downloadTasks = new ArrayList<>();//批量下载taskList

    static {
        // Makes sure the helper singleton exists as soon as the class loads, before any instance
        // calls it.
        MCDownloadHelper.getInstance();
    }

    /**
     * No models and no listener; the task type is copied from the node.
     */
    public MCDownloadTask(MCDownloadVideoNode node) {
        this(node, null, null);
        this.taskType = node.nodeType;
    }
    /**
     * This also replaces the shared totalModelList, which changes the fallback models for
     * instances built without their own list.
     */
    public MCDownloadTask(MCDownloadVideoNode node, List<List<MCXmlSectionModel>> modelList) {
        this(node, modelList, null);
        this.taskType = node.nodeType;
        totalModelList = modelList;
    }
    /**
     * Sets no task type, so getTaskType returns null until setTaskType is called.
     */
    public MCDownloadTask(MCDownloadVideoNode node, List<List<MCXmlSectionModel>> modelList, MCDownloadListener listener) {
        super();
        this.node = node;
        this.sectionModelList = modelList;
        this.listener = listener;
    }

    /**
     * Refreshes downloadTasks from the database first, so SFP nodes stop every stored asset task.
     * Other node types stop only the task found by node.taskId.
     */
    public void cancel(boolean cancel) {
        getTaskFromDB(node);
        if (node.getNodeType() != MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {
            MCDownloadHelper.getInstance().stopTask(MCDownloadHelper.getInstance().getDownloadTaskById(getNode().taskId));
        } else {
            if (downloadTasks != null && downloadTasks.size() > 0) {
                for (int i = 0; i < downloadTasks.size(); i++) {
                    MCDownloadHelper.getInstance().stopTask(downloadTasks.get(i));
                }
            }
        }
        isCanceled = true;
    }

    /**
     * Applies the same gate as execute: the MEMORY preference (default true) must be on, and
     * either Wi-Fi is connected or CONTINUE_SWITCH is 2. If the gate fails, the task is cancelled.
     */
    public void startTask(boolean start) {
        if (SharedPreferencesUtil.getBooleanData(VideoConfig.mContext, VideoConfig.MEMORY, true)) {
            if (MCNetwork.isWifiContected(VideoConfig.mContext) || SharedPreferencesUtil.getIntData(VideoConfig.mContext, VideoConfig.CONTINUE_SWITCH, 0) == 2) {
                if (node.getNodeType() != MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {
                    MCDownloadHelper.getInstance().startTask(MCDownloadHelper.getInstance().getDownloadTaskById(getNode().taskId));
                } else {
                    // Each getTaskFromDB call clears and re-queries the same list, so the size
                    // check and every get re-run the query.
                    if (getTaskFromDB(node) != null && getTaskFromDB(node).size() > 0) {
                        for (int i = 0; i < getTaskFromDB(node).size(); i++) {
                            MCDownloadHelper.getInstance().startTask(getTaskFromDB(node).get(i));
                        }
                    }
                }
            } else {
                cancel(true);
            }
        } else {
            cancel(true);
        }
    }
    /**
     * For SFP nodes, each sfpdownloadinfo row whose parentid matches the node's section id adds
     * four ids (video, screen, subtitle, xml), then one per thumb, then one per file pic. For
     * example, one row with 2 thumbs and 3 pics gives 4+2+3 = 9 entries.
     */
    public static List<DownloadTask> getTaskFromDB(MCDownloadVideoNode node) {
        if (openHelper == null) {
            openHelper = new DBOpenHelper(BaseConstants.mainActivity);
        }
        if (db == null) {
            db = openHelper.getWritableDatabase();
        }
        downloadTasks.clear();
        // Nodes of any other type, or with no type, get back the cleared, empty list.
        if (node.nodeType != null && node.nodeType == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {
            Cursor cursor = db.rawQuery("select videoTaskId,screenTaskId,subtitleTaskId,xmlTaskId,file_pic,thumb from sfpdownloadinfo where parentid=?", new String[]{node.getSectionId()});
            // A parsing error in any row is printed, and the list keeps what was added before it;
            // the cursor is always closed.
            try {
                while (cursor.moveToNext()) {
                    String videoTask_id = cursor.getString(cursor.getColumnIndex("videoTaskId"));
                    String screenTask_id = cursor.getString(cursor.getColumnIndex("screenTaskId"));
                    String subtitleTask_id = cursor.getString(cursor.getColumnIndex("subtitleTaskId"));
                    String xmlTask_id = cursor.getString(cursor.getColumnIndex("xmlTaskId"));
                    downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(videoTask_id));
                    downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(screenTask_id));
                    downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(subtitleTask_id));
                    downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(xmlTask_id));
                    String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
                    // The thumb column holds the JSON that execute writes from thumb_list; an
                    // empty or absent array adds nothing.
                    List<ThumbModel> thumbList = DataFactory.jsonToArrayList(thumb, ThumbModel.class);
                    if (thumbList != null && thumbList.size() > 0) {
                        for (int i = 0; i < thumbList.size(); i++) {
                            // The stored thumb_url values are task ids, because execute writes
                            // task.getId() into them.
                            downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(thumbList.get(i).getThumb_url()));
                        }
                    }
                    String file_pic = cursor.getString(cursor.getColumnIndex("file_pic"));
                    // File pics are looked up by the value of getFilePic_url in each parsed entry.
                    List<FilePicModel> filePicList = DataFactory.jsonToArrayList(file_pic, FilePicModel.class);
                    if (filePicList != null && filePicList.size() > 0) {
                        for (int i = 0; i < filePicList.size(); i++) {
                            downloadTasks.add(MCDownloadHelper.getInstance().getDownloadTaskById(filePicList.get(i).getFilePic_url()));
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return downloadTasks;
    }

    /**
     * Sets both the instance bean and the shared static one, so other instances without a bean
     * also pick up this model.
     */
    public void setModel(ResDownloadBean model) {
        this.resDownloadBean = model;
        this.resourceBean = model;
    }

    /**
     * Two tasks are equal when their nodes are equal; otherwise the check falls back to object
     * identity.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MCDownloadTask)) {
            return false;
        }
        MCDownloadTask task = (MCDownloadTask) o;
        if (task.node.equals(this.node)) {
            return true;

        } else {
            return super.equals(o);
        }
    }


    /**
     * Creates or restores downloader tasks for the node, saves their ids and starts each one that
     * passes the preference and network gate. Nodes that fail the gate are cancelled and marked in
     * downloadinfo.
     */
    public void execute() {
        isCanceled = false;
        // An empty download URL means a multi-asset node built from section models.
        if (TextUtils.isEmpty(node.downloadUrl)) {
            try {
                // An empty taskIdList means tasks were never created for this node; otherwise they
                // are rebuilt from the saved ids.
                if (getNode().taskIdList.size() == 0) {//添加任务
                    downloadTaskList.clear();
                    // Instance data takes priority over the shared models and bean.
                    List<List<MCXmlSectionModel>> models = sectionModelList != null ? sectionModelList : totalModelList;
                    ResDownloadBean bean = resourceBean != null ? resourceBean : resDownloadBean;
                    // Outer index i selects both the model group and
                    // bean.getResourceAddress().get(i), whose id keys the database update, so the
                    // two lists must line up by position.
                    if (models != null && models.size() > 0) {
                        for (int i = 0; i < models.size(); i++) {
                            List<MCXmlSectionModel> modelList = new ArrayList<>();
                            modelList = models.get(i);
                            if (modelList.size() > 0) {
                                for (int k = 0; k < modelList.size(); k++) {
                                    if (!TextUtils.isEmpty(modelList.get(k).getVideoUrl())) {
                                        DownloadTask task = null;
                                        // URLs ending in "json" become segmented video tasks, and
                                        // all others become plain HTTP tasks.
                                        if (modelList.get(k).getVideoUrl().endsWith("json")) {
                                            task = MCDownloadHelper.getInstance().addVideoSegTask(modelList.get(k).getVideoUrl());
                                        } else {
                                            task = MCDownloadHelper.getInstance().addHttpTask(modelList.get(k).getVideoUrl());

                                        }
                                        // The video id is recorded and saved only when a task came
                                        // back.
                                        if (task != null) {
                                            getNode().taskIdList.add(task.getId());
                                            downloadTaskList.add(task);
                                            ContentResolver contentResolver2 = VideoConfig.mContext.getContentResolver();
                                            ContentValues values2 = new ContentValues();
                                            values2.put("videoTaskId", task.getId());
                                            contentResolver2.update(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO, values2, "sectionId=?", new String[]{String.valueOf(bean.getResourceAddress().get(i).getId())});
                                        }
                                    }
                                    // Screen assets follow the same json/HTTP choice and save
                                    // their id in screenTaskId.
                                    if (!TextUtils.isEmpty(modelList.get(k).getScreenUrl())) {
                                        DownloadTask task = null;
                                        if (modelList.get(k).getScreenUrl().endsWith("json")) {
                                            task = MCDownloadHelper.getInstance().addVideoSegTask(modelList.get(k).getScreenUrl());
                                        } else {
                                            task = MCDownloadHelper.getInstance().addHttpTask(modelList.get(k).getScreenUrl());
                                        }
                                        if (task != null) {
                                            getNode().taskIdList.add(task.getId());
                                        }
                                        downloadTaskList.add(task);
                                        ContentResolver contentResolver2 = VideoConfig.mContext.getContentResolver();
                                        ContentValues values2 = new ContentValues();
                                        values2.put("screenTaskId", task.getId());
                                        contentResolver2.update(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO, values2, "sectionId=?", new String[]{String.valueOf(bean.getResourceAddress().get(i).getId())});
                                    }
                                    // File assets are always plain HTTP tasks; their ids are saved
                                    // as one batched file_pic JSON array, not one column each.
                                    if (!TextUtils.isEmpty(modelList.get(k).file)) {
                                        DownloadTask task = MCDownloadHelper.getInstance().addHttpTask(modelList.get(k).file);
                                        if (task != null) {
                                            getNode().taskIdList.add(task.getId());
                                        }
                                        ContentResolver contentResolver2 = VideoConfig.mContext.getContentResolver();
                                        ContentValues values2 = new ContentValues();
                                        FilePicModel model = new FilePicModel();
                                        model.setPic_url(task.getId());
                                        pic_list.add(model);
                                        // For example, with file_count 3, the first two ids only
                                        // build up; the third triggers one update holding all
                                        // three, and then the list resets for the next batch.
                                        if (pic_list.size() == modelList.get(k).file_count) {
                                            values2.put("file_pic", DataFactory.objToJson(pic_list));
                                            contentResolver2.update(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO, values2, "sectionId=?", new String[]{String.valueOf(bean.getResourceAddress().get(i).getId())});
                                            pic_list.clear();
                                        }
                                        downloadTaskList.add(task);
                                    }
                                    // Thumbs are batched the same way into the thumb column once
                                    // thumb_count ids have built up.
                                    if (!TextUtils.isEmpty(modelList.get(k).getThumbImage())) {
                                        DownloadTask task = MCDownloadHelper.getInstance().addHttpTask(modelList.get(k).getThumbImage());
                                        if (task != null) {
                                            getNode().taskIdList.add(task.getId());
                                        }
                                        ContentResolver contentResolver2 = VideoConfig.mContext.getContentResolver();
                                        ContentValues values2 = new ContentValues();
                                        ThumbModel model = new ThumbModel();
                                        model.setThumb_url(task.getId());
                                        thumb_list.add(model);
                                        if (thumb_list.size() == modelList.get(k).thumb_count) {
                                            values2.put("thumb", DataFactory.objToJson(thumb_list));
                                            contentResolver2.update(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO, values2, "sectionId=?", new String[]{String.valueOf(bean.getResourceAddress().get(i).getId())});
                                            thumb_list.clear();
                                        }
                                        downloadTaskList.add(task);
                                    }
                                    // Subtitle and xml assets each save a single task id column
                                    // for their section.
                                    if (!TextUtils.isEmpty(modelList.get(k).getSubtitlePath())) {
                                        DownloadTask task = MCDownloadHelper.getInstance().addHttpTask(modelList.get(k).getSubtitlePath());
                                        if (task != null) {
                                            getNode().taskIdList.add(task.getId());
                                        }
                                        ContentResolver contentResolver2 = VideoConfig.mContext.getContentResolver();
                                        ContentValues values2 = new ContentValues();
                                        values2.put("subtitleTaskId", task.getId());
                                        contentResolver2.update(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO, values2, "sectionId=?", new String[]{String.valueOf(bean.getResourceAddress().get(i).getId())});
                                        downloadTaskList.add(task);
                                    }
                                    if (!TextUtils.isEmpty(modelList.get(k).getXmlPath())) {
                                        DownloadTask task = MCDownloadHelper.getInstance().addHttpTask(modelList.get(k).getXmlPath());
                                        if (task != null) {
                                            getNode().taskIdList.add(task.getId());
                                        }
                                        ContentResolver contentResolver2 = VideoConfig.mContext.getContentResolver();
                                        ContentValues values2 = new ContentValues();
                                        values2.put("xmlTaskId", task.getId());
                                        contentResolver2.update(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO, values2, "sectionId=?", new String[]{String.valueOf(bean.getResourceAddress().get(i).getId())});
                                        downloadTaskList.add(task);
                                    }
                                    // The node's shared list is reassigned after each model entry,
                                    // so it always reflects the tasks added so far.
                                    MCDownloadVideoNode.downloadTaskList = downloadTaskList;
                                }
                            }
                        }
                    }
                } else {
                    // On later runs the task objects are looked up again from ids kept on the
                    // node, in the order they were added.
                    downloadTaskList.clear();
                    for (int i = 0; i < getNode().taskIdList.size(); i++) {
                        downloadTaskList.add(MCDownloadHelper.getInstance().getDownloadTaskById(getNode().taskIdList.get(i)));
                    }
                }
            } catch (Exception e) {
                LogUtil.e(e.toString());
                LogUtil.e("======添加失败=======" + e.toString());
            }
            // When nothing was built, or the first entry is null, the list is reloaded from the
            // database by section id.
            if (downloadTaskList == null || downloadTaskList.size() == 0) {
                downloadTaskList = getTaskFromDB(node);
            } else if (downloadTaskList != null && downloadTaskList.size() > 0 && downloadTaskList.get(0) == null) {
                downloadTaskList = getTaskFromDB(node);

            }
            try {
                if (MCDownloadHelper.getInstance() != null && downloadTaskList != null) {
                    // Tries to set the filename from the last path segment of the current
                    // filename; any exception is swallowed.
                    if (TextUtils.isEmpty(getNode().getFilename())) {
                        try {
                            String[] split = getNode().filename.split("/");
                            getNode().setFilename(split[split.length - 1]);
                        } catch (Exception e) {
                        }
                    }
                    if (downloadTaskList != null && downloadTaskList.size() > 0) {
                        // The gate is checked again for each task, so a network change partway
                        // through the loop stops the remaining tasks.
                        for (int i = 0; i < downloadTaskList.size(); i++) {
                            if (SharedPreferencesUtil.getBooleanData(VideoConfig.mContext, VideoConfig.MEMORY, true)) {
                                if (MCNetwork.isWifiContected(VideoConfig.mContext) || SharedPreferencesUtil.getIntData(VideoConfig.mContext, VideoConfig.CONTINUE_SWITCH, 0) == 2) {
                                    MCDownloadHelper.getInstance().startTask(downloadTaskList.get(i));
                                }else {
                                    cancel(true);
                                    if (downloadTaskList != null) {
                                        // Nodes not yet marked as downloaded get download_status 1
                                        // in downloadinfo.
                                        if ((getNode().getDownload_status() != MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED))) {
                                            updataColumnsById();
                                        }
                                    }
                                }
                            } else {
                                cancel(true);
                                if (downloadTaskList != null) {
                                    if ((getNode().getDownload_status() != MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED))) {
                                        updataColumnsById();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                cancel(true);
                updataColumnsById();
            }

        } else {
            try {
                // URL path: a new task is created only when the node has no saved taskId;
                // otherwise the existing task is reused.
                if (TextUtils.isEmpty(getNode().taskId)) {
                    // Here the suffix check is ".json", unlike the "json" check in the multi-asset
                    // path.
                    if (node.downloadUrl.endsWith(".json")) {
                        downloadTask = MCDownloadHelper.getInstance().addVideoSegTask(node.downloadUrl);
                    } else {
                        downloadTask = MCDownloadHelper.getInstance().addHttpTask(node.downloadUrl);
                    }

                    // An empty id is reported to the listener, if there is one, and nothing is
                    // saved.
                    if (TextUtils.isEmpty(downloadTask.getId())) {
                        if (listener != null) {
                            listener.errorDownload(node, "添加下载失败");
                        }
                    } else {
                        // Saves the new id on the node and in the TASK_ID column of the node's
                        // downloadinfo row, so the next execute reuses it.
                        getNode().taskId = downloadTask.getId();
                        ContentResolver contentResolver2 = VideoConfig.mContext.getContentResolver();
                        ContentValues values2 = new ContentValues();
                        values2.put("TASK_ID", downloadTask.getId());
                        contentResolver2.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values2, "sectionId=?", new String[]{node.getSectionId()});

                    }
                } else {
                    downloadTask = MCDownloadHelper.getInstance().getDownloadTaskById(getNode().taskId);
                }
            } catch (Exception e) {
                LogUtil.e(e.toString());
                LogUtil.e("======添加失败=======" + e.toString());

            }
            // Uses the shared modelList, not this node's models, to name the file.
            if (modelList != null && modelList.size() > 0) {
                String[] split = modelList.get(0).getXmlPath().split("/");
                getNode().setFilename(split[split.length - 1]);
            }
            try {
                if (MCDownloadHelper.getInstance() != null && downloadTask != null) {
                    if (SharedPreferencesUtil.getBooleanData(VideoConfig.mContext, VideoConfig.MEMORY, true)) {
                        if (MCNetwork.isWifiContected(VideoConfig.mContext) || SharedPreferencesUtil.getIntData(VideoConfig.mContext, VideoConfig.CONTINUE_SWITCH, 0) == 2) {
                            MCDownloadHelper.getInstance().startTask(downloadTask);
                        } else {
                            cancel(true);
                            if (downloadTask != null) {
                                // Tasks that have already finished are not marked, so their status
                                // stays as it is.
                                if ((downloadTask.getState() != DownloadState.Completed)) {
                                    updataColumnsById();
                                }
                            }
                        }
                    } else {
                        cancel(true);
                        if (downloadTask != null) {
                            if ((downloadTask.getState() != DownloadState.Completed)) {
                                updataColumnsById();
                            }
                        }
                    }

                }
            } catch (Exception e) {
                cancel(true);
                updataColumnsById();
            }
        }
    }
    /**
     * Sets download_status to 1 on the downloadinfo row whose sectionId matches this node.
     */
    private void updataColumnsById() {
        ContentResolver contentResolver2 = VideoConfig.mContext.getContentResolver();
        ContentValues values2 = new ContentValues();
        values2.put("download_status", 1);
        contentResolver2.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values2, "sectionId=?", new String[]{node.getSectionId()});
    }


    /**
     * Does no downloading itself. It notifies the listener before starting, and once the node
     * reports it is done, it notifies completion and hands itself to the queue's completeTask.
     */
    @Override
    public void run() {
        if (listener != null) {
            listener.preDownload(this.node);
        }
        if (listener != null && this.node.isDownloadOver()) {
            listener.finishDownload(this.node);
        }

        // Queue completion happens even when there is no listener.
        if (this.node.isDownloadOver()) {
            MCDownloadQueue.getInstance().completeTask(this);
        }
    }


    public MCDownloadListener getListener() {
        return listener;
    }

    public MCDownloadVideoNode getNode() {
        return node;
    }

    public boolean isCancelled() {
        return isCanceled;
    }


    /**
     * Passes the node, not the integer argument, to the listener's updateProcess; does nothing
     * without a listener.
     */
    public void onTaskProgressUpdate(Integer integers) {
        if (listener != null)
            listener.updateProcess(this.node);
    }


    public void setListener(MCDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Replacing the node changes which section and task ids later calls to cancel, startTask and
     * execute use.
     */
    public void setNode(MCDownloadVideoNode node) {
        this.node = node;
    }

    public MCBaseDefine.MCDownloadNodeType getTaskType() {
        return taskType;
    }

    /**
     * Calling this is the only way the three-argument constructor gets a task type.
     */
    public void setTaskType(MCBaseDefine.MCDownloadNodeType taskType) {
        this.taskType = taskType;
    }
}
