/*
 * Builds its content in code: a horizontal row with a spinner and a text, centred vertically.
 */
package com.ixvivel.mobilebzt.yx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small waiting dialog (spinner and text) shown while the local data is updated at start.
 */
public class ProgresssDialog extends Dialog {

	public ProgresssDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// Sixteen density-independent pixels converted to pixels, e.g. 32 at density 2.0; the cast
		// truncates any fraction.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("正在加载中，请稍候");
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
		// The back key and outside taps do not close it, so the caller must dismiss it when
		// loading ends.
		setCancelable(false);
	}
}
