/*
 * Drives a Weibo auto-login for one activity context. loginWithToken parses the stored token,
 * records the account, login type and display names in the session manager, and reports progress.
 * It then hands the account to WeiboTokenChecker, and WeiboAccountCheckListener picks up from
 * there. handleLoginResult applies the server answer; on success it passes the JSON back to the
 * activity and finishes it.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;

import org.json.JSONObject;

public final class WeiboAutoLogin {

	public Context context;

	private Intent intent;

	LoginLogic sessionManager;

	private String insdkVersion;

	LoginCallback listener;

	public WeiboAutoLogin(Context context, Intent intent, LoginCallback listener, LoginLogic sessionManager) {
		this.context = context;
		this.intent = intent;
		this.listener = listener;
		this.sessionManager = sessionManager;
		// Read once here and used only when the login completes.
		this.insdkVersion = intent.getStringExtra("insdk_version");
	}
	
	public final boolean isAuthorized(String uid) {
		return WeiboAccountHelper.hasAccount(context, uid);
	}

	final boolean handleLoginResult(JSONObject json) {
		Logger.debug("Plugin.weibo.WeiboAutoLogin", "return data = "
				+ (json == null ? "null" : json.toString()));

		// errno starts at -1, so a null json never counts as success.
		boolean isSuccess = false;
		int errno = -1;
		String errmsg = null;
		try {
			if (json != null) {
				errno = json.optInt("errno", -1);
				errmsg = json.optString("errmsg", null);
			}
			if (errno == 0) {
				String uid = sessionManager.getLoginAccount();
				sessionManager.onLoginSuccess(json, uid, "auto", false);
				if (listener != null) {
					// Requires the context to be an Activity implementing ActivityInitInterface; a
					// failed cast is caught below and yields false, after onLoginSuccess has
					// already run.
					ActivityInitInterface act = (ActivityInitInterface) context;
					Logger.debug("Plugin.weibo.WeiboAutoLogin", "setFinish , data is " + json.toString());
					act.execCallback(json.toString());
					((Activity) context).finish();
					sessionManager.onLoginFinished(uid, insdkVersion);
				}
				isSuccess = true;
			}
		} catch (Exception e) {
			Logger.error("Plugin.weibo.WeiboAutoLogin", "doOnWeiboLoginFine Exception!", e);
		}
		return isSuccess;
	}

	public final void loginWithToken(String authToken) {
		LoginRequest loginAccount = WeiboAccountHelper.parseAccount(authToken);
		sessionManager.setLoginAccount(loginAccount.accountId);
		sessionManager.setLoginType(6);
		if (listener != null) {
			listener.onStatus(4, WeiboLoginUtil.genWeiboLoginProgressParam(loginAccount.userInfo));
		}
		sessionManager.setLoginName(loginAccount.userInfo.name);
		sessionManager.setLoginTypeName(StringResolver.getString(StringKey.user_sinaweibo));

		// The check result arrives in WeiboAccountCheckListener, which reads this object's
		// context, session manager and listener.
		TokenCheckListener callback = new WeiboAccountCheckListener(this);
		WeiboTokenChecker accountChecker = new WeiboTokenChecker();
		accountChecker.check(this.context, loginAccount, callback);
	}
}
