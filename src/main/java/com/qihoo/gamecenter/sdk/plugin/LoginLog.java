/*
 * Keeps login-session facts in static fields, so every caller in the process shares one copy until
 * reset clears them. The setters just overwrite their field. Only record filters its input, and
 * only saveQid writes to device storage, through DeviceAccountUtils, rather than to memory.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/** What this login session has learned: login type, Weibo bind status and token, the login cookies (qt), offline mode. */
final class LoginLog {
	private static final String TAG = "Plugin.LoginLog";
	/**
	 * Starts as empty rather than null, which is also what reset restores.
	 */
	private static String loginType = "";
	private static String bindStatus;
	private static String weiboToken;
	private static String qt;
	private static boolean offlineMode;

	private LoginLog() {
	}

	static void reset() {
		loginType = "";
		bindStatus = null;
		weiboToken = null;
		qt = null;
		offlineMode = false;
	}

	static void logLoginType(String type) {
		Logger.debug(TAG, "login type: " + type);
		loginType = type;
	}

	static String getLoginType() {
		return loginType;
	}

	/**
	 * A login result is stored as the bind status, so each new result replaces the last status.
	 */
	static void logLoginResult(String result) {
		logBindStatus(result);
	}

	static void logBindStatus(String status) {
		Logger.debug(TAG, "weibo bind status: " + status);
		bindStatus = status;
	}

	static String getBindStatus() {
		return bindStatus;
	}

	static void saveWeiboToken(String token) {
		weiboToken = token;
	}

	/** Keeps the cookies that a successful login answer sets, as "name=value; name=value". */
	static void record(HttpResponse resp) {
		// Only the name=value part of each Set-Cookie header is kept. For example, "Q=abc; path=/"
		// and "T=xyz; domain=d" give "Q=abc; T=xyz".
		StringBuilder cookies = new StringBuilder();
		for (Header header : resp.getHeaders("Set-Cookie")) {
			String cookie = header.getValue().split(";", 2)[0].trim();
			cookies.append(cookies.length() == 0 ? "" : "; ").append(cookie);
		}
		// A response without cookies leaves the earlier qt in place.
		if (cookies.length() > 0) {
			qt = cookies.toString();
		}
	}

	static String getQt() {
		return qt;
	}

	static void saveQid(Context context, String qid) {
		Logger.debug(TAG, "qid: " + qid);
		DeviceAccountUtils.putString(context, "qid", qid);
	}

	/** A game that supports offline play starts in offline mode, until a login succeeds. */
	static void setSupportOffline(boolean support) {
		offlineMode = support;
	}

	static boolean isOfflineMode() {
		return offlineMode;
	}

	static void setOfflineMode(boolean offline) {
		offlineMode = offline;
	}

	/**
	 * Only logs; no state changes.
	 */
	static void setNotInGame(boolean notInGame) {
		Logger.debug(TAG, "not in game: " + notInGame);
	}
}
