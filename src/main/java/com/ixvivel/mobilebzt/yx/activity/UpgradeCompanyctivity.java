/*
 * Shows an invitation to upgrade to a company account and sends the user's answer. The company
 * name, id and remark come from the launch extras in onCreate. onResume reads them again from the
 * current intent, with applyId used as the id, and redraws them. Because onNewIntent stores a
 * newer intent, a repeat launch shows the newer invitation. Accept sends type 1 and refuse sends
 * type 2 through reciveCompanyTreat. The callback uses mType to pick between going to login and
 * just closing.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Set;

import org.json.JSONObject;

/**
 * 升级为企业用户
 */
public class UpgradeCompanyctivity extends BaseActivity implements View.OnClickListener {
    /** 企业名称 **/
    private TextView mCompanyNameTv;
    private TextView mRemarkTv;
    /**
     * 1 means accept and 2 means refuse; the last button tapped sets it, and the response handler
     * reads it.
     */
    private int mType = 1;

    private String mCompanyName;
    private String mCompanyId;
    private String mRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_upgrade_company);
        // The three fields are taken from the launch intent only when it carries a companyId.
        if (getIntent().getStringExtra("companyId") != null) {
            mCompanyName = getIntent().getStringExtra("companyName");
            mCompanyId = getIntent().getStringExtra("companyId");
            mRemark = getIntent().getStringExtra("remark");
        }

        findView();
    }

    private void findView() {
        mCompanyNameTv = (TextView) findViewById(R.id.company_name_tv);
        mRemarkTv = (TextView) findViewById(R.id.remark_tv);
        findViewById(R.id.sure_btn).setOnClickListener(this);
        findViewById(R.id.refuse_btn).setOnClickListener(this);
        findViewById(R.id.iv_return).setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the activity's intent so that onResume, which runs next, reads the new extras.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 读取 extras：companyName、applyId（作为企业 id 使用）、remark
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            Set<String> keySet = bun.keySet();
            for (String key : keySet) {
                // Bundle.getString returns null for a key whose value is not a String, so such a
                // key clears the matching field.
                String value = bun.getString(key);
                if (key.equals("companyName")) {
                    mCompanyName = value;
                } else if (key.equals("applyId")) {
                    mCompanyId = value;
                } else if (key.equals("remark")) {
                    mRemark = value;
                }
                System.out.println("xyz======key====" + key + "===value===" + value);
            }
        }
        refreshView();
    }

    private void refreshView() {
        // A missing name is replaced by an empty string, so the label keeps only the invitation
        // text.
        if (TextUtils.isEmpty(mCompanyName)) {
            mCompanyName = "";
        }
        mCompanyNameTv.setText(mCompanyName + "邀请您升级为企业用户");
        // A remark that is empty, null or the literal text "null" is shown as a blank after the
        // prefix.
        if (TextUtils.isEmpty(mRemark) || mRemark.equals("null")) {
            mRemark = "";
        }
        mRemarkTv.setText("备注：" + mRemark);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.sure_btn:
                mType = 1;
                pushSevice();
                break;
            case R.id.refuse_btn:
                mType = 2;
                pushSevice();
                break;
        }
    }

    private void pushSevice() {
        // The id and the type are sent as strings; mType becomes "1" or "2".
        MobileEduService.getInstance().reciveCompanyTreat("", "" + mCompanyId, "" + mType, callBack);
    }

    private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            try {
                JSONObject jsonObject = new JSONObject(responseInfo.result);
                int errorCode = jsonObject.getInt("errorCode");
                // errorCode 1 after an accept sends the user to LoginActivity to log in again;
                // after a refuse the screen just closes. Code 3 shows a still-processing toast and
                // keeps the screen open. Any other code closes it.
                if (errorCode == 1) {
                    if (mType == 1) {
                        showShortToast("成功升级为企业用户，请重新登录");
                        startActivity(new Intent(UpgradeCompanyctivity.this, LoginActivity.class));
                        finish();
                    } else if (mType == 2) {
                        finish();
                    }
                } else if (errorCode == 3) {
                    showShortToast("邀情正在处理中");
                } else {
                    finish();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A network failure closes the screen without any message.
            finish();
        }
    };
}
