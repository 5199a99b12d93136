/*
 * Checks a Weibo login's result: on errno 0 the owner's checkModifyUserInfo may take over with the
 * user object and the auth code, and when it does nothing else happens here; otherwise, or on any
 * failure, the owner's doOnWeiboLoginFine gets the result.
 */
package com.qihoo.gamecenter.sdk.plugin;

import com.qihoo.gamecenter.sdk.plugin.login.view.OneKeyLoginDlg;

import org.json.JSONObject;

/**
 * The result of a Weibo login from the one-key view. A new account (user name 360U..., or no nick name) first
 * takes the Weibo user's name (AccountModifyCallback logs in again afterwards); otherwise the view finishes.
 */
public final class WeiboLoginCallback implements LoginInputListener {

	final OneKeyLoginDlg owner;

	final WeiboUserInfo userInfo;

	final String authCode;

	public WeiboLoginCallback(OneKeyLoginDlg owner, WeiboUserInfo userInfo, String authCode) {
		this.owner = owner;
		this.userInfo = userInfo;
		this.authCode = authCode;
	}

	@Override
	public final void onLoginResult(JSONObject result) {
		if (result != null && result.optInt("errno", -1) == 0
				&& OneKeyLoginDlg.checkModifyUserInfo(owner, userInfo, result.optJSONObject("user"), authCode)) {
			return;
		}
		OneKeyLoginDlg.doOnWeiboLoginFine(owner, result);
	}

	@Override
	public final void onUserRemoved(String uid) {
	}
}
