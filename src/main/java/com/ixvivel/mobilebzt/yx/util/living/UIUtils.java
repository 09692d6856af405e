/*
 * Two UI helpers. One shortens a text to a character limit and adds a trailing ellipsis; the other
 * crops the centered square of a bitmap and masks it to a circle of a chosen diameter.
 */
package com.ixvivel.mobilebzt.yx.util.living;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 界面工具类
 */
public class UIUtils {

    /**
     * 超过limit个字符的文字截断并加上"..."
     */
    public static String getLimitString(String source, int limit) {
        // A text of exactly limit characters is kept as it is; abcdef with limit 4 gives abcd...;
        // null is returned as null.
        if (source != null && source.length() > limit) {
            return source.substring(0, limit) + "...";
        }
        return source;
    }

    /**
     * 把图片的中间部分裁成直径为min的圆形图片；min为0时取图片较短的一边
     */
    public static Bitmap createCircleImage(Bitmap source, int min) {
        if (source == null) {
            return null;
        }
        int size = min > 0 ? min : Math.min(source.getWidth(), source.getHeight());
        // ARGB_8888 keeps an alpha channel, so the corners outside the circle stay transparent.
        Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // The circle is drawn first; SRC_IN then keeps source pixels only where that circle is
        // opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int side = Math.min(source.getWidth(), source.getHeight());
        // Centers the square crop: a 300×200 bitmap gives side 200, left 50 and top 0, and that
        // square is scaled to size × size.
        int left = (source.getWidth() - side) / 2;
        int top = (source.getHeight() - side) / 2;
        canvas.drawBitmap(source, new Rect(left, top, left + side, top + side), new Rect(0, 0, size, size), paint);
        return target;
    }
}
