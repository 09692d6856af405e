/*
 * Formats a count of seconds as hours, minutes and seconds, each with at least two digits.
 */
package com.ixvivel.mobilebzt.yx.util.living;

import java.util.Locale;

/**
 * 直播工具类
 */
public class TCUtils {

    /**
     * 秒数格式化为 时:分:秒，如 3725 -> 01:02:05
     */
    public static String formattedTime(long second) {
        // Hours do not wrap at 24: 90000 seconds gives 25:00:00.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
    }
}
