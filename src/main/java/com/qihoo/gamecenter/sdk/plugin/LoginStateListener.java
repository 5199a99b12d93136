/*
 * Declares a single callback that receives an array of accounts.
 */
package com.qihoo.gamecenter.sdk.plugin;

public interface LoginStateListener {
	void onUserListReceived(String[] accounts);
}
