/*
 * Returns a fixed triple for the account service; every type gets the same package, class and
 * fingerprint.
 */
package com.qihoo.gamecenter.sdk.plugin;

/** The services a login binds to. */
final class ServiceInfoUtil {
	/** The fingerprint of the stand-in account center's certificate (AccountService.CERTIFICATE in stubs/). */
	private static final String STAND_IN_ACCOUNT_CENTER_FINGERPRINT = "001f161b000e90f0e7fe0abccbdb5978";

	private ServiceInfoUtil() {
	}

	/** The account service (type 1): [0] package, [1] service class, [2] fingerprint of the package's signature. */
	static String[] getServiceInfo(int type) {
		// A new array is made on each call, so a caller can change it without affecting other
		// callers.
		return new String[] { "com.qihoo.accountcenter", "com.qihoo.accountcenter.AccountService",
				STAND_IN_ACCOUNT_CENTER_FINGERPRINT };
	}
}
