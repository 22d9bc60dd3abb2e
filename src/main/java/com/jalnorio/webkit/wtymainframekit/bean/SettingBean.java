package com.jalnorio.webkit.wtymainframekit.bean;

import java.util.List;

/**
 * 设置页的配置（pushSettingClick 传入的 SETTING）：{"data":[{"title":"意见反馈","linkURL":"..."}]}
 * linkURL 为 "Offline" 时隐藏该项
 */
public class SettingBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String linkURL;

        public String getTitle() {
            return title;
        }

        public String getLinkURL() {
            return linkURL;
        }
    }
}
