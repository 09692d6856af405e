/*
 * Static bitmap helpers. scaleBitmap decodes a file subsampled so its long side lands near
 * MAX_SIDE, and compressBitmap builds on it to lower the JPEG quality until a size limit is met.
 * saveBitmap writes a JPEG under IMAGE_DIR with a random name. The drawing helpers capture a view,
 * draw a red numbered badge on a copy of a bitmap, or render any Drawable to a bitmap.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 图片缩放、压缩、保存与绘制
 */
public class BitmapUtils {

    /** 保存照片的目录 */
    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "bzt" + File.separator + "image";

    /** 缩放后长边不超过的像素 */
    private static final int MAX_SIDE = 1280;

    /**
     * 按采样率读取图片，长边缩到 MAX_SIDE 左右
     */
    public static Bitmap scaleBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // The sample doubles while halving again would still leave the long side at least 1280. A
        // 4000 px side gives 4000/2=2000 ≥1280, so the sample is 2; 4000/4=1000 stops the loop,
        // and the result is about 2000 px. Images under 2560 px keep a sample of 1.
        while (side / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 缩放后按 JPEG 质量压缩，使大小不超过 maxKb KB
     */
    public static Bitmap compressBitmap(String path, int maxKb) {
        Bitmap bitmap = scaleBitmap(path);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The size is compared in whole KB, rounded down, so maxKb 200 accepts up to 205823 bytes.
        // Quality falls by 10 and stops at 10 even if the image is still too large.
        while (baos.size() / 1024 > maxKb && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The scaled bitmap is freed. The caller gets a fresh decode of the JPEG bytes, which
        // carries the compression loss.
        bitmap.recycle();
        byte[] bytes = baos.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 以 JPEG 保存到 IMAGE_DIR，返回文件路径
     */
    public static String saveBitmap(Bitmap bitmap) throws IOException {
        File dir = new File(IMAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A random UUID name means repeated saves never overwrite each other.
        File file = new File(dir, UUID.randomUUID().toString() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        boolean saved = false;
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            saved = true;
        } finally {
            try {
                out.close();
            } finally {
                // If compress or flush throws, saved stays false and the partly written file is
                // removed after closing.
                if (!saved) {
                    file.delete();
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * 视图截图
     */
    public static Bitmap createViewBitmap(View v) {
        // The view must already be laid out. A zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 在图片右上角画一个半径 radius 的红色圆点，圆心距上边和右边 offset，圆内写 number
     */
    public static Bitmap drawNumberToBitmap(Bitmap bitmap, String number, int radius, int offset) {
        // Drawing goes onto a mutable copy, so the input bitmap is unchanged.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        float cx = result.getWidth() - offset;
        canvas.drawCircle(cx, offset, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(radius);
        paint.setTextAlign(Paint.Align.CENTER);
        // Moving the baseline by half of (descent + ascent) centres the text vertically on the
        // circle's centre.
        canvas.drawText(number, cx, offset - (paint.descent() + paint.ascent()) / 2, paint);
        return result;
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so each side is clamped to at least 1 px.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
