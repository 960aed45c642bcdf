/*
 * Static get and set wrappers that all go through prefs() to the same private "settings" file. A
 * value written by one setSetting overload is read back by the getter of the same type under the
 * same key.
 */
package com.syrozo.videotophotocreator.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class PMSharedPrefUtil {

	/**
	 * Default output folder for the videos, read as setting "folder".
	 */
	public static final String DEFAULT_PATH = Environment.getExternalStorageDirectory().getPath() + "/VideoMaker";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static boolean getBooleanSetting(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	/**
	 * Reading a key that was stored with a different type throws ClassCastException rather than
	 * returning defValue.
	 */
	public static int getIntSetting(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static String getSetting(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void setSetting(Context context, String key, boolean value) {
		// apply() updates the in-memory values at once and writes to disk in the background, so a
		// following get already sees the new value.
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static void setSetting(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static void setSetting(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}
}
