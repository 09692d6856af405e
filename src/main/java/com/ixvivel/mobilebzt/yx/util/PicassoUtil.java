/*
 * Shows an image in an ImageView from a web URL or an absolute file path through Picasso, using
 * one drawable id as placeholder, error image and image for an empty value.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * 图片加载工具，有数据就显示，没有显示默认或错误的图片。
 */
public class PicassoUtil {
    /**
     * 显示用户头像的方法
     *
     * @param context
     * @param url
     * @param userPhoto
     */
    public static void displayImage(Context context, String url, int defaultDrawableId, ImageView userPhoto) {
        // The prefix decides the source: "http" also covers https, a leading slash means a local
        // file, and any other value leaves the view unchanged.
        if (TextUtils.isEmpty(url)) {
            userPhoto.setImageResource(defaultDrawableId);
        } else if (url.startsWith("http")) {
            PicassoUtil.getPicasso(context,url,defaultDrawableId).into(userPhoto);
        } else if (url.startsWith("/")) {
            File file = new File(url);
            showUserPhoto(context,file,defaultDrawableId,userPhoto);
        }
    }

    /**
     *
     * @param context
     * @param defaultDrawableId  ==0 的时候不设置的默认和错误图片
     * @return
     */
    public static RequestCreator getPicasso(Context context,String url,int defaultDrawableId){
        RequestCreator requestCreator = Picasso.with(context).load(url);
        // A value of 0 or below adds no placeholder or error drawable to the request.
        if(defaultDrawableId>0){
            requestCreator = requestCreator.error(defaultDrawableId).placeholder(defaultDrawableId);
        }
        return requestCreator;
    }

    /**
     * 用户头像显示的
     *
     * @param context
     * @param file
     * @param drawableId      评论默认的和错误的图片
     * @param commentUserPhoto
     */
    private static void showUserPhoto(Context context,File file, int drawableId, ImageView commentUserPhoto) {
       if (file != null && file.exists()) {
            PicassoUtil.getPicasso(context, "file://" + file.getPath(), drawableId)
                    .resize(1080, 1920)
                    .into(commentUserPhoto);

        } else {
            // A missing file shows the default drawable directly instead of starting a load.
            commentUserPhoto.setImageResource(drawableId);
        }
    }
}
