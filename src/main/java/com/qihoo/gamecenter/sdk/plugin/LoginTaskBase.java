/*
 * Subclasses start their work in execute and end it through finish, which delivers to the callback
 * before onFinished runs.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

/**
 * A step of a login that the controller keeps among its tasks while it runs. The result goes to the
 * login's callback, then the task ends (onFinished).
 */
public abstract class LoginTaskBase {

	protected final LoginReport loginReport;

	final JsonResultCallback callback;

	/**
	 * timeout is in milliseconds; -1 means none, and the tasks here run without one.
	 */
	public LoginTaskBase(long timeout, LoginReport loginReport, JsonResultCallback callback) {
		this.loginReport = loginReport;
		this.callback = callback;
	}

	public abstract void execute();

	protected abstract void onFinished();

	/**
	 * The callback runs first, then onFinished; if the callback throws, onFinished is skipped.
	 */
	final void finish(JSONObject result) {
		callback.onResult(result);
		onFinished();
	}
}
