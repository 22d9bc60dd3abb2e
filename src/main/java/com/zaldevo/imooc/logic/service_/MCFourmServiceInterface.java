package com.zaldevo.imooc.logic.service_;

import android.content.Context;

/**
 * 主题讨论(论坛)的Service Interface
 */
public interface MCFourmServiceInterface {

    //主题帖的回帖列表(topicType "1" 为精华帖)
    public void getRepylyListByNoteId(String courseId, String noteId, int page, int pageSize, String topicType,
                                      MCAnalyzeBackBlock resultBack, Context context);

    //点赞("0")或取消点赞("1")
    public void saveOrDeleteZan(String id, String curNum, String noteId, String parentId, String type,
                                MCAnalyzeBackBlock resultBack, Context context);

    //回复回帖(parentId 为被回复的回复, 可为空)
    public void sendComment(String noteId, String parentId, String comment, MCAnalyzeBackBlock resultBack, Context context);
}
