/*
 * Holds a single play URI string with a plain getter and setter; it starts null.
 */
package com.jalnorio.webkit.wtymainframekit.bean;

public class SFPAliVideoUrlModel {

    private String aliyunPlayURI;

    public String getAliyunPlayURI() {
        return aliyunPlayURI;
    }

    public void setAliyunPlayURI(String aliyunPlayURI) {
        this.aliyunPlayURI = aliyunPlayURI;
    }
}
