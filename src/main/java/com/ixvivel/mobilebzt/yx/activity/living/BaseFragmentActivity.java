/*
 * Shows a blocking sign-out dialog whenever a "bd_sxb_exit" broadcast arrives while
 * LoginUtils.isLogin() reports true, and sends the user back to the login screen on confirm.
 * onCreate registers the receiver and builds the LoginHelper that the dialog's confirm handler
 * later uses. onDestroy unregisters the receiver and dismisses any showing dialog.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.LoginActivity;
import com.ixvivel.mobilebzt.yx.livinghelper.LoginHelper;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;

public class BaseFragmentActivity extends FragmentActivity {

	private BroadcastReceiver recv;
	private Dialog mDialog;
	private Context context;
	private LoginHelper mLoginHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		recv = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter only lets "bd_sxb_exit" through, and the login check means a
				// signed-out user sees no prompt.
				if (intent.getAction().equals("bd_sxb_exit")) {
					if(LoginUtils.isLogin()){
						showPrompt("您的帐号已在其他设备登录");
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("bd_sxb_exit");
		registerReceiver(recv, filter);

		// 初始化登录类
		mLoginHelper = new LoginHelper(context);
	}

	@Override
	protected void onDestroy() {
		// The confirm handler may already have unregistered recv, so a second unregister here
		// throws. The empty catch lets destruction continue past it.
		try {
			unregisterReceiver(recv);
		} catch (Exception e) {

		}
		// Only the most recent dialog is held in mDialog, because each showPrompt call replaces
		// it.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}
	private void showPrompt(String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_logout_prompt_dialog, null);
		View confirm = view.findViewById(R.id.tv_confirm);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tipMsg = (TextView) view.findViewById(R.id.tv_tip_msg);
		tv_title.setText("下线通知");
		tipMsg.setText(text);
		mDialog = new Dialog(context, R.style.filletDialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view);
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		// Neither back nor an outside touch can close the dialog, so the confirm button is the
		// only way out.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		// The width is two thirds of the screen width, and the division happens first: a 1080 px
		// screen gives 1080 / 3 * 2 = 720.
		mDialog.getWindow().setLayout(outSize.x / 3 * 2, LayoutParams.WRAP_CONTENT);
		mDialog.show();
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The steps run in this order: IM logout, clearing local user data, stopping the
				// broadcasts, opening LoginActivity, then finishing this screen.
				mDialog.dismiss();
				// 退出IM登录
				mLoginHelper.imLogout();
				LoginUtils.clearUserData(context);// 清除本地登录信息
				unregisterReceiver(recv);
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
				finish();
			}
		});
	}
}
