/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which is not part of this project. The online
 * parameters come from the setting umeng.online (system property, "name=value,name=value"), read again by each
 * updateOnlineConfig; a name that is not set answers "". Sessions are logged instead of reported.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static final Map<String, String> params = new HashMap<String, String>();
	private static long resumedAt;

	public static void updateOnlineConfig(Context context) {
		params.clear();
		String setting = System.getProperty("umeng.online", "");
		for (String pair : setting.split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		Log.d(TAG, "online config: " + params);
	}

	public static String getConfigParams(Context context, String key) {
		String value = params.get(key);
		return value == null ? "" : value;
	}

	public static void onResume(Context context) {
		resumedAt = System.currentTimeMillis();
		Log.d(TAG, "session start: " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "session end: " + context.getClass().getName() + ", " + (System.currentTimeMillis() - resumedAt) + " ms");
	}
}
