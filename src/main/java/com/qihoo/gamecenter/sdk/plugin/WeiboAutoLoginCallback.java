package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Turns an auto-login result into a listener status. It reports 0 on success. On failure it
 * reports 12 when no account is saved and the network is down, after opening network settings.
 * Otherwise it reports 2.
 */
final class WeiboAutoLoginCallback implements LoginInputListener {

	final WeiboAutoLogin owner;

	WeiboAutoLoginCallback(WeiboAutoLogin owner) {
		this.owner = owner;
	}

	@Override
	public final void onLoginResult(JSONObject resultObj) {
		WeiboAutoLogin autoLogin = owner;
		Logger.debug("Plugin.weibo.WeiboAutoLogin", "doOnWeiboLoginFine Entry!");
		Logger.debug("Plugin.weibo.WeiboAutoLogin", "return data = "
				+ (resultObj == null ? "null" : resultObj.toString()));

		if (autoLogin.handleLoginResult(resultObj)) {
			if (autoLogin.listener != null) {
				autoLogin.listener.onStatus(0, null);
			}
		} else {
			// 检测WAP网络
			if (CryptoUtil.isWapNetwork(autoLogin.context)) {
				CryptoUtil.showTip(autoLogin.context, 5, StringResolver
						.getString(StringKey.apn_wap_tips), true);
			}
			if (!autoLogin.sessionManager.hasAccount()
					&& !CryptoUtil.isNetworkAvailable(autoLogin.context)) {
				// Requires context to be an Activity.
				CryptoUtil.showNetworkSettings((Activity) autoLogin.context);
				if (autoLogin.listener != null) {
					autoLogin.listener.onStatus(12, null);
				}
			}
			else if (autoLogin.listener != null) {
				autoLogin.listener.onStatus(2, null);
			}
		}

		// Runs on every path, success or failure.
		autoLogin.sessionManager.resetLoginState();
	}

	@Override
	public final void onUserRemoved(String logoutUid) {
	}

}
