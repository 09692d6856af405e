/*
 * Keeps one process-wide wrapper around a private SharedPreferences file, created on the first
 * getInstance call. Every read and write goes through the single sp field. Lists are stored as
 * their Gson JSON text under a string key, so they are read back with getString.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

/**
 * 应用的 SharedPreferences（Constants.SP_FILE_NAME）的简单读写
 */
public class Preferences {

    /**
     * Built on the first getInstance call; the Context passed to later calls is ignored.
     */
    private static Preferences instance;
    private SharedPreferences sp;

    private Preferences(Context context) {
        // The application context is used, so the long-lived singleton does not hold on to the
        // Activity that asked first.
        sp = context.getApplicationContext().getSharedPreferences(Constants.SP_FILE_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two threads racing on the first call cannot build two instances.
     */
    public static synchronized Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        // commit writes synchronously and blocks until the value is stored; its boolean result is
        // not checked.
        sp.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * 列表以 JSON 保存
     */
    public <T> void setDataList(String key, List<T> list) {
        putString(key, new Gson().toJson(list));
    }
}
