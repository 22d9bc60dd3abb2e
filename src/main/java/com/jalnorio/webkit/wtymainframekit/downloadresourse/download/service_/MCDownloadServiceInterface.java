/*
 * Declares the download-record service: course, section, size and file-name lookups over stored
 * downloads, plus moving cached files to a new storage path. Every method returns void and
 * delivers its result code and data through an MCAnalyzeBackBlock.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_;

import android.content.Context;
import android.widget.TextView;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine.MCDownloadNodeType;

import java.util.List;

public interface MCDownloadServiceInterface {

	public void getAllDownloadCourse(MCDownloadNodeType type, MCAnalyzeBackBlock block, Context context);

	public void getSectionCountByCourseId(MCDownloadNodeType type, String courseId, MCAnalyzeBackBlock block,
			Context context);

	/**
	 * In MCDownloadService the result list carries a single Long total, and
	 * getSectionCountByCourseId's carries a single Integer.
	 */
	public void getTotalSizeByCourseId(MCDownloadNodeType type, String courseId, MCAnalyzeBackBlock block, Context context);

	public void getAllDownloadSectionByCourseId(MCDownloadNodeType type, String courseId, MCAnalyzeBackBlock block,
			Context context);

	public void getResourceBySectionId(String SectionId, MCAnalyzeBackBlock block, Context context);

	public void getSFPFilenameBySectionId(String SectionId, MCAnalyzeBackBlock block, Context context);
	
	/**
	 * 将离线缓存的内容移到新的目标存储路径
	 * @param fileList 待迁移的文件列表
	 * @param orgPath 原路径
	 * @param targetPath 待迁移路径
	 * @param loadingTipTextView 移动过程中提示文本
     * @param resultBack 回调
     */
	public void removeVideoToNewDisk(List<String> fileList, String orgPath, String targetPath, boolean deleteOrg, TextView loadingTipTextView, MCAnalyzeBackBlock resultBack,
									 Context context);

}
