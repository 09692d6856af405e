// Stand-in for Umeng push's registrar (com.umeng.message.UmengRegistrar): returns the device token
// that PushAgent.enable() registered, or "" before this device has registered.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE)
                .getString(PushAgent.KEY_TOKEN, "");
    }
}
