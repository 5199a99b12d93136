/*
 * Continues a Weibo auto-login after its token check: success runs the auto-login with the
 * refreshed account through a WeiboAutoLoginCallback; failure only reports a status.
 */
package com.qihoo.gamecenter.sdk.plugin;

final class WeiboAccountCheckListener implements TokenCheckListener {

	final WeiboAutoLogin owner;

	WeiboAccountCheckListener(WeiboAutoLogin owner) {
		this.owner = owner;
	}

	@Override
	public final void onChecked(boolean isRefreshSuccess, LoginRequest updatedAccount) {
		WeiboAutoLogin autoLogin = owner;
		
		if (isRefreshSuccess) {
			WeiboAutoLoginCallback loginCallback = new WeiboAutoLoginCallback(
					autoLogin);
			WeiboLoginUtil.doWeiboAutoLogin(autoLogin.context, updatedAccount, autoLogin.sessionManager, loginCallback);
		} else {
			// Failure status depends on connectivity: 12 when offline, 2 otherwise.
			if (!CryptoUtil.isNetworkAvailable(autoLogin.context)) {
				autoLogin.listener.onStatus(12, null);
			} else {
				autoLogin.listener.onStatus(2, null);
			}
		}

	}

}
