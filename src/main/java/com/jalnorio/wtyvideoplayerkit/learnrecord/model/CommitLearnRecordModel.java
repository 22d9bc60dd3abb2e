package com.jalnorio.wtyvideoplayerkit.learnrecord.model;

/**
 * 上报学习记录的返回结果，errorCode 为 "1" 表示成功
 */
public class CommitLearnRecordModel {
    private String errorCode;
    private String errorMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
