/*
 * Links the platform's service binding to the login logic: on connect it stores the binder as the
 * login logic's account store, on disconnect it clears it, and either way it then tells the bind
 * callback.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Keeps the bound account service in the login logic and tells the bind callback. */
final class AccountServiceConnection implements ServiceConnection {
	private final LoginLogic loginLogic;
	private final ServiceBindCallback callback;

	AccountServiceConnection(LoginLogic loginLogic, ServiceBindCallback callback) {
		this.loginLogic = loginLogic;
		this.callback = callback;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Logger.debug("Plugin.LoginLogic", "account service connected: " + name);
		// A binder that is not an AccountStore leaves the store null, yet the callback still hears
		// of the connection, so code using the store must check it for null.
		loginLogic.accountStore = service instanceof AccountStore ? (AccountStore) service : null;
		callback.onServiceConnected();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared before the callback runs, so the callback already sees no store.
		loginLogic.accountStore = null;
		callback.onServiceDisconnected();
	}
}
