package com.jalnorio.wtyvideoplayerkit.audioplayer;

import java.io.Serializable;
import java.util.List;

/**
 * 音频播放列表：课程、列表地址、当前序号和各条音频
 */
public class AudioPlayBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String courseID;
    private String audioURL;
    private int index;
    private List<DataBean> data;

    public String getCourseID() {
        return courseID;
    }

    public String getAudioURL() {
        return audioURL;
    }

    public int getIndex() {
        return index;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一条音频：地址（m3u8 时各清晰度地址在 audioM3U8Info）、标题、封面、资源和课程，及播放状态
     */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String resourceURL;
        private String title;
        private String imageURL;
        private String itemID;
        private String courseID;
        private String type;
        private boolean autoplay;
        private boolean prepared;
        private boolean playEnd;
        private AudioM3U8Info audioM3U8Info;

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

        public String getImageURL() {
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }

        public String getItemID() {
            return itemID;
        }

        public void setItemID(String itemID) {
            this.itemID = itemID;
        }

        public String getCourseID() {
            return courseID;
        }

        public void setCourseID(String courseID) {
            this.courseID = courseID;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isAutoplay() {
            return autoplay;
        }

        public void setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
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

        public AudioM3U8Info getAudioM3U8Info() {
            return audioM3U8Info;
        }

        public void setAudioM3U8Info(AudioM3U8Info audioM3U8Info) {
            this.audioM3U8Info = audioM3U8Info;
        }

        /** the page also names the resource id "itemId" */
        public String getItemId() {
            return itemID;
        }

        public void setItemId(String itemId) {
            this.itemID = itemId;
        }

        public static class AudioM3U8Info implements Serializable {
            private static final long serialVersionUID = 1L;
        private String LD;
        private String HD;
        private String SD;

        public String getLD() {
            return LD;
        }

        public String getHD() {
            return HD;
        }

        public String getSD() {
            return SD;
        }
        }
    }
}
