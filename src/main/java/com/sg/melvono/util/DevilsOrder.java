/*
 * One row of the order table as getIncompleteNewOrders reads it. Values are set in the constructor
 * and there are no setters.
 */
package com.sg.melvono.util;

/**
 * 订单表中的一条订单
 */
public class DevilsOrder {
	/**
	 * Row key from the autoincrement oid column. Pass it to DBUtil.updateNewOrderByOid to mark the
	 * order complete.
	 */
	private int oid;
	private String orderid;
	private int coin;
	private float money;
	private String itemname;
	private int payflat;
	private int currency;

	public DevilsOrder(int oid, String orderid, int coin, float money, String itemname, int payflat, int currency) {
		this.oid = oid;
		this.orderid = orderid;
		this.coin = coin;
		this.money = money;
		this.itemname = itemname;
		this.payflat = payflat;
		this.currency = currency;
	}

	public int getOid() {
		return oid;
	}

	public String getOrderid() {
		return orderid;
	}

	public int getCoin() {
		return coin;
	}

	public float getMoney() {
		return money;
	}

	public String getItemname() {
		return itemname;
	}

	public int getPayflat() {
		return payflat;
	}

	public int getCurrency() {
		return currency;
	}
}
