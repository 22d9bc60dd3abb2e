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

    //章节名前的缩进
    public static final String SPACENOP = "    ";

    //升级安装包的下载目录
    public static final String APK_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mooc_apk";
}
