package com.jalnorio.webkit.wtymainframekit.bean;

/**
 * 版本检查的返回：{"curAppVersion":"1.2.0","enforeUpdate":"0","desc":"...","apkUrl":"http://..."}
 * enforeUpdate 为 "0" 时可以不更新，其余为强制更新
 */
public class UpdateApkBean {
    private String curAppVersion;
    private String enforeUpdate;
    private String desc;
    private String apkUrl;

    public String getCurAppVersion() {
        return curAppVersion;
    }

    public String getEnforeUpdate() {
        return enforeUpdate;
    }

    public String getDesc() {
        return desc;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
