/*
 * Runs the username-and-password login screen. It checks the typed credentials and sends them,
 * with device identifiers and an MD5 of the password, to the login service. On a success code it
 * stores the user in the local database, in static Constants fields and in shared preferences,
 * notifies application observers and finishes the activity. Clicks flow through onClick to login,
 * loginCheck and the callBack field; a success there starts a second request whose mCallBack
 * starts an IM login with the returned sign. The userName and password fields carry the submitted
 * values into the callbacks and saveUserData, and initData must have set mEditor before any of
 * them run.
 */
package com.ixvivel.mobilebzt.yx.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.BindingSmsCodeActivity;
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

public class LoginPasswordFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private View mLogin;
    private View mForgotPwd, mRegister;


    //udb
    private UserDBOperation udb;

    //控件
    private EditText mEtUserName;
    private EditText mEtPassword;
    /**
     * Opened in initData on the SP_FILE_NAME file; the editor is shared by login and saveUserData,
     * which each commit their own writes.
     */
    private SharedPreferences mShare;
    private SharedPreferences.Editor mEditor;

    //绑定
    private Dialog mTipDialog;
    //登录点
    private String mTag;
    //地址id
    private int mAreaId;

    /**
     * Captured at submit time by login; the callbacks and saveUserData read these rather than the
     * edit fields, so typing during the request does not change what is saved.
     */
    private String userName;
    private String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is cached in a field; when the fragment's view is recreated, the
        // cached view is detached from its old parent and returned as it is, so init runs only for
        // the first inflation and listeners are not registered twice.
        LayoutInflater localInflater = inflater.cloneInContext(context);
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = localInflater.inflate(R.layout.fragment_login_password, container, false);
            init();
        }
        return view;
    }

    private void init() {

        udb = UserDBOperation.getInstance(context);
        // A non-null "tag" extra means the caller expects a result: saveUserData then sets
        // RESULT_OK instead of posting LOGIN_SUCCESS.
        mTag = getActivity().getIntent().getStringExtra("tag");

        // 控件
        mEtUserName = (EditText) view.findViewById(R.id.et_username);
        mEtPassword = (EditText) view.findViewById(R.id.et_password);
        mLogin = view.findViewById(R.id.tv_login);
        mForgotPwd = view.findViewById(R.id.tv_forgot_pwd);
        mRegister = view.findViewById(R.id.tv_register);
        mLogin.setOnClickListener(this);
        mForgotPwd.setOnClickListener(this);
        mRegister.setOnClickListener(this);

        initData();
    }

    private void initData() {
        mShare = getActivity().getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
        mEditor = mShare.edit();
//        设置光标
        String username =  mShare.getString(Constants.KEY_USER_NAME, "");
        mEtUserName.setText(username);
        // Puts the cursor after the remembered username; getString returns "" when none is saved,
        // which gives position 0.
        mEtUserName.setSelection(username.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_forgot_pwd:
                forgetPassword();
                break;
            case R.id.tv_register:
                register();
                break;
        }
    }

    private void login() {
        String name = mEtUserName.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showShortToast("用户名不能为空");
        } else if (TextUtils.isEmpty(password) || password.length() < 3 || password.length() > 18) {
            showShortToast("密码长度必须是3~18位！");
        } else {
            this.userName = name;
            this.password = password;
            // The username is remembered before the request is sent, so it is prefilled next time
            // even if the login fails.
            mEditor.putString(Constants.KEY_USER_NAME, name);
            mEditor.commit();
            // Clearing the phone number and token first means a failed attempt leaves no earlier
            // session values in these static fields.
            Constants.U_PHONE_NUMBER = "";
            Constants.U_TOKEN = "";
            loginCheck();
        }
    }

    private void loginCheck(){
        if (Utils.checkNetInfo(context)) {
            loadingDialog.setMessage("正在登录中，请稍候...");
            KeyBoardUtils.hideSoftInput(getActivity());
            String device_token = UmengRegistrar.getRegistrationId(context);
            // Only the MD5 of the password is sent; the push registration ID, the literal 1 and
            // the device name, type and unique ID go with it.
            MobileEduService.getInstance().yxLoginDevice("login", userName, Utils.md5Encrypt(password),
                    PhoneUtil.getUniqueID(context),
                    device_token, 1, PhoneUtil.getDeviceName(), PhoneUtil.getMobileType(),
                    callBack);
        } else {
            showShortToast("网络连接不可用!");
        }
    }


    /**
     * Handles the login reply by its errorCode: 1 is success, 2, 3 and 6 show messages, 5 offers
     * phone binding, and any other code shows nothing. A JSONException from a missing or mistyped
     * field shows "登录失败".
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String result = responseInfo.result;
            try {
                JSONObject jsonObject = new JSONObject(result);

                int errorCode = jsonObject.getInt("errorCode");
                if (errorCode == 1) {
                    LoginBackData data = JsonParse.toObject(result, LoginBackData.class);
                    Set<String> set = new HashSet<String>();
                    // Collects the distinct type values of the purchase records; duplicates
                    // collapse in the set, and an absent or empty list leaves it empty.
                    if (data != null && data.isBuyData != null && data.isBuyData.size() > 0) {
                        for (int i = 0; i < data.isBuyData.size(); i++) {
                            String type = data.isBuyData.get(i).type;
                            set.add(type);
                        }
                    }

                    Constants.U_USER_TYPE = jsonObject.getInt("userType");
                    // Responsible records are stored only for userType 1, each tagged with the
                    // entered username; the local udb here shadows the field.
                    if(Constants.U_USER_TYPE==1 && jsonObject.has("responses")){
                        JSONArray jsonArray = jsonObject.getJSONArray("responses");
                        if(jsonArray!=null && jsonArray.length()>0){
                            UserDBOperation udb = UserDBOperation.getInstance(context);
                            for(int i=0;i<jsonArray.length();i++){
                                Responsible resp = new Responsible();
                                resp.setId(jsonArray.getJSONObject(i).getString("id"));
                                resp.setName(jsonArray.getJSONObject(i).getString("name"));
                                resp.setProjectId(jsonArray.getJSONObject(i).getString("projectid"));
                                resp.setUserName(userName);
                                udb.insertOrUpdateResponsible(resp);
                            }
                        }
                    }

                    User user = new User();
                    user.setUserId(jsonObject.getString("userId"));
                    user.setUserName(userName);
                    user.setUserNickName(jsonObject.getString("displayname"));
                    user.setImgUrl(jsonObject.getString("imgurl"));
                    user.setUserType(jsonObject.getInt("userType"));
                    udb.insertUser(user);

                    String areaId = jsonObject.getString("areaId");
                    // An empty value or the text "null" or "NULL" maps to -1; otherwise "12"
                    // becomes 12. It must be set before saveUserData, which persists it.
                    if (TextUtils.isEmpty(areaId) || "null".equals(areaId) || "NULL".equals(areaId)) {
                        mAreaId = -1;
                    } else {
                        mAreaId = Integer.valueOf(areaId);
                    }

                    // Set before getCosSig so that the request and mCallBack, which passes
                    // Constants.U_USER_ID to imLogin, both use the new user's ID.
                    Constants.U_USER_ID = jsonObject.getString("userId");

            MobileEduService.getInstance().getCosSig("getCosSig",
                    Constants.U_USER_ID, mCallBack);

                    // saveUserData runs before finish so its setResult reaches the caller; the
                    // activity check covers a fragment that is already detached when the reply
                    // arrives.
                    saveUserData(jsonObject, set);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else if (errorCode == 2) {
                    String msg = "用户名或密码错误";
                    showShortToast(msg);
                } else if (errorCode == 3) {
                    String msg = "账号不存在";
                    showShortToast(msg);
                } else if (errorCode == 5) {
                    showTipDialog();
                } else if (errorCode == 6) {

                    String msg = "账号已锁定";
                    showShortToast(msg);
                    // A locked account also clears the stored login data, not only the message.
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
     * Handles the getCosSig reply: on success it reads data.sign, sets LOGIN_TYPE to 1000 and
     * starts the IM login for Constants.U_USER_ID; failures are only logged.
     */
    RequestCallBack<String> mCallBack =
            new RequestCallBackModel<String>() {


                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    try {
                        JSONObject jsonObject = new JSONObject(
                                responseInfo.result);

                        if (errorCode.equals("0")) {
                            JSONObject jsonData = jsonObject
                                    .getJSONObject("data");


                            String sign = jsonData.getString("sign");

                            LoginHelper mLoginHelper = new LoginHelper(
                                    context);
                            Constants.LOGIN_TYPE = 1000;
                            mLoginHelper.imLogin(Constants.U_USER_ID,
                                    sign);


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
     * 保存用户数据
     *
     * @param jsonObject
     */
    private void saveUserData(JSONObject jsonObject, Set<String> set) {
        try {
            // A missing key throws at that point: the Constants set so far keep their new values
            // and nothing is written to preferences, yet the observer updates, download reset and
            // result signalling below still run.
            Constants.U_NICK_NAME = jsonObject.getString("displayname");
            Constants.U_IMG_URL = jsonObject.getString("imgurl");
            Constants.U_PHONE_NUMBER = userName;
            Constants.U_TOKEN = jsonObject.getString("token");
            Constants.U_USER_TYPE = jsonObject.getInt("userType");
            Constants.U_USER_ID = jsonObject.getString("userId");
            Constants.CREATELIVE = jsonObject.getInt("createlive");
            Constants.U_HOME_PAGE_WEB_URL = jsonObject.getString("weburl");
            Constants.U_HOME_PAGE_WEB_TITLE = jsonObject.getString("webtitle");
            Constants.U_ORGRNAME = jsonObject.getString("orgrname");

            Object object = jsonObject.get("Integral");
            //Integral字段有可能为null
            if(object.equals(null)){
                Constants.U_INTEGRAL = "0";
            }else{
                Constants.U_INTEGRAL = String.valueOf(object);
            }

            Constants.LOGIN_WAY = 1;
//            保存购买数据
            mEditor.putStringSet(Constants.KEY_BUY_DATA, set);

            mEditor.putString(Constants.KEY_USER_HOME_PAGE_WEB_URL, Constants.U_HOME_PAGE_WEB_URL);
            mEditor.putString(Constants.KEY_USER_HOME_PAGE_WEB_TITLE, Constants.U_HOME_PAGE_WEB_TITLE);
            // The password is kept as its MD5 digest, the same form that was sent to the service.
            mEditor.putString(Constants.KEY_USER_PASSWORD, Utils.md5Encrypt(password));
            mEditor.putString(Constants.KEY_USER_TOKEN, Constants.U_TOKEN);
            mEditor.putString(Constants.KEY_USER_NAME, userName);
            mEditor.putString(Constants.KEY_USER_NICK_NAME, Constants.U_NICK_NAME);
            mEditor.putString(Constants.KEY_USER_IMG_URL, Constants.U_IMG_URL);
            mEditor.putInt(Constants.KEY_USER_TYPE, Constants.U_USER_TYPE);
            mEditor.putString(Constants.KEY_USER_ID, Constants.U_USER_ID);
            mEditor.putInt(Constants.KEY_USER_AREAID, mAreaId);
            mEditor.putInt(Constants.KEY_LOGIN_WAY, Constants.LOGIN_WAY);
            mEditor.commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These events are posted with null arguments only after the commit above, so listeners
        // reading preferences or Constants see the new session.
        MyApplication.getInstance().updateObserver(MyApplication.LOGIN_STATE_CHANGED, null, null);
        MyApplication.getInstance().updateObserver(MyApplication.UPDATE_EQ, null, null);
        MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
        MyApplication.getInstance().updateObserver(MyApplication.MAINPROJECTCHANGE, null, null);


        // 登录成功后从新开始下载
        AppProtectService.getDownloadManager(context).resetDownloadInfoList();

        // Exactly one signal is sent: a result for callers that passed a tag, otherwise the
        // LOGIN_SUCCESS observer event.
        if (mTag != null) {
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK);
            }
        } else {
            MyApplication.getInstance().updateObserver(MyApplication.LOGIN_SUCCESS, null, null);
        }
    }

    /**
     * 弹出绑定提示对话框
     */
    private void showTipDialog() {

        View view = LayoutInflater.from(context).inflate(R.layout.binding_tip_layout, null);

        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_verify = (TextView) view.findViewById(R.id.tv_verify);

        // A new dialog is built for each code 5 reply, using the filletDialog style with no title
        // bar.
        mTipDialog = new Dialog(context, R.style.filletDialog);
        mTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mTipDialog.setContentView(view);

        // ---------修改窗口属性
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        // Width is two thirds of the screen, with integer division first: 1080 px gives 360*2 =
        // 720, and 1000 px gives 333*2 = 666.
        mTipDialog.getWindow().setLayout(outSize.x / 3 * 2, WindowManager.LayoutParams.WRAP_CONTENT);

        mTipDialog.show();

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTipDialog.dismiss();
            }
        });

        tv_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verify opens the SMS-code binding screen and closes the dialog; nothing here
                // resends the login, so the user must submit again afterwards.
                Intent intent = new Intent(context, BindingSmsCodeActivity.class);
                startActivity(intent);
                mTipDialog.dismiss();
            }
        });
    }

    /**
     * 注册
     */
    private void register() {
        // Register and forgot-password open their screens without passing the typed username.
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * 忘记密码
     */
    private void forgetPassword() {
        Intent intent = new Intent(getActivity(), ForgotPwdActivity.class);
        startActivity(intent);
    }
}
