package com.norritro.util;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtil {
	private static final String TAG = "fireprotection";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
