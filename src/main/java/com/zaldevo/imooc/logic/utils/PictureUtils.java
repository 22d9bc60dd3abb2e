package com.zaldevo.imooc.logic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PictureUtils {

    //读取本地图片, 读不到时为null
    public static Bitmap getBitmapByPath(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
