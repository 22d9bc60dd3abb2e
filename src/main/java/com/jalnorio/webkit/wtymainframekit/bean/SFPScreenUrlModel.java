/*
 * Holds a video URL in a public field, also reachable through getScreenUrl and setScreenUrl.
 */
package com.jalnorio.webkit.wtymainframekit.bean;

public class SFPScreenUrlModel {
    public  String videoURL;
    public String getScreenUrl() {
        return videoURL;
    }

    public void setScreenUrl(String videoURL) {
        this.videoURL = videoURL;
    }
}
