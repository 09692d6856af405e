// Stand-in for Tencent IM's user status listener (com.tencent.TIMUserStatusListener).
package com.tencent;

public interface TIMUserStatusListener {
    /** The same account logged in on another device. */
    void onForceOffline();
}
