package com.jalnorio.webkit.baselib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 功效：JSON 与对象互转（Gson）
 */
public class DataFactory {
    private static final Gson GSON = new Gson();

    /**
     * JSON 转对象，JSON 为空或不合法时返回 null
     */
    public static <T> T getInstanceByJson(Class<T> clazz, String json) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * JSON 数组转列表，JSON 为空或不是数组时返回 null
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
        try {
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            ArrayList<T> list = new ArrayList<>();
            for (JsonElement element : array) {
                list.add(GSON.fromJson(element, clazz));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 对象转 JSON
     */
    public static String objToJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * URL 解码（UTF-8）；空时返回 ""，不是合法编码时原样返回
     */
    public static String toURLDecoded(String paramString) {
        if (paramString == null || paramString.length() == 0) {
            return "";
        }
        try {
            return URLDecoder.decode(paramString, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            return paramString;
        }
    }
}
