/*
 * Posts a path to a request path from RequestUrl through HttpUtil.OkPostVideoUrl and hands the
 * reply to the caller's StringCallback. obtainVideoUrl and obtainScreenUrl send only the path to
 * OBTAIN_VIDEO_URL. The _Ali variants also send metaId and dirId to OBTAIN_ALI_VIDEO_URL. Each
 * method first runs the path through URLDecoder and replaces any '+' with "%20".
 */
package com.jalnorio.webkit.wtythreevideokit.util;

import com.jalnorio.webkit.wtythreevideokit.contants.RequestUrl;
import com.jalnorio.webkit.wtymainframekit.utils.HttpUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ObtainVideoAndScreenUrlUtil {

    private static ObtainVideoAndScreenUrlUtil instance;

    /**
     * Creates the instance lazily on first call with an unsynchronized null check. The object
     * holds no state, so the instance only saves allocations.
     */
    public static ObtainVideoAndScreenUrlUtil getInstance() {
        if(instance == null)
            instance = new ObtainVideoAndScreenUrlUtil();
        return instance;
    }


    /**
     * 获取视频Url
     * @param url
     * @param path
     * @param callback
     */
    public void obtainVideoUrl (String url, String path , StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        String path_encode = path;
        try {
            // If decoding throws, the empty catch leaves path_encode as the raw path, so the
            // request is still sent.
            path_encode = URLDecoder.decode(path,"utf-8").replace("+","%20");
        }catch (Exception e){

        }
        params.put("path", path_encode);
        // url is passed as the host or base part and RequestUrl supplies the endpoint, with both
        // combined inside HttpUtil.
        HttpUtil.OkPostVideoUrl(url, RequestUrl.OBTAIN_VIDEO_URL, params, callback);


    }

    /**
     * 获取屏幕录制Url
     * @param url
     * @param path
     * @param callback
     */
    public void obtainScreenUrl (String url, String path , StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        String path_encode = path;
        try {
            path_encode = URLDecoder.decode(path,"utf-8").replace("+","%20");
        }catch (Exception e){

        }
        params.put("path", path_encode);
        HttpUtil.OkPostVideoUrl(url, RequestUrl.OBTAIN_VIDEO_URL, params, callback);
    }


    /**
     * 获取视频Url
     * @param url
     * @param path
     * @param callback
     */
    public void obtainVideoUrl_Ali (String url, String metaId, String dirId, String path , StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        String path_encode = path;
        try {
            path_encode = URLDecoder.decode(path,"utf-8").replace("+","%20");
        }catch (Exception e){

        }
        // Ids are put into the map as given, with no decoding, unlike path.
        params.put("metaId", metaId);
        params.put("dirId", dirId);
        params.put("path", path_encode);
        HttpUtil.OkPostVideoUrl(url, RequestUrl.OBTAIN_ALI_VIDEO_URL, params, callback);


    }

    /**
     * 获取屏幕录制Url
     * @param url
     * @param path
     * @param callback
     */
    public void obtainScreenUrl_Ali (String url,String metaId, String dirId, String path , StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        String path_encode = path;
        try {
            path_encode = URLDecoder.decode(path,"utf-8").replace("+","%20");
        }catch (Exception e){

        }
        params.put("metaId", metaId);
        params.put("dirId", dirId);
        params.put("path", path_encode);
        HttpUtil.OkPostVideoUrl(url, RequestUrl.OBTAIN_ALI_VIDEO_URL, params, callback);
    }
}
