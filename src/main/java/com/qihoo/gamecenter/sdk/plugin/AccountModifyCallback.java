/*
 * Finishes a one-key Weibo login once the account change has been answered, by handing the result
 * to the dialog's static login steps.
 */
package com.qihoo.gamecenter.sdk.plugin;

import com.qihoo.gamecenter.sdk.plugin.login.view.OneKeyLoginDlg;

import org.json.JSONObject;

/**
 * Once the account has the Weibo user's name, the Weibo user logs in again with its auth code, and the view
 * finishes with that login; a refused change goes to the view as a failed login.
 */
public final class AccountModifyCallback {

	final OneKeyLoginDlg owner;

	final String authCode;

	public AccountModifyCallback(OneKeyLoginDlg owner, String authCode) {
		this.owner = owner;
		this.authCode = authCode;
	}

	final void onModified(WeiboUserInfo userInfo, JSONObject result) {
		// Only errno 0 counts as success; a null result or one without errno reads as -1 and takes
		// the failure path, where the view gets the result as it is, possibly null.
		if (result != null && result.optInt("errno", -1) == 0) {
			OneKeyLoginDlg.loginWithWeibo(owner, userInfo, authCode);
		} else {
			OneKeyLoginDlg.doOnWeiboLoginFine(owner, result);
		}
	}
}
