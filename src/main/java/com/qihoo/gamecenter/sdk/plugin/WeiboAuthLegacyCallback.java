/*
 * Finishes the legacy authorisation: the server's reply goes to finishAuthorization, which needs a
 * non-empty "code" in the redirect's content for success.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

/**
 * The app's authorisation as a code (the legacy flow): it becomes the login result's data.
 */
final class WeiboAuthLegacyCallback implements RequestCallback {

	final WeiboAuthTask task;

	WeiboAuthLegacyCallback(WeiboAuthTask task) {
		this.task = task;
	}

	@Override
	public final void onResult(JSONObject result) {
		WeiboAuthTokenCallback.finishAuthorization(task, result, "code");
	}
}
