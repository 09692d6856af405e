/*
 * Turns an image file into a text span that shows the picture inside an EditText. setUri and
 * getBitmap load the image and shrink it, getBitmapMime wraps it around the placeholder text, and
 * insertIntoEditText places that span at the cursor.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 在输入框光标处插入图片：图片以 ImageSpan 显示，文本里占位为传入的替换串
 */
public class EtAddImageUtil {

    private final Context context;

    public EtAddImageUtil(Context context) {
        this.context = context;
    }

    public Uri setUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * 读取图片并缩到输入框内合适的宽度（屏幕宽度的三分之一）
     */
    public Bitmap getBitmap(Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding at a quarter of the width and height cuts memory before the final resize.
            // For example, a 4000×3000 photo decodes at 1000×750 and ends at 360×270 on a
            // 1080-pixel-wide screen.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            int width = CalcPixelValues.getScreenW(context) / 3;
            int height = bitmap.getHeight() * width / bitmap.getWidth();
            // Height is multiplied before dividing to keep precision, and it is kept at least 1 so
            // a very wide image does not get a zero height.
            return Bitmap.createScaledBitmap(bitmap, width, Math.max(height, 1), true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public SpannableString getBitmapMime(Bitmap bitmap, String replace) {
        SpannableString ss = new SpannableString(replace);
        if (bitmap != null) {
            // The span covers the whole placeholder, so the Editable's plain text holds the
            // placeholder where the image shows. With a null bitmap only the text is inserted.
            ss.setSpan(new ImageSpan(context, bitmap), 0, replace.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public void insertIntoEditText(EditText editText, SpannableString ss) {
        Editable edit = editText.getEditableText();
        int index = editText.getSelectionStart();
        if (index < 0 || index >= edit.length()) {
            edit.append(ss);
        } else {
            edit.insert(index, ss);
        }
        // The cursor moves past the inserted span. With text of length 5, the cursor at 2 and a
        // 6-character span, it ends at 8; with no cursor it goes to the end.
        editText.setSelection(Math.min(index < 0 ? edit.length() : index + ss.length(), edit.length()));
    }
}
