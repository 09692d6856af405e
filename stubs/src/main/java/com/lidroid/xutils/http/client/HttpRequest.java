// Stand-in for xUtils' HttpRequest (com.lidroid.xutils.http.client): xUtils is not served by any
// registry. The app uses only its HttpMethod enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
