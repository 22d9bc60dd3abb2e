package com.jalnorio.wtyvideoplayerkit.mediaplayer.model;

/**
 * 交给页面保存的断点：课程、资源、用户和秒数
 */
public class BreakPiontModel {
    private String courseId;
    private String itemId;
    private String loginId;
    private String time;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
