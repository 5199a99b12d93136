/*
 * Builds signed request URLs for binding a Weibo user or replacing its token, and holds the shared
 * steps of the Weibo login. These steps read a uid from the token JSON, build the progress
 * message, start the auto-login, and store a per-uid refresh-canceled flag. Both URL builders sign
 * the sorted parameters and emit them URL-encoded in hash-map order.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class WeiboLoginUtil {

	public static String buildBindUrl(Intent intent, WeiboUserInfo userinfo) {
		String appMid = LoginIntentUtils.getDeviceId(intent);
		String clientVersion = LoginIntentUtils.getSdkVersion(intent);

		HashMap param = new HashMap();
		param.put("method", "UserIntf.checkQihooUserAndBindToAppuid");
		param.put("bind_app", "Sina");
		param.put("bind_uid", userinfo.uid);
		param.put("oauth_token", userinfo.getAccessToken());
		param.put("bind_uname", userinfo.name == null ? "" : userinfo.name);
		param.put("bind_email", userinfo.email == null ? "" : userinfo.email);
		param.put("ov", "2.0");
		param.put("mid", AccountEncoder.digest(appMid));
		param.put("des", "0");
		// String.concat throws on a null version, so the intent must carry one.
		param.put("v", "Qhopensdk-".concat(clientVersion));
		param.put("from", LoginReport.getFrom());
		param.put("format", "json");

		//排序
		List params = new ArrayList(param.entrySet());// 转换为list

		// The signature is built from the entries in comparator order, joined with no separator:
		// entries a=1 and b=2 give "a=1b=2" before the fixed suffix is appended and the whole
		// string is digested.
		Collections.sort(params,  new CheckUserParamComparator());

		String queryString = "";
		for (int i = 0; i < params.size(); i++) {
			queryString += ((Map.Entry) params.get(i)).getKey() + "=" + ((Map.Entry) params.get(i)).getValue();
		}
		queryString += "YOUR_SIGN_SECRET";
		String sign = AccountEncoder.digest(queryString);

		StringBuilder parambuilder = new StringBuilder();
		// The query follows HashMap order, not the sorted list, and uses URL-encoded values,
		// whereas the signature used the raw values; a value that fails to encode is sent as it
		// is.
		for (Object key : param.keySet()) {
			String tempkey = (String) key;
			String tempvalue = (String) param.get(key);
			try {
				tempvalue = URLEncoder.encode((String) param.get(key), "UTF-8");
			} catch (Exception e) {
				// do nothing
			}
			parambuilder.append("&" + tempkey + "=" + tempvalue);
		}

		// Every pair starts with "&", so dropping the first character leaves, for example,
		// "a=1&b=x+y", since URLEncoder turns a space into "+".
		parambuilder.delete(0, 1); // 删除第一个& 符号

		parambuilder.append("&sig=" + sign);
		String abUrl = "https://login.gamesdk.example/intf.php?"
				+ parambuilder.toString();
		return abUrl;
	}

	/**
	 * Uses the same signing scheme as buildBindUrl, with a different method, login_status=1, no
	 * name or email, and the same comparator.
	 */
	public static String buildReplaceTokenUrl(Intent intent, WeiboUserInfo userinfo) {
		String appMid = LoginIntentUtils.getDeviceId(intent);
		String clientVersion = LoginIntentUtils.getSdkVersion(intent);

		HashMap param = new HashMap();
		param.put("method", "UserIntf.replaceAppOauthTokenByApp");
		param.put("bind_app", "Sina");
		param.put("bind_uid", userinfo.uid);
		param.put("oauth_token", userinfo.getAccessToken());
		param.put("login_status", "1");
		param.put("ov", "2.0");
		param.put("mid", AccountEncoder.digest(appMid));
		param.put("des", "0");
		param.put("v", "Qhopensdk-".concat(clientVersion));
		param.put("from", LoginReport.getFrom());
		param.put("format", "json");

		//排序
		List params = new ArrayList(param.entrySet());// 转换为list

		Collections.sort(params, new CheckUserParamComparator());

		String queryString = "";
		for (int i = 0; i < params.size(); i++) {
			queryString += ((Map.Entry) params.get(i)).getKey() + "=" + ((Map.Entry) params.get(i)).getValue();
		}
		queryString += "YOUR_SIGN_SECRET";
		String sign = AccountEncoder.digest(queryString);

		StringBuilder parambuilder = new StringBuilder();
        for(Object key : param.keySet()){
          String tempkey = (String) key;
          String tempvalue = (String)param.get(key);
          try {
            tempvalue = URLEncoder.encode((String)param.get(key), "UTF-8");
          }
          catch (Exception e) {
            //do nothing
          }
          parambuilder.append("&"+tempkey + "=" + tempvalue);
        }

        parambuilder.delete(0,1);  //删除第一个& 符号

        parambuilder.append("&sig="+sign);
        String abUrl = "https://login.gamesdk.example/intf.php?" + parambuilder.toString();
		return abUrl;
	}

	public static String getUidFromWeiboToken(String authToken) {
		Logger.debug("Plugin.weibo.WeiboLoginUtil",
				"getUidFromWeiboToken Entry!");
		String uid = null;

		try {
			// Returns null for a null or empty token, text that is not JSON, or JSON without a
			// uid; parse errors are logged, not thrown.
			if (!TextUtils.isEmpty(authToken)) {
				JSONObject json = new JSONObject(authToken);
				uid = json.getString("uid");
			}
		} catch (Exception e) {
			Logger.error("Plugin.weibo.WeiboLoginUtil",
					"getUidFromWeiboToken Exception!", e);

		}
		return uid;
	}

	public static Map genWeiboLoginProgressParam(WeiboUserInfo userInfo) {
		Logger.debug("Plugin.weibo.WeiboLoginUtil",
				"genWeiboLoginProgressParam Entry!");
		String progressMsg = null;
		Map logindata = null;

		// A null userInfo yields a null map rather than an empty one.
		if (userInfo == null)
			return logindata;

		Logger.debug("Plugin.weibo.WeiboLoginUtil", userInfo.toString());
		// HTML fragment: the grey Weibo label, a non-breaking space, then the user's name in
		// orange; a null name shows as "null".
		progressMsg = "<font color='#666666'>"
				+ StringResolver.getString(StringKey.user_sinaweibo) + "</font>"
				+ "&nbsp;" + "<font color='#ff7f16'>" + userInfo.name + "</font>";

		logindata = new HashMap();
		logindata.put("login_progress_msg", progressMsg);

		return logindata;
	}

	/**
	 * 微博自动登录过程
	 */
	public static void doWeiboAutoLogin(Context context, LoginRequest weiboaccount, LoginLogic sessionManager,
			LoginInputListener listener) {
		Logger.debug("Plugin.weibo.WeiboLoginUtil",
				"doWeiboAutoLogin Entry!");
		Logger.debug(
				"Plugin.weibo.WeiboLoginUtil", "weibo account: " + weiboaccount);
		// Marks the login as automatic, with type 6 and the account id, before the request is
		// sent.
		sessionManager.setManualLogin(false);
		sessionManager.setLoginType(6);
		sessionManager.setLoginAccount(weiboaccount.accountId);

		LoginReport weiboAutoUilogin = sessionManager
				.createLoginResult(true, null, null, weiboaccount);
		// Source "4" is set statically on LoginReport, not on the report just created.
		LoginReport.setLoginSource("4");
		// bindAccount is false, so a successful answer does not save the account again; results go
		// through WeiboLoginResultListener to the given listener.
		WeiboLoginResultListener autoLoginListener = new WeiboLoginResultListener(
				context, sessionManager, weiboaccount, false, listener);
		sessionManager.tryLoginByToken(autoLoginListener, weiboAutoUilogin, false);
	}

	public static boolean isRefreshCanceled(Context context, String uid) {
		// The key is the prefix plus the uid, so uid 123 gives "weibo_refresh_canceled123"; the
		// setter below writes the same key.
		return DeviceAccountUtils.getBoolean(context, "weibo_refresh_"
				+ "canceled" + uid);
	}

	public static void setRefreshCanceled(Context context, String uid) {
		DeviceAccountUtils.putBoolean(context, "weibo_refresh_"
				+ "canceled" + uid, true);
	}
}
