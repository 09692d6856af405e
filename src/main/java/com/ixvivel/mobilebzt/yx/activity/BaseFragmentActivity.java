/*
 * Base activity that shows a loading dialog on request and puts up a forced-logout prompt when
 * another device takes over the account. onCreate builds the shared loading dialog, registers a
 * receiver for the "bd_sxb_exit" broadcast and creates a LoginHelper. showConnectionProgress and
 * closeConnectionProgress post messages to a Handler that shows or hides that dialog. When the
 * broadcast arrives and the user is logged in, showPrompt offers a dialog that can't be cancelled;
 * its confirm button logs out, clears user data, unregisters the receiver and opens LoginActivity.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.dialog.LoadingDialog;
import com.ixvivel.mobilebzt.yx.livinghelper.LoginHelper;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.SystemStatusManager;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Set to this in onCreate so anonymous listeners and the receiver can reach the activity.
     */
    protected Context context;
    /**
     * Built once in onCreate; the Handler only shows and hides it and never recreates it.
     */
    protected LoadingDialog loadingDialog;
    /**
     * Non-null while registered; the prompt's confirm handler unregisters it and sets it to null
     * so onDestroy skips it.
     */
    private BroadcastReceiver recv;
    private LoginHelper mLoginHelper;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Android requires window features to be requested before content is set, so this runs
        // before a subclass calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        context = this;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        recv = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("bd_sxb_exit")){
                    // A takeover broadcast is ignored when nobody is logged in, so guests never
                    // see the logout prompt.
                    if(LoginUtils.isLogin()){
                        showPrompt("您的帐号已在其他设备登录");
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("bd_sxb_exit");
        registerReceiver(recv, filter);
        mLoginHelper = new LoginHelper(context);
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    // 4.4及以上版本设置透明状态栏
    public void setTranslucentStatus() {
        // The translucent flag is only applied from KitKat on, but the tint manager below runs on
        // every version.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        // 激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        // 设置状态栏颜色
        tintManager.setStatusBarTintResource(R.color.main_color);
    }

    /**
     * Created when the activity is constructed, so its messages run on the main thread and
     * progress calls from any thread reach the dialog safely.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == MyApplication.WHAT_SHOW_PROGRESS) {
                    // Showing only when not already visible stops repeated show requests from
                    // stacking calls on the same dialog.
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                } else if (msg.what == MyApplication.WHAT_CLOSE_PROGRESS) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.hide();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        };
    };

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * Posts the request instead of touching the dialog, so callers on background threads don't
     * work with views directly.
     */
    public void showConnectionProgress() {
        getHandler().sendEmptyMessage(MyApplication.WHAT_SHOW_PROGRESS);
    }

    public void closeConnectionProgress() {
        getHandler().sendEmptyMessage(MyApplication.WHAT_CLOSE_PROGRESS);
    }
    private void showPrompt(String text) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_logout_prompt_dialog, null);
        View confirm = v.findViewById(R.id.tv_confirm);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        TextView tipMsg = (TextView) v.findViewById(R.id.tv_tip_msg);
        tv_title.setText("下线通知");
        tipMsg.setText(text);
        final Dialog mDialog = new Dialog(context, R.style.filletDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(v);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        // With cancel and outside touch disabled, the confirm button is the only way out, which
        // forces the logout path.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // Width is two thirds of the screen; with 1080 px it is 1080 / 3 = 360, then 360 * 2 =
        // 720.
        mDialog.getWindow().setLayout(outSize.x / 3 * 2, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.show();
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mLoginHelper.imLogout();
                LoginUtils.clearUserData(context);
                // Nulling recv after unregistering keeps onDestroy from unregistering it a second
                // time, which Android rejects with an exception.
                unregisterReceiver(recv);
                recv = null;
                Intent it = new Intent(context, LoginActivity.class);
                context.startActivity(it);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
        super.onDestroy();
        // Guarded because the confirm handler may already have unregistered and cleared the
        // receiver.
        if (recv != null) {
            unregisterReceiver(recv);
        }
    }
}
