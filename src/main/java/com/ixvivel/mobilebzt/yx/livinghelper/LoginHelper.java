/*
 * Logs the user in and out of the IM service used by the live chat. Both calls return at once, and
 * the service's result is only written to the log, so callers get no success or failure callback.
 */
package com.ixvivel.mobilebzt.yx.livinghelper;

import android.content.Context;
import android.util.Log;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

/**
 * 直播IM的登录和登出
 */
public class LoginHelper {

    private static final String TAG = "LoginHelper";

    private Context mContext;

    public LoginHelper(Context context) {
        mContext = context;
    }

    /**
     * IM登录，identifier为用户id，userSig为服务器返回的签名
     */
    public void imLogin(String identifier, String userSig) {
        TIMManager.getInstance().login(identifier, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // A failed login is not retried here.
                Log.e(TAG, "IM login failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "IM login succeeded");
            }
        });
    }

    /**
     * IM登出
     */
    public void imLogout() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "IM logout failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "IM logout succeeded");
            }
        });
    }

    /**
     * Drops the held Context reference; the class keeps no other state.
     */
    public void onDestory() {
        mContext = null;
    }
}
