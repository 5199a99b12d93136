/*
 * Declares a callback with the refresh outcome and the account whose Weibo token was replaced.
 */
package com.qihoo.gamecenter.sdk.plugin;

/**
 * Receives the outcome of a Weibo token check, with the account holding the replaced token.
 */
public interface TokenCheckListener {

	void onChecked(boolean isRefreshSuccess, LoginRequest updatedAccount);
}
