/*
 * Wraps one MCDownloadVideoNode as a job for the download service. execute takes one of two paths.
 * A node without a URL runs this Runnable on a new thread, which only reports state and completes
 * the entry in MCDownloadQueue. Otherwise execute registers or looks up the service task, saves
 * its id on the node and in the download table, and starts it if the settings and network allow;
 * if not, it cancels and resets the row status. MCDownloadHelper's listener finds these objects by
 * node.taskId and calls back into the listener and cancel.
 */
package com.jalnorio.wtyvideoplayerkit.download.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.text.TextUtils;

import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.wtyvideoplayerkit.download.network.MCNetwork;
import com.jalnorio.wtyvideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;

public class MCDownloadTask implements Runnable {
    static {
        // Starts binding as soon as the class loads, so the service may already be connected when
        // execute first runs.
        MCDownloadHelper.getInstance();
    }
	private static String TAG = MCDownloadTask.class.getSimpleName();
    private MCDownloadListener listener;
    private MCDownloadVideoNode node;
	/**
	 * Reset to false by each execute and set to true by cancel.
	 */
	private boolean isCanceled = false; //是否取消
	public DownloadTask downloadTask;
	/**
	 * taskType is copied from the node only here; the two-argument constructor leaves it null.
	 */
	public MCDownloadTask(MCDownloadVideoNode node){
		this(node, null);
		taskType = node.nodeType;
	}
    public MCDownloadTask(MCDownloadVideoNode node, MCDownloadListener listener){
        this.node = node;
        this.listener = listener;
    }

	/**
	 * mayInterrupt is ignored; the service task is stopped through the helper.
	 */
	public void cancel(boolean mayInterrupt){
		MCDownloadHelper.getInstance().stopTask(downloadTask);
		isCanceled = true;
	}
	@Override
	public boolean equals(Object o) {
		boolean b;
		if(!(o instanceof MCDownloadTask))
			b = false;
		else
			        b = ((MCDownloadTask)o).node.equals(node); // 对于同一个节点,始终视为同一个线程对象
		return b ? true : super.equals(o);
	}

	public void execute() {
		isCanceled = false;
        // With no URL there is nothing to register, so run() reports the node's state on a
        // separate thread.
        if(node.downloadUrl==null){
            // 无下载地址时在线程中回调状态
              new Thread(this).start();
        }else {
            try {
                // 是否需要重新添加到下载列表中

                if(TextUtils.isEmpty(getNode().taskId)){
                    //不存在则添加到下载中心的下载列表

                    if(node.downloadUrl.endsWith(".json")){
                        downloadTask=  MCDownloadHelper.getInstance().addVideoSegTask(node.downloadUrl);
                    }else {
                        downloadTask=  MCDownloadHelper.getInstance().addHttpTask(node.downloadUrl);
                    }

                    if(TextUtils.isEmpty(downloadTask.getId())){
                        // 启动任务失败
                        if(listener != null)listener.errorDownload(node, "添加下载失败");
                    }else {
                        //添加成功
                        getNode().taskId=downloadTask.getId();
                        ContentResolver resolver=VideoConfig.mContext.getContentResolver();
                        ContentValues values=new ContentValues();
                        values.put("TASK_ID",downloadTask.getId());
                        // Saves the id in the TASK_ID column of the row with this sectionId, so a
                        // later execute can reuse the task through getDownloadTaskById.
                        resolver.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,values, "sectionId=?",new String[]{String.valueOf(node.getSectionId())});

                    }
                }else {
                    //下载列表中存在,直接去下载
                    downloadTask=MCDownloadHelper.getInstance().getDownloadTaskById(getNode().taskId);
                }

            } catch (Exception e) {
                // Errors here are only logged; if downloadTask stays null, the start step below is
                // skipped.
                LogUtil.e(e.toString());
                LogUtil.e("======添加失败======="+e.toString());
            }
        }


        try {
            // Nothing is started while the service is unbound or no task was obtained.
            if(MCDownloadHelper.getInstance()!=null&&downloadTask!=null) {
                if (TextUtils.isEmpty(getNode().getFilename())){
                    try {
                        // The file name falls back to the last URL path segment; for example,
                        // "a/b/clip.mp4" gives "clip.mp4".
                        String[] urlNames = getNode().downloadUrl.split("/");
                        getNode().setFilename( urlNames[urlNames.length-1]);
                    }catch (Exception e){

                    }
                }
                    // Starts only if the MEMORY preference (default true) is set and either Wi-Fi
                    // is connected or CONTINUE_SWITCH equals 2.
                    if (SharedPreferencesUtil.getBooleanData(VideoConfig.mContext, VideoConfig.MEMORY, true)&&(MCNetwork.isWifiContected(VideoConfig.mContext)||SharedPreferencesUtil.getIntData(VideoConfig.mContext,VideoConfig.CONTINUE_SWITCH,0)==2)){
                        MCDownloadHelper.getInstance().startTask(downloadTask);
                    }else{
                        //取消并更改数据库
                        cancel(true);

						updataColumnsById();
                    }
                }

        } catch (Exception e) {
            // Any exception while starting is handled the same way as the not-allowed case.
            cancel(true);
			updataColumnsById();

        }
	}
	/**
	 * Writes download_status 1 to the row with this sectionId, the same value
	 * saveInitVideoNodeToDB gives new rows.
	 */
	private void updataColumnsById(){
		ContentResolver resolver= VideoConfig.mContext.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("download_status", 1);

		resolver.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,values, "sectionId=?",new String[]{String.valueOf(node.getSectionId())});
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.preDownload(node); ///先去进行预下载,更新下载数据到界面
		}

		if(listener != null && node.isDownloadOver()){
			listener.finishDownload(node);
		}

        if(node.isDownloadOver()){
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
		 * The argument is ignored; only the node is passed to the listener.
		 */
		public void onTaskProgressUpdate(Integer values) {
			if (listener != null)
				listener.updateProcess(node);

		}

		public void setListener(MCDownloadListener listener) {
			this.listener = listener;
		}

		public void setNode(MCDownloadVideoNode node) {
			this.node = node;
		}

    private MCBaseDefine.MCDownloadNodeType taskType;

    public MCBaseDefine.MCDownloadNodeType getTaskType() {
        return taskType;
    }

    public void setTaskType(MCBaseDefine.MCDownloadNodeType taskType) {
        this.taskType = taskType;
    }


}
