/*
 * Plain serializable data holder for one media item. It carries image and resource URLs, screen
 * mode, playback speeds, server list, seek time and autoplay and play-state flags. It also holds a
 * rectangle, a radius, a mode type and a device position. Nested beans group stream quality
 * variants (M3U8Info), the on-screen rectangle (RectBean) and resource addresses
 * (ResourceAddressBean with cloud and local sub-objects). No method contains logic beyond storing
 * and returning values, so every unset object field is null.
 */
package com.jalnorio.webkit.wtymainframekit.view.camera_model;

import java.io.Serializable;
import java.util.List;

public class CameraItemModel implements Serializable {
    private String imageURL;
    private String resourceUrl;
    private String screenMode;
    private List<String> doubleSpeed;
    private String[] doubleSpeed_;
    private String[] servers;
    /**
     * Both flags start false and change only through their setters; nothing here ties one to the
     * other.
     */
    private boolean prepared = false;
    private boolean playEnd = false;
    /**
     * Holds the SD, LD and HD variants as separate strings. It is null until setM3U8Info is
     * called.
     */
    private M3U8Info m3U8Info;
    /**
     * Kept as a string; no parsing or range check happens in this class.
     */
    private String seekTime;
    private boolean autoplay;


    private double radius;

    private int modeType;

    private int devicePosition;

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public M3U8Info getM3U8Info() {
        return m3U8Info;
    }

    public void setM3U8Info(M3U8Info m3U8Info) {
        this.m3U8Info = m3U8Info;
    }

    /**
     * Three independent strings with no defaults, so any variant that is not set stays null.
     */
    public static class M3U8Info implements Serializable {

        private String SD;
        private String LD;
        private String HD;

        public String getSD() {
            return SD;
        }

        public void setSD(String SD) {
            this.SD = SD;
        }

        public String getLD() {
            return LD;
        }

        public void setLD(String LD) {
            this.LD = LD;
        }

        public String getHD() {
            return HD;
        }

        public void setHD(String HD) {
            this.HD = HD;
        }
    }

    public String[] getServers() {
        return servers;
    }

    public void setServers(String[] servers) {
        this.servers = servers;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public String getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(String seekTime) {
        this.seekTime = seekTime;
    }

    /**
     * Backs both getItemID/setItemID and getId/setId, so writing through either pair changes what
     * both return.
     */
    private String itemID;

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isPlayEnd() {
        return playEnd;
    }

    public void setPlayEnd(boolean playEnd) {
        this.playEnd = playEnd;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public RectBean getRect() {
        return rect;
    }

    public void setRect(RectBean rect) {
        this.rect = rect;
    }

    /**
     * x and y are strings while w is an int and h is a double, so callers must parse x and y
     * themselves before using them as numbers.
     */
    public static class RectBean implements Serializable {

        private String x;
        private String y;
        private int w;
        private double h;

        public String getX() {
            return x;
        }

        public void setX(String x) {
            this.x = x;
        }

        public String getY() {
            return y;
        }

        public void setY(String y) {
            this.y = y;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public double getH() {
            return h;
        }

        public void setH(double h) {
            this.h = h;
        }
    }

    /**
     * Null until setRect is called.
     */
    private RectBean rect;


    private String courseID;


    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    /**
     * Alias of getItemID reading the same field.
     */
    public String getId() {
        return itemID;
    }

    public void setId(String id) {
        this.itemID = id;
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

    public String getScreenMode() {
        return screenMode;
    }

    public void setScreenMode(String screenMode) {
        this.screenMode = screenMode;
    }

    public ResourceAddressBean getResourceAddress() {
        return resourceAddress;
    }

    public void setResourceAddress(ResourceAddressBean resourceAddress) {
        this.resourceAddress = resourceAddress;
    }

    /**
     * The speed accessors read and write the String array doubleSpeed_. They return and keep the
     * same array reference, not a copy, so changes made by a caller show through.
     */
    public String[] getDoubleSpeed() {
        return doubleSpeed_;
    }

    public void setDoubleSpeed(String[] doubleSpeed) {
        this.doubleSpeed_ = doubleSpeed;
    }

    private String title;
    private String type;
    private ResourceAddressBean resourceAddress;

    /**
     * Groups a video URL, a screen URL and two nested address objects; any of them may be null.
     */
    public static class ResourceAddressBean implements Serializable {

        private String videoURL;
        private String screenURL;
        private CouldAddressBean couldAddress;
        private LocalAddressBean localAddress;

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

        public CouldAddressBean getCouldAddress() {
            return couldAddress;
        }

        public void setCouldAddress(CouldAddressBean couldAddress) {
            this.couldAddress = couldAddress;
        }

        public LocalAddressBean getLocalAddress() {
            return localAddress;
        }

        public void setLocalAddress(LocalAddressBean localAddress) {
            this.localAddress = localAddress;
        }

        /**
         * Five string identifiers for a cloud-stored resource, all independent and unvalidated.
         */
        public static class CouldAddressBean implements Serializable {

            private String metaId;
            private String dirId;
            private String cloudPath;
            private String cloudUserName;
            private String cloudSiteCode;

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

            public String getCloudPath() {
                return cloudPath;
            }

            public void setCloudPath(String cloudPath) {
                this.cloudPath = cloudPath;
            }

            public String getCloudUserName() {
                return cloudUserName;
            }

            public void setCloudUserName(String cloudUserName) {
                this.cloudUserName = cloudUserName;
            }

            public String getCloudSiteCode() {
                return cloudSiteCode;
            }

            public void setCloudSiteCode(String cloudSiteCode) {
                this.cloudSiteCode = cloudSiteCode;
            }
        }

        /**
         * Has no fields, so an instance carries no data beyond being non-null.
         */
        public static class LocalAddressBean implements Serializable {
        }
    }

    /**
     * Defaults to 0, as does devicePosition, until set.
     */
    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public int getDevicePosition() {
        return devicePosition;
    }

    public void setDevicePosition(int devicePosition) {
        this.devicePosition = devicePosition;
    }
}
