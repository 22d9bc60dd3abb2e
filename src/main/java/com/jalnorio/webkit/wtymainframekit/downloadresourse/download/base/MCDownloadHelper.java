/*
 * Binds to the download service, keeps a static handle to it and to a writable database, and maps
 * download-task events from the service back to the app's queued node tasks. After binding, the
 * service runs up to five tasks at once and reports state changes and progress to one shared
 * listener. That listener finds the matching queued task, recomputes the node's downloaded and
 * total bytes over the tasks the node owns, saves them to the database and passes the result to
 * the node's listener. An SFP-type node owns many tasks, whose ids come from its sfpdownloadinfo
 * rows; any other node owns one task, found by its taskId. All state is static, and the query
 * methods use db directly, so getInstance must have run once to open it.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.text.TextUtils;

import com.jalnorio.download.DownloadService;
import com.jalnorio.download.DownloadState;
import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.wtymainframekit.bean.FilePicModel;
import com.jalnorio.webkit.wtymainframekit.bean.ThumbModel;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBOpenHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.NFDownloadService;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.maneger.DownloadManager;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.VideoConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MCDownloadHelper {

    /**
     * Built again by initListener before each bind attempt and registered with the service in
     * onServiceConnected.
     */
    private static DownloadService
            .Listener mListener;
    /**
     * A one-shot callback: onServiceConnected runs it once and then clears it, so a later
     * reconnection does not fire it again.
     */
    private static AfterBindCallBack callBack;

    /**
     * Set only in onServiceConnected, so it is null until the asynchronous bind finishes.
     */
    public static DownloadService mService;
    static  MCDownloadTask task;
    public static String TAG = "MCDownloadHelper";


    /**
     * Opened lazily by getInstance with the main activity as context; it is shared by every
     * database query here.
     */
    static DBOpenHelper openHelper;
    private static SQLiteDatabase db;


    /**
     * The shared list returned by getDownloadTaskIdFromDB. Each call clears and refills it, so a
     * caller holding an earlier result sees its contents change.
     */
    public static List<String> downloadTaskId = new ArrayList<>();


    /**
     * Set true on connect and false on disconnect; initWithCallBack binds only while it is false.
     */
    public static boolean isBind;

    /**
     * Holds the result of Context.bindService and is reset on connect. A failed bind request
     * leaves it false, so a later call tries again.
     */
    private static boolean isBinding = false;

    /**
     * The callback is stored even when the service is already bound; in that case it only runs on
     * a later onServiceConnected.
     */
    public static void initWithCallBack(AfterBindCallBack callback) {

        MCDownloadHelper.callBack = callback;
        if (!isBind) {

            bindService();
        }
    }


    /**
     * Binding is asynchronous, so a call that starts a bind still returns null. Every call also
     * makes sure the database is open, which the size and id queries below depend on.
     */
    public static DownloadService getInstance() {

        if (mService == null) {

            bindService();
        }
        if (openHelper == null)
            openHelper = new DBOpenHelper(BaseConstants.mainActivity);
        if (db == null)
            db = openHelper.getWritableDatabase();
        return mService;
    }


    public static void bindService() {

        // A bind request was accepted and no connection has arrived yet; returning here avoids a
        // second request.
        if (isBinding) {
            return;
        }
        // The listener is rebuilt before the connection object exists, so the connection registers
        // the current listener.
        initListener();
        ServiceConnection conn =  new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {

                mService = (
                        (DownloadService.ServiceBinder) service).getService();
                isBind = true;
                isBinding = false;

                // At most five tasks run at once. startAll is called before the listener is added,
                // and cellular downloads are allowed.
                mService.setMaxRunningTask(5);
                mService.startAll();
                mService.addListener(mListener);
                mService.setAllowsCellularAccess(true);
                if (callBack != null) {
                    callBack.afterBind();
                }
                // Cleared so that one initWithCallBack leads to at most one afterBind.
                callBack = null;
            }


            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                // Only isBind is reset: mService keeps the old reference and isBinding stays
                // false.
                isBind = false;
            }
        };

        Intent intent  = new Intent(VideoConfig.mContext,
                NFDownloadService.class);
        // True means Android accepted the request; the service object arrives later through
        // onServiceConnected.
        isBinding = VideoConfig.mContext.bindService(intent, conn, Service.BIND_AUTO_CREATE);
    }

    /**
     * Sums getDownloadSize over every task the node owns. As a side effect it replaces
     * node.downloadTasks, which getDownloadStatus reads. Example: an SFP row with a video task, an
     * xml task and two thumbs, downloaded 300, 20, 5 and 5 bytes, gives 330.
     */
    public static long  getDownloadSizeFromDB(MCDownloadVideoNode node){

        List<DownloadTask> task  = new ArrayList<>();
        // An SFP node's rows share its section id as parentid. Each row adds its video and xml
        // tasks, adds its screening and subtitle tasks only when their ids are non-empty, and adds
        // one task per thumb and per file_pic entry, using that entry's URL as the task id.
        if ((node.nodeType!=null)&&(node.nodeType== MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE)) {

            Cursor c = db.rawQuery("select videoTaskId,screenTaskId,subtitleTaskId,xmlTaskId,thumb,file_pic from sfpdownloadinfo where parentid=?", new String[]{node.getSectionId()});
            // Returning here leaves node.downloadTasks as it was.
            if (c == null) {
                return 0;
            }
            try {
                while (c.moveToNext()) {

                    String videoTaskId = c.getString(c.getColumnIndex("videoTaskId"));
                    String screeningTaskId = c.getString(c.getColumnIndex("screenTaskId"));
                    String subTaskId = c.getString(c.getColumnIndex("subtitleTaskId"));
                    String xmlTaskId = c.getString(c.getColumnIndex("xmlTaskId"));


                    // A lookup result is added even when it is null; the sum below skips null
                    // entries, while getDownloadStatus reports Waiting for them.
                    task.add(getInstance().getDownloadTaskById(videoTaskId));
                    if (!TextUtils.isEmpty(screeningTaskId)) {
                        task.add(getInstance().getDownloadTaskById(screeningTaskId));
                    }
                    task.add(getInstance().getDownloadTaskById(xmlTaskId));
                    if (!TextUtils.isEmpty(subTaskId)) {
                        task.add(getInstance().getDownloadTaskById(subTaskId));
                    }

                    // The thumb column holds a JSON array; a null or empty parse adds nothing.
                    List<ThumbModel> thumModels = DataFactory.jsonToArrayList(c.getString(c.getColumnIndex("thumb")), ThumbModel.class);
                    if (thumModels != null) {
                        if (thumModels.size() > 0) {

                            for (int i = 0; i < thumModels.size(); i++) {
                                task.add(getInstance().getDownloadTaskById(thumModels.get(i).getThumb_url()));
                            }
                        }
                    }

                    List<FilePicModel> txtPic = DataFactory.jsonToArrayList(c.getString(c.getColumnIndex("file_pic")), FilePicModel.class);
                    if (txtPic != null) {
                        if (txtPic.size() > 0) {

                            for (int i = 0; i < txtPic.size(); i++) {

                                task.add(getInstance().getDownloadTaskById(txtPic.get(i).getFilePic_url()));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An exception stops reading the remaining rows, but the tasks gathered so far are
                // still stored and summed.
                LogUtil.e(TAG, "getDownloadSizeFromDB error: " + e);
            } finally {
                c.close();
            }
            node.downloadTasks = task;
        }else {
            // A non-SFP node has exactly one task, looked up by its own taskId.
            task.add(getInstance().getDownloadTaskById(node.taskId));
            node.downloadTasks = task;
        }
        // Accumulated in a long so that summing many large files does not overflow an int.
        long downloadSize = 0;
        for (int i = 0 ; i< task.size();i++){

            if (task.get(i)!=null) {
                downloadSize = downloadSize + task.get(i).getDownloadSize();
            }
        }
        return downloadSize;
    }


    /**
     * Collects the same tasks as getDownloadSizeFromDB, only in a slightly different order, and
     * also replaces node.downloadTasks, but sums getTotalSize. Example: totals of 1000, 50, 10 and
     * 10 bytes give 1070.
     */
    public static long  getFileSizeFromDB(MCDownloadVideoNode node){

        List<DownloadTask> task  = new ArrayList<>();
        if ((node.nodeType!=null)&&(node.nodeType== MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE)) {

            Cursor c = db.rawQuery("select videoTaskId,screenTaskId,subtitleTaskId,xmlTaskId,thumb,file_pic from sfpdownloadinfo where parentid=?", new String[]{node.getSectionId()});
            if (c == null) {
                return 0;
            }
            try {
                while (c.moveToNext()) {

                    String videoTaskId = c.getString(c.getColumnIndex("videoTaskId"));
                    String screeningTaskId = c.getString(c.getColumnIndex("screenTaskId"));
                    String subTaskId = c.getString(c.getColumnIndex("subtitleTaskId"));
                    String xmlTaskId = c.getString(c.getColumnIndex("xmlTaskId"));

                    task.add(getInstance().getDownloadTaskById(videoTaskId));

                    if (!TextUtils.isEmpty(screeningTaskId)) {
                        task.add(getInstance().getDownloadTaskById(screeningTaskId));
                    }

                    if (!TextUtils.isEmpty(subTaskId)) {
                        task.add(getInstance().getDownloadTaskById(subTaskId));
                    }

                    task.add(getInstance().getDownloadTaskById(xmlTaskId));


                    List<ThumbModel> thumModels = DataFactory.jsonToArrayList(c.getString(c.getColumnIndex("thumb")), ThumbModel.class);
                    if (thumModels != null) {
                        if (thumModels.size() > 0) {

                            for (int i = 0; i < thumModels.size(); i++) {
                                task.add(getInstance().getDownloadTaskById(thumModels.get(i).getThumb_url()));
                            }
                        }
                    }

                    List<FilePicModel> txtPic = DataFactory.jsonToArrayList(c.getString(c.getColumnIndex("file_pic")), FilePicModel.class);
                    if (txtPic != null) {
                        if (txtPic.size() > 0) {

                            for (int i = 0; i < txtPic.size(); i++) {

                                task.add(getInstance().getDownloadTaskById(txtPic.get(i).getFilePic_url()));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "getFileSizeFromDB error: " + e);
            } finally {
                c.close();
            }
            node.downloadTasks = task;
        }else {
            task.add(getInstance().getDownloadTaskById(node.taskId));
            node.downloadTasks = task;
        }
        // Null lookups add nothing, so tasks still unknown to the service lower the total.
        long totalSize = 0;
        for (int i = 0 ; i< task.size();i++){

            if (task.get(i)!=null) {

                totalSize = totalSize+task.get(i).getTotalSize();
            }
        }
        return totalSize;
    }

    /**
     * 从 sfpdownloadinfo 表读取该节点下所有资源的下载任务 id
     *
     * @param node
     * @return
     */

    public static List<String> getDownloadTaskIdFromDB(MCDownloadVideoNode node) {
        // Cleared first, so a non-SFP node gets back the empty shared list.
        downloadTaskId.clear();

        if ((node.nodeType != null) && (node.nodeType == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE)) {

            Cursor c = db.rawQuery("select videoTaskId,screenTaskId,subtitleTaskId,xmlTaskId,thumb,file_pic from sfpdownloadinfo where parentid=?", new String[]{node.getSectionId()});

            if (c == null) {
                // A null cursor gives null instead of a list; getMatchTask checks for both.
                return null;
            }
            try {

                while (c.moveToNext()) {

                    String videoTaskId = c.getString(c.getColumnIndex("videoTaskId"));
                    String screenTaskId = c.getString(c.getColumnIndex("screenTaskId"));
                    String subtitle = c.getString(c.getColumnIndex("subtitleTaskId"));
                    String xmlId = c.getString(c.getColumnIndex("xmlTaskId"));

                    // Order here is video, subtitle, xml, screening, thumbs, then file pics;
                    // getMatchTask only tests membership.
                    downloadTaskId.add(videoTaskId);
                    if (!TextUtils.isEmpty(subtitle)){
                        downloadTaskId.add(subtitle);
                    }
                    downloadTaskId.add(xmlId);


                    if (!TextUtils.isEmpty(screenTaskId)){
                        downloadTaskId.add(screenTaskId);
                    }

                    List<ThumbModel> thumModels = DataFactory.jsonToArrayList(c.getString(c.getColumnIndex("thumb")), ThumbModel.class);
                    if (thumModels != null) {
                        if (thumModels.size() > 0) {

                            for (int i = 0; i < thumModels.size(); i++) {
                                downloadTaskId.add(thumModels.get(i).getThumb_url());
                            }
                        }
                    }

                    List<FilePicModel> txtPic = DataFactory.jsonToArrayList(c.getString(c.getColumnIndex("file_pic")), FilePicModel.class);
                    if (txtPic != null) {
                        if (txtPic.size() > 0) {

                            for (int i = 0; i < txtPic.size(); i++) {
                                downloadTaskId.add(txtPic.get(i).getFilePic_url());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "getDownloadTaskIdFromDB error: " + e);
            } finally {
                c.close();
            }
        }

        return downloadTaskId;
    }

    /**
     * 获取下载的状态
     *
     * @param node
     * @return
     */
    public static DownloadState getDownloadStatus(MCDownloadVideoNode node)
    {
        // Only count works as a flag; the other counters tally non-media tasks by their state.
        int waiting = 0, count = 0, pause = 0, loading = 0, complete = 0;

        // A null node or an empty task list skips counting, so all counters stay zero and the
        // method returns Running at the end.
        if (node != null && node.downloadTasks.size() > 0)
        {
            for (int i = 0; i < node.downloadTasks.size(); i++)
            {
                // 图片和字幕资源直接视为完成
                if (node.downloadTasks.get(i) == null) {
                    // The first null entry ends the scan at once, before later tasks are looked
                    // at.
                    return DownloadState.Waiting;
                }

                // A URL ending in jpg, png or srt counts as complete whatever the task's real
                // state.
                if (node.downloadTasks.get(i).getUrl().endsWith("jpg") || node.downloadTasks.get(i).getUrl().endsWith("png") || node.downloadTasks.get(i).getUrl().endsWith("srt"))
                {
                    complete++;
                }
                else
                { // 资源主状态。进度status判断
                    if (node.downloadTasks.get(i).getState() == DownloadState.Error)
                    {// 出错
                        // The first error stops the loop, and Error outranks every other result.
                        count = 1;
                        LogUtil.e("DCNK", "count---" + node.downloadTasks.get(i).getUrl());
                        break;
                    }
                    else if (node.downloadTasks.get(i).getState() == DownloadState.Stopped)
                    { // 暂停
                        pause += 1;
                    }
                    else if (node.downloadTasks.get(i).getState() == DownloadState.Running)
                    { // 加载中
                        loading += 1;
                    }
                    else if (node.downloadTasks.get(i).getState() == DownloadState.Waiting)
                    { // 等待
                        waiting += 1;
                    }
                    else
                    {
                        // Any other state, such as Completed, counts as complete.
                        complete += 1;
                    }
                }
            }
        }
        LogUtil.e("DCNK", "count---" + loading + count + pause + waiting + complete);

        // Precedence is Error, then Stopped, Running, Waiting and Completed. Example: a jpg task,
        // a running video and a stopped xml give pause=1, so the result is Stopped.
        if (count != 0)
        {
            return DownloadState.Error;
        }
        else if (pause != 0)
        {
            return DownloadState.Stopped;
        }
        else if (loading != 0)
        {
            return DownloadState.Running;
        }
        else if (waiting != 0)
        {
            return DownloadState.Waiting;
        }
        else if (node != null && node.downloadTasks.size() > 0 && node.downloadTasks.size() == complete)
        {
            return DownloadState.Completed;
        }
        return DownloadState.Running;
    }


    public static void clearDownloadTask() {

    }

    /**
     * 初始化监听器
     */
    public static void initListener() {
        // The service calls this listener for every task it runs; each event is mapped back to a
        // queued task before anything is updated.
        mListener = new DownloadService.Listener() {

            @Override
            public void onTaskListChanged() {
            }

            @Override
            public void onDownloadStateChanged(DownloadTask task) {
                // With no matching task, getDownloadStatus(null) returns Running and
                // updateDownloadState does nothing.
                MCDownloadTask info = MCDownloadHelper.getMatchTask(task);
                // Uses node.downloadTasks as left by the last size query, before this event
                // refreshes anything.
                DownloadState status = MCDownloadHelper.getDownloadStatus(
                        info != null ? info.getNode() : null);
                updateDownloadState(info, status);
                if (info != null) {
                    info.getNode().getNodeType();
                }
                // When this evaluation gives Completed, the node's sizes are stored and the
                // download manager is notified.
                DownloadState downloadStatus = MCDownloadHelper.getDownloadStatus(info != null ? info.getNode() : null);
                if (downloadStatus == DownloadState.Completed) {

                    if (info == null)
                        return;

                    // An SFP node sums its sizes over all its row tasks. Any other node takes its
                    // file path from the service for the task that just changed.
                    if (info.getNode().nodeType != null
                            && info.getNode().nodeType== MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {

                        info.getNode().setDownloadSize(getDownloadSizeFromDB(info.getNode()));
                        info.getNode().setFileSize(getFileSizeFromDB(info.getNode()));
                        info.getNode().updateVideoNodeInDB();
                    }else {

                        info.getNode().setDownloadSize(getDownloadSizeFromDB(info.getNode()));
                        info.getNode().setFileSize(getDownloadSizeFromDB(info.getNode()));
                        info.getNode().filePath = getInstance().getHttpFilePath(task);
                        info.getNode().updateVideoNodeInDB();
                    }
                    DownloadManager.getInstance(
                            VideoConfig.mContext).noticeIsDownloaded();
                }
            }

            @Override
            public void onProgress(DownloadTask task) {
                // Each progress event refreshes and saves the sizes, with no status check first.
                MCDownloadTask downloadTask = MCDownloadHelper.getMatchTask(task);
                updateDownloadInfo(downloadTask);
            }
        };
    }

    /**
     * Each size query reads the table again and rebuilds node.downloadTasks; the sizes are saved,
     * the node is marked downloading unless already downloaded, and the listener is told.
     */
    private static void updateDownloadInfo(MCDownloadTask task) {
        if (task == null)
            return;

        task.getNode().setDownloadSize(getDownloadSizeFromDB(task.getNode()));
        LogUtil.e("ERHJK", "updateDownloadInfo------------" + getDownloadSizeFromDB(task.getNode()));
        task.getNode().setFileSize(getFileSizeFromDB(task.getNode()));
        task.getNode().updateVideoNodeInDB();
        //字幕、图片不等下完就算完成: 完成后才到的进度不再把状态改回下载中
        if (task.getNode().getDownload_status() != MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED)) {
            task.getNode().updateStatusInDB(MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADING));
        }
        if (task.getListener() != null) {
            task.getListener().updateProcess(task.getNode());
        }
    }

    /**
     * Searches the whole queue. A node with a taskId matches by direct comparison, which ends the
     * search. Otherwise a node matches when its taskIdList holds the id, or, for an SFP node with
     * an empty taskIdList, when its database ids hold it. Those inner breaks exit only the inner
     * loop, so a later queue entry that also matches replaces the result.
     */
    private static MCDownloadTask getMatchTask(DownloadTask task) {
        MCDownloadTask returnTask = null;
        Map<String, MCDownloadTask> tasks = MCDownloadQueue.mDownloadTasks;
        for (String identify : tasks.keySet()) {
            MCDownloadTask item = tasks.get(identify);
            if (item.getNode().taskId == null) {
                if ((item.getNode() != null)
                        && item.getNode().taskIdList != null
                        && item.getNode().taskIdList.size() > 0) {
                    for (int i = 0; i < item.getNode().taskIdList.size(); i++) {
                        String taskId = item.getNode().taskIdList.get(i);
                        if (task.getId().equals(taskId)) {
                            returnTask = item;
                            break;
                        }
                    }
                } else {
                    if (item.getNode() != null && item.getNode().getNodeType() == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE && item.getNode().taskIdList != null
                            && item.getNode().taskIdList.size() == 0) {

                        List<String> downloadTaskId = new ArrayList<>();
                        // Runs a database query for each such queue entry on every event, and
                        // refills the shared downloadTaskId list.
                        downloadTaskId = getDownloadTaskIdFromDB(item.getNode());
                        if (downloadTaskId != null && downloadTaskId.size() > 0) {
                            for (int i = 0; i < downloadTaskId.size(); i++) {

                                if (task.getId().equals(downloadTaskId.get(i))) {

                                    returnTask = item;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                if (item.getNode() != null
                        && task.getId().equals(item.getNode().taskId)) {
                    returnTask = item;
                    break;
                }
            }
        }
        return returnTask;
    }

    /**
     * Turns the node's overall state into one listener call. Stopped also cancels the queued task,
     * and Waiting or any other unlisted state becomes preDownload. Nothing happens without a task
     * or a listener.
     */
    private static void updateDownloadState(MCDownloadTask task,
                                            DownloadState downloadState) {
        if (task != null && task.getListener() != null) {
            if (downloadState == DownloadState.Running) {
                task.getListener().updateProcess(task.getNode());
            } else if (downloadState == DownloadState.Completed) {
                task.getListener().finishDownload(task.getNode());
            } else if (downloadState == DownloadState.Stopped) {

                task.getListener().stopDownload(task.getNode());
                // Cancelled with true only after stopDownload has reported the node.
                task.cancel(true);
            } else if (downloadState == DownloadState.Error) {
                task.getListener().errorDownload(task.getNode(), "下载失败!");
            } else {
                task.getListener().preDownload(task.getNode());
            }
        }
    }


    /**
     * Run once from onServiceConnected after a successful bind, then dropped.
     */
    public interface AfterBindCallBack {

        public void afterBind();
    }

}
