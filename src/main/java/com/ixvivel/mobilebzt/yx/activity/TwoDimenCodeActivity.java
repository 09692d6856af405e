/*
 * Sends an invitation code to the server, either from a scan or typed by the user. A tap on the
 * scan row opens MipcaActivityCapture for a result. onActivityResult reads the scanned code from
 * the "result" extra and sends it with inviteApply under the "TDC" flag. The typed code goes
 * through the same call after an empty check. The shared callback reads the response's errorCode
 * and decides whether to finish, whether to return RESULT_OK, and whether to set the global user
 * type.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码
 */
public class TwoDimenCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;

    private EditText mCodeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_two_dimen_code);
        findViewById(R.id.rl_two_dimen_code).setOnClickListener(this);
        findViewById(R.id.iv_return).setOnClickListener(this);
        findViewById(R.id.up_level_tv).setOnClickListener(this);
        findViewById(R.id.rl_search_company).setOnClickListener(this);

        mCodeEt = (EditText) findViewById(R.id.code_yqm_et);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK the result Intent is expected to carry extras with a "result"
                    // string.
                    Bundle bundle = data.getExtras();
                    String codeNo = bundle.getString("result");
                    MobileEduService.getInstance().inviteApply("TDC", Constants.getToken(context), codeNo, callback);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.rl_two_dimen_code:
                Intent intent = new Intent();
                intent.setClass(this, MipcaActivityCapture.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing capture screen in the task,
                // closing anything above it, instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                break;
            case R.id.up_level_tv:
                String codeNo = mCodeEt.getText().toString().trim();
                // trim() runs first, so a code made only of spaces also gets the empty-code toast.
                if (TextUtils.isEmpty(codeNo)) {
                    showShortToast("邀请码不能为空");
                    break;
                }
                MobileEduService.getInstance().inviteApply("TDC", Constants.getToken(context), codeNo, callback);
                break;
            case R.id.rl_search_company: //搜索企业
                // The company search needs a logged-in user; otherwise a login prompt is shown
                // instead.
                if (LoginUtils.isLogin()) {
                    startActivity(new Intent(context, SearchCompanyActivity.class));
                } else {
                    LoginUtils.ifLoginDialog(context);
                }
                break;
        }
    }

    /**
     * Shared by the scan path and the typed-code path, which both send the "TDC" flag checked
     * below.
     */
    private RequestCallBack<String> callback = new RequestCallBackModel<String>(this) {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            // Only responses tagged "TDC" are parsed; any other flag is ignored.
            boolean request = "TDC".equals(requestFlag);
            try {
                if (request) {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int errorCode = jsonObject.getInt("errorCode");
                    String msg = jsonObject.getString("msg");
                    // Codes 1 and 3 return RESULT_OK to the caller, and code 3 also sets
                    // Constants.U_USER_TYPE to 1. Code 2 only shows the message and closes. Any
                    // other code leaves the screen open with no message.
                    if (errorCode == 1) {
                        showShortToast(msg);
                        setResult(RESULT_OK);
                        finish();
                    } else if (errorCode == 2) {
                        showShortToast(msg);
                        finish();
                    } else if (errorCode == 3) {
                        showShortToast(msg);
                        Constants.U_USER_TYPE = 1;
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
        }
    };
}
