/*
 * Declares the settings a host app supplies for network calls: a connect timeout, the service base
 * URL, and a login type and token looked up per context.
 */
package com.jalnorio.wtyvideoplayerkit.download.network;

import android.content.Context;

public interface MCNetwokConfigInteface {

    public int getHttpConnectTimeOut();

    public String getHttpServiceBaseUrl();


    public String getToken(Context context, String loginType);

    public String getLoginType(Context context);

}
