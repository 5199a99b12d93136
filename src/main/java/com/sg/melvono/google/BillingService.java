/*
 * Asks MarketBillingService whether billing works, makes purchases and restores transactions, and
 * reports each outcome to the registered PurchaseObserver. It does this by posting a Runnable
 * through the observer's Handler, so the callbacks run on that Handler's thread. The observer sits
 * in a static field that all instances share. Call register before any request that posts a
 * result, or the null observer throws when post is reached.
 */
package com.sg.melvono.google;

import com.android.vending.billing.MarketBillingService;

/**
 * 向设备上的Google Play计费服务发请求，结果交给注册的PurchaseObserver
 */
public class BillingService {
	private static PurchaseObserver sPurchaseObserver;

	public static class RequestPurchase {
		public final String mProductId;

		RequestPurchase(String productId) {
			mProductId = productId;
		}
	}

	public static class RestoreTransactions {
	}

	public static void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public void checkBillingSupported() {
		final PurchaseObserver observer = sPurchaseObserver;
		final boolean supported = MarketBillingService.isAvailable();
		observer.post(new Runnable() {
			public void run() {
				observer.onBillingSupported(supported);
			}
		});
	}

	/**
	 * Returns false with no callback when billing is unavailable. Otherwise the purchase outcome
	 * is fixed before posting: a paid purchase gets RESULT_OK and then a PURCHASED change with
	 * quantity 1, and an unpaid one gets only RESULT_USER_CANCELED.
	 */
	public boolean requestPurchase(final String productId, final String developerPayload) {
		if (!MarketBillingService.isAvailable()) {
			return false;
		}
		final PurchaseObserver observer = sPurchaseObserver;
		final boolean paid = MarketBillingService.purchase(productId, developerPayload);
		observer.post(new Runnable() {
			public void run() {
				observer.onRequestPurchaseResponse(new RequestPurchase(productId),
						paid ? Consts.ResponseCode.RESULT_OK : Consts.ResponseCode.RESULT_USER_CANCELED);
				if (paid) {
					observer.onPurchaseStateChange(Consts.PurchaseState.PURCHASED, productId, 1,
							System.currentTimeMillis(), developerPayload);
				}
			}
		});
		return true;
	}

	public void restoreTransactions() {
		final PurchaseObserver observer = sPurchaseObserver;
		// When billing is unavailable nothing is posted, so the observer never hears back.
		if (MarketBillingService.isAvailable()) {
			observer.post(new Runnable() {
				public void run() {
					observer.onRestoreTransactionsResponse(new RestoreTransactions(), Consts.ResponseCode.RESULT_OK);
				}
			});
		}
	}
}
