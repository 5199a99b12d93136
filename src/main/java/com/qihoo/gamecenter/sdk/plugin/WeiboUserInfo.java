/*
 * Holds a Weibo user's four fields parsed from JSON text and writes them back as JSON; a missing
 * key or unparseable text leaves a field null.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

/**
 * A Weibo user as the authorisation gives it: uid, name, email and access token, kept as JSON
 * ({"uid","name","email","access_token"}); toString gives that JSON back.
 */
public final class WeiboUserInfo {

	public String uid;

	public String name;

	public String email;

	private String accessToken;

	public WeiboUserInfo(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			uid = obj.optString("uid", null);
			name = obj.optString("name", null);
			email = obj.optString("email", null);
			accessToken = obj.optString("access_token", null);
		} catch (Exception e) {
			Logger.error("Plugin.weibo.WeiboUserInfo", "parse Exception!", e);
		}
	}

	public final String getAccessToken() {
		return accessToken;
	}

	@Override
	public final String toString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("name", name);
			obj.put("email", email);
			// put with a null value drops the key, so null fields are absent from the text and
			// read back as null by the constructor.
			obj.put("access_token", accessToken);
		} catch (Exception e) {
			Logger.error("Plugin.weibo.WeiboUserInfo", "toString Exception!", e);
		}
		return obj.toString();
	}
}
