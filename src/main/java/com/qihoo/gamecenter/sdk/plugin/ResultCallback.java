/*
 * Receives a result as a string, together with the context it belongs to.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

public interface ResultCallback {
	void onResult(String result, Context context);
}
