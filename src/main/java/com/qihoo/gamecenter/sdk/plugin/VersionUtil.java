/*
 * Reads installed packages through PackageManager: the version codes of the game box and of the
 * account service package, and a check that a service intent resolves to a given package signed
 * with a certificate whose fingerprint matches.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import com.qihoo.gamecenter.plugin.common.QiHooPayMd5Util;

/** Versions and signatures of the programs a login works with. */
final class VersionUtil {
	static final String GAMEBOX_PACKAGE = "com.qihoo.gamebox";

	private VersionUtil() {
	}

	/**
	 * A missing package yields -1 instead of an exception.
	 */
	private static int getVersion(Context context, String pkg) {
		try {
			return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/** The game box's version code, -1 when it is not installed. */
	static int getGameBoxVersion(Context context) {
		return getVersion(context, GAMEBOX_PACKAGE);
	}

	/** The account service's version code, -1 when it is not installed. */
	static int getAppStoreServiceVersion(Context context) {
		return getVersion(context, ServiceInfoUtil.getServiceInfo(1)[0]);
	}

	/**
	 * True when pkg serves the intent and one of its signatures has the fingerprint (the MD5 of the
	 * signature's hex form).
	 */
	static boolean isSignatureValid(Context context, Intent intent, String pkg, String fingerPrint) {
		PackageManager pm = context.getPackageManager();
		ResolveInfo info = pm.resolveService(intent, 0);
		// The intent must resolve to a service of exactly pkg; another package answering the same
		// action, or none at all, fails the check before any signature is read.
		if (info == null || !pkg.equals(info.serviceInfo.packageName)) {
			return false;
		}
		try {
			// Any one matching signature in the package's list is enough, and a package that
			// vanishes between the two lookups ends in false.
			for (Signature s : pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures) {
				if (fingerPrint.equals(QiHooPayMd5Util.md5LowerCase(s.toCharsString()))) {
					return true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.debug("Plugin.VersionUtil", "no package " + pkg);
		}
		return false;
	}
}
