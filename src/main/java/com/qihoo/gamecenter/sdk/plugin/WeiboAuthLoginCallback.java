/*
 * Takes the answer to the first step of a WeiboAuthTask: errno 0 stores the result on the task and
 * requests the app authorisation, and anything else, null included, finishes the task with it.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

/**
 * The Weibo login's answer: a logged-in user goes on to the app's authorisation, a refusal ends the task.
 */
final class WeiboAuthLoginCallback implements RequestCallback {

	final WeiboAuthTask task;

	WeiboAuthLoginCallback(WeiboAuthTask task) {
		this.task = task;
	}

	@Override
	public final void onResult(JSONObject result) {
		if (result != null && result.optInt("errno", -1) == 0) {
			task.loginResult = result;
			WeiboAuthTask.requestAuthorization(task);
		} else {
			task.finish(result);
		}
	}
}
