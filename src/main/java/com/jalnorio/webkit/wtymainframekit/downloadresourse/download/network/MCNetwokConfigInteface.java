/*
 * Contract for network settings kept by MCNetwork: base service URL, per-course token, connect
 * timeout and login type.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.download.network;

import android.content.Context;

public interface MCNetwokConfigInteface {
    public String getHttpServiceBaseUrl();
    public String getToken(Context ctx,String courseId);
    public int getHttpConnectTimeOut();
    public String getLoginType(Context ctx);

}
