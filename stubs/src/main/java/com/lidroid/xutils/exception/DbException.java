// Stand-in for xUtils' DbException (com.lidroid.xutils.exception): xUtils is not served by any registry.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
