/*
 * Named date patterns; each constant carries its SimpleDateFormat pattern string.
 */
package com.ixvivel.mobilebzt.yx.util;

/**
 * 日期格式，getFormat() 为 SimpleDateFormat 的模式
 */
public enum DateFormatEnum {
    yyyy_MM_dd_HH_mm("yyyy-MM-dd HH:mm");

    private final String format;

    DateFormatEnum(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
}
