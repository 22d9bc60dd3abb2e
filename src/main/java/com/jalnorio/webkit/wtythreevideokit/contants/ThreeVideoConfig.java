/*
 * Mutable static settings shared across the video kit: context, activity, download base addresses,
 * a three-split-screen flag and a commit status string.
 */
package com.jalnorio.webkit.wtythreevideokit.contants;

import android.app.Activity;
import android.content.Context;

import com.jalnorio.webkit.baselib.constant.BaseConstants;

public class ThreeVideoConfig {
    /**
     * Read once when the class initialises, so later changes to BaseConstants.mContext are not
     * seen here.
     */
    public static Context mContext = BaseConstants.mContext;
    /**
     * Null until some caller assigns it.
     */
    public static Activity mainActivity;
    //外网地址
    public static String YUNPAN_PATH = "http://cloud.sdk.example/api/downloadbyte?token=";
    public static String ALI_PATH = "http://cloud.sdk.example/api/downloadFile?token=";

    //是否是三分屏
    public static boolean SmThreeVideo=true;
    //提交状态
    public static String CommitStatus="";
}
