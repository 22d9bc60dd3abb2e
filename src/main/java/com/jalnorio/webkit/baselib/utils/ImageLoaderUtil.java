package com.jalnorio.webkit.baselib.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 功效：图片加载（Glide）
 */
public class ImageLoaderUtil {

    /**
     * 显示资源里的 GIF 动图（如加载动画）
     */
    public static void shwGifImage(ImageView imageView, int resId) {
        Glide.with(imageView.getContext()).load(resId).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    /**
     * 显示网络图片，加载中和失败时显示占位图
     */
    public static void showImage(ImageView imageView, String url, int placeholder) {
        Glide.with(imageView.getContext()).load(url).placeholder(placeholder)
                .error(placeholder).into(imageView);
    }

    public static void showImage(Activity activity, ImageView imageView, String url, int placeholder) {
        Glide.with(activity).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void showImage(ImageView imageView, int resId) {
        Glide.with(imageView.getContext()).load(resId).into(imageView);
    }

    /**
     * 圆形视图（如 RoundImageView）里显示资源图片
     */
    public static void showCircleImage(ImageView imageView, int resId) {
        showImage(imageView, resId);
    }
}
