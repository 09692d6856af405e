// Stand-in for Tencent IM's callback with a result value (com.tencent.TIMValueCallBack).
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
