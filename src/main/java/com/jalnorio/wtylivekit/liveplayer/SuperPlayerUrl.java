/*
 * Pairs a display title with a URL, both public and mutable.
 */
package com.jalnorio.wtylivekit.liveplayer;

public class SuperPlayerUrl {
    public String title;
    public String url;

    public SuperPlayerUrl(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
