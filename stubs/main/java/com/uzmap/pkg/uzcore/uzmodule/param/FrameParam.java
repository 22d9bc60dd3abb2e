package com.uzmap.pkg.uzcore.uzmodule.param;

/**
 * Stand-in for the web-app engine's parameters of one frame of a frame group: the page's url and
 * the data handed to it.
 */
public class FrameParam {
    public String url;
    public String data;

    public FrameParam(String url, String data) {
        this.url = url;
        this.data = data;
    }
}
