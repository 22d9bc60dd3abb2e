package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import okhttp3.OkHttpClient;

/**
 * Stand-in for OkHttpUtils of the okhttputils library (com.zhy:okhttputils), which no registry
 * here serves. Only what the project calls: {@code get()} / {@code post()} start a request that
 * okhttp3 sends; the callback runs on the main thread.
 */
public class OkHttpUtils {
    private static OkHttpClient sClient;
    private static Handler sMainHandler;

    public static OkHttpRequestBuilder get() {
        return new OkHttpRequestBuilder("GET");
    }

    /** A form POST: the params go in an application/x-www-form-urlencoded body. */
    public static OkHttpRequestBuilder post() {
        return new OkHttpRequestBuilder("POST");
    }

    /** The client that the requests go out through (null: a default one). */
    public static synchronized void initClient(OkHttpClient client) {
        sClient = client;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
