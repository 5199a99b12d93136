/*
 * Builds a verify request from the SIM's line number and the device id, then hands it to
 * WeiboAuthRequester, which answers the callback.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;

/**
 * Verifies the phone's number (from its SIM) with the login server, which answers the account of that number
 * and a token for this device.
 */
public final class PhoneVerifier {

	public final void verify(Context context, Intent intent, PhoneVerifyCallback callback) {
		// getLine1Number can give null, for example when there is no SIM.
		String phone = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		String url = "http://login.gamesdk.example/intf.php?method=UserIntf.verifyPhone&format=json";
		try {
			// Both values are URL-encoded as UTF-8. A null line number is sent empty, and a null
			// device id becomes the text "null" through String.valueOf.
			url += "&phone=" + URLEncoder.encode(phone == null ? "" : phone, "UTF-8")
					+ "&mid=" + URLEncoder.encode(String.valueOf(DeviceIdUtil.getDeviceId(context)), "UTF-8");
		} catch (Exception e) {
			Logger.error("Plugin.PhoneVerifier", "verify Exception!", e);
		}
		WeiboAuthRequester.request(context, url, callback);
	}
}
