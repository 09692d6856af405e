/*
 * Builds its content in code as one row: a danmu check box, a message field that takes the spare
 * width, and a send button. A tap on send trims the text and hands it, with the check box state,
 * to the listener. It then empties the field and dismisses the dialog.
 */
package com.ixvivel.mobilebzt.yx.view.living;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The live room's message input: a text field, a danmu switch and a send button. Send hands the
 * text to the listener, clears the field and closes the dialog.
 */
public class TCInputTextMsgDialog extends Dialog {

	public interface OnTextSendListener {
		void onTextSend(String msg, boolean danmuOpen);
	}

	private OnTextSendListener mOnTextSendListener;
	private final EditText mMessageEt;
	private final CheckBox mDanmuCb;

	public TCInputTextMsgDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundColor(0xFFFFFFFF);
		mDanmuCb = new CheckBox(context);
		mDanmuCb.setText("弹幕");
		mMessageEt = new EditText(context);
		mMessageEt.setHint("和大家说点什么");
		Button send = new Button(context);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text may be empty; it is passed on as it is.
				String msg = mMessageEt.getText().toString().trim();
				if (mOnTextSendListener != null) {
					mOnTextSendListener.onTextSend(msg, mDanmuCb.isChecked());
				}
				// Clearing the field before dismiss means it is empty when the dialog is shown
				// again.
				mMessageEt.setText("");
				dismiss();
			}
		});
		layout.addView(mDanmuCb);
		layout.addView(mMessageEt, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(send);
		setContentView(layout);
	}

	public void setmOnTextSendListener(OnTextSendListener listener) {
		this.mOnTextSendListener = listener;
	}
}
