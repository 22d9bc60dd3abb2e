/*
 * Endpoint addresses for obtaining a playable video URI.
 */
package com.jalnorio.webkit.wtythreevideokit.contants;

public class RequestUrl {
    // 外网地址
    public static String OBTAIN_VIDEO_URL = "http://cloud.sdk.example/api/play/video/uri";
    /**
     * Not final, so either endpoint can be reassigned at run time.
     */
    public static String OBTAIN_ALI_VIDEO_URL = "http://cloud.sdk.example/api/play/convertvideo/uri";

}
