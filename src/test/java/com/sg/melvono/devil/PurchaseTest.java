/*
 * Runs each purchase flow twice, first unpaid and then after SMSPurchase or MarketBillingService
 * is told to pay the next order. Each run checks the toast, the static isPurchased flag, the calls
 * that reached the engine and the orders the servers received. Counts taken before the unpaid
 * attempt prove that it reported nothing, and the paid order is then read as the newest entry.
 */
package com.sg.melvono.devil;

import static com.sg.melvono.devil.GameStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.vending.billing.MarketBillingService;
import com.sg.melvono.util.DBUtil;

import java.util.Map;

import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubserver.GameHostSite;
import stubserver.StudioSite;

/** MM SMS pay and Google Play, from the engine's entries after the game has started. */
@RunWith(GameTestRunner.class)
public class PurchaseTest {

	/**
	 * Newest entry of a server's request list; an empty list throws, so a missing report fails the
	 * test.
	 */
	static Map<String, String> last(java.util.List<Map<String, String>> requests) {
		return requests.get(requests.size() - 1);
	}

	@Test
	public void mmSmsPayCreditsRecordsAndReportsOnlyAPaidOrder() throws Exception {
		try {
			GameStart.start("460001234567890");
			// Drains the calls made during start, so the later checks see only this purchase's
			// calls.
			Cocos2dxActivity.nativeEngineCalls();
			int reported = GameHostSite.orders.size(), bought = StudioSite.coinget.size();
			killdevils.JstartPay(0);
			idle();
			assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
			assertFalse(killdevils.isPurchased);
			assertEquals("", Cocos2dxActivity.nativeEngineCalls());
			assertEquals(reported, GameHostSite.orders.size());
			assertEquals(bought, StudioSite.coinget.size());

			// Only the next order is paid, so the earlier attempt failed and this one succeeds.
			SMSPurchase.payNextOrder();
			killdevils.JstartPay(1);
			idle();
			assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
			assertTrue(killdevils.isPurchased);
			Map<String, String> order = last(GameHostSite.orders);
			assertEquals("CcallBack(" + order.get("orderid") + ")\n", Cocos2dxActivity.nativeEngineCalls());
			// Item 1 by SMS is 7000 coin for 10.0 with payflat 22 and currency 1, and the studio's
			// coinget report must carry the same fields.
			assertEquals("7000 10.0 恶魔来了7000金币 22 1", order.get("coin") + " " + order.get("money") + " "
					+ order.get("itemname") + " " + order.get("payflat") + " " + order.get("currency"));
			// Once the game server accepts the order, no incomplete row stays in the local
			// database.
			assertTrue(new DBUtil().getIncompleteNewOrders().isEmpty());
			Map<String, String> report = last(StudioSite.coinget);
			assertEquals("7000 10.0 恶魔来了7000金币 22 1", report.get("coin") + " " + report.get("money") + " "
					+ report.get("itemname") + " " + report.get("payflat") + " " + report.get("currency"));
		} finally {
			// isPurchased is static, so it is reset even when an assertion fails.
			killdevils.isPurchased = false;
		}
	}

	@Test
	public void googlePlayStartsWithTheGameAndCreditsOnlyAPaidPurchase() throws Exception {
		killdevils game = GameStart.start(null).get();
		Cocos2dxActivity.nativeEngineCalls();
		// Set at start while billing is available; the last test, with the service off, expects it
		// unset.
		assertTrue(game.getPreferences(Context.MODE_PRIVATE).getBoolean("db_initialized", false));
		int reported = GameHostSite.orders.size();
		killdevils.buyTag = 1;
		killdevils.googleCheckOut("1");
		idle();
		assertEquals("", Cocos2dxActivity.nativeEngineCalls());
		assertEquals(reported, GameHostSite.orders.size());

		MarketBillingService.payNextPurchase();
		killdevils.googleCheckOut("1");
		idle();
		assertEquals("giftCodeAddGold(7000)\n", Cocos2dxActivity.nativeEngineCalls());
		assertEquals("you have got 7000 gold!", ShadowToast.getTextOfLatestToast());
		Map<String, String> order = last(GameHostSite.orders);
		assertEquals("7000 10.0 恶魔来了金币 20 1", order.get("coin") + " " + order.get("money") + " "
				+ order.get("itemname") + " " + order.get("payflat") + " " + order.get("currency"));
		assertTrue(new DBUtil().getIncompleteNewOrders().isEmpty());
	}

	@Test
	public void googleCheckOutWithoutABillingServiceTellsTheUser() throws Exception {
		// Taken off before the game starts and restored in finally, since MarketBillingService's
		// flag is static.
		MarketBillingService.setAvailable(false);
		try {
			killdevils game = GameStart.start(null).get();
			assertFalse(game.getPreferences(Context.MODE_PRIVATE).getBoolean("db_initialized", false));
			killdevils.googleCheckOut("1");
			idle();
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The Market billing service is not available"));
		} finally {
			MarketBillingService.setAvailable(true);
		}
	}
}
