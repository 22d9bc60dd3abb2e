package com.zaldevo.base.asyncimage;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * 图片缓存: 网络图片经 Glide(内存与磁盘缓存)加载到 ImageView
 */
public class MCCacheManager {
    private static final MCCacheManager manager = new MCCacheManager();

    public static MCCacheManager getInstance() {
        return manager;
    }

    //图片加载器
    public MCCacheManager getImageLoader() {
        return this;
    }

    //把 url 的图片按给定大小(0 为原大小)放进 view
    public void load(ImageView view, String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(view.getContext()).load(url);
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(view);
    }
}
