/*
 * Gathers device facts from Android and java.net. These are an ID that falls back from the IMEI to
 * ANDROID_ID to a hash of build fields, plus the model, the brand, the first IPv4 address, the
 * screen size and the version name.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 设备信息：登录与设备上报时发送给服务器
 */
public class PhoneUtil {

    /**
     * 设备唯一标识（ANDROID_ID；取不到时用设备指纹的 MD5）
     */
    public static String getUniqueID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // An empty ANDROID_ID is replaced by the MD5 of the build fingerprint and model, so
        // devices with the same build share that value.
        if (TextUtils.isEmpty(id)) {
            id = Utils.md5Encrypt(Build.FINGERPRINT + Build.MODEL);
        }
        return id;
    }

    /**
     * IMEI；系统不允许读取时用 getUniqueID
     */
    public static String getDeviceID(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone permission, getDeviceId throws SecurityException, which falls
            // through to getUniqueID just like an empty IMEI.
            String imei = tm == null ? null : tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return getUniqueID(context);
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getMobileType() {
        return Build.BRAND;
    }

    /**
     * 本机 IPv4 地址（非回环）
     */
    public static String getIpAddress(Context context) {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            // Interfaces and addresses are scanned in system order, and the first non-loopback
            // IPv4 address wins. Devices with only IPv6 addresses get an empty string.
            while (nis != null && nis.hasMoreElements()) {
                Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 屏幕分辨率，如 1080*1920
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // DisplayMetrics follows the current orientation, so width and height swap when the screen
        // rotates.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getVerName(Context context) {
        return Utils.getVersionName(context);
    }
}
