/*
 * Holds one video URL in a private field behind its getter and setter.
 */
package com.jalnorio.webkit.wtythreevideokit.model;

public class SFPVideoUrlModel {
    private  String videoURL;

    public  String getVideoUrl() {
        return videoURL;
    }

    public  void setVideoUrl(String videoUrl) {
        this.videoURL = videoUrl;
    }
}
