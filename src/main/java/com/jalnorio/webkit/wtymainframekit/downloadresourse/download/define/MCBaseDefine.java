package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define;

import android.text.TextUtils;

import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.model.ResDownloadBean;

/**
 * 下载相关的类型定义
 */
public class MCBaseDefine {

    //下载节点类型, value() 存入 downloadinfo 表的 type 列
    public enum MCDownloadNodeType {
        MC_VIDEO_TYPE(1),           //视频
        MC_AUDIO_TYPE(2),           //音频
        MC_DOC_TYPE(3),             //文档
        MC_RESOURCE_TYPE(4),        //其他资源
        MC_SFP_TYPE(5),             //三分屏课件
        MC_SCORM_TYPE(6),           //scorm 课件
        MC_SFP_AND_VIDEO_TYPE(7);   //查询用: 三分屏和视频

        private int value;

        MCDownloadNodeType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        //由 type 列的值取类型, 不认识的值为 null
        public static MCDownloadNodeType initWithString(String value) {
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            for (MCDownloadNodeType type : values()) {
                if (String.valueOf(type.value).equals(value.trim())) {
                    return type;
                }
            }
            return null;
        }
    }

    //下载状态, initWithType 的值存入 downloadinfo 表的 download_status 列
    public enum MCDownloadStatus {
        MC_DOWNLOADING,         //0 下载中
        MC_DOWNLOAD_WAITING,    //1 等待(入库时的状态)
        MC_DOWNLOAD_PAUSE,      //2 暂停
        MC_DOWNLOADED;          //3 已下载

        public static int initWithType(MCDownloadStatus status) {
            return status.ordinal();
        }
    }

    //课程内容类型
    public enum MCMediaType {
        MC_VIDEO_TYPE,
        MC_PROGRAMME_TYPE,
        MC_DOC_TYPE,
        MC_RESOURCE_TYPE,
        MC_COURSEWARE_TYPE,
        MC_HOMEWORK_TYPE,
        MC_TOPIC_TYPE,
        MC_EVALUATION_TYPE,
        MC_LINK_TYPE,
        MC_LIVE_TYPE
    }

    /**
     * 下载资源的节点类型: 有分组地址(resourceAddress)或类型为 threeVideo 的是三分屏课件;
     * 其余先看资源的 type, 再看资源地址的扩展名
     */
    public static MCDownloadNodeType setType(ResDownloadBean bean) {
        if ((bean.getResourceAddress() != null && bean.getResourceAddress().size() > 0)
                || "threeVideo".equals(bean.getType())) {
            return MCDownloadNodeType.MC_SFP_TYPE;
        }
        String type = bean.getType() == null ? "" : bean.getType().toLowerCase();
        if (type.equals("video")) {
            return MCDownloadNodeType.MC_VIDEO_TYPE;
        } else if (type.equals("audio")) {
            return MCDownloadNodeType.MC_AUDIO_TYPE;
        } else if (type.equals("doc")) {
            return MCDownloadNodeType.MC_DOC_TYPE;
        } else if (type.equals("scorm")) {
            return MCDownloadNodeType.MC_SCORM_TYPE;
        }
        String url = bean.getResourceURL() == null ? "" : bean.getResourceURL().toLowerCase();
        int query = url.indexOf('?');
        if (query >= 0) {
            url = url.substring(0, query);
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        if (ext.equals("mp4") || ext.equals("m3u8") || ext.equals("flv") || ext.equals("json")) {
            return MCDownloadNodeType.MC_VIDEO_TYPE;
        } else if (ext.equals("mp3") || ext.equals("m4a") || ext.equals("aac") || ext.equals("wav")) {
            return MCDownloadNodeType.MC_AUDIO_TYPE;
        } else if (ext.equals("doc") || ext.equals("docx") || ext.equals("ppt") || ext.equals("pptx")
                || ext.equals("xls") || ext.equals("xlsx") || ext.equals("pdf") || ext.equals("txt")) {
            return MCDownloadNodeType.MC_DOC_TYPE;
        }
        return MCDownloadNodeType.MC_RESOURCE_TYPE;
    }
}
