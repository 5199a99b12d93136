/*
 * Notified when the bound service connects and when it disconnects.
 */
package com.qihoo.gamecenter.sdk.plugin;

public interface ServiceBindCallback {
	void onServiceConnected();

	void onServiceDisconnected();
}
