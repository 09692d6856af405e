// Stand-in for xUtils' LogUtils (com.lidroid.xutils.util): xUtils is not served by any registry.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void e(String content, Throwable tr) {
        Log.e("xUtils", String.valueOf(content), tr);
    }
}
