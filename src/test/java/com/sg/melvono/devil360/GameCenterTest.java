/*
 * Logs in through the SDK's login dialog and drives friends, contacts, invitations, score upload
 * and SDK pay from killdevils' static entries. Outcomes are read from SDK360's static login
 * fields, Matrix's outbox and contacts, the sites' static maps and the answers SDK360 logs. Jobs
 * that finish on other threads are waited for with await, and the @After logout keeps a login from
 * leaking into the next test.
 */
package com.sg.melvono.devil360;

import static com.sg.melvono.devil.GameStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.sg.melvono.devil.GameStart;
import com.sg.melvono.devil.GameTestRunner;
import com.sg.melvono.devil.killdevils;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameCenterSite;
import stubserver.GameHostSite;
import stubserver.RankSite;

/** The game-center jobs and the SDK's pay, from the engine's entries after the game has started. */
@RunWith(GameTestRunner.class)
public class GameCenterTest {

	/** Starts the game; what reached the engine while it started is dropped. */
	static killdevils start() throws Exception {
		killdevils game = GameStart.start(null).get();
		Cocos2dxActivity.nativeEngineCalls();
		return game;
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times at 25 ms, about five seconds, calling idle() between checks; the
		// last assert fails the test if the condition never held.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The answers SDK360 logged for a job, in order. */
	static List<String> logged(String job) {
		// A message "upload score result is X" yields "X": the cut skips the job name plus the 11
		// characters of " result is ".
		return ShadowLog.getLogsForTag("SDK360").stream().filter(log -> log.msg.startsWith(job + " result is "))
				.map(log -> log.msg.substring(job.length() + 11)).collect(Collectors.toList());
	}

	/** Logs in on the SDK's login screen, as a player types the account. */
	static String login(String account) {
		killdevils.Jlogin();
		idle();
		AlertDialog screen = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(screen).getView()).setText(account);
		screen.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The account's user id when the SDK logged in, else null.
		return SDK360.loginState ? SDK360.mQihooUserInfo.getId() : null;
	}

	@After
	public void logout() {
		killdevils.JloginOut();
		idle();
	}

	@Test
	public void loginTurnsTheCodeIntoTokenAndUser() throws Exception {
		start();
		killdevils.Jlogin();
		idle();
		// Cancelling the login dialog leaves the user logged out with a failure toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(SDK360.loginState);
		assertEquals("登录失败，请重新登录", ShadowToast.getTextOfLatestToast());

		assertEquals(RankSite.user("lina").get("id"), login("lina"));
		assertEquals("lina", GameCenterSite.users.get(SDK360.mTokenInfo.getAccessToken()));
		assertEquals("lina邀请你一起玩恶魔来了", SDK360.mQihooUserInfo.getMessageinfo());
		assertNull(SDK360.mQihooUserInfo.getPhone());
		// Logged in, the friend count reads "0" before any fetch; after logout it reads "", as the
		// next test checks.
		assertEquals("0", killdevils.JgetNowFriendsCount());
	}

	@Test
	public void logoutClearsUserAndToken() throws Exception {
		start();
		login("lina");
		killdevils.JloginOut();
		idle();
		assertFalse(SDK360.loginState);
		assertNull(SDK360.mQihooUserInfo);
		assertNull(SDK360.mTokenInfo);
		assertEquals("", killdevils.JgetNowFriendsCount());
	}

	@Test
	public void friendsAreFetchedThroughThePluginAndKeptByTheRankServer() throws Exception {
		// The friend lists are per account: the first account has two friends, the second has one.
		GameCenterSite.friends.put("mei", List.of("lina", "tao"));
		GameCenterSite.friends.put("tao", List.of("mei"));
		start();
		login("mei");
		killdevils.JgetFriendsNum();
		await(() -> killdevils.JgetFriendCount() == 2);
		assertEquals("2", killdevils.JgetNowFriendsCount());
		killdevils.JloginOut();
		idle();
		assertEquals(0, killdevils.JgetFriendCount());
		login("tao");
		// Before its own fetch the second account reads "0", and the first account still reads "2"
		// after logging in again, so the rank server keeps each account's count.
		assertEquals("0", killdevils.JgetNowFriendsCount());
		killdevils.JgetFriendsNum();
		// The second "add friends" answer is this account's fetch; the first came from the earlier
		// one.
		await(() -> logged("add friends").size() == 2);
		assertEquals(1, killdevils.JgetFriendCount());
		login("mei");
		assertEquals("2", killdevils.JgetNowFriendsCount());
	}

	@Test
	public void contactsReachTheEngineOrCloseTheDialog() throws Exception {
		killdevils game = start();
		// With SDK360.ja cleared and no contacts, the progress dialog closes and nothing reaches
		// the engine.
		SDK360.ja = null;
		Matrix.contacts = new JSONArray();
		killdevils.JloginInviteFriends();
		idle();
		assertFalse(game.getProgressDialog().isShowing());
		assertEquals("", Cocos2dxActivity.nativeEngineCalls());

		String contacts = "[{\"name\":\"阿明\",\"phone\":\"13800000001\"}]";
		Matrix.contacts = new JSONArray(contacts);
		killdevils.JloginInviteFriends();
		idle();
		assertFalse(game.getProgressDialog().isShowing());
		assertEquals("CgetLoadingInvite(" + contacts + ")\n", Cocos2dxActivity.nativeEngineCalls());

		SDK360.ja = null;
		killdevils.JgetFriendPhone();
		idle();
		// The phone contents string holds the same contacts JSON that went to the engine.
		assertEquals(contacts, killdevils.JgetphoneContentsString());
	}

	@Test
	public void invitationGoesThroughTheSdkOncePerFriendAndDay() throws Exception {
		start();
		String me = login("lina");
		// The outbox count pins the one message this test may add; the last check shows that the
		// refused invitations added none.
		int sent = Matrix.outbox.size();
		killdevils.JInviteFriends("13900000002", "", "1", "", "");
		idle();
		Intent invitation = Matrix.outbox.get(sent);
		assertEquals("13900000002 lina邀请你一起玩恶魔来了", invitation.getStringExtra("phone") + " "
				+ invitation.getStringExtra("message"));

		killdevils.JInviteFriends("13900000002", "", "1", "", "");
		idle();
		assertEquals("每天只能邀请相同好友一次", ShadowToast.getTextOfLatestToast());
		killdevils.JInviteFriends("", me, "2", "", "");
		idle();
		assertEquals("不能邀请自己", ShadowToast.getTextOfLatestToast());
		// An invitation with an empty invite message is refused; the message is restored in
		// finally because the site's user map is static.
		RankSite.user("lina").put("messageinfo", "");
		try {
			login("lina");
			killdevils.JInviteFriends("13900000003", "", "1", "", "");
			idle();
			assertEquals("获取信息失败，请重新登录再试", ShadowToast.getTextOfLatestToast());
		} finally {
			RankSite.user("lina").put("messageinfo", "lina邀请你一起玩恶魔来了");
		}
		assertEquals(sent + 1, Matrix.outbox.size());
	}

	@Test
	public void scoreIsUploadedThroughThePluginOncePerPlayer() throws Exception {
		start();
		// One account uploads twice, and the site keeps 1000 from its second upload, not 1234, as
		// one entry per player.
		String[][] uploads = { { "lina", "1234" }, { "tao", "900" }, { "lina", "1000" } };
		for (int i = 0; i < uploads.length; i++) {
			login(uploads[i][0]);
			killdevils.JuploadScore(uploads[i][1]);
			int done = i + 1;
			// done is a final copy for the lambda; each upload waits for its own logged answer
			// before the next login.
			await(() -> logged("upload score").size() == done);
		}
		assertEquals(Map.of("lina", 1000, "tao", 900), GameCenterSite.scores.get("YOUR_TOPNID"));
	}

	@Test
	public void sdkPayCreditsRecordsAndReportsOnlyAPaidOrder() throws Exception {
		try {
			start();
			// Pay without login is refused before any order is made.
			killdevils.JstartPay(2);
			idle();
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			login("lina");
			int reported = GameHostSite.orders.size();
			killdevils.JstartPay(2);
			idle();
			assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
			assertFalse(killdevils.isPurchased);
			assertEquals(reported, GameHostSite.orders.size());

			Matrix.payNextOrder();
			killdevils.JstartPay(2);
			idle();
			assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
			assertTrue(killdevils.isPurchased);
			assertEquals("CcallBack(" + killdevils.OrderId360 + ")\n", Cocos2dxActivity.nativeEngineCalls());
			Map<String, String> order = GameHostSite.orders.get(GameHostSite.orders.size() - 1);
			// Item 2 is 25000 coin for 30.0 with payflat 24, under the order id that SDK pay
			// assigned.
			assertEquals(killdevils.OrderId360 + " 25000 30.0 24 1", order.get("orderid") + " " + order.get("coin") + " "
					+ order.get("money") + " " + order.get("payflat") + " " + order.get("currency"));
		} finally {
			killdevils.isPurchased = false;
		}
	}
}
