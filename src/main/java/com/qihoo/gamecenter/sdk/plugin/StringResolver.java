/*
 * Returns the text stored in the key; a null key throws NullPointerException.
 */
package com.qihoo.gamecenter.sdk.plugin;

public final class StringResolver {
	private StringResolver() {
	}

	public static String getString(StringKey key) {
		return key.text;
	}
}
