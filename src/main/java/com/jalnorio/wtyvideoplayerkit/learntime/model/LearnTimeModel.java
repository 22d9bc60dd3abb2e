package com.jalnorio.wtyvideoplayerkit.learntime.model;

/**
 * 一条学习时长记录：登录用户、课程和学习时长（秒）
 */
public class LearnTimeModel {
    private String loginId;
    private String courseId;
    private String learnTime;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(String learnTime) {
        this.learnTime = learnTime;
    }
}
