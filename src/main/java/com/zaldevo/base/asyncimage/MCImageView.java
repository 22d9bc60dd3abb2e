package com.zaldevo.base.asyncimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示网络图片的 ImageView: 图片到来之前(和没有地址时)显示默认图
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

    //由 imageLoader 按 width x height 加载(形状与回调这里不用)
    public void setImageUrl(String url, MCCacheManager imageLoader, int width, int height,
                            boolean isCache, MCAsyncImageDefine.ImageType type, MCImageHandleInterface handle) {
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        }
        imageLoader.load(this, url, width, height);
    }
}
