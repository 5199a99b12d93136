/*
 * Stores cached result texts in a private preferences file of their own, one string per key.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

/** Results kept for offline use, in the plug-in's preferences. */
final class CacheUtil {
	private static final String PREFS = "gamecenter_plugin_cache";

	private CacheUtil() {
	}

	static void clear(Context context, String key) {
		// commit writes synchronously, so the call blocks until the change is on disk.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(key).commit();
	}

	static void put(Context context, String key, String value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
