/*
 * Reads the download records exposed through the download-info content URI and reports course
 * counts, total sizes, node lists and file names to callers through MCAnalyzeBackBlock callbacks,
 * then moves cached files to a new storage path in the background. Each query method builds a
 * selection string, often through createSqlByType, runs one ContentResolver query, and walks the
 * cursor. It closes the cursor in a finally block and reports through a single callback whose
 * first argument is always 0 and whose list carries the data. Query failures are caught and
 * reported as MC_RESULT_CODE_FAILURE rather than thrown. The file move pauses the shared
 * MCDownloadQueue while copying and resumes it afterwards.
 */
package com.zaldevo.imooc.logic.service_;

import static com.zaldevo.base.model.MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY;
import static com.zaldevo.base.model.MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE;
import static com.zaldevo.base.model.MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS;
import static com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO;
import static com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBCommon.DownloadColumns.projects;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine.MCDownloadNodeType;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.jalnorio.wtyvideoplayerkit.download.service_.MCAsyncTask;
import com.jalnorio.wtyvideoplayerkit.download.service_.MCAsyncTaskInterface;
import com.zaldevo.imooc.logic.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MCDownloadService implements MCDownloadServiceInterface {
	private static String TAG = MCDownloadService.class.getSimpleName();
	
	/**
	 * 获取某课程下下载条数
	 */
	@Override
	public void getSectionCountByCourseId(MCDownloadNodeType type, String courseId,
			MCAnalyzeBackBlock resultBack,Context context) {
		// On failure, this list is still handed to the callback, so it is empty rather than null;
		// on success it holds exactly one Integer.
		List<Object> list = new ArrayList<Object>();
		Cursor cursor = null;
		int count = 0;
		try {
			// courseId goes in as a bound argument, but String.valueOf(null) yields the text
			// "null", so a null id matches rows whose courseId is literally that text.
			cursor = context.getContentResolver().query(CONTENT_URI_DOWNLOADINFO,// 访问的Uri路径
					projects,// 要获取的列名
					createSqlByType(type) + " and courseId=?",// SQL的where部分
					new String[]{String.valueOf(courseId)}, // SQL的where部分的"?"所表示值
					null); // 排序方式
			if(cursor != null){
				while (cursor.moveToNext()) {
					// The type column is read as text and parsed, so a non-numeric value throws
					// NumberFormatException and ends in the failure callback.
					int nodeType = Integer.valueOf(cursor.getString(cursor
							.getColumnIndex("type")));
					if(nodeType == MCDownloadNodeType.MC_SFP_TYPE.value()){
						String fileName = cursor.getString(cursor.getColumnIndex("sectionId"));
						// SFP rows count only when their sectionId ends in "SFP", so other
						// SFP-type rows under the course are left out.
						boolean isSfp = fileName != null && fileName.endsWith("SFP");
						if(isSfp){
							count++;
						}
					}else{
						long downloadSize = cursor.getLong(cursor
								.getColumnIndex("downloadSize"));
						long fileSize = cursor.getLong(cursor
								.getColumnIndex("fileSize"));
						// Non-SFP rows count when the download is unfinished or the file is still
						// on disk; for example, 40 of 100 bytes counts, while 100 of 100 counts
						// only if the file exists.
						if((downloadSize != fileSize) || FileUtils.isFileExistsInPhoneOrSdcard(cursor.getString(cursor
								.getColumnIndex("filename")), context)){//大小不相等或者文件仍存在，那么就加1
							count++;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Returning here skips the success callback, so the caller gets exactly one callback
			// either way.
			resultBack.OnAnalyzeBackBlock(0,MCServiceResult.resultWithData(MC_RESULT_CODE_FAILURE, null), list);
			return;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		list.add(count);
		resultBack.OnAnalyzeBackBlock(0,MCServiceResult.resultWithData(MC_RESULT_CODE_SUCCESS, null), list);
	}
	
	/**
	 * Builds a WHERE fragment from the type's numeric value; the combined type expands to
	 * "(type='<SFP value>' or type='<video value>')", and null falls back to the SFP type.
	 */
	private String createSqlByType(MCDownloadNodeType type){
		if(type==MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE){
			return " (type='"+MCDownloadNodeType.MC_SFP_TYPE.value()+"' or type = '"+MCDownloadNodeType.MC_VIDEO_TYPE.value()+"')  ";
		}else{
			return " type='"+(type != null ? type.value() : MCDownloadNodeType.MC_SFP_TYPE.value())+"' ";
		}
	}

	
	/**
	 * 获取所有的下载数据
	 */
	@Override
	public void getAllDownloadCourse(MCDownloadNodeType type,
			MCAnalyzeBackBlock resultBack, Context context) {
		// With no context the method returns without calling resultBack, so the caller gets no
		// callback at all.
		if(context == null){
			return;
		}
		List<Object> list = new ArrayList<Object>();
		Cursor cursor = null;
		try {
			// The GROUP BY is carried inside the selection string, which yields one row per
			// courseId when the provider places the selection verbatim after WHERE.
			String selection = null;
			if(type!=null){
				if(type == MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE){
					selection = createSqlByType(type);
				}else{
					selection = "type='"+type.value()+"'";
				}
				selection = selection + " group by courseId"; // SQL的where部分
			}else{
				// "1=1" keeps the WHERE clause non-empty so the appended group by still follows a
				// valid condition.
				selection = " 1=1 group by courseId";
			}
			cursor = context.getContentResolver().query(CONTENT_URI_DOWNLOADINFO,// 访问的Uri路径
					projects,// 要获取的列名
					selection,
					null, // SQL的where部分的"?"所表示值
					null); // 排序方式
			if(cursor != null){
				while (cursor.moveToNext()) {
					// Only course-level and section-level fields are filled here; sizes, URLs and
					// file names stay unset on these grouped nodes.
					MCDownloadVideoNode node = new MCDownloadVideoNode(context);
					String courseId = cursor.getString(cursor
							.getColumnIndex("courseId"));
					String courseName = cursor.getString(cursor
							.getColumnIndex("courseName"));
					String courseImageUrl = cursor.getString(cursor
							.getColumnIndex("courseImageUrl"));
					int chapter_seq = cursor.getInt(cursor
							.getColumnIndex("chapter_seq"));
					int section_seq = cursor.getInt(cursor
							.getColumnIndex("section_seq"));
					String sectionId = cursor.getString(cursor
							.getColumnIndex("sectionId"));
					String sectionName = cursor.getString(cursor
							.getColumnIndex("sectionName"));
					String nodeType = cursor.getString(cursor
							.getColumnIndex("type"));
					node.setCourseId(courseId);
					node.setCourseName(courseName);
					node.setCourseImageUrl(courseImageUrl);
					node.setChapter_seq(chapter_seq);
					node.setSection_seq(section_seq);
					node.setSectionId(sectionId);
					node.setSectionName(sectionName);
					// The node type is rebuilt from the stored string through initWithString
					// rather than taken from the type parameter.
					node.setNodeType(MCDownloadNodeType.initWithString(nodeType));
					list.add(node);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultBack.OnAnalyzeBackBlock(0,MCServiceResult.resultWithData(MC_RESULT_CODE_FAILURE, null), list);
			// 已拿到游标时，仍继续回调已读取的数据
			if(cursor == null){
				return;
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		// Results are reported as EMPTY rather than SUCCESS when no rows matched, and the list is
		// passed either way.
		if(list.size()>0){
			resultBack.OnAnalyzeBackBlock(0,MCServiceResult.resultWithData(MC_RESULT_CODE_SUCCESS, null), list);
		}else{
			resultBack.OnAnalyzeBackBlock(0,MCServiceResult.resultWithData(MC_RESULT_CODE_EMPTY, null), list);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldevo.imooc.logic.service_.MCDownloadServiceInterface#getAllDownloadSectionByCourseId(com.zaldevo.base.define.MCBaseDefine.MCDownloadNodeType, java.lang.String, com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock, android.content.Context)
	 */
	@Override
	public void getAllDownloadSectionByCourseId(MCDownloadNodeType type,
			String courseId, MCAnalyzeBackBlock resultBack, Context context) {
		List<Object> list = new ArrayList<Object>();
		Cursor cursor = null;
		try {
			// With a null type the selection is only " courseId=?", so rows of every type under
			// the course are returned.
			String selection = "";
			if(type!=null){
				if(type == MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE){
					selection = createSqlByType(type) + "and";
				}else{
					selection = "type='"+type.value()+"'and";
				}
			}
			// This appends the bound courseId condition after the optional type filter built
			// above.
			selection = selection+ " courseId=?";
			cursor = context
					.getContentResolver()
					.query(CONTENT_URI_DOWNLOADINFO,// 访问的Uri路径
							projects,// 要获取的列名
							selection,
							new String[]{String.valueOf(courseId)}, // SQL的where部分的"?"所表示值
							null); // 排序方式
			// No null check on the cursor here: a null result throws inside the try and is
			// reported as FAILURE.
			while (cursor.moveToNext()) {
				MCDownloadVideoNode node = new MCDownloadVideoNode(context);
				String _courseId = cursor.getString(cursor
						.getColumnIndex("courseId"));
				String courseName = cursor.getString(cursor
						.getColumnIndex("courseName"));
				String courseImageUrl = cursor.getString(cursor
						.getColumnIndex("courseImageUrl"));
				int chapter_seq = cursor.getInt(cursor
						.getColumnIndex("chapter_seq"));
				int section_seq = cursor.getInt(cursor
						.getColumnIndex("section_seq"));
				String sectionId = cursor.getString(cursor
						.getColumnIndex("sectionId"));
				String sectionName = cursor.getString(cursor
						.getColumnIndex("sectionName"));
				String _resourceSection = cursor.getString(cursor
						.getColumnIndex("resourceSection"));
				String downloadUrl = cursor.getString(cursor
						.getColumnIndex("downloadUrl"));
				String filename = cursor.getString(cursor
						.getColumnIndex("filename"));
				long fileSize = cursor.getLong(cursor
						.getColumnIndex("fileSize"));
				long downloadSize = cursor.getLong(cursor
						.getColumnIndex("downloadSize"));

				node.setCourseId(_courseId);
				node.setCourseName(courseName);
				node.setCourseImageUrl(courseImageUrl);
				node.setChapter_seq(chapter_seq);
				node.setSection_seq(section_seq);
				node.setSectionId(sectionId);
				node.setSectionName(sectionName);
				node.setResourceSection(_resourceSection);
				// These fields are assigned directly, unlike the setters above; fileSize and
				// downloadSize let callers compute progress per node.
				node.downloadUrl = downloadUrl;
				node.filename = filename;
				node.fileSize = fileSize;
				node.downloadSize = downloadSize;
				node.setNodeType(MCDownloadNodeType.initWithString(cursor.getString(cursor
						.getColumnIndex("type"))));
				list.add(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultBack.OnAnalyzeBackBlock(0,MCServiceResult.resultWithData(MC_RESULT_CODE_FAILURE, null), list);
			return;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		if(list.size()>0){
			resultBack.OnAnalyzeBackBlock(0,MCServiceResult.resultWithData(MC_RESULT_CODE_SUCCESS, null), list);
		}else{
			resultBack.OnAnalyzeBackBlock(0,MCServiceResult.resultWithData(MC_RESULT_CODE_EMPTY, null), list);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldevo.imooc.logic.service_.MCDownloadServiceInterface#getResourceBySectionId(java.lang.String, com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock, android.content.Context)
	 */
	@Override
	public void getResourceBySectionId(String sectionId, MCAnalyzeBackBlock resultBack,
			Context context) {
		List<Object> list = new ArrayList<Object>();
		Cursor cursor = null;
		try {
			// This matches rows whose resourceSection equals the given section id and whose type
			// is the resource type, so it lists the attachments hanging under that section.
			cursor = context
					.getContentResolver()
					.query(CONTENT_URI_DOWNLOADINFO,// 访问的Uri路径
							projects,// 要获取的列名
							"resourceSection=? and type='"+MCDownloadNodeType.MC_RESOURCE_TYPE.value()+"'",
							new String[]{String.valueOf(sectionId)}, // SQL的where部分的"?"所表示值
							null); // 排序方式
			while (cursor.moveToNext()) {
				MCDownloadVideoNode node = new MCDownloadVideoNode(context);
				String courseId = cursor.getString(cursor
						.getColumnIndex("courseId"));
				String courseName = cursor.getString(cursor
						.getColumnIndex("courseName"));
				String courseImageUrl = cursor.getString(cursor
						.getColumnIndex("courseImageUrl"));
				int chapter_seq = cursor.getInt(cursor
						.getColumnIndex("chapter_seq"));
				int section_seq = cursor.getInt(cursor
						.getColumnIndex("section_seq"));
				String _sectionId = cursor.getString(cursor
						.getColumnIndex("sectionId"));
				String sectionName = cursor.getString(cursor
						.getColumnIndex("sectionName"));
				String _resourceSection = cursor.getString(cursor
						.getColumnIndex("resourceSection"));
				String downloadUrl = cursor.getString(cursor
						.getColumnIndex("downloadUrl"));
				String filename = cursor.getString(cursor
						.getColumnIndex("filename"));

				node.setCourseId(courseId);
				node.setCourseName(courseName);
				node.setCourseImageUrl(courseImageUrl);
				node.setChapter_seq(chapter_seq);
				node.setSection_seq(section_seq);
				node.setSectionId(_sectionId);
				node.setSectionName(sectionName);
				node.setResourceSection(_resourceSection);
				node.downloadUrl = downloadUrl;
				node.filename = filename;
				// Every row is forced to the resource type, since the selection already limits
				// rows to that type.
				node.setNodeType(MCDownloadNodeType.MC_RESOURCE_TYPE);
				node.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
				node.downloadSize = cursor.getLong(cursor.getColumnIndex("downloadSize"));
				list.add(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultBack.OnAnalyzeBackBlock(0,MCServiceResult.resultWithData(MC_RESULT_CODE_FAILURE, null), list);
			return;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		if(list.size()>0){
			resultBack.OnAnalyzeBackBlock(0,MCServiceResult.resultWithData(MC_RESULT_CODE_SUCCESS, null), list);
		}else{
			resultBack.OnAnalyzeBackBlock(0,MCServiceResult.resultWithData(MC_RESULT_CODE_EMPTY, null), list);
		}
	}
	
	/**
	 * 获取SFP文件路径的
	 * @param resourceSection
	 * @param resultBack
	 * @param context
	 */
	@Override
	public void getSFPFilenameBySectionId(String resourceSection,MCAnalyzeBackBlock resultBack,
			Context context){
		List<Object> list = new ArrayList<Object>();
		Cursor cursor = null;
		try {
			// No type filter is applied, so file names from every row attached to this
			// resourceSection are collected.
			String selection = " resourceSection=?";// SQL的where部分
			cursor = context
					.getContentResolver()
					.query(CONTENT_URI_DOWNLOADINFO,// 访问的Uri路径
							projects,// 要获取的列名
							selection,
							new String[]{String.valueOf(resourceSection)}, // SQL的where部分的"?"所表示值
							null); // 排序方式
			while (cursor.moveToNext()) {
				String filename = cursor.getString(cursor
						.getColumnIndex("filename"));
				// Null and empty file names are skipped, so the list holds only usable paths.
				if(filename != null && !TextUtils.isEmpty(filename)){
					list.add(filename);
				}
			}
		} catch (Exception e) {
			// Errors are only logged here; control falls through to report SUCCESS with whatever
			// names were gathered before the failure.
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		// This callback always reports SUCCESS, even when the list is empty or the query failed.
		resultBack.OnAnalyzeBackBlock(0,MCServiceResult.resultWithData(MC_RESULT_CODE_SUCCESS, null), list);
	}


	@Override
	public void getTotalSizeByCourseId(MCDownloadNodeType type,
			String courseId, MCAnalyzeBackBlock resultBack, Context context) {
		// The query runs outside the try, so an exception from the resolver call itself propagates
		// to the caller instead of reaching the failure callback.
		Cursor cursor = context.getContentResolver().query(CONTENT_URI_DOWNLOADINFO,// 访问的Uri路径
				projects,// 要获取的列名
				createSqlByType(type) + " and courseId=?",// SQL的where部分
				new String[]{String.valueOf(courseId)}, // SQL的where部分的"?"所表示值
				null); // 排序方式
		List<Object> list = new ArrayList<Object>();
		long size = 0;
		try {
			while (cursor.moveToNext()) {
				String nodeType = cursor.getString(cursor
						.getColumnIndex("type"));
				String fileName = cursor.getString(cursor.getColumnIndex("sectionId"));
				int nodeTypeInt = Integer.valueOf(nodeType);
				long downloadSizeLong = cursor.getLong(cursor
						.getColumnIndex("downloadSize"));
				// For example, an SFP row whose sectionId ends in "SFP" adds its downloadSize; an
				// SFP row with any other sectionId adds nothing; a video row always adds.
				boolean isSfp = (nodeTypeInt == MCDownloadNodeType.MC_SFP_TYPE.value()) && fileName.endsWith("SFP");
				if(isSfp || nodeTypeInt != MCDownloadNodeType.MC_SFP_TYPE.value()){
					size+=downloadSizeLong;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure, the partial sum reached so far is still sent, alongside the FAILURE
			// code.
			list.add(size);
			resultBack.OnAnalyzeBackBlock(0,
					MCServiceResult.resultWithData(MC_RESULT_CODE_FAILURE,
							null), list);
			return;
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		// The list carries one Long: the sum of downloadSize over counted rows, meaning bytes
		// already downloaded rather than full file sizes.
		list.add(size);
		if(list.size()>0){
			resultBack.OnAnalyzeBackBlock(0,MCServiceResult.resultWithData(MC_RESULT_CODE_SUCCESS, null), list);
		}else{
			resultBack.OnAnalyzeBackBlock(0,MCServiceResult.resultWithData(MC_RESULT_CODE_EMPTY, null), list);
		}	
	}



	@Override
	public void removeVideoToNewDisk(final List<String> fileList, final String orgPath, final String targetPath, 
			final boolean isDeleteOrgPath, final TextView tipView, final MCAnalyzeBackBlock resultBack,Context context) {
		// The copy runs off the calling thread; DoAfterExecute and onProgressUpdate report back
		// through the callback and the optional tip view.
		MCAsyncTask async = new MCAsyncTask(new MCAsyncTaskInterface() {
			
			@Override
			public String DoInBackground(MCAsyncTask task) {
				try{
					// A null or empty list returns SUCCESS at once, but the finally block still
					// calls resumeDownLoadingTask.
					if(fileList==null || fileList.size()==0){
						return "SUCCESS";
					}else{
						// Downloads are paused so files are not being written while they are
						// copied; the finally block resumes them on every exit path.
						MCDownloadQueue.getInstance().pauseDownLoadingTask();
						int i =0 ;
						for(String path:fileList){
							i++;
							task.publishProgress(i);
							// String.replace swaps every occurrence of orgPath, so "/a/v/x.mp4"
							// with orgPath "/a" and targetPath "/b" becomes "/b/v/x.mp4".
							FileUtils.fileChannelCopyByPath(path, path.replace(orgPath,targetPath));
						}
						// Originals are deleted only after every copy returned without throwing;
						// an exception during copying returns FAIL and leaves all originals in
						// place.
						if(isDeleteOrgPath){
							for(String path:fileList){
								File file = new File(path);
								if(file.exists()){
									file.delete();
								}
							}
						}
					}
				}
				catch(Exception e){
					e.printStackTrace();
					return "FAIL";
				}finally{
					MCDownloadQueue.getInstance().resumeDownLoadingTask();
				}
				return "SUCCESS";
			}
			
			@Override
			public void DoAfterExecute(String result) {
				MCServiceResult serviceResult = null;
				// The status string itself is passed as the result data, and the callback list is
				// null here.
				if ("SUCCESS".equals(result)) {
					serviceResult = MCServiceResult.resultWithData(
							MC_RESULT_CODE_SUCCESS, result);
				} else {
					serviceResult = MCServiceResult.resultWithData(
							MC_RESULT_CODE_FAILURE, result);
				}
				resultBack.OnAnalyzeBackBlock(0, serviceResult, null);
			}

			@Override
			public void onProgressUpdate(Integer data) {
				if(tipView!=null){
					// The progress count is 1-based, so with 10 files the message reads "[1/10]"
					// through "[10/10]".
					String msg = "["+data+"/"+fileList.size()+"]"+" 已缓存文件处理中……";
					tipView.setText(msg);
				}
				
			}
		});
		async.execute(new Integer[]{500});
	}

}
