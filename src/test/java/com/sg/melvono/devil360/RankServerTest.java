/*
 * Checks the rank-server side of the game: three ranking boards, gifts, invitation counts and
 * award, the winner's number, the MM switch and Fish360ClientUtil's main. It reuses
 * GameCenterTest's start and login, so each call acts as the account that logged in last.
 * RankSite's static maps are read or edited directly.
 */
package com.sg.melvono.devil360;

import static com.sg.melvono.devil.GameStart.idle;
import static com.sg.melvono.devil360.GameCenterTest.login;
import static com.sg.melvono.devil360.GameCenterTest.start;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.callenia.sdk360.util.Fish360ClientUtil;
import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.sg.melvono.devil.GameTestRunner;
import com.sg.melvono.devil.killdevils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubserver.RankSite;
import stubserver.StandInServer;

/** Rankings, gifts and invitation bookkeeping on the rank server, from the engine's entries after login. */
@RunWith(GameTestRunner.class)
public class RankServerTest {

	@After
	public void logout() {
		killdevils.JloginOut();
		idle();
	}

	/**
	 * Flattens page 1 of a board into name=value, a space, then count and myRank written together,
	 * and a semicolon per row.
	 */
	private static String ranking(String type) throws Exception {
		StringBuilder rows = new StringBuilder();
		JSONArray ranking = new JSONArray(killdevils.JgetRanking(type, "1"));
		for (int i = 0; i < ranking.length(); i++) {
			JSONObject row = ranking.getJSONObject(i);
			rows.append(row.getString("name")).append('=').append(row.getString("value")).append(' ')
					.append(row.getInt("count")).append(row.getString("myRank")).append(';');
		}
		return rows.toString();
	}

	@Test
	public void rankingsArePostedSignedAndReadInOrder() throws Exception {
		start();
		login("ying");
		killdevils.Jpost360FengyunRank("300");
		killdevils.Jpost360FuhaoRank("40");
		killdevils.Jpost360LonghuRank("5");
		idle();
		// Blanking both nick fields makes the board show the phone; with no phone either, the
		// account shows under its id as login returns it.
		RankSite.user("phoneonly").put("nick", "");
		RankSite.user("phoneonly").put("no_self_display_nick", "");
		RankSite.user("phoneonly").put("phone", "13700000000");
		login("phoneonly");
		// Type "1" posts to the same board as Jpost360FengyunRank.
		killdevils.Jpost360RankData("200", "1");
		idle();
		RankSite.user("nobody").put("nick", "");
		RankSite.user("nobody").put("no_self_display_nick", "");
		String nobody = login("nobody");
		killdevils.Jpost360FengyunRank("100");
		idle();
		login("bo");
		killdevils.Jpost360FengyunRank("500");
		idle();
		// Rows come highest value first, and the viewer's own row is named 我 (me).
		assertEquals("我=500 41;ying=300 41;13700000000=200 41;" + nobody + "=100 41;", ranking("1"));
		assertEquals("ying=40 10;", ranking("2"));

		killdevils.JloginOut();
		idle();
		// A score posted while logged out is not kept: board 3 reads empty to a logged-out viewer
		// and shows the earlier post after login.
		killdevils.Jpost360LonghuRank("999");
		idle();
		assertEquals("", ranking("3"));
		login("bo");
		assertEquals("ying=5 10;", ranking("3"));
	}

	@Test
	public void giftIsPostedOncePerFriendAndDayAndAccepted() throws Exception {
		start();
		String gan = login("gan");
		// Logging in second makes this account the sender of the gifts below.
		String hui = login("hui");
		int sent = Matrix.outbox.size();
		killdevils.JgiftPostFriend(gan, "7", "1");
		idle();
		assertEquals("CgiveGiftSuccess()\n", Cocos2dxActivity.nativeEngineCalls());
		assertEquals("成功赠送一名好友精力药水", ShadowToast.getTextOfLatestToast());
		Intent message = Matrix.outbox.get(sent);
		assertEquals(gan + " hui送给你一瓶精力药水，快来领取吧！", message.getStringExtra("qid") + " "
				+ message.getStringExtra("message"));
		// A repeat gift to the same friend on the same day, and a gift to oneself, are refused
		// without reaching the engine.
		killdevils.JgiftPostFriend(gan, "7", "1");
		idle();
		assertEquals("每天只能赠送一次给相同好友", ShadowToast.getTextOfLatestToast());
		killdevils.JgiftPostFriend(hui, "7", "1");
		idle();
		assertEquals("不能赠送给自己", ShadowToast.getTextOfLatestToast());
		assertEquals("", Cocos2dxActivity.nativeEngineCalls());

		login("gan");
		killdevils.JgetFriendGiftlist();
		idle();
		JSONObject gift = new JSONObject(killdevils.JgetlistGift()).getJSONArray("data").getJSONObject(0);
		assertEquals(hui + " 7 1", gift.getString("fromUser") + " " + gift.getString("giftid") + " " + gift.getString("giftNum"));
		assertEquals(killdevils.JgetlistGift(), killdevils.JgetGiftList());
		killdevils.JacceptGift(gift.getString("id"));
		assertEquals("{\"data\":[]}", killdevils.JgetGiftList());
		killdevils.JgetGiftCallback(3);
		assertEquals("3", RankSite.giftCallbacks.get(gan));

		// Exact gifts go through Fish360ClientUtil directly: only the receiver lists the gift, and
		// accepting with the returned data empties the list.
		String exact = new JSONObject(Fish360ClientUtil.exactGift(hui, gan, "9", "2", "19")).getString("data");
		assertEquals("{\"data\":[]}", Fish360ClientUtil.getExactList(hui, "19"));
		gift = new JSONObject(Fish360ClientUtil.getExactList(gan, "19")).getJSONArray("data").getJSONObject(0);
		assertEquals(hui + " 9 2", gift.getString("exactUser") + " " + gift.getString("giftid") + " " + gift.getString("giftNum"));
		assertEquals("{\"data\":\"1\"}", Fish360ClientUtil.acceptExactGift(exact));
		assertEquals("{\"data\":[]}", Fish360ClientUtil.getExactList(gan, "19"));
	}

	@Test
	public void invitationsAndTheirAwardAreKept() throws Exception {
		start();
		login("qiu");
		assertEquals("0", killdevils.JgetUserInviteCount());
		killdevils.JInviteFriends("13600000001", "", "1", "", "");
		idle();
		killdevils.JInviteFriends("", "200001", "2", "", "");
		idle();
		// One invite by phone (type 1) and one by user id (type 2) give a count of 2.
		assertEquals("2", killdevils.JgetUserInviteCount());
		login("ren");
		killdevils.JInviteFriends("13600000001", "", "1", "", "");
		idle();
		GameCenterTest.await(() -> GameCenterTest.logged("invite call-back").size() == 3);
		// The three call-backs finish on other threads in no fixed order, so they are sorted: two
		// answer "1" and one answers "2".
		assertEquals("[{\"data\":\"1\"}, {\"data\":\"1\"}, {\"data\":\"2\"}]",
				GameCenterTest.logged("invite call-back").stream().sorted().collect(Collectors.toList()).toString());
		login("qiu");
		assertEquals("0", killdevils.JgetUserinviteAwardStatus());
		killdevils.JsetUserinviteAwardStatus("1");
		assertEquals("1", killdevils.JgetUserinviteAwardStatus());
	}

	@Test
	public void winnerNumberIsRecordedAndTheMmSwitchRead() throws Exception {
		start();
		String zhen = login("zhen");
		killdevils.JpostNumberToServer("13500000000");
		assertEquals("13500000000", RankSite.winnerMobiles.get(zhen));
		try {
			RankSite.mmSwitch = "1";
			assertEquals("1", killdevils.getDevilMMSwitch());
			// With the rank host listed in StandInServer.down, the switch reads the string "null"
			// rather than throwing.
			StandInServer.down.add("api.rank.example");
			assertEquals("null", killdevils.getDevilMMSwitch());
		} finally {
			RankSite.mmSwitch = "0";
			StandInServer.down.clear();
		}
	}

	@Test
	public void mainPrintsItsFourSqlLines() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// main prints to System.out, which is captured here and restored even if main throws.
		System.setOut(new PrintStream(printed));
		try {
			Fish360ClientUtil.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = printed.toString().split("\n");
		assertEquals(4, lines.length);
		assertEquals("insert into tbl_360_user_friends(id,friends_id,nick,phone,face,appid,posttime) values "
				+ "('277712338','104','1234321','151151151','aa',19,1);", lines[3]);
	}
}
