// Stand-in for the Baidu search SDK's internal result callback (com.baidu.platform.base.ResultCallback).
package com.baidu.platform.base;

public interface ResultCallback<T> {

    void onResult(T result);
}
