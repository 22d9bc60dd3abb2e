package com.jalnorio.wtyvideoplayerkit.download.service_;

import android.content.Context;
import android.widget.TextView;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;

import java.util.List;

/**
 * 该接口为获取课件信息的提供对外接口
 */

public interface MCDownloadServiceInterface  { 
	
    //根据sectionId获取对应的资源节点列表
	void getResourceBySectionId(String sectionId,MCAnalyzeBackBlock resultBack,Context context);
	
    //根据课程ID获取对应的下载文件所占用的空间大小,单位为byte
    void getTotalSizeByCourseId(MCBaseDefine.MCDownloadNodeType type,String courseId,MCAnalyzeBackBlock resultBack,Context context);

    //获取所有已经下载的课程列表
    void getAllDownloadCourse(MCBaseDefine.MCDownloadNodeType type,MCAnalyzeBackBlock resultBack,Context context);

    //获取一个课程的下载节点总数
    void getSectionCountByCourseId(MCBaseDefine.MCDownloadNodeType type,String courseId,MCAnalyzeBackBlock resultBack,Context context);

    //根据课程id获取已经下载条目信息
    void getAllDownloadSectionByCourseId(MCBaseDefine.MCDownloadNodeType type,String courseId,MCAnalyzeBackBlock resultBack,Context context);

    //获取下载Sfp课程的条目
    void getSFPFilenameBySectionId(String sectionId,MCAnalyzeBackBlock resultBack,Context context);
	
    //把本地存储的文件从本地转移到新分区
    void removeVideoToNewDisk(final List<String> fileList, final String orgPath, final String targetPath ,final boolean deleteOrgfile,final TextView tipview,final MCAnalyzeBackBlock resultBack,Context context);
    
    
    
}
