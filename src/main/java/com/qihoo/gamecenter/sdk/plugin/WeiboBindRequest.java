/*
 * Sends one bind request, built by WeiboLoginUtil.buildBindUrl from the intent and the Weibo user,
 * then passes the server's answer, which may be null, to the callback together with the user it
 * was made for.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Binds a Weibo user to its account on the login server (WeiboLoginUtil.buildBindUrl); the server answers
 * the account, and the callback gets it with the user.
 */
public final class WeiboBindRequest implements RequestCallback {

	private final Activity activity;

	private final Intent intent;

	private WeiboUserInfo userInfo;

	private WeiboBindResultCallback callback;

	public WeiboBindRequest(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	/** showEmailRunning only changes the running text the view shows meanwhile. */
	public final void startBind(WeiboUserInfo userInfo, boolean showEmailRunning, WeiboBindResultCallback callback) {
		// userInfo and callback are kept per call for onResult, so each instance carries one bind
		// at a time.
		this.userInfo = userInfo;
		this.callback = callback;
		WeiboAuthRequester.request(activity, WeiboLoginUtil.buildBindUrl(intent, userInfo), this);
	}

	@Override
	public final void onResult(JSONObject result) {
		callback.onBindResult(userInfo, result);
	}
}
