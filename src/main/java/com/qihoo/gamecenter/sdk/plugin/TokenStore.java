/*
 * Stores one token per account name in device storage through DeviceAccountUtils, under a fixed
 * key prefix followed by the name.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

/** The access token of each account's last login. */
final class TokenStore {
	private final Context context;

	private TokenStore(Context context) {
		this.context = context;
	}

	static TokenStore getInstance(Context context) {
		// Gives null for a null context instead of a store.
		return context == null ? null : new TokenStore(context);
	}

	/** The QT and the login result are kept by the login logic itself. */
	void save(String name, String token, String qt, String result) {
		// For name "a" the key is the prefix followed by "a", and saving again overwrites that
		// entry.
		DeviceAccountUtils.putString(context, "gamecenter_sdk_plugin_key_token_" + name, token);
	}

	String getToken(String name) {
		return DeviceAccountUtils.getString(context, "gamecenter_sdk_plugin_key_token_" + name);
	}
}
