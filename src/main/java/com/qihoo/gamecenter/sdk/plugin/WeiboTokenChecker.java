/*
 * Swaps a saved Weibo account's token on the login server and reports whether that worked: check
 * stores the account and the listener, and onResult updates the account in place before handing it
 * on.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Hands a saved Weibo account's token to the login server in place of the one it holds
 * (WeiboLoginUtil.buildReplaceTokenUrl); the account it answers for goes to the listener.
 */
final class WeiboTokenChecker implements RequestCallback {

	private LoginRequest account;

	private TokenCheckListener listener;

	public final void check(Context context, LoginRequest account, TokenCheckListener listener) {
		this.account = account;
		this.listener = listener;
		// The login screen's Intent carries the device id and SDK version the URL is signed with.
		Intent intent = context instanceof Activity ? ((Activity) context).getIntent() : new Intent();
		WeiboAuthRequester.request(context, WeiboLoginUtil.buildReplaceTokenUrl(intent, account.userInfo), this);
	}

	@Override
	public final void onResult(JSONObject result) {
		JSONObject data = result == null ? null : result.optJSONObject("data");
		// Success needs errno 0 and a data object; the listener gets the same account either way,
		// with accountId replaced by data's "account" only on success and kept when that key is
		// missing.
		boolean isRefreshSuccess = result != null && result.optInt("errno", -1) == 0 && data != null;
		if (isRefreshSuccess) {
			account.accountId = data.optString("account", account.accountId);
		}
		Logger.debug("Plugin.weibo.WeiboTokenChecker", "replace token: " + isRefreshSuccess);
		listener.onChecked(isRefreshSuccess, account);
	}
}
