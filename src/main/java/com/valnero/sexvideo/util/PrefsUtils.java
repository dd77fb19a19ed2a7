/*
 * Reads and writes single int and String values in the app's private preferences file, which is
 * named after its package. Writes use apply, which updates memory at once and saves to disk in the
 * background.
 */
package com.valnero.sexvideo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

	public static int getInt(Context context,String key) {
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// A missing key returns 0, the same as a stored 0.
		if (prefs.contains(key)) {
			return prefs.getInt(key, 0);
		}
		return 0;
	}

	public static void putInt(Context context, String key, int value) {
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}

	public static void putString(Context context, String key, String value) {
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key) {
		// Returns null when the key is absent.
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(key, null);
	}
}
