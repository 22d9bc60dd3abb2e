/*
 * Settings an app supplies through MCNetwork: token, login type, service base URL and HTTP connect
 * timeout.
 */
package com.jalnorio.webkit.wtymainframekit.utils.network;

import android.content.Context;

public interface MCNetwokConfigInteface {
    String getToken(Context ctx, String bodyStr);
    String getLoginType(Context ctx);
    String getHttpServiceBaseUrl();      //业务接口baseUrl
    int getHttpConnectTimeOut();         //http连接超时
}
