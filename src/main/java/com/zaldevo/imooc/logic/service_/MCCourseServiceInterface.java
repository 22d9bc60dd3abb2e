package com.zaldevo.imooc.logic.service_;

import android.content.Context;

/**
 * 课程相关的Service Interface
 */
public interface MCCourseServiceInterface {

    /**
     * 取三分屏课件(presentation xml)的节点: isCache 时 url 是本地文件, 否则下载到 cloudUserName 目录后解析;
     * 回调带回 index 和 List<MCXmlSectionModel>(第一项是父节点)
     */
    public void getSFPNodesFromPresentation(boolean isCache, int index, String cloudUserName, String url,
                                            MCAnalyzeBackBlock resultBack, Context context);

    //资源(图文课)的内容
    public void getResouce(String id, MCAnalyzeBackBlock resultBack, Context context);

    //课程分类, 回调的 Map 里 "categories" 是 MCCourseTypeModel 列表
    public void getCourseType(String uid, MCAnalyzeBackMapBlock resultBack, Context context);
}
