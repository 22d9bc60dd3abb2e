package com.zaldevo.base.asyncimage;

/**
 * 网络图片的显示方式
 */
public class MCAsyncImageDefine {
    public enum ImageType {
        //圆形
        CICLE_IMAGE
    }
}
