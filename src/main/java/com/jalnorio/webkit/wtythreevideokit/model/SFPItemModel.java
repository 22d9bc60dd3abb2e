package com.jalnorio.webkit.wtythreevideokit.model;

import java.io.Serializable;

/**
 * 三分屏（超脉）课件：openPlayer 的参数，交给小窗、全屏和离线播放
 */
public class SFPItemModel implements Serializable {

    private String id;
    private String courseID;
    private String title;
    private String type;
    private String videoURL;
    private String screenURL;
    private String seekTime;
    private String subtitle;
    private String transcodeType;
    private String cloudPath;
    private String cloudSiteCode;
    private String cloudUserName;
    private String metaId;
    private String dirId;
    private String[] servers;
    private String[] doubleSpeed;
    private boolean autoplay;
    private boolean containType;
    private RectBean rect;
    private WaterMark waterMark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getScreenURL() {
        return screenURL;
    }

    public void setScreenURL(String screenURL) {
        this.screenURL = screenURL;
    }

    public String getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(String seekTime) {
        this.seekTime = seekTime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTranscodeType() {
        return transcodeType;
    }

    public void setTranscodeType(String transcodeType) {
        this.transcodeType = transcodeType;
    }

    public String getCloudPath() {
        return cloudPath;
    }

    public void setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    public String getCloudSiteCode() {
        return cloudSiteCode;
    }

    public void setCloudSiteCode(String cloudSiteCode) {
        this.cloudSiteCode = cloudSiteCode;
    }

    public String getCloudUserName() {
        return cloudUserName;
    }

    public void setCloudUserName(String cloudUserName) {
        this.cloudUserName = cloudUserName;
    }

    public String getMetaId() {
        return metaId;
    }

    public void setMetaId(String metaId) {
        this.metaId = metaId;
    }

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public String[] getServers() {
        return servers;
    }

    public void setServers(String[] servers) {
        this.servers = servers;
    }

    public String[] getDoubleSpeed() {
        return doubleSpeed;
    }

    public void setDoubleSpeed(String[] doubleSpeed) {
        this.doubleSpeed = doubleSpeed;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public boolean isContainType() {
        return containType;
    }

    public void setContainType(boolean containType) {
        this.containType = containType;
    }

    public RectBean getRect() {
        return rect;
    }

    public void setRect(RectBean rect) {
        this.rect = rect;
    }

    public WaterMark getWaterMark() {
        return waterMark;
    }

    public void setWaterMark(WaterMark waterMark) {
        this.waterMark = waterMark;
    }

    public static class RectBean implements Serializable {
        private int x;
        private int y;
        private int w;
        private double h;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getW() {
            return w;
        }

        public double getH() {
            return h;
        }
    }

    public static class WaterMark implements Serializable {
        private String status;
        private String content;

        public String getStatus() {
            return status;
        }

        public String getContent() {
            return content;
        }
    }
}
