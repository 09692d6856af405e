/*
 * Lets a Fragment or an Activity pick an image from the gallery or take one with the camera, then
 * turns the result into a scaled, re-saved image file whose path goes to a listener. OpenGallery
 * or OpenCamera starts the picker with its request code. The host's onActivityResult must then
 * pass the request code and data to getBitmapFilePath on the same instance, because the camera
 * branch reads the tempFile chosen by OpenCamera. Each constructor sets exactly one of fragment or
 * activity, and every method picks whichever one is non-null.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.util.UUID;

/**
 * 生成bitmap 和保存bitmap
 */
public class CreateBmpFactory {
    /**
     * Request codes the host's onActivityResult must hand back unchanged so getBitmapFilePath can
     * tell the two sources apart.
     */
    private static final int PHOTO_REQUEST_CAREMA = 320;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 321;// 从相册中选择
    /**
     * Set by OpenCamera and read later by fromCarema, so both calls must go to the same instance.
     */
    private File tempFile;
    private Fragment fragment;
    private Activity activity;
    int windowWidth, windowHeight;

    public CreateBmpFactory(Fragment fragment) {
        this.fragment = fragment;
        WindowManager wm = (WindowManager) fragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
        initWindowSize(wm);
    }

    public CreateBmpFactory(Activity activity) {
        this.activity = activity;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        initWindowSize(wm);
    }

    /**
     * Records the display size in pixels when the object is built.
     */
    private void initWindowSize(WindowManager wm) {
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        windowHeight = dm.heightPixels;
        windowWidth = dm.widthPixels;
    }

    /**
     * 从相册中打开
     */
    public void OpenGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (fragment != null) {
            fragment.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        } else {
            activity.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        }
    }

    /**
     * 从摄像头打开
     */
    public void OpenCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (hasSdcard()) {
            // A UUID name avoids collisions; with EXTRA_OUTPUT the camera writes the full image to
            // this file instead of returning a thumbnail.
            tempFile = new File(Environment.getExternalStorageDirectory(), UUID.randomUUID().toString() + ".png");
            Uri uri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        } else {
            activity.startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        }
    }

    /**
     * 获取此时的filePath
     */
    public void getBitmapFilePath(final int requestCode, final int resultCode, final Intent data, final OnFilishedListener listener) {
        // A null listener means no thread is started and nothing happens.
        if (listener != null) {
            new Thread() {
                @Override
                public void run() {
                    // Runs off the main thread, so the listener is called on this worker thread,
                    // not the UI thread.
                    if (requestCode == PHOTO_REQUEST_GALLERY) {
                        if (data != null) {
                            fromGallery(data, listener);
                        }

                    } else if (requestCode == PHOTO_REQUEST_CAREMA) {
                        fromCarema(listener);
                    }
                }
            }.start();
        }
    }

    private void fromCarema(OnFilishedListener listener) {
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            // If the capture was cancelled the file never appears, and the listener gets null.
            if (!tempFile.exists()) {
                listener.onFilish(null);
            } else {
                String path = tempFile.getAbsolutePath();
                if (TextUtils.isEmpty(path)) {
                    listener.onFilish(null);
                } else {
                    try {
                    	// 采用压缩转滤的方法
                    	Bitmap bitmap =BitmapUtils.scaleBitmap(path);
                    	File file=new File(path);
                    	if(file.exists())file.delete();
                    	path=BitmapUtils.saveBitmap(bitmap);
                        listener.onFilish(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("保存图片", "图片保存失败");
                        listener.onFilish(null);
                    }
                }
            }

        } else {
            // This runs on a worker thread, so the toast is shown from the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (fragment != null) {
                        Toast.makeText(fragment.getActivity(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Called right away on the worker thread, possibly before the posted toast appears.
            listener.onFilish(null);
        }
    }

    private void fromGallery(Intent data, OnFilishedListener listener) {
        Uri uri = data.getData();
        Cursor cursor;
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        // 得到图片路径

        if (uri != null) {
            if (fragment != null) {
                cursor = fragment.getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);

            } else {
                cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
            }

            // Without a cursor the raw URI path is returned as is, without scaling or re-saving.
            if (cursor == null) {

                // 查询不到时直接使用uri的路径
                String picturePath = data.getData().getPath();
                listener.onFilish(picturePath);
                return;
            }
            // The first row's DATA column holds the file path; an empty result or empty path
            // yields null.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                /*
                 * 读取本地图片
                 */
                if (TextUtils.isEmpty(picturePath)) {
                    listener.onFilish(null);
                } else {
                    Bitmap bitmap=BitmapUtils.scaleBitmap(picturePath);
                    try{
                    	// The listener receives the path of the re-saved, scaled copy, not the
                    	// original gallery file.
                    	picturePath=BitmapUtils.saveBitmap(bitmap);
                    	listener.onFilish(picturePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("保存图片", "图片保存失败");
                        listener.onFilish(null);
                    }
                }
            } else {
                listener.onFilish(null);
            }
        }
    }

    public Bitmap getBitmap(String picturePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, options);
        // 获取此图片的原宽度和高度
        int imgHeight = options.outHeight;
        int imgWidth = options.outWidth;
        options.inJustDecodeBounds = false;

        DisplayMetrics dm = new DisplayMetrics();
        (fragment != null ? fragment.getActivity() : activity).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeigh = dm.heightPixels;
        // 按屏幕3/4大小计算缩放比例，取较大值
        int heightSample=(int)(imgHeight/(screenHeigh*0.75)+0.5);
        int widthSample=(int)(imgWidth/(screenWidth*0.75)+0.5);
        options.inSampleSize = heightSample>widthSample?heightSample:widthSample;
        // Images smaller than about half of three quarters of the screen round to 0, which is
        // raised to 1 so the image is not subsampled.
        if (options.inSampleSize<=0)options.inSampleSize=1;
        // 重新获取载图片
        return BitmapFactory.decodeFile(picturePath, options);

    }

    /**
     * SdCard WhetherToUse
     */
    private boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Receives the saved image path, or null on any failure; it is called from the background
     * thread started in getBitmapFilePath.
     */
    public interface OnFilishedListener {
        void onFilish(String path);
    }

}
