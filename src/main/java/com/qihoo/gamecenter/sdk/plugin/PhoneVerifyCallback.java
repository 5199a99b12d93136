/*
 * Success needs a non-null result, errno 0 and a data object. On success the account and token are
 * saved to device storage and set on the login logic, and then a type 5 token login starts with
 * source "4".
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

import com.qihoo.gamecenter.sdk.plugin.login.view.OneKeyLoginDlg;

import org.json.JSONObject;

/**
 * A verified phone's account and token become the device login info, and the one-key login goes on with them
 * (login type 5); a failed verification goes to the view as a failed login.
 */
public final class PhoneVerifyCallback implements RequestCallback {

	final OneKeyLoginDlg owner;

	public PhoneVerifyCallback(OneKeyLoginDlg owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(JSONObject result) {
		JSONObject data = result == null ? null : result.optJSONObject("data");
		// A missing errno counts as -1, so an answer without errno fails.
		if (result == null || result.optInt("errno", -1) != 0 || data == null) {
			OneKeyLoginDlg.doOnWeiboLoginFine(owner, result);
			return;
		}
		Context context = OneKeyLoginDlg.getHostContext(owner);
		SdCardConfig.saveAccountInfo(context, data.optString("account"), data.optString("token"));
		LoginCallback listener = OneKeyLoginDlg.getLoginListener(owner);
		LoginLogic logic = CryptoUtil.getLoginLogic(listener);
		logic.setDeviceAccount(data.optString("account"));
		logic.setDevicePassword(data.optString("token"));
		// Status 4 is reported before the login type is set and the login starts, so the screen
		// shows progress first.
		listener.onStatus(4, null);
		logic.setLoginType(5);
		// The login account is the device account set just above.
		logic.setLoginAccount(logic.getDeviceAccount());
		LoginReport report = logic.createLoginResult(true, null, null, null);
		LoginReport.setLoginSource("4");
		logic.tryLoginByToken(new OneKeyLoginCallback(owner), report, false);
	}
}
