/*
 * Shows the settings screen, whose rows depend on the login state held in Constants.U_TOKEN and
 * Constants.LOGIN_WAY. setText derives the row visibility and the login or logout label from that
 * state; it runs once the views are bound and again on every resume. One onClick dispatches every
 * row. The logout and login actions finish in the Handler, which updates the views, opens
 * LoginActivity and notifies MyApplication observers. MobclickAgent records page sessions and
 * click events.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.PhoneUtil;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    ProgressDialog mReadProcessDia;
    private RelativeLayout rl_title;
    private View rl_edit_password;
    private View rl_set_password;
    private View rl_unbound;
    private TextView tv_advanced_search;
    private TextView tv_logout;
    private TextView tv_device_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();

        setContentView(R.layout.activity_setting);
        // Must run after setContentView, because every findViewById call in init depends on the
        // inflated layout.
        init();
    }

    private void init() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_edit_password = findViewById(R.id.rl_edit_password);
        rl_set_password = findViewById(R.id.rl_set_password);
        rl_unbound = findViewById(R.id.rl_unbound);
        tv_advanced_search = (TextView) findViewById(R.id.tv_advanced_search);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        findViewById(R.id.iv_return).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_return).setOnClickListener(this);
        rl_edit_password.setOnClickListener(this);
        rl_set_password.setOnClickListener(this);
        rl_unbound.setOnClickListener(this);
        findViewById(R.id.rl_exit).setOnClickListener(this);
        findViewById(R.id.rl_logout).setOnClickListener(this);
        rl_title.setVisibility(View.VISIBLE);
        tv_advanced_search.setVisibility(View.VISIBLE);
        tv_advanced_search.setText("\u8bbe\u7f6e");
        tv_device_name.setText(PhoneUtil.getDeviceName());
        // Called here and again in onResume, so the rows are refreshed after returning from login,
        // password or unbinding screens.
        setText();

    }

    @Override
    protected void onResume() {
        super.onResume();
        setText();
        // MobclickAgent.onResume and onPause are called as a pair so the analytics session for
        // this page opens and closes.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void setText() {
        // An empty token is treated as logged out: all three account rows are hidden and the
        // logout row shows the login label instead.
        if (TextUtils.isEmpty(Constants.U_TOKEN)) {
            rl_edit_password.setVisibility(View.GONE);
            rl_set_password.setVisibility(View.GONE);
            rl_unbound.setVisibility(View.GONE);
            tv_logout.setText("\u767b\u5f55");
        } else {
            tv_logout.setText("\u6ce8\u9500");
            // LOGIN_WAY 1 shows only the edit-password row and 2 shows only the set-password row;
            // any other value leaves both rows as the layout or an earlier call set them.
            if (Constants.LOGIN_WAY == 1) {
                rl_edit_password.setVisibility(View.VISIBLE);
                rl_set_password.setVisibility(View.GONE);
            } else if (Constants.LOGIN_WAY == 2) {
                rl_edit_password.setVisibility(View.GONE);
                rl_set_password.setVisibility(View.VISIBLE);
            }
            // The unbind row depends only on having a token, not on LOGIN_WAY.
            rl_unbound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_return:
                // Only the return icon reports RESULT_OK; onBackPressed just calls finish, so the
                // caller sees the default canceled result.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.rl_edit_password:// 修改密码
                MobclickAgent.onEvent(context, "click_grzx_sz_xgmm");
                // Edit password checks the login state again and offers the login dialog; the
                // set-password row below opens its screen without that check and is only made
                // visible when a token exists.
                if (LoginUtils.isLogin()) {
                    startActivity(new Intent(this, EditPsdActivity.class));
                } else {
                    LoginUtils.ifLoginDialog(this);
                }
                break;
            case R.id.rl_set_password:// 设置密码
                startActivity(new Intent(context, SetPswActivity.class));
                break;
            case R.id.rl_logout:// 点击注销
                MobclickAgent.onEvent(context, "click_grzx_sz_zx");
                // The branch follows the label text, which setText and the handler keep in step
                // with the login state. The handler is passed to logoutDialog, so its outcome can
                // come back through handleMessage. Otherwise message 274 is sent directly.
                if ("\u6ce8\u9500".equals(tv_logout.getText().toString().trim()))
                    LoginUtils.logoutDialog(handler, context);
                else
                    handler.sendEmptyMessage(274);
                break;
            case R.id.rl_unbound:// 解绑
                intent = new Intent(context, BindingSmsCodeActivity.class);
                intent.putExtra("flag", 1000);
                startActivity(intent);
                break;
            case R.id.rl_exit:// 退出应用
                MobclickAgent.onEvent(context, "click_grzx_sz_tc");
                // Exiting goes through a confirmation dialog in LoginUtils instead of finishing
                // here.
                LoginUtils.isBuyDialog(context, "\u63d0\u793a", "\u786e\u5b9a\u9000\u51fa\u5417\uff1f", 3);
                break;
            default:
                break;
        }
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * Created as an instance field on the main thread, so it handles messages on the main looper
     * and can touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 273) {
                // commit writes the cleared user id synchronously before the views change.
                // Constants.U_TOKEN is not touched here, and the unbind row stays as it was until
                // setText runs on the next resume.
                SharedPreferences sp = getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE);
                sp.edit().putString(Constants.KEY_USER_ID, "").commit();
                rl_edit_password.setVisibility(View.GONE);
                rl_set_password.setVisibility(View.GONE);
                tv_logout.setText("\u767b\u5f55");
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            }
            if (msg.what == 274) {
                // Sets the label to the logout text before opening LoginActivity, ahead of any
                // recomputation from the token on resume.
                tv_logout.setText("\u6ce8\u9500");
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            // 更新与个人账号有关的view
            MyApplication.getInstance().updateObserver(MyApplication.LOGIN_STATE_CHANGED, null, null);
            // These observer updates run for every message the handler receives, not only 273 and
            // 274.
            MyApplication.getInstance().updateObserver(MyApplication.UPDATE_EQ, null, null);
            MyApplication.getInstance().updateObserver(MyApplication.MAINPROJECTCHANGE, null, null);
        }
    };

}
