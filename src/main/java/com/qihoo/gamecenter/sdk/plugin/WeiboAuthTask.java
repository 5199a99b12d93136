/*
 * Runs one Weibo authorization step for a LoginController. execute starts authentication with the
 * login callback, then requestAuthorization picks the token or the legacy request. onFinished
 * drops the task from the controller's task list.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

final class WeiboAuthTask extends LoginTaskBase {

	final LoginController controller;

	public WeiboAuthTask(LoginController controller, LoginReport loginReport,
			JsonResultCallback callback) {
		super(-1L, loginReport, callback);
		this.controller = controller;
	}

	// Continues with the token flow or the legacy flow, depending on the response type in the intent
	static void requestAuthorization(WeiboAuthTask task) {
		// The match ignores case, so "Token" also takes the token flow; any other value takes the
		// legacy flow, including an empty one.
		if (LoginIntentUtils.getResponseType(task.controller.intent).equalsIgnoreCase("token")) {
			WeiboAuthRequester.requestToken(task.controller.context, task.controller.intent, task.tokenCallback);
		} else {
			WeiboAuthRequester.requestLegacyAuth(task.controller.context, task.controller.intent, task.legacyCallback);
		}
	}

	@Override
	public final void execute() {
		WeiboAuthRequester.startAuth(controller.context, controller.intent, this.loginReport, loginCallback);
	}

	private RequestCallback loginCallback = new WeiboAuthLoginCallback(this);

	RequestCallback legacyCallback = new WeiboAuthLegacyCallback(this);

	RequestCallback tokenCallback = new WeiboAuthTokenCallback(this);

	JSONObject loginResult;

	@Override
	protected final void onFinished() {
		controller.tasks.remove(this);
	}

}
