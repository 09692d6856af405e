/*
 * Collects static helpers that share no state: network and Wi-Fi queries, MD5 hex digests used for
 * token signing, the version name, and parsing download addresses out of a JSON reply and
 * splitting them into address and file name. It also deletes files recursively, converts between
 * dp and px, and wraps search keywords in red font tags for HTML display. Each method works only
 * from the Context or arguments it is given.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 通用工具：网络、MD5、版本、下载地址解析、文件删除、单位换算
 */
public class Utils {

    /**
     * 网络是否可用
     */
    public static boolean checkNetInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as offline rather than throwing.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which also counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * 手机号格式：1 开头的 11 位数字
     */
    public static boolean isMobileNO(String mobiles) {
        // Requires a 1, then a digit from 3 to 9, then nine more digits: 13812345678 passes, while
        // 12812345678 and 1381234567 fail; null gives false.
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 字符串的 MD5（32 位小写十六进制）
     */
    public static String md5Encrypt(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as ff; %02x pads 0x0a
                // to 0a, giving 32 characters for 16 bytes.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5 and UTF-8, so these cases are turned into
            // unchecked errors instead of being returned.
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 账号与时间戳拼接后的 MD5，用作获取 token 的签名
     */
    public static String md5Encrypt(String account, String timeStamp) {
        // The two parts are joined with no separator, so ("ab", "12") and ("a", "b12") give the
        // same digest.
        return md5Encrypt(account + timeStamp);
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to an empty name instead of throwing.
            return "";
        }
    }

    /**
     * 本机 WLAN MAC 地址，标准下载时作为设备标识
     */
    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "";
        }
        WifiInfo info = wifi.getConnectionInfo();
        // A null connection info gives an empty text rather than null.
        return info == null ? "" : info.getMacAddress();
    }

    /**
     * 从 getChaptersByStaId 的返回结果中取出下载地址，data 为地址数组（或单个地址）
     */
    public static String[] getDownLoadUrl(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // optJSONArray gives null when data is not an array, and data is then read as one
            // string: {"data":"u"} gives [u], and {"data":["a","b"]} gives [a, b].
            JSONArray array = json.optJSONArray("data");
            if (array == null) {
                // getString throws JSONException when data is missing, which leads to the fallback
                // below.
                return new String[]{json.getString("data")};
            }
            String[] urls = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                urls[i] = array.getString(i);
            }
            return urls;
        } catch (JSONException e) {
            e.printStackTrace();
            // Any parse failure returns a one-element array, so callers always get at least one
            // element to read.
            return new String[]{""};
        }
    }

    /**
     * 把下载地址拆成 {地址, 文件名}；地址为空或没有文件名时返回空数组
     */
    public static String[] getDownLoadUrlFromString(String url) {
        if (TextUtils.isEmpty(url)) {
            return new String[0];
        }
        String name = url.substring(url.lastIndexOf("/") + 1);
        int query = name.indexOf("?");
        if (query >= 0) {
            name = name.substring(0, query);
        }
        if (TextUtils.isEmpty(name)) {
            // A url ending in / or /? leaves no name, which returns the empty array.
            return new String[0];
        }
        return new String[]{url, name};
    }

    /**
     * 指定类名的服务是否正在运行
     */
    public static boolean isServiceWork(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are checked; serviceName must be the fully qualified
        // class name, because it is compared with getClassName.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : infos) {
            // Matches the exact package name against every installed package.
            if ("com.tencent.mm".equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        // listFiles returns null for a plain file, so a file skips the loop and is deleted
        // directly. Folders are emptied depth-first because File.delete cannot remove a non-empty
        // folder.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDir(f);
            }
        }
        // The delete result is ignored, so a failure is silent.
        dir.delete();
    }

    public static void deleteFile(File file) {
        deleteDir(file);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 5 px at density 1.5 gives 3.33 + 0.5, which truncates to 3.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 把 text 追加到 str，其中出现的每个关键字用红色 font 标签包起来（结果按 HTML 显示）
     */
    public static StringBuffer addChild(String text, List<String> keys, StringBuffer str) {
        // A null text leaves str unchanged.
        if (text == null) {
            return str;
        }
        int index = -1;
        String key = null;
        // Finds the earliest occurrence of any non-empty key. When two keys start at the same
        // index the longer one wins, so with keys ab and abc the text xabcd becomes x, then abc in
        // red, then d.
        for (String k : keys) {
            if (TextUtils.isEmpty(k)) {
                continue;
            }
            int i = text.indexOf(k);
            // key is non-null whenever index is 0 or more, because the two are always set
            // together; that makes key.length() valid here.
            if (i >= 0 && (index < 0 || i < index || (i == index && k.length() > key.length()))) {
                index = i;
                key = k;
            }
        }
        if (index < 0) {
            return str.append(text);
        }
        str.append(text.substring(0, index)).append("<font color='#ff0000'>").append(key).append("</font>");
        // Recurses on the text after the match, so every occurrence gets wrapped; the recursion
        // depth equals the number of matches.
        return addChild(text.substring(index + key.length()), keys, str);
    }
}
