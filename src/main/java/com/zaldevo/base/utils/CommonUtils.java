package com.zaldevo.base.utils;

import android.os.Environment;

import com.zaldevo.base.log.MCLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class CommonUtils {
    private static final String TAG = "CommonUtils";
    private static final int TIMEOUT = 15 * 1000;

    //课件文件的本地保存目录
    public static String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mooc";

    /**
     * "hh:mm:ss"(秒可带小数)转为毫秒, 没有时间时为0
     */
    public static int turnToTime(String time) {
        if (time == null || time.trim().length() == 0) {
            return 0;
        }
        double seconds = 0;
        for (String part : time.trim().split(":")) {
            seconds = seconds * 60 + Double.parseDouble(part.trim());
        }
        return (int) Math.round(seconds * 1000);
    }

    /**
     * 下载文件到目录 dir, 文件名取地址的最后一段; 返回本地路径, 失败返回null
     */
    public static String downloadFile(String url, String dir) {
        return download(url, url, dir);
    }

    /**
     * 同 downloadFile, 地址中的中文等非ASCII字符先编码
     */
    public static String downloadFileWithChinese(String url, String dir) {
        StringBuilder encoded = new StringBuilder();
        try {
            for (int i = 0; i < url.length(); i++) {
                char c = url.charAt(i);
                if (c > 0x7f || c == ' ') {
                    encoded.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
                } else {
                    encoded.append(c);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return download(encoded.toString(), url, dir);
    }

    private static String download(String requestUrl, String url, String dir) {
        String name = url.substring(url.lastIndexOf("/") + 1);
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name);
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                MCLog.e(TAG, "下载失败 " + conn.getResponseCode() + ": " + url);
                return null;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            file.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
