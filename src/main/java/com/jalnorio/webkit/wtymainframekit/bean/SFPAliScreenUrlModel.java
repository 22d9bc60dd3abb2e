/*
 * Holds one play URI string, set and read through its accessor pair without any checks.
 */
package com.jalnorio.webkit.wtymainframekit.bean;

public class SFPAliScreenUrlModel {
    private String aliyunPlayURI;

    public String getAliyunPlayURI() {
        return aliyunPlayURI;
    }

    public void setAliyunPlayURI(String aliyunPlayURI) {
        this.aliyunPlayURI = aliyunPlayURI;
    }
}
