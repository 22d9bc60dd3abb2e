/*
 * Bean holding one aliyunPlayURI, read and written through its getter and setter.
 */
package com.jalnorio.webkit.wtythreevideokit.model;

public class SFPAliScreenUrlModel {
    /**
     * Null until set.
     */
    private String aliyunPlayURI;

    public String getAliyunPlayURI() {
        return aliyunPlayURI;
    }

    public void setAliyunPlayURI(String aliyunPlayURI) {
        this.aliyunPlayURI = aliyunPlayURI;
    }
}
