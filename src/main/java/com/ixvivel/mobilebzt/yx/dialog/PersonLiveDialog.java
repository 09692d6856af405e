/*
 * A bottom sheet with a start-or-continue button, a delete button and a cancel button, all routed
 * to one click listener from the caller. The type passed in decides the first button's label, or
 * whether that button appears at all.
 */
package com.ixvivel.mobilebzt.yx.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;

public class PersonLiveDialog extends BaseDialog {

    private View.OnClickListener mOnClickListener;
    private TextView mStartTv;
    /**
     * The type is read once, in initView. Only the values 3 and 10 are treated specially.
     */
    private int mType;

    public PersonLiveDialog(Context context, int type, View.OnClickListener clickListener) {
        super(context, R.layout.dialog_personal_live);
        mOnClickListener = clickListener;
        mType = type;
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

        mStartTv = (TextView) findViewById(R.id.start_live_btn);
        mStartTv.setOnClickListener(mOnClickListener);
        // For example, type 3 gives the start-live label. Type 10 hides the button with GONE, so
        // it takes no space. Any other value, such as 5, gives the continue-live label.
        if (mType == 3) {
            mStartTv.setText("开始直播");
        } else if (mType == 10) { //10:不显示开始/继续直播按钮
            mStartTv.setVisibility(View.GONE);
        } else {
            mStartTv.setText("继续直播");
        }

        findViewById(R.id.delete_live_btn).setOnClickListener(mOnClickListener);
        findViewById(R.id.cancle_live_btn).setOnClickListener(mOnClickListener);
    }
}
