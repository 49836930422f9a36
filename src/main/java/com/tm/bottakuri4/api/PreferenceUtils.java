/*
 * Static helpers that read and write single values in a named SharedPreferences file opened in
 * private mode. Writes use apply, so they return before the value reaches disk, although reads in
 * the same process already see it.
 */
package com.tm.bottakuri4.api;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

	public static String getStringPref(Context context, String prefName, String key, String defValue) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void saveStringPref(Context context, String prefName, String key, String value) {
		edit(context, prefName).putString(key, value).apply();
	}

	public static void saveIntPref(Context context, String prefName, String key, int value) {
		edit(context, prefName).putInt(key, value).apply();
	}

	public static void saveBoolPref(Context context, String prefName, String key, boolean value) {
		edit(context, prefName).putBoolean(key, value).apply();
	}

	private static SharedPreferences.Editor edit(Context context, String prefName) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
	}
}
