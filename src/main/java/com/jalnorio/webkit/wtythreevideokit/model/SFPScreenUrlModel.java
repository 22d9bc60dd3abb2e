/*
 * Holds one URL; accessors named screenUrl read and write videoURL.
 */
package com.jalnorio.webkit.wtythreevideokit.model;

public class SFPScreenUrlModel {
    /**
     * Public, so it can also be set directly.
     */
    public String videoURL;

    public  String getScreenUrl() {
        return videoURL;
    }

    public  void setScreenUrl(String screenUrl) {
        this.videoURL = screenUrl;
    }
}
