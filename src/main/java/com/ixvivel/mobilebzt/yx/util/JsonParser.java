/*
 * Parses two JSON sources. The bundled area list in assets becomes AreaBean objects through Gson,
 * and a speech-dictation result becomes its text through org.json.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.mobilebzt.yx.bean.AreaBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析本地地区数据和讯飞听写结果
 */
public class JsonParser {

    /**
     * 读取 assets 中的地区文件：[{"Type":"华北地区","area":[{"_id":"1","name":"北京"},…]},…]
     */
    public static List<AreaBean> getAreas(String fileName, Context context) {
        try {
            InputStream in = context.getAssets().open(fileName);
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two reads is still decoded whole.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The TypeToken subclass passes the full List<AreaBean> type to Gson, which a plain
            // class literal could not carry.
            List<AreaBean> areas = new Gson().fromJson(out.toString("UTF-8"),
                    new TypeToken<List<AreaBean>>() {
                    }.getType());
            if (areas != null) {
                return areas;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing file, a read error or empty content all give an empty list, never null.
        return new ArrayList<AreaBean>();
    }

    /**
     * 听写结果：拼接 ws 中每个词的第一个候选 cw[0].w
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONObject joResult = new JSONObject(new JSONTokener(json));
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate of each word is used; for example, ws
                // [{cw:[{w:你}]},{cw:[{w:好}]}] gives 你好.
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSON error, the words joined so far are returned, which may be an empty string.
        return ret.toString();
    }
}
