/*
 * Runs the add-friends request off the main thread and reports a JSON string to the dispatcher
 * callback. requestAddFriends builds a signed GET URL from the intent's app key and access token,
 * with a fresh DES key kept in plugin.weiboToken. It then fetches and decrypts the reply and
 * passes it through nickname conversion, AddFriendsPlugin.handleNewFriends and parseWeiboInfo. In
 * offline mode a successful reply is also cached with its friend fields cleared. onPostExecute
 * turns a null result into an error string built from code 400.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class AddFriendsAsyncTask extends AsyncTask<Void, Void, String> {
	
	final AddFriendsPlugin plugin;
	final Intent intent;
	final IDispatcherCallback callback;
	
	AddFriendsAsyncTask(final AddFriendsPlugin plugin, final Intent intent, final IDispatcherCallback callback) {
		this.plugin = plugin;
		this.intent = intent;
		this.callback = callback;
	}

	/**
	 * Runs on the background thread and returns null only when the HTTP call yields null.
	 */
	private String requestAddFriends() {
		List<NameValuePair> baseParams = null;
		String appKey = intent.getStringExtra("app_key");
		String nonce = CryptoUtil.generateNonce();
		String accessToken = intent.getStringExtra("access_token");

		baseParams = new ArrayList<NameValuePair>();
		baseParams.add(new NameValuePair("appid", appKey));
		baseParams.add(new NameValuePair("nonce", nonce));
		// The loginaccount pair is added only for a sinaweibo login, so the signed parameter set
		// depends on the login type.
		if (LoginLog.getLoginType().equals("sinaweibo")) {
			baseParams.add(new NameValuePair("loginaccount", "sinaweibo"));
		}

		List<NameValuePair> signedParams = new ArrayList<NameValuePair>();
		signedParams.add(new NameValuePair("access_token", accessToken));

		// A new key is generated for each request. The same value is passed to buildSignedUrl here
		// and to decrypt below, so it must not change between the two calls.
		plugin.weiboToken = CryptoUtil.generateDesKey();
		String url = CryptoUtil.buildSignedUrl("https://relation.games.example/5/user/login?", baseParams, signedParams, signedParams, plugin.weiboToken);
		HttpAgent dataStore = HttpAgentImpl.getInstance(plugin.context, CryptoUtil.getUserAgent());
		String dataObj = dataStore.doGetHttpResp(url);

		Logger.info("Plugin.AddFriendsTask", "appid=" + appKey);
		Logger.info("Plugin.AddFriendsTask", "nonce=" + nonce);
		// The ternary prints the raw value only when it is null or empty; anything else is masked.
		Logger.info("Plugin.AddFriendsTask", "access_token=" + (TextUtils.isEmpty(accessToken) ? accessToken : "***"));
		Logger.info("Plugin.AddFriendsTask", "DesKey=" + (TextUtils.isEmpty(plugin.weiboToken) ? plugin.weiboToken : "***"));
		Logger.info("Plugin.AddFriendsTask", "url=" + url);
		Logger.info("Plugin.AddFriendsTask", "result=" + dataObj);
		if (dataObj != null) {
			String decryptObj = CryptoUtil.decrypt(dataObj, plugin.weiboToken);
			Logger.info("Plugin.AddFriendsTask", "AddFriendsTask result is " + (TextUtils.isEmpty(decryptObj) ? decryptObj : "***"));

			String newNickname = CryptoUtil.convertNickname(plugin.context, decryptObj);
			String newFriends = AddFriendsPlugin.handleNewFriends(plugin.context, newNickname);
			Logger.info("Plugin.AddFriendsTask", "AddFriendsTask convert nick result is " + (TextUtils.isEmpty(newFriends) ? newFriends : "***"));
			String weiboInfo = AddFriendsPlugin.parseWeiboInfo(newFriends);
			Context context = plugin.context;

			// Only a reply with errno 0 is cached. The cached copy has zeroed inviters and
			// app_inviters and an empty newfriends array, while the returned weiboInfo string is
			// unchanged.
			if (LoginLog.isOfflineMode() && !TextUtils.isEmpty(weiboInfo)) {
				try {
					JSONObject json = new JSONObject(weiboInfo);
					if (json.optInt("errno", -1) == 0) {
						// A reply without a data object throws on the next line and ends in the
						// catch, so nothing is cached.
						JSONObject dataJo = json.optJSONObject("data");
						dataJo.put("inviters", "0");
						dataJo.put("app_inviters", "0");
						dataJo.put("newfriends", new JSONArray());
						// Clearing first means the cache holds only the latest reply.
						CacheUtil.clear(context, "AddFriendsTaskCache");
						CacheUtil.put(context, "AddFriendsTaskCache", json.toString());
					}
				} catch (Exception e) {
					Logger.debug("Plugin.AddFriendsTask", "GetRankListTask setCache error is " + e.getLocalizedMessage());
					e.printStackTrace();
				}
			}
			return weiboInfo;
		}
		return null;
	}

	@Override
	protected String doInBackground(Void... voidArr) {
		return requestAddFriends();
	}

	@Override
	protected void onPostExecute(String result) {
		// With no callback the result is dropped.
		if (callback != null) {
			// A null result means the HTTP reply was null, and it is reported as an error string
			// built from code 400.
			if (result == null) {
				String weiboInfo = CryptoUtil.buildErrorResult(400, "http request exception");
				Logger.info("Plugin.AddFriendsTask", "AddFriendsTask result is " + weiboInfo);
				callback.onFinished(weiboInfo);
				return;
			}
			Logger.info("Plugin.AddFriendsTask", "AddFriendsTask result is " + result);
			callback.onFinished(result);
		}
	}

}
