package com.jalnorio.wtyvideoplayerkit.mediaplayer.model;

/**
 * 课程空间页里播放器的视频：课程、资源、地址、续播秒数、标题和播放器在页面上的位置大小
 */
public class MediaPlayerModel {
    private String courseID;
    private String itemID;
    private String resourceURL;
    private String seekTime;
    private String title;
    private String top;
    private String left;
    private String width;
    private String height;

    public String getCourseID() {
        return courseID;
    }

    public String getItemID() {
        return itemID;
    }

    public String getResourceURL() {
        return resourceURL;
    }

    public String getSeekTime() {
        return seekTime;
    }

    public String getTitle() {
        return title;
    }

    public String getTop() {
        return top;
    }

    public String getLeft() {
        return left;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
