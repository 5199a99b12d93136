/*
 * Stand-in for the device's Google Play (Market) in-app billing service, which is not part of this project and is
 * not rebuilt here. Every purchase answers unpaid (the user cancelled), unless a test's own call lets the next one
 * be paid; a test may also take the service off the device.
 */
package com.android.vending.billing;

import android.util.Log;

public final class MarketBillingService {
	private static final String TAG = "MarketBillingService";
	private static boolean available = true;
	private static boolean payNext;

	/** Whether the device has the billing service. */
	public static synchronized boolean isAvailable() {
		return available;
	}

	/** Asks the user to buy productId; true when it was paid. */
	public static synchronized boolean purchase(String productId, String developerPayload) {
		boolean paid = payNext;
		payNext = false;
		Log.d(TAG, "purchase " + productId + (paid ? " paid" : " cancelled"));
		return paid;
	}

	/** For tests only: whether the device has the service. */
	public static synchronized void setAvailable(boolean present) {
		available = present;
	}

	/** For tests only: the next purchase is paid. */
	public static synchronized void payNextPurchase() {
		payNext = true;
	}
}
