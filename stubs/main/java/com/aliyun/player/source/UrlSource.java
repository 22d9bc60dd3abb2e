package com.aliyun.player.source;

/** Stand-in for the Aliyun player SDK's URL source: a network URL or a local file path. */
public class UrlSource {
    private String uri;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
