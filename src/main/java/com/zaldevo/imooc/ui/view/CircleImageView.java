package com.zaldevo.imooc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaldevo.base.asyncimage.MCAsyncImageDefine;
import com.zaldevo.base.asyncimage.MCCacheManager;

/**
 * 头像: 圆形的网络图片
 */
public class CircleImageView extends ImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        MCCacheManager.getInstance().getImageLoader().load(this, url, 0, 0, 0, false, MCAsyncImageDefine.ImageType.CICLE_IMAGE);
    }
}
