/*
 * run looks up the account's stored token in TokenStore and passes it to check, which
 * LoginLauncher also calls with a token it already has. check makes the HTTP request on the
 * calling thread. It always posts one CallbackRunnable to the main looper, so the listener gets
 * exactly one answer.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.os.Handler;
import android.os.Looper;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Logs the account in again with the access token of its last login, when the login server still
 * holds it, and hands the outcome and the server's login result to the request's listener on the UI
 * thread.
 */
final class TokenCheckTask implements Runnable {
	private final TokenCheckRequest request;
	private final String account;

	TokenCheckTask(TokenCheckRequest request, String account) {
		this.request = request;
		this.account = account;
	}

	@Override
	public void run() {
		String token = TokenStore.getInstance(request.context).getToken(account);
		Logger.debug("Plugin.TryLoginByLocalAccountTokenTask", "checkToken acc: " + account
				+ (token == null ? " no token" : ""));
		check(request, token);
	}

	/** Runs on a background thread. */
	static void check(TokenCheckRequest request, String token) {
		boolean valid = false;
		String result = null;
		// With no token, the request is skipped and the listener gets false and a null result.
		if (token != null) {
			try {
				result = HttpAgentImpl.getInstance(request.context, CryptoUtil.getUserAgent()).doGetHttpResp(
						"http://login.gamesdk.example/token.php?access_token=" + URLEncoder.encode(token, "UTF-8"));
				// Valid only when the answer parses and its errno is 0; a missing errno counts as
				// -1. For example, {"errno":3} gives false, but its text is still passed on.
				valid = result != null && new JSONObject(result).optInt("errno", -1) == 0;
			} catch (Exception e) {
				// Any failure, including invalid JSON, leaves valid false.
				Logger.error("Plugin.TryLoginByLocalAccountTokenTask", "checkToken exception", e);
			}
		}
		new Handler(Looper.getMainLooper()).post(new CallbackRunnable(request, valid, result));
	}
}
