/*
 * serviceVersion and serviceInfo are static, so whatever the connection stored last is shared by
 * every client. invoke reads both and fails when serviceInfo is null or does not unflatten to a
 * component. The instance fields fix the target, its args, the activity that gets the result and
 * the fallback.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * Runs a plug-in of another app: binds that app's remote plug-in service (WeiboServiceConnection), which names
 * its plug-in activity, and starts the target there with INIT, for a result back to the activity. When the
 * service is missing, cannot start it or goes away, the fallback handles the request here.
 */
final class RemotePluginClient {

	interface Fallback {
		void onFailure(String target, Activity activity);
	}

	/**
	 * startActivityForResult uses this code, so the activity's onActivityResult must check for it.
	 */
	static final int REQUEST_CODE = 32973;

	static int serviceVersion;

	static String serviceInfo;

	final String target;

	final String[] args;

	final Activity activity;

	final Fallback fallback;

	RemotePluginClient(String target, String[] args, Activity activity, Fallback fallback) {
		this.target = target;
		this.args = args;
		this.activity = activity;
		this.fallback = fallback;
	}

	final void start(Intent service) {
		// The service is first found by the intent's match, then bound explicitly by the package
		// and class of that match.
		ResolveInfo found = activity.getPackageManager().resolveService(service, 0);
		// The fallback runs when nothing matches or bindService returns false.
		if (found == null || !activity.bindService(new Intent(service).setClassName(found.serviceInfo.packageName,
				found.serviceInfo.name), new WeiboServiceConnection(this), Context.BIND_AUTO_CREATE)) {
			fallback.onFailure(target, activity);
		}
	}

	/** Starts command on the target in the service's plug-in activity; false when there is none. */
	final boolean invoke(String target, String command, String[] options, String[] args) {
		// serviceInfo is "package/class", the form unflattenFromString expects. For example,
		// "p.q/.R" names class p.q.R in package p.q.
		ComponentName component = serviceInfo == null ? null : ComponentName.unflattenFromString(serviceInfo);
		if (component == null) {
			return false;
		}
		Intent intent = new Intent().setComponent(component).putExtra("target", target).putExtra("command", command)
				.putExtra("options", options).putExtra("args", args).putExtra("version", serviceVersion);
		// A missing or refused activity is caught here, so callers learn of it only through false.
		try {
			activity.startActivityForResult(intent, REQUEST_CODE);
			return true;
		} catch (Exception e) {
			Logger.error("Plugin.RemotePluginClient", "invoke Exception!", e);
			return false;
		}
	}
}
