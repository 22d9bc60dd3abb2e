package com.zaldevo.base.asyncimage;

/**
 * 异步图片的定义
 */
public class MCAsyncImageDefine {

    //图片的显示形状
    public enum ImageType {
        CICLE_IMAGE
    }
}
