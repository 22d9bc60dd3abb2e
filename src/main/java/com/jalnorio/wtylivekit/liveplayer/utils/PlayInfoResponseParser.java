package com.jalnorio.wtylivekit.liveplayer.utils;

import com.jalnorio.wtylivekit.liveplayer.bean.TCPlayImageSpriteInfo;
import com.jalnorio.wtylivekit.liveplayer.bean.TCPlayInfoStream;
import com.jalnorio.wtylivekit.liveplayer.bean.TCPlayKeyFrameDescInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 点播文件信息的解析：{"masterPlayList":{"url"},"transcodeList":[{"url","definition"}],
 * "sourceVideo":{"url","definition"},"defaultVideoClassification","imageSpriteInfo":{"webVttUrl","imageUrls":[]},
 * "keyFrameDescInfo":[{"timeOffset","content"}]}
 */
public class PlayInfoResponseParser {
    private final JSONObject mResponse;

    public PlayInfoResponseParser(JSONObject response) {
        mResponse = response;
    }

    private static TCPlayInfoStream stream(JSONObject json) {
        if (json == null || json.optString("url").isEmpty()) {
            return null;
        }
        TCPlayInfoStream stream = new TCPlayInfoStream();
        stream.url = json.optString("url");
        stream.definition = json.optString("definition");
        return stream;
    }

    public TCPlayInfoStream getMasterPlayList() {
        return stream(mResponse.optJSONObject("masterPlayList"));
    }

    public TCPlayInfoStream getSource() {
        return stream(mResponse.optJSONObject("sourceVideo"));
    }

    public LinkedHashMap<String, TCPlayInfoStream> getTranscodePlayList() {
        LinkedHashMap<String, TCPlayInfoStream> map = new LinkedHashMap<>();
        JSONArray list = mResponse.optJSONArray("transcodeList");
        for (int i = 0; list != null && i < list.length(); i++) {
            TCPlayInfoStream stream = stream(list.optJSONObject(i));
            if (stream != null) {
                map.put(stream.definition, stream);
            }
        }
        return map;
    }

    public String getDefaultVideoClassification() {
        return mResponse.optString("defaultVideoClassification", null);
    }

    public TCPlayImageSpriteInfo getImageSpriteInfo() {
        JSONObject json = mResponse.optJSONObject("imageSpriteInfo");
        if (json == null) {
            return null;
        }
        TCPlayImageSpriteInfo info = new TCPlayImageSpriteInfo();
        info.webVttUrl = json.optString("webVttUrl");
        info.imageUrls = new ArrayList<>();
        JSONArray urls = json.optJSONArray("imageUrls");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            info.imageUrls.add(urls.optString(i));
        }
        return info;
    }

    public List<TCPlayKeyFrameDescInfo> getKeyFrameDescInfos() {
        List<TCPlayKeyFrameDescInfo> infos = new ArrayList<>();
        JSONArray list = mResponse.optJSONArray("keyFrameDescInfo");
        for (int i = 0; list != null && i < list.length(); i++) {
            TCPlayKeyFrameDescInfo info = new TCPlayKeyFrameDescInfo();
            info.time = (float) list.optJSONObject(i).optDouble("timeOffset");
            info.content = list.optJSONObject(i).optString("content");
            infos.add(info);
        }
        return infos;
    }
}
