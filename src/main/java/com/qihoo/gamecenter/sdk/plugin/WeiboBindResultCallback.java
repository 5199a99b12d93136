/*
 * Splits a bind answer: errno 0 with a data object makes the owner bind with data's "account" (""
 * when absent), while a null answer, another errno or missing data goes on as a failed login.
 */
package com.qihoo.gamecenter.sdk.plugin;

import com.qihoo.gamecenter.sdk.plugin.login.view.WeiboBindPhoneCheckDlg;

import org.json.JSONObject;

/**
 * A bound Weibo user logs in with the account the server bound it to; a refused bind goes to the bind view as
 * a failed login.
 */
public final class WeiboBindResultCallback {

	final WeiboBindPhoneCheckDlg owner;

	public WeiboBindResultCallback(WeiboBindPhoneCheckDlg owner) {
		this.owner = owner;
	}

	final void onBindResult(WeiboUserInfo userInfo, JSONObject result) {
		JSONObject data = result == null ? null : result.optJSONObject("data");
		if (result != null && result.optInt("errno", -1) == 0 && data != null) {
			WeiboBindPhoneCheckDlg.bindWithWeibo(owner, userInfo, data.optString("account"));
		} else {
			WeiboBindPhoneCheckDlg.doOnWeiboLoginFine(owner, result);
		}
	}
}
