/*
 * Runs a Weibo authorisation and reports it to one stored listener. authorize first tries the
 * remote plug-in service; when that fails, onFailure starts the local WeiboAuth flow, whose
 * onComplete and onCancel answer the listener, while a remote answer arrives through
 * onActivityResult, which the hosting activity must forward.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.WeiboAuth;

import org.json.JSONObject;

/**
 * Authorises the Weibo user: through the Weibo app's remote plug-in when the device has it (its answer comes
 * back as an activity result with "weibo_info"), else through the Weibo authorisation here. The listener gets
 * a WeiboUserInfo, or null when the user cancelled.
 */
public final class WeiboAuthHelper implements WeiboAuth.AuthListener, RemotePluginClient.Fallback {

	static final String REMOTE_SERVICE_ACTION = "com.weibo.sdk.android.action.REMOTE_PLUGIN_SERVICE";

	private IWeiboAuthListener listener;

	public final void authorize(Activity activity, IWeiboAuthListener listener) {
		this.listener = listener;
		String[] args = { LoginIntentUtils.getAppKey(activity.getIntent()) };
		new RemotePluginClient("weibo_auth", args, activity, this).start(new Intent(REMOTE_SERVICE_ACTION));
	}

	@Override
	public final void onFailure(String target, Activity activity) {
		Logger.debug("Plugin.weibo.WeiboAuthHelper", "no remote " + target + ", authorize here");
		new WeiboAuth().authorize(activity, this);
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RemotePluginClient.REQUEST_CODE && listener != null) {
			// Only RESULT_OK with data carrying "weibo_info" counts as authorised; a cancel,
			// missing data or a missing extra all reach the listener as null.
			String info = resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra("weibo_info") : null;
			listener.onWeiboAuthResult(info == null ? null : new WeiboUserInfo(info));
		}
	}

	@Override
	public final void onComplete(Bundle values) {
		JSONObject json = new JSONObject();
		try {
			for (String key : new String[] { "uid", "name", "email", "access_token" }) {
				// A key the bundle lacks comes back null, and put with null drops the key, so
				// WeiboUserInfo then reads that field as null.
				json.put(key, values.getString(key));
			}
		} catch (Exception e) {
			Logger.error("Plugin.weibo.WeiboAuthHelper", "onComplete Exception!", e);
		}
		listener.onWeiboAuthResult(new WeiboUserInfo(json.toString()));
	}

	@Override
	public final void onCancel() {
		Logger.debug("Plugin.weibo.WeiboAuthHelper", "weibo auth canceled");
		listener.onWeiboAuthResult(null);
	}
}
