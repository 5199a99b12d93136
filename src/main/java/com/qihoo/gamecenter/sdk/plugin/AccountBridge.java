/*
 * Stores, per account name, the text a login screen shows for it, in the plug-in's device
 * preferences.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

/** Keeps the name and the password (or account type) that a login screen shows for an account. */
final class AccountBridge {
	private final Context context;

	private AccountBridge(Context context) {
		this.context = context;
	}

	static AccountBridge getInstance(Context context, String token) {
		return new AccountBridge(context);
	}

	void saveAccount(String name, String password) {
		// The key is a fixed prefix plus the name, so saving again for the same name replaces the
		// earlier value.
		DeviceAccountUtils.putString(context, "gamecenter_sdk_plugin_key_shown_" + name, password);
	}
}
