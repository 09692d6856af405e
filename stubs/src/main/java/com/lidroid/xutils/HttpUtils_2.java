// Stand-in for xUtils' HTTP client (com.lidroid.xutils.HttpUtils, the app's copy HttpUtils_2):
// xUtils is not served by any registry. It keeps its cache expiry and timeouts.
package com.lidroid.xutils;

public class HttpUtils_2 {

    private long cacheExpiry;
    private int connectTimeout;
    private int soTimeout;

    public HttpUtils_2() {
        this(15 * 1000);
    }

    public HttpUtils_2(int timeout) {
        this.connectTimeout = timeout;
        this.soTimeout = timeout;
    }

    public HttpUtils_2 configCurrentHttpCacheExpiry(long expiry) {
        this.cacheExpiry = expiry;
        return this;
    }

    public HttpUtils_2 configTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public HttpUtils_2 configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }
}
