/*
 * Contract for learning-record calls; each method takes a callback that receives the parsed server
 * result, and MCLearningRecordService implements it.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.zaldevo.base.define.MCBaseDefine.MCMediaType;

/**
 * 学习记录相关的Service Interface
 * 
 */
public interface MCLearningRecordServiceInterface {

   
    
    /**
     * 保存学习记录的点击事件
     * @param courseId 课程id
     * @param contenId 课程内容id
     */
    public void saveClickRecord(String courseId,String contenId, final MCAnalyzeBackBlock resultBack, final Context context);
    
    /**
     * The type decides which endpoint and parameter names the implementation uses.
     */
    public void saveTimeRecord(String courseId,String itemId,String studyTime,String totalTime, MCMediaType type,final MCAnalyzeBackBlock resultBack, final Context context);
    
    public void getCourseLearnRecord(String courseId, final MCAnalyzeBackBlock resultBack, final Context context);
    
    /**
     * Takes no callback; the implementation reports the outcome only through logging.
     */
    public void recordJalnorioLog(Context context);

}
