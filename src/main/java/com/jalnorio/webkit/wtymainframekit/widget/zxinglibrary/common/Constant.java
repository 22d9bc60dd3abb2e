package com.jalnorio.webkit.wtymainframekit.widget.zxinglibrary.common;

/**
 * 扫码与播放器共用的常量
 */
public class Constant {
    /**
     * 扫码页面返回结果里扫码内容的 key
     */
    public static final String CODED_CONTENT = "codedContent";
    /**
     * 播放器当前是否处于缩放（全屏）操作中
     */
    public static boolean ZoomOp = false;
}
