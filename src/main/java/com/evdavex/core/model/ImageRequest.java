package com.evdavex.core.model;

/**
 * 一次图片加载请求
 */
public class ImageRequest {
    /** 图片地址 */
    public final String url;
    /** 是否缓存加载结果 */
    public boolean cacheable = true;

    private ImageRequest(String url) {
        this.url = url;
    }

    public static ImageRequest from(String url) {
        return new ImageRequest(url);
    }
}
