/*
 * Supplies thumbnail ImageViews for a gallery-style list, built from a list of image file paths.
 * Each getView call decodes one file at one-sixteenth resolution and scales it to 180 by 120
 * pixels. It then shows the result with a background resource that the constructor reads once from
 * the mGallery styled attributes. A new view is built on every call, and getItem exposes no item
 * object.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivel.mobilebzt.yx.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

    private ArrayList<String> mlist;

    private int mGalleryItemBackground;

    private Context mContext;

    public ImageAdapter(Context c, ArrayList<String> list) {
        mContext = c;
        mlist = list;
        // Takes the first attribute of the mGallery styleable as a resource id, defaulting to 0
        // when it is unset; the TypedArray is recycled straight after reading.
        TypedArray a = c.obtainStyledAttributes(R.styleable.mGallery);
        mGalleryItemBackground = a.getResourceId(0, 0);
        a.recycle();
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 构建一个新的ImageView,用来存储目标图片
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        BitmapFactory.Options option = new BitmapFactory.Options();
        // A sample size of 16 keeps one pixel in 16 along each side, so a 4800 by 3200 photo is
        // decoded as 300 by 200 before scaling.
        option.inSampleSize = 16;
        option.inTempStorage = new byte[5 * 1024 * 1024];
        Bitmap bm = BitmapFactory
                .decodeFile(mlist.get(position), option);
        if (bm != null && bm.isRecycled()) {
            bm.recycle();
        }
        // 为了更快的显示，我们把读取进来的大图片再使用createScaledBitmap方法创建一个小的图片，并显示在ImageView中
        Bitmap smallBiamap = bm == null ? null : Bitmap.createScaledBitmap(bm, 180, 120, true);

        if (smallBiamap != null && smallBiamap.isRecycled()) {
            smallBiamap.recycle();
        }
        iv.setImageBitmap(smallBiamap);
        iv.setBackgroundResource(mGalleryItemBackground);
        iv.setTag(null);
        return iv;

    }

}
