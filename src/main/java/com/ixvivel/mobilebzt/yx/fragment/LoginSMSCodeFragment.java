/*
 * Signs a user in with a phone number and an SMS verification code. The view is inflated once and
 * reused, and init wires a watcher that enables the get-code button only for numbers passing
 * Utils.isMobileNO. Asking for a code sends a "verifyCode" request. Logging in sends the phone,
 * the code and device details; a successful response fills the static Constants fields, writes
 * local database rows, commits the session to SharedPreferences and notifies application observers
 * before the activity finishes. A follow-up signature request then drives IM login, so initData
 * must have set mEditor before any login.
 */
package com.ixvivel.mobilebzt.yx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.ForgotPwdActivity;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.activity.RegisterActivity;
import com.ixvivel.mobilebzt.yx.bean.Responsible;
import com.ixvivel.mobilebzt.yx.bean.User;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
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

/**
 * 登录Fragment界面
 */
public class LoginSMSCodeFragment extends BaseFragment implements View.OnClickListener{
    private View view;
    private SharedPreferences mShare;
    private SharedPreferences.Editor mEditor;
    /**
     * mPhone and mSmsCode are copied from the fields when login is tapped and read later by the
     * response callbacks; mTag is the host intent's "tag" extra, and non-null selects setResult
     * over a LOGIN_SUCCESS broadcast.
     */
    private String mPhone, mTag;
    private EditText mEtPhone, mEtSMSCode;
    private TimeButton mBtGetCode;
    private View mForgotPwd, mRegister;
    private UserDBOperation udb;
    /**
     * Set from the response's areaId, with -1 meaning the server gave no area.
     */
    private int mAreaId;
    private View mLogin;
    private String mSmsCode;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater is cloned against the fragment's context field.
        LayoutInflater localInflater = inflater.cloneInContext(context);
        // On a repeat onCreateView the cached view still has its old parent; it is detached
        // because a View with a parent cannot be added to another container, which would throw
        // IllegalStateException.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = localInflater.inflate(R.layout.fragment_login_smscode, container, false);
            // init runs only on first inflation, so listeners, preferences and the database handle
            // are set up once per fragment instance.
            init();
        }
        return view;
    }

    private void init() {
        udb = UserDBOperation.getInstance(context);
        mTag = getActivity().getIntent().getStringExtra("tag");
        mEtPhone = (EditText) view.findViewById(R.id.et_phone);
        mEtSMSCode = (EditText) view.findViewById(R.id.et_verification_code);

        mEtPhone.addTextChangedListener(watcher);
        mBtGetCode = (TimeButton) view.findViewById(R.id.bt_get_sms_code);

        // The button starts gray and disabled; only the phone watcher turns it on.
        mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
        mBtGetCode.setTextColor(getResources().getColor(R.color.white));
        mBtGetCode.setEnabled(false);

        mLogin = view.findViewById(R.id.tv_login);
        mForgotPwd = view.findViewById(R.id.tv_forgot_pwd);
        mRegister = view.findViewById(R.id.tv_register);

        mBtGetCode.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mForgotPwd.setOnClickListener(this);
        mRegister.setOnClickListener(this);

        // The watcher is attached before initData calls setText, so a saved user name that is a
        // valid number enables the get-code button straight away.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_get_sms_code://获取短信验证码
                getVerifyCode();
                break;
            case R.id.tv_login://登录
                login();
                break;
            case R.id.tv_forgot_pwd://忘记密码
               forgetPassword();
                break;
            case R.id.tv_register://快速注册
               register();
                break;
        }

    }

    /*获取验证码*/
    private void getVerifyCode() {
        String mobile = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showShortToast("请输入手机号");
        } else if (!Utils.isMobileNO(mobile)) {
            showShortToast("手机号码格式错误");
        } else {
            // Sets the countdown to 60 * 1000 = 60000 ms, with the text shown during and after it.
            mBtGetCode.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码").setLenght(60 * 1000);
            // The response comes back tagged "verifyCode", which callback checks before parsing.
            MobileEduService.getInstance().getYxVerifyCode("verifyCode", mobile,String.valueOf(3), callback);
        }
    }

    //验证码请求回调
    private RequestCallBack<String> callback = new RequestCallBackModel<String>(this) {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // Only responses tagged "verifyCode" are handled; others pass through with just the
            // base handling.
            String flag = responseInfo.getRequestFlag();
            if ("verifyCode".equals(flag)) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A missing errorCode throws and is caught below. Codes other than 1, 2 and 3
                    // show nothing.
                    int errorcode = jsonObject.getInt("errorCode");
                    if (errorcode == 1) {
                        showShortToast("获取验证码成功");
                    } else if (errorcode == 2) {
                        String msg = jsonObject.getString("msg");
                        showShortToast(msg);
                    } else if (errorcode == 3) {
                        String msg = "账号不存在";
                        showShortToast(msg);
                    }

                } catch (Exception e) {
                    showShortToast("获取验证码失败");
                    e.printStackTrace();
                }
            }
        }
    };


    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
        @Override
        public void beforeTextChanged
                (CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field again rather than using s; both hold the same text.
            String mobile = mEtPhone.getText().toString().trim();
            System.out.println("zlw======" + mobile);
            // Empty and badly formatted numbers get the same gray, disabled state; only a number
            // accepted by Utils.isMobileNO enables the button.
            if (TextUtils.isEmpty(mobile)) {
                mBtGetCode.setEnabled(false);
                mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
                mBtGetCode.setTextColor(getResources().getColor(R.color.white));
            } else if (!Utils.isMobileNO(mobile)) {
                mBtGetCode.setEnabled(false);
                mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code_gray));
                mBtGetCode.setTextColor(getResources().getColor(R.color.white));
            } else {
                mBtGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_get_sms_code));
                mBtGetCode.setTextColor(getResources().getColor(R.color.white));
                mBtGetCode.setEnabled(true);
            }
        }
    };

    //登录
    private void login() {
        // Both inputs are trimmed and only checked for emptiness here; the phone format is not
        // rechecked, so the user can log in without ever requesting a code.
        String name = mEtPhone.getText().toString().trim();
        String password=mEtSMSCode.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            showShortToast("用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showShortToast("验证码不能为空");
            return;
        }
        // The values are kept in fields because the login response arrives later and reads them
        // from there.
        mPhone=name;
        mSmsCode=password;
        // The user name is committed before the request, so it is restored by initData next time
        // even if this login fails.
        mEditor.putString(Constants.KEY_USER_NAME, name);
        mEditor.commit();

        //先清除掉全局变量中的手机号和token
        Constants.U_PHONE_NUMBER = "";
        Constants.U_TOKEN = "";

        loginCheck();
    }

    /**
     * 登录检查
     */
    private void loginCheck() {
        // Without a network the request is not sent and only a toast is shown.
        if (Utils.checkNetInfo(context)) {
            loadingDialog.setMessage("正在登录中，请稍候...");

            KeyBoardUtils.hideSoftInput(getActivity());//隐藏软键盘


            //友盟推送，获取注册id
            String device_token = UmengRegistrar.getRegistrationId(context);
            System.out.println("zlw==login=====device_token=============" + device_token);
            // The request is tagged "loginSms" and carries the phone, code, device unique ID, push
            // token, the fixed value 1, device name and model; its reply goes to callBack.
            MobileEduService.getInstance().yxLoginSmsDevice("loginSms", mPhone, mSmsCode,PhoneUtil.getUniqueID(context),
                    device_token,1,PhoneUtil.getDeviceName(),PhoneUtil.getMobileType(), callBack);
        } else {
            showShortToast("网络连接不可用!");
        }
    }

    RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String result = responseInfo.result;
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing errorCode throws JSONException and ends in the "login failed" toast
                // below.
                int errorcode = jsonObject.getInt("errorCode");

                if (errorcode == 1) {
                    //保存用户信息
                    String token=jsonObject.getString("token");
                    LoginBackData backData = JsonParse.toObject(result, LoginBackData.class);
                    Constants.U_PHONE_NUMBER = mPhone;
                    Constants.U_TOKEN = token;
                    Constants.U_USER_TYPE = jsonObject.getInt("userType");
                    Constants.U_USER_ID = jsonObject.getString("userId");
                    Constants.CREATELIVE = jsonObject.getInt("createlive");
                    Constants.U_HOME_PAGE_WEB_URL = jsonObject.getString("weburl");
                    Constants.U_HOME_PAGE_WEB_TITLE = jsonObject.getString("webtitle");
                    Constants.U_NICK_NAME = jsonObject.getString("displayname");
                    Constants.U_IMG_URL = jsonObject.getString("imgurl");

                    // For a JSON null, get returns JSONObject.NULL, whose equals(null) is true, so
                    // it becomes "0"; a value such as 120 becomes "120".
                    Object integral = jsonObject.get("Integral");
                    if (integral.equals(null)) {
                        Constants.U_INTEGRAL = "0";
                    } else {
                        Constants.U_INTEGRAL = String.valueOf(integral);
                    }
                    Constants.LOGIN_WAY = 2;
                    Constants.U_ORGRNAME = jsonObject.getString("orgrname");
                    // Collects each distinct purchase type; a list of types a, b, a yields the set
                    // {a, b}, and a null or empty list yields an empty set.
                    Set<String> buyData = new HashSet<>();
                    if (backData != null && backData.isBuyData != null && backData.isBuyData.size() > 0) {
                        for (int i = 0; i < backData.isBuyData.size(); i++) {
                            String type = backData.isBuyData.get(i).type;
                            buyData.add(type);
                        }
                    }
                    // Responsible rows are saved only for userType 1 when the key exists, each
                    // keyed to the phone number as user name.
                    if (Constants.U_USER_TYPE == 1 && jsonObject.has("responses")) {//如果是负责人，那么还需要保存负责人数据
                        JSONArray responseArray = jsonObject.getJSONArray("responses");
                        if (responseArray != null && responseArray.length() > 0) {
                            for (int i = 0; i < responseArray.length(); i++) {
                                Responsible r = new Responsible();
                                r.setId(responseArray.getJSONObject(i).getString("id"));
                                r.setName(responseArray.getJSONObject(i).getString("name"));
                                r.setProjectId(responseArray.getJSONObject(i).getString("projectid"));
                                r.setUserName(Constants.U_PHONE_NUMBER);
                                udb.insertOrUpdateResponsible(r);
                            }
                        }
                    }

                    User user = new User();
                    user.setUserId(jsonObject.getString("userId"));
                    user.setUserName(mPhone);
                    user.setUserNickName(jsonObject.getString("displayname"));
                    user.setImgUrl(jsonObject.getString("imgurl"));
                    user.setUserType(jsonObject.getInt("userType"));
                    udb.insertUser(user);//插入本地登陆数据库
                    // An empty string or the text "null" or "NULL" maps to -1; otherwise the
                    // string is parsed, so "42" gives 42.
                    String areaId = jsonObject.getString("areaId");
                    if (TextUtils.isEmpty(areaId) || "null".equals(areaId) || "NULL".equals(areaId)) {
                        mAreaId = -1;
                    } else {
                        mAreaId = Integer.valueOf(areaId);
                    }
                    //获取腾讯云的sig
                    MobileEduService.getInstance().getCosSig("getCosSig", Constants.U_USER_ID, mCallBack);

                    // Preferences are written and observers told before the activity is closed.
                    saveUserData(token, jsonObject, buyData);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else if (errorcode == 2) {
                    String msg = "用户名或密码错误";
                    showShortToast(msg);
                } else if (errorcode == 3) {
                    String msg = "账号不存在";
                    showShortToast(msg);
                } else if (errorcode == 6) {//账号已锁定
                    String msg = "账号已锁定";
                    showShortToast(msg);
                    // A locked account also has its stored user data cleared.
                    LoginUtils.clearUserData(context);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                showShortToast("登录失败");
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            closeConnectionProgress();
            showShortToast("登录失败");
        }
    };

    /**
     * 保存登录数据
     */
    private void saveUserData(String token, JSONObject jsonObject, Set<String> buyData) {
        try {
            mEditor.putStringSet(Constants.KEY_BUY_DATA, buyData);
            mEditor.putString(Constants.KEY_USER_HOME_PAGE_WEB_URL, Constants.U_HOME_PAGE_WEB_URL);
            mEditor.putString(Constants.KEY_USER_HOME_PAGE_WEB_TITLE, Constants.U_HOME_PAGE_WEB_TITLE);
            mEditor.putString(Constants.KEY_USER_PASSWORD, Utils.md5Encrypt(mSmsCode));
            mEditor.putString(Constants.KEY_USER_TOKEN, token);
            mEditor.putString(Constants.KEY_USER_NAME, mPhone);
            mEditor.putString(Constants.KEY_USER_NICK_NAME, jsonObject.getString("displayname"));
            mEditor.putString(Constants.KEY_USER_IMG_URL, jsonObject.getString("imgurl"));
            mEditor.putInt(Constants.KEY_USER_TYPE, Constants.U_USER_TYPE);
            mEditor.putString(Constants.KEY_USER_ID, Constants.U_USER_ID);
            mEditor.putInt(Constants.KEY_USER_AREAID, mAreaId);
            mEditor.putInt(Constants.KEY_LOGIN_WAY, Constants.LOGIN_WAY);
            mEditor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //通知观察者登陆结果
        MyApplication.getInstance().updateObserver(MyApplication.LOGIN_STATE_CHANGED, null, null);
        MyApplication.getInstance().updateObserver(MyApplication.UPDATE_EQ, null, null);
        MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
        MyApplication.getInstance().updateObserver(MyApplication.MAINPROJECTCHANGE, null, null);
        AppProtectService.getDownloadManager(context).resetDownloadInfoList();//重置下载信息
        // When opened with a "tag" extra, the caller receives RESULT_OK; otherwise the application
        // broadcasts LOGIN_SUCCESS.
        if (mTag != null) {
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK);
            }
        } else {
            MyApplication.getInstance().notifyObserver(MyApplication.LOGIN_SUCCESS, null, null);
        }
    }

    private void initData() {
        // MODE_PRIVATE is the Context constant, reached here through the activity instance.
        mShare = getActivity().getSharedPreferences(Constants.SP_FILE_NAME, getActivity().MODE_PRIVATE);
        mEditor = mShare.edit();
        // The default "" gives an empty field with the cursor at 0; a saved name puts the cursor
        // at its end.
        String name = mShare.getString(Constants.KEY_USER_NAME, "");
        mEtPhone.setText(name);
        mEtPhone.setSelection(name.length());
    }

    /*注册*/
    private void register() {
        // Registration opens over this screen without finishing it.
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        startActivity(intent);
    }

    /*忘记密码*/
    private void forgetPassword() {
        // Password recovery also opens over this screen without finishing it.
        Intent intent = new Intent(getActivity(), ForgotPwdActivity.class);
        startActivity(intent);
    }

    RequestCallBack<String> mCallBack = new RequestCallBackModel<String>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            try {
                JSONObject jsonObject = new JSONObject(responseInfo.result);
                // The check uses errorCode, not the parsed jsonObject, comparing it with the
                // string "0"; any other value skips IM login silently.
                if (errorCode.equals("0")) {
                    // The signature is read from data.sign; a missing key throws and is only
                    // logged.
                    JSONObject obj = jsonObject.getJSONObject("data");
                    String sig = obj.getString("sign");
                        LoginHelper mLoginHelper = new LoginHelper(context);
                        // LOGIN_TYPE is set before imLogin is called with the user id and
                        // signature.
                        Constants.LOGIN_TYPE = 1000;
                        mLoginHelper.imLogin(Constants.U_USER_ID, sig);//im登录

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failed signature request is only logged, so IM login does not happen for this
            // session.
            Log.e("wbing", "errorMsg =   " + msg);
        }
    };
}
