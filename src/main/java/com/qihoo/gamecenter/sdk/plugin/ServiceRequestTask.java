/*
 * Base class for background requests. A subclass overrides runTask, which doInBackground runs.
 * onPostExecute then hands the returned string to the ResultCallback on the main thread.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

public class ServiceRequestTask extends AsyncTask<String, Void, String> {
	protected Context context;
	protected Intent intent;
	protected ResultCallback callback;
	protected HttpAgent dataStore;

	public ServiceRequestTask(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
		this.dataStore = HttpAgentImpl.getInstance(this.context, CryptoUtil.getUserAgent());
	}

	/**
	 * The default returns null, which is passed unchanged to the callback.
	 */
	protected String runTask() {
		return null;
	}

	/**
	 * A null argument keeps any earlier callback. A callback must be set before the task finishes,
	 * because notifyCallback calls it without a check.
	 */
	public final void executeWithCallback(ResultCallback callback,
			String... params) {
		if (callback != null) {
			this.callback = callback;
		}
		execute(params);
	}

	protected void notifyCallback(String result) {
		super.onPostExecute(result);
		this.callback.onResult(result, this.context);
	}

	@Override
	protected String doInBackground(String... params) {
		return runTask();
	}

	@Override
	protected void onPostExecute(String result) {
		notifyCallback(result);
	}
}
