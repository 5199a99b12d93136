/*
 * The entry point the host calls with its context, a request code and the intent; implementers
 * answer through the dispatcher callback.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/** A plug-in function that the SDK host calls; the result goes to the callback as one JSON string. */
public interface PluginHandler {
	void handle(Context context, int requestCode, Intent intent, IDispatcherCallback callback);
}
