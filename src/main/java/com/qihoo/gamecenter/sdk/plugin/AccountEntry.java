/*
 * Holds one saved account as a name and a password field read and written by AccountList.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.text.TextUtils;

/** An account saved on this device: its name and its password digest, or "auto". */
final class AccountEntry {
	String name;
	String password;

	AccountEntry(String name, String password) {
		this.name = name;
		this.password = password;
	}

	/** True once the account has logged in here. */
	boolean isValid() {
		return !TextUtils.isEmpty(password);
	}

	boolean hasSavedPassword() {
		// 32 characters is the length of a hex MD5, so a stored digest counts as a saved password
		// and a value such as auto does not.
		return password != null && password.length() == 32;
	}
}
