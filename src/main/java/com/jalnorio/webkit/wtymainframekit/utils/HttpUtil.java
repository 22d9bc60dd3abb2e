/*
 * Static helpers that build OkHttpUtils form POST or GET requests and pass the string response to
 * the caller's StringCallback.
 */
package com.jalnorio.webkit.wtymainframekit.utils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

public class HttpUtil {
    public static void OkPost(String url, Map<String, String> params, StringCallback callback) {
        // URLs not starting with "http" return silently, so the callback is never invoked.
        if(!url.startsWith("http")){
            return;
        }
        // The 3000 ms connect timeout applies only to this method.
        OkHttpUtils.post().url(url)
                .params(params).build().connTimeOut(3000).execute(callback);
    }

    public static void OkGet(String url, StringCallback callback) {
        // No URL check and the library's default timeouts.
        OkHttpUtils.get().url(url).build().execute(callback);
    }

    public static void OkPostVideoUrl(String token, String url, Map<String, String> params, StringCallback callback) {
        if(!url.startsWith("http")){
            return;
        }
        // Same "http" guard as OkPost, but with no custom timeout; it also sends the CookieUtil
        // cookies and the token as headers.
        OkHttpUtils.post().url(url)
                .params(params)
                .addHeader("Cookie", CookieUtil.getAllCookie())
                .addHeader("UC00OOIIll11", CookieUtil.getUCCookie())
                .addHeader("token", token)
                .build().execute(callback);
    }
}
