/*
 * Continues a launcher's Weibo login after the token check: success runs the auto-login with the
 * refreshed account and the launcher's callback, while failure passes null to that callback when
 * it is set.
 */
package com.qihoo.gamecenter.sdk.plugin;

final class WeiboLoginCheckListener implements TokenCheckListener {

	final WeiboLoginLauncher owner;

	WeiboLoginCheckListener(WeiboLoginLauncher owner) {
		this.owner = owner;
	}

	@Override
	public final void onChecked(boolean isRefreshSuccess, LoginRequest updatedAccount) {
		if (isRefreshSuccess) {
			WeiboLoginLauncher weiboLoginLauncher = owner;
			LoginInputListener listener = owner.callback;
			WeiboLoginUtil.doWeiboAutoLogin(weiboLoginLauncher.context, updatedAccount, weiboLoginLauncher.sessionManager, listener);
		} else {
			if (owner.callback != null) {
				owner.callback.onLoginResult(null);
			}
		}

	}

}
