/*
 * Declares the single status callback that the login views and LoginController use to pass screen
 * changes up to the login activity.
 */
package com.qihoo.gamecenter.sdk.plugin;

import java.util.Map;

/**
 * The login screen's callback: the views report a status (4 progress with its data, 0 done, 2 and 12 the
 * view to show next, -1 closed by the user) and the screen acts on it.
 */
public interface LoginCallback {

	void onStatus(int status, Map data);
}
