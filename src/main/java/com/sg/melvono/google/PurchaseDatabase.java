package com.sg.melvono.google;

/**
 * Google Play购买记录（游戏的订单保存在DBUtil中）
 */
public class PurchaseDatabase {
}
