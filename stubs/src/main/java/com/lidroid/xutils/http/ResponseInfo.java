// Stand-in for xUtils' ResponseInfo (com.lidroid.xutils.http), in the app's modified form that hands
// back the flag its request carried: xUtils is not served by any registry.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;
    private final String requestFlag;

    public ResponseInfo(T result, String requestFlag) {
        this.result = result;
        this.requestFlag = requestFlag;
    }

    public String getRequestFlag() {
        return requestFlag;
    }
}
