package com.zaldevo.base.asyncimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 网络图片的加载与缓存(内存和磁盘缓存由 Glide 管理)
 */
public class MCCacheManager {
    private static MCCacheManager instance;
    private final ImageLoader imageLoader = new ImageLoader();

    public static synchronized MCCacheManager getInstance() {
        if (instance == null) {
            instance = new MCCacheManager();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static class ImageLoader {
        //按尺寸(大于0时)取图放进视图, 圆形图裁成内切圆; 默认图在加载中、失败和地址为空时显示
        public void load(ImageView view, String url, int defaultResId, int width, int height,
                         boolean skipMemoryCache, MCAsyncImageDefine.ImageType type) {
            Context context = view.getContext();
            DrawableRequestBuilder<String> request = Glide.with(context).load(url).skipMemoryCache(skipMemoryCache);
            if (defaultResId != 0) {
                request = request.placeholder(defaultResId).error(defaultResId);
            }
            if (width > 0 && height > 0) {
                request = request.override(width, height);
            }
            if (type == MCAsyncImageDefine.ImageType.CICLE_IMAGE) {
                request = request.bitmapTransform(new CircleTransformation(context));
            }
            request.into(view);
        }
    }

    static class CircleTransformation extends BitmapTransformation {
        CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            return result;
        }

        @Override
        public String getId() {
            return "circle";
        }
    }
}
