/*
 * Reads downloaded-content rows from the download-info content provider and turns them into lists
 * of MCDownloadVideoNode objects, byte totals or section counts, which it hands to an
 * MCAnalyzeBackBlock callback together with a result code. Each query method builds a SQL
 * selection, reads the cursor row by row and closes it. It then reports through the callback:
 * FAILURE on an exception, and otherwise SUCCESS, or EMPTY in the methods that check for an empty
 * list. createSqlByType supplies the shared type filter for the course-level queries.
 * removeVideoToNewDisk is the only asynchronous method: it copies files on a background task while
 * the download queue is paused, and reports progress to an optional TextView.
 */
package com.jalnorio.wtyvideoplayerkit.download.service_;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.wtyvideoplayerkit.download.base.MCDownloadQueue;
import com.jalnorio.wtyvideoplayerkit.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.zaldevo.base.model.MCCommonResult;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MCDownloadService implements MCDownloadServiceInterface{
	private static String TAG = MCDownloadService.class.getSimpleName();
	
	
	/**
     * 根据节点id获取对应的资源节点
     * @param sectionId 课程节点id
     * @param resultBack 回调函数
     */
	@Override
	public void getResourceBySectionId(String sectionId,MCAnalyzeBackBlock resultBack,Context context){
		// This list is passed to the callback on every path, including failure, so callers receive
		// a non-null list that may hold only the rows read before an error.
		List downLoadVideoList = new ArrayList();
		
		Cursor cursor = null;
		try{
		// The section id is bound as a parameter, and the type value is inlined as a quoted
		// literal, so only resource-type rows of that section match.
		String where = "resourceSection=? and " ;
		where +="type='"+MCBaseDefine.MCDownloadNodeType.MC_RESOURCE_TYPE.value()+"'";
		
		// If the provider returns null, moveToNext throws, and the catch block reports FAILURE
		// with an empty list.
		cursor = context.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
				DBCommon.DownloadColumns.projects, where, new String[]{String.valueOf(sectionId)}, null);
		
		MCDownloadVideoNode videoNode = null;
		while(cursor.moveToNext()){
			videoNode = new MCDownloadVideoNode(context);
			videoNode.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
			videoNode.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
			videoNode.setCourseImageUrl(cursor.getString(cursor.getColumnIndex("courseImageUrl")));
			videoNode.setChapter_seq(cursor.getInt(cursor.getColumnIndex("chapter_seq")));
			videoNode.setSection_seq(cursor.getInt(cursor.getColumnIndex("section_seq")));
			videoNode.setSectionId(cursor.getString(cursor.getColumnIndex("sectionId")));
			videoNode.setSectionName(cursor.getString(cursor.getColumnIndex("sectionName")));
			videoNode.setResourceSection(cursor.getString(cursor.getColumnIndex("resourceSection")));
			videoNode.downloadUrl=cursor.getString(cursor.getColumnIndex("downloadUrl"));
			
			String filename = cursor.getString(cursor.getColumnIndex("filename"));
			// A null filename column falls back to the sectionId, which differs from the
			// sectionName fallback used by the course and section queries.
			videoNode.filename = filename == null ? videoNode.getSectionId():cursor.getString(cursor.getColumnIndex("filename"));
			// The node type is set to the resource type directly rather than read from the row,
			// because the selection already limits the rows to that type.
			videoNode.setNodeType(MCBaseDefine.MCDownloadNodeType.MC_RESOURCE_TYPE);
			videoNode.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
			videoNode.taskId = cursor.getString(cursor.getColumnIndex("TASK_ID"));
			videoNode.downloadSize = cursor.getLong(cursor.getColumnIndex("downloadSize"));
			
			downLoadVideoList.add(videoNode);
		}
		
		
		}catch(Exception e){
			e.printStackTrace();
			// This returns early so the finally block closes the cursor and the SUCCESS or EMPTY
			// report below is skipped.
			resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, null), downLoadVideoList);
			return ;
		}finally{
			if(cursor != null){
				cursor.close();
			}
			
			
		}
		
		// This runs only after the cursor is closed. A section with no resource rows gets EMPTY
		// with an empty list rather than FAILURE.
		if(downLoadVideoList.size() > 0){
			//返回结果
			resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, null), downLoadVideoList);
		}else{
			resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY, null), downLoadVideoList);
		}
	}


	 /**
     * 根据课程ID获取对应的下载文件所占用的空间大小,单位为byte
     * @param courseId   课程id
     * @param resultBack 回调函数
     */
    @Override
    public void getTotalSizeByCourseId( MCBaseDefine.MCDownloadNodeType type,String courseId,MCAnalyzeBackBlock resultBack,Context context){
    	// This query runs outside the try block, so an exception thrown by the provider goes to
    	// the caller instead of the callback.
    	Cursor cursor = context.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
				DBCommon.DownloadColumns.projects, createSqlByType(type)+" and courseId=?", new String[]{String.valueOf(courseId)}, null);
    	
    	// The callback list carries a single Long holding the byte total, added only after the
    	// loop or inside the catch.
    	List toatalSizeList = new ArrayList();
    	long totalSize = 0;
    	
    	// Each cursor step is wrapped in its own try, so any exception, including a non-numeric
    	// type column, closes the cursor and reports FAILURE with the total summed so far.
    	while(true){
    		try{
                    if(!cursor.moveToNext()){
                    	break;
                    }
                    String typeStr = cursor.getString(cursor.getColumnIndex("type"));
                    String sectionId = cursor.getString(cursor.getColumnIndex("sectionId"));
                    //sfp类型中sectionId不以SFP结尾的是条目 过滤
                    int typeInt = Integer.valueOf(typeStr);
                    long downloadSize = cursor.getLong(cursor.getColumnIndex("downloadSize"));
                    // An SFP row counts toward the total only when its sectionId ends with "SFP".
                    // Other SFP rows are skipped as sub-items. For example, SFP rows "aSFP" of 100
                    // bytes and "a1" of 50 bytes, plus a video row of 200 bytes, give a total of
                    // 300.
                    if(typeInt==MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE.value() && sectionId.endsWith("SFP")){
                    	// SFP课件本身计入总大小
                    }else if(typeInt==MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE.value()){
                    	continue;
                    }
                    
                    // downloadSize is summed, not fileSize, so a partly downloaded file adds only
                    // the bytes already on disk.
                    totalSize += downloadSize;
        		}catch(Exception e){
        			e.printStackTrace();
        			toatalSizeList.add(totalSize);
        			resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, null), toatalSizeList);
        			if(cursor != null){
        				cursor.close();
        			}
        			return;
        		}

    	}
    	if(cursor != null){
			cursor.close();
		}
    	
    	// Because the total is always added here, the list holds exactly one element and the
    	// SUCCESS branch is the one taken, even when the sum is 0.
    	toatalSizeList.add(totalSize);
    	if(toatalSizeList.size() > 0){
    		resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, null), toatalSizeList);
		}else{
			resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY, null), toatalSizeList);
		}
    }

    /**
     * 获取所有已经下载的课程列表
     * @param resultBack 回调函数
     */
    @Override
    public void getAllDownloadCourse(MCBaseDefine.MCDownloadNodeType type,MCAnalyzeBackBlock resultBack,Context context){
    	// With a null context the method returns without calling resultBack, so the caller gets no
    	// callback at all.
    	if(context == null){
    		return ;
    	}
        Cursor cursor = null;
        List courseNodeList = new ArrayList();
        try{
	        	// " 1=1" is always true. It keeps the clause valid when type is null and only "
	        	// group by courseId" is appended.
	        	String where = " 1=1";
	        	if(type != null){
	        		// The combined SFP-and-video type needs the OR filter from createSqlByType.
	        		// Any other type becomes a single equality test.
	        		if(type == MCBaseDefine.MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE){
	        			where = createSqlByType(type);
	        		}else{
	        			where = "type='"+type.value()+"'";
	        		}
	    		}
	        	where += " group by courseId";
	    		// The group by clause is appended to the selection, so SQLite returns one row per
	    		// courseId. The section fields of each node come from one row of that course's
	    		// group, not from every section.
	    		cursor = context.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
						DBCommon.DownloadColumns.projects, where, null, null);
	    		
	    		  
	            if(cursor != null){
	            	while(cursor.moveToNext()){
	            		
	    	                MCDownloadVideoNode videoNode = new MCDownloadVideoNode(context);
	    	                videoNode.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
	    	                videoNode.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
	    	                videoNode.setCourseImageUrl(cursor.getString(cursor.getColumnIndex("courseImageUrl")));
	    	                videoNode.setChapter_seq(cursor.getInt(cursor.getColumnIndex("chapter_seq")));
	    	                videoNode.setSection_seq(cursor.getInt(cursor.getColumnIndex("section_seq")));
	    	                videoNode.setSectionId(cursor.getString(cursor.getColumnIndex("sectionId")));
	    	                videoNode.setSectionName(cursor.getString(cursor.getColumnIndex("sectionName")));
	    	                videoNode.filePicName=cursor.getString(cursor.getColumnIndex("file_pic"));
	    	                videoNode.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
	    	                String filename = cursor.getString(cursor.getColumnIndex("filename"));
	    	                videoNode.setFilename(filename == null ?videoNode.getSectionName():cursor.getString(cursor.getColumnIndex("filename")));
	    	                videoNode.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
	    	                videoNode.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadSize")));
	    	                videoNode.setTaskId(cursor.getString(cursor.getColumnIndex("TASK_ID")));
	    	                // The node type is parsed from the stored type string, because this
	    	                // query can return rows of several types.
	    	                videoNode.setNodeType(MCBaseDefine.MCDownloadNodeType.initWithString(cursor.getString(cursor.getColumnIndex("type"))));
	    	                videoNode.setDownload_status(cursor.getInt(cursor.getColumnIndex("download_status")));
	    	                courseNodeList.add(videoNode);
	    	            }
	            }
        }catch(Exception e){
        	e.printStackTrace();
        	resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, null), courseNodeList);
        	return;
        }finally{
        	if(cursor != null){
                cursor.close();
            }
        }
         
        
        // Each list entry stands for one course. An empty list yields EMPTY, and a caller can use
        // this to show that nothing has been downloaded.
        if(courseNodeList.size() > 0){
    		resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, null), courseNodeList);
		}else{
			resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY, null), courseNodeList);
		}
    }

    /**
     * 获取一个课程的下载节点总数
     * @param resultBack 回调函数
     */
    @Override
    public void getSectionCountByCourseId( MCBaseDefine.MCDownloadNodeType type,String courseId,MCAnalyzeBackBlock resultBack,Context context){
    	// countList receives a single Integer after the loop. On failure it is sent empty.
    	List countList = new ArrayList();
    	Cursor cursor = null;
    	int count = 0;
    	try{
		    	 // Unlike getTotalSizeByCourseId, this query sits inside the try, so provider
		    	 // errors are reported to the callback as FAILURE.
		    	 cursor = context.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
						DBCommon.DownloadColumns.projects, createSqlByType(type)+" and courseId=?", new String[]{String.valueOf(courseId)}, null);
		    	
		    	if(cursor != null){
			    	while(cursor.moveToNext()){
			    		// Integer.valueOf throws on a null or non-numeric type string, which sends
			    		// the whole call to the FAILURE path.
			    		int typeInt = Integer.valueOf(cursor.getString(cursor.getColumnIndex("type")));
			    		//SFP课件只统计sectionId以SFP结尾的，其余为条目 过滤
			    		if(MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE.value() == typeInt ){
			    			
			    			String sectionId = cursor.getString(cursor.getColumnIndex("sectionId"));
			    			// For SFP rows, only those whose sectionId ends in "SFP" are counted,
			    			// and continue skips the file-existence check that applies to other
			    			// rows.
			    			if(sectionId != null && sectionId.endsWith("SFP")){
				    			count++;
			    			}
			    			continue;
			    		}

		                    // A row whose downloadSize equals its fileSize is treated as complete,
		                    // and it is skipped if its file cannot be found on the phone or
		                    // sdcard. Incomplete rows are counted whether or not a file exists.
		                    if (cursor.getLong(cursor.getColumnIndex("downloadSize")) == cursor.getLong(cursor.getColumnIndex("fileSize"))
		                            && !FileUtil.isFileExistsInPhoneOrSdcard(
		                                    cursor.getString(cursor.getColumnIndex("filename")), context)) {
		                        continue;
		                    }
		
		                    // For example, a finished video with its file present, an unfinished
		                    // video and one "xSFP" row give a count of 3. A finished video whose
		                    // file is missing adds nothing.
		                    count++;
			    		}
		    	}
		    	
    	}catch(Exception e){
        	e.printStackTrace();
        	resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, null), countList);
        	return;
        }finally{
        	if(cursor != null){
                cursor.close();
            }
        }
    	
    	// There is no EMPTY result: a course with no matching rows reports SUCCESS with a count of
    	// 0.
    	countList.add(count);
    	resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, null), countList);
    }
    
    /**
     * Returns a fragment padded with spaces so that callers can append " and ..." or "and"
     * directly. It calls type.value() on non-combined types, so a null type throws here.
     */
    private String createSqlByType(MCBaseDefine.MCDownloadNodeType type){
    	String where = "";
    	// The combined type expands to an OR of the SFP and video type values, wrapped in
    	// parentheses so that a following "and courseId=?" binds to the whole OR.
    	if(type == MCBaseDefine.MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE){
			where = " (type='"+MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE.value()
			+"' or type = '"+MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE.value()
			+"')  "; 
		}else{
			where = " type='"+(type.value())+"' ";
		}
    	return where;
    }


    

    
    /**
     * 根据课程id获取已经下载条目信息
     * @param courseId
     * @param resultBack
     */
    @Override
    public void getAllDownloadSectionByCourseId( MCBaseDefine.MCDownloadNodeType type,String courseId,MCAnalyzeBackBlock resultBack,Context context){
    	
    	List sectionNodeList = new ArrayList();
        Cursor cursor = null;
        try{
        	
        		// With a null type the selection is only "courseId=?", which returns rows of every
        		// type for the course.
        		String where="";
	        	if(type != null){
	        		if(type == MCBaseDefine.MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE){
	        			where = createSqlByType(type)+"and";
	        		}else{
	        			where="type='"+type.value()+"'"+"and";
	        		}
		    		
	    		}
	        	where += " courseId=?";
	        	
	    		// courseId is bound as a parameter, so String.valueOf turns a null id into the
	    		// text "null" instead of leaving the argument null.
	    		cursor = context.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
						DBCommon.DownloadColumns.projects, where, new String[]{String.valueOf(courseId)}, null);
	            // A null cursor makes moveToNext throw, and the catch block reports FAILURE with
	            // an empty list.
	            while(cursor.moveToNext()){
	            
	                MCDownloadVideoNode videoNode = new MCDownloadVideoNode(context);
	                videoNode.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
	                videoNode.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
	                videoNode.setCourseImageUrl(cursor.getString(cursor.getColumnIndex("courseImageUrl")));
	                videoNode.setChapter_seq(cursor.getInt(cursor.getColumnIndex("chapter_seq")));
	                videoNode.setSection_seq(cursor.getInt(cursor.getColumnIndex("section_seq")));
	                videoNode.setSectionId(cursor.getString(cursor.getColumnIndex("sectionId")));
	                videoNode.setSectionName(cursor.getString(cursor.getColumnIndex("sectionName")));
	                videoNode.setResourceSection(cursor.getString(cursor.getColumnIndex("resourceSection")));
	                videoNode.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
	                String filename = cursor.getString(cursor.getColumnIndex("filename"));
	                // A null filename falls back to the sectionName, the same rule that
	                // getAllDownloadCourse uses.
	                videoNode.setFilename(filename == null ?videoNode.getSectionName():cursor.getString(cursor.getColumnIndex("filename")));
	                videoNode.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
	                videoNode.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadSize")));
	                videoNode.setTaskId(cursor.getString(cursor.getColumnIndex("TASK_ID")));
	                // The picture, thumbnail, XML path and item id are read only by this query, so
	                // nodes from the other methods leave these fields unset.
	                videoNode.filePicName=cursor.getString(cursor.getColumnIndex("file_pic"));
	                videoNode.thumbName = cursor.getString(cursor.getColumnIndex("thumb"));
	                videoNode.setWareXmlPath(cursor.getString(cursor.getColumnIndex("xmlPath")));
	                videoNode.setItemId(cursor.getString(cursor.getColumnIndex("itemId")));
	                videoNode.setNodeType(MCBaseDefine.MCDownloadNodeType.initWithString(cursor.getString(cursor.getColumnIndex("type"))));
	                videoNode.setDownload_status(cursor.getInt(cursor.getColumnIndex("download_status")));
	                sectionNodeList.add(videoNode);
	                
	            }
        }catch(Exception e){
        	e.printStackTrace();
        	resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, null), sectionNodeList);
        	return;
        }finally{
        	if(cursor != null){
                cursor.close();
            }
        }
       

        if(sectionNodeList.size() > 0){
    		resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, null), sectionNodeList);
		}else{
			resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY, null), sectionNodeList);
		}
    
    }

    /**
     * 获取资源节点属于该sectionId的非空文件名列表
     */
    @Override
    public void getSFPFilenameBySectionId(String sectionId, MCAnalyzeBackBlock resultBack,Context context) {
        List fileNameList = new ArrayList();
        Cursor cursor = null;
        try{
        	 // Rows are matched on resourceSection alone, with no type filter, so every row linked
        	 // to the section contributes its filename.
        	 cursor = context.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
 					DBCommon.DownloadColumns.projects, " resourceSection=?" , new String[]{String.valueOf(sectionId)}, null);
            //獲取其下的資源節點
            
            String fileName = "";
            while (cursor.moveToNext()){
                
            	fileName = cursor.getString(cursor.getColumnIndex("filename"));
                
                // TextUtils.isEmpty drops both null and "" filenames, so the list holds only
                // usable names.
                if (!TextUtils.isEmpty(fileName))
                {
                    fileNameList.add(fileName);
                }
                
            }
        }catch (Exception e) {
			// The exception is only logged. The method still reports SUCCESS below with the names
			// collected before the error.
			e.printStackTrace();
		}finally{
			if (cursor != null) {
	            cursor.close();
	        }
		}

        // The result is always SUCCESS, even for an empty list, so callers must check the list
        // size themselves.
        resultBack.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, null), fileNameList);
    }
    

    @Override
    public void removeVideoToNewDisk(final List<String> fileList,final String orgPath,final String targetPath,final boolean deleteOrgfile,final TextView tipview,final MCAnalyzeBackBlock resultBack,Context context) {
        // The file work runs in DoInBackground. DoAfterExecute and onProgressUpdate deliver the
        // outcome and progress, and the callback gets the "SUCCESS" or "FAIL" string as data and a
        // null list.
        new MCAsyncTask(new MCAsyncTaskInterface() {
            @Override
            public String DoInBackground(MCAsyncTask mcAsyncTask) {
                try {
                	// This early return is inside the try, so the finally block still calls
                	// resumeDownLoadingTask even though pauseDownLoadingTask was never called.
                	if(fileList == null || fileList.size() == 0){
                		return "SUCCESS";
                	}
                	// Downloads are paused before any copy starts, and finally always resumes
                	// them, whether the copy ends in success or failure.
                	MCDownloadQueue.getInstance().pauseDownLoadingTask();
                    int progress = 0;
                    for (String orgFilepath : fileList) {
                        progress++;
                        // replace substitutes every occurrence of orgPath in the path. For
                        // example, orgPath "/a", targetPath "/b" and file "/a/v.mp4" give
                        // "/b/v.mp4".
                        String newPath = orgFilepath.replace(orgPath, targetPath);
                        // The 1-based index is published before the copy, so "[1/3]" is shown
                        // while the first of three files is being copied.
                        mcAsyncTask.publishProgress(progress);
                        FileUtil.fileChannelCopyByPath(orgFilepath, newPath);
                    }
                    // Originals are deleted only after every copy has finished without an
                    // exception. A failed copy returns FAIL, and all source files stay in place.
                    if(deleteOrgfile){
                    	for (String orgFilepath : fileList) {
                            File file = new File(orgFilepath);
                            if(file.exists())
                            	file.delete();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "FAIL";
                }finally{
                	MCDownloadQueue.getInstance().resumeDownLoadingTask();
                }
                // This is reached when every copy succeeds. The result of file.delete() is not
                // checked.
                return "SUCCESS";
            }

            @Override
            public void DoAfterExecute(String result) {
                MCServiceResult serviceResult = null;
                // Any string other than "SUCCESS" maps to FAILURE.
                if ("SUCCESS".equals(result)) {
                    serviceResult = MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, result);
                } else {
                    serviceResult = MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, result);
                }
                resultBack.OnAnalyzeBackBlock(serviceResult, null);
            }

            @Override
            public void onProgressUpdate(Integer progress) {
                //显示数据迁移的进度
                if (tipview != null) {
                	
                	
                    // The total comes from fileList.size(). This is reached only for a non-empty
                    // list, because the empty case publishes no progress.
                    String content = "[" +
                            progress +
                            "/" + fileList.size() +
                            "] 已缓存文件处理中……";
                    tipview.setText(content);
                }
            }
        }).execute(500);
    }

}
