package com.zaldevo.imooc.logic.service_;

import android.content.Context;

/**
 * 学习(作业、通知、自测)相关的Service Interface
 */
public interface MCStudyServiceInterface {

    //课程的作业列表, 每页10条
    public void getCourseHomeworkList(String courseId, int page, MCAnalyzeBackBlock resultBack, Context context);

    //按关键字搜索我的所有作业(按课程)
    public void getMyAllHomeWork(int page, int pageSize, String keyword, MCAnalyzeBackBlock resultBack, Context context);

    //课程通知列表, 每页10条
    public void getNoticeList(String courseId, int page, MCAnalyzeBackBlock resultBack, Context context);

    //通知已读
    public void makeNoticeState(String noticeId, MCAnalyzeBackBlock resultBack, Context context);

    //自测的题目
    public void getTestQuestions(String testId, String openCourseId, String questionCount, MCAnalyzeBackBlock resultBack, Context context);

    //提交自测答案("序号:题目id:选项|..."), 返回每题的结果
    public void saveTestAndGetResult(String testId, String answer, int type, MCAnalyzeBackBlock resultBack, Context context);
}
