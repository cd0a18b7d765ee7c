/*
 * Sends SDK log lines to android.util.Log under one fixed tag, at info or debug level.
 */
package com.cmcc.sso.sdk.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "cmcc-sso-sdk";

	private LogUtil() {
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
