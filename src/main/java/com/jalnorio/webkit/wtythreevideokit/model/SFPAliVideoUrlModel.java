/*
 * Bean with one aliyunPlayURI field, read and written through its accessors.
 */
package com.jalnorio.webkit.wtythreevideokit.model;

public class SFPAliVideoUrlModel {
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
