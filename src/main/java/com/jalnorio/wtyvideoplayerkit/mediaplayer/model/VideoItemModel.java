/*
 * Mutable, Java-serializable description of one video item. It covers where to play it
 * (resourceUrl, resourceAddress, M3U8 quality strings, servers) and how to show it (screen mode,
 * rect, radius, watermark, back flag). It also holds playback state (autoplay, seekTime, prepared,
 * playEnd) and header/footer skip flags. The nested static classes are Serializable too, so the
 * whole item writes out as one object graph. No serialVersionUID is declared, so the JVM derives
 * one from the class shape, and changing fields makes older serialized data unreadable. Getters
 * return the stored references, arrays included, without copying.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer.model;

import java.io.Serializable;
import java.util.List;

public class VideoItemModel implements Serializable {


    /**
     * Free-form string; no allowed values are checked here.
     */
    private String screenMode;
    private ResourceAddressBean resourceAddress;
    /**
     * Array behind getDoubleSpeed and setDoubleSpeed.
     */
    private String[] doubleSpeed_;
    private String resourceSubtitle;
    /**
     * Exposed as isHorizontalScreen and setHorizontalScreen; defaults to false.
     */
    private boolean isHorizontalScreen;

    private String courseID;
    /**
     * Changes only through setPrepared; nothing in this class resets it when the source changes.
     */
    private boolean prepared = false;//是否已经初始化
    private boolean playEnd = false;//播放是否完成


    /**
     * Header and footer clip addresses, kept apart from resourceUrl.
     */
    private String videoHeaderURL;
    private String videoFootURL;

    /**
     * The four skip fields are ints, not booleans, and default to 0; their accessors store and
     * return the raw number with no range check.
     */
    private int isAllowSkip;
    private int isAlreadySkip;
    private int isSkippedHead;
    private int isSkippedFoot;


    /**
     * Plain text; nothing here maps it to a player setting.
     */
    private String transcodeType;
    private boolean hideBack;
    /**
     * Stored as a double with no unit or range enforced.
     */
    private double radius;
    /**
     * Null until set; see RectBean for its mixed field types.
     */
    private RectBean rect;
    /**
     * Null until set; holds the SD, LD and HD strings.
     */
    private M3U8Info m3U8Info;
    private WaterMark waterMarkModel;
    /**
     * Stored as given, so a caller's later edits to the array show through getServers.
     */
    private String[] servers;

    /**
     * 视频播放地址
     */
    private String resourceUrl;
    private boolean autoplay;//是否自动播放
    /**
     * Kept as text; this class never parses it into a time value.
     */
    private String seekTime;
    /**
     * 图片地址
     */
    private String imageURL;//封面图片地址

    /**
     * 视频id
     */
    private String itemID;

    /**
     * 多媒体标题
     */
    private String title;

    /**
     * 多媒体类型
     */
    private String type;
    private List<String> doubleSpeed;


    public String getVideoHeaderURL() {
        return videoHeaderURL;
    }

    public void setVideoHeaderURL(String videoHeaderURL) {
        this.videoHeaderURL = videoHeaderURL;
    }

    public String getVideoFootURL() {
        return videoFootURL;
    }

    public void setVideoFootURL(String videoFootURL) {
        this.videoFootURL = videoFootURL;
    }

    /**
     * Despite the is- prefix, this returns the stored int, not a boolean test.
     */
    public int isAllowSkip() {
        return isAllowSkip;
    }

    public void setAllowSkip(int allowSkip) {
        isAllowSkip = allowSkip;
    }

    /**
     * Returns the raw int, in the same form as isAllowSkip.
     */
    public int isAlreadySkip() {
        return isAlreadySkip;
    }

    public void setAlreadySkip(int alreadySkip) {
        isAlreadySkip = alreadySkip;
    }

    public int getIsSkippedHead() {
        return isSkippedHead;
    }

    public void setIsSkippedHead(int isSkippedHead) {
        this.isSkippedHead = isSkippedHead;
    }

    public int getIsSkippedFoot() {
        return isSkippedFoot;
    }

    public void setIsSkippedFoot(int isSkippedFoot) {
        this.isSkippedFoot = isSkippedFoot;
    }

    public String getTranscodeType() {
        return transcodeType;
    }

    public void setTranscodeType(String transcodeType) {
        this.transcodeType = transcodeType;
    }

    public boolean isHideBack() {
        return hideBack;
    }

    public void setHideBack(boolean hideBack) {
        this.hideBack = hideBack;
    }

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

    public WaterMark getWaterMarkModel() {
        return waterMarkModel;
    }

    public void setWaterMarkModel(WaterMark waterMarkModel) {
        this.waterMarkModel = waterMarkModel;
    }

    /**
     * Returns the stored array itself, so writing into it changes this model.
     */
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

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    /**
     * False for a new item until setPrepared(true) is called.
     */
    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    /**
     * False until setPlayEnd(true); nothing in this class clears it again.
     */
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

    /**
     * Separate from resourceAddress.videoURL; this class does not keep the two in step.
     */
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

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    /**
     * Alias of getItemID: both read itemID.
     */
    public String getId() {
        return itemID;
    }

    /**
     * Writes the same itemID field as setItemID, so the last call wins: setItemID("a") then
     * setId("b") makes getItemID() return "b".
     */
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

    /**
     * Returns the stored bean, so changes made through it alter this item.
     */
    public ResourceAddressBean getResourceAddress() {
        return resourceAddress;
    }

    public void setResourceAddress(ResourceAddressBean resourceAddress) {
        this.resourceAddress = resourceAddress;
    }

    /**
     * Returns the doubleSpeed_ array itself, not a copy.
     */
    public String[] getDoubleSpeed() {
        return doubleSpeed_;
    }

    public void setDoubleSpeed(String[] doubleSpeed) {
        this.doubleSpeed_ = doubleSpeed;
    }

    public String getResourceSubtitle() {
        return resourceSubtitle;
    }

    public void setResourceSubtitle(String resourceSubtitle) {
        this.resourceSubtitle = resourceSubtitle;
    }

    public boolean isHorizontalScreen() {
        return isHorizontalScreen;
    }

    public void setHorizontalScreen(boolean horizontalScreen) {
        isHorizontalScreen = horizontalScreen;
    }


    /**
     * Groups the video and screen URLs with cloud and local address details; every field is null
     * until set.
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

        public static class LocalAddressBean implements Serializable {
        }

        /**
         * Five plain strings (meta, directory, path, user name, site code); none are checked or
         * combined here.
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
    }

    /**
     * Status and content are both strings; this class does not interpret status.
     */
    public static class WaterMark implements Serializable {
        private String status;
        private String content;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }


    /**
     * One string per key SD, LD and HD; the accessors keep the capitalized names.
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

    /**
     * x and y are Strings while w is an int and h a double, so callers must convert each
     * coordinate differently; no field is validated.
     */
    public static class RectBean implements Serializable {
        private String x;
        private String y;
        private int w;
        private double h;

        public String getY() {
            return y;
        }

        public void setY(String y) {
            this.y = y;
        }

        public String getX() {
            return x;
        }

        public void setX(String x) {
            this.x = x;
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
}
