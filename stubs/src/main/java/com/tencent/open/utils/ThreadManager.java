// Stand-in for the QQ SDK's thread helper (com.tencent.open.utils.ThreadManager): its handler runs
// posted work on the main thread.
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
