/*
 * Finishes the token authorisation through the shared finishAuthorization, which needs a non-empty
 * "access_token" in the redirect's content.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

/**
 * The app's authorisation as an access token: it becomes the login result's data.
 */
final class WeiboAuthTokenCallback implements RequestCallback {

	final WeiboAuthTask task;

	WeiboAuthTokenCallback(WeiboAuthTask task) {
		this.task = task;
	}

	@Override
	public final void onResult(JSONObject result) {
		finishAuthorization(task, result, "access_token");
	}

	/**
	 * What the authorisation's redirect gave becomes the data of the Weibo login's result when it holds key;
	 * otherwise the login fails with the HTTP agent's code and text (-1 when the redirect lacked key).
	 */
	static void finishAuthorization(WeiboAuthTask task, JSONObject result, String key) {
		// Relies on task.loginResult having been set by WeiboAuthLoginCallback before the
		// authorisation was requested; on success that same object gains the content under "data".
		JSONObject content = result == null ? null : result.optJSONObject("content");
		JSONObject finished = task.loginResult;
		try {
			if (content != null && content.optString(key).length() > 0) {
				finished.put("data", content);
			} else {
				int code = result == null ? -1 : result.optInt("error_code", -1);
				// An error code of 0 without the key becomes errno -1, so a failed authorisation
				// never looks like success; an error_code of 5 stays 5.
				finished = new JSONObject().put("errno", code == 0 ? -1 : code)
						.put("errmsg", result == null ? "" : result.optString("error_msg"));
			}
		} catch (Exception e) {
			Logger.error("Plugin.weibo.WeiboAuthTask", "authorize Exception!", e);
		}
		task.finish(finished);
	}
}
