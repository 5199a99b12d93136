/*
 * Gives the plug-in's account code the lower-case hex MD5 of a string through the common MD5
 * helper.
 */
package com.qihoo.gamecenter.sdk.plugin;

import com.qihoo.gamecenter.plugin.common.QiHooPayMd5Util;

public final class AccountEncoder {
	private AccountEncoder() {
	}

	public static String digest(String s) {
		return QiHooPayMd5Util.md5LowerCase(s);
	}
}
