/*
 * Shows a grid of photo thumbnails and opens a larger view of a photo in a dialog when its
 * thumbnail is tapped. getView loads each URL through Picasso with the shared transformation,
 * which shrinks wide images to a width of 100 pixels before display. It also attaches a click
 * listener that passes the same URL to showBigPicDialog. That method builds the dialog, sizes it
 * to three quarters of the screen width and wires two views that both dismiss it through mDialog.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for photo thumbnails. Tapping a thumbnail opens a dialog with the full image. The
 * dialog field belongs to each adapter instance and holds its most recently opened dialog.
 */
public class PhotoGridViewAdapter extends BaseAdapter
{
    private Context context;
    /**
     * The constructor replaces this list with its argument, which may be null; getCount treats a
     * null list as empty.
     */
    private List<String> photos = new ArrayList<String>();
    private Dialog mDialog;


    public PhotoGridViewAdapter(Context context, List<String> photos)
    {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount()
    {
        // Returns 0 for a null or empty list, so the grid shows nothing instead of failing on a
        // null list.
        return photos != null && photos.size() > 0 ? photos.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call and convertView is ignored; the SuppressLint
        // annotation silences the lint check that flags this.
        convertView = LayoutInflater.from(context).inflate(R.layout.standardback_picture_item, parent, false);
        ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iconImageView);
        // The photo_icon drawable is shown while the image loads and stays if loading fails.
        // Because position is final, the listener below opens the same URL that was loaded here.
        Picasso.with(context).load(photos.get(position)) .error(R.drawable.photo_icon).placeholder(R.drawable.photo_icon).transform(transformation).into(iv_icon);
        iv_icon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showBigPicDialog(photos.get(position));
            }
        });

        return convertView;
    }

    /**
     * Scales a bitmap to a fixed width of 100 pixels while keeping its aspect ratio; narrower
     * bitmaps pass through unchanged.
     */
    Transformation transformation = new Transformation()
    {
        @Override
        public Bitmap transform(Bitmap source)
        {
            int targetWidth = 100;
            Log.w("devlog", "source.getHeight()=" + source.getHeight() + ",source.getWidth()=" + source.getWidth() + ",targetWidth=" + targetWidth);
            if (source.getWidth() == 0 || source.getWidth() < targetWidth)
            {//如果图片小于设置的宽度，则返回原图
                return source;
            }
            else
            {
                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                // Example: a 400x300 source gives aspectRatio 0.75 and targetHeight 75, so the
                // result is 100x75. A very flat 1000x4 source gives 0.4, which truncates to 0 and
                // takes the branch that returns the source.
                int targetHeight = (int) (targetWidth * aspectRatio);
                if (targetHeight != 0 && targetWidth != 0)
                {
                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    // Once a different bitmap has been created, the source is recycled, because
                    // Picasso expects a transformation to release its input when it returns a new
                    // bitmap.
                    if (result != source)
                    {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                    }
                    return result;
                }
                else
                {
                    return source;
                }
            }
        }

        @Override
        public String key()
        {
            // Picasso includes this key in the cache key of transformed images; the key is the
            // same for every image because the target width is fixed.
            return "transformation desiredWidth";
        }
    };

    private void showBigPicDialog(String imageUrl)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_view, null);
        View ivDissmis = view.findViewById(R.id.iv_dissmis);
        View back = view.findViewById(R.id.tv_back);
        ImageView bigPic = (ImageView) view.findViewById(R.id.bigPic);
        if (imageUrl.startsWith("http"))
        {
            PicassoUtil.displayImage(context, imageUrl, R.drawable.photo_icon, bigPic);
        }
        else
        {
            String url = "http://" + imageUrl;
            PicassoUtil.displayImage(context, url, R.drawable.photo_icon, bigPic);
        }

        mDialog = new Dialog(context, R.style.filletDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        // The width is three quarters of the display width, with the division done first: a
        // 1080-pixel display gives 1080 / 4 * 3 = 810. The height follows the content.
        mDialog.getWindow().setLayout(outSize.x / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();

        // Both listeners read mDialog when clicked, so they act on the dialog this adapter created
        // most recently. The isShowing check makes a second tap do nothing.
        ivDissmis.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != mDialog && mDialog.isShowing())
                {
                    mDialog.dismiss();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != mDialog && mDialog.isShowing())
                {
                    mDialog.dismiss();
                }
            }
        });
    }
}
