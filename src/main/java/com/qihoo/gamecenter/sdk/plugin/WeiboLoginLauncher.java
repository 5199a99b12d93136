/*
 * Starts a Weibo login from a saved token: login parses the token, keeps the listener, and runs a
 * token check whose result WeiboLoginCheckListener turns into an auto-login or a null result.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

public final class WeiboLoginLauncher {

	Context context;

	private Intent intent;

	LoginLogic sessionManager;

	LoginInputListener callback;

	public WeiboLoginLauncher(Context context, Intent intent, LoginLogic sessionManager) {
		this.context = context;
		this.intent = intent;
		this.sessionManager = sessionManager;
	}

	public final void login(String token, LoginInputListener listener) {
		// Set before the check so that the check listener can reach it; each call replaces it.
		this.callback = listener;
		LoginRequest loginRequest = WeiboAccountHelper.parseAccount(token);

		TokenCheckListener checkListener = new WeiboLoginCheckListener(this);
		WeiboTokenChecker accountChecker = new WeiboTokenChecker();
		accountChecker.check(this.context, loginRequest, checkListener);
	}

}
