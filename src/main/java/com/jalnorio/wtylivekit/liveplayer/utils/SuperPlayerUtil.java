package com.jalnorio.wtylivekit.liveplayer.utils;

import com.jalnorio.wtylivekit.liveplayer.bean.TCPlayInfoStream;
import com.jalnorio.wtylivekit.liveplayer.view.TCVideoQulity;
import com.tencent.rtmp.TXBitrateItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 流和码率转成清晰度
 */
public class SuperPlayerUtil {

    /** 码率按序号命名：流畅、标清、高清、超清 */
    public static TCVideoQulity convertToVideoQuality(TXBitrateItem item, int index) {
        String[] titles = {"流畅", "标清", "高清", "超清"};
        String[] names = {"FLU", "SD", "HD", "FHD"};
        int i = Math.min(index, titles.length - 1);
        TCVideoQulity quality = new TCVideoQulity();
        quality.index = item.index;
        quality.name = names[i];
        quality.title = titles[i];
        return quality;
    }

    /** 按地址切换的清晰度（index -1） */
    public static TCVideoQulity convertToVideoQuality(TCPlayInfoStream stream, String classification) {
        TCVideoQulity quality = new TCVideoQulity();
        quality.index = -1;
        quality.name = classification;
        quality.title = classification;
        quality.url = stream.getUrl();
        return quality;
    }

    public static TCVideoQulity convertToVideoQuality(TCPlayInfoStream stream) {
        return convertToVideoQuality(stream, stream.definition);
    }

    public static ArrayList<TCVideoQulity> convertToVideoQualityList(LinkedHashMap<String, TCPlayInfoStream> streams) {
        ArrayList<TCVideoQulity> list = new ArrayList<>();
        for (Map.Entry<String, TCPlayInfoStream> entry : streams.entrySet()) {
            list.add(convertToVideoQuality(entry.getValue(), entry.getKey()));
        }
        return list;
    }
}
