/*
 * Supplies MCNetwork's settings: tokens by type, the login type, the HTTP base URL and the connect
 * timeout.
 */
package com.jalnorio.webkit.baselib.utils.network;

import android.content.Context;

public interface MCNetwokConfigInteface {

    String getToken(Context context, String type);

    String getLoginType(Context context);

    String getHttpServiceBaseUrl();

    int getHttpConnectTimeOut();



}
