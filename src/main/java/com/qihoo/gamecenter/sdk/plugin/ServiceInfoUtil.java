package com.qihoo.gamecenter.sdk.plugin;

/** The services a login binds to. */
final class ServiceInfoUtil {
	/** The account center's account service. */
	static final int ACCOUNT_SERVICE = 1;

	private ServiceInfoUtil() {
	}

	/** [0] package, [1] service class, [2] fingerprint of the package's signature (see VersionUtil). */
	static String[] getServiceInfo(int type) {
		if (type != ACCOUNT_SERVICE) {
			return null;
		}
		return new String[] { "com.qihoo.accountcenter", "com.qihoo.accountcenter.AccountService",
				"c70219a3633d6711d51c5179b328b474" };
	}
}
