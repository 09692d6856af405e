// Stand-in for xUtils' SystemOut (com.lidroid.xutils.util): xUtils is not served by any registry.
package com.lidroid.xutils.util;

public class SystemOut {

    public static void println(String msg) {
        System.out.println(msg);
    }
}
