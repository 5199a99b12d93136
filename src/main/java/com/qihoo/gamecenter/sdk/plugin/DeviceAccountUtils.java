/*
 * Wraps one private preferences file for the plug-in, with typed getters that default to false,
 * null or 0 and setters that commit at once; the account bound at the last login is one key in it.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.SharedPreferences;

/** The plug-in's preferences on this device. */
final class DeviceAccountUtils {
	private static final String BOUND_ACCOUNT = "gamecenter_sdk_plugin_key_bound_account";

	private DeviceAccountUtils() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("gamecenter_sdk_plugin", Context.MODE_PRIVATE);
	}

	static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	static String getString(Context context, String key) {
		// A missing key gives null, which AccountList reads as no accounts saved.
		return prefs(context).getString(key, null);
	}

	static void putString(Context context, String key, String value) {
		// commit writes before returning, and a null value removes the key, as SharedPreferences
		// defines.
		prefs(context).edit().putString(key, value).commit();
	}

	static int getInt(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	/** The account bound at the last login; empty once the user logged out. */
	static String getBoundAccount(Context context) {
		return getString(context, BOUND_ACCOUNT);
	}

	static void setBoundAccount(Context context, String name) {
		// Storing an empty name marks a logout; findEntry then finds no entry for it.
		putString(context, BOUND_ACCOUNT, name);
	}
}
