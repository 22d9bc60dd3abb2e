package com.jalnorio.wtylivekit.liveplayer.bean;

/**
 * 点播文件的一路流：清晰度和地址
 */
public class TCPlayInfoStream {
    public String url;
    public String definition;

    public String getUrl() {
        return url;
    }
}
