/*
 * An Application subclass holding one static string-to-long map, null until assigned.
 */
package com.ixvivel.mobilebzt.yx.util;

import android.app.Application;

import java.util.Map;

public class App extends Application {
	public static Map<String, Long> map;
}
