/*
 * Plain holder pairing a local file path with an integer time.
 */
package com.jalnorio.webkit.wtythreevideokit.model;

public class MCImageSectionModel {
    //本地文件路径
    public String filePath;
    //时间
    public int time;
}
