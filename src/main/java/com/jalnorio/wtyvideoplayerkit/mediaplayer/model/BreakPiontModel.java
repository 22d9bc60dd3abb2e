package com.jalnorio.wtyvideoplayerkit.mediaplayer.model;

/**
 * 断点：页面 saveBreakPointKit 收到的 {courseId,itemId,loginId,time}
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
