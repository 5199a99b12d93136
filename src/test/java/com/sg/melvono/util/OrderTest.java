/*
 * Stores one order through Connection and checks that commitCoinInformation keeps reporting it to
 * GameHostSite until the site accepts it, and then stops.
 */
package com.sg.melvono.util;

import static org.junit.Assert.assertEquals;

import com.sg.melvono.devil.GameStart;
import com.sg.melvono.devil.GameTestRunner;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.GameHostSite;

/** Orders kept in SQLite and reported to the game's server until it accepts them. */
@RunWith(GameTestRunner.class)
public class OrderTest {

	@Test
	public void anOrderIsReportedUntilTheServerAcceptsItAndThenNotAgain() throws Exception {
		GameStart.start(null);
		Connection.insertNewOrderInfo("2024010112000012345", 3000, 5f, "恶魔来了3000金币", 24, 1);
		int sent = GameHostSite.orders.size();
		// With the site's key changed, the report still arrives but is not accepted, so the order
		// stays incomplete.
		GameHostSite.signKey = "another key";
		try {
			Connection.commitCoinInformation(2);
		} finally {
			GameHostSite.signKey = "UseCodeSelfKey";
		}
		assertEquals(sent + 1, GameHostSite.orders.size());
		assertEquals(1, new DBUtil().getIncompleteNewOrders().size());

		Connection.commitCoinInformation(2);
		assertEquals(sent + 2, GameHostSite.orders.size());
		Map<String, String> order = GameHostSite.orders.get(sent + 1);
		// The accepted report carries paytype 2 from the commit call, plus the channel, appid and
		// ver that the order was not given.
		assertEquals("2024010112000012345 3000 5.0 恶魔来了3000金币 2 24 1 360box 19 2.40", order.get("orderid") + " "
				+ order.get("coin") + " " + order.get("money") + " " + order.get("itemname") + " "
				+ order.get("paytype") + " " + order.get("payflat") + " " + order.get("currency") + " "
				+ order.get("channel") + " " + order.get("appid") + " " + order.get("ver"));
		assertEquals(0, new DBUtil().getIncompleteNewOrders().size());

		// An accepted order is not sent a third time.
		Connection.commitCoinInformation(2);
		assertEquals(sent + 2, GameHostSite.orders.size());
	}
}
