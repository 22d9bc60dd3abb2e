/*
 * Holds a domain URL and login ID as plain mutable strings; nothing is validated, and both stay
 * null until set.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer.model;

public class LoginInfoModel {
    /**
     * 域名
     */
    private String domainURL;
    /**
     * 用户名
     */
    private String loginID;

    public String getDomainURL() {
        return domainURL;
    }

    public void setDomainURL(String domainURL) {
        this.domainURL = domainURL;
    }

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }
}
