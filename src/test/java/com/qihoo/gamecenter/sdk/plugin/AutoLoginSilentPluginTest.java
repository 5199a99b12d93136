/*
 * Runs the silent auto-login through the host against LoginSite and GameCenterSite, and checks
 * what it returns and what it keeps. That means the access token that GameCenterSite maps to the
 * user, the token saved in TokenStore, the bound account and the stored ids. Each test covers one
 * kind of remembered login or the fallbacks when none works. The helpers build the call and read
 * its token.
 */
package com.qihoo.gamecenter.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;

import com.qihoo.accountcenter.AccountService;
import com.qihoo.gamecenter.plugin.common.QiHooPayMd5Util;
import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.sg.melvono.devil.GameTestRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.GameCenterSite;
import stubserver.LoginSite;
import stubserver.WeiboSite;

/** The silent auto-login (AutoLoginSilentPlugin), called as the host calls it, against the login server. */
@RunWith(GameTestRunner.class)
public class AutoLoginSilentPluginTest {
	final Application context = RuntimeEnvironment.getApplication();

	@Before
	public void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * responseType is "code" or "token" in these tests. supportOffline lets a device with no
	 * network get an offline result instead of a login.
	 */
	static JSONObject login(String responseType, boolean supportOffline) throws Exception {
		Intent intent = new Intent().putExtra(Matrix.FUNCTION_CODE, Matrix.FUNC_CODE_AUTO_LOGIN_SILENT)
				.putExtra("support_offline", supportOffline).putExtra("response_type", responseType)
				.putExtra("app_key", "app1");
		return GameCenterPluginsTest.call(intent);
	}

	/**
	 * A failed login still carries data.access_token, as an empty string.
	 */
	static String token(JSONObject result) throws Exception {
		return result.getJSONObject("data").getString("access_token");
	}

	@Test
	public void savedAccountLogsInAndItsTokenAndQidAreKept() throws Exception {
		LoginSite.addAccount("dan", "pw");
		AutoLoginCheckerTest.saveAccount(context, "dan", QiHooPayMd5Util.md5LowerCase("pw"));
		JSONObject result = login("code", false);
		// A "code" login gives errno 0 and no "user" object.
		assertEquals(0, result.getInt("errno"));
		assertFalse(result.has("user"));
		assertEquals("dan", GameCenterSite.users.get(token(result)));
		assertEquals(token(result), TokenStore.getInstance(context).getToken("dan"));
		// A qid is stored and the account is bound, and the login log has the line "not in game:
		// false".
		assertNotNull(DeviceAccountUtils.getString(context, "qid"));
		assertEquals("dan", DeviceAccountUtils.getBoundAccount(context));
		assertTrue(ShadowLog.getLogsForTag("Plugin.LoginLog").stream().anyMatch(item -> item.msg.equals("not in game: false")));
	}

	@Test
	public void accountCenterAccountLogsInWithTheTokenTheCenterHolds() throws Exception {
		AccountService center = Robolectric.setupService(AccountService.class);
		AutoLoginCheckerTest.install(context, ServiceInfoUtil.getServiceInfo(1)[0], 30, AccountService.CERTIFICATE,
				center.onBind(null));
		// Two accounts in turn, each with a LoginSite token that the center holds. Each login must
		// therefore use the token of the account saved last.
		for (String name : new String[] { "gil", "hal" }) {
			LoginSite.addAccount(name, "pw");
			center.addAccount(name, LoginSite.newToken(name));
			AutoLoginCheckerTest.saveAccount(context, name, "auto");
			JSONObject result = login("code", false);
			assertEquals(name, GameCenterSite.users.get(token(result)));
			assertEquals(token(result), TokenStore.getInstance(context).getToken(name));
		}
	}

	@Test
	public void nothingSavedRefusedOrOfflineGiveTheFallback() throws Exception {
		// With nothing saved, the result has an empty token, the state test_state111 and no inner
		// error.
		JSONObject result = login("code", false);
		assertEquals("", token(result));
		assertEquals("test_state111", result.getJSONObject("data").getString("state"));
		assertFalse(result.has("inner_errno"));

		LoginSite.addAccount("fay", "pw");
		// A digest of the wrong password gets inner_errno 5010 along with the server's message.
		AutoLoginCheckerTest.saveAccount(context, "fay", QiHooPayMd5Util.md5LowerCase("other"));
		result = login("code", false);
		assertEquals("", token(result));
		assertEquals(5010, result.getInt("inner_errno"));
		assertEquals("wrong password", result.getString("inner_errmsg"));

		// With no network and support_offline set, the result's mode is offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		result = login("code", true);
		assertEquals("offline", result.getJSONObject("data").getString("mode"));
	}

	@Test
	public void deviceLoginInfoLogsInAndKeepsTheQtTheNextLoginUses() throws Exception {
		String phone = "13800000001";
		LoginSite.addAccount(phone, "pw");
		AutoLoginCheckerTest.saveAccount(context, phone, "auto");
		// The device login info is keyed by the device's ANDROID_ID and holds a LoginSite token.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		String deviceToken = LoginSite.newToken(phone);
		SdCardConfig.saveAccountInfo(context, phone, deviceToken);
		assertEquals(phone, GameCenterSite.users.get(token(login("code", false))));
		// The device token must never appear in the task's log lines.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Plugin.AutoLoginSilentTask")) {
			assertFalse(item.msg, item.msg.contains(deviceToken));
		}
		// The login also saves the QT account and its cookie, so the next login still succeeds
		// after the device info is cleared.
		assertTrue(SdCardConfig.matchesQtAccount(context, phone));
		assertNotNull(DeviceAccountUtils.getString(context, "qt_login_qt"));

		SdCardConfig.clearAccountInfo();
		assertEquals(phone, GameCenterSite.users.get(token(login("code", false))));
	}

	@Test
	public void tokenModeLogsInWithTheTokenOfTheLastLogin() throws Exception {
		LoginSite.addAccount("eve", "pw");
		AutoLoginCheckerTest.saveAccount(context, "eve", QiHooPayMd5Util.md5LowerCase("pw"));
		String first = token(login("token", false));
		assertEquals("eve", GameCenterSite.users.get(first));

		// The saved digest is now wrong, yet token mode still logs in using the token kept from
		// the first login. The stored token is then replaced by the new one.
		AutoLoginCheckerTest.saveAccount(context, "eve", QiHooPayMd5Util.md5LowerCase("changed"));
		String second = token(login("token", false));
		assertEquals("eve", GameCenterSite.users.get(second));
		assertEquals(second, TokenStore.getInstance(context).getToken("eve"));
	}

	@Test
	public void savedWeiboAccountLogsInThroughTheWeiboLoginAndCheckBindAnswersIt() throws Exception {
		// A saved Weibo account logs in as the user it is bound to, binds that user, and makes
		// check-bind report status 1.
		WeiboAutoLoginTest.savedWeiboAccount("w9", "360U9009");
		JSONObject result = login("token", false);
		assertEquals("360U9009", GameCenterSite.users.get(token(result)));
		assertEquals("360U9009", DeviceAccountUtils.getBoundAccount(context));
		assertEquals(1, GameCenterPluginsTest.call(Matrix.FUNC_CODE_CHECK_BIND_WEIBO).getJSONObject("data").getInt("status"));

		WeiboAutoLoginTest.savedWeiboAccount("w8", "360U9008");
		// Removing the Weibo bind makes the login fail with an empty token, and check-bind then
		// reports 0.
		WeiboSite.binds.remove("w8");
		AutoLoginCheckerTest.saveAccount(context, "360U9008", "auto");
		assertEquals("", token(login("token", false)));
		assertEquals(0, GameCenterPluginsTest.call(Matrix.FUNC_CODE_CHECK_BIND_WEIBO).getJSONObject("data").getInt("status"));
	}
}
