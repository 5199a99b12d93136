/*
 * Tells whether the account center package is installed by asking the package manager for its
 * package info.
 */
package com.qihoo.gamecenter.plugin.common.account;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the account center, the app that serves the account service (the same package as
 * ServiceInfoUtil names), is on the device.
 */
public class AccountUtils {

	private static final String ACCOUNT_CENTER_PACKAGE = "com.qihoo.accountcenter";

	public static boolean isAccountCenterInstalled(Context context) {
		try {
			// Flags 0 asks for no extra details because only presence matters; a missing package
			// throws NameNotFoundException, which is turned into false.
			context.getPackageManager().getPackageInfo(ACCOUNT_CENTER_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
