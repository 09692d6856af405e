/*
 * Base fragment that gives subclasses a themed context, a loading dialog and a short-toast helper.
 * onCreate builds the Holo Light context and creates the dialog once. showConnectionProgress and
 * closeConnectionProgress only post messages to the Handler, and the Handler shows or hides the
 * dialog on its own looper thread.
 */
package com.ixvivel.mobilebzt.yx.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.dialog.LoadingDialog;

@SuppressLint("HandlerLeak")
public class BaseFragment extends Fragment {
	public Context context;
	protected LoadingDialog loadingDialog;
	private Toast toast;
	
	/**
	 * The Handler is bound to the looper of the thread that creates the fragment. Exceptions while
	 * showing or hiding are caught and printed, so a bad dialog state does not crash the app.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == MyApplication.WHAT_SHOW_PROGRESS) {
					if (!loadingDialog.isShowing()) {
						loadingDialog.show();
					}
				} else if (msg.what == MyApplication.WHAT_CLOSE_PROGRESS) {

					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.hide();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 描述：显示短时间的toast
	 **/
	public void showShortToast(String text) {
		if (!TextUtils.isEmpty(text)) {
			// Cancels any toast still on screen, so rapid calls replace the message instead of
			// queueing it. Nothing is shown for empty text or when the fragment is not attached to
			// an activity.
			if (null != toast) {
				toast.cancel();
				toast = null;
			}
			if (null != getActivity()) {
				toast = Toast.makeText(getActivity(), text,
						Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * 显示动画
	 */
	public void showConnectionProgress() {
		getHandler().sendEmptyMessage(MyApplication.WHAT_SHOW_PROGRESS);
	}

	/**
	 * 关闭动画
	 */
	public void closeConnectionProgress() {
		getHandler().sendEmptyMessage(MyApplication.WHAT_CLOSE_PROGRESS);
	}

}
