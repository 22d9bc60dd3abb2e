/*
 * Represents one downloadable video resource and keeps its record in the app's ContentProvider
 * download table, with each row keyed by sectionId. Setters fill in the node's course, chapter,
 * section, path and name fields, then saveInitVideoNodeToDB writes the initial row. Later status,
 * progress, completion and metadata writes are updates that match the same sectionId, so that id
 * must be set before any of them runs. SFP parents also get a child row in a separate table keyed
 * by parentid, and deleting an SFP node removes its directory and the rows in both tables. File
 * sizes can be probed with an HTTP HEAD request.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.model.ResDownloadBean;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.MCAnalyzeBackBlock;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.MCDownloadService;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.MCServiceResult;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.zaldevo.base.model.MCXmlSectionModel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class MCDownloadVideoNode extends MCDownloadNode implements
		Serializable {
	private static String TAG = MCDownloadVideoNode.class.getSimpleName();
	private String courseId;//课程ID
	private String courseImageUrl;//课程图片URl
	private String courseName;//课程名称
	private String localPath;//课件下载后本地地址
	private String resourceSection;//资源规范
	public String taskId;
	private int chapter_seq;// 所属章节
	private int section_seq;// 章节下序号
	public String filePath;
	public String filePicName;
	public String thumbName;
	private MCDownloadTask task;

	/**
	 * Static, so one list is shared by every node in the process, unlike the per-instance
	 * downloadTasks below.
	 */
	public static List<DownloadTask> downloadTaskList = new ArrayList<>();
	private Context mContext;
	public List<String> taskIdList=new ArrayList<String>();
	private boolean isChecked=false;
	public List<DownloadTask> downloadTasks = new ArrayList<>();
	public String task_id;
	

	private int download_status;
	private String wareXmlPath;//课件下载后xml路径
	private String itemId;
	public MCDownloadVideoNode(Context context) {
		this.mContext = context;
	}

	public int getDownload_status() {
		return download_status;
	}

	public void setDownload_status(int download_status) {
		this.download_status = download_status;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		this.isChecked = checked;
	}


	public String getLocalPath() {
		return localPath;
	}
	
	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	
	public String getWareXmlPath() {
		return wareXmlPath;
	}

	public void setWareXmlPath(String wareXmlPath) {
		this.wareXmlPath = wareXmlPath;
	}
	
	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	/**
	 * 80 * 1024 = 81920 bytes.
	 */
	private static final int BUFFER_SIZE = 80 * 1024;

	public int getChapter_seq() {
		return chapter_seq;
	}

	public void setChapter_seq(int chapter_seq) {
		this.chapter_seq = chapter_seq;
	}

	public int getSection_seq() {
		return section_seq;
	}

	public void setSection_seq(int section_seq) {
		this.section_seq = section_seq;
	}

	/**
	 * Builds the whole row from this node's own fields, then replaces any existing row for the
	 * same sectionId.
	 */
	public void saveInitVideoNodeToDB(ResDownloadBean resDownloadBean,List<MCXmlSectionModel> xmlSectionModels){
			ContentResolver contentResolver = mContext.getContentResolver();
			ContentValues contentValues = new ContentValues();
			contentValues.put("courseId",this.getCourseId());// 课程id
			contentValues.put("courseName",this.getCourseName());// 课程name
			contentValues.put("courseImageUrl",this.getCourseImageUrl());// 课程图片url
			contentValues.put("chapter_seq",this.getChapter_seq());// 所属章节
			contentValues.put("section_seq",this.getSection_seq());// 章节下序号
			contentValues.put("downloadUrl",this.getDownloadUrl());
			contentValues.put("sectionName",this.getSectionName());
			contentValues.put("sectionId",this.getSectionId());
			contentValues.put("resourceSection",this.getResourceSection());
			// Stores the node type's value() code, not the enum name.
			contentValues.put("type",this.getNodeType().value());
			contentValues.put("fileSize",this.getFileSize());
			contentValues.put("xmlPath",this.getWareXmlPath());
			contentValues.put("itemId",this.getItemId());
			contentValues.put("file_pic",filePicName);
			contentValues.put("thumb",thumbName);
			contentValues.put("localPath",filePath);
			contentValues.put("filename",filename);
			// Every initial save records status 1, whatever the node's download_status field
			// holds.
			contentValues.put("download_status", 1);
			// The delete runs before the insert so that saving twice leaves one row per sectionId
			// instead of two.
			contentResolver.delete(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, "sectionId=?", new String[]{getSectionId()});
			contentResolver.insert(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, contentValues);
	}

	
	//课程界面(MCSFPScreenCommon)保存下载记录
	public void saveInitVideoNodeToDB() {
		// Delegates with null arguments, and the row still comes entirely from this node's fields.
		saveInitVideoNodeToDB(null, null);
	}

	//下载地址的文件大小(取不到时为 0), 并记为节点的大小
	public long initFileSize(String urlString) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
			// A HEAD request returns the headers without the body, so only Content-Length is
			// fetched.
			connection.setRequestMethod("HEAD");
			String header = connection.getHeaderField("Content-Length");
			// Surrounding whitespace is trimmed, so a header of " 1048576 " parses to 1048576, and
			// a missing header becomes -1.
			long length = header != null ? Long.parseLong(header.trim()) : -1;
			connection.disconnect();
			// Only a positive length updates fileSize. Example: 1048576 sets fileSize to 1048576
			// and returns it, while -1 or 0 leaves fileSize unchanged and returns 0.
			if (length > 0) {
				fileSize = length;
				return length;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	//三分屏课件的总记录(sectionId 以 SFP 结尾), 其 ppt、讲师视频和缩略图是子记录
	public boolean isParent() {
		// "12SFP" gives true, "12" gives false, and a null sectionId gives false.
		return getSectionId() != null && getSectionId().endsWith("SFP");
	}

	public void saveInitSFPChildVideoNodeToDB(ResDownloadBean resDownloadBean,List<MCXmlSectionModel> xmlSectionModels){
		// A null or empty list inserts nothing.
		if(xmlSectionModels!=null&&xmlSectionModels.size()>0){
			ContentResolver contentResolver = mContext.getContentResolver();
			ContentValues contentValues = new ContentValues();
			contentValues.put("parentid",resDownloadBean.getId());
			// Only the first section model's video and screen URLs are stored.
			contentValues.put("videourl",xmlSectionModels.get(0).getVideoUrl());
			contentValues.put("screenurl",xmlSectionModels.get(0).getScreenUrl());
			// The task id columns start empty.
			contentValues.put("xmlTaskId", "");
			contentValues.put("courseId",resDownloadBean.getCourseID());// 课程id
			// The cloud fields, filename, origin and sectionId all come from the resource address
			// at the bean's getCurrentCheck() index, so that index must lie within the address
			// list.
			contentValues.put("cloudPath", resDownloadBean.getResourceAddress().get(resDownloadBean.getCurrentCheck()).getCouldAddress().getCloudPath());
			contentValues.put("cloudSiteCode", resDownloadBean.getResourceAddress().get(resDownloadBean.getCurrentCheck()).getCouldAddress().getCloudSiteCode());
			contentValues.put("cloudUserName", resDownloadBean.getResourceAddress().get(resDownloadBean.getCurrentCheck()).getCouldAddress().getCloudUserName());
			contentValues.put("courseName",resDownloadBean.getTitle());
			contentValues.put("subtitleTaskId", "");
			contentValues.put("videoTaskId", "");
			contentValues.put("screenTaskId", "");
			contentValues.put("filename",resDownloadBean.getResourceAddress().get(resDownloadBean.getCurrentCheck()).getTitle());
			contentValues.put("thumb","");
			contentValues.put("origin",resDownloadBean.getResourceAddress().get(resDownloadBean.getCurrentCheck()).getOrigin());
			contentValues.put("file_pic","");
			contentValues.put("sectionId",resDownloadBean.getResourceAddress().get(resDownloadBean.getCurrentCheck()).getId());
			contentResolver.insert(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO, contentValues);
		}
	}
	
	/**
	 * Changes only download_status on the rows for this sectionId, and has no effect when no such
	 * row exists.
	 */
	public void updateStatusInDB( int resNodestatus) {
		ContentResolver contentResolver = mContext.getContentResolver();
		ContentValues contentValues = new ContentValues();
		contentValues.put("download_status", resNodestatus);
		contentResolver.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
				contentValues, "sectionId=?", new String[]{getSectionId()});
	}

	@Override
	public void updateDownloadSizeInDB() {
		// 下载进度写入数据库

		ContentResolver contentResolver = mContext.getContentResolver();
		ContentValues contentValues = new ContentValues();
		// Writes the current fileSize along with progress, so a size learned through initFileSize
		// after the first save is stored too.
		contentValues.put("downloadSize", getDownloadSize());
		contentValues.put("fileSize", fileSize);
		contentResolver.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
				contentValues, "sectionId=?", new String[]{getSectionId()});
	}
	
	
	public void updateDownloadSizeToFileSizeInDB() {
		// 下载完成，下载大小记为文件大小

		ContentResolver contentResolver = mContext.getContentResolver();
		ContentValues contentValues = new ContentValues();
		// Copies fileSize into both columns, so the row reads as fully downloaded even if the last
		// counted progress was lower.
		contentValues.put("downloadSize", fileSize);
		contentValues.put("fileSize", fileSize);
		contentResolver.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
				contentValues, "sectionId=?", new String[]{getSectionId()});
	}

	public void updateVideoNodeInDB(){
		ContentResolver contentResolver = mContext.getContentResolver();
		ContentValues contentValues = new ContentValues();
		// SFP rows take the section name as their filename, and other types take the filename
		// field.
		if(getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE)){
			contentValues.put("filename", getSectionName());
		}else{
			contentValues.put("filename", filename);
		}
		contentValues.put("localPath", filePath);
		contentValues.put("type", getNodeType().value());
		contentValues.put("fileSize", getFileSize());
		contentValues.put("downloadSize", getDownloadSize());
		contentResolver.update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
				contentValues, "sectionId=?", new String[]{getSectionId()});
	}

	/**
	 * Does nothing without a task; otherwise it cancels the task with interruption allowed and
	 * clears isDownloading.
	 */
	public void release() {
		if (this.task != null) {
			MCDownloadTask tmp = task;
			tmp.cancel(true);
			isDownloading = false;
		}
	}

	@Override
	public long download(MCDownloadTask download) throws Exception {
		return 0;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseImageUrl(String courseImageUrl) {
		this.courseImageUrl = courseImageUrl;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseImageUrl() {
		return courseImageUrl;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getResourceSection() {
		return resourceSection;
	}

	public void setResourceSection(String resourceSection) {
		this.resourceSection = resourceSection;
	}

	@Override
	public void cancel() {

	}

	@Override
	public void deleteFileFromLocal() {
		// Only the SFP type removes a whole directory and child rows; every other type removes a
		// single file and its row.
		if(nodeType == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE){
			// SFP资源：删除整个目录及其主表和子表记录
			final MCDownloadService service= new MCDownloadService();
			// Copied into a final local so the anonymous callback can read it.
			final String sectionId=getSectionId();
			// The deletions happen inside this callback, so they run only when the service invokes
			// it.
			service.getSFPFilenameBySectionId(sectionId,  new MCAnalyzeBackBlock(){
				
				@Override
				public void OnAnalyzeBackBlock(MCServiceResult result, List list) {
					    // The directory path is BASE_DOWNLOAD_PATH + "/video/" + sectionId, built
					    // from the sectionId and not from the callback's result.
					    File sfDir=new File(VideoConfig.BASE_DOWNLOAD_PATH + "/video/"
							+ sectionId);
						FileUtil.deleteAll(sfDir);
						// File.delete removes only an empty directory, so it runs after deleteAll.
						sfDir.delete();
						mContext.getContentResolver().delete(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, "sectionId=?", new String[]{sectionId});
						// Child rows are matched by a parentid equal to this node's sectionId.
						mContext.getContentResolver().delete(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO, "parentid=?", new String[]{sectionId});
				
				}
			},mContext);
			
		}else{
		// The row is removed first, then the file named by getFilename() directly under
		// BASE_DOWNLOAD_PATH.
		mContext.getContentResolver().delete(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
				"sectionId=?", new String[]{getSectionId()});
		deleteFileByPathAndName(VideoConfig.BASE_DOWNLOAD_PATH, getFilename());
		}
	}
  
	
	/**
	 * Removes the row, then the file at filePath, not at base path plus filename.
	 */
	public void deleteFile(){
		mContext.getContentResolver().delete(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
				"sectionId=?", new String[]{getSectionId()});
		try{
		// A null filePath makes the File constructor throw NullPointerException, which the catch
		// below prints. The row is already gone by then.
		File file=new File(filePath);
		// A missing file is only logged, and the method still returns normally.
		if(!file.exists()){
			LogUtil.d(TAG," 删除文件："+ file.getAbsolutePath()+", 不存在该文件！！！");
		}else{
			file.delete();
		}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private String sfpInfo;

	public String getSfpInfo() {
		return sfpInfo;
	}

	public void setSfpInfo(String sfpInfo) {
		this.sfpInfo = sfpInfo;
	}

	private int currentCheck;
	
	public int getCurrentCheck() {
		return currentCheck;
	}

	public void setCurrentCheck(int currentCheck) {
		this.currentCheck=currentCheck;
	}

	/**
	 * Resolves fileName under path, logs a missing file instead of failing, and prints any
	 * exception rather than throwing it.
	 */
	private void deleteFileByPathAndName(String path,String fileName){
		try{
			File file = new File(path, fileName);
			if(!file.exists()){
				LogUtil.d(TAG," 删除文件："+ file.getAbsolutePath()+", 不存在该文件！！！");
			}else{
				file.delete();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	
}
