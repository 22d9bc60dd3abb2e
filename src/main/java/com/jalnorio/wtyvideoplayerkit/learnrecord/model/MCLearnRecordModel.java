package com.jalnorio.wtyvideoplayerkit.learnrecord.model;

/**
 * 一条视频学习记录：某用户在某课程某资源上从 startTime 看到 endTime（秒），totalTime 为视频总长
 */
public class MCLearnRecordModel {
    private String loginId;
    private String courseId;
    private String itemId;
    private int recordId;
    private long startTime;
    private long endTime;
    private long totalTime;
    private String saveStudyTimeFlag;

    public MCLearnRecordModel() {
    }

    public MCLearnRecordModel(String loginId, String courseId, String itemId, int recordId,
                              long startTime, long endTime, long totalTime) {
        this.loginId = loginId;
        this.courseId = courseId;
        this.itemId = itemId;
        this.recordId = recordId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalTime = totalTime;
    }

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

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setSaveStudyTimeFlag(String saveStudyTimeFlag) {
        this.saveStudyTimeFlag = saveStudyTimeFlag;
    }
}
