package com.jalnorio.wtylivekit.liveplayer.view;

/**
 * 一个清晰度：码率序号（-1 为按地址切换）、名称、标题、地址
 */
public class TCVideoQulity {
    public int index;
    public String name;
    public String title;
    public String url;
}
