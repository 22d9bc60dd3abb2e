package com.jalnorio.wtyvideoplayerkit.learntime.model;

/**
 * 上报学习时长的返回结果，errorCode 为 "1" 表示成功
 */
public class CommitLearnTimeResultModel {
    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }
}
