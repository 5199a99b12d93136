/*
 * Exercises WeiboAutoLogin.loginWithToken for a Weibo account saved on the device and bound at the
 * stub Weibo site to a stub login account. Each test saves an account, builds a ContainerActivity
 * host, starts the login and waits on the main looper for the statuses and result the host
 * records. The static helpers are shared with LoginViewsTest.
 */
package com.qihoo.gamecenter.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.sg.melvono.devil.GameTestRunner;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.GameCenterSite;
import stubserver.LoginSite;
import stubserver.WeiboSite;

/** The auto-login of a saved Weibo account, on the host's login screen. */
@RunWith(GameTestRunner.class)
public class WeiboAutoLoginTest {

	@Before
	public void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the main looper until the host has its result or as many statuses. */
	static void await(ContainerActivity host, int statuses) throws Exception {
		// Stops after 1000 rounds, about ten seconds, without failing; the assertions that follow
		// report a timeout. The sleep gives the login's other threads time to post to the looper.
		for (int i = 0; i < 1000 && host.result == null && host.statuses.size() < statuses; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	static ContainerActivity host(String responseType) {
		// The response_type extra decides the result's shape: "token" gives an access token,
		// "code" an authorisation code.
		Intent intent = new Intent().putExtra("app_key", "app1").putExtra("response_type", responseType)
				.putExtra("device_id", "dev1").putExtra("insdk_version", "1.0");
		return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
	}

	/** A Weibo account saved on the device, bound at the server to account with an older token. */
	static LoginRequest savedWeiboAccount(String uid, String account) {
		LoginSite.addAccount(account, "pw");
		// The server bind holds "old"+uid while the saved user info carries "new"+uid, so a login
		// that replaces the token shows up in binds.
		WeiboSite.binds.put(uid, new String[] { account, "old" + uid });
		LoginRequest saved = new LoginRequest();
		saved.accountId = account;
		saved.userInfo = new WeiboUserInfo("{\"uid\":\"" + uid + "\",\"name\":\"wb" + uid + "\",\"access_token\":\"new"
				+ uid + "\"}");
		WeiboAccountHelper.saveAccount(saved);
		return saved;
	}

	static WeiboAutoLogin autoLogin(ContainerActivity host) {
		// The host is also passed as the third argument, which is how it receives statuses and the
		// result.
		return new WeiboAutoLogin(host, host.getIntent(), host, CryptoUtil.getLoginLogic(host.controller));
	}

	@Test
	public void savedWeiboAccountReplacesItsTokenAndLogsIn() throws Exception {
		savedWeiboAccount("w1", "360U9001");
		ContainerActivity host = host("token");
		autoLogin(host).loginWithToken("360U9001");
		await(host, 2);
		assertEquals(Arrays.asList(4, 0), host.statuses);
		JSONObject result = new JSONObject(host.result);
		assertEquals("360U9001", GameCenterSite.users.get(result.getJSONObject("data").getString("access_token")));
		assertEquals("neww1", WeiboSite.binds.get("w1")[1]);
		assertTrue(host.isFinishing());

		savedWeiboAccount("w4", "360U9004");
		LoginLogic session = CryptoUtil.getLoginLogic(host.controller);
		// With null in that place the host hears nothing, so the loop waits instead for the
		// session's login type to reach 0.
		new WeiboAutoLogin(host, host.getIntent(), null, session).loginWithToken("360U9004");
		for (int i = 0; i < 1000 && session.getLoginType() != 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("neww4", WeiboSite.binds.get("w4")[1]);
		assertEquals(0, session.getLoginType());
	}

	@Test
	public void legacyFlowGivesTheAuthorisationCode() throws Exception {
		savedWeiboAccount("w2", "360U9002");
		ContainerActivity host = host("code");
		autoLogin(host).loginWithToken("360U9002");
		await(host, 2);
		JSONObject data = new JSONObject(host.result).getJSONObject("data");
		// The code flow gives a 32-character code and leaves no tasks on the login callback.
		assertEquals(32, data.getString("code").length());
		assertTrue(CryptoUtil.getLoginLogic(host.controller).getLoginCallback().tasks.isEmpty());
	}

	@Test
	public void anUnboundAccountFailsWithStatus2() throws Exception {
		savedWeiboAccount("w3", "360U9003");
		// Without the bind the login reports 4 and then 2, and gives no result.
		WeiboSite.binds.remove("w3");
		ContainerActivity host = host("token");
		autoLogin(host).loginWithToken("360U9003");
		await(host, 2);
		assertEquals(Arrays.asList(4, 2), host.statuses);
		assertNull(host.result);
	}
}
