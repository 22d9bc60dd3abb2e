package com.jalnorio.wtylivekit.liveplayer.net;

import java.net.HttpURLConnection;

/**
 * 点播信息请求的连接：release 断开尚未结束的请求
 */
public class TCHttpURLClient {
    private static final TCHttpURLClient INSTANCE = new TCHttpURLClient();
    HttpURLConnection connection;

    public static TCHttpURLClient getInstance() {
        return INSTANCE;
    }

    public void release() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
