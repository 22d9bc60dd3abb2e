/*
 * Holds one video URL string behind getVideoUrl and setVideoUrl; it starts null.
 */
package com.jalnorio.webkit.wtymainframekit.bean;

public class SFPVideoUrlModel {
    private  String videoURL;

    public String getVideoUrl() {
        return videoURL;
    }

    public void setVideoUrl(String videoURL) {
        this.videoURL = videoURL;
    }
}
