/*
 * Keeps the login session in two places: static Constants fields for the running app and
 * SharedPreferences for later starts. login() copies the saved session into Constants first. Then,
 * if a username, a password and a network are present, it asks the server again; only a successful
 * reply reaches saveUserData or loggedIn, which raise LOGIN_SUCCESS and tell observers.
 * clearUserData wipes both copies, and the dialogs lead the user into login or through logout.
 * Replies arrive in callbacks, so Constants can change after login() has returned.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.ixvivel.mobilebzt.yx.activity.LoginActivity;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.livinghelper.LoginHelper;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.LoginBackData;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.message.UmengRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * 登录状态：会话保存在 Constants.SP_FILE_NAME 中登录时写入的各个 key，运行时放在 Constants.U_*。
 * 有 token 即为已登录。login() 用保存的账号和密码（MD5）重新登录以刷新用户数据；短信登录的会话没有
 * 可重发的密码，用 GetToken 换新 token。
 */
public class LoginUtils {

    public static boolean isLogin() {
        // Only the in-memory token is checked, so the answer reflects the last login(),
        // saveUserData or clearUserData, not the preferences directly.
        return !TextUtils.isEmpty(Constants.U_TOKEN);
    }

    /**
     * 先从 SharedPreferences 恢复会话（含登录方式），再用保存的账号密码向服务器重新登录；成功时更新保存的
     * 用户数据，置 Constants.LOGIN_SUCCESS 并通知 8008/8010/8000/8014。短信登录的会话改用 GetToken。
     */
    public static void login(Context context) {
        final Context appContext = context.getApplicationContext();
        final SharedPreferences sp = Constants.getPreferences(appContext);
        // The saved session is restored before the network check, so isLogin() is true offline
        // whenever a token was saved, even though LOGIN_SUCCESS is not raised here.
        Constants.U_TOKEN = sp.getString(Constants.KEY_USER_TOKEN, "");
        Constants.U_PHONE_NUMBER = sp.getString(Constants.KEY_USER_NAME, "");
        Constants.U_NICK_NAME = sp.getString(Constants.KEY_USER_NICK_NAME, "");
        Constants.U_IMG_URL = sp.getString(Constants.KEY_USER_IMG_URL, "");
        // A missing type falls back to 2, the same value clearUserData sets. Because logout
        // removes KEY_LOGIN_WAY, the next restore gives login way 1.
        Constants.U_USER_TYPE = sp.getInt(Constants.KEY_USER_TYPE, 2);
        Constants.U_USER_ID = sp.getString(Constants.KEY_USER_ID, "");
        Constants.U_HOME_PAGE_WEB_URL = sp.getString(Constants.KEY_USER_HOME_PAGE_WEB_URL, "");
        Constants.U_HOME_PAGE_WEB_TITLE = sp.getString(Constants.KEY_USER_HOME_PAGE_WEB_TITLE, "");
        Constants.LOGIN_WAY = sp.getInt(Constants.KEY_LOGIN_WAY, 1);

        final String userName = Constants.U_PHONE_NUMBER;
        String password = sp.getString(Constants.KEY_USER_PASSWORD, "");
        // After clearUserData the username stays saved but the password is gone, so this returns
        // early and no request is sent.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)
                || !Utils.checkNetInfo(appContext)) {
            return;
        }
        if (Constants.LOGIN_WAY == 2) {
            // 短信登录保存的"密码"是一次性验证码的 MD5，不能重发：用 GetToken 换新会话的 token
            String timeStamp = TimeUtil.longToDate(System.currentTimeMillis());
            MobileEduService.getInstance().getToken("getToken", userName, timeStamp,
                    Utils.md5Encrypt(userName, timeStamp).toUpperCase(), PhoneUtil.getUniqueID(appContext),
                    UmengRegistrar.getRegistrationId(appContext), "1", new RequestCallBackModel<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo); // 保存新 token；失效时提示重新登录
                            // Only errorCode 1 goes on to loggedIn; other codes do nothing further
                            // in this callback.
                            if ("1".equals(errorCode)) {
                                loggedIn(appContext);
                            }
                        }
                    });
            // An SMS session never falls through to the password login below.
            return;
        }
        // The device identity comes from PhoneUtil: getUniqueID rather than the IMEI, plus the
        // model and the brand.
        MobileEduService.getInstance().yxLoginDevice("login", userName, password,
                PhoneUtil.getUniqueID(appContext), UmengRegistrar.getRegistrationId(appContext),
                1, PhoneUtil.getDeviceName(), PhoneUtil.getMobileType(),
                new RequestCallBackModel<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        // errorCode is read after super.onSuccess has run. A 1 stores the new
                        // profile, a 6 wipes the whole session, and other codes leave the session
                        // unchanged.
                        if ("1".equals(errorCode)) {
                            saveUserData(appContext, sp, responseInfo.result);
                        } else if ("6".equals(errorCode)) {
                            // 账号已锁定
                            clearUserData(appContext);
                        }
                    }
                });
    }

    private static void saveUserData(final Context context, SharedPreferences sp, String result) {
        try {
            // Each getString or getInt throws when its key is missing, which stops the method
            // here. Fields set before that key keep their new values, nothing is written to
            // preferences, and loggedIn is not called.
            JSONObject jsonObject = new JSONObject(result);
            Constants.U_NICK_NAME = jsonObject.getString("displayname");
            Constants.U_IMG_URL = jsonObject.getString("imgurl");
            Constants.U_TOKEN = jsonObject.getString("token");
            Constants.U_USER_TYPE = jsonObject.getInt("userType");
            Constants.U_USER_ID = jsonObject.getString("userId");
            Constants.CREATELIVE = jsonObject.getInt("createlive");
            Constants.U_HOME_PAGE_WEB_URL = jsonObject.getString("weburl");
            Constants.U_HOME_PAGE_WEB_TITLE = jsonObject.getString("webtitle");
            Constants.U_ORGRNAME = jsonObject.getString("orgrname");
            Object integral = jsonObject.get("Integral");
            // org.json represents JSON null as JSONObject.NULL, whose equals(null) is true, so a
            // null Integral is stored as "0". A missing key throws instead.
            Constants.U_INTEGRAL = integral.equals(null) ? "0" : String.valueOf(integral);

            Set<String> buyTypes = new HashSet<String>();
            // The same reply is parsed a second time with Gson, only to collect the purchased
            // types. If that parse fails, the saved set is empty.
            LoginBackData data = JsonParse.toObject(result, LoginBackData.class);
            if (data != null && data.isBuyData != null) {
                for (int i = 0; i < data.isBuyData.size(); i++) {
                    buyTypes.add(data.isBuyData.get(i).type);
                }
            }
            // commit() writes synchronously, so the preferences match Constants before loggedIn
            // notifies observers. ORGRNAME, Integral and createlive stay only in memory and are
            // not restored by the next login().
            sp.edit().putStringSet(Constants.KEY_BUY_DATA, buyTypes)
                    .putString(Constants.KEY_USER_HOME_PAGE_WEB_URL, Constants.U_HOME_PAGE_WEB_URL)
                    .putString(Constants.KEY_USER_HOME_PAGE_WEB_TITLE, Constants.U_HOME_PAGE_WEB_TITLE)
                    .putString(Constants.KEY_USER_TOKEN, Constants.U_TOKEN)
                    .putString(Constants.KEY_USER_NICK_NAME, Constants.U_NICK_NAME)
                    .putString(Constants.KEY_USER_IMG_URL, Constants.U_IMG_URL)
                    .putInt(Constants.KEY_USER_TYPE, Constants.U_USER_TYPE)
                    .putString(Constants.KEY_USER_ID, Constants.U_USER_ID)
                    .commit();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        loggedIn(context);
    }

    /** 会话有效：置 LOGIN_SUCCESS，登录直播 IM，通知 8008/8010/8000/8014 */
    private static void loggedIn(final Context context) {
        // Raised before the IM request and the notifications, so observers reacting to the four
        // updates already see the session as valid.
        Constants.LOGIN_SUCCESS = true;
        Constants.isupdatePersonalinfo = true;

        // 直播 IM 登录
        MobileEduService.getInstance().getCosSig("getCosSig", Constants.U_USER_ID,
                new RequestCallBackModel<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        try {
                            // Success here is errorCode 0, unlike the login replies where it is 1,
                            // and the sign is read from data.sign.
                            if ("0".equals(errorCode)) {
                                String sign = new JSONObject(responseInfo.result)
                                        .getJSONObject("data").getString("sign");
                                Constants.LOGIN_TYPE = 1000;
                                new LoginHelper(context).imLogin(Constants.U_USER_ID, sign);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

        MyApplication.getInstance().updateObserver(MyApplication.LOGIN_STATE_CHANGED, null, null);
        MyApplication.getInstance().updateObserver(MyApplication.UPDATE_EQ, null, null);
        MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
        MyApplication.getInstance().updateObserver(MyApplication.MAINPROJECTCHANGE, null, null);
    }

    /**
     * 退出登录：清除内存和 SharedPreferences 中的会话（保留用户名和所选地区）
     */
    public static void clearUserData(Context context) {
        Constants.U_TOKEN = "";
        Constants.U_USER_ID = "";
        Constants.U_PHONE_NUMBER = "";
        Constants.U_NICK_NAME = "";
        Constants.U_IMG_URL = "";
        // U_USER_TYPE is reset to 2, the default login() uses when no type is saved.
        Constants.U_USER_TYPE = 2;
        Constants.U_HOME_PAGE_WEB_URL = "";
        Constants.U_HOME_PAGE_WEB_TITLE = "";
        Constants.U_ORGRNAME = "";
        Constants.U_INTEGRAL = "0";
        Constants.CREATELIVE = -1;
        Constants.LOGIN_SUCCESS = false;
        // A null context falls back to the application context, so callers without a context can
        // still log out.
        Context c = context != null ? context : MyApplication.getContext();
        // commit() finishes the write before returning, so a following login() already reads the
        // cleared values.
        Constants.getPreferences(c).edit()
                .remove(Constants.KEY_USER_TOKEN)
                .remove(Constants.KEY_USER_PASSWORD)
                .remove(Constants.KEY_USER_ID)
                .remove(Constants.KEY_USER_NICK_NAME)
                .remove(Constants.KEY_USER_IMG_URL)
                .remove(Constants.KEY_USER_TYPE)
                .remove(Constants.KEY_USER_HOME_PAGE_WEB_URL)
                .remove(Constants.KEY_USER_HOME_PAGE_WEB_TITLE)
                .remove(Constants.KEY_BUY_DATA)
                .remove(Constants.KEY_LOGIN_WAY)
                .commit();
    }

    /**
     * 未登录提示，确定后打开登录界面
     */
    public static void ifLoginDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("您还没有登录，是否现在登录？")
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        // Starting an activity from a non-activity context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 注销确认：确定后退出 IM、清除用户数据，并向 handler 发送 273
     */
    public static void logoutDialog(final Handler handler, final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("确定注销当前账号吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // IM logout, wiping the session and messaging the handler run in this
                        // order, so the handler sees the logged-out state.
                        new LoginHelper(context).imLogout();
                        clearUserData(context);
                        handler.sendEmptyMessage(273);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 提示对话框。type 3：确定后退出应用；其它（如 1 免责声明）：只作提示
     */
    public static void isBuyDialog(Context context, String title, String msg, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg);
        // Only type 3 gets a cancel button. For any other type, the dialog has a single button
        // that just closes it.
        if (type == 3) {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyApplication.getInstance().exit();
                }
            }).setNegativeButton("取消", null);
        } else {
            builder.setPositiveButton("确定", null);
        }
        builder.show();
    }
}
