/*
 * Holds a WebVTT file URL and a list of image URLs.
 */
package com.jalnorio.wtylivekit.liveplayer.bean;

import java.util.List;

public class TCPlayImageSpriteInfo {
    public String webVttUrl;
    public List<String> imageUrls;

}
