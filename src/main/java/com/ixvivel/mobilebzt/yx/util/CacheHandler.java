/*
 * Keeps API result strings on disk, one UTF-8 file per key, under result_cache in the app cache
 * directory. The class-level lock on both methods keeps a read from seeing a file while it is
 * being written.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.content.Context;

import com.ixvivel.mobilebzt.yx.activity.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 接口返回结果的本地缓存：每个 key 一个文件，放在应用缓存目录下
 */
public class CacheHandler {

    private static File getCacheFile(String key) {
        Context context = MyApplication.getContext();
        File dir = new File(context.getCacheDir(), "result_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The MD5 of the key names the file, so any key is a valid file name and the same key
        // always maps to the same file.
        return new File(dir, Utils.md5Encrypt(key));
    }

    public static synchronized void saveResultToCache(String result, String key) {
        // A null result leaves any earlier cache untouched. Write errors are logged and dropped.
        if (result == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(getCacheFile(key));
            try {
                out.write(result.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有缓存时返回 null
     */
    public static synchronized String getResultFromCache(String key) {
        File file = getCacheFile(key);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // Read errors are also logged and return null, the same as a missing cache.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
