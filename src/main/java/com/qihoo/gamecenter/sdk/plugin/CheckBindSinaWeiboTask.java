/*
 * On a background thread, turns the logged bind status into a bind result text and keeps it on the
 * plug-in, then on the main thread passes the same text to the dispatcher callback.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Intent;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/** Answers whether the user's Weibo bind is usable, from the bind status that the add-friends request or a Weibo login logged. */
final class CheckBindSinaWeiboTask extends AsyncTask<Void, Void, String> {
	final CheckBindSinaWeiboPlugin plugin;
	final IDispatcherCallback callback;

	CheckBindSinaWeiboTask(CheckBindSinaWeiboPlugin plugin, Intent intent, IDispatcherCallback callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Void... params) {
		Logger.info("Plugin.CheckBindSinaWeiboTask", "bind status is " + LoginLog.getBindStatus());
		// Only the exact status bindok counts as bound; null or any other status gives the
		// not-bound result.
		plugin.bindResult = CheckBindSinaWeiboPlugin.genBindResString("bindok".equals(LoginLog.getBindStatus()));
		return plugin.bindResult;
	}

	@Override
	protected void onPostExecute(String result) {
		// Without a callback the result is only kept in plugin.bindResult.
		if (callback != null) {
			callback.onFinished(result);
		}
	}
}
