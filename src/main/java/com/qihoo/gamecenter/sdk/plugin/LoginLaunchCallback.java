/*
 * Turns the token login's outcome into a call to one of AccountAgent's two handlers: the parsed
 * result on success, or the agent's fallback otherwise.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONException;
import org.json.JSONObject;

/** Hands the token login that ends a login in token mode to the account agent. */
final class LoginLaunchCallback implements ResultListener {
	final AccountAgent owner;

	LoginLaunchCallback(AccountAgent owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(boolean loggedIn, String result) {
		// A success whose text is not valid JSON falls through to the same error path as a failed
		// login.
		if (loggedIn) {
			try {
				owner.handleLoginResult(new JSONObject(result));
				return;
			} catch (JSONException e) {
				Logger.error("AccountAgent", "token login result exception", e);
			}
		}
		owner.handleLoginError(AccountAgent.buildFallback(false));
	}
}
