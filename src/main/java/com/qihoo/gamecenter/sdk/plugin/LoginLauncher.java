/*
 * Runs a token login on a new thread. The request carries the context and the callback, and the
 * token is read from the callback's agent when the launcher is built.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

/** Logs in with the access token a login in token mode was given (see TokenCheckTask.check). */
final class LoginLauncher implements Runnable {
	private final TokenCheckRequest request = new TokenCheckRequest();
	private final String token;

	private LoginLauncher(Context context, LoginLaunchCallback listener) {
		request.context = context;
		request.listener = listener;
		// Read once at construction, so a token the agent gets later is not used by this launch.
		token = listener.owner.token;
	}

	/**
	 * Each call starts its own thread and returns at once.
	 */
	static void launch(Context context, Intent intent, LoginLaunchCallback listener) {
		new Thread(new LoginLauncher(context, listener)).start();
	}

	@Override
	public void run() {
		TokenCheckTask.check(request, token);
	}
}
