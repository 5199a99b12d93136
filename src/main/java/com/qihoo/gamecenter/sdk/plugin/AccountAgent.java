/*
 * Runs one login request as a ServiceRequestTask: runTask fills the login report's token from the
 * account service for account-service logins, builds a GET query from the report's non-empty
 * fields and returns the server's raw answer. Success and failure both reach loginCallback through
 * handleLoginResult and handleLoginError, so the callback has to tell them apart from the JSON.
 * parseToken and buildFallback read or make that JSON, and prepareRelogin clears the credentials
 * before the request is sent again.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.text.TextUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one login to the login server: the login type and the credential in the login report. The
 * answer goes to AccountLoginCallback.
 */
final class AccountAgent extends ServiceRequestTask {
	final LoginLogic loginSession;
	final LoginReport loginReport;
	final JsonResultCallback loginCallback;
	final LoginLaunchCallback launchListener = new LoginLaunchCallback(this);
	String token;

	AccountAgent(LoginLogic loginSession, LoginReport loginReport, JsonResultCallback loginCallback) {
		super(loginSession.context, loginSession.intent);
		this.loginSession = loginSession;
		this.loginReport = loginReport;
		this.loginCallback = loginCallback;
	}

	/** The access token of a login result, or null. */
	static String parseToken(String result) {
		try {
			// A non-JSON text, a missing data object or a missing access_token key all throw
			// JSONException and give null.
			return new JSONObject(result).getJSONObject("data").getString("access_token");
		} catch (JSONException e) {
			return null;
		}
	}

	/** The error for a login that got no answer (noAnswer) or whose token login failed. */
	static JSONObject buildFallback(boolean noAnswer) {
		JSONObject result = new JSONObject();
		try {
			// errno -1 marks a failure; code reading these results treats only errno 0 as success.
			result.put("errno", -1);
			result.put("errmsg", noAnswer ? "no answer from the login server" : "token login failed");
		} catch (JSONException e) {
			// cannot happen with these values
		}
		return result;
	}

	void handleLoginResult(JSONObject result) {
		Logger.info("AccountAgent", "login ok");
		loginCallback.onResult(result);
	}

	void handleLoginError(JSONObject error) {
		Logger.info("AccountAgent", "login failed: " + error);
		loginCallback.onResult(error);
	}

	/** The QT and token the server no longer takes are not sent again. */
	void prepareRelogin() {
		// Clearing both makes runTask leave qt and token out of the URL, since empty values are
		// skipped; a type 1 login still fetches a new token from the account service.
		loginReport.setQtAccount(null);
		loginReport.setToken(null);
	}

	@Override
	protected String runTask() {
		LoginReport r = loginReport;
		// Only type 1 fetches a token; other types send whatever token the report already holds.
		if (r.loginType == 1) {
			// a login by the account service carries the token the account center holds for the account
			try {
				// If the account store is not bound, the call throws and is caught below, so the
				// login goes on without a token from the account service.
				r.setToken(loginSession.accountStore.getUserToken(context.getPackageName(), r.loginAccount));
			} catch (Exception e) {
				Logger.error("AccountAgent", "account service token exception", e);
			}
		}
		// Name and value pairs in send order; a null or empty value is left out of the URL, e.g. a
		// report with no device password sends no dpwd.
		String[][] params = { { "type", Integer.toString(r.loginType) }, { "account", r.loginAccount },
				{ "pwd", r.accountId }, { "qt", r.qtAccount }, { "token", r.token }, { "dpwd", r.devicePassword },
				{ "did", r.deviceId }, { "appkey", LoginIntentUtils.getAppKey(intent) },
				{ "response_type", LoginIntentUtils.getResponseType(intent) }, { "from", LoginReport.getFrom() } };
		StringBuilder url = new StringBuilder("http://login.gamesdk.example/login.php?format=json");
		try {
			for (String[] p : params) {
				if (!TextUtils.isEmpty(p[1])) {
					// Each value is URL-encoded as UTF-8, so a & or = inside a password cannot
					// split the query.
					url.append('&').append(p[0]).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
				}
			}
		} catch (Exception e) {
			// An encoding failure stops adding parameters, but the request is still sent with the
			// ones added so far.
			Logger.error("AccountAgent", "LoginReqToService exception", e);
		}
		// The inherited dataStore performs the GET and its answer is returned as it is; parsing is
		// left to whoever handles the task's result.
		return dataStore.doGetHttpResp(url.toString());
	}
}
