/*
 * Supplies the settings MCHttpClient reads: the timeout on first client build, the login type per
 * request, and the upload token.
 */
package com.zaldevo.base.network;

import android.content.Context;

public interface MCNetwokConfigInteface {

    //获取Http连接超时值
    int getHttpConnectTimeOut();

    //获取http请求的基础路径
    String getHttpServiceBaseUrl();

    //获取登录服务器的TOKEN信息
    String  getToken(Context context, String request);

    //获取用户实际的登录的TOKEN值
    String getLoginType(Context context);

}
