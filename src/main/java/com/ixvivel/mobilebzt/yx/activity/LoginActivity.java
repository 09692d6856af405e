/*
 * Hosts the two login tabs in fl_container and closes itself once a login succeeds. onCreate reads
 * the launch flag, registers loginSuccess with MyApplication under LOGIN_SUCCESS, and opens the
 * password tab. Tapping either tab label swaps in a fresh fragment. When the observer fires, the
 * home screen is started only for flag 100, and the screen finishes in every case. onDestroy
 * removes the registration.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.fragment.LoginPasswordFragment;
import com.ixvivel.mobilebzt.yx.fragment.LoginSMSCodeFragment;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;

/**
 * The login screen: a password tab and an SMS-code tab, each a fragment that reads this
 * activity's "tag" extra. Started with flag 100 from the splash, a login goes on to the home
 * screen (observer 8040, MyApplication.LOGIN_SUCCESS).
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView mTvPassword;
    private TextView mTvSmsCode;
    /**
     * Launch flag from the "flag" extra, 0 when the extra is absent.
     */
    private int flag;

    private ObserverModeListener loginSuccess = new ObserverModeListener() {
        @Override
        public void toUpate(Bundle extra, Object object) {
            // Flag 0 or any value other than 100 just closes the login screen and goes back to
            // whoever opened it.
            if (flag == 100) {
                startActivity(new Intent(context, HomeActivity.class));
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_login);
        flag = getIntent().getIntExtra("flag", 0);
        mTvPassword = (TextView) findViewById(R.id.tv_login_password);
        mTvSmsCode = (TextView) findViewById(R.id.tv_login_sms_code);
        mTvPassword.setOnClickListener(this);
        mTvSmsCode.setOnClickListener(this);
        MyApplication.getInstance().registerObserver(MyApplication.LOGIN_SUCCESS, loginSuccess);
        showTab(true);
    }

    @Override
    public void onClick(View v) {
        // Only two views have this listener, so any click that is not the password label is the
        // SMS-code label and shows the SMS tab.
        showTab(v.getId() == R.id.tv_login_password);
    }

    private void showTab(boolean password) {
        mTvPassword.setSelected(password);
        mTvSmsCode.setSelected(!password);
        // Each switch builds a new fragment instance rather than reusing the one shown before.
        Fragment fragment = password ? new LoginPasswordFragment() : new LoginSMSCodeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().unRegisterObserver(MyApplication.LOGIN_SUCCESS);
        MyApplication.getInstance().unRegisterObserver(MyApplication.LOGIN_SUCCESS, loginSuccess);
        super.onDestroy();
    }
}
