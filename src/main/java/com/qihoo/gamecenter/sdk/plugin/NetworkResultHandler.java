/*
 * Keeps one network reply for later reading. onResult stores the raw string, parses it, shows a
 * tip when error_code is non-zero, and logs both forms. getContent then returns the parsed reply's
 * content object as a string, or null.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkResultHandler implements ResultCallback {
	private String networkResult;
	/**
	 * Stays null until a reply parses successfully.
	 */
	private JSONObject jsonResult = null;
	
	/**
	 * A code of 0 shows nothing. A missing error_code, or a non-zero code without error_msg,
	 * throws and is only printed, so no tip appears.
	 */
	public void checkErrorCode(JSONObject json, Context context) {
		if (json == null) return;
		int error_code = -1;
		String error_msg = null;
		try {
			error_code = json.getInt("error_code");
			if (error_code != 0) {
				error_msg = json.getString("error_msg");
				CryptoUtil.showTip(context, error_code, error_msg, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(String resultString, Context context) {
		networkResult = resultString;
		try {
			jsonResult = new JSONObject(resultString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		checkErrorCode(jsonResult, context);

		Logger.info("BaseTaskTermination", "networkResult = " + networkResult);
		Logger.info("BaseTaskTermination", "json = "
				+ ((jsonResult != null) ? jsonResult.toString() : "null"));
	}

	private JSONObject getContentObject() {
        JSONObject content = null;
        try {
        	// getJSONObject throws on a missing or non-object content key, and that becomes null
        	// here.
        	content = jsonResult.getJSONObject("content");
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        return content;
    }
	
	/**
	 * Null when nothing has parsed or the reply has no content object.
	 */
	public final String getContent() {
		String content = null;
		do {
			if (jsonResult != null) {
				JSONObject object = getContentObject();
	            if (object != null) {
	            	Logger.info("BaseTaskTermination", "network content = " + object.toString());
	            	content = object.toString();
	            }
			}
		} while (false);
		
		return content;
	}
}
