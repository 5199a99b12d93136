/*
 * Stand-in for the MM SMS billing library (mm.sms.purchasesdk.SMSPurchase), which is not part of this project and
 * is not rebuilt here: no SMS is sent. Every order answers unpaid, unless a test's own call lets the next one pay.
 */
package mm.sms.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class SMSPurchase {
	private static final String TAG = "SMSPurchase";
	private static SMSPurchase instance;
	private static boolean payNext;

	public static synchronized SMSPurchase getInstance() {
		if (instance == null) {
			instance = new SMSPurchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		Log.d(TAG, "app " + appId);
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(OnSMSPurchaseListener.INIT_OK);
	}

	public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener, String userData) {
		boolean paid;
		synchronized (SMSPurchase.class) {
			paid = payNext;
			payNext = false;
		}
		Log.d(TAG, "order " + paycode + " " + userData + (paid ? " paid" : " unpaid"));
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		listener.onBillingFinish(paid ? OnSMSPurchaseListener.ORDER_OK : OnSMSPurchaseListener.ORDER_UNPAID, result);
	}

	/** For tests only: the next order is paid. */
	public static synchronized void payNextOrder() {
		payNext = true;
	}
}
