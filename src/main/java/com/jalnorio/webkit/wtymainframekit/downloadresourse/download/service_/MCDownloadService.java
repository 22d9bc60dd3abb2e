/*
 * Reads stored download records from a content provider and reports them synchronously through
 * MCAnalyzeBackBlock callbacks, and moves cached files to another storage path on a background
 * task. The query methods build a selection string, using createSqlByType for the shared type
 * filter. They turn cursor rows into nodes, a count, a size sum or file names, close the cursor in
 * finally, and then pass a result code with the collected list to the block. The class keeps no
 * instance state; the shared state it touches is MCDownloadQueue, which is paused and resumed
 * around the file move.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine.MCDownloadNodeType;
import com.zaldevo.base.model.MCCommonResult;
import com.jalnorio.wtyvideoplayerkit.download.service_.MCAsyncTask;
import com.jalnorio.wtyvideoplayerkit.download.service_.MCAsyncTaskInterface;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MCDownloadService implements MCDownloadServiceInterface {
	private static String TAG = MCDownloadService.class.getSimpleName();

	public MCDownloadService() {
	}

	/**
	 * Loads resource-type rows whose resourceSection matches itemId; the id is bound through the ?
	 * placeholder, while the type value is spliced into the SQL text. The callback fires before
	 * this method returns. It gets FAILURE on any exception, including a null cursor, which throws
	 * at moveToNext. It gets SUCCESS when at least one row was read, otherwise EMPTY.
	 */
	@Override
	public void getResourceBySectionId(String itemId, MCAnalyzeBackBlock block, Context context) {
		Cursor cursor = null;
		List<MCDownloadVideoNode> mcVideoList = new ArrayList<MCDownloadVideoNode>();
		try {
			cursor = context.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, DBCommon.DownloadColumns.projects,
					"resourceSection=?" + " and " + "type" + "=" + "'" + MCDownloadNodeType.MC_RESOURCE_TYPE.value()
							+ "'", new String[] { String.valueOf(itemId) }, null);
			while (cursor.moveToNext()) { // 循环遍历结果集
				MCDownloadVideoNode node = new MCDownloadVideoNode(context);
				node.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
				node.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
				node.setCourseImageUrl(cursor.getString(cursor.getColumnIndex("courseImageUrl")));
				node.setChapter_seq(cursor.getInt(cursor.getColumnIndex("chapter_seq")));
				node.setSection_seq(cursor.getInt(cursor.getColumnIndex("section_seq")));
				node.setSectionId(cursor.getString(cursor.getColumnIndex("sectionId")));
				node.setSectionName(cursor.getString(cursor.getColumnIndex("sectionName")));
				node.setResourceSection(cursor.getString(cursor.getColumnIndex("resourceSection")));
				node.downloadUrl = cursor.getString(cursor.getColumnIndex("downloadUrl"));
				// A row with no stored filename falls back to the section id, while the other node
				// queries fall back to the section name.
				node.filename = cursor.getString(cursor.getColumnIndex("filename")) == null ? node.getSectionId() : cursor
						.getString(cursor.getColumnIndex("filename"));
				node.setNodeType(MCDownloadNodeType.MC_RESOURCE_TYPE);
				node.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
				node.taskId = cursor.getString(cursor.getColumnIndex("TASK_ID"));
				node.downloadSize = cursor.getLong(cursor.getColumnIndex("downloadSize"));
				mcVideoList.add(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The list passed here holds whatever nodes were built before the exception; the
			// finally block still closes the cursor after this return.
			block.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, null),
					mcVideoList);
			return;
		} finally {
			if (cursor != null)
				cursor.close(); // 别忘了关闭结果集
		}
		if (mcVideoList.size() > 0)
			block.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, null),
					mcVideoList);
		else {
			block.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY, null),
					mcVideoList);
		}
	}

	/**
	 * The selection carries a GROUP BY clause after the type filter, so the one-row-per-courseId
	 * grouping depends on the provider appending this text to its SQL as written. A null context
	 * returns before any callback is made.
	 */
	@Override
	public void getAllDownloadCourse(MCDownloadNodeType type, MCAnalyzeBackBlock block, Context context) {
		Cursor cursor = null;
		List<MCDownloadVideoNode> mcVideoList = new ArrayList<MCDownloadVideoNode>();
		try {
			if (context == null)
				return;
			String whereStr = "";
			if (type != null) {
				// The combined type needs the parenthesised OR from createSqlByType; a null type
				// uses the always-true 1=1 so that GROUP BY still follows a complete condition.
				if (type == MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE) {
					whereStr = createSqlByType(type) + " group by " + "courseId";
				} else {
					whereStr = "type" + "=" + "'" + type.value() + "'" + " group by " + "courseId";
				}
			} else
				whereStr = " 1=1 group by " + "courseId";
			cursor = context.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, DBCommon.DownloadColumns.projects,
					whereStr, null, null); // 查询条件

			if (cursor != null) {
				while (cursor.moveToNext()) { // 循环遍历结果集
					MCDownloadVideoNode node = new MCDownloadVideoNode(context);
					node.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
					node.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
					node.setCourseImageUrl(cursor.getString(cursor.getColumnIndex("courseImageUrl")));
					node.setChapter_seq(cursor.getInt(cursor.getColumnIndex("chapter_seq")));
					node.setSection_seq(cursor.getInt(cursor.getColumnIndex("section_seq")));
					node.setSectionId(cursor.getString(cursor.getColumnIndex("sectionId")));
					node.setSectionName(cursor.getString(cursor.getColumnIndex("sectionName")));
					node.filePicName = cursor.getString(cursor.getColumnIndex("file_pic"));
					node.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
					node.setFilename(cursor.getString(cursor.getColumnIndex("filename")) == null ? node.getSectionName() : cursor
							.getString(cursor.getColumnIndex("filename")));
					node.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
					node.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadSize")));
					node.setTaskId(cursor.getString(cursor.getColumnIndex("TASK_ID")));
					// The node type is rebuilt from each row's stored type string, since this
					// query can return rows of several types.
					node.setNodeType(MCDownloadNodeType.initWithString(cursor.getString(cursor.getColumnIndex("type"))));
					node.setDownload_status(cursor.getInt(cursor.getColumnIndex("download_status")));
					mcVideoList.add(node);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			block.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, null),
					mcVideoList);
			if (cursor == null)
				return;
		} finally {
			if (cursor != null)
				cursor.close(); // 别忘了关闭结果集
		}
		if (mcVideoList.size() > 0)
			block.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, null),
					mcVideoList);
		else
			block.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY, null),
					mcVideoList);
	}

	/**
	 * Rows of the SFP type count only when their sectionId ends with "SFP". Other rows count
	 * unless they look complete (downloadSize equals fileSize) but their file is no longer found
	 * on phone or SD card. Example: rows SFP "7SFP", SFP "7_a", video 100/100 with the file gone,
	 * and video 40/100 give count 2. The count is delivered as the single element of the list.
	 */
	@Override
	public void getSectionCountByCourseId(MCDownloadNodeType type, String courseId, MCAnalyzeBackBlock block, Context context) {
		int count = 0;
		Cursor cursor = null;
		List<Integer> mcVideoList = new ArrayList<>();
		try {
			cursor = context.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, DBCommon.DownloadColumns.projects,
					createSqlByType(type) + " and " + "courseId" + "=?", new String[] { String.valueOf(courseId) }, null); // 查询条件
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// 判断是否显示已下载 start •
					int status = Integer.valueOf(cursor.getString(cursor.getColumnIndex("type")));
					if (MCDownloadNodeType.MC_SFP_TYPE.value() == status) {
						String sectionId = cursor.getString(cursor.getColumnIndex("sectionId"));
						if (sectionId != null && sectionId.endsWith("SFP"))
							count++;
						continue;
					}

					// 已下载完成但文件已不存在的不计入
					if (cursor.getLong(cursor.getColumnIndex("downloadSize")) == cursor.getLong(cursor.getColumnIndex("fileSize"))
							&& !FileUtil.isFileExistsInPhoneOrSdcard(cursor.getString(cursor.getColumnIndex("filename")), context)) {
						continue;
					}
					count++;
					// 判断是否显示已下载 end •
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the list is empty, not a partial count.
			block.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, null),
					mcVideoList);
			return;
		} finally {
			if (cursor != null)
				cursor.close(); // 别忘了关闭结果集
		}
		mcVideoList.add(count);
		block.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, null),
				mcVideoList);
	}

	/**
	 * Sums downloadSize over a course's rows with the same SFP rule as getSectionCountByCourseId,
	 * but without the file-existence check. Example: SFP "7SFP" 200, SFP "7_a" 50 and video 300
	 * give 500. The query runs before the try, so an exception it throws reaches the caller
	 * instead of the callback.
	 */
	@Override
	public void getTotalSizeByCourseId(MCDownloadNodeType type, String courseId, MCAnalyzeBackBlock block, Context context) {
		long sectionSize = 0l;
		Cursor cursor = null;
		List<Long> mcVideoList = new ArrayList<>();

		cursor = context.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, DBCommon.DownloadColumns.projects,
				createSqlByType(type) + " and " + "courseId" + "=?", new String[] { String.valueOf(courseId) }, null);
		try {
			while (cursor.moveToNext()) { // 循环遍历结果集
				String status_ = cursor.getString(cursor.getColumnIndex("type"));
				long donwloadSize = cursor.getLong(cursor.getColumnIndex("downloadSize"));
				String sectionId = cursor.getString(cursor.getColumnIndex("sectionId"));
				int status = Integer.valueOf(status_);

				if (status == MCDownloadNodeType.MC_SFP_TYPE.value()) {
					// A null sectionId on an SFP row throws here and ends in FAILURE carrying the
					// partial sum.
					if (sectionId.endsWith("SFP")) {
						sectionSize += donwloadSize;
					}
				} else if (status != MCDownloadNodeType.MC_SFP_TYPE.value()) {
					sectionSize += donwloadSize;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mcVideoList.add(sectionSize);
			block.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, null),
					mcVideoList);
			return;
		} finally {
			if (cursor != null) {
				cursor.close(); // 别忘了关闭结果集
			}
		}
		mcVideoList.add(sectionSize);

		// The list always holds exactly one sum here, so EMPTY is never sent; a course with no
		// rows reports SUCCESS with 0.
		if (mcVideoList.size() > 0) {
			block.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, null),
					mcVideoList);
		} else
			block.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY, null),
					mcVideoList);

	}

	/**
	 * Lists every stored section of a course with the widest set of columns, including thumbnail,
	 * xml path, item id and download status. The type prefix ends in "and", and the courseId
	 * clause appended inside the try completes it. A null type leaves only the courseId condition.
	 */
	@Override
	public void getAllDownloadSectionByCourseId(MCDownloadNodeType type, String courseId, MCAnalyzeBackBlock block, Context context) {
		Cursor cursor = null;

		String whereStr = "";
		List<MCDownloadVideoNode> mcVideoList = new ArrayList<MCDownloadVideoNode>();
		if (type != null) {
			if (type == MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE) {
				whereStr = createSqlByType(type) + "and";
			} else {
				// No space precedes "and", but the closing quote of the value separates the
				// tokens, giving type='<value>'and courseId=?.
				whereStr = "type" + "=" + "'" + type.value() + "'" + "and";
			}
		} else
			whereStr = "";

		try {
			whereStr += " " + "courseId" + "=?"; // 查询条件
			cursor = context.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, DBCommon.DownloadColumns.projects,
					whereStr, new String[] { String.valueOf(courseId) }, null);
			while (cursor.moveToNext()) { // 循环遍历结果集
				MCDownloadVideoNode node = new MCDownloadVideoNode(context);
				node.setCourseId(cursor.getString(cursor.getColumnIndex("courseId")));
				node.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
				node.setCourseImageUrl(cursor.getString(cursor.getColumnIndex("courseImageUrl")));
				node.setChapter_seq(cursor.getInt(cursor.getColumnIndex("chapter_seq")));
				node.setSection_seq(cursor.getInt(cursor.getColumnIndex("section_seq")));
				node.setSectionId(cursor.getString(cursor.getColumnIndex("sectionId")));
				node.setSectionName(cursor.getString(cursor.getColumnIndex("sectionName")));
				node.setResourceSection(cursor.getString(cursor.getColumnIndex("resourceSection")));

				node.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
				node.setFilename(cursor.getString(cursor.getColumnIndex("filename")) == null ? node.getSectionName() : cursor
						.getString(cursor.getColumnIndex("filename")));
				node.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
				node.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadSize")));
				node.setTaskId(cursor.getString(cursor.getColumnIndex("TASK_ID")));

				node.filePicName = cursor.getString(cursor.getColumnIndex("file_pic"));
				node.thumbName = cursor.getString(cursor.getColumnIndex("thumb"));
				node.setWareXmlPath(cursor.getString(cursor.getColumnIndex("xmlPath")));
				node.setItemId(cursor.getString(cursor.getColumnIndex("itemId")));
				node.setNodeType(MCDownloadNodeType.initWithString(cursor.getString(cursor.getColumnIndex("type"))));
				node.setDownload_status(cursor.getInt(cursor.getColumnIndex("download_status")));
				mcVideoList.add(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
			block.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, null),
					mcVideoList);
			return;
		} finally {
			if (cursor != null)
				cursor.close(); // 别忘了关闭结果集
		}
		if (mcVideoList.size() > 0)
			block.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, null),
					mcVideoList);
		else
			block.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY, null),
					mcVideoList);
	}

	/**
	 * Collects the non-empty filenames of all rows of any type whose resourceSection equals the
	 * given id. An empty result is still reported as SUCCESS with an empty list.
	 */
	@Override
	public void getSFPFilenameBySectionId(String SectionId, MCAnalyzeBackBlock block, Context context) {
		Cursor cursor = null;
		List<String> mcSFPFileList = new ArrayList<String>();
		try {
			String whereStr = " " + "resourceSection" + "=?"; // 查询条件
			cursor = context.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, DBCommon.DownloadColumns.projects,
					whereStr, new String[] { String.valueOf(SectionId) }, null);
			while (cursor.moveToNext()) { // 循环遍历结果集
				String fileName = cursor.getString(cursor.getColumnIndex("filename"));
				if (!TextUtils.isEmpty(fileName)) {
					mcSFPFileList.add(fileName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			block.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, null),
					mcSFPFileList);
			return;
		} finally {
			if (cursor != null)
				cursor.close(); // 别忘了关闭结果集
		}
		block.OnAnalyzeBackBlock(MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, null),
				mcSFPFileList);
	}

	/**
	 * Builds the type condition shared by the queries, padded with spaces so callers can
	 * concatenate it. The combined type becomes a parenthesised OR of the SFP and video types, so
	 * a following "and courseId=?" applies to both. Any other type becomes a single equality, and
	 * null falls back to the SFP type.
	 */
	private String createSqlByType(MCDownloadNodeType type) {
		String typeStr;
		String rlt;
		if (type == MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE) {
			typeStr = "type" + "=" + "'" + MCDownloadNodeType.MC_SFP_TYPE.value() + "'" + " or " + "type" + " = " + "'"
					+ MCDownloadNodeType.MC_VIDEO_TYPE.value() + "'";
			rlt = " (" + typeStr + ")  ";
		} else {
			rlt = " " + "type" + "=" + "'" + (type != null ? type.value() : MCDownloadNodeType.MC_SFP_TYPE.value()) + "' ";
		}

		return rlt;
	}

	/**
	 * 将离线缓存的内容移到新的目标存储路径
	 * @param fileList 待迁移的文件列表
	 * @param orgPath 原路径
	 * @param targetPath 待迁移路径
	 * @param loadingTipTextView 移动过程中提示文本
     * @param resultBack 回调
     */
	@Override
	public void removeVideoToNewDisk(final List<String> fileList, final String orgPath, final String targetPath, final boolean deleteOrg,
									 final TextView loadingTipTextView, final MCAnalyzeBackBlock resultBack, Context context) {

		// The copy runs in the task's DoInBackground. The outcome reaches resultBack from
		// DoAfterExecute as SUCCESS or FAILURE, with the result string as data and a null list.
		MCAsyncTask asynctask = new MCAsyncTask(new MCAsyncTaskInterface() {

			@Override
			public String DoInBackground(MCAsyncTask task) {

				try {
					// An empty or null list succeeds without pausing downloads; the finally block
					// below still runs on this return and calls resumeDownLoadingTask.
					if (fileList == null || fileList.size() == 0)
						return "SUCCESS";
					// 将task状态已设为暂停状态
					MCDownloadQueue.getInstance().pauseDownLoadingTask();

					// i is raised before publishing, so progress counts from 1 and the last file
					// reports fileList.size().
					int i = 0;
					for (String file : fileList) {
						i++;
						task.publishProgress(i); // 异步更新
						// String.replace swaps every occurrence of orgPath: /sdcard/a/x.mp4 with
						// orgPath /sdcard/a and targetPath /ext/b becomes /ext/b/x.mp4.
						String targetFilePath = file.replace(orgPath, targetPath);
						FileUtil.fileChannelCopyByPath(file, targetFilePath);// 拷贝文件
					}
					// Originals are deleted only after every copy has returned without throwing,
					// because a copy exception jumps to the catch and skips this loop; the result
					// of delete is not checked.
					if (deleteOrg) {
						for (String file : fileList) {
							File file_org = new File(file);
							if (file_org.exists())
								file_org.delete();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return "FAIL";
				} finally {
					// Downloads are resumed whether the move succeeded, failed or returned early.
					MCDownloadQueue.getInstance().resumeDownLoadingTask();
				}

				return "SUCCESS";
			}

			@Override
			public void DoAfterExecute(String result) {
				MCServiceResult serviceResult = null;
				if ("SUCCESS".equals(result))
					serviceResult = MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, result);
				else
					serviceResult = MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, result);
				resultBack.OnAnalyzeBackBlock(serviceResult, null);
			}

			@Override
			public void onProgressUpdate(Integer value) { // 更新UI
				// Progress is only published after the empty-list check, so fileList is non-null
				// here.
				if (loadingTipTextView != null) {
					String tipStrShow = "[" + value + "/" + fileList.size() + "] 已缓存文件处理中……";
					loadingTipTextView.setText(tipStrShow);
				}
			}
		});
		asynctask.execute(500);
	}
}
