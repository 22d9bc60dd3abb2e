package com.zaldevo.imooc.logic.utils;

/**
 * 服务器地址
 */
public class RequestUrl {
    private static RequestUrl instance;

    //相对资源地址的前缀
    public String MODEL_BASE = Const.SITE_LOCAL_URL + "/";

    //学习记录
    public String SAVE_LEARNING_RECORD = MODEL_BASE + "learning/record/save";
    public String SAVE_SFP_LEARNING_RECODE = MODEL_BASE + "learning/record/saveSfp";
    public String SAVE_LEARNING_FOR_TIMER = MODEL_BASE + "learning/record/saveTime";
    public String GET_LEARNING_RECORD = MODEL_BASE + "learning/record/list";
    //个人信息
    public String GET_USRINFO_URL = MODEL_BASE + "learning/user/info";
    public String SAVE_HAND_IMAGE = MODEL_BASE + "learning/user/saveHandImage";
    //运行统计
    public String RUNSTAT_INSTALL = MODEL_BASE + "runstat/install";
    public String RUNSTAT_RUN = MODEL_BASE + "runstat/run";
    //资源内容
    public String GET_RESOURCE = MODEL_BASE + "learning/resource/detail";
    //课程分类
    public String GET_COURSE_TYPE = MODEL_BASE + "learning/course/types";
    //设置: 升级检查、崩溃信息、意见反馈
    public String CHECKED_UPGRADE = MODEL_BASE + "learning/setting/upgrade";
    public String SEND_CRASH_INFO = MODEL_BASE + "learning/setting/crash";
    public String SEND_SUGGEST = MODEL_BASE + "learning/setting/suggest";
    //作业
    public String GET_COURSE_HOMEWORK = MODEL_BASE + "learning/homework/list";
    public String GET_MY_ALL_HOMEWORK = MODEL_BASE + "learning/homework/my";
    //课程通知
    public String GET_NOTICE_LIST = MODEL_BASE + "learning/notice/list";
    public String MAKE_NOTICE_STATE = MODEL_BASE + "learning/notice/read";
    //自测
    public String GET_TEST_QUESTIONS = MODEL_BASE + "learning/test/questions";
    public String SAVE_TEST_RESULT = MODEL_BASE + "learning/test/save";
    //主题讨论
    public String GET_FORUM_REPLY_LIST = MODEL_BASE + "learning/forum/replyList";
    public String SAVE_OR_DELETE_ZAN = MODEL_BASE + "learning/forum/zan";
    public String SEND_FORUM_COMMENT = MODEL_BASE + "learning/forum/comment";

    public static RequestUrl getInstance() {
        if (instance == null) {
            instance = new RequestUrl();
        }
        return instance;
    }
}
