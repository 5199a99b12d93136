package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

public class ServiceRequestTask extends AsyncTask<String, Void, String> {
	protected Context context;
	protected Intent intent;
	protected ResultCallback callback;
	protected HttpAgent dataStore;

	public ServiceRequestTask(Context paramContext, Intent paramIntent) {
		this.context = paramContext;
		this.intent = paramIntent;
		this.dataStore = HttpAgentImpl.getInstance(this.context, CryptoUtil.getKey());
	}

	protected String runTask() {
		return null;
	}

	public final void executeWithCallback(ResultCallback paramResultCallback,
			String... paramParams) {
		if (paramResultCallback != null) {
			this.callback = paramResultCallback;
		}
		execute(paramParams);
	}

	protected void notifyCallback(String paramString) {
		super.onPostExecute(paramString);
		this.callback.onResult(paramString, this.context);
	}

	@Override
	protected String doInBackground(String... paramVarArgs) {
		return runTask();
	}

	@Override
	protected void onPostExecute(String paramString) {
		notifyCallback(paramString);
	}
}
