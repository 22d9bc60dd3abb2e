/*
 * Holds a domain URL and a login ID as a plain mutable pair; both stay null until their setters
 * run.
 */
package com.jalnorio.webkit.wtymainframekit.bean;

public class LoginInfoMainodel {
    private  String domainURL;
    private  String loginID;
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
