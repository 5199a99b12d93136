/*
 * Declares one callback per request, so implementers must accept a null result.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

/**
 * Receives, on the main thread, the JSON a login server request answered, or null when none came.
 */
public interface RequestCallback {

	void onResult(JSONObject result);
}
