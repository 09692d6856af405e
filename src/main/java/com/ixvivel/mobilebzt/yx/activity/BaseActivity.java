/*
 * Base class for the app's activities. It registers each instance with MyApplication, creates a
 * loading dialog and listens for the "bd_sxb_exit" broadcast. When a user is logged in, that
 * broadcast opens a forced-logout prompt that cannot be cancelled. The loading dialog is shown and
 * hidden only through messages to the handler, so callers post a request and do not touch the
 * dialog. onDestroy undoes the registration and closes any dialogs. Subclasses call
 * setTranslucentStatus before setContentView.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.dialog.LoadingDialog;
import com.ixvivel.mobilebzt.yx.livinghelper.LoginHelper;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.SystemStatusManager;

/**
 * Activity 基类
 */
@SuppressLint({"HandlerLeak", "InlinedApi"})
public class BaseActivity extends Activity {
    /**
     * 用于判断应用是否是初次访问
     */
    protected boolean isFirstAccessApp = true;
    // Set to this in onCreate and used to inflate views and build the dialogs.
    protected Context context;
    // Created once in onCreate; onDestroy hides it rather than dismissing it.
    protected LoadingDialog loadingDialog;
    // Each activity holds the reference to its own prompt here.
    private Dialog mDialog;
    // Used only when the logout prompt is confirmed, to log out of the IM session.
    private LoginHelper mLoginHelper;

    /**
     * 对Toast的简易封装。
     */
    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// This must be called
        // before
        // setContentView
        MyApplication.getInstance().addActivity(this);
        context = this;

        // The guard keeps a subclass's earlier assignment instead of replacing it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }

        // Every live instance registers its own receiver, so each open activity shows its own
        // prompt for one broadcast, but only while LoginUtils reports a login.
        recv = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("bd_sxb_exit")
                        && LoginUtils.isLogin()) {
                    showPrompt("您的帐号已在其他设备登录");
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("bd_sxb_exit");
        // Registered dynamically for this activity only; it is unregistered either when the prompt
        // is confirmed or in onDestroy.
        registerReceiver(recv, filter);

        mLoginHelper = new LoginHelper(context);
    }

    public void setTranslucentStatus() {
        // The translucent status flag needs API 19 or later, but the tint below is applied on
        // every version.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_color);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public Handler getHandler() {
        return handler;
    }

    // The Handler is built with no Looper argument, so it runs on the thread that created the
    // activity. Show only when the dialog is hidden, close only when it is shown, and any
    // exception is printed and ignored.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == MyApplication.WHAT_SHOW_PROGRESS) {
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
        }

    };

    // Posting a message instead of showing the dialog directly lets callers use it from any
    // thread; the handler acts on it later.
    public void showConnectionProgress() {
        getHandler().sendEmptyMessage(MyApplication.WHAT_SHOW_PROGRESS);
    }

    public void closeConnectionProgress() {
        getHandler().sendEmptyMessage(MyApplication.WHAT_CLOSE_PROGRESS);
    }

    private BroadcastReceiver recv;

    @Override
    protected void onDestroy() {
        try {
            // The confirm button may already have unregistered the receiver, and
            // unregisterReceiver throws for an unknown receiver, so the error is ignored here.
            unregisterReceiver(recv);
        } catch (Exception e) {
        }
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
        // Dismisses the logout prompt only if it is still on screen.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }


    private void showPrompt(String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_logout_prompt_dialog, null);
        View confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tipMsg = (TextView) view.findViewById(R.id.tv_tip_msg);
        tv_title.setText("下线通知");
        tipMsg.setText(text);
        mDialog = new Dialog(context, R.style.filletDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        // Back and outside taps cannot close the prompt; only its confirm button can.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // Width is two thirds of the screen width after integer division, for example 1080 gives
        // 720.
        mDialog.getWindow().setLayout(outSize.x / 3 * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs out of IM and clears the stored user data, then unregisters the receiver so
                // no new prompt opens. It opens the login screen and finishes this activity; the
                // later unregister in onDestroy fails quietly.
                mDialog.dismiss();
                mLoginHelper.imLogout();
                LoginUtils.clearUserData(context);
                unregisterReceiver(recv);
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                finish();

            }
        });

    }

}
