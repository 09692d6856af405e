/*
 * Changes the signed-in user's password. alterPw checks the three fields locally, then sends the
 * token and the request flag "alterPw" with MD5 digests of the old and new passwords, each
 * upper-cased. On success the stored password and token are cleared, observers are told the login
 * state changed, and LoginActivity opens. re_request resends the same request from the values kept
 * in oldPwd and newPwd.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

public class EditPsdActivity extends BaseActivity implements View.OnClickListener{
	EditText edt_old_psd;
	EditText edt_new_psd;
	EditText edt_new_psd_again;
	Button btn_sure;
	Button btn_cancel;
	
	/**
	 * Kept as fields rather than locals so re_request can resend the same passwords.
	 */
	private String oldPwd;
	private String newPwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_set_edit_psd);
		init();
	}
	
	private void init(){
		edt_old_psd = (EditText) findViewById(R.id.edt_old_psd);
		edt_new_psd =  (EditText) findViewById(R.id.edt_new_psd);
		edt_new_psd_again =  (EditText) findViewById(R.id.edt_new_psd_again);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		findViewById(R.id.iv_return).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking, with onResume here paired with onPause below.
		MobclickAgent.onResume(context);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return://返回
			finish();
			break;

		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_sure:
			alterPw();
			
			break;

		default:
			break;
		}
	}
	//修改密码
	private void alterPw(){
		 oldPwd = edt_old_psd.getText().toString().trim();
		 newPwd = edt_new_psd.getText().toString().trim();
		String new2 = edt_new_psd_again.getText().toString().trim();
		// Checks run in order and the first failure shows its toast and stops. For example, old
		// "abc123" with new "abc123" stops at the same-password check before the length check is
		// reached.
		if(TextUtils.isEmpty(oldPwd)){
			showShortToast("原密码不能为空!");
		}else if(TextUtils.isEmpty(newPwd)){
			showShortToast("新密码不能为空!");
		}else if(TextUtils.isEmpty(new2)){
			showShortToast("确认密码不能为空!");
		}else if(oldPwd.equals(newPwd)){
			showShortToast("新密码和原密码相同");
		}else if(newPwd.length()<6||newPwd.length()>18){
			showShortToast("密码长度必须是6~18位有效字符");
		}else if(!newPwd.equals(new2)){
			showShortToast("密码不一致!");
		}else{
			// Network availability is checked only after every field passes.
			if(!Utils.checkNetInfo(EditPsdActivity.this)){
				showShortToast("网络连接不可用！");
				return ;
			}
			KeyBoardUtils.hideSoftInput(this);
			// Each password goes through md5Encrypt and is upper-cased before it is sent.
			MobileEduService.getInstance().alterPassword("alterPw", Constants.U_TOKEN, Utils.md5Encrypt(oldPwd).toUpperCase(), Utils.md5Encrypt(newPwd).toUpperCase(), callBack);
		}
	}
	
	
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this){
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// Only replies carrying the "alterPw" flag are handled.
			String flag = responseInfo.getRequestFlag();
			if ("alterPw".equals(flag)) {
				if ("1".equals(errorCode)) {
					showShortToast("密码修改成功, 请重新登录");
					// Clearing the stored password and token means the user must log in again.
					// LOGIN_STATE_CHANGED is then sent to observers with null arguments.
					getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE).edit().putString(Constants.KEY_USER_PASSWORD, "").commit();
					getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE).edit().putString(Constants.KEY_USER_TOKEN, "").commit();
					Constants.U_PHONE_NUMBER = "";
					Constants.U_TOKEN = "";
					MyApplication.getInstance().updateObserver(MyApplication.LOGIN_STATE_CHANGED, null, null);
					Intent intent = new Intent(EditPsdActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}else if ("2".equals(errorCode)) {
					// Codes 2 to 4 only show a toast and keep the screen open; any other code
					// shows nothing here.
					showShortToast("密码修改失败");
				}
				else if ("3".equals(errorCode)) {
					showShortToast("原密码错误");
				}
				else if ("4".equals(errorCode)) {
					showShortToast("和原密码相同");
				}
			}
		}
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
		};
		public void re_request(String requestFlag) {
			if ("alterPw".equals(requestFlag)) {
				// Resends using the current oldPwd and newPwd with the same callback, so the reply
				// goes through the same handling.
				MobileEduService.getInstance().alterPassword("alterPw", Constants.U_TOKEN, Utils.md5Encrypt(oldPwd).toUpperCase(), Utils.md5Encrypt(newPwd).toUpperCase(), callBack);
			}

		};
	};
}
