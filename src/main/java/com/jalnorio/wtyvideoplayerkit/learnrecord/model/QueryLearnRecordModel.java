package com.jalnorio.wtyvideoplayerkit.learnrecord.model;

import java.util.List;

/**
 * 查询视频观看记录的返回结果，errorCode 为 "1" 表示成功；data 为已看/未看片段
 */
public class QueryLearnRecordModel {
    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** 片段开始时间 HH:MM:SS */
        private String StartTime;
        /** 片段结束时间 HH:MM:SS */
        private String EndTime;
        /** "done" 已看, "undo" 未看 */
        private String Type;

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String startTime) {
            StartTime = startTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }
    }
}
