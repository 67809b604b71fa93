package com.norritro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 本地保存的设置 (the app's default preferences)
 */
public class PreferenceUtil {
	private final SharedPreferences preferences;

	private PreferenceUtil(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static PreferenceUtil getInstance(Context context) {
		return new PreferenceUtil(context);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void saveString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
