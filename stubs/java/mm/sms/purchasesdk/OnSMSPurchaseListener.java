/*
 * Stand-in for the MM SMS billing library's listener (mm.sms.purchasesdk), which is not part of this project:
 * the library hands its init and billing results to it.
 */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
	/** onInitFinish: the library is ready. */
	int INIT_OK = 0;
	/** onBillingFinish: the order was paid. */
	int ORDER_OK = 1;
	/** onBillingFinish: the order was not paid. */
	int ORDER_UNPAID = 2;

	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap result);
}
