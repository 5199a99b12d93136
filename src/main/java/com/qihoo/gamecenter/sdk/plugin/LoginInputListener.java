/*
 * Callbacks for a login result as JSON and for a removed user's id.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

public interface LoginInputListener {
	void onLoginResult(JSONObject result);

	void onUserRemoved(String uid);
}
