/*
 * Builds dialogs for the app. One helper tints the system title divider, another wraps a view in a
 * titleless dialog, and an instance method shows a photo at full size. Only the photo viewer keeps
 * state, the refresh listener, so delete events reach whoever set it on the same DialogUtil
 * instance.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.Photo;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;

import java.util.List;

/**
 * 对话框工具：标题分割线着色、自定义视图对话框、查看大图（未上传的可删除）
 */
public class DialogUtil {

    private RefreshListener refreshListener;

    /**
     * 把系统对话框标题下的分割线设为主色
     */
    public static void dialogTitleLineColor(Dialog dialog, Context context) {
        // getIdentifier returns 0 when the platform has no such id, and the divider lookup is then
        // skipped.
        int dividerId = context.getResources().getIdentifier("titleDivider", "id", "android");
        View divider = dividerId == 0 ? null : dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(context.getResources().getColor(R.color.main_color));
        }
    }

    /**
     * 无标题、内容为 view 的对话框（未显示）
     */
    public static Dialog getCustomDialog(Context context, View view, boolean cancelable,
                                         boolean canceledOnTouchOutside) {
        Dialog dialog = new Dialog(context);
        // The no-title feature must be requested before setContentView, because Android rejects it
        // afterwards.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 查看第 position 张照片；isUpload 为 false（未上传）时可删除，删除后从列表和数据库移除并通知刷新
     */
    public void showBigPicDialog(final Context context, final List<Photo> photos,
                                 final int position, boolean isUpload) {
        // The Photo object is captured here, so the delete button removes this item by identity
        // rather than by position.
        final Photo photo = photos.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ImageView img = new ImageView(context);
        // decodeFile returns null for a missing or unreadable file, which leaves the image view
        // empty.
        img.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
        img.setAdjustViewBounds(true);
        builder.setView(img);
        builder.setTitle("查看图片");
        builder.setPositiveButton("返回", null);
        if (!isUpload) {
            builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The list, the database row and the screen are updated in this order.
                    // Changing the list alone redraws nothing, so the listener has to refresh the
                    // view.
                    photos.remove(photo);
                    UserDBOperation.getInstance(context).deletePhoto(photo.getId());
                    if (refreshListener != null) {
                        refreshListener.refreshView();
                    }
                }
            });
        }
        Dialog dialog = builder.create();
        dialog.show();
        // Tinted after show(), once the dialog's views exist for findViewById to find.
        dialogTitleLineColor(dialog, context);
    }

    public interface RefreshListener {
        void refreshView();
    }
}
