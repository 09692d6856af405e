/*
 * Wraps a ProgressDialog that is built anew on every show call. Only the latest instance is kept,
 * in one field, and hide and isShowing act on that instance.
 */
package com.ixvivel.mobilebzt.yx.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.ixvivel.mobilebzt.yx.R;

public class LoadingDialog {

    public static final int STYLE_SPINNER = ProgressDialog.STYLE_SPINNER;
    public static final int STYLE_HORIZONTAL = ProgressDialog.STYLE_HORIZONTAL;

    private ProgressDialog mProgressDialog;

    private Context context;
    private String message;

    public LoadingDialog(Context context) {
        this.context = context;
        // The default message comes from a string resource. setMessage replaces it for the next
        // show() call but does not change a dialog already on screen.
        message = context.getResources().getString(R.string.progress_text_message);
    }

    public void show() {
        // Dismisses any earlier dialog first so that repeated show() calls do not stack windows.
        hide();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(STYLE_SPINNER);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void hide() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the field lets hide be called again safely and makes isShowing report
            // false.
            mProgressDialog = null;
        }
    }

    public boolean isShowing() {
        if (mProgressDialog == null) {
            return false;
        } else {
            return mProgressDialog.isShowing();
        }
    }

    public void showHorizontal() {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(STYLE_HORIZONTAL);
        // A horizontal bar with a maximum of 100. No message is set on this dialog.
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
