package com.zaldevo.imooc.logic.utils;

/**
 * 服务器地址
 */
public class RequestUrl {
    private static RequestUrl instance;

    //相对资源地址的前缀
    public String MODEL_BASE = Const.SITE_LOCAL_URL + "/";

    public static RequestUrl getInstance() {
        if (instance == null) {
            instance = new RequestUrl();
        }
        return instance;
    }
}
