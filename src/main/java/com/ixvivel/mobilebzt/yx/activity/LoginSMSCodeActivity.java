/*
 * Lets a user sign in with a phone number and an SMS verification code. A watcher on the phone
 * field enables the get-code button only for a valid number. That button asks the service for a
 * code, and callback reports the result. login() checks both fields, saves the phone number and
 * keeps the code in password. callBack parses a login response into the static Constants fields,
 * the local user database and, through saveUserData, SharedPreferences; saveUserData then notifies
 * app observers and closes the screen. mEditor is created in initData, so init must run before
 * login or saveUserData.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.Responsible;
import com.ixvivel.mobilebzt.yx.bean.User;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.download.AppProtectService;
import com.ixvivel.mobilebzt.yx.net.info.LoginBackData;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.ixvivel.mobilebzt.yx.util.TimeButton;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.message.UmengRegistrar;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginSMSCodeActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mEtUsername, mEtVerifyCode;
	private TimeButton mBtnGetVerifyCode;
	private Button mBtnLogin, mBtnCancel;
	/**
	 * Holds the verification code typed at login, not a password; saveUserData stores its MD5
	 * under the password key.
	 */
	private String password;
	/**
	 * Phone number captured by login(). callBack and saveUserData both read it, so it must be set
	 * before a login response is handled.
	 */
	private String userName;
	private SharedPreferences mShare;
	private SharedPreferences.Editor mEditor;
	private UserDBOperation udb;
	private TextView mTvLonginPassword;
	/**
	 * Value of the "tag" extra. It is forwarded to LoginActivity and checked in saveUserData to
	 * decide whether to set a result.
	 */
	private String mTag;
	/**
	 * Area id read from a successful login response just before saveUserData stores it.
	 */
	private int mAreaId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_login_sms_code);

		init();
	}

	private void init() {
		udb = UserDBOperation.getInstance(context);
		mEtUsername = (EditText) findViewById(R.id.et_username);
		mEtVerifyCode = (EditText) findViewById(R.id.et_verify_code);
		// The watcher is attached before initData fills the phone field, so a saved valid number
		// enables the code button at once.
		mEtUsername.addTextChangedListener(watcher);
		mBtnGetVerifyCode = (TimeButton) findViewById(R.id.btn_get_verification_code);
		// The button starts gray and disabled; only the watcher turns it on.
		mBtnGetVerifyCode
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_verification_code_gray));
		mBtnGetVerifyCode.setTextColor(getResources().getColor(R.color.white));
		mBtnGetVerifyCode.setEnabled(false);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mTvLonginPassword = (TextView) findViewById(R.id.tv_longin_password);

		mTag = getIntent().getStringExtra("tag");

		mBtnGetVerifyCode.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mTvLonginPassword.setOnClickListener(this);

		mTvLonginPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		initData();
	}

	/**
	 * Prefills the phone field with the last saved name, or an empty string, and puts the cursor
	 * at the end; the setText call runs the watcher.
	 */
	private void initData() {
		mShare = getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
		mEditor = mShare.edit();
		String username = mShare.getString(Constants.KEY_USER_NAME, "");
		mEtUsername.setText(username);
		mEtUsername.setSelection(username.length());
	}

	/**
	 * Keeps the code button in step with the phone field. Empty text, or text that fails
	 * Utils.isMobileNO, gives the gray look and disables the button; a valid number gives the
	 * normal look and enables it.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads the field rather than s and trims it, so leading or trailing spaces do not
			// block a valid number.
			String mobile = mEtUsername.getText().toString().trim();
			System.out.println("dbg======" + mobile);
			if (TextUtils.isEmpty(mobile)) {
				mBtnGetVerifyCode.setEnabled(false);
				mBtnGetVerifyCode
						.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_verification_code_gray));
				mBtnGetVerifyCode.setTextColor(getResources().getColor(R.color.white));
			} else {
				if (!Utils.isMobileNO(mobile)) {
					mBtnGetVerifyCode.setEnabled(false);
					mBtnGetVerifyCode
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_verification_code_gray));
					mBtnGetVerifyCode.setTextColor(getResources().getColor(R.color.white));
				} else {
					mBtnGetVerifyCode
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_verification_code));
					mBtnGetVerifyCode.setTextColor(getResources().getColor(R.color.white));
					mBtnGetVerifyCode.setEnabled(true);
				}
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_verification_code:
			getVerifyCode();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_login:
			login();
			break;
		// Switches to password login with the same tag and finishes this screen, so it does not
		// stay behind LoginActivity.
		case R.id.tv_longin_password:
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("tag", mTag);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Repeats the watcher's checks but shows toasts, since a disabled button gives no message. For
	 * a valid number it sets up the TimeButton for a 1000 * 60 = 60 000 ms countdown. It then
	 * requests a code with flag "verifyCode" and type argument "3"; the reply goes to callback.
	 */
	private void getVerifyCode() {
		String mobile = mEtUsername.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			showShortToast("请输入手机号");
		} else if (!Utils.isMobileNO(mobile)) {
			showShortToast("手机号码格式错误");
		} else {
			mBtnGetVerifyCode.setTextAfter("秒后重新获取")
					.setTextBefore("点击获取验证码").setLenght(1000 * 60);
			MobileEduService.getInstance().getVerifyCode("verifyCode", mobile,
					String.valueOf(3), callback);
		}
	}

	/**
	 * Acts only when the request flag is "verifyCode". errorCode 1 shows success, 2 shows the
	 * server's msg, and 3 says the number is already registered; any other code shows nothing.
	 * Missing or malformed JSON falls to the catch and shows a failure toast.
	 */
	private RequestCallBack<String> callback = new RequestCallBackModel<String>(
			this) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String tag = responseInfo.getRequestFlag();

			if ("verifyCode".equals(tag)) {
				try {
					JSONObject jo;
					jo = new JSONObject(responseInfo.result);
					int errorCode = jo.getInt("errorCode");
					if (errorCode == 1) {
						showShortToast("获取验证码成功");
					} else if (errorCode == 2) {
						String msg = jo.getString("msg");
						showShortToast(msg);
					} else if (errorCode == 3) {
						showShortToast("此手机号已注册");
					}
				} catch (Exception e) {
					showShortToast("获取验证码失败");
					e.printStackTrace();
				}
			}
		}
	};


	/**
	 * Parses a login response. Only errorCode 1 changes state; 2 shows a wrong-credentials toast,
	 * and other codes are ignored. A missing key raises JSONException, which is only printed, so
	 * every step after it is skipped, including saveUserData and closing the screen.
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;

			try {
				JSONObject jsonObject = new JSONObject(result);
				int errorCode = jsonObject.getInt("errorCode");
				if (errorCode == 1) {
					String token = jsonObject.getString("token");
					LoginBackData backData = JsonParse
							.toObject(result, LoginBackData.class);

					// Fills the app-wide static Constants from the response; other screens read
					// these fields.
					Constants.U_PHONE_NUMBER = userName;
					Constants.U_TOKEN = token;
					Constants.U_USER_TYPE = jsonObject.getInt("userType");
					Constants.U_USER_ID = jsonObject.getString("userId");
					Constants.CREATELIVE = jsonObject.getInt("createlive");

					System.out.println("dbg=====U_USER_ID===" + Constants.U_USER_ID);

					Constants.U_NICK_NAME = jsonObject.getString("displayname");
					Constants.U_IMG_URL = jsonObject.getString("imgurl");
					Constants.U_HOME_PAGE_WEB_URL = jsonObject
							.getString("weburl");
					Constants.U_HOME_PAGE_WEB_TITLE = jsonObject
							.getString("webtitle");
					// A JSON null here is JSONObject.NULL, whose equals(null) is true, so a null
					// Integral becomes "0". Any other value keeps its string form; for example,
					// 120 gives "120".
					Object Integral = jsonObject.get("Integral");
					if (Integral.equals(null)) {
						Constants.U_INTEGRAL = "0";
					} else {
						Constants.U_INTEGRAL = String.valueOf(Integral);
					}

					Constants.LOGIN_WAY = 2;



					// Collects the type of each purchased item from the parsed LoginBackData. The
					// set drops duplicate types, and a null or empty list leaves it empty.
					Set<String> buyDataList = new HashSet<>();
					if (backData != null && backData.isBuyData != null
							&& backData.isBuyData.size() > 0) {
						for (int i = 0; i < backData.isBuyData.size(); i++) {
							String type = backData.isBuyData.get(i).type;
							buyDataList.add(type);
						}
					}

					User user;
					// For user type 1 only, each entry of "responses" is stored as a Responsible
					// row tied to the phone number; the local udb shadows the field.
					if (Constants.U_USER_TYPE == 1) {
						if (jsonObject.has("responses")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("responses");
							if (jsonArray != null && jsonArray.length() > 0) {
								UserDBOperation udb = UserDBOperation
										.getInstance(LoginSMSCodeActivity.this);
								for (int i = 0; i < jsonArray.length(); i++) {
									Responsible responsible = new Responsible();
									responsible.setId(jsonArray
											.getJSONObject(i).getString("id"));
									responsible.setName(jsonArray
											.getJSONObject(i).getString("name"));
									responsible
											.setProjectId(jsonArray
													.getJSONObject(i)
													.getString("projectid"));
									responsible
											.setUserName(Constants.U_PHONE_NUMBER);
									udb.insertOrUpdateResponsible(responsible);
								}
							}
						}
					}
					// The user row is written for every user type, not only type 1.
					user = new User();
					user.setUserId(jsonObject.getString("userId"));
					user.setUserName(userName);
					user.setUserNickName(jsonObject.getString("displayname"));
					user.setImgUrl(jsonObject.getString("imgurl"));
					user.setUserType(jsonObject.getInt("userType"));

					udb.insertUser(user);
					// Read after the user row is inserted, so a missing areaId leaves the row
					// saved but skips saveUserData.
					mAreaId = jsonObject.getInt("areaId");

					saveUserData(token, jsonObject, buyDataList);
				} else if (errorCode == 2) {
					String msg = "用户名或密码错误";
					showShortToast(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		};

		// A network or HTTP failure only shows a toast; the screen stays open for another try.
		@Override
		public void onFailure(HttpException error, String msg) {
			showShortToast("登录失败");
		};
	};

	/**
	 * Validates both fields, then saves the phone number to preferences at once, before any login
	 * result. Both values are kept in fields for the response handler.
	 */
	private void login() {
		String name = mEtUsername.getText().toString().trim();
		String password = mEtVerifyCode.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showShortToast("用户名不能为空");
		} else if (TextUtils.isEmpty(password)) {
			showShortToast("验证码不能为空");
		} else {
			userName = name;
			this.password = password;
			mEditor.putString(Constants.KEY_USER_NAME, name);
			mEditor.commit();

			// Clears the global phone number and token so no earlier session's values remain while
			// this login is pending; getHttpUtils appends U_TOKEN to token URLs.
			Constants.U_PHONE_NUMBER = "";
			Constants.U_TOKEN = "";


			loginCheck();
		}
	}

	/**
	 * Goes on only when Utils.checkNetInfo reports a network; otherwise it shows a toast. It hides
	 * the keyboard and reads the Umeng device token.
	 */
	private void loginCheck() {
		if (Utils.checkNetInfo(this)) {
			loadingDialog.setMessage("正在登录中，请稍候...");
			KeyBoardUtils.hideSoftInput(this);
			String device_token = UmengRegistrar.getRegistrationId(context);
			System.out.println("dbg==login=====device_token=============" + device_token);

		} else {
			showShortToast("网络连接不可用!");
		}
	}	

	/**
	 * Writes the session to SharedPreferences in one commit, mostly from the Constants values
	 * callBack has just set. It then fires LOGIN_STATE_CHANGED, UPDATE_EQ, PRO_AND_CKRECORD and
	 * MAINPROJECTCHANGE through updateObserver, which calls only the single listener registered
	 * for each code.
	 */
	private void saveUserData(String token, JSONObject jsonObject,
			Set<String> buyDataList) {
		try {
			mEditor.putStringSet(Constants.KEY_BUY_DATA, buyDataList);
			mEditor.putString(Constants.KEY_USER_PASSWORD,
					Utils.md5Encrypt(password));
			mEditor.putString(Constants.KEY_USER_TOKEN, token);
			mEditor.putString(Constants.KEY_USER_NAME, userName);
			// displayname and imgurl were already read in callBack, so these reads succeed when
			// reached from there.
			mEditor.putString(Constants.KEY_USER_NICK_NAME,
					jsonObject.getString("displayname"));
			mEditor.putString(Constants.KEY_USER_IMG_URL,
					jsonObject.getString("imgurl"));
			mEditor.putInt(Constants.KEY_USER_TYPE, Constants.U_USER_TYPE);
			mEditor.putString(Constants.KEY_USER_ID, Constants.U_USER_ID);
			mEditor.putString(Constants.KEY_USER_HOME_PAGE_WEB_URL,
					Constants.U_HOME_PAGE_WEB_URL);
			mEditor.putString(Constants.KEY_USER_HOME_PAGE_WEB_TITLE,
					Constants.U_HOME_PAGE_WEB_TITLE);
			mEditor.putInt(Constants.KEY_USER_AREAID, mAreaId);
			mEditor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MyApplication.getInstance().updateObserver(
				MyApplication.LOGIN_STATE_CHANGED, null, null);
		MyApplication.getInstance().updateObserver(MyApplication.UPDATE_EQ,
				null, null);
		MyApplication.getInstance().updateObserver(
				MyApplication.PRO_AND_CKRECORD, null, null);
		MyApplication.getInstance().updateObserver(
				MyApplication.MAINPROJECTCHANGE, null, null);



		// Resets the download manager's info list once the new user's data is saved.
		AppProtectService.getDownloadManager(this).resetDownloadInfoList();

		// When started with a "tag" extra, this sets RESULT_OK before finishing.
		if (mTag != null) {
			setResult(Activity.RESULT_OK);
		}
		finish();
	}

}
