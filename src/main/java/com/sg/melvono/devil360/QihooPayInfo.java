/*
 * Carries one pay order from the game's getQihooPayInfo to toSdkPay as package-private strings set
 * through plain setters. toSdkPay copies every field except accessToken into the pay intent, whose
 * token comes from the session instead, and reads appOrderId again to record the paid order.
 */
package com.sg.melvono.devil360;

/** One order for the SDK's pay, as the game fills it in getQihooPayInfo. */
public class QihooPayInfo {
	/**
	 * All values are strings, amount and rate included, and any field left unset goes into the
	 * intent as null.
	 */
	String accessToken, qihooUserId, moneyAmount, exchangeRate, productName, productId, notifyUri;
	String appName, appUserName, appUserId, appExt1, appExt2, appOrderId;

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setQihooUserId(String qihooUserId) {
		this.qihooUserId = qihooUserId;
	}

	public void setMoneyAmount(String moneyAmount) {
		this.moneyAmount = moneyAmount;
	}

	public void setExchangeRate(String exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setNotifyUri(String notifyUri) {
		this.notifyUri = notifyUri;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppUserName(String appUserName) {
		this.appUserName = appUserName;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public void setAppExt1(String appExt1) {
		this.appExt1 = appExt1;
	}

	public void setAppExt2(String appExt2) {
		this.appExt2 = appExt2;
	}

	public void setAppOrderId(String appOrderId) {
		this.appOrderId = appOrderId;
	}
}
