package com.qihoo.gamecenter.sdk.plugin;

/** The services a login binds to. */
final class ServiceInfoUtil {
	private ServiceInfoUtil() {
	}

	/** The account service (type 1): [0] package, [1] service class, [2] fingerprint of the package's signature. */
	static String[] getServiceInfo(int type) {
		return new String[] { "com.qihoo.accountcenter", "com.qihoo.accountcenter.AccountService",
				"c70219a3633d6711d51c5179b328b474" };
	}
}
