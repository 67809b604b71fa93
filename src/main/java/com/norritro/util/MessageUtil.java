package com.norritro.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息; a null context (a fragment already gone) shows nothing.
 */
public class MessageUtil {

	public static void alertMessage(Context context, String message) {
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	public static void alertMessage(Context context, int resId) {
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}
}
