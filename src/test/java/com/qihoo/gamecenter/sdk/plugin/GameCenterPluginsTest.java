/*
 * Calls upload score, add friends and check Weibo bind through Matrix.execute, and asserts their
 * JSON results and what GameCenterSite keeps. The login tests share the two call helpers. They
 * turn string pairs into intent extras, then pump the main looper until the result callback fires.
 * prefs reads the plug-in's cache preferences so a test can see what was stored.
 */
package com.qihoo.gamecenter.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.gamecenter.plugin.common.QiHooPayMd5Util;
import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.sg.melvono.devil.GameTestRunner;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.GameCenterSite;
import stubserver.LoginSite;
import stubserver.StandInServer;

/** Upload score, add friends and check Weibo bind, called as the host calls them (Matrix.execute). */
@RunWith(GameTestRunner.class)
public class GameCenterPluginsTest {
	/**
	 * extras are key, value pairs. An odd count throws ArrayIndexOutOfBoundsException on the last
	 * key.
	 */
	static JSONObject call(int function, String... extras) throws Exception {
		Intent intent = new Intent().putExtra(Matrix.FUNCTION_CODE, function);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return call(intent);
	}

	/** Hands the call to the host and waits for the plug-in's result. */
	static JSONObject call(Intent intent) throws Exception {
		// A one-element array, so the lambda can write the result.
		String[] result = new String[1];
		Matrix.execute(RuntimeEnvironment.getApplication(), intent, data -> result[0] = data);
		// Each round idles the main looper and sleeps 10 ms, for at most 1000 rounds, which gives
		// a call about ten seconds. A call that never answers leaves result[0] null for the
		// JSONObject constructor.
		for (int i = 0; result[0] == null && i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return new JSONObject(result[0]);
	}

	static String prefs(String key) {
		// Returns null when the key was never written.
		return RuntimeEnvironment.getApplication().getSharedPreferences("gamecenter_plugin_cache", Context.MODE_PRIVATE).getString(key, null);
	}

	@Test
	public void uploadScoreIsKeptByTheServerForTheTokensUserAndItsAnswerDecrypted() throws Exception {
		LoginSite.addAccount("uma", "pw");
		AutoLoginCheckerTest.saveAccount(RuntimeEnvironment.getApplication(), "uma", QiHooPayMd5Util.md5LowerCase("pw"));
		// The token comes from a silent login, so GameCenterSite maps it to that account.
		String token = AutoLoginSilentPluginTest.token(AutoLoginSilentPluginTest.login("code", false));
		JSONObject result = call(Matrix.FUNC_CODE_UPLOAD_SCORE, "app_key", "app1", "score", "120", "topnid", "7", "access_token", token);
		assertEquals(0, result.getInt("errno"));
		assertEquals(120, result.getJSONObject("data").getInt("score"));
		assertEquals(120, (int) GameCenterSite.scores.get("7").get("uma"));
		// A token GameCenterSite does not know gives errno 4012, exactly as shown. A score that is
		// not a number gives 4011.
		assertEquals("{\"errno\":4012,\"errmsg\":\"invalid access_token\"}",
				call(Matrix.FUNC_CODE_UPLOAD_SCORE, "score", "130", "topnid", "7", "access_token", "tokUp1").toString());
		assertEquals(4011, call(Matrix.FUNC_CODE_UPLOAD_SCORE, "score", "lots", "topnid", "7", "access_token", token).getInt("errno"));
	}

	@Test
	public void addFriendsSavesNewFriendsAndLogsTheWeiboBindThatCheckBindAnswers() throws Exception {
		LoginLog.reset();
		GameCenterSite.users.put("tokAnn", "ann");
		GameCenterSite.friends.put("ann", List.of("13812345678", "bob"));
		GameCenterSite.weiboTokens.put("ann", "wb-1");
		JSONObject data = call(Matrix.FUNC_CODE_ADD_FRIENDS, "app_key", "app1", "access_token", "tokAnn").getJSONObject("data");
		// An 11-digit phone nick keeps its first three and last four digits, with four asterisks
		// between.
		assertEquals("138****5678", data.getJSONArray("friends").getJSONObject(0).getString("nick"));
		assertEquals(2, data.getJSONArray("newfriends").length());
		// Both new friends are also cached under newfriends in the preferences.
		assertEquals(2, new JSONArray(prefs("newfriends")).length());
		// The Weibo token is neither returned nor logged by the task. The bind is logged as
		// bindok, and check-bind reports 1.
		assertFalse(data.has("weibotoken") || data.has("weiboexpire"));
		assertEquals("bindok", LoginLog.getBindStatus());
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Plugin.AddFriendsTask")) {
			assertFalse(item.msg, item.msg.contains("wb-1"));
		}
		assertEquals(1, call(Matrix.FUNC_CODE_CHECK_BIND_WEIBO).getJSONObject("data").getInt("status"));

		// An expiry of 0 turns the log to bindexpire and check-bind to 0. Removing the token then
		// gives nobind.
		GameCenterSite.weiboExpiry.put("ann", 0L);
		call(Matrix.FUNC_CODE_ADD_FRIENDS, "app_key", "app1", "access_token", "tokAnn");
		assertEquals("bindexpire", LoginLog.getBindStatus());
		assertEquals(0, call(Matrix.FUNC_CODE_CHECK_BIND_WEIBO).getJSONObject("data").getInt("status"));

		GameCenterSite.weiboTokens.remove("ann");
		call(Matrix.FUNC_CODE_ADD_FRIENDS, "app_key", "app1", "access_token", "tokAnn");
		assertEquals("nobind", LoginLog.getBindStatus());
	}

	@Test
	public void addFriendsInOfflineModeCachesTheResultWithoutInvites() throws Exception {
		LoginLog.reset();
		LoginLog.setSupportOffline(true);
		GameCenterSite.users.put("tokCid", "cid");
		GameCenterSite.users.put("tokDee", "dee");
		GameCenterSite.friends.put("cid", List.of("dee"));
		call(Matrix.FUNC_CODE_ADD_FRIENDS, "app_key", "app2", "access_token", "tokDee");
		// After the other user has called for app2, the live answer shows one inviter. The cached
		// copy stores 0 inviters and no new friends, and keeps only the friend list.
		JSONObject data = call(Matrix.FUNC_CODE_ADD_FRIENDS, "app_key", "app2", "access_token", "tokCid").getJSONObject("data");
		assertEquals("1", data.getString("app_inviters"));
		JSONObject cached = new JSONObject(prefs("AddFriendsTaskCache")).getJSONObject("data");
		assertEquals("0", cached.getString("app_inviters"));
		assertEquals(0, cached.getJSONArray("newfriends").length());
		assertEquals("dee", cached.getJSONArray("friends").getJSONObject(0).getString("nick"));
		// LoginLog is reset again, since it was set to offline mode above.
		LoginLog.reset();
	}

	@Test
	public void noAnswerFromTheServerGivesTheErrorResult() throws Exception {
		// Both hosts are marked down, so each call gives errno 400 with no server answer. The
		// finally block clears the list for the other tests.
		StandInServer.down.add("api.example");
		StandInServer.down.add("relation.games.example");
		try {
			String error = "{\"errno\":400,\"errmsg\":\"http request exception\"}";
			assertEquals(error, call(Matrix.FUNC_CODE_UPLOAD_SCORE, "score", "1").toString());
			assertEquals(error, call(Matrix.FUNC_CODE_ADD_FRIENDS, "access_token", "tokAnn").toString());
		} finally {
			StandInServer.down.clear();
		}
	}
}
