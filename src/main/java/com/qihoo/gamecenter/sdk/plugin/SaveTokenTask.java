/*
 * A thread that reads the login logic's token parameter and stores its account and token through
 * SdCardConfig; it does nothing when there is no parameter.
 */
package com.qihoo.gamecenter.sdk.plugin;

/** Keeps the account and token the login used in the device login info, off the UI thread. */
final class SaveTokenTask extends Thread {
	private final LoginLogic loginLogic;

	SaveTokenTask(LoginLogic loginLogic) {
		this.loginLogic = loginLogic;
	}

	@Override
	public void run() {
		TokenLoginInfo info = loginLogic.getTokenParam();
		if (info != null) {
			SdCardConfig.saveAccountInfo(loginLogic.context, info.account, info.token);
		}
	}
}
