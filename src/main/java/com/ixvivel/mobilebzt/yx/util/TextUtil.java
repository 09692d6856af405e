/*
 * Two static text helpers. One underlines a TextView and colors it from a resource; the other
 * strips ASCII and full-width Chinese punctuation from a search keyword.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * 文字处理
 */
public class TextUtil {

    /**
     * 加下划线并设置文字颜色
     */
    public static void setUnderline(TextView textView, Context context, int colorRes) {
        // ORs the underline flag into the existing paint flags, so flags already set stay on.
        textView.getPaint().setFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        textView.setTextColor(context.getResources().getColor(colorRes));
    }

    /**
     * 去掉特殊符号（用于检索关键字）
     */
    public static String StringFilter(String str) {
        String regEx = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\"\\\\]";
        // Every matched symbol is removed before the ends are trimmed; a null str throws
        // NullPointerException.
        return str.replaceAll(regEx, "").trim();
    }
}
