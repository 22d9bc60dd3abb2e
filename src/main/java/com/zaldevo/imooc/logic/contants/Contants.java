package com.zaldevo.imooc.logic.contants;

import android.os.Environment;

public class Contants {
    //保存用户信息的文件
    public static final String USERINFO_FILE = "userinfo";
    //登录凭证(随请求发送的 loginType)
    public static final String LOGINTYPE = "loginType";
    //学习平台登录凭证(unTyxlLoginToken)
    public static final String ADDRESS = "address";
    //服务器返回的 cookie
    public static final String COOKIES = "cookies";

    //用户id(数字)和登录名
    public static final String UID = "uid";
    public static final String USERID = "userid";
    //未登录时的用户id
    public static final String DEFAULT_UID = "0";

    //用户信息是否有更新
    public static final int NO_UPDATE = 0;
    public static final int DEFAULT_UPDATE = 1;

    //课程图片和课程分类图片的设计宽度(px)
    public static final int COURSE_IMAGE_WIDTH = 220;
    public static final int COURSE_TYPE_IMAGE_WIDTH = 120;

    //本地广播
    public static final String SDCARD_STATUS_CHANGED = "cn.com.zaldevo.mooc.SDCARD_STATUS_CHANGED";
    public static final String RELOAD_CHANGED_ACTION = "cn.com.zaldevo.mooc.RELOAD_CHANGED_ACTION";
    public static final String NETWORK_CHANGED_ACTION = "cn.com.zaldevo.mooc.NETWORK_CHANGED_ACTION";
    public static final String USER_LOGIN_ACTION = "cn.com.zaldevo.mooc.USER_LOGIN_ACTION";
    public static final String USER_LOGOUT_ACTION = "cn.com.zaldevo.mooc.USER_LOGOUT_ACTION";

    //章节名前的缩进
    public static final String SPACENOP = "    ";

    //升级安装包的下载目录
    public static final String APK_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mooc_apk";
}
