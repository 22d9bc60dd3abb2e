/*
 * Builds request parameters for fetching video and handout URLs and posts them through
 * HttpUtil.OkPostVideoUrl, passing the caller's StringCallback along for the response. Each method
 * URL-decodes the path as UTF-8, then turns every '+' into %20; if decoding throws, the raw path
 * is sent. The two plain variants send only path to RequestUrl.OBTAIN_VIDEO_URL, while the two
 * _Ali variants add metaId and dirId and use RequestUrl.OBTAIN_ALI_VIDEO_URL.
 */
package com.jalnorio.webkit.wtymainframekit.utils;

import com.jalnorio.webkit.wtythreevideokit.contants.RequestUrl;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ObtainVideoAndScreenUrlUtil {
    /**
     * Single shared instance created on the first getInstance call; the class keeps no other
     * state.
     */
    private static ObtainVideoAndScreenUrlUtil instance = null;

    public static ObtainVideoAndScreenUrlUtil getInstance() {
        if (null == instance) {
            instance = new ObtainVideoAndScreenUrlUtil();
        }
        return instance;
    }

    /**
     * 获取云诊 视频  URL  CC
     */
    public void obtainVideoUrl(String token, String path, StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        String temp = null;
        try {
            // Decoding turns escapes into characters and '+' into a space, so only '+' that came
            // from %2B survives to the replace: a%2Bb becomes a+b and then a%20b, while a+b
            // becomes a b.
            temp = URLDecoder.decode(path, "utf-8");
            temp = temp.replace("+", "%20");
        } catch (Exception e) {
            temp = path;
        }
        params.put("path", temp);
        HttpUtil.OkPostVideoUrl(token, RequestUrl.OBTAIN_VIDEO_URL, params, callback);
    }

    /**
     * 获取云诊讲义 URL CC
     */
    public void obtainScreenUrl(String token, String path, StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        String temp = null;
        try {
            temp = URLDecoder.decode(path, "utf-8");
            temp = temp.replace("+", "%20");
        } catch (Exception e) {
            temp = path;
        }
        params.put("path", temp);
        // Endpoint and parameters are identical to those of obtainVideoUrl for the same token and
        // path.
        HttpUtil.OkPostVideoUrl(token, RequestUrl.OBTAIN_VIDEO_URL, params, callback);
    }

    /**
     * 获取云诊 视频  URL  ALI
     */
    public void obtainVideoUrl_Ali(String token, String metaId, String dirId, String path, StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        String temp = null;
        try {
            temp = URLDecoder.decode(path, "utf-8");
            temp = temp.replace("+", "%20");
        } catch (Exception e) {
            temp = path;
        }
        // metaId and dirId are sent unchanged; only path goes through decoding.
        params.put("metaId", metaId);
        params.put("dirId", dirId);
        params.put("path", temp);
        HttpUtil.OkPostVideoUrl(token, RequestUrl.OBTAIN_ALI_VIDEO_URL, params, callback);
    }

    /**
     * 获取云诊讲义 URL ALI
     */
    public void obtainScreenUrl_Ali(String token, String metaId, String dirId, String path, StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        String temp = null;
        try {
            temp = URLDecoder.decode(path, "utf-8");
            temp = temp.replace("+", "%20");
        } catch (Exception e) {
            temp = path;
        }
        params.put("metaId", metaId);
        params.put("dirId", dirId);
        params.put("path", temp);
        // Endpoint and parameters are identical to those of obtainVideoUrl_Ali for the same
        // arguments.
        HttpUtil.OkPostVideoUrl(token, RequestUrl.OBTAIN_ALI_VIDEO_URL, params, callback);
    }
}
