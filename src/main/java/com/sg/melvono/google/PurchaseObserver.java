/*
 * Receives billing results as callbacks. BillingService puts each one on the Handler given at
 * construction by calling post.
 */
package com.sg.melvono.google;

import android.app.Activity;
import android.os.Handler;

/**
 * Google Play计费结果的观察者，BillingService经它的Handler把结果交到UI线程
 */
public abstract class PurchaseObserver {
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity,
			long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);

	/**
	 * Package-private, so only code in this package posts here. The Handler decides which thread
	 * runs each callback.
	 */
	void post(Runnable runnable) {
		mHandler.post(runnable);
	}
}
