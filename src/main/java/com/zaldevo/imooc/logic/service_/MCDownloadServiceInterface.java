package com.zaldevo.imooc.logic.service_;

import android.content.Context;
import android.widget.TextView;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine.MCDownloadNodeType;

import java.util.List;

public interface MCDownloadServiceInterface {

	/**
	 * 通过课程Id查询此课程下某些类型（视频，课件）里面的下载条数
	 * @param type
	 * @param courseId
	 * @param resultBack
	 * @param context
	 * @return void
	 */
	void getSectionCountByCourseId(MCDownloadNodeType type,String courseId, MCAnalyzeBackBlock resultBack,
			Context context);

	/**
	 * 获取文件总大小
	 * @param type
	 * @param courseId
	 * @param mcAnalyzeBackBlock
	 * @param context
	 * @return void
	 */
	void getTotalSizeByCourseId(MCDownloadNodeType type,
			String courseId, MCAnalyzeBackBlock mcAnalyzeBackBlock, Context context);

	/**
	 * 获取所有的下载数据————分类专用
	 */
	void getAllDownloadCourse(MCDownloadNodeType type,
			MCAnalyzeBackBlock resultBack, Context context);

	/**
	 * 根据课程Id获取此课程下的下载节点
	 * @param mcDownloadNodeType
	 * @param courseId
	 * @param mcAnalyzeBackBlock
	 * @param context
	 */
	void getAllDownloadSectionByCourseId(MCDownloadNodeType mcDownloadNodeType,
			String courseId, MCAnalyzeBackBlock mcAnalyzeBackBlock,
			Context context);

	/**
	 * 根据视频Id获取改节点下的资源列表
	 * @param sectionId
	 * @param mcAnalyzeBackBlock
	 * @param context
	 */
	void getResourceBySectionId(String sectionId,
			MCAnalyzeBackBlock mcAnalyzeBackBlock, Context context);

	/**
	 * 根据视频Id获取SFP文件路径的List
	 * @param sectionId
	 * @param mcAnalyzeBackBlock
	 * @param context
	 */
	void getSFPFilenameBySectionId(String sectionId,
			MCAnalyzeBackBlock mcAnalyzeBackBlock, Context context);
	
	/**
	 * 将已缓存文件复制到另一个存储路径，可选删除原文件
	 * @param fileList
	 * @param orgPath
	 * @param targetPath
	 * @param isDeleteOrgPath
	 * @param tipView
	 * @param mcAnalyzeBackBlock
	 * @param context
	 */
	void removeVideoToNewDisk(List<String> fileList,String orgPath,String targetPath,
			boolean isDeleteOrgPath, TextView tipView,MCAnalyzeBackBlock mcAnalyzeBackBlock,Context context);

}
