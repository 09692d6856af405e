// Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer): the map service
// is not rebuilt here, so initializing only records the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
