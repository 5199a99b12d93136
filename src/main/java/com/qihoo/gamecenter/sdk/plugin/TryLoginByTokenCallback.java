/*
 * Ends a token check: a valid token whose saved result still parses as JSON is replayed to the
 * callback, and anything else goes to loginLogic's login callback with the same report and relogin
 * flag.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * After the token check: a token that still holds gives its login's result again, otherwise the
 * account logs in anew.
 */
final class TryLoginByTokenCallback implements ResultListener {
	private final LoginLogic loginLogic;
	private final JsonResultCallback callback;
	private final LoginReport report;
	private final boolean relogin;

	TryLoginByTokenCallback(LoginLogic loginLogic, JsonResultCallback callback, LoginReport report,
			boolean relogin) {
		this.loginLogic = loginLogic;
		this.callback = callback;
		this.report = report;
		this.relogin = relogin;
	}

	@Override
	public void onResult(boolean valid, String result) {
		if (valid) {
			try {
				callback.onResult(new JSONObject(result));
				return;
			} catch (JSONException e) {
				// A parse failure is only logged, and control falls out of the if to the fresh
				// login below.
				Logger.error("Plugin.TryLoginByLocalAccountTokenTask", "saved result exception", e);
			}
		}
		loginLogic.getLoginCallback().onLoginResult(callback, report, relogin);
	}
}
