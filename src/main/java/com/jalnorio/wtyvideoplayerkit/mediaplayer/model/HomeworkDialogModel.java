package com.jalnorio.wtyvideoplayerkit.mediaplayer.model;

/**
 * 作业弹窗：作业页地址和弹窗离屏幕上、左边的距离
 */
public class HomeworkDialogModel {
    private String workURL;
    private int top;
    private int left;

    public String getWorkURL() {
        return workURL;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }
}
