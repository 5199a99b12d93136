/*
 * Wraps a code, a message and optional data in one JSON string.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONException;
import org.json.JSONObject;

/** The HTTP agent's answer: {"error_code":code,"error_msg":msg,"content":data} (the form NetworkResultHandler reads). */
final class ResultBuilder {
	private ResultBuilder() {
	}

	static String build(int code, String msg, String data) {
		JSONObject json = new JSONObject();
		try {
			json.put("error_code", code);
			json.put("error_msg", msg);
			// content is an object when the data parses as JSON and the raw text otherwise; null
			// or empty data leaves content out. For example, build(0, "ok", "x") gives content
			// "x".
			if (data != null && data.length() > 0) {
				try {
					json.put("content", new JSONObject(data));
				} catch (JSONException e) {
					json.put("content", data);
				}
			}
		} catch (JSONException e) {
			Logger.error("Plugin.ResultBuilder", "build Exception!", e);
		}
		return json.toString();
	}
}
