package com.ixvivel.mobilebzt.yx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A title-less dialog showing the given layout; subclasses look up its views in their constructor.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context, int layoutId) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
	}
}
