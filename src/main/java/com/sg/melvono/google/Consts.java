/*
 * Purchase state and response codes that BillingService hands to PurchaseObserver callbacks.
 */
package com.sg.melvono.google;

/**
 * Google Play计费的状态与结果码
 */
public class Consts {
	public enum PurchaseState {
		PURCHASED
	}

	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED
	}
}
