/*
 * Reads the login call's string extras by fixed key through one helper, so every getter returns
 * non-null.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Intent;

/** The login call's extras; an absent extra reads as "". */
public final class LoginIntentUtils {
	private LoginIntentUtils() {
	}

	/**
	 * getStringExtra gives null both for a missing key and for an extra stored under another type,
	 * and both cases get the same replacement.
	 */
	private static String get(Intent intent, String name) {
		String value = intent.getStringExtra(name);
		return value == null ? "" : value;
	}

	public static String getAppKey(Intent intent) {
		return get(intent, "app_key");
	}

	public static String getDeviceId(Intent intent) {
		return get(intent, "device_id");
	}

	public static String getSdkVersion(Intent intent) {
		return get(intent, "insdk_version");
	}

	/** "code" or "token": what the login hands back. */
	public static String getResponseType(Intent intent) {
		return get(intent, "response_type");
	}
}
