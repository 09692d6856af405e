/*
 * Static size helpers: dip2px delegates to Utils.dip2px, and getScreenW reads the display width in
 * pixels.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class CalcPixelValues {

    public static int dip2px(Context context, float dpValue) {
        return Utils.dip2px(context, dpValue);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
