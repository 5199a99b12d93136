/*
 * Handles the server answer to a Weibo token login before handing it on to the caller's listener.
 * On success it may fill in the account id, save the account when binding, and log the login.
 * errno 5043 deletes the saved account and asks the controller to remove the user, and
 * WeiboRemovedUserListener finishes the removal.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

import org.json.JSONObject;

public final class WeiboLoginResultListener extends JsonResultCallback {

	Context context;

	private LoginRequest weiboAccount;

	private boolean bindAccount;

	LoginLogic sessionManager;

	private LoginController pluginController;

	LoginInputListener callback;

	AccountList profileStore;

	WeiboAuthListener removedUserListener = new WeiboRemovedUserListener(this);

	public WeiboLoginResultListener(Context context, LoginLogic sessionManager, LoginRequest weiboAccount,
			boolean bindAccount, LoginInputListener callback) {
		this.context = context;
		this.weiboAccount = weiboAccount;
		this.bindAccount = bindAccount;
		this.sessionManager = sessionManager;
		this.pluginController = sessionManager.getLoginCallback();
		this.profileStore = sessionManager.getAccountStore();
		this.callback = callback;
	}

	@Override
	public final void onResult(JSONObject resultObj) {
		if (!this.finished) {
			int errno = -1;
			try {
				errno = resultObj.optInt("errno", -1);
				if (errno == 0) {
					// A login with the Weibo token alone learns its account from the answer.
					if (this.weiboAccount.accountId == null) {
						this.weiboAccount.accountId = resultObj.getJSONObject("user").getString("name");
						this.sessionManager.setLoginAccount(this.weiboAccount.accountId);
					}
					if (this.bindAccount) {
						WeiboAccountHelper.saveAccount(this.weiboAccount);
					}
					LoginLog.logLoginType("sinaweibo");
					LoginLog.logLoginResult("bindok");
				} else if (5043  == errno) {
					Logger.debug("Plugin.weibo.WeiboLoginResultListener",
							"account not exist delete relationship!");
					WeiboAccountHelper.deleteAccount(this.weiboAccount.accountId);
					this.pluginController.removeUser(this.removedUserListener, this.weiboAccount.accountId);
				}
			} catch (Exception e) {
				Logger.error("Plugin.weibo.WeiboLoginResultListener",
						"onLoginResult Exception!", e);
			}

		}

		// Runs on every path, whether finished or not and after any caught exception; a null
		// result throws inside the try and still arrives here as null.
		this.callback.onLoginResult(resultObj);
	}
	
}
