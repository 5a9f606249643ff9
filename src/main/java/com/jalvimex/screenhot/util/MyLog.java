/*
 * Logging wrappers that pass info and error messages to android.util.Log only when
 * BuildConfig.DEBUG is true, so release builds print nothing.
 */
package com.jalvimex.screenhot.util;

import android.util.Log;

import com.jalvimex.screenhot.BuildConfig;

/**
 * 只在调试版本打印LOG
 */
public class MyLog {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.e(tag, msg);
	}
}
