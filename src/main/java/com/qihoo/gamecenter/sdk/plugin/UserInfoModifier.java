/*
 * Asks the login server to rename an account after a Weibo user. modify builds the request URL
 * from the account's qid and the Weibo uid and token, adds the user's name as user name and/or
 * nick name as the two flags ask, and sends it; onResult hands the answer back with the same user
 * info.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Gives a new account the Weibo user's name, as its user name and/or nick name, on the login server; the
 * Weibo uid and token show that the account is the one bound to that Weibo user.
 */
public final class UserInfoModifier implements RequestCallback {

	private final Context context;

	private WeiboUserInfo userInfo;

	private AccountModifyCallback callback;

	public UserInfoModifier(Context context, Intent intent) {
		this.context = context;
	}

	public final void modify(WeiboUserInfo userInfo, boolean is360Modify, boolean isNickModify, String qid,
			AccountModifyCallback callback) {
		this.userInfo = userInfo;
		this.callback = callback;
		String url = "https://login.gamesdk.example/intf.php?method=UserIntf.modifyUserInfo&format=json";
		try {
			url += "&qid=" + URLEncoder.encode(qid, "UTF-8")
					+ "&bind_uid=" + URLEncoder.encode(userInfo.uid, "UTF-8")
					+ "&oauth_token=" + URLEncoder.encode(userInfo.getAccessToken(), "UTF-8");
			if (is360Modify) {
				url += "&username=" + URLEncoder.encode(userInfo.name, "UTF-8");
			}
			if (isNickModify) {
				url += "&nickname=" + URLEncoder.encode(userInfo.name, "UTF-8");
			}
		} catch (Exception e) {
			Logger.error("Plugin.UserInfoModifier", "modify Exception!", e);
		}
		// The request runs off the main thread; onResult later arrives on the main thread with the
		// parsed JSON, or null when the answer was missing or not JSON.
		WeiboAuthRequester.request(context, url, this);
	}

	@Override
	public final void onResult(JSONObject result) {
		callback.onModified(userInfo, result);
	}
}
