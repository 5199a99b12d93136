/*
 * Holds the login screen's context and its starting intent. loginLogic is not set here, so each
 * AccountAgent gets whatever loginLogic holds when a non-Weibo login arrives. Status reports go
 * straight to the context, so that context must implement LoginCallback.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedList;
import java.util.Map;

/**
 * The login controller of one login call: it sends each login its login logic starts, a Weibo login
 * (type 6) as a WeiboAuthTask, any other to the login server through an AccountAgent.
 */
public final class LoginController implements LoginCallback {
	Context context;
	Intent intent;
	LoginLogic loginLogic;
	/**
	 * Keeps a reference to each WeiboAuthTask started here.
	 */
	final LinkedList<WeiboAuthTask> tasks = new LinkedList<WeiboAuthTask>();

	public LoginController(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
	}

	/**
	 * relogin only changes the log line. The login type alone picks the path: type 6 goes to
	 * Weibo, and types such as 2 or 5 go to the login server.
	 */
	final void onLoginResult(JsonResultCallback callback, LoginReport report, boolean relogin) {
		Logger.debug("Plugin.LoginController", "login type " + report.loginType + (relogin ? " again" : ""));
		if (report.loginType == 6) {
			WeiboAuthTask task = new WeiboAuthTask(this, report, callback);
			tasks.add(task);
			task.execute();
		} else {
			AccountAgent agent = new AccountAgent(loginLogic, report, callback);
			agent.executeWithCallback(new AccountLoginCallback(agent));
		}
	}

	/** The account center keeps its own accounts; the user is removed from this device's. */
	final void removeUser(WeiboAuthListener listener, String uid) {
		// Answers the listener at once with false and the same uid.
		listener.onRemoved(false, uid);
	}

	@Override
	public void onStatus(int status, Map data) {
		// Only logs. The cast below throws ClassCastException if the context does not implement
		// LoginCallback.
		Logger.debug("Plugin.LoginController", "onStatus " + status + " " + data);
		// The login screen that made this controller follows what its views report.
		((LoginCallback) context).onStatus(status, data);
	}
}
