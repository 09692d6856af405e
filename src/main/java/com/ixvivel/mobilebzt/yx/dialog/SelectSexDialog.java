/*
 * A bottom sheet with male, female and cancel choices. Each choice is wired to the same listener
 * from the caller, which tells them apart by view id.
 */
package com.ixvivel.mobilebzt.yx.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixvivel.mobilebzt.yx.R;

public class SelectSexDialog extends BaseDialog {

    private View.OnClickListener mOnClickListener;

    public SelectSexDialog(Context context, View.OnClickListener clickListener) {
        super(context, R.layout.dialog_select_sex);
        mOnClickListener = clickListener;
        initView();
    }

    private void initView() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.modifyAvatarDialogWindowAnim);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        // Each id must exist in the layout passed to the superclass, because the lookup result is
        // used without a null check.
        findViewById(R.id.select_sex_male).setOnClickListener(mOnClickListener);
        findViewById(R.id.select_sex_female).setOnClickListener(mOnClickListener);
        findViewById(R.id.select_sex_cancle).setOnClickListener(mOnClickListener);
    }
}
