/*
 * Keeps in-app orders in the order_new table of the private devils.db, opened from the activity
 * that killdevils.getActivity returns. Each method opens its own connection and closes it before
 * returning, so no handle is shared between calls. An order is inserted with complete 0.
 * getIncompleteNewOrders lists it until updateNewOrderByOid sets complete to 1.
 */
package com.sg.melvono.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sg.melvono.devil.killdevils;

import java.util.ArrayList;

/**
 * 订单数据库：保存内购订单，上报服务器成功后标记为完成
 */
public class DBUtil {
	private static final String DB_NAME = "devils.db";
	public static final String TABLE_NAME_ORDER_NEW = "order_new";

	private SQLiteDatabase open() {
		return killdevils.getActivity().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	/**
	 * True only when sqlite_master has a table of exactly that name. An empty cursor counts as
	 * absent.
	 */
	public boolean tabbleIsExist(String tableName) {
		SQLiteDatabase db = open();
		Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?",
				new String[] { tableName });
		boolean exist = cursor.moveToFirst() && cursor.getInt(0) > 0;
		cursor.close();
		db.close();
		return exist;
	}

	/**
	 * This is a plain create table, so it fails if order_new already exists; check with
	 * tabbleIsExist first.
	 */
	public void initNewOrderDB() {
		SQLiteDatabase db = open();
		db.execSQL("create table " + TABLE_NAME_ORDER_NEW + " (oid integer primary key autoincrement,"
				+ " orderid text, coin integer, money real, itemname text, payflat integer, currency integer,"
				+ " complete integer default 0)");
		db.close();
	}

	/**
	 * The oid comes from autoincrement, and complete takes its default 0, so every new row starts
	 * out incomplete.
	 */
	public void insertNewOrder(String orderid, int coin, float money, String itemname, int payflat, int currency) {
		SQLiteDatabase db = open();
		db.execSQL("insert into " + TABLE_NAME_ORDER_NEW
				+ " (orderid, coin, money, itemname, payflat, currency) values (?, ?, ?, ?, ?, ?)",
				new Object[] { orderid, coin, money, itemname, payflat, currency });
		db.close();
	}

	/**
	 * Columns are read by position in the DevilsOrder constructor's order. An empty table gives an
	 * empty list, never null.
	 */
	public ArrayList<DevilsOrder> getIncompleteNewOrders() {
		ArrayList<DevilsOrder> orders = new ArrayList<DevilsOrder>();
		SQLiteDatabase db = open();
		Cursor cursor = db.rawQuery("select oid, orderid, coin, money, itemname, payflat, currency from "
				+ TABLE_NAME_ORDER_NEW + " where complete = 0", null);
		while (cursor.moveToNext()) {
			orders.add(new DevilsOrder(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getFloat(3),
					cursor.getString(4), cursor.getInt(5), cursor.getInt(6)));
		}
		cursor.close();
		db.close();
		return orders;
	}

	public void updateNewOrderByOid(int oid) {
		SQLiteDatabase db = open();
		// An oid that matches no row updates nothing and raises no error.
		db.execSQL("update " + TABLE_NAME_ORDER_NEW + " set complete = 1 where oid = ?", new Object[] { oid });
		db.close();
	}
}
