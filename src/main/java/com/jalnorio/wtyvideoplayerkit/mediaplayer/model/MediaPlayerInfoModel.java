package com.jalnorio.wtyvideoplayerkit.mediaplayer.model;

/**
 * 全屏播放页的视频：地址、标题、课程、资源 id 和类型
 */
public class MediaPlayerInfoModel {
    private String resourceURL;
    private String title;
    private String courseID;
    private String id;
    private String type;

    public String getResourceURL() {
        return resourceURL;
    }

    public void setResourceURL(String resourceURL) {
        this.resourceURL = resourceURL;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
