/*
 * Shows photo thumbnails in a grid, each decoded from its file path and shrunk to one fifth along
 * each side. Tapping a thumbnail opens DialogUtil's big-picture dialog on the whole photo list,
 * starting at that position, and passes isUpload through unchanged. The dialog's refresh callback
 * is forwarded to the RefreshListener set on this adapter. A doubleClick flag blocks further opens
 * until a background thread clears it 800 ms later.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.Photo;
import com.ixvivel.mobilebzt.yx.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalGridViewAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list; getCount, getItem and getView all index into it.
     */
    private List<Photo> photos = new ArrayList<Photo>();
    private Context context;
    /**
     * True while a tap is allowed to open the big-picture dialog.
     */
    private boolean doubleClick = true;
    /**
     * Must be set before the dialog asks for a refresh, since the forwarded call goes straight to
     * it.
     */
    private RefreshListener refreshListener;
    private boolean isUpload;


    public LocalGridViewAdapter(Context context, List<Photo> photos, boolean isUpload) {
        this.context = context;
        this.photos = photos;
        this.isUpload = isUpload;
    }

    /**
     * Swaps the list and the upload flag together, then rebinds the grid.
     */
    public void setPhotos(List<Photo> photos, boolean isUpload) {
        this.photos = photos;
        this.isUpload = isUpload;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so each bind decodes its
        // photo again.
        View view = LayoutInflater.from(context).inflate(R.layout.standardback_picture_item, parent, false);
        final ImageView iv_icon = (ImageView) view.findViewById(R.id.iconImageView);
        iv_icon.setImageResource(R.drawable.photo_icon);

        // Decodes at full size and then scales by the matrix, so a 2000 by 1500 photo becomes a
        // 400 by 300 thumbnail.
        Bitmap bm = BitmapFactory.decodeFile(photos.get(position).getPath());
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = 0.2F;
        float scaleHeight = 0.2F;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        iv_icon.setImageBitmap(newbm);

        iv_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is cleared here on the UI thread and set back to true by setShow from
                // the timer thread.
                if (doubleClick) {
                    doubleClick = false;
                    DialogUtil dialogUtil = new DialogUtil();
                    dialogUtil.setRefreshListener(new DialogUtil.RefreshListener() {
                        @Override
                        public void refreshView() {
                            refreshListener.refreshView();
                        }
                    });
                    // Passing the position makes the dialog open on the tapped photo within the
                    // full list.
                    dialogUtil.showBigPicDialog(context, photos, position, isUpload);

                    // 800ms 后才允许再次打开大图，防止连续点击
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(800);
                                setShow();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
        return view;
    }

    /**
     * Called from the timer thread to allow taps again.
     */
    private synchronized void setShow() {
        doubleClick = true;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface RefreshListener {
        void refreshView();
    }
}
