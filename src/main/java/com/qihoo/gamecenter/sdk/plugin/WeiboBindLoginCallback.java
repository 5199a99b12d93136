/*
 * Hands every login result after a bind, success or failure, to the bind view's
 * doOnWeiboLoginFine; user removals are ignored because onUserRemoved is empty.
 */
package com.qihoo.gamecenter.sdk.plugin;

import com.qihoo.gamecenter.sdk.plugin.login.view.WeiboBindPhoneCheckDlg;

import org.json.JSONObject;

/**
 * The result of the login after a Weibo bind goes to the bind view.
 */
public final class WeiboBindLoginCallback implements LoginInputListener {

	final WeiboBindPhoneCheckDlg owner;

	public WeiboBindLoginCallback(WeiboBindPhoneCheckDlg owner) {
		this.owner = owner;
	}

	@Override
	public final void onLoginResult(JSONObject result) {
		WeiboBindPhoneCheckDlg.doOnWeiboLoginFine(owner, result);
	}

	@Override
	public final void onUserRemoved(String uid) {
	}
}
