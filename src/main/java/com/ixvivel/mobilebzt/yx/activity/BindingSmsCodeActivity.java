/*
 * SMS verification screen for two flows chosen by the "flag" extra: 1000 unbinds the current
 * device, any other value logs in after device verification. The get-code button asks for a code
 * for the stored phone number, and confirm sends the entered code either to unboundDevice or,
 * through loginCheck, to the SMS login request. One shared callback sorts every response by its
 * request flag. A successful login fills the Constants statics, stores responsibles and the user
 * in the database, starts a signature request whose reply drives the IM login, and saves
 * preferences through saveUserData. It then fires BINDING_LOGIN_SUCCESS, which the observer
 * registered in init answers by opening HomeActivity and closing this screen.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.Responsible;
import com.ixvivel.mobilebzt.yx.bean.User;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.livinghelper.LoginHelper;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.download.AppProtectService;
import com.ixvivel.mobilebzt.yx.net.info.LoginBackData;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.PhoneUtil;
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

public class BindingSmsCodeActivity extends BaseActivity{
	private View mReturn;
	private TextView mTvTitle;
	private View mUnboundDes;
	private EditText mEtCode;
	private TimeButton mGetCode;
	private View mConfirm;
	// 1000：解绑设备验证，其他：登录验证
	private int flag;
	private SharedPreferences mShare;
	private SharedPreferences.Editor mEditor;
	private UserDBOperation udb;
	private String mobile;
	/**
	 * Last code typed on confirm; loginCheck sends it and saveUserData stores its MD5 under the
	 * password key.
	 */
	private String mSmsCode;
	private LoginHelper mLoginHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_sms_code);
		MyApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		udb = UserDBOperation.getInstance(context);
		mShare = getSharedPreferences(Constants.SP_FILE_NAME,
				MODE_PRIVATE);
		mEditor = mShare.edit();
		// When the extra is missing the default -1 selects the login-verification branch.
		flag = getIntent().getIntExtra("flag",-1);
		// The phone number comes from preferences; if it is empty the get-code button does
		// nothing.
		mobile = mShare.getString(Constants.KEY_USER_NAME,"");
		mReturn = findViewById(R.id.iv_return);
		mTvTitle = (TextView)findViewById(R.id.tv_title);
		mUnboundDes = findViewById(R.id.tv_unbound_des);
		mEtCode = (EditText)findViewById(R.id.et_verification_code);
		mGetCode = (TimeButton)findViewById(R.id.bt_get_sms_code);
		mConfirm = findViewById(R.id.tv_confirm);
		mLoginHelper = new LoginHelper(context);
		if (flag == 1000){
			mTvTitle.setText("解除设备绑定");
			mUnboundDes.setVisibility(View.VISIBLE);
		}else {
			mTvTitle.setText("设备验证");
			mUnboundDes.setVisibility(View.GONE);
		}
		mReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(mobile)){
					// The countdown is 60 * 1000 ms, so the button shows its after-text for 60
					// seconds.
					mGetCode
							.setTextAfter("秒后重新获取")
							.setTextBefore("点击获取验证码")
							.setLenght(60 * 1000);
					// The type sent to the server follows the flow: "4" for unbinding, "3" for
					// login verification.
					String type;
					if (flag == 1000){
						type = "4";

					}else {
						type = "3";

					}
					MobileEduService.getInstance().getYxVerifyCode("verifyCode", mobile, type,
							callBack);
				}
			}
		});
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = mEtCode.getText().toString().trim();
				mSmsCode = code;
				if (TextUtils.isEmpty(code)){
					showShortToast("验证码不能为空");
				}else {
					if (flag==1000){
						// Unbinding is authorised with the current session token in
						// Constants.U_TOKEN together with the entered code.
						MobileEduService.getInstance().unboundDevice("unboundDevice",Constants.U_TOKEN,code,callBack);
					}else {
						loginCheck();
					}
				}
			}
		});
		// Only the loginSms success branch below fires this event, so Home opens after the login
		// data has been saved.
		MyApplication.getInstance().registerObserver(MyApplication.BINDING_LOGIN_SUCCESS,new ObserverModeListener() {
			@Override
			public void toUpate(Bundle arg0, Object arg1) {
				// 页面跳转 到首页面
				Intent it = new Intent(context,HomeActivity.class);
				startActivity(it);
				finish();
			}
		});
	}

	// 验证方法
	private void loginCheck() {
		if (Utils.checkNetInfo(context)) {
			loadingDialog.setMessage("正在登录中，请稍候...");
			KeyBoardUtils.hideSoftInput(this);
			String device_token = UmengRegistrar.getRegistrationId(context);
			System.out.println("wbing  device_token =   " + device_token);
			// Sends phone, code, unique device id, push registration id, the literal 1, device
			// name and model; the "loginSms" tag routes the reply.
			MobileEduService.getInstance().yxLoginSmsDevice("loginSms",mobile,mSmsCode,
					PhoneUtil.getUniqueID(context),device_token,1, PhoneUtil.getDeviceName(), PhoneUtil.getMobileType(), callBack);
		} else {
			showShortToast("网络连接不可用!");
		}
	}
	/**
	 * Filled from the login reply's areaId before saveUserData writes it; -1 means no area.
	 */
	private int mAreaId;
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>(
			this) {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			// This local flag is the request tag passed as the first argument of each
			// MobileEduService call, not the activity's flow flag.
			String flag = responseInfo.getRequestFlag();
			if ("verifyCode".equals(flag)){
				try {
					JSONObject jsonObject = new JSONObject(result);
					int errorCode = jsonObject.getInt("errorCode");
					// Verify-code replies: 1 success, 2 server message shown, 3 unknown account, 6
					// locked account, which clears user data and returns to login; other codes do
					// nothing.
					if (errorCode == 1) {
						// * 验证码 服务器错误码： 1：成功 2：失败
						String msg = "获取验证码成功";
						showShortToast(msg);
					} else if (errorCode == 2) {
						String msg = jsonObject.getString("msg");
						showShortToast(msg);
					} else if (errorCode == 3) {
						String msg = "账号不存在";
						showShortToast(msg);
					}else if(errorCode==6){
						String msg = "账号已锁定";
						showShortToast(msg);
						LoginUtils.clearUserData(context);
						//把用户成为游客身份  跳转到登录页面
						Intent it = new Intent(context, LoginActivity.class);
						startActivity(it);
						finish();
					}
				} catch (Exception e) {
					showShortToast("获取验证码失败");
					e.printStackTrace();
				}
			}else if ("unboundDevice".equals(flag)){
				try{
					JSONObject jsonObject = new JSONObject(result);
					int errorCode = jsonObject.getInt("errorCode");
					// Unbind success and locked account (3) both end the IM session and clear user
					// data before sending the user to login; 2 only shows a toast.
					if (errorCode==1){
						//解除成功  跳到登录页面重新登录
						showShortToast("解除绑定成功");
						//退出
						mLoginHelper.imLogout();
						LoginUtils.clearUserData(context);
						Intent it = new Intent(context, LoginActivity.class);
						startActivity(it);
						finish();
					}else if (errorCode ==2){
						showShortToast("解除绑定失败");
					}else if (errorCode ==3) {
						String msg = "账号已锁定";
						showShortToast(msg);
						mLoginHelper.imLogout();
						LoginUtils.clearUserData(context);
						//把用户成为游客身份  跳转到登录页面
						Intent it = new Intent(context, LoginActivity.class);
						startActivity(it);
						finish();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}else if ("loginSms".equals(flag)){
				try {
					JSONObject jsonObject = new JSONObject(result);
					int errorCode = jsonObject.getInt("errorCode");
					if (errorCode == 1) {
						// 用户token
						String token = jsonObject.getString("token");
						// The typed parse is used only for the purchased-data list; every other
						// field is read straight from the JSON.
						LoginBackData data = JsonParse.toObject(result,LoginBackData.class);
						Constants.U_PHONE_NUMBER = mobile;
						Constants.U_TOKEN = token;
						Constants.U_USER_TYPE = jsonObject.getInt("userType");
						Constants.U_USER_ID = jsonObject.getString("userId");
						// Each getString or getInt throws JSONException when its key is absent,
						// which jumps to the catch and shows the login-failed toast.
						Constants.CREATELIVE = jsonObject.getInt("createlive");
						Constants.U_HOME_PAGE_WEB_URL = jsonObject
								.getString("weburl");
						Constants.U_HOME_PAGE_WEB_TITLE = jsonObject
								.getString("webtitle");
						Constants.U_NICK_NAME = jsonObject
								.getString("displayname");
						Constants.U_IMG_URL = jsonObject
								.getString("imgurl");
						Object obj = jsonObject.get("Integral");
						// org.json's NULL sentinel reports itself equal to null, so a JSON null
						// Integral is stored as "0".
						if (obj.equals(null)) {
							Constants.U_INTEGRAL = "0";
						} else {
							Constants.U_INTEGRAL = String.valueOf(obj);
						}
						Constants.LOGIN_WAY = 2;
						// 购买数据集合
						Set<String> set = new HashSet<String>();
						if (data != null) {
							if (data.isBuyData != null&&data.isBuyData.size()>0) {
								String type;
								for (int i = 0; i < data.isBuyData.size(); i++) {
									type = data.isBuyData.get(i).type;
									set.add(type);
								}
							}
						}
						// 用户类型为1时，保存负责人数据
						if (Constants.U_USER_TYPE == 1
								&& jsonObject.has("responses")) {
							JSONArray array = jsonObject
									.getJSONArray("responses");
							if (array != null&&array.length()>0) {
								for (int i = 0; i < array.length(); i++) {
									Responsible resp = new Responsible();
									resp.setId(array.getJSONObject(i)
											.getString("id"));
									resp.setName(array.getJSONObject(i)
											.getString("name"));
									resp.setProjectId(array.getJSONObject(i)
											.getString("projectid"));
									resp.setUserName(Constants.U_PHONE_NUMBER);
									udb.insertOrUpdateResponsible(resp);
								}
							}
						}
						User user = new User();
						user.setUserId(jsonObject.getString("userId"));
						user.setUserName(mobile);
						user.setUserNickName(jsonObject.getString("displayname"));
						user.setImgUrl(jsonObject.getString("imgurl"));
						user.setUserType(jsonObject.getInt("userType"));
						udb.insertUser(user);
						String areaId = jsonObject.getString("areaId");
						// Empty, "null" or "NULL" give -1; "12" gives 12, and a non-numeric value
						// throws and ends in the login-failed toast.
						if (!TextUtils.isEmpty(areaId)&&!"null".equals(areaId)&&!"NULL".equals(areaId)){
							mAreaId = Integer.valueOf(areaId);
						}else {
							mAreaId = -1;
						}
						//获取签名
						Constants.U_USER_ID = jsonObject.getString("userId");
						// The signature request is asynchronous; saveUserData and the move to Home
						// run before mCallBack gets its response.
						MobileEduService.getInstance().getCosSig("getCosSig", Constants.U_USER_ID, mCallBack);
						// Must follow the areaId parse, since saveUserData writes mAreaId.
						saveUserData(token, jsonObject, set);
						// 验证登录成功：8049 打开首页并关闭本页
						MyApplication.getInstance().updateObserver(MyApplication.BINDING_LOGIN_SUCCESS, null, null);
					} else if (errorCode == 2) {
						String msg = "验证失败";
						showShortToast(msg);
					} else if (errorCode == 3) {
						String msg = "账号不存在";
						showShortToast(msg);
					}else if(errorCode==6){
						String msg = "账号已锁定";
						showShortToast(msg);
						LoginUtils.clearUserData(context);
						//把用户成为游客身份  跳转到登录页面
						Intent it = new Intent(context, LoginActivity.class);
						startActivity(it);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showShortToast("登录失败");
				}
			}
		}

		// Empty override so nothing is done when a request starts.
		@Override
		public void onStart() {

		}

	};
	/**
	 * Signature reply handler: it proceeds only when the errorCode field it inherits equals "0",
	 * reads data.sign, sets LOGIN_TYPE to 1000 and logs into IM with the stored user id; failures
	 * are only logged.
	 */
	RequestCallBack<String> mCallBack = new RequestCallBackModel<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			try {
				JSONObject returnObj = new JSONObject(responseInfo.result);
				if (errorCode.equals("0")) {
					String sign = returnObj.getJSONObject("data").getString(
							"sign");
					LoginHelper mLoginHelper = new LoginHelper(context);
					Constants.LOGIN_TYPE = 1000;
					mLoginHelper.imLogin(Constants.U_USER_ID, sign);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Log.e("wbing", "errorMsg =   " + msg);

		}

	};
	/**
	 * 用户登录成功，保存用户的信息
	 *
	 */
	private void saveUserData(String token, JSONObject jsonObject, Set<String> set) {
		try {
			mEditor.putStringSet(Constants.KEY_BUY_DATA, set);
			mEditor.putString(Constants.KEY_USER_HOME_PAGE_WEB_URL,
					Constants.U_HOME_PAGE_WEB_URL);
			mEditor.putString(Constants.KEY_USER_HOME_PAGE_WEB_TITLE,
					Constants.U_HOME_PAGE_WEB_TITLE);
			mEditor.putString(Constants.KEY_USER_PASSWORD,
					Utils.md5Encrypt(mSmsCode));
			mEditor.putString(Constants.KEY_USER_TOKEN, token);
			mEditor.putString(Constants.KEY_USER_NAME, mobile);
			mEditor.putString(Constants.KEY_USER_NICK_NAME,
					jsonObject.getString("displayname"));
			mEditor.putString(Constants.KEY_USER_IMG_URL,
					jsonObject.getString("imgurl"));
			mEditor.putInt(Constants.KEY_USER_TYPE, Constants.U_USER_TYPE);
			mEditor.putString(Constants.KEY_USER_ID, Constants.U_USER_ID);
			mEditor.putInt(Constants.KEY_USER_AREAID,mAreaId);
			mEditor.putInt(Constants.KEY_LOGIN_WAY, Constants.LOGIN_WAY);
			mEditor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// These four notifications tell registered listeners that login state and project data
		// changed.
		MyApplication.getInstance().updateObserver(MyApplication.LOGIN_STATE_CHANGED, null, null);
		MyApplication.getInstance().updateObserver(MyApplication.UPDATE_EQ, null, null);
		MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
		MyApplication.getInstance().updateObserver(MyApplication.MAINPROJECTCHANGE, null, null);
		// Resets the download manager's info list for the newly logged-in user.
		AppProtectService.getDownloadManager(context).resetDownloadInfoList();
	}

}
