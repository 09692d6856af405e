/*
 * Lets the user set a new password: it reads the password twice, checks it, and sends its MD5 hash
 * with the session token through MobileEduService. The server's reply comes back through callBack,
 * which reads errorCode and either closes the screen or shows a failure toast. The entered
 * password is kept in a field, so a retry sends the same value again.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPswActivity extends BaseActivity {
    private EditText mEtPassword;
    private EditText mEtConfirmPsw;
    private View mReturn;
    private View mConfirm;
    private View mBtnCancel;
    /**
     * Holds the last value that passed the checks, so re_request can hash and resend it without
     * reading the views again.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_set_psd);
        mEtPassword = ((EditText) findViewById(R.id.edt_new_psd));
        mEtConfirmPsw = ((EditText) findViewById(R.id.edt_new_psd_again));

        mConfirm = findViewById(R.id.btn_sure);
        mBtnCancel = findViewById(R.id.btn_cancel);

        mReturn = findViewById(R.id.iv_return);
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Both inputs are trimmed before they are compared and hashed, so " abc " and
                 // "abc" count as the same password.
                 password = mEtPassword.getText().toString().trim();
                String confirmPsw = mEtConfirmPsw.getText().toString().trim();
                // The checks run in order and only the first failing one shows a toast; no request
                // is sent until all three pass.
                if (TextUtils.isEmpty(password)) {
                    showShortToast("密码不能为空");
                } else if (TextUtils.isEmpty(confirmPsw)) {
                    showShortToast("确认密码不能为空");
                } else if (!password.equals(confirmPsw)) {
                    showShortToast("确认密码和密码不一致");
                } else {
                    // Only the MD5 hash of the trimmed password is sent, together with
                    // Constants.U_TOKEN; callBack receives the reply.
                    MobileEduService.getInstance().setPassword("setPassword", Constants.U_TOKEN, Utils.md5Encrypt(password),
                            callBack);
                }
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Instance fields are set up when the object is constructed, before onCreate runs, so this
     * callback already exists when the confirm handler passes it.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String result = responseInfo.result;
            try {
                JSONObject data = new JSONObject(result);
                // If errorCode is missing or not a number, getInt throws, the catch below only
                // logs it, and the screen stays open with no toast.
                int errorCode = data.getInt("errorCode");
                // Only code 1 closes the screen; code 2 shows a failure toast, and any other code
                // produces no feedback at all.
                if (errorCode == 1) {
                    showShortToast("设置密码成功");
                    finish();
                } else if (errorCode == 2) {
                    showShortToast("设置密码失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A transport failure leaves the screen open with the inputs intact, so the user can
            // press confirm again.
            showShortToast("设置密码失败");
        }

        @Override
        public void re_request(String requestFlag) {
            super.re_request(requestFlag);
            MobileEduService.getInstance().setPassword("setPassword", Constants.U_TOKEN, Utils.md5Encrypt(password),
                    callBack);
        }
    };

}
