/*
 * Loads download records of one node type through the content resolver, one row per section, into
 * list, then keeps the finished ones in downLoadedList and tells the activity whether to redraw or
 * show its empty view. getAllDownloadCourse must run first, since getDownLoadFinish,
 * getInDownLoadList and deleteAll all read the lists it fills. deleteAll removes checked finished
 * items. Non-SFP nodes go by their single task id. SFP nodes go through deleteTaskFromDB, which
 * opens the shared static database that getTaskFromDB reads, so getTaskFromDB must not run before
 * the first deleteTaskFromDB call.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.i.ControllerInterface;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.bean.FilePicModel;
import com.jalnorio.webkit.wtymainframekit.bean.ThumbModel;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadTask;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBOpenHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine.MCDownloadNodeType;
import com.jalnorio.webkit.wtymainframekit.utils.LogToFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:下载资源——已下载内容的业务逻辑处理
 */
public class DownLoadListModel extends BaseModel {

	/**
	 * The controller passed to the constructor, cast once; every view callback (updateView,
	 * emptyUpdateView, netErrorUpdateView) goes through it.
	 */
	private DownLoadCenterActivity activity;
	/**
	 * Every row from the last query, one node per sectionId; each query replaces the list object
	 * rather than clearing it.
	 */
	public List<MCDownloadVideoNode> list = new ArrayList<MCDownloadVideoNode>();
	/**
	 * The finished subset of list, rebuilt by getDownLoadFinish; deleteAll picks checked items
	 * only from here.
	 */
	public List<MCDownloadVideoNode> downLoadedList = new ArrayList<MCDownloadVideoNode>();
	private List<MCDownloadVideoNode> downLoadingList = new ArrayList<MCDownloadVideoNode>();

	/**
	 * The controller must be a DownLoadCenterActivity, or the cast below throws
	 * ClassCastException.
	 */
	public DownLoadListModel(ControllerInterface activity) {
		super(activity);
		this.activity = (DownLoadCenterActivity)activity;
	}

	/**
	 * Builds a raw selection and appends a group clause, e.g. a video type gives "type='<value>'
	 * group by sectionId" and a null type gives "1=1  group by sectionId". Ends by calling
	 * getDownLoadFinish when rows were found, or emptyUpdateView when none were.
	 */
	public void getAllDownloadCourse(MCDownloadNodeType type,Context mContext) {

		if (mContext==null){
			return;
		}
		
		Cursor cursor = null;
		// A new list is made before querying, so an early failure leaves it empty rather than
		// holding the previous result.
		list = new ArrayList<MCDownloadVideoNode>();
		
		try {

			String desc_column = "";
			if( type != null)
			{
				// 获取特定类型的网络媒体视频进行显示
				if( type == MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE)
					desc_column = createSqlByType(type) + "  ";
				else
					desc_column = "type='" + type.value() + "'  ";
			}
			else
			{
				desc_column = "   1=1 ";
			}
			
			// 获取当前 websiteid 下面的所有资源，如果webid为空，则表示获取所有资源（独立版）
			String webId =  "" ;
			
			// webId is the empty literal just above, so the site filter is skipped and rows from
			// all sites are returned.
			if( !TextUtils.isEmpty(webId)  )
			{
				desc_column +=" and site_code='" + webId + "' " ;
			}
				
			// 增加分组字段
			desc_column += "  group by sectionId ";

			cursor = mContext.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, DBCommon.DownloadColumns.projects,desc_column,null,null);
			if (cursor!=null){
				// Each row becomes one node carrying course, section, type, task, file and size
				// fields.
				while(cursor!=null && cursor.moveToNext()){

					MCDownloadVideoNode item = new MCDownloadVideoNode(mContext);
					item.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
					item.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
					item.setCourseImageUrl(cursor.getString(cursor.getColumnIndex("courseImageUrl")));
					item.setSectionId(cursor.getString(cursor.getColumnIndex("sectionId")));
					item.setSectionName(cursor.getString(cursor.getColumnIndex("sectionName")));
					item.setNodeType(MCDownloadNodeType.initWithString(cursor.getString(cursor.getColumnIndex("type"))));
					item.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
					item.setTaskId(cursor.getString(cursor.getColumnIndex("TASK_ID")));
					item.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
					item.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
					item.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
					item.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadSize")));
					item.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
					item.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));

					list.add(item);
				}
			}

		}
		catch (Exception e) {
			
			e.printStackTrace();
			// Any failure first switches the activity to its error view.
			this.activity.netErrorUpdateView();
			// 查询未能打开游标时直接返回，保留错误视图
			if (cursor == null) {
				return;
			}
		}
		finally
		{
			if (cursor != null) cursor.close();
		}
		
		// Only a non-empty result goes on to the finished filter; otherwise the empty view is
		// shown.
		if (list.size()>0) {
			getDownLoadFinish();
		}else {
			this.activity.emptyUpdateView();
		}
	}

	/**
	 * 生成sql语句
	 */
	private String createSqlByType(MCDownloadNodeType type)
	{
		// For MC_SFP_AND_VIDEO_TYPE this returns the three-way OR; for any other type it returns
		// the SFP filter alone. The type values are pasted into the SQL text as they are.
		String desc_column = "";
		if( type == MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE) // 视频资源
		{
			desc_column = " (type='" + MCDownloadNodeType.MC_SFP_TYPE.value() + "' or type = '"+MCDownloadNodeType.MC_VIDEO_TYPE.value()+ "' or type = '"+MCDownloadNodeType.MC_SCORM_TYPE.value() +"')  " ;
		}
		else
		{
			desc_column = " type='" + MCDownloadNodeType.MC_SFP_TYPE.value() + "' " ;
		}
		
		return desc_column ;
	}
	
	

	/**
	 * 拿到下载完成的列表内容
	 */
	public void getDownLoadFinish(){

		// An item counts as finished when the queue reports its section's task as downloaded, or
		// when the node itself reports isDownloadOver.
		downLoadedList = new ArrayList<MCDownloadVideoNode>();
		MCDownloadQueue mcDownloadQueue = MCDownloadQueue.getInstance();
		
		// 遍历所有的
		for (MCDownloadVideoNode item : list) {
			
			// 拿到当前的任务下载情况
			MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(item.getSectionId());
			// The task comes from the queue's static map by sectionId and is null when no task is
			// registered for that section.
			if( mcDownloadQueue.isTaskDownloaded(task) )
				downLoadedList.add(item);
				
			
			// The contains check stops a node already added through the queue path from being
			// added twice. Only nodes found finished by isDownloadOver, and not already added
			// through the queue, have their task passed to completeTask.
			if (item.isDownloadOver() && !downLoadedList.contains(item)) {
				
				downLoadedList.add(item);
				
				// 将当前的下载完成的从下载task对象中删除掉
				MCDownloadQueue.getInstance().completeTask(task) ;
			}

		}

		// Redraws when at least one finished item exists; otherwise the empty view is shown, even
		// if list still holds unfinished items.
		if (downLoadedList.size()>0) {
			activity.updateView();
		}else {
			activity.emptyUpdateView();
		}
	}

	/**
	 * 离线进行中列表中的个数
	 * @return
	 */
	public int getInDownLoadList(){

		// Counts distinct unfinished nodes in list, e.g. three nodes with one finished gives 2;
		// contains relies on the node's equals.
		downLoadingList = new ArrayList<MCDownloadVideoNode>();
		// 遍历所有的
		for (MCDownloadVideoNode item : list) {

			if (!item.isDownloadOver() && !downLoadingList.contains(item)) {
				downLoadingList.add(item);
			}

		}

		return downLoadingList.size();
	}

	/**
	 * Sorts the checked finished nodes by type: a checked video goes to fileList, a checked SFP
	 * goes to sfpList, and unchecked nodes are left alone.
	 */
	public void deleteAll() {

		MCDownloadQueue mcDownloadQueue = MCDownloadQueue.getInstance();
		List<MCDownloadVideoNode> fileList = new ArrayList<MCDownloadVideoNode> ();
		List<MCDownloadVideoNode> sfpList = new ArrayList<MCDownloadVideoNode> ();

		// 遍历所有的
		for (MCDownloadVideoNode item : downLoadedList) {

			if (item.isChecked() && item.getNodeType()!=MCDownloadNodeType.MC_SFP_TYPE){
				fileList.add(item);
			}else{
				if(item.isChecked()){
					sfpList.add(item);
				}
				
			}

		}
		
		// 删除file资源
		for( MCDownloadVideoNode node : fileList )
		{
			try
			{
				// Each task is looked up by the node's task id and deleted, then the queue entry
				// for its section is dropped; a failure is logged, and the loop moves on to the
				// next node.
				DownloadTask task = MCDownloadHelper.getInstance().getDownloadTaskById(node.getTaskId()); 
				MCDownloadHelper.getInstance().deleteTask(task);
				
				// 将对应的task从实例化的task 队列中删除
				mcDownloadQueue.deleteTaskBySectionId(node.getSectionId()) ;
			}
			catch(Exception ex)
			{
				// 若抛出异常，继续进行下一个资源的删除
				LogToFile.e("DownLoadListModel", ex.toString());
			}
			
		}
		
		// 删除sfp 资源
		for( MCDownloadVideoNode node : sfpList )
		{
			try
			{
				// SFP nodes own several sub-tasks, so these go through deleteTaskFromDB before the
				// section is dropped from the queue.
				deleteTaskFromDB(node) ;
				// 将对应的task 从task 队列中删除
				mcDownloadQueue.deleteTaskBySectionId(node.getSectionId()) ;
			}
			catch(Exception ex)
			{
				// 若抛出异常，继续进行下一个资源的删除
				LogToFile.e("DownLoadListModel", ex.toString());
			}
			
		}

		// The nodes leave both lists whether or not their deletion succeeded.
		downLoadedList.removeAll(fileList);
		list.removeAll(fileList);

		downLoadedList.removeAll(sfpList);
		list.removeAll(sfpList);

		// The empty view is shown only when nothing at all is left in list, not merely when no
		// finished item remains.
		if (list.size()==0) {
			activity.emptyUpdateView();
		}

	}
	
	/**
	 * Lazily creates the static helper from BaseConstants.mainActivity and its writable database,
	 * which getTaskFromDB reads directly. It then deletes every non-null collected task. For a
	 * non-SFP node the collected list is empty, so nothing is deleted.
	 */
	public void deleteTaskFromDB(MCDownloadVideoNode node){
		if (openHelper == null) {
			openHelper = new DBOpenHelper(BaseConstants.mainActivity);
		}
		if (db == null) {
			db = openHelper.getWritableDatabase();
		}

		List<String> videoTaskIds = new ArrayList<String>();
		
		List<DownloadTask> list = getTaskFromDB(node);
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				//删除 视频资源
				if (list.get(i) == null) {
					continue;
				}
				// Each collected task is fetched again by its id before deletion.
				DownloadTask downloadTask = MCDownloadHelper
						.getInstance().getDownloadTaskById(list.get(i).getId());
				MCDownloadHelper.getInstance().deleteTask(downloadTask);
			}
		}
	}
	
	/**
	 * One static buffer is cleared and refilled on every getTaskFromDB call and returned as is, so
	 * a caller must finish with a result before the next call.
	 */
	private static List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
	/**
	 * Null until the first deleteTaskFromDB call opens it.
	 */
	private static SQLiteDatabase db; 
	static DBOpenHelper openHelper;
	/**
	 * For SFP nodes, reads the sfpdownloadinfo rows whose parentid equals the node's sectionId,
	 * then gathers the tasks for the video, screen, xml, thumb, file picture and subtitle parts.
	 * Any other node type returns the buffer just cleared, which is empty.
	 */
	public static List<DownloadTask> getTaskFromDB(MCDownloadVideoNode vlistItem) {
		downloadTasks.clear();
		if (vlistItem.nodeType!=null && vlistItem.nodeType == MCDownloadNodeType.MC_SFP_TYPE) {

			Cursor query = db
					.rawQuery(
							"select videoTaskId,screenTaskId,subtitleTaskId,xmlTaskId,file_pic,thumb from sfpdownloadinfo where parentid=?",
							new String[] { vlistItem.getSectionId() });
			try {
				while (query.moveToNext()) {
					
					String videoTaskId = query.getString(query
							.getColumnIndex("videoTaskId"));
					
					String screenTaskId = query.getString(query
							.getColumnIndex("screenTaskId"));
					String subTtlTaskId = query.getString(query
							.getColumnIndex("subtitleTaskId"));
					String xmlTaskId = query.getString(query
							.getColumnIndex("xmlTaskId"));
					
					// Empty ids are skipped, but a lookup by a non-empty id can still add a null
					// entry, and deleteTaskFromDB passes over those.
					if( !TextUtils.isEmpty(videoTaskId))
						downloadTasks.add(MCDownloadHelper
								.getInstance().getDownloadTaskById(videoTaskId));
					if (!TextUtils.isEmpty(screenTaskId)) {
						downloadTasks.add(MCDownloadHelper
								.getInstance().getDownloadTaskById(
										screenTaskId));
					}
					if (!TextUtils.isEmpty(xmlTaskId)) {
						downloadTasks.add(MCDownloadHelper
								.getInstance().getDownloadTaskById(xmlTaskId));
					}
					
					// 下载thumb
					String thumbInfo = query.getString(query.getColumnIndex("thumb"));
					// The thumb column holds a JSON array; each entry's thumb URL is used as a
					// task id.
					List<ThumbModel> vtlist = DataFactory.jsonToArrayList(
		            		thumbInfo, ThumbModel.class);
					if (vtlist!=null && vtlist.size() > 0) {
						for (int i = 0; i < vtlist.size(); i++) {

							DownloadTask downloadTask = MCDownloadHelper
									.getInstance().getDownloadTaskById(
											vtlist.get(i).getThumb_url());

							downloadTasks.add(downloadTask);
						}
					}
					
					// 下载file_pic
					String filePicInfo = query.getString(query.getColumnIndex("file_pic"));
					// The file_pic JSON works the same way, with each picture URL used as a task
					// id.
					List<FilePicModel> fileimages = DataFactory.jsonToArrayList(
		            		filePicInfo, FilePicModel.class);
					if (fileimages!=null && fileimages.size() > 0) {
						for (int i = 0; i < fileimages.size(); i++) {

							DownloadTask downloadTask = MCDownloadHelper
									.getInstance().getDownloadTaskById(
											fileimages.get(i).getFilePic_url());

							downloadTasks.add(downloadTask);
						}
					}
					if( !TextUtils.isEmpty(subTtlTaskId))
						downloadTasks.add( MCDownloadHelper.getInstance().getDownloadTaskById(subTtlTaskId) );
				}
			} catch (Exception e) {

			}
			finally
			{
				// The cursor is closed whether the loop finished or failed; tasks gathered before
				// a failure stay in the returned list.
				query.close() ;
			}
		}
		return downloadTasks;
	}
}
