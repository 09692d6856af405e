package com.ixvivel.mobilebzt.yx.util.living;

import android.content.Context;
import android.content.Intent;

import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;

/**
 * Sets up the live-class side at start: initializes the IM SDK and turns a forced offline (the
 * account logged in elsewhere) into the "bd_sxb_exit" broadcast that BaseActivity and
 * BaseFragmentActivity answer with the re-login prompt.
 */
public class InitBusinessHelper {

    public static void initApp(final Context context) {
        TIMManager.getInstance().init(context);
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                context.sendBroadcast(new Intent("bd_sxb_exit"));
            }
        });
    }
}
