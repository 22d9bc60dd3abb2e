package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.model;

import java.util.List;

/**
 * 要下载的资源(页面调用 downloadFile / downloadResourcesKit 时构造, 以 JSON 在各页面间传递)
 */
public class ResDownloadBean {
    private String id;                  //资源(章节) id
    private String courseID;            //课程 id
    private String title;               //标题
    private String type;                //资源类型
    private String imageURL;            //封面图
    private String resourceURL;         //资源地址(单个文件)
    private int currentCheck;           //三分屏课件: 当前处理的资源组序号
    private List<ResourceAddressBean> resourceAddress;  //三分屏课件的资源组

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

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getResourceURL() {
        return resourceURL;
    }

    public void setResourceURL(String resourceURL) {
        this.resourceURL = resourceURL;
    }

    public int getCurrentCheck() {
        return currentCheck;
    }

    public void setCurrentCheck(int currentCheck) {
        this.currentCheck = currentCheck;
    }

    public List<ResourceAddressBean> getResourceAddress() {
        return resourceAddress;
    }

    public void setResourceAddress(List<ResourceAddressBean> resourceAddress) {
        this.resourceAddress = resourceAddress;
    }

    /**
     * 三分屏课件的一组资源: 云盘上的课件目录与字幕
     */
    public static class ResourceAddressBean {
        private String id;
        private String subtitleURL;
        private String title;
        private String type;
        private String origin;
        private CouldAddressBean couldAddress;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSubtitleURL() {
            return subtitleURL;
        }

        public void setSubtitleURL(String subtitleURL) {
            this.subtitleURL = subtitleURL;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public CouldAddressBean getCouldAddress() {
            return couldAddress;
        }

        public void setCouldAddress(CouldAddressBean couldAddress) {
            this.couldAddress = couldAddress;
        }

        /**
         * 云盘地址
         */
        public static class CouldAddressBean {
            private String cloudPath;
            private String cloudSiteCode;
            private String cloudUserName;
            private String dirId;
            private String metaId;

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

            public String getDirId() {
                return dirId;
            }

            public void setDirId(String dirId) {
                this.dirId = dirId;
            }

            public String getMetaId() {
                return metaId;
            }

            public void setMetaId(String metaId) {
                this.metaId = metaId;
            }
        }
    }
}
