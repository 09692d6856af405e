/*
 * Maps a JSON string onto an instance of the given class with one shared Gson, and reports
 * malformed input as null instead of throwing.
 */
package com.ixvivel.mobilebzt.yx.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON 转对象（Gson），字段名即 JSON 的键
 */
public class JsonParse {

    private static final Gson GSON = new Gson();

    /**
     * 解析失败或内容为空时返回 null
     */
    public static <T> T toObject(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
