/*
 * Resets a password by mobile number: the user requests an SMS verification code, then submits the
 * code with the new password typed twice. The username field is prefilled from shared preferences,
 * and a TextWatcher enables the code button only while the field passes Utils.isMobileNO. Both
 * requests share one callback. The request flag string on a response picks the parsing branch,
 * while the int field flag tells the failure handler which request was in progress. A successful
 * reset closes the activity.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

public class ForgotPwdActivity extends BaseActivity {
	private View mReturn;
	private EditText et_username;
	private Button btn_get_verification_code;
	private EditText et_verify_code;
	private EditText et_new_pwd;
	private EditText et_confirm_pwd;
	private Button btn_confirm;
	private View mCancel;
	private SharedPreferences mShare;
	private SharedPreferences.Editor mEditor;
	/**
	 * Set to 1 before a code request and 2 before a password change; only onFailure reads it.
	 */
	private int flag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_forgot_pwd);
		findView();
		setListener();
	}

	private void findView() {
		mReturn = findViewById(R.id.iv_return);
		et_username = (EditText) findViewById(R.id.et_username);
		et_username.addTextChangedListener(watcher);
		btn_get_verification_code = (Button) findViewById(R.id.btn_get_verification_code);
		// The button starts disabled and gray until the watcher sees a valid mobile number.
		btn_get_verification_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
		btn_get_verification_code.setTextColor(getResources().getColor(R.color.white));
		btn_get_verification_code.setEnabled(false);
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		mCancel = findViewById(R.id.btn_cancel);
		// The watcher is attached before initData sets the saved username, so a stored valid
		// number enables the code button immediately.
		initData();
	}

	private void initData() {
		mShare = getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE);
		mEditor = mShare.edit();
		String username = mShare.getString(Constants.KEY_USER_NAME,"");
		et_username.setText(username);
		// Moves the cursor to the end of the prefilled text.
		et_username.setSelection(username.length());
	}

	private void setListener() {

		mReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		btn_get_verification_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 1;
				// Only the code request sets a custom loading message.
				loadingDialog.setMessage("正在获取验证码，请稍候...");
				getVerifyCode();
			}
		});
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 2;
				changePassword();
			}
		});
	}

	/**
	 * Checks run in order (empty, format, network); the first failure shows a toast and no request
	 * is sent.
	 */
	private void getVerifyCode() {
		String name = et_username.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showShortToast("请输入用户名");
		} else if (!Utils.isMobileNO(name)) {// 验证手机格式是否正确
			Toast.makeText(context, "手机号码格式错误", Toast.LENGTH_SHORT).show();
		} else if (!Utils.checkNetInfo(context)) {
			showShortToast("网络连接不可用!");
		} else {
			MobileEduService.getInstance().getYxVerifyCode("verifyCode", name, String.valueOf(2), callback);
		}
	}

	/**
	 * Every field is trimmed first, so leading and trailing spaces never count toward the password
	 * length.
	 */
	private void changePassword() {
		String name = et_username.getText().toString().trim();
		String verification_code = et_verify_code.getText().toString().trim();
		String password = et_new_pwd.getText().toString().trim();
		String comfirm_password = et_confirm_pwd.getText().toString().trim();

		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password) || TextUtils.isEmpty(comfirm_password) || TextUtils.isEmpty(verification_code)) {
			Toast.makeText(context, "请输入完成", Toast.LENGTH_SHORT).show();
		} else if (!password.equals(comfirm_password)) {
			Toast.makeText(context, "密码不一致", Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6 || password.length() > 18) {
			Toast.makeText(context, "密码长度必须是6~18位有效字符", Toast.LENGTH_SHORT).show();
		} else if (!Utils.isMobileNO(name)) {// 验证手机格式是否正确
			Toast.makeText(context, "手机号码格式错误", Toast.LENGTH_SHORT).show();
		} else if (name.equals(password)) {
			showShortToast("用户名和密码不能相同");
		} else if (!Utils.checkNetInfo(context)) {
			showShortToast("网络连接不可用!");
		} else {
			// The password goes through Utils.md5Encrypt before it is sent, while the verification
			// code is sent as typed.
			MobileEduService.getInstance().forgetPassword("forgetPassword", name, Utils.md5Encrypt(password), verification_code, callback);
		}
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads the field rather than s; both hold the same text here.
			String mobile = et_username.getText().toString().trim();
			System.out.println("mobile======" + mobile);
			if (TextUtils.isEmpty(mobile)) {
				btn_get_verification_code.setEnabled(false);
				btn_get_verification_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
				btn_get_verification_code.setTextColor(getResources().getColor(R.color.white));
			} else if (!Utils.isMobileNO(mobile)) {
				btn_get_verification_code.setEnabled(false);
				btn_get_verification_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
				btn_get_verification_code.setTextColor(getResources().getColor(R.color.white));
			} else {
				btn_get_verification_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code));
				btn_get_verification_code.setTextColor(getResources().getColor(R.color.white));
				btn_get_verification_code.setEnabled(true);
			}
		}
	};
	private RequestCallBack<String> callback = new RequestCallBackModel<String>(this) {

		@Override
		public void onFailure(HttpException error, String msg) {
			// Shows the request-specific failure toast first, then the generic network toast, so
			// two toasts appear.
			closeConnectionProgress();
			if (ForgotPwdActivity.this.flag == 1) {
				showShortToast("获取验证码失败");
			} else if (ForgotPwdActivity.this.flag == 2) {
				showShortToast("修改密码失败");
			}
			showShortToast("网络连接错误");
		};

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String flag = responseInfo.getRequestFlag();
			if ("verifyCode".equals(flag)) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int errorCode = jsonObject.getInt("errorCode");
					// Code 1 means success, 2 shows the server's msg, and 3 reports that the
					// account does not exist; any other code shows nothing.
					if (errorCode == 1) {
						showShortToast("获取验证码成功");
					} else if (errorCode == 2) {
						String msg = jsonObject.getString("msg");
						showShortToast(msg);
					} else if (errorCode == 3) {
						String msg = "账号不存在";
						showShortToast(msg);
					}
				} catch (Exception e) {
					showShortToast("获取验证码失败");
					e.printStackTrace();
				}
			} else if ("forgetPassword".equals(flag)) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					int errorCode = object.getInt("errorCode");
					// Only code 1 closes the screen; codes 2 and 3 keep the form open for another
					// try.
					if (errorCode == 1) {
						showShortToast("修改密码成功");
						finish();
					} else if (errorCode == 2) {
						showShortToast("修改密码失败");
					} else if (errorCode == 3) {
						showShortToast("验证码错误");
					}
				} catch (Exception e) {
					showShortToast("修改密码失败");
					e.printStackTrace();
				}
			}
		}

	};
}
