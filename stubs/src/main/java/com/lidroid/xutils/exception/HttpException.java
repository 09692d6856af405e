// Stand-in for xUtils' HttpException (com.lidroid.xutils.exception): xUtils is not served by any
// registry. Raised for an HTTP error status or when no server answers.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(String.valueOf(cause), cause);
    }
}
