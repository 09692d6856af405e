/*
 * A bottom sheet for picking a photo source: camera, pictures, or cancel. All three buttons share
 * the caller's click listener.
 */
package com.ixvivel.mobilebzt.yx.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixvivel.mobilebzt.yx.R;

public class UploadUserPhotoDialog extends BaseDialog {

    private View.OnClickListener mOnClickListener;

    public UploadUserPhotoDialog(Context context, View.OnClickListener clickListener) {
        super(context, R.layout.dialog_update_photo);
        // The listener must be stored before initView runs, because initView attaches it to the
        // buttons; in the other order the buttons would get null.
        mOnClickListener = clickListener;
        initView();
    }

    private void initView() {
        Window dialogWindow = getWindow();
        // Sets the window's attributes to make a full-width, content-height sheet pinned to the
        // bottom edge.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.modifyAvatarDialogWindowAnim);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        findViewById(R.id.update_photo_carma_btn).setOnClickListener(mOnClickListener);
        findViewById(R.id.update_photo_picture_btn).setOnClickListener(mOnClickListener);
        findViewById(R.id.update_photo_cancle_btn).setOnClickListener(mOnClickListener);
    }
}
