/*
 * Sends the login server's Weibo requests, each on its own new thread, and posts the parsed answer
 * to the callback on the main looper. startAuth logs the bound Weibo user in; requestToken or
 * requestLegacyAuth then asks the authorise endpoint for an access token or a code, with the app
 * key and a fresh state nonce.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The login server's Weibo requests, each on a background thread with its answer handed to the callback on
 * the main thread: the Weibo login (its session stays in the HTTP client's cookies), then the app's
 * authorisation of that session, as an access token or, for the legacy flow, as a code.
 */
final class WeiboAuthRequester {

	private static final String AUTHORIZE_URL = "http://login.gamesdk.example/oauth2/authorize";

	static void startAuth(Context context, Intent intent, LoginReport report, RequestCallback callback) {
		String url = "https://login.gamesdk.example/intf.php?method=UserIntf.loginByWeibo&format=json";
		try {
			// The account and token go in only when the report has them; the bound uid and name
			// always go in, as "null" when absent, since String.valueOf turns null into that text.
			if (report.loginAccount != null) {
				url += "&account=" + URLEncoder.encode(report.loginAccount, "UTF-8");
			}
			if (report.token != null) {
				url += "&token=" + URLEncoder.encode(report.token, "UTF-8");
			}
			url += "&bind_uid=" + URLEncoder.encode(String.valueOf(report.targetId), "UTF-8")
					+ "&bind_uname=" + URLEncoder.encode(String.valueOf(report.targetName), "UTF-8")
					+ "&from=" + URLEncoder.encode(LoginReport.getFrom(), "UTF-8");
		} catch (Exception e) {
			Logger.error("Plugin.weibo.WeiboAuthRequester", "startAuth Exception!", e);
		}
		request(context, url, callback);
	}

	static void requestToken(Context context, Intent intent, RequestCallback callback) {
		// The response type and the HTTP agent's login type travel as a pair: "token" with 3 here,
		// "code" with 2 for the legacy flow.
		authorize(context, intent, "token", 3, callback);
	}

	static void requestLegacyAuth(Context context, Intent intent, RequestCallback callback) {
		authorize(context, intent, "code", 2, callback);
	}

	/** The answer is the HTTP agent's {"error_code","error_msg","content"}, content holding what the redirect gave. */
	private static void authorize(final Context context, Intent intent, String responseType, final int loginType,
			final RequestCallback callback) {
		final ArrayList<String[]> params = new ArrayList<String[]>();
		params.add(new String[] { "response_type", responseType });
		params.add(new String[] { "client_id", LoginIntentUtils.getAppKey(intent) });
		params.add(new String[] { "state", CryptoUtil.generateNonce() });
		new Thread() {
			@Override
			public void run() {
				deliver(callback, HttpAgentImpl.getInstance(context, CryptoUtil.getUserAgent())
						.doGetLoginInfo(params, AUTHORIZE_URL, loginType));
			}
		}.start();
	}

	static void request(final Context context, final String url, final RequestCallback callback) {
		new Thread() {
			@Override
			public void run() {
				deliver(callback, HttpAgentImpl.getInstance(context, CryptoUtil.getUserAgent()).doGetHttpResp(url));
			}
		}.start();
	}

	private static void deliver(final RequestCallback callback, String body) {
		JSONObject json = null;
		try {
			// A null body, or one that fails to parse, gives the callback null, so every callback
			// must handle a null result.
			json = body == null ? null : new JSONObject(body);
		} catch (Exception e) {
			Logger.error("Plugin.weibo.WeiboAuthRequester", "answer is no json: " + body, e);
		}
		final JSONObject result = json;
		// A Handler on the main looper moves the answer off the worker thread, so callbacks may
		// touch views.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}
}
