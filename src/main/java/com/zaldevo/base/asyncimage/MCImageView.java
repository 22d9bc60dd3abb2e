package com.zaldevo.base.asyncimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示网络图片的 ImageView: 加载中、失败和没有地址时显示默认图
 */
public class MCImageView extends ImageView {
    private int defaultImageResId;

    public MCImageView(Context context) {
        super(context);
    }

    public MCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
    }

    public void setImageUrl(String url, MCCacheManager.ImageLoader imageLoader, int width, int height,
                            boolean skipMemoryCache, MCAsyncImageDefine.ImageType type, MCImageHandleInterface handle) {
        imageLoader.load(this, url, defaultImageResId, width, height, skipMemoryCache, type);
    }
}
